/*
 * Walks the forgotten-password flow from the login screen. The test requests an SMS code, enters
 * the code Core issued and sets a new password twice. After the reset screen finishes, its result
 * is relayed to the login screen, which must get the number back. Signing in with the new password
 * is the final check. The second test repeats the flow with a password holding URL-special
 * characters.
 */
package com.privovel.app.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.privovel.app.R;
import com.privovel.app.Wait;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.server.Core;

/** Reset a forgotten password with the SMS code; the login screen gets the number back and the new password signs in. */
public class FindPassWordActivityTest extends AppTestCase {

    @Test
    public void theNewPasswordSignsIn() throws Exception {
        String number = Accounts.register();
        Activity login = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.EditText_username)).setText(number);
        login.findViewById(R.id.btnFindPassWord).performClick();
        ShadowActivity.IntentForResult request = Wait.startedForResult(login);
        Activity find = ProgramStart.launch(request.intent);

        find.findViewById(R.id.btnCheck).performClick();
        // The code field becomes visible only after the code request, so the test waits for it
        // before typing.
        Wait.until("the code field", () -> find.findViewById(R.id.etCheckNum).getVisibility() == View.VISIBLE);
        ((EditText) find.findViewById(R.id.etCheckNum)).setText(Core.resetCode(number));
        find.findViewById(R.id.imgCancel).performClick();
        find.findViewById(R.id.btnNext).performClick();
        ((EditText) find.findViewById(R.id.etPassWord)).setText("newpass99");
        ((EditText) find.findViewById(R.id.etPassWordConfirm)).setText("newpass99");
        find.findViewById(R.id.btnSave).performClick();
        Wait.until("the reset to finish", find::isFinishing);

        // The reset screen's result is delivered to the login screen by hand.
        shadowOf(login).receiveResult(request.intent, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
        assertEquals(number, ((EditText) login.findViewById(R.id.EditText_username)).getText().toString());
        Accounts.signIn(number, "newpass99");
    }

    /** A new password with URL characters (&, +, #) signs in as typed. */
    @Test
    public void aNewPasswordWithAnAmpersandSignsIn() throws Exception {
        String number = Accounts.register();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        Activity login = ProgramStart.launch(open);
        ((EditText) login.findViewById(R.id.EditText_username)).setText(number);
        login.findViewById(R.id.btnFindPassWord).performClick();
        Activity find = ProgramStart.launch(Wait.startedForResult(login).intent);

        find.findViewById(R.id.btnCheck).performClick();
        Wait.until("the code field", () -> find.findViewById(R.id.etCheckNum).getVisibility() == View.VISIBLE);
        ((EditText) find.findViewById(R.id.etCheckNum)).setText(Core.resetCode(number));
        find.findViewById(R.id.btnNext).performClick();
        ((EditText) find.findViewById(R.id.etPassWord)).setText("a&b+c#99");
        ((EditText) find.findViewById(R.id.etPassWordConfirm)).setText("a&b+c#99");
        find.findViewById(R.id.btnSave).performClick();
        Wait.until("the reset to finish", find::isFinishing);
        Accounts.signIn(number, "a&b+c#99");
    }
}
