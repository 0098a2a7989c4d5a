package com.norvivex.jwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bribevex.android.jwlandroidlib.ResponseBean.BaseBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ReponseDevicePasswordBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.Response;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseBindDeviceBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseRegister;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.bribevex.android.jwlandroidlib.use.HttpDataCallBack;
import com.bribevex.android.jwlandroidlib.use.HttpManager;
import com.norvivex.jwl.activity.MainActivity;
import com.norvivex.jwl.call_back.FinalCallBack;
import com.norvivex.jwl.utils.FinalHttpUtil;
import com.norvivex.jwl.utils.StringUtil;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.util.MD5Util;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.Homes;
import com.privovel.host.ProgramStart;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import cn.jpush.android.api.JPushInterface;
import standin.server.Lock;

/**
 * Lock screens' tests: a signed-in person in a home of their own, with the lock-cloud account that
 * SmartHomeManageFragment registers after the home list loads (checkExist → toregister, the userId and
 * token kept in the "norvivex_smart_lock" preferences). Screens are destroyed after each test.
 */
public abstract class LockTestCase extends AppTestCase {

    protected String number;
    protected String userId;
    protected String token;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        number = Accounts.signIn();
        Homes.createAndEnter("我的家");
        lockAccount();
    }

    @After
    public void closeScreens() {
        Collections.reverse(screens);
        for (ActivityController<? extends Activity> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed
            }
        }
    }

    /** SmartHomeManageFragment.toregister for a person new to the lock cloud, then savePreference and appclient. */
    private void lockAccount() throws Exception {
        ResponseRegister.Data data = lockAccount(number);
        userId = data.getUserId();
        token = data.getToken();
        app().getSharedPreferences("norvivex_smart_lock", Context.MODE_MULTI_PROCESS).edit()
                .putString("userId", userId).putString("token", token).commit();
        client(userId, token);
    }

    /** The phone's client of lock account userId, as the app gives it to the lock cloud (appclient). */
    private static void client(String userId, String token) throws Exception {
        final AtomicReference<BaseBean> client = new AtomicReference<>();
        HttpManager.getInstance(app()).mineandroidClient(PrivovelApp.getVersionName(), userId, null,
                Build.MODEL + ":" + Build.VERSION.RELEASE, token, null, null, callBack(client));
        assertTrue(waitFor(() -> client.get() != null));
    }

    /**
     * Another person, signed in to the lock cloud on a phone of their own, whom this administrator adds to lock deviceId
     * and switches on in its user list (UserListActivity, status "7"); their lock userId.
     */
    protected String addUser(String deviceId) throws Exception {
        String other = Accounts.register();
        ResponseRegister.Data data = lockAccount(other);
        client(data.getUserId(), data.getToken());
        final AtomicReference<BaseBean> added = new AtomicReference<>(), on = new AtomicReference<>();
        HttpManager.getInstance(app()).addDeviceUserSingle(userId, token, deviceId, other, "", callBack(added));
        assertTrue(waitFor(() -> added.get() != null));
        HttpManager.getInstance(app()).manageDeviceUserStatus(userId, token, deviceId, data.getUserId(), "7", callBack(on));
        assertTrue(waitFor(() -> on.get() != null));
        return data.getUserId();
    }

    /** The lock-cloud account SmartHomeManageFragment.toregister makes for the app account number. */
    protected static ResponseRegister.Data lockAccount(String number) throws Exception {
        String password = MD5Util.getMD5Str("SALT_PREFIX_PLACEHOLDER" + number + "SALT_SUFFIX_PLACEHOLDER");
        final AtomicReference<ResponseRegister> reply = new AtomicReference<>();
        HttpManager.getInstance(app()).toregister("xiaobazhineng" + number, password, "YOUR_APP_KEY", "xiaobazhineng", "",
                callBack(reply));
        assertTrue(waitFor(() -> reply.get() != null));
        assertEquals(200, reply.get().getResponse().getCode());
        return reply.get().getData();
    }

    /** A lock set up on Wi-Fi with a random code and bound by its serial, as WifiSetActivity binds it; its deviceId. */
    protected String addLock(String name) throws Exception {
        String serial = Lock.comeOnline("1234", "home-wifi");
        final AtomicReference<ResponseBindDeviceBean> reply = new AtomicReference<>();
        HttpManager.getInstance(app()).bindDevice(userId, token, serial, "1234", "home-wifi", "V1.0.0", name, callBack(reply));
        assertTrue(waitFor(() -> reply.get() != null));
        assertEquals(200, reply.get().getResponse().getCode());
        String deviceId = reply.get().getData().getDeviceId();
        // WifiSetActivity.addLockDevice: the lock joins the home
        final AtomicReference<String> added = new AtomicReference<>();
        List<String> params = new ArrayList<>();
        params.add("homeId=" + SmartHomeApp.getInstanceHelper().getHomeId());
        params.add("homeCreator=" + SmartHomeApp.getInstanceHelper().getCreator());
        params.add("username=" + number);
        params.add("deviceName=" + StringUtil.encode(name, "UTF-8"));
        params.add("longAddr=" + deviceId);
        params.add("deviceModel=JW300");
        params.add("serialNumber=" + serial);
        FinalHttpUtil.get(app(), params, SmartHomeConstant.getAddNorviVexLock(), new FinalCallBack() {
            @Override
            public void success(String s) {
                added.set("ok");
            }

            @Override
            public void failure(String s) {
                added.set(s);
            }

            @Override
            public void doSomeThing() {
            }
        });
        assertTrue(waitFor(() -> added.get() != null));
        assertEquals("ok", added.get());
        return deviceId;
    }

    /**
     * A password put on the lock during a call, as AddPwsdActivity sends it (type 1 normal, 2 duress, 3 administrator);
     * its number on the lock and its user, as the lock's password list gives them.
     */
    protected String[] addPassword(String deviceId, String type, String password, String name) throws Exception {
        final AtomicReference<Response> set = new AtomicReference<>();
        HttpManager.getInstance(app()).setting(userId, token, Lock.ring(deviceId), deviceId,
                "AddPasswordTag:" + type + "/" + password + "/" + name, callBack(set));
        assertTrue(waitFor(() -> set.get() != null));
        assertEquals(200, set.get().getCode());
        final AtomicReference<ReponseDevicePasswordBean> list = new AtomicReference<>();
        HttpManager.getInstance(app()).getDevicePasswordUserList(userId, token, deviceId, callBack(list));
        assertTrue(waitFor(() -> list.get() != null));
        List<ReponseDevicePasswordBean.Data.DevicePasswordBean> all = new ArrayList<>();
        for (List<ReponseDevicePasswordBean.Data.DevicePasswordBean> l : Arrays.asList(list.get().getData().getAdmin(),
                list.get().getData().getAlarm(), list.get().getData().getNormal()))
            all.addAll(l);
        for (ReponseDevicePasswordBean.Data.DevicePasswordBean p : all)
            if (name.equals(p.getNickName()))
                return new String[] { p.getPasswordId(), p.getPasswordUserId() };
        throw new AssertionError("password not on the lock");
    }

    /**
     * With this user's 门铃 switched on (as DeviceInfoActivity sends it), a visitor rings lock deviceId: the lock cloud
     * pushes the call to this phone, JPush hands its message to the app in its broadcast; the incoming call screen the app opens.
     */
    protected Activity ring(String deviceId) throws Exception {
        final AtomicReference<BaseBean> on = new AtomicReference<>();
        HttpManager.getInstance(app()).setDeviceUserStatus(userId, token, deviceId, "7", callBack(on));
        assertTrue(waitFor(() -> on.get() != null));
        Lock.ring(deviceId);
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        push.addCategory(app().getPackageName());
        push.putExtra(JPushInterface.EXTRA_MESSAGE, Lock.pushed(userId));
        app().sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf((Application) app()).getNextStartedActivity();
        assertTrue("no call screen opened", opened != null);
        return launch(opened);
    }

    /** The lock list, as the home settings' lock entry opens it. */
    protected Activity locks() throws Exception {
        return launch(MainActivity.class);
    }

    /** The details of the first lock of the list, as a tap on its row opens them. */
    protected Activity details() throws Exception {
        Activity list = locks();
        final RecyclerView rows = list.findViewById(com.privovel.xb.R.id.main_recycler);
        assertTrue(waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null));
        click(rows.findViewHolderForAdapterPosition(0).itemView);
        return launch(ProgramStart.next(list));
    }

    /**
     * Hands intent (a CLEAR_TOP | SINGLE_TOP return, as ActivityIntent.intent makes) to the screen under it that
     * it names, through its onNewIntent.
     */
    protected void back(Activity under, Intent intent) {
        assertEquals(under.getClass().getName(), intent.getComponent().getClassName());
        for (ActivityController<? extends Activity> screen : screens)
            if (screen.get() == under)
                screen.newIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks item of the screen's toolbar menu. */
    protected static void menu(Activity activity, int item) {
        Toolbar toolbar = activity.findViewById(com.privovel.xb.R.id.toolbar);
        assertTrue("no such menu item", toolbar.getMenu().findItem(item) != null);
        toolbar.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen a click on view id of from starts. */
    protected Activity open(Activity from, int id) throws Exception {
        click(from, id);
        Intent next = ProgramStart.next(from);
        assertTrue("nothing opened: " + ShadowToast.getTextOfLatestToast(), next != null);
        return launch(next);
    }

    private static <T> HttpDataCallBack<T> callBack(final AtomicReference<T> reply) {
        return new HttpDataCallBack<T>() {
            @Override
            public void httpDateCallback(T t) {
                reply.set(t);
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable e) {
                throw new AssertionError(e.message, e);
            }

            @Override
            public void complet() {
            }
        };
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return screen.get();
    }

    public Activity launch(Class<? extends Activity> type) throws Exception {
        return launch(new Intent(app(), type));
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (Boolean.TRUE.equals(condition.call()))
                return true;
            Thread.sleep(50);
        }
        return false;
    }

    public static boolean waitForText(final Activity activity, final String text) throws Exception {
        return waitFor(() -> ProgramStart.visibleTexts(activity).contains(text));
    }

    public static boolean waitForToast(final String text) throws Exception {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root (depth first) that is of the given type and, if text is given, shows it. */
    public static <V extends View> V find(View root, Class<V> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString())))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The latest dialog's button showing text. */
    public static void press(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(find(dialog.getWindow().getDecorView(), TextView.class, text));
    }
}
