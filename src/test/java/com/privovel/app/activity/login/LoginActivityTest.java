/*
 * Drives the login screen under Robolectric. One test registers a fresh number, types it with the
 * shared password, taps login, and checks two things: that the screen started next is
 * AppFirstActivity, and that the stored user carries that number. The other test taps the WeChat
 * button on a device without WeChat and checks the toast text and that the screen does not finish.
 */
package com.privovel.app.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.privovel.app.R;
import com.privovel.app.Ui;
import com.privovel.app.Wait;
import com.privovel.app.util.AccountUtil;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppTestCase {

    /** Log in with number and password on the login screen. */
    @Test
    public void numberAndPasswordSignInAndRestartTheProgram() throws Exception {
        String number = Accounts.register();
        Activity login = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.EditText_username)).setText(number);
        ((EditText) login.findViewById(R.id.EditText_userPw)).setText(Accounts.PASSWORD);
        login.findViewById(R.id.button_login).performClick();

        // Wait.started gives the intent the login screen started, and only its target class is
        // compared; that next screen is never launched here.
        assertEquals(AppFirstActivity.class.getName(), Wait.started(login).getComponent().getClassName());
        // The stored user is read back with the login activity as context, so a wrong or missing
        // account fails this line.
        assertEquals(number, AccountUtil.getUser(login).getNumber());
    }

    /** WeChat is not on this device: the screen says so and stays. */
    @Test
    public void weChatLoginWithoutWeChatSaysSoAndStays() throws Exception {
        Activity login = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.th_wx).performClick();

        assertEquals("启动微信失败了...", Ui.toast());
        // This stays false only if the failed WeChat launch did not make the screen call finish.
        assertFalse(login.isFinishing());
    }
}
