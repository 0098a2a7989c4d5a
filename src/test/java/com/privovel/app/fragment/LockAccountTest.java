package com.privovel.app.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponeseReloginBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseRegister;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.bribevex.android.jwlandroidlib.use.HttpDataCallBack;
import com.bribevex.android.jwlandroidlib.use.HttpManager;
import com.norvivex.jwl.call_back.FinalCallBack;
import com.norvivex.jwl.utils.FinalHttpUtil;
import com.privovel.app.MainScreen;
import com.privovel.app.R;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.host.Accounts;
import com.privovel.host.Homes;
import com.privovel.wsn.smarthome.HomeTestCase;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The door lock's way in: once the smart-home tab has loaded the homes, the program signs the person in to the
 * lock's cloud (SmartHomeManageFragment.loginJwl) and keeps the lock account's userId and token for the lock
 * screens: a new person's lock account is registered and its password kept with the home account; a lock account
 * whose password the home account keeps is signed in with that password.
 */
public class LockAccountTest extends HomeTestCase {

    @Before
    public void aPersonWithAHome() throws Exception {
        user = MainScreen.signIn(Accounts.register());
        homeId = Homes.create("我的家");
        Homes.bindHomePushService();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences lockAccount() {
        return app().getSharedPreferences("norvivex_smart_lock", Context.MODE_MULTI_PROCESS);
    }

    private void openTheSmartHomeTab() throws Exception {
        TableMainActivity main = MainScreen.open();
        click(main.findViewById(R.id.tabSmartHome));
        waitFor(() -> !lockAccount().getString("token", "").isEmpty());
    }

    /** The home server's answer to a request the app signs (raw, as FinalHttpUtil gets it). */
    private static String home(String url, String... params) throws Exception {
        AtomicReference<String> reply = new AtomicReference<>();
        FinalHttpUtil.getDeviceRCTemplateList(app(), new ArrayList<>(Arrays.asList(params)), url, new FinalCallBack() {
            public void success(String s) {
                reply.set(s);
            }

            public void failure(String s) {
                reply.set("failure: " + s);
            }

            public void doSomeThing() {
            }
        });
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    private static <T> T lockCloud(java.util.function.Consumer<HttpDataCallBack<T>> call) throws Exception {
        AtomicReference<T> reply = new AtomicReference<>();
        call.accept(new HttpDataCallBack<T>() {
            public void httpDateCallback(T data) {
                reply.set(data);
            }

            public void httpException(ExceptionHandle.ResponeThrowable e) {
                throw new AssertionError(e.getMessage(), e);
            }

            public void complet() {
            }
        });
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void aNewPersonGetsALockAccountWhosePasswordTheHomeAccountKeeps() throws Exception {
        openTheSmartHomeTab();

        String kept = JSON.parseObject(home(SmartHomeConstant.getSmartHomeLogin(), "username=" + user, "loginType=0000"))
                .getString("norvivexPwd");
        ResponeseReloginBean signIn = lockCloud(cb -> HttpManager.getInstance(app())
                .relogin("xiaobazhineng" + user, kept, "YOUR_APP_KEY", "xiaobazhineng", cb));
        assertEquals(200, signIn.getResponse().getCode());
        assertEquals(lockAccount().getString("userId", ""), signIn.getData().getUserId());
    }

    @Test
    public void aLockAccountIsSignedInWithThePasswordTheHomeAccountKeeps() throws Exception {
        // made earlier, with a password of its own that the home account keeps
        ResponseRegister made = lockCloud(cb -> HttpManager.getInstance(app())
                .toregister("xiaobazhineng" + user, "older-pw", "YOUR_APP_KEY", "xiaobazhineng", "", cb));
        home(SmartHomeConstant.getLoginNorvivexLock(), "username=" + user, "xbPwd=older-pw");

        openTheSmartHomeTab();

        assertEquals(made.getData().getUserId(), lockAccount().getString("userId", ""));
    }
}
