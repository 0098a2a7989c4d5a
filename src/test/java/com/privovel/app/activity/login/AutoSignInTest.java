/*
 * Covers the automatic sign-in run at app start from an account saved locally. savedAccount stores
 * only the number and hashed password and marks that number as the current user. The launch screen
 * then checks it with the server. A match leads to the main screen. A password changed on the
 * server brings up an error dialog, and confirming it forgets the account and opens the login
 * screen.
 */
package com.privovel.app.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.Wait;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.model.User;
import com.privovel.app.model.help.UserDBHelp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.MD5Util;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Core;

public class AutoSignInTest extends AppTestCase {

    /** A saved number and password without the account's details, as registering leaves them (RegisterActivity). */
    private static String savedAccount() {
        String number = Accounts.register();
        User user = new User();
        user.setNumber(number);
        // The password is stored as its MD5 hash, the form the saved account keeps.
        user.setPw(MD5Util.getMD5Str(Accounts.PASSWORD));
        UserDBHelp.saveUser(user);
        // Marking the number as current makes the start pick this account.
        SharedPreferencesHelp.setCurrentUser(RuntimeEnvironment.getApplication(), number);
        return number;
    }

    /** A saved account is checked with the server at the start and leads to the main screen. */
    @Test
    public void aSavedAccountIsCheckedAndGoesToTheMainScreen() throws Exception {
        String me = savedAccount();
        // The first screen the launch starts is the one the check led to.
        Intent next = Wait.started(ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), AppFirstActivity.class)));
        assertEquals(TableMainActivity.class.getName(), next.getComponent().getClassName());
        // savedAccount never sets a nickname, so a nickname equal to the number must have come
        // from the server check.
        assertEquals(me, AccountUtil.getUser(RuntimeEnvironment.getApplication()).getNickName());
    }

    /** The check stays in force: a password changed elsewhere stops the start with "登录异常"; confirming forgets the account. */
    @Test
    public void aPasswordChangedElsewhereStopsTheStart() throws Exception {
        String me = savedAccount();
        // After the change on the server, the saved hash no longer matches.
        Core.changePassword(me, "changed999");

        Activity splash = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), AppFirstActivity.class));
        // The dialog shows only after the server's answer arrives, so the test waits for it to be
        // showing.
        Wait.until("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录异常", ((TextView) dialog.findViewById(R.id.confirm_title)).getText().toString());
        assertEquals("账号或密码错误", ((TextView) dialog.findViewById(R.id.confirm_context)).getText().toString());
        dialog.findViewById(R.id.confirmBtn).performClick();

        assertEquals(LoginActivity.class.getName(), Wait.started(splash).getComponent().getClassName());
        // No saved user with this number may remain after confirming.
        assertTrue(UserDBHelp.getUserList().stream().noneMatch(u -> me.equals(u.getNumber())));
    }
}
