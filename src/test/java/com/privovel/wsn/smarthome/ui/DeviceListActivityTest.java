package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.privovel.host.ProgramStart;
import com.privovel.wsn.smarthome.HomeTestCase;
import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DeviceListActivityTest extends HomeTestCase {

    /**
     * A device renamed from the device list; a door sensor's alarm-notice days edited there, saved and kept;
     * a window motor's travel set up (行程初始化) ends when the motor reports it; a smart lock registers a password user.
     */
    @Test
    public void renamesADeviceAndSetsItsAlarmNoticeDays() throws Exception {
        signInWithHome("我的家");
        int id = addDevice(1, "客厅灯");
        addDevice(DeviceEnum.MAGNETIC_ALARM.getTypeId(), "大门门磁");
        addDevice(DeviceEnum.WIND_AND_RAIN_PUSH_WINDOW.getTypeId(), "阳台推窗");
        addDevice(DeviceEnum.FINGERPRINT_LOCK_TWO.getTypeId(), "大门锁");
        DeviceListActivity a = open(DeviceListActivity.class);
        waitFor(() -> shows(a, "客厅灯"));
        clickText(a.getWindow().getDecorView(), "客厅灯");
        clickText(dialog(), "设备重命名");
        ((TextView) dialog().findViewById(R.id.remark)).setText("卧室灯");
        click(dialog().findViewById(R.id.button_yes));
        waitFor(() -> shows(a, "卧室灯"));
        assertEquals("卧室灯", helper().getDevices().stream().filter(d -> d.getDeviceId() == id).findFirst().get().getDeviceName());

        clickText(a.getWindow().getDecorView(), "大门门磁");
        clickText(dialog(), "设备报警通知设置");
        Intent noticeDays = ProgramStart.next(a);
        DeviceAlarmNoticeSetActivity notice = open(noticeDays, DeviceAlarmNoticeSetActivity.class);
        waitFor(() -> shows(notice, "星期一"));
        ExpandableListView days = notice.findViewById(R.id.expandableListView);
        click(days.getChildAt(1).findViewById(R.id.edit_child_item));
        clickText(dialog(), "添加报警时间段");
        click(notice.findViewById(R.id.bt_save));
        waitFor(() -> "安防报警通知保存成功".equals(toast()));
        DeviceAlarmNoticeSetActivity again = open(noticeDays, DeviceAlarmNoticeSetActivity.class);
        waitFor(() -> shows(again, "时间段1：00:00:00-23:59:59"));

        clickText(a.getWindow().getDecorView(), "阳台推窗");
        clickText(dialog(), "行程初始化");
        waitFor(() -> "【设备】行程设置成功".equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());

        clickText(a.getWindow().getDecorView(), "大门锁");
        clickText(dialog(), "设备指纹密码设置");
        DeviceFingerprintLockTwoSetActivity lock = open(ProgramStart.next(a), DeviceFingerprintLockTwoSetActivity.class);
        click(lock.findViewById(R.id.iv_addd_fingerprint));
        clickText(dialog(), "注册普通密码用户");
        ((TextView) dialog().findViewById(R.id.remark)).setText("123456");
        click(dialog().findViewById(R.id.button_yes));
        waitFor(() -> shows(lock, "类型：1号普通密码"));
    }

    /** A device whose name has an apostrophe opens its edit menu from the device list. */
    @Test
    public void opensTheMenuOfADeviceNamedWithAnApostrophe() throws Exception {
        signInWithHome("我的家");
        addDevice(1, "Tom's灯");
        DeviceListActivity a = open(DeviceListActivity.class);
        waitFor(() -> shows(a, "Tom's灯"));
        clickText(a.getWindow().getDecorView(), "Tom's灯");
        assertTrue(dialogShows("设备【Tom's灯】编辑"));
    }

    /**
     * An IR motion sensor's alarm linkage gets a period (添加时间段) with its first cycle linkage;
     * its hardware alarm setting lists the days of the week to give periods, and saving the week reports success;
     * its alarm limit time (报警限制时间) set shows the new time.
     */
    @Test
    public void addsAnIRAlarmLinkagePeriod() throws Exception {
        signInWithHome("我的家");
        addDevice(DeviceEnum.IR_MOTION_SENSOR.getTypeId(), "走廊红外");
        DeviceListActivity a = open(DeviceListActivity.class);
        waitFor(() -> shows(a, "走廊红外"));
        clickText(a.getWindow().getDecorView(), "走廊红外");
        clickText(dialog(), "设备报警联动设置");
        DeviceIRAlarmLinkageEditActivity linkage = open(ProgramStart.next(a), DeviceIRAlarmLinkageEditActivity.class);
        click(linkage.findViewById(R.id.iv_linkage_timer_add));
        waitFor(() -> shows(linkage, "1. 联动有效时间：00:00:00-23:59:59") && shows(linkage, "1.1 报警联动编辑"));

        clickText(a.getWindow().getDecorView(), "走廊红外");
        clickText(dialog(), "设备红外硬件报警设置");
        DeviceInfraredAlarmSetActivity hardware = open(ProgramStart.next(a), DeviceInfraredAlarmSetActivity.class);
        waitFor(() -> shows(hardware, "星期一"));
        click(hardware.findViewById(R.id.bt_save));
        clickText(dialog(), "确定");
        waitFor(() -> "红外报警设置成功".equals(toast()));

        clickText(a.getWindow().getDecorView(), "走廊红外");
        clickText(dialog(), "设备报警限制时间设置");
        DeviceAlarmIntervalSetActivity interval = open(ProgramStart.next(a), DeviceAlarmIntervalSetActivity.class);
        click(interval.findViewById(R.id.btn_alarm_interval_set));
        ((TextView) dialog().findViewById(R.id.remark)).setText("30");
        click(dialog().findViewById(R.id.button_yes));
        waitFor(() -> shows(interval, "报警限制时间：30"));
    }

    /** A smart panel's hardware linkage switches a light on (单控开); opened again, it lists that light. */
    @Test
    public void linksAPanelToALight() throws Exception {
        signInWithHome("我的家");
        addDevice(DeviceEnum.INTERLOCKING_SWITCH.getTypeId(), "智能面板");
        addDevice(1, "客厅灯");
        DeviceListActivity a = open(DeviceListActivity.class);
        waitFor(() -> shows(a, "智能面板"));
        clickText(a.getWindow().getDecorView(), "智能面板");
        clickText(dialog(), "设备硬件联动设置");
        Intent edit = ProgramStart.next(a);
        DeviceHardwareLinkageEditActivity linkage = open(edit, DeviceHardwareLinkageEditActivity.class);
        click(linkage.findViewById(R.id.iv_linkage_select));
        clickText(dialog(), "客厅灯");
        click(dialog().findViewById(R.id.button_sure));
        clickText(dialog(), "单控开");
        click(dialog().findViewById(R.id.button_sure));
        click(linkage.findViewById(R.id.bt_save_hardware_linkage));
        clickText(dialog(), "确定");
        // the home's answer hides the loading dialog 数据提交中
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        DeviceHardwareLinkageEditActivity again = open(edit, DeviceHardwareLinkageEditActivity.class);
        waitFor(() -> shows(again, "客厅灯") && shows(again, "单控开"));
    }

    /**
     * A push window shares the wind-rain sensing of another window: that window's 风雨感共享管理 sets its code,
     * and the push window's 共享风雨感场景设置 is linked to it by home name, device name and code.
     */
    @Test
    public void sharesAWindRainSensor() throws Exception {
        signInWithHome("我的家");
        addDevice(DeviceEnum.WIND_AND_RAIN_PUSH_WINDOW.getTypeId(), "风雨窗");
        addDevice(DeviceEnum.PUSH_WINDOW.getTypeId(), "推窗");
        DeviceListActivity a = open(DeviceListActivity.class);
        waitFor(() -> shows(a, "推窗"));
        clickText(a.getWindow().getDecorView(), "风雨窗");
        clickText(dialog(), "风雨感共享管理");
        WindRainShareEditActivity share = open(ProgramStart.next(a), WindRainShareEditActivity.class);
        click(share.findViewById(R.id.iv_device_pwd_edit));
        ((TextView) dialog().findViewById(R.id.remark)).setText("wind2024");
        click(dialog().findViewById(R.id.button_yes));
        waitFor(() -> "授权码更改成功".equals(toast()));

        clickText(a.getWindow().getDecorView(), "推窗");
        clickText(dialog(), "共享风雨感场景设置");
        AssociateWindRainEditActivity associate = open(ProgramStart.next(a), AssociateWindRainEditActivity.class);
        click(associate.findViewById(R.id.iv_associate_edit));
        ((TextView) associate.findViewById(R.id.associate_home_name)).setText("我的家");
        ((TextView) associate.findViewById(R.id.associate_device_name)).setText("风雨窗");
        ((TextView) associate.findViewById(R.id.associate_device_pwd)).setText("wind2024");
        click(associate.findViewById(R.id.btn_associate_save_pwd));
        waitFor(() -> shows(associate, "共享设备：【我的家】-【风雨窗】"));
    }
}
