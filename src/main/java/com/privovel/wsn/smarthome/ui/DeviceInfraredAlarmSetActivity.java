/*
 * Lets the user edit a device's weekly infrared-alarm schedule and push it to the hardware one day
 * at a time. onCreate loads the schedule over HTTP into an expandable list of days (groups) and
 * their time intervals (children); dialogs edit intervals in place in the adapter's data. On save,
 * every day is validated, then days are sent one after another: templateKeysDownload sends a day
 * and arms a 6-second timeout, and either a device reply arriving through deviceEditReceived and
 * the handler, or the timeout, marks that day in alarmSetStatus and sends the next pending one.
 * When none is left, templateDownloadCompleteHandle reports the result and offers to resend the
 * failed days.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.DeviceIRAlarmWKDay;
import com.privovel.wsn.smarthome.bean.DeviceIRAlarmWorkTimeBean;
import com.privovel.wsn.smarthome.bean.InfraredAlarmWK;
import com.privovel.wsn.smarthome.dialog.AlarmTimerDialog;
import com.privovel.wsn.smarthome.dialog.InfraredAlarmSoundSetPostDialog;
import com.privovel.wsn.smarthome.dialog.ListDialog;
import com.privovel.wsn.smarthome.dialog.MultipleChoiceDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.helper.DeviceHelper;
import com.privovel.wsn.smarthome.listener.IBaseDeviceEditListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseDeviceEdit;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.WeekDayUtil;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 红外警报设置页面
 *
 */
public class DeviceInfraredAlarmSetActivity extends HttpBaseActivity implements IBaseDeviceEditListener, View.OnClickListener, ExpandableListView.OnChildClickListener {

    /**
     * Message.what used to hand a device reply from deviceEditReceived to the main-thread handler.
     */
    public static final int BASE_DEVICE_EDIT = 1000;
    private static final String REQUESTS_LOAD_DEVICE_INFRARED_ALARM_INFO_TAG = "requestLoadDeviceInfraredAlarmInfo";
    /**
     * Timeout per day in milliseconds (6000); if no matching reply arrives within it, the day is
     * counted as failed and sending moves on.
     */
    private static final int SET_DELAY_TIME = 1000 * 6;

    /**
     * Send status per day, keyed by daySeq: 0 = not yet confirmed, 1 = confirmed by the device, 2
     * = timed out. A LinkedHashMap keeps insertion order, which is the adapter's day order, so
     * days are sent in list order.
     */
    private LinkedHashMap<Integer, Integer> alarmSetStatus = new LinkedHashMap<Integer, Integer>();
    /**
     * daySeq of the day most recently sent; replies for any other day are ignored.
     */
    private int currentDaySeqSet;

    private LayoutInflater inflater;
    private ExpandableListView infraredAlarmListView;
    private InfraredAlarmListAdapter infraredAlarmAdapter;
    private InfraredAlarmSoundSetPostDialog infraredAlarmSoundSetPostDialog;

    /**
     * Runs the per-day timeout; templateKeysDownload and showTemplateDownloadDialog each cancel
     * and repost it so at most one timeout is pending at a time.
     */
    private Handler daySeqSetHandler = new Handler();
    /**
     * Timeout path: if the progress dialog is still open, marks the current day as failed (2) and
     * continues with the next pending day, or finishes the run when none is pending.
     */
    private Runnable daySeqSetTask = new Runnable() {

        @Override
        public void run() {
            if (infraredAlarmSoundSetPostDialog != null && infraredAlarmSoundSetPostDialog.isShowing()) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Checked again because the dialog may have been closed between posting
                        // and running this block.
                        if (infraredAlarmSoundSetPostDialog != null && infraredAlarmSoundSetPostDialog.isShowing()) {
                            infraredAlarmSoundSetPostDialog.addDownloadErrorCount(1);
                            alarmSetStatus.put(currentDaySeqSet, 2);

                            DeviceIRAlarmWKDay nextDeviceIRAlarmSet = getNextDeviceIRAlarmWKDaySet();
                            if (nextDeviceIRAlarmSet != null) {
                                templateKeysDownload(nextDeviceIRAlarmSet);
                            } else {
                                templateDownloadCompleteHandle();
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Processes device replies on the main thread. A reply that reports failure only shows a toast
     * and leaves the day's status untouched, so the pending timeout later marks it failed and
     * advances. A success advances only when its daySeq matches currentDaySeqSet and the progress
     * dialog is open, which drops late replies for a day that already timed out.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The activity may be closing by the time the message is handled; skip it so no
            // dialogs or toasts are shown.
            if (isFinishing()) {
                return;
            }
            if (msg.what == BASE_DEVICE_EDIT) {
                DialogView.loadingHide();
                BaseDeviceEdit baseDeviceEdit = (BaseDeviceEdit) msg.obj;
                String editDevice = baseDeviceEdit.getEditDevice();
                if (!baseDeviceEdit.isResult()) {
                    ToastUtils.show(baseDeviceEdit.getMessage() != null ? baseDeviceEdit.getMessage() : "红外报警设置失败");
                } else if (baseDeviceEdit.getReturnType() == 1 && editDevice.equals(OpDeviceEnum.OP_DEVICE_INFRARED_ALARM_HD_SINGLE_DAY_SET.name())) {
                    DeviceIRAlarmWKDay deviceIRAlarmWKDay = baseDeviceEdit.getDeviceIRAlarmWKDay();
                    if (deviceIRAlarmWKDay != null && currentDaySeqSet == deviceIRAlarmWKDay.getDaySeq()
                            && infraredAlarmSoundSetPostDialog != null && infraredAlarmSoundSetPostDialog.isShowing()) {
                        infraredAlarmSoundSetPostDialog.addDownloadProgress(1);
                        // Example with days 1, 2, 3: day 1 confirmed gives {1:1, 2:0, 3:0}, and
                        // getNextDeviceIRAlarmWKDaySet then returns day 2.
                        alarmSetStatus.put(currentDaySeqSet, 1);
                        if (infraredAlarmSoundSetPostDialog.isDownloadCompleted()) {
                            templateDownloadCompleteHandle();
                        } else {
                            DeviceIRAlarmWKDay nextDeviceIRAlarmSet = getNextDeviceIRAlarmWKDaySet();
                            if (nextDeviceIRAlarmSet != null) {
                                templateKeysDownload(nextDeviceIRAlarmSet);
                            } else {
                                templateDownloadCompleteHandle();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Returns false and shows a toast on the first problem found: an interval whose end is not
     * after its start (compared by millisecond value), or two intervals of the day that overlap.
     * Each pair is checked once because j starts after i, so n intervals give n(n-1)/2 overlap
     * tests; for example 08:00-12:00 and 11:00-13:00 are rejected. A null or empty list passes.
     */
    private boolean alarmTimerVerify(DeviceIRAlarmWKDay deviceIRAlarmWKDay) {
        List<InfraredAlarmWK> infraredAlarmWKs = deviceIRAlarmWKDay.getInfraredAlarmWKs();
        if (infraredAlarmWKs != null && !infraredAlarmWKs.isEmpty()) {
            for (int i = 0; i < infraredAlarmWKs.size(); i++) {
                InfraredAlarmWK infraredAlarmWK = infraredAlarmWKs.get(i);
                long st = infraredAlarmWK.getStartTime().getTime();
                long et = infraredAlarmWK.getEndTime().getTime();
                if (et <= st) {
                    ToastUtils.show(deviceIRAlarmWKDay.getWeekDescription() + "时间选择错误，时间段的终点时间不能小于起点时间");
                    return false;
                }

                for (int j = 0; j < infraredAlarmWKs.size(); j++) {

                    if (j <= i)
                        continue;

                    InfraredAlarmWK over = infraredAlarmWKs.get(j);
                    long st1 = over.getStartTime().getTime();
                    long et1 = over.getEndTime().getTime();

                    if (et1 <= st1) {
                        ToastUtils.show(deviceIRAlarmWKDay.getWeekDescription() + "时间选择错误，时间段的终点时间不能小于起点时间");
                        return false;
                    }

                    // java.sql.Time.toString yields hh:mm:ss, matching the pattern handed to the
                    // overlap helper.
                    if (DateUtils.isOverLaps(infraredAlarmWK.getStartTime().toString(), infraredAlarmWK.getEndTime().toString(), over.getStartTime().toString(), over.getEndTime().toString(), "HH:mm:ss")) {
                        ToastUtils.show(deviceIRAlarmWKDay.getWeekDescription() + "时间段设置存在重叠，请重新设置");
                        return false;
                    }

                }
            }
        }
        return true;
    }

    //接收设备的返回值
    @Override
    public void deviceEditReceived(BaseDeviceEdit baseDeviceEdit) {
        // Only single-day infrared set replies are forwarded; other device edits reaching this
        // listener are ignored. The message hop moves the work onto the main thread.
        if (baseDeviceEdit != null) {
            String editDevice = baseDeviceEdit.getEditDevice();
            if (!StringUtils.isEmpty(editDevice) && editDevice.equals(OpDeviceEnum.OP_DEVICE_INFRARED_ALARM_HD_SINGLE_DAY_SET.name())) {
                Message m = new Message();
                m.obj = baseDeviceEdit;
                m.what = BASE_DEVICE_EDIT;
                handler.sendMessage(m);
            }
        }
    }

    /**
     * Counts days that are not confirmed (status 0 or 2); zero means the whole run succeeded.
     */
    private int getCountForSetAlarmFailOrUnSet() {
        int cout = 0;
        for (Integer daySeq : alarmSetStatus.keySet()) {
            //未知、失败
            if (alarmSetStatus.get(daySeq) == 2 || alarmSetStatus.get(daySeq) == 0) {
                cout++;
            }
        }
        return cout;
    }

    /**
     * Builds a comma-separated list of the week descriptions of unconfirmed days, in send order;
     * for two failed days A and B the result is "A,B". Days missing from the adapter data are
     * skipped.
     */
    private String getCountForSetAlarmFailOrUnSetMessage() {
        StringBuffer stringBuffer = new StringBuffer();
        for (Integer daySeq : alarmSetStatus.keySet()) {
            //未知、失败
            if (alarmSetStatus.get(daySeq) == 2 || alarmSetStatus.get(daySeq) == 0) {
                List<DeviceIRAlarmWKDay> datas = infraredAlarmAdapter.getDatas();
                for (DeviceIRAlarmWKDay deviceIRAlarmWKDay : datas) {
                    if (deviceIRAlarmWKDay.getDaySeq() == daySeq) {
                        if (stringBuffer.length() != 0) {
                            stringBuffer.append(",");
                        }
                        stringBuffer.append(deviceIRAlarmWKDay.getWeekDescription());
                        break;
                    }
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Returns the first day still at status 0 in send order, or null when none is left. If that
     * daySeq has no matching day in the adapter data it also returns null, which callers treat as
     * the end of the run.
     */
    private DeviceIRAlarmWKDay getNextDeviceIRAlarmWKDaySet() {
        for (Integer daySeq : alarmSetStatus.keySet()) {

            if (alarmSetStatus.get(daySeq) == 0) {
                List<DeviceIRAlarmWKDay> deviceIRAlarmWKDays = infraredAlarmAdapter.getDatas();
                for (DeviceIRAlarmWKDay deviceIRAlarmWKDay : deviceIRAlarmWKDays) {
                    if (deviceIRAlarmWKDay.getDaySeq() == daySeq) {
                        return deviceIRAlarmWKDay;
                    }
                }
                return null;
            }
        }
        return null;
    }

    private DeviceObj itemDevice;

    /**
     * Finishes at once when the "deviceObj" extra is absent, because every request and title
     * depends on itemDevice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        Object object = getIntent().getSerializableExtra("deviceObj");
        if (object != null)
            itemDevice = (DeviceObj) object;

        if (object == null) {
            DeviceInfraredAlarmSetActivity.this.finish();
            return;
        }
        toolbar.setTitle("【" + itemDevice.getDeviceName() + "】硬件报警设置");

        infraredAlarmListView = (ExpandableListView) findViewById(R.id.expandableListView);
        infraredAlarmListView.setGroupIndicator(null);
        // The adapter starts with null data; its group count treats null as empty until the load
        // request fills it.
        infraredAlarmAdapter = new InfraredAlarmListAdapter(this, null);
        infraredAlarmListView.setOnChildClickListener(this);
        infraredAlarmListView.setAdapter(infraredAlarmAdapter);

        findViewById(R.id.bt_save).setOnClickListener(this);

        //注册设备编辑监听
        MessageHelper.addBaseDEListener(this);

        loadDeviceInfraredAlarmInfo();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending timeout and unregisters the device listener so no callback reaches
        // this activity after it is destroyed.
        daySeqSetHandler.removeCallbacks(daySeqSetTask);
        MessageHelper.removeBaseDEListener(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_infrared_alarm_set;
    }
    /**
     * Requests the device's alarm schedule. The username, homeId and deviceId parameters are
     * signed with the current user's key and the signed string becomes the URL query. The request
     * is tagged so the queue can identify it.
     */
    private void loadDeviceInfraredAlarmInfo() {
        List<String> lParams = new ArrayList<String>();
        lParams.add("username=" + SmartHomeApp.getInstanceHelper().getUsername());
        lParams.add("homeId=" + String.valueOf(SmartHomeApp.getInstanceHelper().getHomeId()));
        lParams.add("deviceId=" + String.valueOf(itemDevice.getDeviceId()));

        String signKey = SignKeyHelp.createSign(lParams, AccountUtil.getUser(getActivity()).getSignKeySH(), AccountUtil.getUser(getActivity()).getNumber());
        String url = SmartHomeConstant.getDeviceRCAlarmInfoUrl() + "?" + signKey;

        // 0 = GET
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, null, new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_DEVICE_INFRARED_ALARM_INFO_TAG, true) {

            @Override
            public void onSuccess(String obj) {
                // A null parse result is reported as empty data. On a false result the server's
                // cause is shown, or its note when the cause is empty, or a generic message when
                // both are empty.
                DeviceIRAlarmWorkTimeBean deviceIRAlarmWorkTimeBean = JSON.parseObject(obj, DeviceIRAlarmWorkTimeBean.class);
                if (deviceIRAlarmWorkTimeBean == null) {
                    ToastUtils.show("数据为空");
                    return;
                }
                if (deviceIRAlarmWorkTimeBean.getResult()) {
                    infraredAlarmAdapter.setDatas(deviceIRAlarmWorkTimeBean.getDeviceIRAlarmWKDays());
                    infraredAlarmAdapter.refresh();
                    // All days are expanded so every interval is visible without tapping.
                    for (int i = 0; i < infraredAlarmAdapter.getGroupCount(); i++) {
                        infraredAlarmListView.expandGroup(i);
                    }
                } else {
                    String cause = deviceIRAlarmWorkTimeBean.getCause();
                    if (StringUtils.isEmpty(cause)) {
                        cause = deviceIRAlarmWorkTimeBean.getNote();
                    }
                    ToastUtils.show(StringUtils.isEmpty(cause) ? "请求数据处理失败" : cause);
                }
            }
        });

        request.setTag(REQUESTS_LOAD_DEVICE_INFRARED_ALARM_INFO_TAG);
        requestQueue.add(request);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        List<String> oprations = new ArrayList<String>();
        oprations.add("重置设备报警时间段");
        oprations.add("重置设备报警类型");
        oprations.add("删除设备报警时间段");

        ListDialog<String> dialog = new ListDialog<String>(this, "操作选择", oprations, R.layout.item_uuid_list, new ListDialog.HandleSelectitem<String>() {
            @Override
            public void convertListItem(CommonViewHolder holder, String item, int position) {
                holder.setText(R.id.uuid_text, item);
            }

            @Override
            public void getOnclickItem(int which, String string) {
                DeviceIRAlarmWKDay deviceIRAlarmWKDay = infraredAlarmAdapter.getGroup(groupPosition);
                final List<InfraredAlarmWK> infraredAlarmWKs = deviceIRAlarmWKDay.getInfraredAlarmWKs();
                if (which == 0) {
                    final InfraredAlarmWK infraredAlarmWK = infraredAlarmWKs.get(childPosition);
                    AlarmTimerDialog alarmTimerDialog = new AlarmTimerDialog(DeviceInfraredAlarmSetActivity.this, new AlarmTimerDialog.AlarmTimerListener() {
                        @Override
                        public void cancelListener() {

                        }

                        @Override
                        public void confirmListener(Time startTime, Time endTime) {
                            // The interval is fetched again by position when the dialog is
                            // confirmed and its times are overwritten in place.
                            InfraredAlarmWK infraredAlarmWK = infraredAlarmWKs.get(childPosition);
                            infraredAlarmWK.setStartTime(startTime);
                            infraredAlarmWK.setEndTime(endTime);
                            infraredAlarmAdapter.refresh();
                        }
                    });
                    alarmTimerDialog.setCancelable(true);
                    alarmTimerDialog.show();
                    // The dialog is filled with the interval's current range after show().
                    alarmTimerDialog.setDate(infraredAlarmWK.getStartTime(), infraredAlarmWK.getEndTime());
                } else if (which == 1) {
                    showInfraredAlarmChooseDialog(groupPosition, childPosition);
                } else if (which == 2)//删除
                {
                    // Deletion is refused when it is the day's last interval, so every day keeps
                    // at least one.
                    if (infraredAlarmWKs.size() > 1) {
                        infraredAlarmWKs.remove(childPosition);
                        infraredAlarmAdapter.refresh();
                    } else {
                        ToastUtils.show("一天至少得设置1个报警时间段");
                    }
                }
            }

            @Override
            public void onDialogDismiss() {
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return true;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.bt_save) {
            PromptMessageDialog.Builder builder = new PromptMessageDialog.Builder(this).setTitle("红外报警设置").setMessage("温馨提示：对红外报警设备进行更改时要先对对应的设备硬件的复位键按一下（不要长时间长按，长按有可能造成设备复位）方可继续操作，否则将有可能出现设置无效问题。").setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<DeviceIRAlarmWKDay> infraredAlarmWKDays = infraredAlarmAdapter.getDatas();
                    // Status is rebuilt from scratch on each save so days from an earlier run do
                    // not linger.
                    alarmSetStatus.clear();
                    if (infraredAlarmWKDays == null || infraredAlarmWKDays.isEmpty()) {
                        ToastUtils.show("数据为空，无法保存");
                        return;
                    }

                    for (DeviceIRAlarmWKDay deviceIRAlarmWKDay : infraredAlarmWKDays) {
                        // Each day is registered as 0 before it is validated. The first invalid
                        // day clears the whole map and returns, so nothing is sent unless every
                        // day passes.
                        alarmSetStatus.put(deviceIRAlarmWKDay.getDaySeq(), 0);
                        boolean isAlarmTimerCorrect = alarmTimerVerify(deviceIRAlarmWKDay);
                        if (!isAlarmTimerCorrect) {
                            alarmSetStatus.clear();
                            return;
                        }
                    }
                    // Sends the first day and arms its timeout. showTemplateDownloadDialog then
                    // cancels that timeout and arms a fresh one, so only one stays pending. The
                    // progress total is the number of days.
                    templateKeysDownload(getNextDeviceIRAlarmWKDaySet());
                    showTemplateDownloadDialog(alarmSetStatus.size());
                }
            });
            builder.create().show();
        }
    }

    /**
     * Sets the tapped interval's alarm type from the chosen row: row 0 gives type 0, row 1 gives
     * 7, row 2 gives 12. These are the same codes getAlarmTypeDescription maps back to labels.
     */
    private void showInfraredAlarmChooseDialog(final int groupPosition, final int childPos) {
        List<String> oprations = new ArrayList<String>();
        oprations.add("无提示音(默认)");
        oprations.add("警铃提示音");
        oprations.add("欢迎光临提示音");

        ListDialog<String> dialog = new ListDialog<String>(this, "操作选择", oprations, R.layout.item_uuid_list, new ListDialog.HandleSelectitem<String>() {
            @Override
            public void convertListItem(CommonViewHolder holder, String item, int position) {
                holder.setText(R.id.uuid_text, item);
            }

            @Override
            public void getOnclickItem(int which, String string) {
                if (which == 0) {
                    DeviceIRAlarmWKDay deviceIRAlarmWKDay = infraredAlarmAdapter.getGroup(groupPosition);
                    final List<InfraredAlarmWK> infraredAlarmWKs = deviceIRAlarmWKDay.getInfraredAlarmWKs();
                    final InfraredAlarmWK infraredAlarmWK = infraredAlarmWKs.get(childPos);
                    infraredAlarmWK.setAlarmType(0);
                    infraredAlarmAdapter.refresh();
                } else if (which == 1) {
                    DeviceIRAlarmWKDay deviceIRAlarmWKDay = infraredAlarmAdapter.getGroup(groupPosition);
                    final List<InfraredAlarmWK> infraredAlarmWKs = deviceIRAlarmWKDay.getInfraredAlarmWKs();
                    final InfraredAlarmWK infraredAlarmWK = infraredAlarmWKs.get(childPos);
                    infraredAlarmWK.setAlarmType(7);
                    infraredAlarmAdapter.refresh();
                } else if (which == 2) {
                    DeviceIRAlarmWKDay deviceIRAlarmWKDay = infraredAlarmAdapter.getGroup(groupPosition);
                    final List<InfraredAlarmWK> infraredAlarmWKs = deviceIRAlarmWKDay.getInfraredAlarmWKs();
                    final InfraredAlarmWK infraredAlarmWK = infraredAlarmWKs.get(childPos);
                    infraredAlarmWK.setAlarmType(12);
                    infraredAlarmAdapter.refresh();
                }
            }

            @Override
            public void onDialogDismiss() {
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Reuses one progress dialog across runs: it resets progress to 0, sets the maximum to the
     * number of days to send, shows the dialog if it is hidden, and restarts the timeout.
     */
    private void showTemplateDownloadDialog(int total) {
        daySeqSetHandler.removeCallbacks(daySeqSetTask);
        if (infraredAlarmSoundSetPostDialog == null) {
            infraredAlarmSoundSetPostDialog = new InfraredAlarmSoundSetPostDialog(this);
        }
        infraredAlarmSoundSetPostDialog.setDownloadProgress(0);
        infraredAlarmSoundSetPostDialog.setMaxProgress(total);
        if (!infraredAlarmSoundSetPostDialog.isShowing()) {
            infraredAlarmSoundSetPostDialog.show();
        }

        daySeqSetHandler.postDelayed(daySeqSetTask, SET_DELAY_TIME);
    }

    /**
     * Ends a sending run. The timeout is cancelled first so it cannot fire after the result is
     * shown. With no failures the progress dialog closes after 1.5 seconds and a success toast
     * appears. Otherwise the dialog closes at once and a prompt lists the failed days.
     */
    private void templateDownloadCompleteHandle() {
        daySeqSetHandler.removeCallbacks(daySeqSetTask);
        int unComplete = getCountForSetAlarmFailOrUnSet();
        if (unComplete == 0) {
            daySeqSetHandler.postDelayed(new Runnable() {
                public void run() {
                    if (!isFinishing() && infraredAlarmSoundSetPostDialog.isShowing()) {
                        infraredAlarmSoundSetPostDialog.dismiss();
                    }
                }
            }, 1500);
        }

        if (unComplete > 0) {
            infraredAlarmSoundSetPostDialog.dismiss();
            final int temp = unComplete;
            String message = getCountForSetAlarmFailOrUnSetMessage();
            PromptMessageDialog.Builder builder = new PromptMessageDialog.Builder(DeviceInfraredAlarmSetActivity.this).setTitle("红外报警设置结果").setMessage("红外报警设置完毕," + "其中" + message + "设置失败,是否继续提交设置?").setPositiveButton("取消", null).setNegativeButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Resending resets every day not confirmed (status 2, or 0 left after a run
                    // ended early) back to 0, so confirmed days are not sent again. The new
                    // progress total is the failure count captured in temp. For example {1:1, 2:2,
                    // 3:1} becomes {1:1, 2:0, 3:1} and is resent with a total of 1.
                    for (Integer daySeq : alarmSetStatus.keySet()) {
                        if (alarmSetStatus.get(daySeq) != 1) {
                            alarmSetStatus.put(daySeq, 0);
                        }
                    }
                    DeviceIRAlarmWKDay nextDeviceIRAlarmSet = getNextDeviceIRAlarmWKDaySet();
                    templateKeysDownload(nextDeviceIRAlarmSet);
                    showTemplateDownloadDialog(temp);
                }
            });
            builder.create().show();
        } else {
            ToastUtils.show("红外报警设置成功");
        }
    }

    /**
     * A null day does nothing, so no timeout is armed. Otherwise it records the day being sent,
     * hands it to the device helper, and restarts the 6-second timeout.
     */
    private void templateKeysDownload(DeviceIRAlarmWKDay deviceIRAlarmWKDay) {
        if (deviceIRAlarmWKDay != null) {
            currentDaySeqSet = deviceIRAlarmWKDay.getDaySeq();
            DeviceHelper.deviceInfraredAlarmSet(itemDevice, deviceIRAlarmWKDay);
            daySeqSetHandler.removeCallbacks(daySeqSetTask);
            daySeqSetHandler.postDelayed(daySeqSetTask, SET_DELAY_TIME);
        }
    }

    /**
     * Adapter over the day list: one group per DeviceIRAlarmWKDay and one child per
     * InfraredAlarmWK. It holds the same list objects the activity reads when validating and
     * sending, so edits made here are what gets sent.
     */
    private class InfraredAlarmListAdapter extends BaseExpandableListAdapter {

        private List<DeviceIRAlarmWKDay> datas;

        public InfraredAlarmListAdapter(Context context, List<DeviceIRAlarmWKDay> datas) {
            this.datas = datas;
        }

        /**
         * Appends an interval to a day, creating the day's list if it is null, and refuses once
         * the day has 8 intervals. The new interval starts where the current last one ends, or at
         * 00:00:00 on an empty day, and always ends at 23:59:59. For example, after
         * 08:00:00-12:00:00 the new one is 12:00:00-23:59:59. It uses alarm type 0, and the group
         * is expanded if it was collapsed.
         */
        private void addIRAlarmTime(final int groupPosition, final boolean isExpanded, DeviceIRAlarmWKDay deviceIRAlarmWKDay) {
            List<InfraredAlarmWK> infraredAlarmWKs = deviceIRAlarmWKDay.getInfraredAlarmWKs();
            if (infraredAlarmWKs == null) {
                infraredAlarmWKs = new ArrayList<InfraredAlarmWK>();
                deviceIRAlarmWKDay.setInfraredAlarmWKs(infraredAlarmWKs);
            }
            if (infraredAlarmWKs.size() >= 8) {
                ToastUtils.show("一天最多只能设置8个报警时间段");
                return;
            }

            InfraredAlarmWK infraredAlarmWK = new InfraredAlarmWK();
            infraredAlarmWK.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
            infraredAlarmWK.setDeviceId(itemDevice.getDeviceId());
            infraredAlarmWK.setDaySeq(deviceIRAlarmWKDay.getDaySeq());
            infraredAlarmWK.setOrdinal(infraredAlarmWKs.size() + 1);
            infraredAlarmWK.setAlarmType(0);
            if (infraredAlarmWKs.isEmpty()) {
                infraredAlarmWK.setStartTime(new Time(0, 0, 0));
            } else {
                infraredAlarmWK.setStartTime(infraredAlarmWKs.get(infraredAlarmWKs.size() - 1).getEndTime());
            }
            infraredAlarmWK.setEndTime(new Time(23, 59, 59));
            infraredAlarmWKs.add(infraredAlarmWK);
            refresh();
            if (!isExpanded) {
                infraredAlarmListView.expandGroup(groupPosition);
            }
        }

        /**
         * Returns a new list holding each element's clone(); a null input gives an empty list.
         */
        private List<InfraredAlarmWK> cloneInfraredAlarmWKs(List<InfraredAlarmWK> infraredAlarmWKs) {
            List<InfraredAlarmWK> result = new ArrayList<InfraredAlarmWK>();
            if (infraredAlarmWKs != null) {
                for (InfraredAlarmWK infraredAlarmWK : infraredAlarmWKs) {
                    result.add(infraredAlarmWK.clone());
                }
            }
            return result;
        }

        @Override
        public InfraredAlarmWK getChild(int groupPosition, int childPosition) {
            DeviceIRAlarmWKDay deviceIRAlarmWKDay = datas.get(groupPosition);
            List<InfraredAlarmWK> infraredAlarmWKs = deviceIRAlarmWKDay.getInfraredAlarmWKs();
            return infraredAlarmWKs.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Row views are recycled through the holder stored in the view's tag.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.device_infrared_alarm_child_item, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.timerText = (TextView) convertView.findViewById(R.id.timer_item_text);
                childViewHolder.alarmTypeText = (TextView) convertView.findViewById(R.id.alarm_type_item_text);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }
            DeviceIRAlarmWKDay deviceIRAlarmWKDay = datas.get(groupPosition);
            List<InfraredAlarmWK> infraredAlarmWKs = deviceIRAlarmWKDay.getInfraredAlarmWKs();
            InfraredAlarmWK infraredAlarmWK = infraredAlarmWKs.get(childPosition);
            // The ordinal is rewritten from the row position on every bind, so intervals are
            // renumbered 1..n after a deletion.
            infraredAlarmWK.setOrdinal(childPosition + 1);
            int ordinal = infraredAlarmWK.getOrdinal();
            String startTimeDescription = infraredAlarmWK.getStartTime().toString();
            String endTimeDescription = infraredAlarmWK.getEndTime().toString();
            childViewHolder.timerText.setText("时间段" + ordinal + "：" + startTimeDescription + "-" + endTimeDescription);
            String alarmTypeDescription = getAlarmTypeDescription(infraredAlarmWK.getAlarmType());
            childViewHolder.alarmTypeText.setText("报警类型：" + alarmTypeDescription);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            DeviceIRAlarmWKDay deviceIRAlarmWKDay = datas.get(groupPosition);
            List<InfraredAlarmWK> alarmWKs = deviceIRAlarmWKDay.getInfraredAlarmWKs();
            return alarmWKs == null ? 0 : alarmWKs.size();
        }

        public List<DeviceIRAlarmWKDay> getDatas() {
            return datas;
        }

        public void setDatas(List<DeviceIRAlarmWKDay> datas) {
            this.datas = datas;
        }

        /**
         * Finds the adapter's own day object for a daySeq, or null if the list is null or has no
         * such day.
         */
        private DeviceIRAlarmWKDay getDeviceIRAlarmWKDay(int daySeq) {
            if (datas != null) {
                for (DeviceIRAlarmWKDay deviceIRAlarmWKDay : datas) {
                    if (deviceIRAlarmWKDay.getDaySeq() == daySeq) {
                        return deviceIRAlarmWKDay;
                    }
                }
            }
            return null;
        }

        @Override
        public DeviceIRAlarmWKDay getGroup(int groupPosition) {
            return datas.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * The edit icon's listener is rebound on every bind because recycled views may have shown
         * another day. It captures this group's position and its expanded state at bind time.
         */
        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupHolder;
            if (convertView != null) {
                groupHolder = (GroupViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.device_infrared_alarm_group_item, null);
                groupHolder = new GroupViewHolder();
                groupHolder.nameText = (TextView) convertView.findViewById(R.id.group_name);
                groupHolder.editChildItem = (ImageView) convertView.findViewById(R.id.edit_child_item);
                convertView.setTag(groupHolder);
            }
            final DeviceIRAlarmWKDay deviceIRAlarmWKDay = datas.get(groupPosition);
            groupHolder.nameText.setText(deviceIRAlarmWKDay.getWeekDescription());
            groupHolder.editChildItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupEditOnClikHandle(groupPosition, isExpanded, deviceIRAlarmWKDay);
                }
            });
            return convertView;
        }

        /**
         * Returns the interval list of the day with this daySeq, or null when the day is absent or
         * the data is null.
         */
        private List<InfraredAlarmWK> getInfraredAlarmWKs(int daySeq) {
            if (datas != null) {
                for (DeviceIRAlarmWKDay deviceIRAlarmWKDay : datas) {
                    if (deviceIRAlarmWKDay.getDaySeq() == daySeq) {
                        return deviceIRAlarmWKDay.getInfraredAlarmWKs();
                    }
                }
            }
            return null;
        }

        /**
         * Builds new placeholder days for daySeq 1 to 7 except the given one; for daySeq 3 it
         * returns 1, 2, 4, 5, 6, 7. These placeholders carry no intervals and are used only as
         * choices; callers look up the real days by daySeq.
         */
        private List<DeviceIRAlarmWKDay> getOtherDeviceIRAlarmWKDays(int daySeq) {
            List<DeviceIRAlarmWKDay> result = new ArrayList<DeviceIRAlarmWKDay>();
            for (int i = 1; i <= 7; i++) {
                if (daySeq == i)
                    continue;

                DeviceIRAlarmWKDay deviceIRAlarmWKDay = new DeviceIRAlarmWKDay();
                deviceIRAlarmWKDay.setDaySeq(i);
                deviceIRAlarmWKDay.setWeekDescription(WeekDayUtil.getweekDescription(i));
                result.add(deviceIRAlarmWKDay);
            }
            return result;
        }

        /**
         * Menu on a day's edit icon with three options: add an interval, copy intervals from
         * another day into this one, or copy this day's intervals to other days.
         */
        private void groupEditOnClikHandle(final int groupPosition, final boolean isExpanded, final DeviceIRAlarmWKDay deviceIRAlarmWKDay) {
            StringBuffer buffer = new StringBuffer().append(deviceIRAlarmWKDay.getWeekDescription()).append("编辑");
            List<String> oprations = new ArrayList<String>();
            oprations.add("添加报警时间段");
            oprations.add("同步其它星期时间段");
            oprations.add("其它星期同步" + deviceIRAlarmWKDay.getWeekDescription());

            ListDialog<String> dialog = new ListDialog<String>(DeviceInfraredAlarmSetActivity.this, buffer.toString(), oprations, R.layout.item_uuid_list, new ListDialog.HandleSelectitem<String>() {
                @Override
                public void convertListItem(CommonViewHolder holder, String item, int position) {
                    holder.setText(R.id.uuid_text, item);
                }

                @Override
                public void getOnclickItem(int which, String string) {
                    if (which == 0) {
                        addIRAlarmTime(groupPosition, isExpanded, deviceIRAlarmWKDay);
                    } else if (which == 1) {
                        synchronizeOtherWeekTime(groupPosition, isExpanded, deviceIRAlarmWKDay);
                    } else if (which == 2) {
                        otherWeekSynchronizeTime(deviceIRAlarmWKDay);
                    }
                }

                @Override
                public void onDialogDismiss() {
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        /**
         * Copies this day's intervals, as clones, onto every chosen day and sets each copy's
         * daySeq to its new day. Chosen days that are not in the data are skipped. The list
         * refreshes only when the selection is non-null.
         */
        private void otherWeekSynchronizeTime(final DeviceIRAlarmWKDay deviceIRAlarmWKDay) {
            StringBuffer buffer = new StringBuffer().append("以下星期同步").append(deviceIRAlarmWKDay.getWeekDescription()).append("选择");
            List<DeviceIRAlarmWKDay> deviceIRAlarmWKDays = getOtherDeviceIRAlarmWKDays(deviceIRAlarmWKDay.getDaySeq());
            MultipleChoiceDialog<DeviceIRAlarmWKDay> trendDialog = new MultipleChoiceDialog<DeviceIRAlarmWKDay>(DeviceInfraredAlarmSetActivity.this, buffer.toString(), null, deviceIRAlarmWKDays, new MultipleChoiceDialog.MultipleChoiceListener<DeviceIRAlarmWKDay>() {
                @Override
                public void convertListItem(CommonViewHolder holder, DeviceIRAlarmWKDay item, int position) {
                    holder.setText(R.id.tv_device_name, item.getWeekDescription());
                }

                @Override
                public void sure(List<DeviceIRAlarmWKDay> chooseItems) {
                    if (chooseItems != null) {
                        for (DeviceIRAlarmWKDay deviceIRAlarmWKDay1 : chooseItems) {
                            DeviceIRAlarmWKDay infraredAlarmDay = getDeviceIRAlarmWKDay(deviceIRAlarmWKDay1.getDaySeq());
                            if (infraredAlarmDay != null) {
                                infraredAlarmDay.setInfraredAlarmWKs(cloneInfraredAlarmWKs(deviceIRAlarmWKDay.getInfraredAlarmWKs()));
                                for (InfraredAlarmWK copied : infraredAlarmDay.getInfraredAlarmWKs()) {
                                    copied.setDaySeq(infraredAlarmDay.getDaySeq());
                                }
                            }
                        }
                        refresh();
                    }
                }

                @Override
                public void cancel() {
                }
            });
            trendDialog.show();
        }

        /**
         * Rebinds every visible group and child after data has changed in place.
         */
        public void refresh() {
            notifyDataSetChanged();
        }

        /**
         * Replaces this day's intervals with clones of the picked day's intervals, giving each
         * copy this day's daySeq. The existing list object is cleared and refilled rather than
         * replaced. If the picked day is not in the data, the clone is empty and this day ends up
         * with no intervals.
         */
        private void synchronizeOtherWeekTime(final int groupPosition, final boolean isExpanded, final DeviceIRAlarmWKDay deviceIRAlarmWKDay) {
            StringBuffer buffer = new StringBuffer().append(deviceIRAlarmWKDay.getWeekDescription()).append("同步以下星期时间段选择");
            List<DeviceIRAlarmWKDay> deviceIRAlarmWKDays = getOtherDeviceIRAlarmWKDays(deviceIRAlarmWKDay.getDaySeq());

            ListDialog<DeviceIRAlarmWKDay> dialog = new ListDialog<DeviceIRAlarmWKDay>(DeviceInfraredAlarmSetActivity.this, buffer.toString(), deviceIRAlarmWKDays, R.layout.item_uuid_list, new ListDialog.HandleSelectitem<DeviceIRAlarmWKDay>() {
                @Override
                public void convertListItem(CommonViewHolder holder, DeviceIRAlarmWKDay item, int position) {
                    holder.setText(R.id.uuid_text, item.getWeekDescription());
                }

                @Override
                public void getOnclickItem(int which, DeviceIRAlarmWKDay item) {
                    List<InfraredAlarmWK> infraredAlarmWKs = deviceIRAlarmWKDay.getInfraredAlarmWKs();
                    if (infraredAlarmWKs == null) {
                        infraredAlarmWKs = new ArrayList<InfraredAlarmWK>();
                        deviceIRAlarmWKDay.setInfraredAlarmWKs(infraredAlarmWKs);
                    }
                    infraredAlarmWKs.clear();
                    infraredAlarmWKs.addAll(cloneInfraredAlarmWKs(getInfraredAlarmWKs(item.getDaySeq())));
                    for (InfraredAlarmWK copied : infraredAlarmWKs) {
                        copied.setDaySeq(deviceIRAlarmWKDay.getDaySeq());
                    }
                    refresh();
                    if (!isExpanded) {
                        infraredAlarmListView.expandGroup(groupPosition);
                    }
                }

                @Override
                public void onDialogDismiss() {
                }
            });
            dialog.show();
        }

        /**
         * Maps alarm-type codes to labels; any code other than 0, 7 or 12 shows as an unknown
         * tone.
         */
        private String getAlarmTypeDescription(int alarmType) {
            if (alarmType == 0) {
                return "无提示音(默认)";
            } else if (alarmType == 7) {
                return "警铃提示音";
            } else if (alarmType == 12) {
                return "欢迎光临提示音";
            } else {
                return "未知类型提示音";
            }
        }

        /**
         * Ids are plain positions, which shift when intervals are added or deleted, so they are
         * declared unstable.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class GroupViewHolder {

            TextView nameText;

            ImageView editChildItem;
        }

        private class ChildViewHolder {

            TextView timerText;

            TextView alarmTypeText;
        }
    }
}
