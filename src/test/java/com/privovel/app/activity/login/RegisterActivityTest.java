/*
 * Walks registration from the login screen. The intent started by the register button is launched
 * as the register screen. The test accepts the terms, enters a number and requests a code, then
 * types the code the server issued for that number and a matching password twice. After saving, it
 * follows the started screens until one hands on to TableMainActivity. The second test repeats
 * this with a password holding &, + and #, and then signs in with it directly.
 */
package com.privovel.app.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.privovel.app.R;
import com.privovel.app.Ui;
import com.privovel.app.Wait;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.server.Core;

/** Register a number with the SMS code, then the program signs it in. */
public class RegisterActivityTest extends AppTestCase {

    @Test
    public void registerWithTheSmsCodeSignsTheNewAccountIn() throws Exception {
        Activity login = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.button_register).performClick();
        // Clicking only records the started intent, so the register screen is launched from it
        // explicitly to reach its views.
        Activity register = ProgramStart.launch(Wait.started(login));

        String number = "13900000123";
        ((CheckBox) register.findViewById(R.id.agree_status)).setChecked(true);
        ((EditText) register.findViewById(R.id.etPhoneNum)).setText(number);
        register.findViewById(R.id.btnCheck).performClick();
        // The code field only becomes visible after the code request, so the code is typed only
        // once this condition holds.
        Wait.until("the code field", () -> register.findViewById(R.id.etCheckNum).getVisibility() == View.VISIBLE);
        ((EditText) register.findViewById(R.id.etCheckNum)).setText(Core.registerCode(number));
        ((EditText) register.findViewById(R.id.etPassWord)).setText("abc12345");
        ((EditText) register.findViewById(R.id.reetPassWord)).setText("abc12345");
        register.findViewById(R.id.imgCancel).performClick();
        // The password is switched to plain text through the control labelled 显示密码, so the typed
        // value must then be among the screen's visible texts.
        Ui.tap(register, "显示密码");
        assertTrue(ProgramStart.visibleTexts(register).contains("abc12345"));
        register.findViewById(R.id.btnSave).performClick();

        // Saving starts one screen that starts another: the first is launched so it can run, and
        // the second is only checked for its target class.
        Activity first = ProgramStart.launch(Wait.started(register));
        assertEquals(TableMainActivity.class.getName(), Wait.started(first).getComponent().getClassName());
    }

    /** A password with URL characters (&, +, #) registers as typed and signs in. */
    @Test
    public void aPasswordWithAnAmpersandRegistersAndSignsIn() throws Exception {
        Activity login = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.button_register).performClick();
        Activity register = ProgramStart.launch(Wait.started(login));

        String number = "13900000124";
        ((CheckBox) register.findViewById(R.id.agree_status)).setChecked(true);
        ((EditText) register.findViewById(R.id.etPhoneNum)).setText(number);
        register.findViewById(R.id.btnCheck).performClick();
        Wait.until("the code field", () -> register.findViewById(R.id.etCheckNum).getVisibility() == View.VISIBLE);
        ((EditText) register.findViewById(R.id.etCheckNum)).setText(Core.registerCode(number));
        ((EditText) register.findViewById(R.id.etPassWord)).setText("a&b+c#99");
        ((EditText) register.findViewById(R.id.reetPassWord)).setText("a&b+c#99");
        register.findViewById(R.id.btnSave).performClick();

        Activity first = ProgramStart.launch(Wait.started(register));
        assertEquals(TableMainActivity.class.getName(), Wait.started(first).getComponent().getClassName());
        // A direct sign-in with the same characters ties the password stored at registration to
        // the one typed on screen.
        Accounts.signIn(number, "a&b+c#99");
    }
}
