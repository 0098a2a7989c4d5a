/*
 * Loads the door lock alarm schedule for the current home and user, shows up to three duty
 * periods, and lets the user edit a period in a dialog and then save the whole schedule back.
 * onCreate and the refresh button call loadWsnAlarmWorktime, which replaces alarmWorktimeConfig
 * and redraws the labels. Each label opens DoorAlarmSetDutyTimeDialog on the shared config, and
 * the dialog calls back changed(). The save button runs saveOnClick, which checks and then posts
 * the config. The changed flag and timeHolder hold unsaved state between these steps.
 */
package com.privovel.wsn.smarthome.ui;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.util.AccountUtil;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.bean.WsnAlarmWorktime;
import com.privovel.wsn.smarthome.bean.WsnAlarmWorktimeConfig;
import com.privovel.wsn.smarthome.dialog.DoorAlarmSetDutyTimeDialog;
import com.privovel.wsn.smarthome.listener.DoorAlarmDataChangeListener;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.sql.Time;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc: 门锁报警设置Activity
 */
public class DoorAlarmSettingActivity extends HomeHttpBaseActivity implements View.OnClickListener, DoorAlarmDataChangeListener {

    /**
     * Each tag is set on its own request and handed to that request's listener, so load and save
     * requests stay distinguishable in the shared requestQueue.
     */
    private static final String REQUESTS_WSN_ALARM_WORKTIME_TAG = "requests_wsn_alarm_worktime";
    private static final String REQUESTS_WSN_ALARM_WORKTIME_SET_TAG = "requests_wsn_alarm_worktime_set";

    private TextView setAlarmOne;
    private TextView setAlarmTwo;
    private TextView setAlarmThree;

    private DoorAlarmSetDutyTimeDialog doorAlarmSetDutyTimeDialog;
    /**
     * Stays null until the first load succeeds. refreshViews, setDuty and saveOnClick all check
     * for null first and show a toast instead of acting.
     */
    private WsnAlarmWorktimeConfig alarmWorktimeConfig;//布防配置

    /**
     * 是否更改过
     */
    private boolean changed = false;

    /*临时保存未提交服务器的TimeHolder*/
    private DoorAlarmSetDutyTimeDialog.TimeHolder timeHolder;

    /**
     * The three labels are looked up before the load starts because the load's success callback
     * calls refreshViews, which writes to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("门锁报警设置");
        setAlarmOne = (TextView) findViewById(R.id.alarm_set_duty1_text);
        setAlarmTwo = (TextView) findViewById(R.id.alarm_set_duty2_text);
        setAlarmThree = (TextView) findViewById(R.id.alarm_set_duty3_text);

        setAlarmOne.setOnClickListener(this);
        setAlarmTwo.setOnClickListener(this);
        setAlarmThree.setOnClickListener(this);
        findViewById(R.id.bt_refresh).setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);

        int homeId = SmartHomeApp.getInstanceHelper().getHomeId();
        String username = AccountUtil.getUser(getActivity()).getNumber();

        loadWsnAlarmWorktime(String.valueOf(homeId), username);
    }

    /**
     * 刷新界面
     */
    private void refreshViews() {
        // Fills the labels by position in the list. With a list of two periods, labels 1 and 2
        // show their start and end times and label 3 shows "--". Periods past the third are never
        // shown. With no config, the labels keep their old text and only a toast appears.
        if (alarmWorktimeConfig != null) {
            List<WsnAlarmWorktime> list = alarmWorktimeConfig.getWsnAlarmWorktimes();
            if (list.size() >= 1) {
                WsnAlarmWorktime alarmWorktime = list.get(0);
                setAlarmOne.setText("时段1：" + alarmWorktime.getStartTime().toString() + "-" + alarmWorktime.getEndTime().toString());
            } else setAlarmOne.setText("--");
            if (list.size() >= 2) {
                WsnAlarmWorktime alarmWorktime = list.get(1);
                setAlarmTwo.setText("时段2：" + alarmWorktime.getStartTime().toString() + "-" + alarmWorktime.getEndTime().toString());
            } else setAlarmTwo.setText("--");
            if (list.size() >= 3) {
                WsnAlarmWorktime alarmWorktime = list.get(2);
                setAlarmThree.setText("时段3：" + alarmWorktime.getStartTime().toString() + "-" + alarmWorktime.getEndTime().toString());
            } else setAlarmThree.setText("--");
        } else {
            ToastUtils.show("获取数据失败，刷新试试吧！");
        }
    }

    /**
     * index is 0, 1 or 2, as mapped in onClick. The dialog gets the shared config and this
     * activity as its change listener.
     */
    private void setDuty(int index) {
        if (alarmWorktimeConfig != null) {
            doorAlarmSetDutyTimeDialog = new DoorAlarmSetDutyTimeDialog(this,
                    alarmWorktimeConfig, index, this);
            doorAlarmSetDutyTimeDialog.show();

            /* 设置时间段的值 */
            List<WsnAlarmWorktime> list = alarmWorktimeConfig.getWsnAlarmWorktimes();
            // The period exists when index + 1 <= size. For example, with one stored period and
            // index 1, 2 <= 1 is false, so the dialog is preset from the unsaved timeHolder if
            // there is one. Otherwise it keeps its own defaults. The single timeHolder is used for
            // whichever missing slot is opened.
            if (index + 1 <= list.size()) {
                WsnAlarmWorktime worktime = list.get(index);
                Time starttime = worktime.getStartTime();
                Time endtime = worktime.getEndTime();
                doorAlarmSetDutyTimeDialog.setCurrenttime(starttime.getHours(), starttime.getMinutes(),
                        endtime.getHours(), endtime.getMinutes());
            } else if (timeHolder != null) {
                //若用户修改过布防时间，还未保存时，再设置，则使用临时保存的值
                doorAlarmSetDutyTimeDialog.setCurrenttime(timeHolder.startHour, timeHolder.startMinute, timeHolder.endHour, timeHolder.endMinute);
            }

            /* dialog设置宽度全屏 */
            Display d = getWindowManager().getDefaultDisplay();
            // The dialog window is widened to the full width of the default display.
            WindowManager.LayoutParams p = doorAlarmSetDutyTimeDialog.getWindow().getAttributes();
            p.width = d.getWidth();
            doorAlarmSetDutyTimeDialog.getWindow().setAttributes(p);
        } else {
            ToastUtils.show("获取数据失败，无法设置时间段，刷新试试吧！");
        }
    }

    /**
     * Called by the dialog after a period is edited. It keeps the dialog's TimeHolder for later
     * reopening, redraws from the config, and sets changed so saving is allowed.
     */
    @Override
    public void changed() {
        //修改成未提交的数据
        timeHolder = doorAlarmSetDutyTimeDialog.getTimeHolder();
        refreshViews();
        changed = true;
    }

    /**
     * 保存
     */
    public void saveOnClick() {
        // The checks run in a fixed order: data loaded, something edited, times valid. Only then
        // is anything sent.
        if (alarmWorktimeConfig == null) {
            ToastUtils.show("获取数据失败，无法保存，刷新试试吧！");
            return;
        }

        if (!changed) {
            ToastUtils.show("没有修改过，不用保存");
            return;
        }

        String tip = timeValidation(alarmWorktimeConfig);
        if (tip != null) {
            ToastUtils.show(tip);
            return;
        }

        // The home id and username are stamped onto the config just before posting, so the request
        // names the current home and user.
        alarmWorktimeConfig.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        alarmWorktimeConfig.setUsername(AccountUtil.getUser(getActivity()).getNumber());
        postWsnAlarmWorktimeSet(alarmWorktimeConfig);

    }

    /**
     * 返回给用户时间格式错误信息(若合法则返回null)
     */
    private String timeValidation(WsnAlarmWorktimeConfig worktimeConfig) {
        List<WsnAlarmWorktime> list = worktimeConfig.getWsnAlarmWorktimes();

        // Returns the message for the first invalid period. An empty list passes and returns null.
        for (int i = 0; i < list.size(); i++) {
            WsnAlarmWorktime worktime = list.get(i);

            // Only an end strictly before the start is rejected, so equal times pass. A period
            // such as 22:00 to 06:00 is refused because it would cross midnight.
            if (worktime.getEndTime().before(worktime.getStartTime())) {
                return "同时段的终止时间不能比起始时间早，请重新设置";
            }
        }
        return null;
    }

    /**
     * 获取门锁的报警时间段
     */
    public void loadWsnAlarmWorktime(String homeId, String username) {
        String url = SmartHomeConstant.getWsnAlarmWorkTime();

        Map<String, String> params = new HashMap<>();

        params.put("homeId", homeId);
        params.put("username", username);
        // A random value, so no two requests carry identical parameters and a cached reply is not
        // reused.
        params.put("&_", String.valueOf(Math.random()));

        CustomStringRequest request = new CustomStringRequest(
                1, url, params,
                new CustomListener<String>(this, requestQueue, REQUESTS_WSN_ALARM_WORKTIME_TAG, true) {

                    @Override
                    public void onSuccess(String response) {
                        WsnAlarmWorktimeConfig config = JSON.parseObject(response, WsnAlarmWorktimeConfig.class);
                        // On success the new config replaces the old one and all unsaved edits are
                        // discarded. On failure the previous config and edits stay, and the
                        // server's cause is shown.
                        if (config.getResult()) {
                            DoorAlarmSettingActivity.this.alarmWorktimeConfig = config;
                            changed = false;
                            timeHolder = null;
                            refreshViews();
                        } else {
                            ToastUtils.show(config.getCause());
                        }
                    }
                });
        request.setTag(REQUESTS_WSN_ALARM_WORKTIME_TAG);
        requestQueue.add(request);
    }


    /**
     * 门锁布防设置
     */
    public void postWsnAlarmWorktimeSet(WsnAlarmWorktimeConfig worktimeConfig) {

        String url = SmartHomeConstant.getWsnAlarmWorkTimeSet();

        Map<String, String> params = new HashMap<>();

        // The whole config, including homeId and username, travels as one JSON string parameter.
        params.put("alarmWorktimeInfo", JSON.toJSONString(worktimeConfig));
        params.put("&_", String.valueOf(Math.random()));

        CustomStringRequest request = new CustomStringRequest(
                1, url, params,
                new CustomListener<String>(this, requestQueue, REQUESTS_WSN_ALARM_WORKTIME_SET_TAG, true) {

                    @Override
                    public void onSuccess(String response) {
                        BaseBean bean = JSON.parseObject(response, BaseBean.class);
                        if (bean.getResult()) {
                            // Clearing changed means a second save without new edits is refused.
                            // The labels are redrawn from the local config, not reloaded from the
                            // server.
                            changed = false;
                            refreshViews();
                            ToastUtils.show("门锁报警设置成功");
                        } else {
                            ToastUtils.show(bean.getCause());
                        }
                    }
                });
        request.setTag(REQUESTS_WSN_ALARM_WORKTIME_SET_TAG);
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_set_duty1_text:
                setDuty(0);
                break;
            case R.id.alarm_set_duty2_text:
                setDuty(1);
                break;
            case R.id.alarm_set_duty3_text:
                setDuty(2);
                break;
            // Refresh reloads from the server. A successful reload drops any unsaved edits.
            case R.id.bt_refresh: {
                int homeId = SmartHomeApp.getInstanceHelper().getHomeId();
                String username = AccountUtil.getUser(getActivity()).getNumber();
                loadWsnAlarmWorktime(String.valueOf(homeId), username);
                break;
            }
            case R.id.bt_save:
                saveOnClick();
                break;
            default:
                break;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_door_alarm_setting;
    }
}
