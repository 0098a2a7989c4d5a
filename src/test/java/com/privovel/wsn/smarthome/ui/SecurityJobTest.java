package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import standin.server.Home;

/** Security and privacy. */
public class SecurityJobTest extends HomeJobCase {

    private static final int[] PASSWORD = { R.id.btn_item_1, R.id.btn_item_9, R.id.btn_item_8, R.id.btn_item_4 };

    /** The smart-home password is created (typed twice, saved on the server) and then shown as on. */
    @Test
    public void createsSmartHomePassword() throws Exception {
        createPassword();
        waitShows(clickTo(settings(), R.id.set_security), "独立密码锁(已开启)");
    }

    /**
     * With a password, the entry opens the password-lock management screen; closing the lock asks for
     * the password (a wrong one is refused) and the lock is then off.
     */
    @Test
    public void closesPasswordFromManageScreen() throws Exception {
        createPassword();
        SecuritySettingActivity security = clickTo(settings(), R.id.set_security);
        PasswordLockManageActivity manage = clickTo(security, R.id.set_password);
        click(manage.findViewById(R.id.tv_close_password));
        Intent close = next(manage);
        Activity delete = open(close);
        type(delete, R.id.btn_item_4, R.id.btn_item_3, R.id.btn_item_2, R.id.btn_item_1);
        assertEquals("密码验证失败，请重新输入", toast());
        type(delete, PASSWORD);
        waitFor(delete::isFinishing);
        assertEquals(PasswordLockManageActivity.ACTION_RESULT_CODE_CLOSE_PASSWORD, shadowOf(delete).getResultCode());
        shadowOf(manage).receiveResult(close, shadowOf(delete).getResultCode(), null);
        waitFor(manage::isFinishing);

        waitShows(clickTo(settings(), R.id.set_security), "独立密码锁(已关闭)");
    }

    /** My alarm notifications: the door-sensor notice turned off and saved; the screen shows it off again. */
    @Test
    public void turnsOffMyDoorAlarmNotice() throws Exception {
        HomeUserAlarmActivity alarms = clickTo(clickTo(settings(), R.id.set_security), R.id.set_home_user_alarm);
        waitShows(alarms, "当前家居：我的家");
        waitShows(alarms, "通知：开");
        click(alarms.findViewById(R.id.tb_alarm_notice_switch));
        click(alarms.findViewById(R.id.home_user_save_button));
        waitFor(alarms::isFinishing);
        assertEquals("家居报警状态保存成功", toast());

        HomeUserAlarmActivity again = clickTo(clickTo(settings(), R.id.set_security), R.id.set_home_user_alarm);
        waitFor(() -> !((ToggleButton) again.findViewById(R.id.tb_alarm_notice_switch)).isChecked());
    }

    /**
     * A door lock's auto-lock delay (防盗门自动关延时) set to 3 s is listed so once the lock reports it; the
     * picker then opens at 3 s, so one row on is 4 s.
     */
    @Test
    public void setsTheDoorLockDelay() throws Exception {
        join(DeviceEnum.SECURITY_LOCK.getTypeId(), "防盗门");
        DeviceDelayTimeListActivity delays = clickTo(clickTo(settings(), R.id.set_security), R.id.set_door_delay_time);
        waitShows(delays, "延时时间：0s");
        pickNextDelay(delays);
        waitShows(delays, "延时时间：3s");
        pickNextDelay(delays);
        waitShows(delays, "延时时间：4s");
    }

    /** Opens the delay picker of the first row, moves it one row on and confirms. */
    private static void pickNextDelay(Activity delays) {
        click(((ListView) delays.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.bt_set_time));
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.number_picker);
        float row = picker.getHeight() / 5f;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 2 * row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, row, 0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_positive));
    }

    /**
     * Burners: a dealer adds a burner and asks its software version; its ZigBee upgrade offers the home's device models (the home's lock, added as
     * the lock's Wi-Fi set-up adds it) and shows the one picked.
     */
    @Test
    public void picksTheDeviceModelToBurn() throws Exception {
        Home.addAgent(user, "agent-pw");
        HttpURLConnection c = (HttpURLConnection) new URL(SmartHomeConstant.getAddNorviVexLock() + "?homeId=" + homeId
                + "&username=" + user + "&deviceName=" + URLEncoder.encode("大门锁", "UTF-8") + "&longAddr=AB12&deviceModel=L2&serialNumber=S1").openConnection();
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"result\":true"));
        BurnerManageActivity burners = clickTo(clickTo(settings(), R.id.set_security), R.id.bt_burner_manage);
        ((Toolbar) burners.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add_burner, 0);
        Activity add = open(next(burners));
        ((TextView) add.findViewById(R.id.id_edit_uuid)).setText("a1b2c3d4e5f6");
        ((TextView) add.findViewById(R.id.et_agent_pwd)).setText("agent-pw");
        click(add.findViewById(R.id.id_btn_login));
        waitFor(add::isFinishing);

        BurnerManageActivity again = clickTo(clickTo(settings(), R.id.set_security), R.id.bt_burner_manage);
        waitShows(again, "A1 B2 C3 D4 E5 F6");
        ListView list = again.findViewById(R.id.bt_burner_manage_listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        pickInDialog(R.id.uuid_text, "烧写器软件版本");
        waitFor(() -> "烧写器软件版本查看成功".equals(toast()));
        list.performItemClick(list.getChildAt(0), 0, 0);
        pickInDialog(R.id.uuid_text, "设备ZigBee版本升级");
        DeviceZigBeeUpgradeActivity upgrade = open(next(again));
        click(upgrade.findViewById(R.id.bt_device_model_select));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        pickInDialog(R.id.tv_model_text, "设备型号：L2");
        waitShows(upgrade, "设备名称：大门锁");
    }

    /** Picks the row of the list dialog shown last whose view textId reads text. */
    private static void pickInDialog(int textId, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_uuid);
        for (int i = 0; i < list.getChildCount(); i++)
            if (text.contentEquals(((TextView) list.getChildAt(i).findViewById(textId)).getText())) {
                list.performItemClick(list.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no \"" + text + "\" in the dialog");
    }

    private void createPassword() throws Exception {
        SecuritySettingActivity security = clickTo(settings(), R.id.set_security);
        waitShows(security, "独立密码锁(已关闭)");
        CreatePasswordNumLockActivity create = clickTo(security, R.id.set_password);
        type(create, PASSWORD);
        type(create, PASSWORD);
        waitFor(create::isFinishing);
    }

    private static void type(Activity screen, int... keys) {
        for (int key : keys)
            click(screen.findViewById(key));
    }
}
