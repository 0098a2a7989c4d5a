package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ToggleButton;

import com.privovel.xb.R;

import org.junit.Test;

/** Job 23: security and privacy. */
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
