package com.privovel.app.activity.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.privovel.app.R;
import com.privovel.app.Ui;
import com.privovel.app.Wait;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** WeChat sign-in: 注册新账号 makes an account for the WeChat id and opens the main screen; that id then signs straight in. */
public class ThridLoginActivityTest extends AppTestCase {

    @Test
    public void weChatRegisterReachesTheMainScreenAndThenSignsIn() throws Exception {
        String openID = "wx_open_" + System.nanoTime();
        Activity first = weChatSignIn(openID);
        Wait.until("the choice", () -> first.findViewById(R.id.chooseTypeLL).getVisibility() == View.VISIBLE);
        Ui.tap(first, "注册新账号");
        Activity start = ProgramStart.launch(Wait.started(first));
        assertEquals(TableMainActivity.class.getName(), Wait.started(start).getComponent().getClassName());

        Activity again = weChatSignIn(openID);
        Activity start2 = ProgramStart.launch(Wait.started(again));
        assertEquals(TableMainActivity.class.getName(), Wait.started(start2).getComponent().getClassName());
    }

    /**
     * The screen WXEntryActivity opens after WeChat's authorisation; WeChat's own server (code → openid and token) isn't
     * rebuilt, so the screen gets the openid it would answer and checks it with the core server as it does then.
     */
    private static Activity weChatSignIn(String openID) throws Exception {
        ThridLoginActivity login = (ThridLoginActivity) ProgramStart.launch(
                new Intent(RuntimeEnvironment.getApplication(), ThridLoginActivity.class).putExtra("errCode", -1));
        login.openID = openID;
        login.access_token = "token";
        Method check = ThridLoginActivity.class.getDeclaredMethod("b_checkIsRegedit", String.class);
        check.setAccessible(true);
        check.invoke(login, openID);
        return login;
    }
}
