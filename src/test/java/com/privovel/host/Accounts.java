package com.privovel.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.model.User;
import com.privovel.app.model.help.UserDBHelp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.MD5Util;

import net.tsz.afinal.http.AjaxCallBack;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.Core;

/**
 * Test accounts: a person registered on the stand-in core server, signed in through the app's own code as
 * LoginActivity does (AccountUtil.loadUserInfo with the MD5 of the password, then its saveUnAndPw steps), so
 * AccountUtil, UserDBHelp and the SharedPreferences hold the signed-in user and AppFirstActivity goes on to
 * TableMainActivity.
 */
public final class Accounts {

    public static final String PASSWORD = "secret123";
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private Accounts() {
    }

    /** A new phone number (11 digits, starting 13) registered on the stand-in with PASSWORD. */
    public static String register() {
        String number = String.format("13%09d", SEQ.incrementAndGet() % 1000000000);
        Core.addAccount(number, PASSWORD);
        return number;
    }

    /** Registers a new account and signs it in; returns its number. */
    public static String signIn() throws Exception {
        String number = register();
        signIn(number, PASSWORD);
        return number;
    }

    /** Signs number in as the login screen does (its account JSON is then the app's stored user info). */
    public static JSONObject signIn(String number, String password) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String pw = MD5Util.getMD5Str(password);
        AtomicReference<String> reply = new AtomicReference<>();
        LocalStorageDBHelp.getInstance().setGItem("loginType_" + number, "pw");
        AccountUtil.clearAccount(ctx);
        AccountUtil.loadUserInfo(ctx, number, pw, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                reply.set(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                reply.set("{\"success\":false,\"msg\":\"network " + errorNo + " " + strMsg + "\"}");
            }
        }, true);
        for (int i = 0; i < 200 && reply.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        JSONObject info = JSONObject.parseObject(reply.get());
        if (info == null || !info.getBooleanValue("success")) {
            throw new AssertionError("sign-in of " + number + " failed: " + reply.get());
        }
        // LoginActivity.saveUnAndPw
        User user = UserDBHelp.getUser(info.getString("name"));
        user.setPw(pw);
        UserDBHelp.saveUser(user);
        AccountUtil.setUser(user);
        AccountUtil.saveAccount(ctx, info.toJSONString());
        return info;
    }
}
