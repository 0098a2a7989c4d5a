/*
 * Shows a camera's TF card state and recording options, and writes the edited options back through
 * NativeCaller. onCreate requests parameter 8225, plus a plan query for IDs starting VSTA, VSTB or
 * VSTC. Replies arrive through the BridgeService listener callbacks, and the handler turns them
 * into UI updates on the main thread. Other cameras keep a weekly schedule as three 32-bit words
 * per day, one bit per 15-minute slot. The findstart methods decode these into at most two
 * segments per day, and getHslTimeplan encodes segments back. The decoder keeps its progress in
 * instance fields, so getHsldate must run its three finders in order and reset that state before
 * the next day.
 */
package com.velribex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.bean.DeviceAlarmNotice;
import com.privovel.wsn.smarthome.bean.DeviceAlarmNoticeDay;
import com.privovel.wsn.smarthome.bean.DeviceLinkageTime;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.ui.ToolBarBaseActivity;
import com.privovel.wsn.smarthome.view.expandabletextview.ExpandableTextView;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.bean.SdcardBean;
import com.velribex.bean.WsnCameraBean;
import com.velribex.interfaces.SettingsListener;
import com.velribex.service.BridgeService;
import com.velribex.util.ContentCommon;

import hsl.p2pipcam.nativecaller.NativeCaller;

import java.io.Serializable;
import java.sql.Time;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * TF卡录像设置
 */
public class SettingSDCardActivity extends ToolBarBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SettingsListener {
    /**
     * Delay in milliseconds after which the timeout runnable hides the loading dialog if no
     * parameter reply has been handled yet.
     */
    private final int TIMEOUT = 3000;//超时时间,3秒
    private final int FAILED = 0;//设置TF卡失败
    private final int SUCCESS = 1;//设置TF卡成功
    private final int PARAMS = 2;//获取TF卡参数成功
    private final int WSDK   = 5;//获取诺快摄像机的计划录像
    /**
     * The format flow posts this value as the literal 6, and each REQUEST message re-polls the
     * card status while formatting is under way.
     */
    private final int REQUEST = 6;//获取诺快摄像机的正在格式化
    //--------TF卡-TextView
    private TextView tvSdTotal = null;//TF卡总容量
    private TextView tvSdRemain = null;//TF卡剩余容量
    private TextView tvWstime = null;//计划录像时间
    private TextView tvWsweek = null;//计划录像日期
    private TextView tvSdStatus = null;//TF卡录像状态
    //-----------复选框
    private Button btnFormat = null;//格式化按钮
    private RadioButton cbxRecordTime = null;//定时录像设置
    private RadioButton cbxRecordSound = null;//录音设置
    private RadioButton cbxRecordCover = null;//循环录像设置
    private Button btnOk = null;//保存按钮
    /**
     * Must be non-null, because onCreate finishes the activity when the "device" extra is missing
     * and every NativeCaller call uses its user id.
     */
    private WsnCameraBean device;//Intent传送过来设备信息
    /**
     * Its upper-cased prefix (VSTA, VSTB, VSTC or other) picks the camera family in findView, in
     * the PARAMS case and in setSDCardSchedule.
     */
    private String strDID = null;//摄像机ID
    private String cameraName = null;
    /**
     * Set once a PARAMS message is handled; the timeout runnable acts only while this is still
     * false.
     */
    private boolean successFlag = false;
    /**
     * Set by findView from the ID prefix before the request thread in onCreate reads it; true
     * selects the three-word weekly schedule path.
     */
    private boolean isHSLCamera = true;
    /**
     * Each 8225 reply replaces this object wholesale, while the check-box clicks and both save
     * paths edit and read it in place.
     */
    private SdcardBean sdcardBean;
    /**
     * Packed VST plan: start minute in bits 0..10, end minute minus one in bits 12..22, and
     * weekdays Sunday..Saturday in bits 24..30; 0 or -1 shows the plain placeholder.
     */
    private int record_plan;//返回需要设置的值，用于计划录像
    /**
     * Counts status polls while waiting for formatting to start (status 4) after the format
     * command.
     */
    private int fomatcount;
    /**
     * Counts status polls made by the REQUEST case while the card keeps reporting status 4.
     */
    private int fomatdone;//摄像机格式化的标识

    /**
     * During setHSL, dayPlan1 holds the three words for one segment and dayPlan2 accumulates them
     * for the current day.
     */
    private DayPlan dayPlan1;//周计划时间
    private DayPlan dayPlan2;
    private RelativeLayout rl_cam;
    /**
     * Seven entries, Sunday first, built by paraseHsldate or replaced by the list returned from
     * SetHslDateActivity; null until the first decode.
     */
    private List<DeviceAlarmNoticeDay> datas;


    /**
     * 处理TF卡参数获取、设置结果及格式化状态
     */
    private Handler handler = new Handler() {
        // Runs on the thread that created the handler, so callbacks from native code post here
        // instead of touching views directly; messages that arrive while finishing are dropped.
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case FAILED:
                    ToastUtils.show("TF卡设置失败");
                    break;
                case SUCCESS:
                    ToastUtils.show("TF卡设置成功");
                    SettingSDCardActivity.this.finish();
                    break;
                case PARAMS:
                    successFlag = true;
                    DialogView.loadingHide();
                    //设置TF卡容量
                    tvSdTotal.setText(sdcardBean.getSdcard_totalsize() + "MB");
                    tvSdRemain.setText(sdcardBean.getSdcard_remainsize() + "MB");
                    // Status codes drive the label: 1 inserted, 2 recording, 3 file system error,
                    // 4 formatting; any other value reads as no card or needs formatting.
                    if (sdcardBean.getSdcard_status() == 1) {
                        tvSdStatus.setText("TF卡已经插入");
                        cbxRecordTime.setChecked(false);
                    } else if (sdcardBean.getSdcard_status() == 2) {
                        // For VST-prefixed IDs, a card that is recording is treated as having
                        // scheduled recording enabled, so the time box below ends up checked.
                        String did = strDID.toUpperCase();
                        if (did.startsWith("VSTA") || did.startsWith("VSTB")
                                || did.startsWith("VSTC")) {
                            sdcardBean.setTime_schedule_enable(1);
                        }

                        tvSdStatus.setText("录像中...");
                    } else if (sdcardBean.getSdcard_status() == 3) {
                        tvSdStatus.setText("文件系统错误");
                    } else if (sdcardBean.getSdcard_status() == 4) {
                        tvSdStatus.setText("TF卡正在格式化中...");
                    } else {
                        tvSdStatus.setText("没有插卡或者需要格式化");
                    }

                    // Both selected and checked are set because onClick reads isSelected as the
                    // toggle state, and a RadioButton cannot be unchecked by a click on its own.
                    if (sdcardBean.getRecord_cover() == 1) {
                        cbxRecordCover.setSelected(true);
                        cbxRecordCover.setChecked(true);
                    } else {
                        cbxRecordCover.setSelected(false);
                        cbxRecordCover.setChecked(false);
                    }
                    if (sdcardBean.getRecord_audio() == 1) {
                        cbxRecordSound.setSelected(true);
                        cbxRecordSound.setChecked(true);
                    } else {
                        cbxRecordSound.setSelected(false);
                        cbxRecordSound.setChecked(false);
                    }
                    if (sdcardBean.getTime_schedule_enable() == 1) {
                        cbxRecordTime.setSelected(true);
                        cbxRecordTime.setChecked(true);
                    } else {
                        cbxRecordTime.setSelected(false);
                        cbxRecordTime.setChecked(false);
                    }

                    // Rebuilds datas from the newly received words, so schedule edits returned
                    // from SetHslDateActivity but not yet saved are replaced whenever a new 8225
                    // reply arrives.
                    if (isHSLCamera) {
                        paraseHsldate();
                    }

                    successFlag = true;
                    DialogView.loadingHide();
                    break;
                case WSDK:
                    // arg1 carries record_plan; -1 is also what spitValue yields when the reply
                    // has no record_plan1 key.
                    int date = msg.arg1;
                    if (-1 == date) {
                        tvWstime.setText("计划录像");
                        tvWsweek.setText("");
                        record_plan = 0;
                        return;
                    }
                    // Unpacks the start minute from bits 0..10 and the stored end from bits
                    // 12..22; the weekday bits at 24 and above are masked out.
                    int start = (date & 0x7FF);
                    int end = ((date >> 12) & 0x7FF);
                    // Adds back the one subtracted when the plan was packed (see getWsdkTimedate),
                    // so a stored 1049 becomes 1050, which displays as 17:30.
                    if (end != 0) {
                        end = end + 1;
                    }
                    if (start == 0 && end == 0) {
                        tvWstime.setText("计划录像");
                        tvWsweek.setText("");
                        record_plan = 0;
                    } else {
                        String strweek = getWeekPlan(date);
                        tvWsweek.setText(strweek);

                        // Example: start 510 gives 8 hours and 30 minutes, and with the padding
                        // below it renders as 08:30.
                        int start_h = start / 60;
                        int start_m = start % 60;
                        int end_h = end / 60;
                        int end_m = end % 60;
                        StringBuffer sbuffer = new StringBuffer();
                        sbuffer.append("时段：");
                        // Each field of 9 or less gets a leading zero so the time always shows as
                        // HH:mm.
                        if (start_h <= 9) {
                            sbuffer.append("0");
                        }
                        sbuffer.append(start_h);
                        sbuffer.append(":");
                        if (start_m <= 9) {
                            sbuffer.append("0");
                        }
                        sbuffer.append(start_m);
                        sbuffer.append(" -- ");

                        if (end_h <= 9) {
                            sbuffer.append("0");
                        }
                        sbuffer.append(end_h);
                        sbuffer.append(":");
                        if (end_m <= 9) {
                            sbuffer.append("0");
                        }
                        sbuffer.append(end_m);

                        tvWstime.setText(sbuffer.toString());
                    }

                    break;
                case REQUEST:
                    // While the card still reports 4, this polls 8225 again every 5 s. With
                    // fomatdone at 0..3, that allows four more polls. callBack_getParam refreshes
                    // sdcardBean between polls, and once the status leaves 4 the dialog is hidden.
                    if (4 == sdcardBean.getSdcard_status()) {
                        if (fomatdone <= 3) {
                            fomatdone++;
                            NativeCaller.GetParam(device.getUserId(), 8225);
                            handler.sendEmptyMessageDelayed(6, 5000);
                        }
                    } else {
                        DialogView.loadingHide();
                    }
                    break;

            }
        }
    };
    /**
     * Hour offset (0, 8 or 16) of the word in which a segment's start or end slot was found;
     * getHsldate adds it to slot times 15 minutes.
     */
    int start1hour;
    int after1hour;
    int after0hour;
    int start0hour;
    /**
     * Decoder progress for the first (0) and second (1) segment of the day being decoded; the
     * finders read them to decide whether to look for a start or an end, and getHsldate clears
     * them afterwards.
     */
    boolean hasstart0;
    boolean hasstart1;
    boolean hasend0;
    boolean hasend1;
    String startime0;
    String startime1;
    String endtime0;
    String endtime1;
    /**
     * Value that getHsldate writes back into the four slot indexes after each day.
     */
    int inidate = 0;
    /**
     * Slot indexes within a 32-bit word; a start is the first set bit, and an end is the first
     * clear bit after it (exclusive), with 32 meaning the word's upper boundary.
     */
    int dayStarttime0 = 0;
    int dayEndtime0 = 0;
    int dayStarttime1 = 0;
    int dayEndtime1 = 0;

    /**
     * 超时
     */
    private Runnable runnable = new Runnable() {
        // Posted TIMEOUT ms after onCreate; if no PARAMS message has been handled by then, it
        // hides the loading dialog so the screen does not stay blocked.
        @Override
        public void run() {
            if (!successFlag) {
                successFlag = false;
                DialogView.loadingHide();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.settingsdcard;
    }

    /**
     * Order matters here: the device comes first, then a default bean, then the timeout. findView
     * must run before the request thread starts, because it sets isHSLCamera, which the thread
     * reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable serializable = getIntent().getSerializableExtra("device");
        // 获取摄像机对象
        if (null != serializable) {
            device = (WsnCameraBean) serializable;
            strDID = device.getCameraId();
            cameraName = device.getCameraName();
        }
        if (device == null) {
            SettingSDCardActivity.this.finish();
            return;
        }
        DialogView.loadingShow(SettingSDCardActivity.this, "正在获取TFCard信息...");
        // A default bean gives the check boxes and save paths something to edit until the first
        // 8225 reply replaces it.
        sdcardBean = new SdcardBean();
        handler.postDelayed(runnable, TIMEOUT);
        findView();
        setLister();
        toolbar.setTitle("【" + cameraName + "】TF卡设置");
        DeviceLinkageTime deviceHsldateTime = new DeviceLinkageTime();
        deviceHsldateTime.setStartTime(new Time(0, 0, 0));
        deviceHsldateTime.setEndTime(new Time(0, 0, 0));
        dayPlan1 = new DayPlan();
        dayPlan2 = new DayPlan();

        // Native requests run off the main thread; their answers come back through
        // callBack_getParam.
        new Thread() {
            @Override
            public void run() {
                NativeCaller.GetParam(device.getUserId(), 8225);
                if (!isHSLCamera) {
                    try {
                        // For VST cameras, a 20 ms pause separates the 8225 request from the plan
                        // query.
                        Thread.sleep(20);
                        getVSTRequest();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

        // Registers for callBack_getParam and callBack_setParam; onDestroy unregisters.
        BridgeService.addSettingsListener(this);
    }

    /**
     * 根据TF卡参数生成一周七天的录像时段
     */
    private void paraseHsldate() {
        // Builds a fresh seven-day list whose index i matches row i of schedules (Sunday at 0). It
        // decodes each day's three words into at most two notices and sets daySeq to 1..7. Days
        // whose words are all zero keep an empty list, because getHsldate returns null for them.
        List<DeviceAlarmNoticeDay> weekDays = initdate();
        int[][] schedules = {
                {sdcardBean.getSchedule_sun_0(), sdcardBean.getSchedule_sun_1(), sdcardBean.getSchedule_sun_2()},
                {sdcardBean.getSchedule_mon_0(), sdcardBean.getSchedule_mon_1(), sdcardBean.getSchedule_mon_2()},
                {sdcardBean.getSchedule_Tue_0(), sdcardBean.getSchedule_Tue_1(), sdcardBean.getSchedule_Tue_2()},
                {sdcardBean.getSchedule_Wed_0(), sdcardBean.getSchedule_Wed_1(), sdcardBean.getSchedule_Wed_2()},
                {sdcardBean.getSchedule_Thu_0(), sdcardBean.getSchedule_Thu_1(), sdcardBean.getSchedule_Thu_2()},
                {sdcardBean.getSchedule_Fri_0(), sdcardBean.getSchedule_Fri_1(), sdcardBean.getSchedule_Fri_2()},
                {sdcardBean.getSchedule_Sat_0(), sdcardBean.getSchedule_Sat_1(), sdcardBean.getSchedule_Sat_2()}
        };
        for (int i = 0; i < schedules.length; i++) {
            DeviceAlarmNoticeDay noticeDay = weekDays.get(i);
            noticeDay.setDaySeq(i + 1);
            List<DeviceAlarmNotice> notices = getHsldate(schedules[i][0], schedules[i][1], schedules[i][2]);
            if (!noticeDay.getDeviceAlarmNotices().isEmpty()) {
                noticeDay.getDeviceAlarmNotices().clear();
            }
            if (notices != null) {
                noticeDay.getDeviceAlarmNotices().addAll(notices);
            }
        }
        datas = weekDays;
    }

    /**
     * The check boxes go through onClick rather than onCheckedChanged, which is empty, so the
     * toggle logic lives in one place.
     */
    private void setLister() {
        btnOk.setOnClickListener(this);
        btnFormat.setOnClickListener(this);
        cbxRecordCover.setOnClickListener(this);
        cbxRecordTime.setOnClickListener(this);
        cbxRecordSound.setOnClickListener(this);
        rl_cam.setOnClickListener(this);
    }

    /**
     * 初始化各控件
     */
    private void findView() {
        // Needs strDID set beforehand, because its prefix decides isHSLCamera and which rows stay
        // visible.
        rl_cam = (RelativeLayout) findViewById(R.id.rl_cam);
        tvSdTotal = (TextView) findViewById(R.id.tv_sd_total);
        tvSdRemain = (TextView) findViewById(R.id.tv_sd_remain);
        tvSdStatus = (TextView) findViewById(R.id.tv_state);
        btnFormat = (Button) findViewById(R.id.btn_format);
        cbxRecordTime = (RadioButton) findViewById(R.id.cbx_record_time);
        cbxRecordSound = (RadioButton) findViewById(R.id.cbx_record_sound);
        cbxRecordCover = (RadioButton) findViewById(R.id.cbx_record_coverage);
        String did = strDID.toUpperCase();
        tvWstime = (TextView) findViewById(R.id.wstime);
        tvWsweek = (TextView) findViewById(R.id.wsweek);
        // VSTA and VSTB use the packed VST plan; VSTC uses it too but hides the schedule rows; any
        // other ID uses the weekly three-word schedule.
        if (did.startsWith("VSTA") || did.startsWith("VSTB")) {
            isHSLCamera = false;
        } else if (did.startsWith("VSTC")) {
            isHSLCamera = false;
            // With these rows gone, VSTC cameras cannot open a plan editor from this screen.
            findViewById(R.id.rl_cam).setVisibility(View.GONE);
            findViewById(R.id.rl_view).setVisibility(View.GONE);
        } else {
            isHSLCamera = true;
            tvWstime.setText("计划录像");
            tvWsweek.setText("");
        }
        btnOk = (Button) findViewById(R.id.btn_tf_ok);
        ExpandableTextView textView = (ExpandableTextView) findViewById(R.id.tv_tip);
        textView.setText("温馨提示：TF卡设置定时录像时，请务必点击时间段进行相关录像时间设置，设置完最后在保存");
    }

    /**
     * Day order (Sunday through Saturday) must match the schedules rows in paraseHsldate and the
     * switch cases in setHSL, which both go by index.
     */
    private List<DeviceAlarmNoticeDay> initdate() {
        List<DeviceAlarmNoticeDay> deviceAlarmNoticeDays = new LinkedList<>();
        DeviceAlarmNoticeDay sundayNoticeDay = new DeviceAlarmNoticeDay();
        sundayNoticeDay.setWeekDescription("周日");
        DeviceAlarmNoticeDay monadayNoticeDay = new DeviceAlarmNoticeDay();
        monadayNoticeDay.setWeekDescription("周一");
        DeviceAlarmNoticeDay tuesdayNoticeDay = new DeviceAlarmNoticeDay();
        tuesdayNoticeDay.setWeekDescription("周二");
        DeviceAlarmNoticeDay wednesdayNoticeDay = new DeviceAlarmNoticeDay();
        wednesdayNoticeDay.setWeekDescription("周三");
        DeviceAlarmNoticeDay thurdayNoticeDay = new DeviceAlarmNoticeDay();
        thurdayNoticeDay.setWeekDescription("周四");
        DeviceAlarmNoticeDay friNoticeDay = new DeviceAlarmNoticeDay();
        friNoticeDay.setWeekDescription("周五");
        DeviceAlarmNoticeDay saturdayNoticeDay = new DeviceAlarmNoticeDay();
        saturdayNoticeDay.setWeekDescription("周六");
        deviceAlarmNoticeDays.add(sundayNoticeDay);
        deviceAlarmNoticeDays.add(monadayNoticeDay);
        deviceAlarmNoticeDays.add(tuesdayNoticeDay);
        deviceAlarmNoticeDays.add(wednesdayNoticeDay);
        deviceAlarmNoticeDays.add(thurdayNoticeDay);
        deviceAlarmNoticeDays.add(friNoticeDay);
        deviceAlarmNoticeDays.add(saturdayNoticeDay);

        return deviceAlarmNoticeDays;
    }

    /**
     * 处理相应控件点击事件
     */
    @Override
    public void onClick(View v) {
        // Check boxes flip their own selected state and write 1 or 0 into sdcardBean; nothing
        // reaches the camera until the save dialog is confirmed.
        switch (v.getId()) {
            case R.id.btn_tf_ok:// 保存设置
                // The confirming action is wired to the dialog's negative slot and labelled as
                // confirm, while the positive slot is the cancel label with no listener.
                new PromptMessageDialog.Builder(SettingSDCardActivity.this)
                        .setTitle("TF卡设置").setMessage("是否设置TF卡")
                        .setPositiveButton("取消", null)
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setSDCardSchedule();
                            }
                        }).create().show();
                break;
            case R.id.btn_format:// 格式化
                showFormatDialog();
                break;
            case R.id.cbx_record_coverage:// 循环录像
                // Uses isSelected as the current state, since the handler keeps selected and
                // checked in step; a second click therefore turns the option off again.
                boolean recordCover = !cbxRecordCover.isSelected();
                if (recordCover) {
                    sdcardBean.setRecord_cover(1);
                } else {
                    sdcardBean.setRecord_cover(0);
                }
                cbxRecordCover.setSelected(recordCover);
                cbxRecordCover.setChecked(recordCover);
                break;
            case R.id.cbx_record_sound:// 录音设置
                boolean recordSound = !cbxRecordSound.isSelected();
                if (recordSound) {
                    sdcardBean.setRecord_audio(1);
                } else {
                    sdcardBean.setRecord_audio(0);
                }
                cbxRecordSound.setSelected(recordSound);
                cbxRecordSound.setChecked(recordSound);
                break;
            case R.id.cbx_record_time:// 定时录像设置
                boolean recordTime = !cbxRecordTime.isSelected();
                if (recordTime) {
                    sdcardBean.setTime_schedule_enable(1);
                } else {
                    sdcardBean.setTime_schedule_enable(0);
                }
                cbxRecordTime.setSelected(recordTime);
                cbxRecordTime.setChecked(recordTime);
                break;
            case R.id.rl_cam:
                if (isHSLCamera) {
                    // datas stays null until the first PARAMS decode, so the editor cannot be
                    // opened before the camera has answered.
                    if (null == datas || datas.isEmpty()) {
                        ToastUtils.show("数据为空，无法跳转");
                        return;
                    }
                    Intent intent = new Intent(getActivity(), SetHslDateActivity.class);
                    intent.putExtra("weekDates", (Serializable) datas);
                    intent.putExtra("setType", ContentCommon.SET_HSL_DATA_VIDEO_TYPE);
                    // Both editors use request code 100; onActivityResult tells them apart by
                    // result code, 300 for this one and 200 for the VST editor.
                    startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent(SettingSDCardActivity.this,
                            SetWsdDateActivity.class);
                    intent.putExtra("record_plan", record_plan);
                    intent.putExtra("setType", ContentCommon.SET_VST_DATA_VIDEO_TYPE);
                    startActivityForResult(intent, 100);
                }

                break;
            default:
                break;
        }
    }

    /**
     * TF卡格式化，发送格式化命令后轮询TF卡状态，判断是否进入格式化
     */
    private void showFormatDialog() {
        //sdcardBean.getSdcard_status()==4代表正在格式化，无法再次格式化tf卡
        if (4 == sdcardBean.getSdcard_status()) {
            ToastUtils.show("格式化中..");
            return;

        }
        // Shows a confirmation before formatting. After confirmation, it sends command 8228 from a
        // worker thread and posts a check to the handler 2 s later. That check re-polls every 2 s
        // until the card reports status 4.
        new PromptMessageDialog.Builder(SettingSDCardActivity.this).setTitle("格式化TF卡")
                .setMessage("格式化TF卡需要30秒钟，是否格式化？").setPositiveButton("取消", null)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Counters are reset on each format attempt so an earlier
                                // attempt's polls do not shorten this one.
                                fomatcount = 0;
                                fomatdone = 0;

                                NativeCaller.SetParam(device.getUserId(), 8228, "");
                                //延时两秒检测是否已进入格式化状态
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        if (4 != sdcardBean.getSdcard_status()) {
                                            // Trace: checks at 2, 4, 6 and 8 s poll and raise
                                            // fomatcount to 1..4, and the check at 10 s sees 4 > 3
                                            // and reports an error.
                                            if (fomatcount > 3) {
                                                ToastUtils.show("格式化出错了");
                                                handler.removeCallbacks(this);
                                                return;
                                            }
                                            fomatcount++;
                                            NativeCaller.GetParam(device.getUserId(), 8225);
                                            handler.postDelayed(this, 2000);
                                        } else {
                                            // Once formatting is confirmed, the dialog stays up
                                            // and REQUEST polling starts 20 s later.
                                            DialogView.loadingShow(SettingSDCardActivity.this, "TF卡格式化中..");
                                            handler.sendEmptyMessageDelayed(6, 20000);
                                        }
                                    }
                                }, 2000);
                            }
                        }).start();
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * 验证时段设定
     *
     * @return true:成功,false:失败
     */
    private boolean sdTimerVerify(List<DeviceLinkageTime> days) {

        // Checks each segment's own order, then every later segment for order and overlap. It
        // returns false at the first problem after showing a toast, and true for a null or empty
        // list.
        if (null != days && !days.isEmpty()) {
            for (int i = 0; i < days.size(); i++) {

                DeviceLinkageTime linkage = days.get(i);
                long startTime = linkage.getStartTime().getTime();
                long endTime = linkage.getEndTime().getTime();
                //选择错误，时段的终点时间不能小于起点时间
                if (-28800000 != endTime) {
                    if (endTime <= startTime) {
                        ToastUtils.show("时段" + (i + 1) + "选择错误，时段的终点时间不能小于起点时间");
                        return false;
                    }
                }
                for (int j = 0; j < days.size(); j++) {
                    if (j > i) {
                        DeviceLinkageTime linkage1 = days.get(j);
                        long startTime1 = linkage1.getStartTime().getTime();
                        long endTime1 = linkage1.getEndTime().getTime();
                        if (-28800000 != endTime1) {
                            if (endTime1 <= startTime1) {
                                ToastUtils.show("时段" + (j + 1) + "选择错误，时段的终点时间不能小于起点时间");
                                return false;
                            }
                        }
                        // An end of 00:00:00 is compared as 23:59:59, so a segment running to
                        // midnight counts as ending at the end of the day rather than at its
                        // start.
                        String t1 = linkage.getEndTime().toString();
                        String t2 = linkage1.getEndTime().toString();

                        if (t1.equals("00:00:00")) {
                            t1 = "23:59:59";
                        }
                        if (t2.equals("00:00:00")) {
                            t2 = "23:59:59";
                        }
                        boolean isOverLaps = DateUtils.isOverLaps(linkage.getStartTime().toString(), t1, linkage1.getStartTime().toString(), t2, "HH:mm:ss");
                        if (isOverLaps) {
                            ToastUtils.show("时段设置存在重叠，请重新设置");
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * 设置摄像机TF卡的录像设置
     */
    private void setSDCardSchedule() {
        // 判断摄像机的类型
        String did = strDID.toUpperCase();
        // Uses the same prefix rule as findView: VST cameras save the packed record_plan, and all
        // others save the weekly bit words.
        if (did.startsWith("VSTA") || did.startsWith("VSTB")
                || did.startsWith("VSTC")) {// VST 摄像机处理
            setSDWSDtf(record_plan);
        } else {
            setHSL();
        }
    }

    /**
     * Returns a run of ones from slot i/15 up to slot j/15 (exclusive), shifted into place.
     * Example: 60, 120 gives slots 4..7, which is 15 << 4 = 240. For 0, 480 the 32 summed bits
     * wrap to -1, and when j/15 <= i/15 the result is 0.
     */
    private int getempvalue(int i, int j) {
        int startSlot = i / 15;
        int endSlot = j / 15;
        int a = endSlot - startSlot;
        int value = 0;
        for (int k = 0; k < a; k++) {
            int b = 1 << k;
            value = value + b;
        }
        value = value << startSlot;
        return value;
    }

    /**
     * Encodes one segment into the three words for 00:00-08:00, 08:00-16:00 and 16:00-24:00. It
     * returns null after a toast when the start lies after a non-midnight end. Round trip: 16:00
     * to 00:00 gives day2 = -1.
     */
    private DayPlan getHslTimeplan(Time starttime, Time endtime) {
        int starthour = starttime.getHours();
        int startminute = starttime.getMinutes();
        int endhour = endtime.getHours();
        int endminute = endtime.getMinutes();
        int startmin = starthour * 60 + startminute;
        int endmin = endhour * 60 + endminute;

        // An end of 00:00 means midnight at the end of the day, so the order check is skipped and
        // endmin becomes 1440 below.
        if (endmin != 0) {
            if (startmin > endmin) {
                ToastUtils.show("开始时间不能大于结束时间");
                return null;
            }
        }

        DayPlan dayPlan = new DayPlan();
        if (endmin == 0) {
            endmin = 60 * 24;
        }


        // Example: 06:00-10:00 is startmin 360 and endmin 600, so it takes the middle branch; ist1
        // is 24, day0 keeps bits 24..31 set (06:00-08:00), and day1 is 255 (08:00-10:00).
        if (endmin <= 480) {//结束时间不超过8:00，第一时段
            dayPlan.day0 = getempvalue(startmin, endmin);
        } else if (endmin <= 960) {//结束时间不超过16:00
            if (startmin >= 480) {//开始时间不早于8:00，第二时段
                dayPlan.day1 = getempvalue(startmin - 480, endmin - 480);
            } else {//第一时段
                int ist1 = startmin / 15;
                int value1 = 0;
                for (int q = 0; q < ist1; q++) {//置0
                    int b = 1 << q;
                    value1 = value1 + b;
                }
                // -1 minus the low-bit mask equals its bitwise complement, leaving every slot from
                // the start slot up to 08:00 set.
                dayPlan.day0 = -1 - value1;
                dayPlan.day1 = getempvalue(0, endmin - 480);
            }
        } else {//结束时间超过16:00，第三时段
            if (startmin >= 960) {//开始时间不早于16:00
                dayPlan.day2 = getempvalue(startmin - 960, endmin - 960);
            } else if (startmin >= 480) {
                dayPlan.day2 = getempvalue(0, endmin - 960);
                int ist2 = (startmin - 480) / 15;
                int value2 = 0;
                for (int q = 0; q < ist2; q++) {//置0
                    int b = 1 << q;
                    value2 = value2 + b;
                }
                dayPlan.day1 = -1 - value2;
            } else {
                dayPlan.day2 = getempvalue(0, endmin - 960);
                dayPlan.day1 = -1;//第二时段全部置1
                int value2 = 0;
                int ist2 = startmin / 15;
                for (int q = 0; q < ist2; q++) {//置0
                    int b = 1 << q;
                    value2 = value2 + b;
                }
                dayPlan.day0 = -1 - value2;//第一时段置0
            }
        }

        return dayPlan;
    }


    /**
     * True when any of the 21 schedule words in sdcardBean is nonzero.
     */
    private boolean checkHslweek() {
        return sdcardBean.getSchedule_mon_0() != 0 || sdcardBean.getSchedule_mon_1() != 0 || sdcardBean.getSchedule_mon_2() != 0 ||
                sdcardBean.getSchedule_Tue_0() != 0 || sdcardBean.getSchedule_Tue_1() != 0 || sdcardBean.getSchedule_Tue_2() != 0 ||
                sdcardBean.getSchedule_Wed_0() != 0 || sdcardBean.getSchedule_Wed_1() != 0 || sdcardBean.getSchedule_Wed_2() != 0 ||
                sdcardBean.getSchedule_Thu_0() != 0 || sdcardBean.getSchedule_Thu_1() != 0 || sdcardBean.getSchedule_Thu_2() != 0 ||
                sdcardBean.getSchedule_Fri_0() != 0 || sdcardBean.getSchedule_Fri_1() != 0 || sdcardBean.getSchedule_Fri_2() != 0 ||
                sdcardBean.getSchedule_Sat_0() != 0 || sdcardBean.getSchedule_Sat_1() != 0 || sdcardBean.getSchedule_Sat_2() != 0 ||
                sdcardBean.getSchedule_sun_0() != 0 || sdcardBean.getSchedule_sun_1() != 0 || sdcardBean.getSchedule_sun_2() != 0;
    }

    /**
     * Sends command 8226 with the record flags. When scheduling is off, it sends all 21 schedule
     * words as zero. Otherwise it re-encodes every segment in datas, writes the words into
     * sdcardBean and sends those. Success is observed in callBack_setParam.
     */
    private void setHSL() {
        JSONObject object = new JSONObject();
        try {
            object.put("record_cover", sdcardBean.getRecord_cover());
            object.put("record_audio", sdcardBean.getRecord_audio());
            object.put("time_schedule_enable", sdcardBean.getTime_schedule_enable());
            object.put("record_stream", 0);

            if (sdcardBean.getTime_schedule_enable() == 0) {
                object.put("schedule_sun_0", 0);
                object.put("schedule_sun_1", 0);
                object.put("schedule_sun_2", 0);
                object.put("schedule_mon_0", 0);
                object.put("schedule_mon_1", 0);
                object.put("schedule_mon_2", 0);
                object.put("schedule_tue_0", 0);
                object.put("schedule_tue_1", 0);
                object.put("schedule_tue_2", 0);
                object.put("schedule_wed_0", 0);
                object.put("schedule_wed_1", 0);
                object.put("schedule_wed_2", 0);
                object.put("schedule_thu_0", 0);
                object.put("schedule_thu_1", 0);
                object.put("schedule_thu_2", 0);
                object.put("schedule_fri_0", 0);
                object.put("schedule_fri_1", 0);
                object.put("schedule_fri_2", 0);
                object.put("schedule_sat_0", 0);
                object.put("schedule_sat_1", 0);
                object.put("schedule_sat_2", 0);
                NativeCaller.SetParam(device.getUserId(), 8226, object.toString());
                return;
            }

            // Scheduling on with no decoded week (no reply yet) stops here, since there are no
            // segments to encode.
            if (null == datas || datas.isEmpty()) {
                ToastUtils.show("数据为空，无法保存");
                return;
            }
            // Index j selects the day in the switch below, Sunday at 0, as set by initdate;
            // indexes past 6 are encoded but not stored.
            for (int j = 0; j < datas.size(); j++) {
                dayPlan2.day0 = 0;
                dayPlan2.day1 = 0;
                dayPlan2.day2 = 0;
                for (DeviceAlarmNotice notice : datas.get(j).getDeviceAlarmNotices()) {
                    dayPlan1 = getHslTimeplan(notice.getStartTime(), notice.getEndTime());
                    // One invalid segment aborts the whole save, and nothing is sent; days already
                    // processed have been written into sdcardBean by then.
                    if (dayPlan1 == null) {
                        return;
                    }
                    // Words are merged by addition, which matches a bitwise union only while a
                    // day's segments cover disjoint 15-minute slots.
                    dayPlan2.day0 = dayPlan2.day0 + dayPlan1.day0;
                    dayPlan2.day1 = dayPlan2.day1 + dayPlan1.day1;
                    dayPlan2.day2 = dayPlan2.day2 + dayPlan1.day2;
                }

                switch (j) {
                    case 0:
                        sdcardBean.setSchedule_sun_0(dayPlan2.day0);
                        sdcardBean.setSchedule_sun_1(dayPlan2.day1);
                        sdcardBean.setSchedule_sun_2(dayPlan2.day2);
                        break;
                    case 1:
                        sdcardBean.setSchedule_mon_0(dayPlan2.day0);
                        sdcardBean.setSchedule_mon_1(dayPlan2.day1);
                        sdcardBean.setSchedule_mon_2(dayPlan2.day2);
                        break;
                    case 2:
                        sdcardBean.setSchedule_Tue_0(dayPlan2.day0);
                        sdcardBean.setSchedule_Tue_1(dayPlan2.day1);
                        sdcardBean.setSchedule_Tue_2(dayPlan2.day2);
                        break;
                    case 3:
                        sdcardBean.setSchedule_Wed_0(dayPlan2.day0);
                        sdcardBean.setSchedule_Wed_1(dayPlan2.day1);
                        sdcardBean.setSchedule_Wed_2(dayPlan2.day2);
                        break;
                    case 4:
                        sdcardBean.setSchedule_Thu_0(dayPlan2.day0);
                        sdcardBean.setSchedule_Thu_1(dayPlan2.day1);
                        sdcardBean.setSchedule_Thu_2(dayPlan2.day2);
                        break;
                    case 5:
                        sdcardBean.setSchedule_Fri_0(dayPlan2.day0);
                        sdcardBean.setSchedule_Fri_1(dayPlan2.day1);
                        sdcardBean.setSchedule_Fri_2(dayPlan2.day2);
                        break;
                    case 6:
                        sdcardBean.setSchedule_Sat_0(dayPlan2.day0);
                        sdcardBean.setSchedule_Sat_1(dayPlan2.day1);
                        sdcardBean.setSchedule_Sat_2(dayPlan2.day2);
                        break;
                }

            }

            // JSON keys are all lower case even where the bean getters capitalise the day name.
            object.put("schedule_sun_0", sdcardBean.getSchedule_sun_0());
            object.put("schedule_sun_1", sdcardBean.getSchedule_sun_1());
            object.put("schedule_sun_2", sdcardBean.getSchedule_sun_2());
            object.put("schedule_mon_0", sdcardBean.getSchedule_mon_0());
            object.put("schedule_mon_1", sdcardBean.getSchedule_mon_1());
            object.put("schedule_mon_2", sdcardBean.getSchedule_mon_2());
            object.put("schedule_tue_0", sdcardBean.getSchedule_Tue_0());
            object.put("schedule_tue_1", sdcardBean.getSchedule_Tue_1());
            object.put("schedule_tue_2", sdcardBean.getSchedule_Tue_2());
            object.put("schedule_wed_0", sdcardBean.getSchedule_Wed_0());
            object.put("schedule_wed_1", sdcardBean.getSchedule_Wed_1());
            object.put("schedule_wed_2", sdcardBean.getSchedule_Wed_2());
            object.put("schedule_thu_0", sdcardBean.getSchedule_Thu_0());
            object.put("schedule_thu_1", sdcardBean.getSchedule_Thu_1());
            object.put("schedule_thu_2", sdcardBean.getSchedule_Thu_2());
            object.put("schedule_fri_0", sdcardBean.getSchedule_Fri_0());
            object.put("schedule_fri_1", sdcardBean.getSchedule_Fri_1());
            object.put("schedule_fri_2", sdcardBean.getSchedule_Fri_2());
            object.put("schedule_sat_0", sdcardBean.getSchedule_Sat_0());
            object.put("schedule_sat_1", sdcardBean.getSchedule_Sat_1());
            object.put("schedule_sat_2", sdcardBean.getSchedule_Sat_2());
            NativeCaller.SetParam(device.getUserId(), 8226, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 诺快SDK设置计划录像 设置计划录像
     */
    private void setWSDplan(int startend) {
        // Builds command 2017 with command 0x03 and the same packed plan value in record_plan1 to
        // record_plan5, with the plan enabled. It sends the result as parameter 10059.
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", 2017);
            object.put("command", 0x03);
            object.put("mark", device.getUserId());
            object.put("record_plan1", startend);
            object.put("record_plan2", startend);
            object.put("record_plan3", startend);
            object.put("record_plan5", startend);
            object.put("record_plan4", startend);
            object.put("record_plan_enable", 1);

            NativeCaller.SetParam(device.getUserId(), 10059, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 关闭摄像机TF卡的录像设置
     */
    private void setWSclose() {
        // Turns scheduled recording off in the bean, then sends 8226 with every schedule word set
        // to 0xffffffff (all bits) together with the audio, cover and fixed size, stream and time
        // values.
        sdcardBean.setTime_schedule_enable(0);
        JSONObject object = new JSONObject();
        if (sdcardBean.getTime_schedule_enable() == 0) {
            try {
                object.put("schedule_sun_0", 0xffffffff);
                object.put("schedule_sun_1", 0xffffffff);
                object.put("schedule_sun_2", 0xffffffff);
                object.put("schedule_mon_0", 0xffffffff);
                object.put("schedule_mon_1", 0xffffffff);
                object.put("schedule_mon_2", 0xffffffff);
                object.put("schedule_thu_0", 0xffffffff);
                object.put("schedule_thu_1", 0xffffffff);
                object.put("schedule_thu_2", 0xffffffff);
                object.put("schedule_wed_0", 0xffffffff);
                object.put("schedule_wed_1", 0xffffffff);
                object.put("schedule_wed_2", 0xffffffff);
                object.put("schedule_tue_0", 0xffffffff);
                object.put("schedule_tue_1", 0xffffffff);
                object.put("schedule_tue_2", 0xffffffff);
                object.put("schedule_fri_0", 0xffffffff);
                object.put("schedule_fri_1", 0xffffffff);
                object.put("schedule_fri_2", 0xffffffff);
                object.put("schedule_sat_0", 0xffffffff);
                object.put("schedule_sat_1", 0xffffffff);
                object.put("schedule_sat_2", 0xffffffff);

                object.put("record_audio", sdcardBean.getRecord_audio());
                object.put("record_cover", sdcardBean.getRecord_cover());
                object.put("record_size", 00);
                object.put("record_stream", 0);
                object.put("record_time", 15);
                object.put("time_schedule_enable", sdcardBean.getTime_schedule_enable());
                NativeCaller.SetParam(device.getUserId(), 8226, object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

    }

    @Override
    protected void onDestroy() {
        // Drops the pending timeout and format polls and unregisters the listener, so no message
        // or callback reaches the activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        BridgeService.removeSettingsListener(this);
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    //解析字符串
    public static String spitValue(String strSource, String strAim) {
        // Parses replies shaped like "var key=value;" entries. Example: "var cmd=2017;var type=3"
        // with "cmd=" yields "2017". It returns "-1" when no entry starts with the key. Keys are
        // passed with their "=", so the prefix test matches whole names.
        String[] arrayPlan = strSource.split(";");

        String record_planValue = "-1";
        for (int i = 0; i < arrayPlan.length; i++) {
            String charplan = arrayPlan[i].trim();

            if (charplan.startsWith("var ")) {
                charplan = charplan.substring(4, charplan.length());
            }

            if (charplan.startsWith(strAim)) {
                record_planValue = charplan.substring(charplan
                        .indexOf("=") + 1);
                break;
            }

        }
        return record_planValue;
    }

    /**
     * 诺块摄像机，根据16进制数，返回星期几
     *
     * @param lastSetWeek 16进制时间值
     * @return
     */
    private String getWeekPlan(int lastSetWeek) {
        // Appends one label per set bit from 24 (Sunday) to 30 (Saturday), each followed by a
        // space. Example: bits 25 and 27 set give "一 三 ", and no bits give an empty string.
        String week = "";

        for (int i = 24; i < 31; i++) {

            int b = (lastSetWeek >> i) & 1;
            if (b == 1) {
                if (i == 24) {
                    week = week + "日 ";
                    continue;
                } else if (i == 25) {
                    week = week + "一 ";
                    continue;
                } else if (i == 26) {
                    week = week + "二 ";
                    continue;
                } else if (i == 27) {
                    week = week + "三 ";
                    continue;
                } else if (i == 28) {
                    week = week + "四 ";
                    continue;
                } else if (i == 29) {
                    week = week + "五 ";
                    continue;
                } else if (i == 30) {
                    week = week + "六 ";
                    continue;
                }
            }
        }
        return week;
    }

    @Override
    public void recordFileList(long user, int obj, String paths, String date, int time) {

    }

    @Override
    public void recordFileList2(long userId, String param) {

    }

    /**
     * 录像计划
     */
    @Override
    public void callBack_getParam(long did, long command, String strResult) {
        // Runs on the native callback thread, so it only parses and hands results to the handler.
        // Replies with a non-positive did are ignored.
        if (isFinishing()) {
            return;
        }

        if (did > 0) {
            if (8225 == command) {
                // Replaces the whole bean, so check-box changes not yet saved are overwritten,
                // including by the status polls made while formatting.
                sdcardBean = JSONObject.parseObject(strResult, SdcardBean.class);
                handler.sendEmptyMessage(PARAMS);
            } else if (command == 10022) {
                String strKey1 = "cmd=";
                String strKey2 = "type=";

                // 判断CMD定时录像
                String cmd = spitValue(strResult, strKey1);
                // 定时录像计划
                String type = spitValue(strResult, strKey2);
                String strChannel = "command=";
                String strMask = "mask=";
                String strKey = "record_plan1=";
                // Only plan replies (cmd 2017, type 3) are used; other 10022 replies are ignored.
                if (cmd.equals("2017") && type.equals("3")) {
                    String command1 = spitValue(strResult, strChannel);
                    String mask = spitValue(strResult, strMask);

                    String record_planValue = spitValue(strResult, strKey);
                    // A reply without record_plan1 parses "-1", which the WSDK case shows as no
                    // plan.
                    record_plan = Integer.parseInt(record_planValue);

                    Message msg = handler.obtainMessage();
                    msg.arg1 = record_plan;
                    msg.what = WSDK;
                    handler.sendMessage(msg);
                }
            }

        }
    }

    /**
     * 设置TF卡后回调
     */
    @Override
    public void callBack_setParam(long did, long command, int result) {
        if (isFinishing()) {
            return;
        }
        // Only a successful 8226 reply for this activity's device closes the screen; failures
        // leave it open with no message.
        if (did == device.getUserId()) {
            // TF 卡设置成功后关闭页面
            if (8226 == command && result == 1) {
                this.finish();
            }
        }

    }


    /**
     * Continues decoding into word 2 (16:00-24:00) from whatever state findstart0 and findstart1
     * left. It either closes an open segment, starts and ends the second segment, or starts the
     * first one here. Each boundary found in this word uses hour offset 16. It does nothing when
     * word 2 is empty or the second segment is already closed.
     */
    private void findstart2(int date0, int date1, int date2) {
        if (date2 == 0) {
            return;
        }
        if (hasend1) {
            return;
        }
        // The first segment ran to the top of word 0 and word 1 is empty, so it ended at 08:00.
        if (hasstart0 && !hasend0 && date1 == 0) {
            dayEndtime0 = 32;
            hasend0 = true;
            after0hour = 0;
        }

        if (hasstart1) {
            // The second segment is already open, so the first clear bit of word 2 is its end; if
            // word 2 is all ones, none is found and getHsldate closes it at 24:00.
            for (int i = 0; i < 32; i++) {
                int j = 1;
                int k = (date2 >> i) & j;
                if (1 != k) {
                    dayEndtime1 = i;
                    hasend1 = true;
                    after1hour = 16;
                    break;
                }
            }

            int result = dayEndtime1 * 15;
            int result1 = result / 60;
            int result2 = result % 60;
            endtime1 = 16 + result1 + "时" + result2 + "分";
            return;
        } else if (hasend0) {//第二时段的开始
            // The first segment closed earlier, so the lowest set bit of word 2 starts the second
            // one, and the next clear bit above it ends it.
            for (int i = 0; i < 32; i++) {  //第二时段的开始
                int j = 1;
                int k = (date2 >> i) & j;
                if (1 == k) {
                    dayStarttime1 = i;
                    hasstart1 = true;
                    start1hour = 16;
                    break;
                }
            }
            if (hasstart1) {
                dayEndtime1 = dayStarttime1;
            } else {
                return;
            }


            for (int i = dayEndtime1 + 1; i < 32; i++) {  //第二时段的结束
                int j = 1;
                int k = (date2 >> i) & j;
                if (1 != k) {
                    dayEndtime1 = i;
                    hasend1 = true;
                    after1hour = 16;
                    break;
                }
            }

            int result = dayStarttime1 * 15;
            int result1 = result / 60;
            int result2 = result % 60;
            startime1 = 8 + result1 + "时" + result2 + "分";

            if (hasend1) {
                int result3 = dayEndtime1 * 15;
                int result4 = result3 / 60;
                int result5 = result3 % 60;
                endtime1 = 8 + result4 + "时" + result5 + "分";
            } else {
                return;
            }

            return;
        } else if (hasstart0) {
            // The first segment is still open from an earlier word, so the first clear bit here
            // closes it, and after2end0 then looks for a second segment above it.
            for (int i = 0; i < 32; i++) {// 第一时段的结束
                int j = 1;
                int k = (date2 >> i) & j;
                if (1 != k) {
                    dayEndtime0 = i;
                    hasend0 = true;
                    after0hour = 16;
                    break;
                }
            }

            int result = dayEndtime0 * 15;
            int result1 = result / 60;
            int result2 = result % 60;
            endtime0 = 16 + result1 + "时" + result2 + "分";
            if (hasend0) {
                after2end0(date2);
            }
            return;
        } else {
            // Nothing was found in words 0 and 1, so the first segment starts at the lowest set
            // bit of word 2. Example: word 2 = -1 finds start slot 0 (16:00) and no end.
            for (int i = 0; i < 32; i++) { // 第一时段的开始

                int j = 1;
                int k = (date2 >> i) & j;
                if (1 == k) {
                    dayStarttime0 = i;
                    hasstart0 = true;
                    start0hour = 16;
                    break;
                }
            }

            if (hasstart0) {
                for (int i = dayStarttime0 + 1; i < 32; i++) {
                    int j = 1;
                    int k = (date2 >> i) & j;
                    if (1 != k) {
                        dayEndtime0 = i;
                        hasend0 = true;
                        after0hour = 16;
                        break;
                    }
                }
            } else {
                return;
            }
            if (hasend0) {
                after2end0(date2);
            }
            return;

        }


    }

    /**
     * After the first segment ended at dayEndtime0 inside word 2, this looks above that slot for
     * another set bit to start the second segment, then for the next clear bit to end it. Example:
     * bits 0..3 and 8..11 give 16:00-17:00 and 18:00-19:00.
     */
    private void after2end0(int date2) {//第一时段截至，第二时段的开始
        if ((date2 >> dayEndtime0) != 0) {
            dayStarttime1 = dayEndtime0;
            for (int i = dayEndtime0 + 1; i < 32; i++) {
                int j = 1;// 00000000000000000000000000000001
                int k = (date2 >> i) & j;
                if (1 == k) {
                    dayStarttime1 = i;
                    hasstart1 = true;
                    start1hour = 16;
                    break;
                }
            }
            if (hasstart1) {
                dayEndtime1 = dayStarttime1;
            } else {
                return;
            }
            for (int i = dayEndtime1 + 1; i < 32; i++) {
                int j = 1;// 00000000000000000000000000000001
                int k = (date2 >> i) & j;
                if (1 != k) {
                    dayEndtime1 = i;
                    hasend1 = true;
                    after1hour = 16;
                    break;
                }
            }
            return;
        }
    }

    /**
     * Continues decoding into word 1 (08:00-16:00) after findstart0, using the same state-driven
     * choices as findstart2 with hour offset 8. A word 1 of all ones with an empty word 2 closes
     * an open segment at slot 32, which is 16:00. Example: word 0 bits 24..31 and word 1 = 255
     * close the first segment at slot 8, giving 06:00-10:00.
     */
    private void findstart1(int date0, int date1, int date2) {
        if (date1 == 0) {
            return;
        }
        if (hasend1) {
            return;
        }

        if (hasstart1) {
            if (-1 == date1 && date2 == 0) {
                dayEndtime1 = 32;
                hasend1 = true;
                after1hour = 8;

            } else {
                for (int i = 0; i < 32; i++) {
                    int j = 1;
                    int k = (date1 >> i) & j;
                    if (1 != k) {
                        dayEndtime1 = i;
                        hasend1 = true;
                        after1hour = 8;
                        break;
                    }
                }
            }


            int result = dayEndtime1 * 15;
            int result1 = result / 60;
            int result2 = result % 60;
            endtime1 = 8 + result1 + "时" + result2 + "分";
            return;
        } else if (hasend0) {//第二时段的开始
            for (int i = 0; i < 32; i++) {  //第二时段的开始
                int j = 1;
                int k = (date1 >> i) & j;
                if (1 == k) {
                    dayStarttime1 = i;
                    hasstart1 = true;
                    start1hour = 8;
                    break;
                }
            }
            if (hasstart1) {
                dayEndtime1 = dayStarttime1;
            } else {
                return;
            }

            // A second segment that fills word 1 with nothing after it ends at slot 32 (16:00);
            // otherwise its end is the next clear bit, or it stays open for findstart2.
            if (-1 == date1 && date2 == 0) {
                dayEndtime1 = 32;
                hasend1 = true;
                after1hour = 8;

            } else {
                for (int i = dayEndtime1 + 1; i < 32; i++) {  //第二时段的结束
                    int j = 1;
                    int k = (date1 >> i) & j;
                    if (1 != k) {
                        dayEndtime1 = i;
                        hasend1 = true;
                        after1hour = 8;
                        break;
                    }
                }
            }

            return;
        } else if (hasstart0) {
            // An open first segment that fills word 1 with nothing after it ends at 16:00, and no
            // second segment can follow.
            if (-1 == date1 && date2 == 0) {
                dayEndtime0 = 32;
                hasend0 = true;
                after0hour = 8;
                return;
            }

            for (int i = 0; i < 32; i++) {// 第一时段的结束
                int j = 1;
                int k = (date1 >> i) & j;
                if (1 != k) {
                    dayEndtime0 = i;
                    hasend0 = true;
                    after0hour = 8;
                    break;
                }
            }

            int result = dayEndtime0 * 15;
            int result1 = result / 60;
            int result2 = result % 60;
            endtime0 = 8 + result1 + "时" + result2 + "分";
            if (hasend0) {
                afterend0(date1, date2);
            }
            return;
        } else {
            for (int i = 0; i < 32; i++) { // 第一时段的开始

                int j = 1;
                int k = (date1 >> i) & j;
                if (1 == k) {
                    dayStarttime0 = i;
                    hasstart0 = true;
                    start0hour = 8;
                    break;
                }
            }

            if (hasstart0) {
                for (int i = dayStarttime0 + 1; i < 32; i++) {
                    int j = 1;
                    int k = (date1 >> i) & j;
                    if (1 != k) {
                        dayEndtime0 = i;
                        hasend0 = true;
                        after0hour = 8;
                        break;
                    }

                }
            } else {
                return;
            }
            if (hasend0) {
                afterend0(date1, date2);
            }
            return;

        }


    }

    /**
     * Searches word 1 above the first segment's end for a second segment's start and end. When no
     * clear bit follows and word 2 is empty, it closes the segment at slot 32 (16:00); otherwise
     * the segment is left open for findstart2.
     */
    private void afterend0(int date1, int date2) {
        if ((date1 >> dayEndtime0) != 0) {
            dayStarttime1 = dayEndtime0;
            for (int i = dayEndtime0 + 1; i < 32; i++) {
                int j = 1;// 00000000000000000000000000000001
                int k = (date1 >> i) & j;
                if (1 == k) {
                    dayStarttime1 = i;
                    hasstart1 = true;
                    start1hour = 8;
                    break;
                }
            }

            if (hasstart1) {
                dayEndtime1 = dayStarttime1;
            } else {
                return;
            }

            if (-1 == date1 && date2 == 0) {
                dayEndtime1 = 32;
                hasend1 = true;
                after1hour = 8;
            } else {
                for (int i = dayStarttime1 + 1; i < 32; i++) {
                    int j = 1;// 00000000000000000000000000000001
                    int k = (date1 >> i) & j;
                    if (1 != k) {
                        dayEndtime1 = i;
                        hasend1 = true;
                        after1hour = 8;
                        break;
                    }
                }

                if (date2 == 0) {
                    if (!hasend1) {
                        hasend1 = true;
                        dayEndtime1 = 32;
                        after1hour = 8;
                    }

                }


            }


            return;
        }
    }

    /**
     * Starts decoding a day from word 0 (00:00-08:00). It finds the first segment's start and
     * exclusive end, then a possible second segment in the same word. A segment reaching the top
     * of the word stays open unless words 1 and 2 are empty, in which case it ends at slot 32
     * (08:00).
     */
    private void findstart0(int date0, int date1, int date2) {
        if (date0 == 0) {
            return;
        }

        // A full word starts the first segment at 00:00 and leaves its end for the later words to
        // find.
        if (-1 == date0) {
            dayStarttime0 = 0; // 正点对齐
            hasstart0 = true;
            start0hour = 0;
            return;
        }

        // Example: word 0 = 0xFF00 gives start slot 8 (02:00), and the scan below finds end slot
        // 16 (04:00).
        for (int i = 0; i < 32; i++) {
            int j = 1;// 00000000000000000000000000000001
            int k = (date0 >> i) & j;
            if (1 == k) {
                dayStarttime0 = i;
                hasstart0 = true;
                start0hour = 0;

                break;
            }
        }
        if (hasstart0) {
            dayEndtime0 = dayStarttime0;
        } else {
            return;
        }

        for (int i = dayEndtime0 + 1; i < 32; i++) {
            int j = 1;// 00000000000000000000000000000001
            int k = (date0 >> i) & j;
            if (1 != k) {
                dayEndtime0 = i;
                hasend0 = true;
                after0hour = 0;

                break;
            }
        }

        if (date1 == 0 && date2 == 0) {
            if (!hasend0) {
                hasend0 = true;
                dayEndtime0 = 32;
                after0hour = 0;
            }

        }

        if (!hasend0) {
            return;
        }


        // Bits above the first end mean a second run in the same word. Example: 0x00F0000F gives
        // 00:00-01:00 and then slots 16..19, which is 04:00-05:00.
        if ((date0 >> dayEndtime0) != 0) {
            for (int i = dayEndtime0 + 1; i < 32; i++) {
                int j = 1;// 00000000000000000000000000000001
                int k = (date0 >> i) & j;
                if (1 == k) {
                    dayStarttime1 = i;
                    hasstart1 = true;
                    start1hour = 0;
                    break;
                }
            }

            if (!hasstart1) {
                return;
            }

            for (int i = dayStarttime1 + 1; i < 32; i++) {
                int j = 1;// 00000000000000000000000000000001
                int k = (date0 >> i) & j;
                if (1 != k) {
                    dayEndtime1 = i;
                    hasend1 = true;
                    after1hour = 0;
                    break;
                }
            }

            if (date1 == 0 && date2 == 0) {
                if (!hasend1) {
                    hasend1 = true;
                    dayEndtime1 = 32;
                    after1hour = 0;
                }

            }


            return;
        }


    }


    /**
     * Returns null for an empty day. Otherwise it returns one or two notices, since the finders
     * track at most two segments and ignore any later run of bits. Each boundary time is slot
     * times 15 minutes plus its word's hour offset.
     */
    private List<DeviceAlarmNotice> getHsldate(int date0, int date1, int date2) {
        if (date0 == 0 && date1 == 0 && date2 == 0) {//空事件
            return null;
        }
        // The three finders must run in this order, because each one reads the flags and slots
        // that the previous one left.
        findstart0(date0, date1, date2);
        findstart1(date0, date1, date2);
        findstart2(date0, date1, date2);

        int result = 0;
        int result1 = 0;
        int result2 = 0;
        int result3 = 0;
        int result4 = 0;
        int result5 = 0;

        // Example: start slot 6 found in word 1 is 90 minutes, which is 1 hour 30 plus 8 hours,
        // giving 09:30.
        result = dayStarttime0 * 15;
        result1 = result / 60;
        result2 = result % 60;
        result1 = result1 + start0hour;

        // 只找到开始、未找到结束时，按整点确定结束小时
        if (hasstart0 && !hasend0) {
            if (date1 == 0 && date2 == 0) {
                result4 = 8;
            } else if (-1 == date1 && date2 == 0) {
                result4 = 16;
            } else if (-1 == date2) {
                result4 = 24;
            } else if (date0 == 0 && date2 == 0) {
                result4 = 16;
            } else {
                result4 = 0;
            }

        } else {
            result3 = dayEndtime0 * 15;
            result4 = result3 / 60;
            result5 = result3 % 60;
            result4 = result4 + after0hour;
        }

        List<DeviceAlarmNotice> listDeviceAlarmNotice = new ArrayList<>();
        DeviceAlarmNotice alarmNotice = new DeviceAlarmNotice();
        // Time normalises hour 24 to 00:00 of the next day, so getHours() returns 0, which
        // getHslTimeplan reads back as a midnight end (1440).
        alarmNotice.setStartTime(new Time(result1, result2, 0));
        alarmNotice.setEndTime(new Time(result4, result5, 0));
        listDeviceAlarmNotice.add(alarmNotice);
        // Without a second segment start (hasstart1 false), only the first notice is returned.
        if (!hasstart1) {
            // The decoder fields are shared across the seven per-day calls, so they are cleared
            // before returning; otherwise the next day would continue this day's segments.
            hasstart0 = false;
            hasstart1 = false;
            hasend0 = false;
            hasend1 = false;

            dayStarttime0 = inidate;
            dayEndtime0 = inidate;
            dayStarttime1 = inidate;
            dayEndtime1 = inidate;
            return listDeviceAlarmNotice;
        }
        result1 = 0;
        result2 = 0;
        result3 = 0;
        result4 = 0;
        result5 = 0;

        result = dayStarttime1 * 15;
        result1 = result / 60;
        result2 = result % 60;
        result1 = result1 + start1hour;
        if (hasstart1 && !hasend1) {
            if (date1 == 0 && date2 == 0) {
                result4 = 8;
            } else if (-1 == date1 && date2 == 0) {
                result4 = 16;
            } else if (-1 == date2) {
                result4 = 24;
            } else {
                result4 = 0;
            }
        } else {
            result3 = dayEndtime1 * 15;
            result4 = result3 / 60;
            result5 = result3 % 60;
            result4 = result4 + after1hour;
        }


        StringBuffer sbuffer = new StringBuffer();
        sbuffer.append("时段二:");
        if (result1 <= 9) {
            sbuffer.append("0");
        }
        sbuffer.append(result1);
        sbuffer.append(":");
        if (result2 <= 9) {
            sbuffer.append("0");
        }
        sbuffer.append(result2);
        sbuffer.append("--");
        if (result4 <= 9) {
            sbuffer.append("0");
        }
        sbuffer.append(result4);
        sbuffer.append(":");
        if (result5 <= 9) {
            sbuffer.append("0");
        }
        sbuffer.append(result5);

        DeviceAlarmNotice alarmNotice1 = new DeviceAlarmNotice();
        alarmNotice1.setStartTime(new Time(result1, result2, 0));
        alarmNotice1.setEndTime(new Time(result4, result5, 0));
        listDeviceAlarmNotice.add(alarmNotice1);

        // Same reset as the one-notice path, done after the second notice is built.
        hasstart0 = false;
        hasstart1 = false;
        hasend0 = false;
        hasend1 = false;

        dayStarttime0 = inidate;
        dayEndtime0 = inidate;
        dayStarttime1 = inidate;
        dayEndtime1 = inidate;

        return listDeviceAlarmNotice;
    }

    /**
     * Queries the VST plan as command 2017 with command 11 and type 3, using GetParamEx code
     * 10060. callBack_getParam picks up replies that carry cmd 2017 and type 3 under command
     * 10022.
     */
    private void getVSTRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", 2017);
            object.put("command", 11);
            object.put("mark", device.getUserId());
            object.put("type", 3);
            NativeCaller.GetParamEx(device.getUserId(), 10060, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves a VST camera in two steps. First it sends the packed plan as 10059, with its enable
     * flag following time_schedule_enable. Then it sends 8226 with every schedule word set to 0
     * when scheduling is off, or to -1 (all slots) when on. The fine schedule therefore lives only
     * in the packed plan.
     */
    private void setSDWSDtf(int setWeekdate) {
        if (sdcardBean.getTime_schedule_enable() == 0) {//定时录像无效//关闭定时录像
            try {
                JSONObject object = new JSONObject();
                object.put("cmd", 2017);
                object.put("command", 3);
                object.put("mark", device.getUserId());
                object.put("record_plan1", setWeekdate);
                object.put("record_plan_enable", 0);//关闭定时录像计划
                NativeCaller.SetParam(device.getUserId(), 10059, object.toString());
                // Blocks the calling thread for 10 ms between the two commands.
                Thread.sleep(10);
                JSONObject object1 = new JSONObject();

                object1.put("record_audio", sdcardBean.getRecord_audio());
                object1.put("record_cover", sdcardBean.getRecord_cover());
                object1.put("record_size", 0);
                object1.put("record_stream", 0);
                object1.put("record_time", 15);
                object1.put("schedule_sun_0", 00);
                object1.put("schedule_sun_1", 00);
                object1.put("schedule_sun_2", 00);
                object1.put("schedule_mon_0", 00);
                object1.put("schedule_mon_1", 00);
                object1.put("schedule_mon_2", 00);
                object1.put("schedule_thu_0", 00);
                object1.put("schedule_thu_1", 00);
                object1.put("schedule_thu_2", 00);
                object1.put("schedule_wed_0", 00);
                object1.put("schedule_wed_1", 00);
                object1.put("schedule_wed_2", 00);
                object1.put("schedule_tue_0", 00);
                object1.put("schedule_tue_1", 00);
                object1.put("schedule_tue_2", 00);
                object1.put("schedule_fri_0", 00);
                object1.put("schedule_fri_1", 00);
                object1.put("schedule_fri_2", 00);
                object1.put("schedule_sat_0", 00);
                object1.put("schedule_sat_1", 00);
                object1.put("schedule_sat_2", 00);

                object1.put("audio_enable", sdcardBean.getRecord_audio());
                object1.put("sdcard_status", sdcardBean.getSdcard_status());
                object1.put("time_schedule_enable", sdcardBean.getTime_schedule_enable());

                NativeCaller.SetParam(device.getUserId(), 8226, object1.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } else {//定时录像有效//打开定时录像
            try {

                JSONObject object = new JSONObject();
                object.put("cmd", 2017);
                object.put("command", 3);
                object.put("mark", device.getUserId());
                object.put("record_plan1", setWeekdate);
                object.put("record_plan_enable", 1);//打开录像计划
                NativeCaller.SetParam(device.getUserId(), 10059, object.toString());
                Thread.sleep(10);


                JSONObject object1 = new JSONObject();
                object1.put("record_audio", sdcardBean.getRecord_audio());
                object1.put("record_cover", sdcardBean.getRecord_cover());
                object1.put("record_size", 0);
                object1.put("record_stream", 0);
                object1.put("record_time", 15);
                object1.put("schedule_sun_0", -1);
                object1.put("schedule_sun_1", -1);
                object1.put("schedule_sun_2", -1);
                object1.put("schedule_mon_0", -1);
                object1.put("schedule_mon_1", -1);
                object1.put("schedule_mon_2", -1);
                object1.put("schedule_thu_0", -1);
                object1.put("schedule_thu_1", -1);
                object1.put("schedule_thu_2", -1);
                object1.put("schedule_wed_0", -1);
                object1.put("schedule_wed_1", -1);
                object1.put("schedule_wed_2", -1);
                object1.put("schedule_tue_0", -1);
                object1.put("schedule_tue_1", -1);
                object1.put("schedule_tue_2", -1);
                object1.put("schedule_fri_0", -1);
                object1.put("schedule_fri_1", -1);
                object1.put("schedule_fri_2", -1);
                object1.put("schedule_sat_0", -1);
                object1.put("schedule_sat_1", -1);
                object1.put("schedule_sat_2", -1);

                object1.put("audio_enable", sdcardBean.getRecord_audio());
                object1.put("sdcard_status", sdcardBean.getSdcard_status());
                object1.put("time_schedule_enable", sdcardBean.getTime_schedule_enable());
                NativeCaller.SetParam(device.getUserId(), 8226, object1.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Result 200 carries a new packed VST plan, and result 300 carries an edited week list. Either
     * result only updates local state, and nothing reaches the camera until the save dialog is
     * confirmed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (100 == requestCode) {
            if (200 == resultCode) {
                // Redraws through the WSDK case, so the labels decode the new plan the same way as
                // a camera reply.
                record_plan = data.getIntExtra("weekvalue", 0);
                Message msg = handler.obtainMessage();
                msg.arg1 = record_plan;
                msg.what = WSDK;
                handler.sendMessage(msg);
            } else if (300 == resultCode) {
                // Replaces the decoded week; a later 8225 reply would rebuild it from the camera's
                // words again.
                datas = (List<DeviceAlarmNoticeDay>) data.getSerializableExtra("playBeanlist");
            }
        }
    }

    /**
     * Packs a time range as (end - 1) << 12 plus start, with a 00:00 end stored as 1439. Example:
     * 08:00-17:30 gives 1049 * 4096 + 480 = 4297184, which the WSDK case unpacks back to
     * 08:00-17:30.
     */
    private int getWsdkTimedate(int start_h, int start_m, int end_h, int end_m) {
        int start = start_h * 60 + start_m;
        int end = end_h * 60 + end_m;
        if (end == 0) {
            end = 1439;
        } else {
            end = end - 1;
        }
        int result = (end << 12) + start;

        return result;
    }

    /**
     * Three schedule words covering 00:00-08:00, 08:00-16:00 and 16:00-24:00; a new instance
     * starts with all three at 0.
     */
    private class DayPlan {
        int day0;
        int day1;
        int day2;
    }
}
