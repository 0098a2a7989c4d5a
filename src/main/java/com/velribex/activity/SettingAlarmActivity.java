/*
 * Loads one camera's motion-alarm settings, shows them, lets the user edit them and writes them
 * back. onCreate picks one of three paths from the camera ID prefix and sends a parameter request
 * on a worker thread. Replies come back through the SettingsListener callbacks, which post
 * messages to mHandler, so views are changed only on its thread. One path decodes three 32-bit
 * slot words per weekday into at most two time periods (datas) and encodes them back on save. The
 * VSTA/VSTB path uses one packed push-plan integer (record_plan) instead. Saving is refused until
 * a settings reply has been shown, which sets successFlag.
 */
package com.velribex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.bean.DeviceAlarmNotice;
import com.privovel.wsn.smarthome.bean.DeviceAlarmNoticeDay;
import com.privovel.wsn.smarthome.bean.DeviceLinkageTime;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.ui.ToolBarBaseActivity;
import com.privovel.wsn.smarthome.view.expandabletextview.ExpandableTextView;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.bean.AlermBean;
import com.velribex.bean.WsnCameraBean;
import com.velribex.interfaces.SettingsListener;
import com.velribex.service.BridgeService;
import com.velribex.util.ContentCommon;

import hsl.p2pipcam.nativecaller.DeviceSDK;
import hsl.p2pipcam.nativecaller.NativeCaller;

import java.io.Serializable;
import java.sql.Time;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Registered with BridgeService in onCreate and removed in onDestroy, so only a live instance
 * receives parameter callbacks. Each callback first drops replies whose user id is not this
 * camera's.
 */
public class SettingAlarmActivity extends ToolBarBaseActivity implements View.OnClickListener, SettingsListener {
    /**
     * Camera passed in the device extra. Its user id addresses every request and is compared
     * against every callback.
     */
    private WsnCameraBean device;
    private String strDID;
    private String cameraName;
    /**
     * Working copy of the settings. getAlarmBean replaces it when the 8216 reply parses, the
     * toggles and dialogs edit it, and setAlarm reads it to build the 8215 payload.
     */
    private AlermBean alermBean;
    /** The camera's 8216 reply as read, whose defense plans 2..21 alermBean does not hold. */
    private JSONObject alarmJson;
    /**
     * Milliseconds before runnable hides the loading dialog when no reply has set successFlag.
     */
    private final int TIMEOUT = 3000;
    /**
     * Set on the handler thread by messages 0, 1, 3 and 4. setAlarm refuses to send while it is
     * false, so a timeout without a reply leaves saving blocked.
     */
    private boolean successFlag = false;
    /**
     * Labels for the sensitivity dialog; list index + 1 is the sensitivity that gets stored.
     */
    private List<String> mAlarmSensitive = new ArrayList<String>();
    private final int RECODE = 30;
    private final int RECODE2 = 40;
    /**
     * Message code for a packed push-plan value carried in arg1. Both the 10022 reply and the
     * editor result in onActivityResult post it.
     */
    private final int WSDK = 50;
    private TextView tvWstime = null;
    private TextView tvWsweek = null;
    /**
     * Slot indexes (0..32, 15 minutes each) within one 8-hour block for the start and end of
     * period 1 (…0) and period 2 (…1). The find* scans fill them, and getHsldate resets them to
     * inidate after every day.
     */
    int inidate = 0, dayStarttime0 = 0, dayEndtime0 = 0, dayStarttime1 = 0, dayEndtime1 = 0;
    /**
     * Created on the activity's thread when the activity is constructed, so messages posted from
     * the callbacks are handled there. Every case that completes a request also hides the loading
     * dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages still queued after finish() are dropped, so a closing screen's views are
            // not updated.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    successFlag = true;
                    DialogView.loadingHide();
                    ToastUtils.show("报警设置失败");
                    break;
                case 1:
                    successFlag = true;
                    DialogView.loadingHide();
                    ToastUtils.show("报警设置成功");
                    finish();
                    break;
                case 3:
                    //获取参数回调
                    successFlag = true;
                    DialogView.loadingHide();
                    // Selected and checked are kept equal, because onClick toggles from
                    // isSelected.
                    if (alermBean.getMotion_armed() == 1) {
                        cbxMotionAlerm.setSelected(true);
                        cbxMotionAlerm.setChecked(true);
                    } else {
                        cbxMotionAlerm.setSelected(false);
                        cbxMotionAlerm.setChecked(false);
                    }
                    // A sensitivity of 0 is displayed as 1, the lowest value the sensitivity
                    // dialog can store.
                    if (alermBean.getMotion_sensitivity() != 0) {
                        tvSensitivity.setText(String.valueOf(alermBean.getMotion_sensitivity()));
                    } else {
                        tvSensitivity.setText("1");
                    }
                    // Preset 0 means none and shows the same 无 label as index 0 of the preset
                    // dialog.
                    if (alermBean.getAlermpresetsit() != 0) {
                        tvPreset.setText(String.valueOf(alermBean.getAlermpresetsit()));
                    } else {
                        tvPreset.setText("无");
                    }
                    if (alermBean.getRecord() == 1) {
                        cbxSdRecode.setSelected(true);
                        cbxSdRecode.setChecked(true);
                    } else {
                        cbxSdRecode.setSelected(false);
                        cbxSdRecode.setChecked(false);
                    }
                    // Only this path decodes the schedule words into datas. Until this runs, datas
                    // is null, and both the schedule editor and the save refuse to proceed.
                    if (isHSLCamera) {
                        checkHslweek();
                        paraseHsldate();
                    }
                    break;
                case 4:
                    //设置参数回调
                    successFlag = true;
                    DialogView.loadingHide();
                    ToastUtils.show("报警设置成功");
                    finish();
                    break;
                case RECODE:
                    StringBuffer sb11 = new StringBuffer();
                    if (isHSLCamera) {
                        sb11.append("时段一：");
                    } else {
                        sb11.append("时段：");//微视达
                    }
                    int start2hour = 0, start2minute = 0, end2hour = 0, end2minute = 0;
                    // Entry 0 comes from the seed list built in onCreate.
                    DeviceLinkageTime deviceAlarmNotice = deviceAlarmNotices.get(0);
                    start2hour = deviceAlarmNotice.getStartTime().getHours();
                    start2minute = deviceAlarmNotice.getStartTime().getMinutes();
                    end2hour = deviceAlarmNotice.getEndTime().getHours();
                    end2minute = deviceAlarmNotice.getEndTime().getMinutes();
                    // Each number below 10 gets a leading zero, so 8 hours 5 minutes is written
                    // 08:05.
                    if (start2hour <= 9) {
                        sb11.append("0");
                    }
                    sb11.append(start2hour);
                    sb11.append(":");
                    if (start2minute <= 9) {
                        sb11.append("0");
                    }
                    sb11.append(start2minute);
                    sb11.append(" -- ");
                    if (end2hour <= 9) {
                        sb11.append("0");
                    }
                    sb11.append(end2hour);
                    sb11.append(":");
                    if (end2minute <= 9) {
                        sb11.append("0");
                    }
                    sb11.append(end2minute);
                    break;
                case RECODE2:
                    StringBuffer sb2 = new StringBuffer();
                    sb2.append("时段二：");
                    int start1hour = 0, start1minute = 0, end1hour = 0, end1minute = 0;
                    DeviceLinkageTime cloudAlarmNotice2 = deviceAlarmNotices.get(1);
                    start1hour = cloudAlarmNotice2.getStartTime().getHours();
                    start1minute = cloudAlarmNotice2.getStartTime().getMinutes();
                    end1hour = cloudAlarmNotice2.getEndTime().getHours();
                    end1minute = cloudAlarmNotice2.getEndTime().getMinutes();
                    if (start1hour <= 9) {
                        sb2.append("0");
                    }
                    sb2.append(start1hour);
                    sb2.append(":");
                    if (start1minute <= 9) {
                        sb2.append("0");
                    }
                    sb2.append(start1minute);
                    sb2.append(" -- ");
                    if (end1hour <= 9) {
                        sb2.append("0");
                    }
                    sb2.append(end1hour);
                    sb2.append(":");
                    if (end1minute <= 9) {
                        sb2.append("0");
                    }
                    sb2.append(end1minute);
                    break;
                case WSDK:
                    int value = msg.arg1;
                    // A value of -1 falls back to the no-plan label; spitValue also returns -1
                    // when the key is absent. record_plan is zeroed, so the next save sends 0.
                    if (-1 == value) {
                        tvWstime.setText("计划报警");
                        tvWsweek.setText("");
                        record_plan = 0;
                        return;
                    }
                    // Bits 0..10 hold the start and bits 12..22 the end, each in minutes since
                    // midnight. For example, arg1 = (1 << 25) | (1019 << 12) | 480 gives start
                    // 480, end 1019 + 1 = 1020 and weekday 一. The label becomes 时段：08:00 -- 17:00.
                    int starttime = value & 2047;
                    int endtime = (value >> 12) & 2047;
                    if (endtime != 0) {//0特殊值
                        endtime += 1;//值偏小，加上1
                    }
                    // An all-zero window is treated like -1: no plan label and record_plan 0.
                    if (0 == starttime && 0 == endtime) {
                        tvWstime.setText("计划报警");
                        tvWsweek.setText("");
                        record_plan = 0;
                        return;
                    }
                    // The weekday bits 24..30 are decoded separately from the time window.
                    String week = getWeekPlan(value);
                    tvWsweek.setText(week);
                    // Minutes are split into hours and minutes, so 1020 becomes 17 and 0.
                    int starthour = starttime / 60;
                    int startmin = starttime % 60;
                    int endhour = endtime / 60;
                    int endmin = endtime % 60;
                    StringBuffer sbld = new StringBuffer();
                    sbld.append("时段：");
                    if (starthour <= 9) {
                        sbld.append("0");
                    }
                    sbld.append(starthour);
                    sbld.append(":");
                    if (startmin <= 9) {
                        sbld.append("0");
                    }
                    sbld.append(startmin);
                    sbld.append(" -- ");
                    if (endhour <= 9) {
                        sbld.append("0");
                    }
                    sbld.append(endhour);
                    sbld.append(":");
                    if (endmin <= 9) {
                        sbld.append("0");
                    }
                    sbld.append(endmin);
                    tvWstime.setText(sbld.toString());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps bits 24..30 of the packed plan to Sunday..Saturday in that order, each followed by a
     * space. Bits 24 and 30 set give 日 六 ; no bits set give an empty string.
     */
    private String getWeekPlan(int value) {
        String str = "";
        for (int i = 24; i < 31; i++) {
            int flag = (value >> i) & 1;
            if (flag == 1) {
                switch (i) {
                    case 24:
                        str += "日 ";
                        break;
                    case 25:
                        str += "一 ";
                        break;
                    case 26:
                        str += "二 ";
                        break;
                    case 27:
                        str += "三 ";
                        break;
                    case 28:
                        str += "四 ";
                        break;
                    case 29:
                        str += "五 ";
                        break;
                    case 30:
                        str += "六 ";
                        break;
                    default:
                        break;
                }
            }
        }
        return str;
    }

    private View motionAlermView;
    /**
     * Row that opens the schedule editor; onCreate hides it for VSTC cameras.
     */
    private RelativeLayout rl_cam;
    private RadioButton cbxMotionAlerm, cbxSdRecode;
    private TextView tvSensitivity, tvPreset;
    private ImageView imgSensitiveDrop, imgPresetDrop;
    private Button btnOk;
    /**
     * Each dialog is created on first use and reused afterwards.
     */
    private CustomSingleSelectionDialog<String> ioOutLeveldialog, triggerLeveldialog, presteMovedialog;
    /**
     * Chosen in onCreate from the camera ID prefix: false for VSTA, VSTB and VSTC, true for any
     * other ID. The initial true holds only until onCreate runs.
     */
    private boolean isHSLCamera = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a device extra the activity finishes at once, since every request needs the
        // camera's user id.
        Serializable deviceSerializable = getIntent().getSerializableExtra("device");
        if (deviceSerializable != null) {
            device = (WsnCameraBean) deviceSerializable;
            strDID = device.getCameraId();
            cameraName = device.getCameraName();
        }
        if (null == device) {
            finish();
            return;
        }
        // Views are looked up before the prefix branch below writes to tvWstime.
        findView();
        // Upper-casing makes the prefix test case-insensitive. setAlarm repeats the same test when
        // choosing how to save.
        String strDIDUpperCase = strDID.toUpperCase();
        if (strDIDUpperCase.startsWith("VSTA") || strDIDUpperCase.startsWith("VSTB")) {
            isHSLCamera = false;
        } else if (strDIDUpperCase.startsWith("VSTC")) {
            isHSLCamera = false;
            // VSTC cameras get no schedule editing here, so the schedule row and rl_view are
            // hidden.
            findViewById(R.id.rl_cam).setVisibility(View.GONE);
            findViewById(R.id.rl_view).setVisibility(View.GONE);
        } else {
            isHSLCamera = true;
            tvWstime.setText("计划报警");
            tvWsweek.setText("");
        }
        toolbar.setTitle("【" + cameraName + "】报警设置");
        // The request runs on a worker thread and its reply returns through callBack_getParam. If
        // none arrives within TIMEOUT, only the loading dialog is hidden.
        DialogView.loadingShow(this, "正在获取报警信息...");
        new Thread() {
            @Override
            public void run() {
                getAlarm();
            }
        }.start();
        mHandler.postDelayed(runnable, TIMEOUT);
        alermBean = new AlermBean();
        setListener();
        initAlarmSensitive();
        // Seeded with one 00:00-00:00 entry, which the RECODE message reads at index 0.
        deviceAlarmNotices = new ArrayList<DeviceLinkageTime>();
        DeviceLinkageTime cloudAlarmNotice = new DeviceLinkageTime();
        cloudAlarmNotice.setStartTime(new Time(00, 00, 00));
        cloudAlarmNotice.setEndTime(new Time(00, 00, 00));
        deviceAlarmNotices.add(cloudAlarmNotice);
        BridgeService.addSettingsListener(this);
    }

    /**
     * Seven entries, Sunday first, each holding up to two periods. paraseHsldate rebuilds it from
     * alermBean, or the editor's result replaces it; startHslalarm reads it back in the same
     * order.
     */
    private List<DeviceAlarmNoticeDay> datas;//星期数据
    /**
     * Base hour (0, 8 or 16) of the block in which each period's start or end slot was found. The
     * time is slot * 15 minutes on top of it.
     */
    private int start0hour, after0hour, start1hour, after1hour;
    private String startime0, endtime0, startime1, endtime1;
    /**
     * Progress flags of the scan. Each find* method branches on what earlier ones set, and
     * getHsldate clears them after each day so one day's result does not leak into the next.
     */
    private boolean hasstart0 = false, hasend0 = false, hasstart1 = false, hasend1 = false;

    /**
     * Builds datas from alermBean's schedule words. Day i gets daySeq i + 1 and the periods
     * getHsldate decodes from its three block words. A null result, meaning all three words are
     * zero, leaves that day's list empty.
     */
    private void paraseHsldate() {//星期的数据解析
        List<DeviceAlarmNoticeDay> week_dates = new LinkedList<DeviceAlarmNoticeDay>();
        DeviceAlarmNoticeDay day0 = new DeviceAlarmNoticeDay();
        day0.setWeekDescription("周日");
        DeviceAlarmNoticeDay day1 = new DeviceAlarmNoticeDay();
        day1.setWeekDescription("周一");
        DeviceAlarmNoticeDay day2 = new DeviceAlarmNoticeDay();
        day2.setWeekDescription("周二");
        DeviceAlarmNoticeDay day3 = new DeviceAlarmNoticeDay();
        day3.setWeekDescription("周三");
        DeviceAlarmNoticeDay day4 = new DeviceAlarmNoticeDay();
        day4.setWeekDescription("周四");
        DeviceAlarmNoticeDay day5 = new DeviceAlarmNoticeDay();
        day5.setWeekDescription("周五");
        DeviceAlarmNoticeDay day6 = new DeviceAlarmNoticeDay();
        day6.setWeekDescription("周六");
        week_dates.add(day0);
        week_dates.add(day1);
        week_dates.add(day2);
        week_dates.add(day3);
        week_dates.add(day4);
        week_dates.add(day5);
        week_dates.add(day6);
        List<DeviceAlarmNotice> timedata = null;
        int scheduleSun0 = alermBean.getSchedule_sun_0();
        int scheduleSun1 = alermBean.getSchedule_sun_1();
        int scheduleSun2 = alermBean.getSchedule_sun_2();
        week_dates.get(0).setDaySeq(1);
        // Each getHsldate call relies on the scan fields having been reset by the previous call.
        timedata = getHsldate(scheduleSun0, scheduleSun1, scheduleSun2);//周日
        if (!week_dates.get(0).getDeviceAlarmNotices().isEmpty()) {
            week_dates.get(0).getDeviceAlarmNotices().clear();
        }
        if (timedata != null) {
            week_dates.get(0).getDeviceAlarmNotices().addAll(timedata);
        }
        int scheduleMon0 = alermBean.getSchedule_mon_0();
        int scheduleMon1 = alermBean.getSchedule_mon_1();
        int scheduleMon2 = alermBean.getSchedule_mon_2();
        week_dates.get(1).setDaySeq(2);
        timedata = getHsldate(scheduleMon0, scheduleMon1, scheduleMon2);//周一
        if (!week_dates.get(1).getDeviceAlarmNotices().isEmpty()) {
            week_dates.get(1).getDeviceAlarmNotices().clear();
        }
        if (timedata != null) {
            week_dates.get(1).getDeviceAlarmNotices().addAll(timedata);
        }
        int scheduleTue0 = alermBean.getSchedule_Tue_0();
        int scheduleTue1 = alermBean.getSchedule_Tue_1();
        int scheduleTue2 = alermBean.getSchedule_Tue_2();
        week_dates.get(2).setDaySeq(3);
        timedata = getHsldate(scheduleTue0, scheduleTue1, scheduleTue2);//周二
        if (!week_dates.get(2).getDeviceAlarmNotices().isEmpty()) {
            week_dates.get(2).getDeviceAlarmNotices().clear();
        }
        if (timedata != null) {
            week_dates.get(2).getDeviceAlarmNotices().addAll(timedata);
        }
        int scheduleWed0 = alermBean.getSchedule_Wed_0();
        int scheduleWed1 = alermBean.getSchedule_Wed_1();
        int scheduleWed2 = alermBean.getSchedule_Wed_2();
        week_dates.get(3).setDaySeq(4);
        timedata = getHsldate(scheduleWed0, scheduleWed1, scheduleWed2);//周三
        if (!week_dates.get(3).getDeviceAlarmNotices().isEmpty()) {
            week_dates.get(3).getDeviceAlarmNotices().clear();
        }
        if (timedata != null) {
            week_dates.get(3).getDeviceAlarmNotices().addAll(timedata);
        }
        int scheduleThu0 = alermBean.getSchedule_Thu_0();
        int scheduleThu1 = alermBean.getSchedule_Thu_1();
        int scheduleThu2 = alermBean.getSchedule_Thu_2();
        week_dates.get(4).setDaySeq(5);
        timedata = getHsldate(scheduleThu0, scheduleThu1, scheduleThu2);//周四
        if (!week_dates.get(4).getDeviceAlarmNotices().isEmpty()) {
            week_dates.get(4).getDeviceAlarmNotices().clear();
        }
        if (timedata != null) {
            week_dates.get(4).getDeviceAlarmNotices().addAll(timedata);
        }
        int scheduleFri0 = alermBean.getSchedule_Fri_0();
        int scheduleFri1 = alermBean.getSchedule_Fri_1();
        int scheduleFri2 = alermBean.getSchedule_Fri_2();
        week_dates.get(5).setDaySeq(6);
        timedata = getHsldate(scheduleFri0, scheduleFri1, scheduleFri2);//周五
        if (!week_dates.get(5).getDeviceAlarmNotices().isEmpty()) {
            week_dates.get(5).getDeviceAlarmNotices().clear();
        }
        if (timedata != null) {
            week_dates.get(5).getDeviceAlarmNotices().addAll(timedata);
        }
        int scheduleSat0 = alermBean.getSchedule_Sat_0();
        int scheduleSat1 = alermBean.getSchedule_Sat_1();
        int scheduleSat2 = alermBean.getSchedule_Sat_2();
        week_dates.get(6).setDaySeq(7);
        timedata = getHsldate(scheduleSat0, scheduleSat1, scheduleSat2);//周六
        if (!week_dates.get(6).getDeviceAlarmNotices().isEmpty()) {
            week_dates.get(6).getDeviceAlarmNotices().clear();
        }
        if (timedata != null) {
            week_dates.get(6).getDeviceAlarmNotices().addAll(timedata);
        }
        datas = week_dates;
    }

    private void checkHslweek() {
        int mon0 = alermBean.getSchedule_mon_0();
        int mon1 = alermBean.getSchedule_mon_1();
        int mon2 = alermBean.getSchedule_mon_2();
        if (mon0 == 0 && mon1 == 0) {
            mon2 = 0;
        }
        int tue0 = alermBean.getSchedule_Tue_0();
        int tue1 = alermBean.getSchedule_Tue_1();
        int tue2 = alermBean.getSchedule_Tue_2();
        if (tue0 == 0 && tue1 == 0) {
            tue2 = 0;
        }
        int wed0 = alermBean.getSchedule_Wed_0();
        int wed1 = alermBean.getSchedule_Wed_1();
        int wed2 = alermBean.getSchedule_Wed_2();
        if (wed0 == 0 && wed1 == 0) {
            wed2 = 0;
        }
        int thu0 = alermBean.getSchedule_Thu_0();
        int thu1 = alermBean.getSchedule_Thu_1();
        int thu2 = alermBean.getSchedule_Thu_2();
        if (thu0 == 0 && thu1 == 0) {
            thu2 = 0;
        }
        int Fri0 = alermBean.getSchedule_Fri_0();
        int Fri1 = alermBean.getSchedule_Fri_1();
        int Fri2 = alermBean.getSchedule_Fri_2();
        if (Fri0 == 0 && Fri1 == 0) {
            Fri2 = 0;
        }
        int Sat0 = alermBean.getSchedule_Sat_0();
        int Sat1 = alermBean.getSchedule_Sat_1();
        int Sat2 = alermBean.getSchedule_Sat_2();
        if (Sat0 == 0 && Sat1 == 0) {
            Sat2 = 0;
        }
        int sun0 = alermBean.getSchedule_sun_0();
        int sun1 = alermBean.getSchedule_sun_1();
        int sun2 = alermBean.getSchedule_sun_2();
        if (sun0 == 0 && sun1 == 0) {
            sun2 = 0;
        }
    }

    /**
     * Turns a minute range inside one 8-hour block into a slot mask covering slots start/15 up to,
     * but not including, end/15. For start 30 and end 90: orgi 2, endi 6, four bits make 15,
     * shifted to 60, so slots 2..5 (00:30-01:30) are set. An empty or reversed range gives 0. A
     * full block (0, 480) sets all 32 bits, which as an int is -1.
     */
    private int getempvalue(int start, int end) {
        int sum = 0;
        int orgi = start / 15;
        int endi = end / 15;
        int sub = endi - orgi;
        for (int i = 0; i < sub; i++) {
            sum += 1 << i;
        }
        return (sum << orgi);
    }

    /**
     * First scan of a day, over block 0 (00:00-08:00, 32 slots of 15 minutes), where a set bit
     * marks an armed slot. It finds period 1's start, then its end as the first clear slot after
     * it, then period 2 within the same block. A missing end is left for findstart1 and
     * findstart2, unless blocks 1 and 2 are empty. Example: word 0x70 has bits 4..6 set, giving
     * 01:00 to 01:45.
     */
    private void findstart0(int scheduleSun0, int scheduleSun1, int scheduleSun2) {
        //开始查找第一slot
        if (scheduleSun0 != 0) {//首先查看0点到8点的第0段
            // A fully set block starts period 1 at 00:00 but records no end, so the end comes from
            // block 1 or 2 or from getHsldate's defaults.
            if (-1 == scheduleSun0) {//该段全部开启
                dayStarttime0 = 0;
                hasstart0 = true;
                start0hour = 0;
            } else {//直接找第一个值
                // Otherwise the first set bit from slot 0 is period 1's start.
                for (int i = 0; i < 32; i++) {
                    int slotbit = (scheduleSun0 >> i) & 1;
                    if (1 == slotbit) {//该slot值是1，表示值为开始小时的时间
                        dayStarttime0 = i;
                        hasstart0 = true;
                        start0hour = 0;
                        break;
                    }
                }
                if (!hasstart0) {//没有找到开始时间
                    return;
                }
                dayEndtime0 = dayStarttime0;
                // The end is the first clear slot after the start. A run reaching slot 31 leaves
                // it open.
                for (int i = dayEndtime0 + 1; i < 32; i++) {
                    int slotbit2 = (scheduleSun0 >> i) & 1;
                    if (1 != slotbit2) {//该slot值是0，表示值为结束小时的时间
                        dayEndtime0 = i;
                        hasend0 = true;
                        after0hour = 0;
                        break;
                    }
                }
                // With blocks 1 and 2 empty, nothing later can close the period, so it ends at
                // slot 32, which is 08:00.
                if (scheduleSun1 == 0 && scheduleSun2 == 0 && !hasend0) {
                    hasend0 = true;
                    dayEndtime0 = 32;
                    after0hour = 0;
                }
                if (!hasend0) {
                    return;
                }
                // For an end of 32 the shift count wraps to 0 in Java, so valued is non-zero. The
                // loop below then starts at 33 and finds nothing.
                int valued = scheduleSun0 >> dayEndtime0;
                if (valued != 0) {//终点之后还有置位，继续查找第二段
                    // A second run of set bits in the same block becomes period 2, found the same
                    // way as period 1.
                    for (int i = dayEndtime0 + 1; i < 32; i++) {
                        int slotbit2 = (scheduleSun0 >> i) & 1;
                        if (1 == slotbit2) {//该slot值是1，表示值为开始小时的时间
                            dayStarttime1 = i;
                            hasstart1 = true;
                            start1hour = 0;
                            break;
                        }
                    }
                    if (hasstart1) {
                        for (int i = dayStarttime1 + 1; i < 32; i++) {
                            int slotbit2 = (scheduleSun0 >> i) & 1;
                            if (1 != slotbit2) {//该slot值是0，表示值为结束小时的时间
                                dayEndtime1 = i;
                                hasend1 = true;
                                after1hour = 0;
                                break;
                            }
                        }
                        if (scheduleSun1 == 0 && scheduleSun2 == 0 && !hasend1) {
                            hasend1 = true;
                            dayEndtime1 = 32;
                            after1hour = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Second scan, over block 1 (08:00-16:00). Its branches are tried in order: period 2 already
     * closed, period 2 open, period 1 closed, period 1 open, and finally nothing started, in which
     * case period 1 begins here. A block of -1 followed by an empty block 2 closes an open period
     * at slot 32, 16:00.
     */
    private void findstart1(int scheduleSun0, int scheduleSun1, int scheduleSun2) {//查看第1段，即8点以后的时间
        //如果有终点了就不要再寻找了，返回掉
        if (scheduleSun1 != 0) {
            // Both periods are complete, so this block is not read.
            if (hasend1) {
                return;
            }
            if (hasstart1) {//有开始点，没有终点，要从0开始查找终点
                if (-1 == scheduleSun1 && 0 == scheduleSun2) {
                    dayEndtime1 = 32;
                    hasend1 = true;
                    after1hour = 8;
                } else {
                    // When block 1 is entirely set but block 2 is not empty, no clear bit is
                    // found, and the end is left to findstart2.
                    for (int i = 0; i < 32; i++) {
                        int slotbit2 = (scheduleSun1 >> i) & 1;
                        if (1 != slotbit2) {//该slot值是0，表示值为结束小时的时间
                            dayEndtime1 = i;
                            hasend1 = true;
                            after1hour = 8;
                            break;
                        }
                    }
                }
                // Slot 32 with base 8 gives 480 minutes, so 8 + 8 = 16 h 0 min.
                int time = dayEndtime1 * 15;
                int houre = time / 60;
                houre += 8;
                int min = time % 60;
                endtime1 = houre + "时" + min + "分";
                return;
            }
            // Period 1 ended earlier, so the first set bit here opens period 2 at base 8.
            if (hasend0) {//(有第二段开始段)
                for (int i = 0; i < 32; i++) {
                    int slotbit2 = (scheduleSun1 >> i) & 1;
                    if (1 == slotbit2) {//该slot值是1，表示值为开始小时的时间
                        dayStarttime1 = i;
                        hasstart1 = true;
                        start1hour = 8;
                        break;
                    }
                }
                if (!hasstart1) {
                    return;
                }
                dayEndtime1 = dayStarttime1;
                // A fully set block 1 with an empty block 2 ends period 2 at 16:00.
                if (-1 == scheduleSun1 && 0 == scheduleSun2) {
                    dayEndtime1 = 32;
                    hasend1 = true;
                    after1hour = 8;
                } else {
                    for (int i = dayEndtime1 + 1; i < 32; i++) {
                        int slotbit2 = (scheduleSun1 >> i) & 1;
                        if (1 != slotbit2) {//该slot值是0，表示值为结束小时的时间
                            dayEndtime1 = i;
                            hasend1 = true;
                            after1hour = 8;
                            break;
                        }
                    }
                }
                return;
            }
            // Period 1 is still open from block 0, so its end is the first clear slot of block 1.
            // A clear slot 0 means it ended at 08:00.
            if (hasstart0) {
                if (-1 == scheduleSun1 && 0 == scheduleSun2) {
                    dayEndtime0 = 32;
                    hasend0 = true;
                    after0hour = 8;
                    return;
                } else {
                    for (int i = 0; i < 32; i++) {
                        int slotbit2 = (scheduleSun1 >> i) & 1;
                        if (1 != slotbit2) {//该slot值是0，表示值为结束小时的时间
                            dayEndtime0 = i;
                            hasend0 = true;
                            after0hour = 8;
                            break;
                        }
                    }
                }
                int time = dayEndtime0 * 15;
                int houre = time / 60;
                houre += 8;
                int min = time % 60;
                endtime0 = houre + "时" + min + "分";
                // With period 1 closed inside block 1, the rest of the block may still hold period
                // 2.
                if (hasend0) {
                    afterend0(scheduleSun1, scheduleSun2);
                }
                return;
            }
            // Nothing started in block 0, so period 1 begins at the first set bit of block 1 and
            // ends at the next clear slot.
            for (int i = 0; i < 32; i++) {
                int slotbit2 = (scheduleSun1 >> i) & 1;
                if (1 == slotbit2) {//该slot值是1，表示值为开始小时的时间
                    dayStarttime0 = i;
                    hasstart0 = true;
                    start0hour = 8;
                    break;
                }
            }
            if (!hasstart0) {//没有找到开始时间
                return;
            }
            for (int i = dayStarttime0 + 1; i < 32; i++) {
                int slotbit = (scheduleSun1 >> i) & 1;
                if (1 != slotbit) { //该slot值是0，表示值为结束小时的时间
                    dayEndtime0 = i;
                    hasend0 = true;
                    after0hour = 8;
                    break;
                }
            }
            if (hasend0) {
                afterend0(scheduleSun1, scheduleSun2);
            }
        }
    }

    /**
     * Looks for period 2 in block 1 after period 1's end slot and closes it at the next clear
     * slot. With no clear slot and an empty block 2, it ends at slot 32 (16:00). The search starts
     * at end + 1 because the end slot is the clear one just found.
     */
    private void afterend0(int scheduleSun1, int scheduleSun2) {
        {
            int valued = scheduleSun1 >> dayEndtime0;
            if (valued != 0) {//终点之后还有置位，继续查找第二段
                dayStarttime1 = dayEndtime0;
                for (int i = dayEndtime0 + 1; i < 32; i++) {
                    int slotbit2 = (scheduleSun1 >> i) & 1;
                    if (1 == slotbit2) {//该slot值是1，表示值为开始小时的时间
                        dayStarttime1 = i;
                        hasstart1 = true;
                        start1hour = 8;
                        break;
                    }
                }
                if (!hasstart1) {
                    return;
                }
                dayEndtime1 = dayStarttime1;
                if (-1 == scheduleSun1 && 0 == scheduleSun2) {
                    dayEndtime1 = 32;
                    hasend1 = true;
                    after1hour = 8;
                } else {
                    for (int i = dayStarttime1 + 1; i < 32; i++) {
                        int slotbit2 = (scheduleSun1 >> i) & 1;
                        if (1 != slotbit2) {//该slot值是0，表示值为结束小时的时间
                            dayEndtime1 = i;
                            hasend1 = true;
                            after1hour = 8;
                            break;
                        }
                    }
                    if (scheduleSun2 == 0 && !hasend1) {
                        hasend1 = true;
                        dayEndtime1 = 32;
                        after1hour = 8;
                    }
                }
            }
        }
    }

    /**
     * Third scan, over block 2 (16:00-24:00), with the same branch order as findstart1 and base
     * hour 16. An end not found here stays unset, and getHsldate then picks one from the block
     * values.
     */
    private void findstart2(int scheduleSun0, int scheduleSun1, int scheduleSun2) {//查看第2段，即16点以后的时间
        if (scheduleSun2 != 0) {
            // Both periods were closed in earlier blocks.
            if (hasend1) {
                return;
            }
            if (hasstart1) {//有开始点，没有终点，要从0开始查找终点
                for (int i = 0; i < 32; i++) {
                    int slotbit2 = (scheduleSun2 >> i) & 1;
                    if (1 != slotbit2) {//该slot值是0，表示值为结束小时的时间
                        dayEndtime1 = i;
                        hasend1 = true;
                        after1hour = 16;
                        break;
                    }
                }
                int time = dayEndtime1 * 15;
                int houre = time / 60;
                houre += 16;
                int min = time % 60;
                endtime1 = houre + "时" + min + "分";
                return;
            }
            // Period 1 ran to the top of block 0 and block 1 is empty, so it ended at 08:00.
            if (hasstart0 && !hasend0 && 0 == scheduleSun1) {
                dayEndtime0 = 32;
                hasend0 = true;
                after0hour = 0;
            }
            if (hasend0) {//(有第二段开始段)
                for (int i = 0; i < 32; i++) {
                    int slotbit2 = (scheduleSun2 >> i) & 1;
                    if (1 == slotbit2) {//该slot值是1，表示值为开始小时的时间
                        dayStarttime1 = i;
                        hasstart1 = true;
                        start1hour = 16;
                        break;
                    }
                }
                if (!hasstart1) {
                    return;
                }
                dayEndtime1 = dayStarttime1;
                for (int i = dayEndtime1 + 1; i < 32; i++) {
                    int slotbit2 = (scheduleSun2 >> i) & 1;
                    if (1 != slotbit2) {//该slot值是0，表示值为结束小时的时间
                        dayEndtime1 = i;
                        hasend1 = true;
                        after1hour = 16;
                        break;
                    }
                }
                int time = dayStarttime1 * 15;
                int houre = time / 60;
                houre += 8;
                int min = time % 60;
                startime1 = houre + "时" + min + "分";
                if (!hasend1) {
                    return;
                }
                int time2 = dayEndtime1 * 15;
                int houre2 = time2 / 60;
                houre2 += 8;
                int min2 = time2 % 60;
                endtime1 = houre2 + "时" + min2 + "分";
                return;
            }
            // Period 1 is still open, so its end is the first clear slot of block 2. after2end0
            // then searches any later set bits for period 2.
            if (hasstart0) {
                for (int i = 0; i < 32; i++) {
                    int slotbit2 = (scheduleSun2 >> i) & 1;
                    if (1 != slotbit2) {//该slot值是0，表示值为结束小时的时间
                        dayEndtime0 = i;
                        hasend0 = true;
                        after0hour = 16;
                        break;
                    }
                }
                int time = dayEndtime0 * 15;
                int houre = time / 60;
                houre += 16;
                int min = time % 60;
                endtime0 = houre + "时" + min + "分";
                if (hasend0) {
                    after2end0(scheduleSun2);
                }
                return;
            }
            // Nothing started before 16:00, so period 1 begins here.
            for (int i = 0; i < 32; i++) {
                int slotbit2 = (scheduleSun2 >> i) & 1;
                if (1 == slotbit2) {//该slot值是1，表示值为开始小时的时间
                    dayStarttime0 = i;
                    hasstart0 = true;
                    start0hour = 16;
                    break;
                }
            }
            if (!hasstart0) {//没有找到开始时间
                return;
            }
            // A run reaching slot 31 leaves period 1 open. getHsldate then gives it hour 24 when
            // block 2 is -1, and 00:00 otherwise.
            for (int i = dayStarttime0 + 1; i < 32; i++) {
                int slotbit = (scheduleSun2 >> i) & 1;
                if (1 != slotbit) { //该slot值是0，表示值为结束小时的时间
                    dayEndtime0 = i;
                    hasend0 = true;
                    after0hour = 16;
                    break;
                }
            }
            if (hasend0) {
                after2end0(scheduleSun2);
            }
        }
    }

    private void after2end0(int scheduleSun2) {//上一段终点在第2计划内
        // Same search as afterend0, within block 2. A period 2 that runs to the last slot gets no
        // end here, so getHsldate's fallback applies.
        int valued = scheduleSun2 >> dayEndtime0;
        if (valued != 0) {//终点之后还有置位，继续查找第二段
            dayStarttime1 = dayEndtime0;
            for (int i = dayEndtime0 + 1; i < 32; i++) {
                int slotbit2 = (scheduleSun2 >> i) & 1;
                if (1 == slotbit2) {//该slot值是1，表示值为开始小时的时间
                    dayStarttime1 = i;
                    hasstart1 = true;
                    start1hour = 16;
                    break;
                }
            }
            if (!hasstart1) {
                return;
            }
            dayEndtime1 = dayStarttime1;
            for (int i = dayStarttime1 + 1; i < 32; i++) {
                int slotbit2 = (scheduleSun2 >> i) & 1;
                if (1 != slotbit2) {//该slot值是0，表示值为结束小时的时间
                    dayEndtime1 = i;
                    hasend1 = true;
                    after1hour = 16;
                    break;
                }
            }
        }
    }

    /**
     * Decodes one day's three block words into a list of one or two periods. The scans must run in
     * block order, because each consults the flags set by those before it. Start = slot * 15
     * minutes + base hour; for example, slot 4 found in block 1 gives 60 minutes + 8 h = 09:00.
     */
    private List<DeviceAlarmNotice> getHsldate(int scheduleSun0, int scheduleSun1, int scheduleSun2) {
        List<DeviceAlarmNotice> timedata;
        // An empty day returns before the scans, leaving the shared flags as the last reset left
        // them.
        if (scheduleSun0 == 0 && scheduleSun1 == 0 && scheduleSun2 == 0) {
            return null;
        }
        findstart0(scheduleSun0, scheduleSun1, scheduleSun2);
        findstart1(scheduleSun0, scheduleSun1, scheduleSun2);
        findstart2(scheduleSun0, scheduleSun1, scheduleSun2);
        int min = 0;
        int houre = 0;
        int houre2 = 0;
        int min2 = 0;
        int time = dayStarttime0 * 15;
        houre = time / 60;
        houre += start0hour;
        min = time % 60;
        int houre1 = 0, min1 = 0;
        // Period 1 never closed, so its end hour comes from which blocks are full or empty: 8, 16
        // or 24. It stays 00:00 when no case applies, which getHslTimeplan reads as 24:00.
        if (hasstart0 && !hasend0) {//无终点
            if (scheduleSun1 == 0 && scheduleSun2 == 0) {
                houre1 = 8;
            } else {
                if (-1 == scheduleSun1 && 0 == scheduleSun2) {
                    houre1 = 16;
                } else {
                    if (-1 == scheduleSun2) {
                        houre1 = 24;
                    } else {
                        if (0 == scheduleSun0 && 0 == scheduleSun2) {
                            houre1 = 16;
                        }
                    }
                }
            }
        } else {
            // End slot 32 in block 0 gives 480 minutes, so 8 h + base 0 = 08:00. The same slot
            // found with base 16 gives hour 24.
            time = dayEndtime0 * 15;
            houre1 = time / 60;
            houre1 += after0hour;
            min1 = time % 60;
        }
        timedata = new ArrayList<DeviceAlarmNotice>();
        DeviceAlarmNotice timeDate0 = new DeviceAlarmNotice();
        timeDate0.setStartTime(new Time(houre, min, 0));
        timeDate0.setEndTime(new Time(houre1, min1, 0));
        timedata.add(timeDate0);
        // No start found for period 2 means there is no second period. Only period 1 is
        // returned, after the shared fields are reset.
        if (!hasstart1) {
            hasstart0 = false;
            hasstart1 = false;
            hasend0 = false;
            hasend1 = false;
            dayStarttime0 = inidate;
            dayEndtime0 = inidate;
            dayStarttime1 = inidate;
            dayEndtime1 = inidate;
            return timedata;
        }
        // Period 2 uses the same arithmetic with start1hour and after1hour, and the same fallbacks
        // for an end never found.
        time = dayStarttime1 * 15;
        houre2 = time / 60;
        houre2 += start1hour;
        min2 = time % 60;
        int houre13 = 0, min13 = 0;
        if (hasstart1 && !hasend1) {//有第二段开始点
            if (scheduleSun1 == 0 && scheduleSun2 == 0) {
                houre13 = 8;
            } else {
                if (-1 == scheduleSun1 && 0 == scheduleSun2) {
                    houre13 = 16;
                } else {
                    if (-1 == scheduleSun2) {
                        houre13 = 24;
                    }
                }
            }
        } else {
            time = dayEndtime1 * 15;
            houre13 = time / 60;
            houre13 += after1hour;
            min13 = time % 60;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("时段二:");
        if (houre2 <= 9) {
            sb.append("0");
        }
        sb.append(houre2);
        sb.append(":");
        if (min2 <= 9) {
            sb.append("0");
        }
        sb.append(min2);
        sb.append("--");
        if (houre13 <= 9) {
            sb.append("0");
        }
        sb.append(houre13);
        sb.append(":");
        if (min13 <= 9) {
            sb.append("0");
        }
        sb.append(min13);
        DeviceAlarmNotice timeDate1 = new DeviceAlarmNotice();
        timeDate1.setStartTime(new Time(houre2, min2, 0));
        timeDate1.setEndTime(new Time(houre13, min13, 0));
        timedata.add(timeDate1);
        // Same reset as the early return above, so every returned list leaves the shared scan
        // state cleared for the next day.
        hasstart0 = false;
        hasstart1 = false;

        hasend0 = false;
        hasend1 = false;

        dayStarttime0 = inidate;
        dayEndtime0 = inidate;
        dayStarttime1 = inidate;
        dayEndtime1 = inidate;
        return timedata;
    }

    /**
     * Runs on the worker thread started in onCreate. The 8216 request is sent for every camera.
     * VSTA, VSTB and VSTC cameras also get the push-plan request 20 ms later; callBack_getParam
     * matches its reply by command 10022 with cmd 2017 and type 2.
     */
    private void getAlarm() {
        NativeCaller.GetParam(device.getUserId(), 8216);
        if (!isHSLCamera) {
            try {
                Thread.sleep(20);
                getVSTAlarmRequest();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void getAlarmCode() {
        NativeCaller.GetParam(device.getUserId(), 10003);
    }

    /**
     * Only hides the dialog. successFlag stays false, so setAlarm still refuses after a timeout.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!successFlag) {
                DialogView.loadingHide();
            }

        }
    };

    /**
     * Must run before anything reads these fields; onCreate calls it right after the device check.
     */
    private void findView() {
        tvWstime = (TextView) this.findViewById(R.id.wstime);
        tvWsweek = (TextView) this.findViewById(R.id.wsweek);
        rl_cam = (RelativeLayout) this.findViewById(R.id.rl_cam);
        cbxMotionAlerm = (RadioButton) this.findViewById(R.id.alerm_cbx_move_layout);
        cbxSdRecode = (RadioButton) this.findViewById(R.id.alerm_SD_recode);
        tvSensitivity = (TextView) this.findViewById(R.id.alerm_tv_sensitivity);
        tvPreset = (TextView) this.findViewById(R.id.alerm_tv_preset);
        imgSensitiveDrop = (ImageView) this.findViewById(R.id.alerm_img_sensitive_drop);
        imgPresetDrop = (ImageView) this.findViewById(R.id.alerm_img_preset_drop);
        motionAlermView = this.findViewById(R.id.alerm_moveview);
        btnOk = (Button) findViewById(R.id.btn_alarm_ok);
        ExpandableTextView tvTip = (ExpandableTextView) findViewById(R.id.tv_tip);
        tvTip.setText("温馨提示：在设置移动侦测报警时，请务必点击时间段进行相关报警时间设置，设置完最后在保存");
    }

    /**
     * Every clickable view routes to onClick, which switches on the view id.
     */
    private void setListener() {
        rl_cam.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        imgSensitiveDrop.setOnClickListener(this);
        imgPresetDrop.setOnClickListener(this);
        cbxMotionAlerm.setOnClickListener(this);
        cbxSdRecode.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cam:
                // The editor gets the current seven-day list and returns an edited one with result
                // 300. Until message 3 has built datas, nothing opens.
                if (isHSLCamera) {
                    if (datas == null || datas.isEmpty()) {
                        ToastUtils.show("数据为空，无法跳转");
                        return;
                    }
                    Intent intent = new Intent(getActivity(), SetHslDateActivity.class);
                    intent.putExtra("weekDates", (Serializable) datas);
                    intent.putExtra("setType", ContentCommon.SET_HSL_DATA_ALARM_TYPE);
                    // Request code 1000 is matched in onActivityResult.
                    startActivityForResult(intent, 1000);
                } else {
                    // Other cameras edit the packed record_plan instead; the editor answers with
                    // result 200 and a new packed value.
                    Intent intent = new Intent(this, SetWsdDateActivity.class);
                    intent.putExtra("record_plan", record_plan);
                    intent.putExtra("setType", ContentCommon.SET_VST_DATA_ALARM_TYPE);//微视达
                    startActivityForResult(intent, 1000);
                }
                break;


            case R.id.btn_alarm_ok:
                // The button labelled 确定 is wired as the negative button and is the one that calls
                // setAlarm. The 取消 button is given no listener.
                new PromptMessageDialog.Builder(this).setTitle("报警设置").setMessage("是否设置报警")
                        .setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setAlarm();
                    }
                }).create().show();
                break;

            case R.id.alerm_cbx_move_layout:
                // State is read from isSelected rather than isChecked. A RadioButton checks itself
                // on every click and does not uncheck, so by now isChecked is already true.
                // Selected carries the real toggle, and checked is copied from it.
                boolean cb = !cbxMotionAlerm.isSelected();

                if (cb)
                    alermBean.setMotion_armed(1);
                else
                    alermBean.setMotion_armed(0);
                cbxMotionAlerm.setSelected(cb);
                cbxMotionAlerm.setChecked(cb);
                break;


            case R.id.alerm_SD_recode:
                // Same toggle scheme as the motion switch, stored as record 1 or 0.
                boolean cb2 = !cbxSdRecode.isSelected();
                if (cb2)
                    alermBean.setRecord(1);
                else
                    alermBean.setRecord(0);
                cbxSdRecode.setSelected(cb2);
                cbxSdRecode.setChecked(cb2);
                break;

            case R.id.alerm_img_sensitive_drop:
                showAlarmSen();
                break;
            case R.id.alerm_img_preset_drop:
                showPresteMove();
                break;
        }

    }

    private void check(boolean cb, RadioButton button) {
        if (cb) {
            button.setTextColor(getResources().getColor(R.color.app_green));

            button.setSelected(cb);
            button.setChecked(cb);
        } else {
            button.setTextColor(getResources().getColor(R.color.dark_gray));
            button.setSelected(cb);
            button.setChecked(cb);
        }
    }

    /**
     * Index 0 (无) stores preset 0, and indexes 1..16 store the same number, matching how message 3
     * displays the preset.
     */
    private void showPresteMove() {
        if (presteMovedialog == null) {
            List<String> ss = new ArrayList<>();
            ss.add("无");
            for (int i = 1; i <= 16; i++) {
                ss.add(String.valueOf(i));
            }
            presteMovedialog = new CustomSingleSelectionDialog<String>(this, ss, "预设位联动", R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
                @Override
                public void onItemOnclick(int index, String data) {
                    if (index == 0) {
                        tvPreset.setText("无");
                    } else {
                        tvPreset.setText(String.valueOf(index));
                    }
                    alermBean.setAlermpresetsit(index);
                }

                @Override
                public void convertListItem(CommonViewHolder holder, String data, int position) {
                    holder.setText(R.id.uuid_text, data);
                }
            });
        }
        presteMovedialog.show();
    }

    private void showIoOutLevel() {
        if (ioOutLeveldialog == null) {
            List<String> ss = new ArrayList<>();
            ss.add("高电平");
            ss.add("低电平");
            ioOutLeveldialog = new CustomSingleSelectionDialog<String>(this, ss, "输出电平", R.layout.item_uuid_centrelist, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
                @Override
                public void onItemOnclick(int index, String data) {
                }

                @Override
                public void convertListItem(CommonViewHolder holder, String data, int position) {
                    holder.setText(R.id.uuid_text, data);
                }
            });
        }
        ioOutLeveldialog.show();
    }

    public void showTriggerLevel() {
        if (triggerLeveldialog == null) {
            List<String> ss = new ArrayList<>();
            ss.add("闭合");
            ss.add("断开");
            triggerLeveldialog = new CustomSingleSelectionDialog<String>(this, ss, "触发电平", R.layout.item_uuid_centrelist, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
                @Override
                public void onItemOnclick(int index, String data) {
                }

                @Override
                public void convertListItem(CommonViewHolder holder, String data, int position) {
                    holder.setText(R.id.uuid_text, data);
                }
            });
        }
        triggerLeveldialog.show();
    }

    private void setAlarm() {//获取参数成功才允许保存
        if (!successFlag) {
            ToastUtils.show("报警设置失败");
            return;
        }
        // Same prefix split as onCreate. VSTA and VSTB send the push plan and the 8215 settings;
        // VSTC sends only the 8215 settings. Other cameras send an 8215 payload built here from
        // alermBean, with the other alarm inputs fixed at 0.
        String strDIDUpperCase = strDID.toUpperCase();
        if (strDIDUpperCase.startsWith("VSTA") || strDIDUpperCase.startsWith("VSTB")) {
            int value = record_plan;
            setVSAalarm(true, value);//微视达
        } else {
            if (strDIDUpperCase.startsWith("VSTC")) {
                setVSAalarm(false, 0);
            } else {
                JSONObject alarmjson = new JSONObject();
                try {
                    alarmjson.put("motion_armed",
                            alermBean.getMotion_armed());
                    alarmjson.put("motion_sensitivity", alermBean.getMotion_sensitivity());
                    alarmjson.put("pirenable", 0);
                    alarmjson.put("input_armed", 0);
                    alarmjson.put("ioin_level", 0);
                    alarmjson.put("iolinkage", 0);
                    alarmjson.put("iolinkage_level", 0);
                    alarmjson.put("alarmpresetsit", alermBean.getAlermpresetsit());

                    alarmjson.put("mail", 0);
                    alarmjson.put("snapshot", 0);
                    alarmjson.put("record", alermBean.getRecord());
                    alarmjson.put("upload_interval", 0);
                    // Schedule words are encoded and sent only while motion alarm is armed. A
                    // false return from startHslalarm cancels the save without sending anything.
                    if (1 == alermBean.getMotion_armed()) {
                        if (!startHslalarm(alarmjson)) {
                            return;
                        }
                    } else {
                        // Disarmed motion sends schedule_enable 0 and no schedule words.
                        alarmjson.put("schedule_enable", 0);//没有开启移动报警
                    }
                    // Success comes back through callBack_setParam, which posts message 4 to close
                    // the screen.
                    NativeCaller.SetParam(device.getUserId(),
                            8215, alarmjson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Encodes datas back into three block words per weekday and copies them into alermBean and the
     * payload. Periods are added per block; the sum equals a bitwise OR only when the periods
     * share no slot. Day index i is taken as Sunday..Saturday, the order paraseHsldate builds, so
     * an edited list must keep that order.
     */
    private boolean startHslalarm(JSONObject alarmjson) {
        alarmjson.put("alarm_audio", alermBean.getAlarm_audio());
        alarmjson.put("alarm_temp", 1);
        alarmjson.put("schedule_enable",
                alermBean.getSchedule_enable());
        DayPlan timeplan = new DayPlan();//获取timeplan值
        DayPlan daiyplan = new DayPlan();//获取timeplan值
        List<DeviceAlarmNoticeDay> week_dates = datas;
        if (week_dates == null || week_dates.isEmpty()) {
            ToastUtils.show("数据为空，无法保存");
            return false;
        }
        // The per-day accumulator is cleared before each day's periods are added.
        for (int i = 0; i < week_dates.size(); i++) {
            timeplan.day0 = 0;
            timeplan.day1 = 0;
            timeplan.day2 = 0;
            List<DeviceAlarmNotice> timedate = week_dates.get(i).getDeviceAlarmNotices();
            for (DeviceAlarmNotice timedatet : timedate) {
                daiyplan = getHslTimeplan(timedatet.getStartTime(), timedatet.getEndTime());
                // An invalid period aborts the whole save. Days already processed keep their new
                // words in alermBean.
                if (daiyplan == null) {
                    return false;
                }
                timeplan.day0 += daiyplan.day0;
                timeplan.day1 += daiyplan.day1;
                timeplan.day2 += daiyplan.day2;
            }
            switch (i) {
                case 0:
                    alermBean.setSchedule_sun_0(timeplan.day0);
                    alermBean.setSchedule_sun_1(timeplan.day1);
                    alermBean.setSchedule_sun_2(timeplan.day2);
                    break;
                case 1:
                    alermBean.setSchedule_mon_0(timeplan.day0);
                    alermBean.setSchedule_mon_1(timeplan.day1);
                    alermBean.setSchedule_mon_2(timeplan.day2);
                    break;
                case 2:
                    alermBean.setSchedule_Tue_0(timeplan.day0);
                    alermBean.setSchedule_Tue_1(timeplan.day1);
                    alermBean.setSchedule_Tue_2(timeplan.day2);
                    break;
                case 3:
                    alermBean.setSchedule_Wed_0(timeplan.day0);
                    alermBean.setSchedule_Wed_1(timeplan.day1);
                    alermBean.setSchedule_Wed_2(timeplan.day2);
                    break;
                case 4:
                    alermBean.setSchedule_Thu_0(timeplan.day0);
                    alermBean.setSchedule_Thu_1(timeplan.day1);
                    alermBean.setSchedule_Thu_2(timeplan.day2);
                    break;
                case 5:
                    alermBean.setSchedule_Fri_0(timeplan.day0);
                    alermBean.setSchedule_Fri_1(timeplan.day1);
                    alermBean.setSchedule_Fri_2(timeplan.day2);
                    break;
                case 6:
                    alermBean.setSchedule_Sat_0(timeplan.day0);
                    alermBean.setSchedule_Sat_1(timeplan.day1);
                    alermBean.setSchedule_Sat_2(timeplan.day2);
                    break;
            }
        }
        // The keys sent are lower case, unlike some of the bean accessors.
        alarmjson.put("schedule_sun_0", alermBean.getSchedule_sun_0());
        alarmjson.put("schedule_sun_1", alermBean.getSchedule_sun_1());
        alarmjson.put("schedule_sun_2", alermBean.getSchedule_sun_2());

        alarmjson.put("schedule_mon_0", alermBean.getSchedule_mon_0());
        alarmjson.put("schedule_mon_1", alermBean.getSchedule_mon_1());
        alarmjson.put("schedule_mon_2", alermBean.getSchedule_mon_2());

        alarmjson.put("schedule_tue_0", alermBean.getSchedule_Tue_0());
        alarmjson.put("schedule_tue_1", alermBean.getSchedule_Tue_1());
        alarmjson.put("schedule_tue_2", alermBean.getSchedule_Tue_2());

        alarmjson.put("schedule_wed_0", alermBean.getSchedule_Wed_0());
        alarmjson.put("schedule_wed_1", alermBean.getSchedule_Wed_1());
        alarmjson.put("schedule_wed_2", alermBean.getSchedule_Wed_2());

        alarmjson.put("schedule_thu_0", alermBean.getSchedule_Thu_0());
        alarmjson.put("schedule_thu_1", alermBean.getSchedule_Thu_1());
        alarmjson.put("schedule_thu_2", alermBean.getSchedule_Thu_2());

        alarmjson.put("schedule_fri_0", alermBean.getSchedule_Fri_0());
        alarmjson.put("schedule_fri_1", alermBean.getSchedule_Fri_1());
        alarmjson.put("schedule_fri_2", alermBean.getSchedule_Fri_2());

        alarmjson.put("schedule_sat_0", alermBean.getSchedule_Sat_0());
        alarmjson.put("schedule_sat_1", alermBean.getSchedule_Sat_1());
        alarmjson.put("schedule_sat_2", alermBean.getSchedule_Sat_2());
        return true;
    }

    /**
     * Checks each period's order, and checks every pair i > j once for overlap. An end of 00:00:00
     * is compared as 23:59:59, so a period ending at midnight runs to the end of the day.
     */
    private boolean alarmTimerVerify(List<DeviceLinkageTime> mDataSet) {
        if (mDataSet != null && !mDataSet.isEmpty()) {

            for (int j = 0; j < mDataSet.size(); j++) {
                DeviceLinkageTime cloudAlarmNotice = mDataSet.get(j);
                long startTime = cloudAlarmNotice.getStartTime().getTime();
                long endTime = cloudAlarmNotice.getEndTime().getTime();
                if (-28800000 != endTime) {
                    if (endTime <= startTime) {
                        ToastUtils.show("时段" + (j + 1) + "选择错误，时段的终点时间不能小于起点时间");
                        return false;
                    }
                }

                for (int i = 0; i < mDataSet.size(); i++) {
                    if (i > j) {
                        DeviceLinkageTime cloudAlarmNotice2 = mDataSet
                                .get(i);
                        long startTime1 = cloudAlarmNotice2.getStartTime().getTime();
                        long endTime1 = cloudAlarmNotice2.getEndTime().getTime();
                        if (-28800000 != endTime1) {
                            if (endTime1 <= startTime1) {
                                ToastUtils.show("时段" + (i + 1) + "选择错误，时段的终点时间不能小于起点时间");
                                return false;
                            }
                        }
                        String endTimeStr = cloudAlarmNotice.getEndTime().toString();
                        String endTimeStr1 = cloudAlarmNotice2.getEndTime().toString();
                        if (endTimeStr.equals("00:00:00")) {
                            endTimeStr = "23:59:59";
                        }
                        if (endTimeStr1.equals("00:00:00")) {
                            endTimeStr1 = "23:59:59";
                        }
                        boolean overLaps = DateUtils.isOverLaps(cloudAlarmNotice.getStartTime()
                                .toString(), endTimeStr, cloudAlarmNotice2.getStartTime()
                                .toString(), endTimeStr1, "HH:mm:ss");
                        if (overLaps) {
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
     * Ten labels. The dialog stores index + 1, so 1(高) is stored as 1 and 10(低) as 10.
     */
    private void initAlarmSensitive() {
        mAlarmSensitive.add("1(高)");
        mAlarmSensitive.add("2");
        mAlarmSensitive.add("3");
        mAlarmSensitive.add("4");
        mAlarmSensitive.add("5(中)");
        mAlarmSensitive.add("6");
        mAlarmSensitive.add("7");
        mAlarmSensitive.add("8");
        mAlarmSensitive.add("9");
        mAlarmSensitive.add("10(低)");
    }

    /**
     * Built once around mAlarmSensitive and reused on later clicks.
     */
    public void showAlarmSen() {
        if (alarmSendialog == null) {
            alarmSendialog = new CustomSingleSelectionDialog<String>(this, mAlarmSensitive, "报警灵敏度", R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
                @Override
                public void onItemOnclick(int index, String data) {
                    // List positions 0..9 become sensitivities 1..10.
                    int sensitivity = index + 1;
                    alermBean.setMotion_sensitivity(sensitivity);
                    tvSensitivity.setText(String.valueOf(sensitivity));
                }

                @Override
                public void convertListItem(CommonViewHolder holder, String data, int position) {
                    holder.setText(R.id.uuid_text, data);
                }
            });
        }
        alarmSendialog.show();
    }

    private CustomSingleSelectionDialog<String> alarmSendialog;

    @Override
    protected void onDestroy() {
        // Unregistering stops BridgeService from calling back into a destroyed activity.
        BridgeService.removeSettingsListener(this);
        super.onDestroy();

    }

    /**
     * Reads one key from a reply of the form var cmd=2017;var type=2;. Each part is trimmed and
     * loses a leading var prefix. The first part starting with command, which callers pass with
     * its =, yields the text after the first =. So (reply, cmd=) gives 2017, and a missing key
     * gives -1.
     */
    public static String spitValue(String cmdValue, String command) {
        String str = "-1";
        String[] strs = cmdValue.split(";");
        for (int i = 0; i < strs.length; i++) {
            String s = strs[i].trim();
            if (s.startsWith("var ")) {
                s = s.substring(4, s.length());
            }
            if (s.startsWith(command)) {
                str = s.substring(s.indexOf("=") + 1);
                return str;
            }
        }
        return str;
    }

    /**
     * Asks for the push plan with cmd 2017, command 11 and type 2, using the camera's user id as
     * mark.
     */
    private void getVSTAlarmRequest() {

        JSONObject object = new JSONObject();
        try {
            object.put("cmd", 2017);
            object.put("command", 11);
            object.put("mark", device.getUserId());
            object.put("type", 2);
            NativeCaller.GetParamEx(device.getUserId(), 10060, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private final int Hsl = 1000;
    private List<DeviceLinkageTime> deviceAlarmNotices;
    private final int Vsta = 2000;

    /**
     * Called by BridgeService. It reacts only to this camera's user id and hands results to
     * mHandler, so views are changed on the handler's thread.
     */
    @Override
    public void callBack_getParam(long userid, long command, String paramJson) {
        if (isFinishing()) {
            return;
        }
        {
            if (userid != device.getUserId()) {
                return;
            }
            if (8216 == command) {
                getAlarmBean(paramJson);
            } else if (command == 10022) {
                String cmd = spitValue(paramJson, "cmd=");
                String type = spitValue(paramJson, "type=");
                if (cmd.equals("2017")) {
                    if (type.equals("2")) {//获取报警计划
                        String command1 = spitValue(paramJson, "command=");
                        String mask = spitValue(paramJson, "mask=");
                        // A missing key gives -1 through spitValue, which the WSDK case shows as
                        // no plan. A value that is not a number makes parseInt throw out of this
                        // callback.
                        int starttime1 = Integer.parseInt(spitValue(paramJson, "motion_push_plan1="));
                        record_plan = starttime1;
                        Message message = mHandler.obtainMessage();
                        message.arg1 = starttime1;
                        message.what = WSDK;
                        mHandler.sendMessage(message);
                    }
                }
            }
        }
    }

    /**
     * If any listed key is missing or is not an Integer, the cast or unboxing throws. The catch
     * swallows it, no reply is posted, and alermBean stays the blank bean from the first line, so
     * saving stays blocked.
     */
    private void getAlarmBean(String result) {
        alermBean = new AlermBean();
        try {

            // Every value read here is cast first. Only the five applied below override the
            // fastjson mapping; the schedule words are checked here but taken from that mapping.
            JSONObject jsonObject = JSON.parseObject(result);
            int alarmAudio = (Integer) jsonObject.get("alarm_audio");
            int alarmTemp = (Integer) jsonObject.get("alarm_temp");
            int alarmPresetSit = (Integer) jsonObject.get("alarmpresetsit");
            int callAudio = (Integer) jsonObject.get("call_sound");
            int inputArmed = (Integer) jsonObject.get("input_armed");
            int ioinLevel = (Integer) jsonObject.get("ioin_level");
            int iolinkage = (Integer) jsonObject.get("iolinkage");
            int iolinkageLeval = (Integer) jsonObject.get("iolinkage_level");
            int motionArmed = (Integer) jsonObject.get("motion_armed");
            int motionSensitive = (Integer) jsonObject.get("motion_sensitivity");
            int pirenable = (Integer) jsonObject.get("pirenable");
            int record = (Integer) jsonObject.get("record");
            int scheduleEnable = (Integer) jsonObject.get("schedule_enable");

            int scheduleFri0 = (Integer) jsonObject.get("schedule_fri_0");
            int scheduleFri1 = (Integer) jsonObject.get("schedule_fri_1");
            int scheduleFri2 = (Integer) jsonObject.get("schedule_fri_2");
            int scheduleMon0 = (Integer) jsonObject.get("schedule_mon_0");
            int scheduleMon1 = (Integer) jsonObject.get("schedule_mon_1");
            int scheduleMon2 = (Integer) jsonObject.get("schedule_mon_2");
            int scheduleSat0 = (Integer) jsonObject.get("schedule_sat_0");
            int scheduleSat1 = (Integer) jsonObject.get("schedule_sat_1");
            int scheduleSat2 = (Integer) jsonObject.get("schedule_sat_2");
            int scheduleSun0 = (Integer) jsonObject.get("schedule_sun_0");
            int scheduleSun1 = (Integer) jsonObject.get("schedule_sun_1");
            int scheduleSun2 = (Integer) jsonObject.get("schedule_sun_2");
            int scheduleThu0 = (Integer) jsonObject.get("schedule_thu_0");
            int scheduleThu1 = (Integer) jsonObject.get("schedule_thu_1");
            int scheduleThu2 = (Integer) jsonObject.get("schedule_thu_2");
            int scheduleTue0 = (Integer) jsonObject.get("schedule_tue_0");
            int scheduleTue1 = (Integer) jsonObject.get("schedule_tue_1");
            int scheduleTue2 = (Integer) jsonObject.get("schedule_tue_2");
            int scheduleWed0 = (Integer) jsonObject.get("schedule_wed_0");
            int scheduleWed1 = (Integer) jsonObject.get("schedule_wed_1");
            int scheduleWed2 = (Integer) jsonObject.get("schedule_wed_2");
            int snapshot = (Integer) jsonObject.get("snapshot");
            int upload_interval = (Integer) jsonObject.get("upload_interval");


            // fastjson maps the reply onto the bean by property name. Five fields are then set
            // again from the values read above.
            alermBean = JSONObject.parseObject(result, AlermBean.class);
            // Kept so setVSAalarm can send defense plans 2..21 back unchanged.
            alarmJson = jsonObject;
            alermBean.setAlarm_audio(alarmAudio);
            alermBean.setAlermpresetsit(alarmPresetSit);
            alermBean.setMotion_armed(motionArmed);
            alermBean.setMotion_sensitivity(motionSensitive);
            alermBean.setRecord(record);
            // Message 3 sets successFlag and refreshes the views on the handler thread.
            mHandler.sendEmptyMessage(3);


        } catch (Exception ex) {
        }
    }



    @Override
    public void callBack_setParam(long userId, long command, int status) {
        if (isFinishing()) {
            return;
        }
        if (userId != device.getUserId()) {
            return;
        }
        // Only a status of 1 for 8215 counts. Any other status posts nothing, so the screen stays
        // open with no message.
        if (8215 == command && status == 1) {
            mHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Writes alarm settings for the VSTA, VSTB and VSTC cameras. With alarmsetting true, it first
     * sends the packed push-plan value with an enable flag taken from motion_armed, then waits 20
     * ms on the calling thread, here the UI thread. Every call then sends an 8215 payload.
     */
    private void setVSAalarm(boolean alarmsetting, int value) {

        if (alarmsetting) {
            JSONObject object = new JSONObject();
            try {
                object.put("cmd", 2017);
                object.put("command", 2);
                object.put("mark", device.getUserId());
                object.put("motion_push_plan1", value);
                if (1 == alermBean.getMotion_armed()) {
                    object.put("motion_push_plan_enable", 1);
                } else {
                    object.put("motion_push_plan_enable", 0);
                }
                DeviceSDK.setDeviceParam(device.getUserId(), 10058, object.toString());
                Thread.sleep(20);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        JSONObject jsonObject1 = new JSONObject();

        try {
            jsonObject1.put("alarm_audio", 1);

            jsonObject1.put("motion_armed",
                    alermBean.getMotion_armed());
            jsonObject1.put("motion_sensitivity",
                    alermBean.getMotion_sensitivity());

            jsonObject1.put("input_armed", 1);

            jsonObject1.put("ioin_level",
                    alermBean.getIoin_level());
            jsonObject1.put("ioout_level",
                    alermBean.getIoout_level());
            jsonObject1.put("alarmpresetsit",
                    alermBean.getAlermpresetsit());
            jsonObject1.put("iolinkage", 0);

            jsonObject1.put("mail", 0);
            jsonObject1.put("snapshot", 0);
            jsonObject1.put("record", alermBean.getRecord());
            jsonObject1.put("upload_interval", 0);
            // The schedule is switched on while every weekly word below is 0, so this payload
            // carries no per-day periods.
            jsonObject1.put("schedule_enable", 1);

            jsonObject1.put("schedule_sun_0", 0);
            jsonObject1.put("schedule_sun_1", 0);
            jsonObject1.put("schedule_sun_2", 0);

            jsonObject1.put("schedule_mon_0", 0);
            jsonObject1.put("schedule_mon_1", 0);
            jsonObject1.put("schedule_mon_2", 0);

            jsonObject1.put("schedule_tue_0", 0);
            jsonObject1.put("schedule_tue_1", 0);
            jsonObject1.put("schedule_tue_2", 0);

            jsonObject1.put("schedule_wed_0", 0);
            jsonObject1.put("schedule_wed_1", 0);
            jsonObject1.put("schedule_wed_2", 0);

            jsonObject1.put("schedule_thu_0", 0);
            jsonObject1.put("schedule_thu_1", 0);
            jsonObject1.put("schedule_thu_2", 0);

            jsonObject1.put("schedule_fri_0", 0);
            jsonObject1.put("schedule_fri_1", 0);
            jsonObject1.put("schedule_fri_2", 0);

            jsonObject1.put("schedule_sat_0", 0);
            jsonObject1.put("schedule_sat_1", 0);
            jsonObject1.put("schedule_sat_2", 0);

            jsonObject1.put("defense_plan1", alermBean.getDefense_plan1());
            // getIntValue returns 0 for an absent key. alarmJson is set by getAlarmBean before
            // message 3 sets successFlag, which setAlarm requires before calling here.
            jsonObject1.put("defense_plan2", alarmJson.getIntValue("defense_plan2"));
            jsonObject1.put("defense_plan3", alarmJson.getIntValue("defense_plan3"));
            jsonObject1.put("defense_plan4", alarmJson.getIntValue("defense_plan4"));
            jsonObject1.put("defense_plan5", alarmJson.getIntValue("defense_plan5"));
            jsonObject1.put("defense_plan6", alarmJson.getIntValue("defense_plan6"));
            jsonObject1.put("defense_plan7", alarmJson.getIntValue("defense_plan7"));
            jsonObject1.put("defense_plan8", alarmJson.getIntValue("defense_plan8"));
            jsonObject1.put("defense_plan9", alarmJson.getIntValue("defense_plan9"));
            jsonObject1.put("defense_plan10", alarmJson.getIntValue("defense_plan10"));
            jsonObject1.put("defense_plan11", alarmJson.getIntValue("defense_plan11"));
            jsonObject1.put("defense_plan12", alarmJson.getIntValue("defense_plan12"));
            jsonObject1.put("defense_plan13", alarmJson.getIntValue("defense_plan13"));
            jsonObject1.put("defense_plan14", alarmJson.getIntValue("defense_plan14"));
            jsonObject1.put("defense_plan15", alarmJson.getIntValue("defense_plan15"));
            jsonObject1.put("defense_plan16", alarmJson.getIntValue("defense_plan16"));
            jsonObject1.put("defense_plan17", alarmJson.getIntValue("defense_plan17"));
            jsonObject1.put("defense_plan18", alarmJson.getIntValue("defense_plan18"));
            jsonObject1.put("defense_plan19", alarmJson.getIntValue("defense_plan19"));
            jsonObject1.put("defense_plan20", alarmJson.getIntValue("defense_plan20"));
            jsonObject1.put("defense_plan21", alarmJson.getIntValue("defense_plan21"));
            jsonObject1.put("remind_rate", -1);


            NativeCaller.SetParam(device.getUserId(),
                    8215,
                    jsonObject1.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private int record_plan = 0;


    /**
     * One day's three block words: day0 for 00:00-08:00, day1 for 08:00-16:00 and day2 for
     * 16:00-24:00, one bit per 15 minutes.
     */
    private class DayPlan {
        int day0 = 0;
        int day1 = 0;
        int day2 = 0;
    }

    /**
     * Converts one period to block words. Times become minutes since midnight, and a start after
     * the end returns null after a toast. A period crossing a block edge fills the earlier block
     * from its start slot to the top, and the later block from slot 0.
     */
    private DayPlan getHslTimeplan(Time starttime, Time endtime) {
        int starthour = starttime.getHours();//开始小时
        int startminute = starttime.getMinutes();//开始分钟
        int endhour = endtime.getHours();//结束小时
        int endminute = endtime.getMinutes();//结束分钟
        int startmin = starthour * 60 + startminute;//开始时间为0点以来的分钟数
        int endmin = endhour * 60 + endminute;
        if (0 != endmin) {
            if (startmin > endmin) {
                ToastUtils.show("开始时间不能大于结束时间");
                return null;
            }
        }
        DayPlan plan = new DayPlan();
        plan.day0 = 0;
        plan.day1 = 0;
        plan.day2 = 0;

        if (0 == endmin) {//结束时间0点视为24点
            endmin = 1440;
        }
        if (endmin <= 480) {//0点到8点
            plan.day0 = getempvalue(startmin, endmin);
        } else {
            if (endmin <= 960) {//16点以前
                if (startmin >= 480) {//8点以后
                    plan.day1 = getempvalue((startmin - 480), endmin - 480);
                } else {//在第一位和第二位寻找
                    // -1 - sum1 equals ~sum1: all bits from the start slot upward. For
                    // 07:00-10:00, startmin 420 gives slot 28, so day0 = -2^28 (slots 28..31,
                    // 07:00-08:00). day1 = getempvalue(0, 120) = 255, covering 08:00-10:00.
                    int sum1 = 0;
                    int orgi1 = startmin / 15;
                    for (int i = 0; i < orgi1; i++) {
                        sum1 += 1 << i;
                    }
                    plan.day0 = -1 - sum1;
                    plan.day1 = getempvalue(0, endmin - 480);
                }
            } else {//16点以后
                if (startmin >= 960) {
                    // For 22:00-00:00, endmin is 1440, so getempvalue(360, 480) sets slots 24..31
                    // of day2, giving 0xFF000000.
                    plan.day2 = getempvalue(startmin - 960, endmin - 960);
                } else {
                    if (startmin >= 480) {
                        plan.day2 = getempvalue(0, endmin - 960);
                        int sum1 = 0;
                        int orgi1 = (startmin - 480) / 15;
                        for (int i = 0; i < orgi1; i++) {
                            sum1 += 1 << i;
                        }
                        plan.day1 = -1 - sum1;
                    } else {
                        plan.day2 = getempvalue(0, endmin - 960);
                        // A period running from block 0 into block 2 covers all of block 1.
                        plan.day1 = -1;

                        int sum1 = 0;
                        int orgi1 = startmin / 15;
                        for (int i = 0; i < orgi1; i++) {
                            sum1 += 1 << i;
                        }
                        plan.day0 = -1 - sum1;
                    }
                }
            }
        }
        return plan;
    }

    /**
     * Request 1000 is the schedule editor opened from onClick. Result 200 carries a new packed
     * push plan and refreshes its labels through the WSDK message. Result 300 replaces datas,
     * which the next save encodes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1000 == requestCode) {
            if (200 == resultCode) {//微视达时间设置
                // An absent weekvalue reads as 0, which the WSDK case shows as no plan.
                int starttime1 = data.getIntExtra("weekvalue", 0);
                record_plan = starttime1;
                Message message = mHandler.obtainMessage();
                message.arg1 = starttime1;
                message.what = WSDK;
                mHandler.sendMessage(message);
            } else if (300 == resultCode) {//星期时间段设置
                datas = (List<DeviceAlarmNoticeDay>) data.getSerializableExtra("playBeanlist");

            }
        }

    }

    private StringBuffer sb1 = new StringBuffer();
    private StringBuffer sb0 = new StringBuffer();

    /**
     * Layout holding the views that findView looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.settingalarm;
    }

    /**
     * Required by SettingsListener; this screen does nothing with record file lists.
     */
    @Override
    public void recordFileList(long userId, int size, String result, String result1, int handle) {

    }

    @Override
    public void recordFileList2(long userId, String result) {

    }


}
