package com.privovel.wsn.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.privovel.app.fragment.SmartHomeManageFragment;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.Homes;
import com.privovel.host.ProgramStart;
import com.privovel.im.home.HomeConnectorManager;
import com.privovel.im.home.HomeMessageActionHelper;
import com.privovel.im.home.HomePushManager;
import com.privovel.im.home.HomePushService;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.helper.DeviceHelper;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.smarthomeswitchview.SmartHomeMainView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.server.Home;

/** A signed-in user with a home entered; small waits on the main looper. */
public abstract class HomeTestCase extends AppTestCase {

    @Before
    public void showLogWhenAsked() {
        if (System.getProperty("home.log") != null)
            ShadowLog.stream = System.out;
    }

    /** As on a device, the running task's top activity is the one created or resumed last (screens check it). */
    @Before
    public void trackTopActivity() {
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private void top(Activity a) {
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = a.getComponentName();
                task.baseActivity = a.getComponentName();
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
            }

            public void onActivityCreated(Activity a, Bundle b) {
                top(a);
            }

            public void onActivityResumed(Activity a) {
                top(a);
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    /** A new process: nothing of an earlier test's home session in the app's static fields. */
    @Before
    public void freshProcess() throws Exception {
        endProcess();
        MessageHelper.clearAllListener();
    }

    /**
     * The test's process ends: the home connection closes and what the app keeps in static fields
     * (the home session, its service, the home cache) goes with it, as the next process starts without them.
     */
    @After
    public void endProcess() throws Exception {
        HomeConnectorManager manager = (HomeConnectorManager) field(HomeConnectorManager.class, "manager").get(null);
        if (manager != null)
            manager.destroy();
        field(HomeConnectorManager.class, "manager").set(null, null);
        field(HomePushService.class, "homeConnectorManager").set(null, null);
        field(HomePushService.class, "binder").set(null, null);
        HomePushManager.setActionHomePushServiceBindSuccess(null);
        field(SmartHomeApp.class, "minaHelper").set(null, null);
        SmartHomeMainView.homeDataSyncRequest = true;
        SmartHomeMainView.homeDataSyncTime = 0;
        SmartHomeManageFragment.currentstage = SmartHomeManageFragment.SMARTHOME_UNKNOWN_TYPE;
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    protected String user;
    protected int homeId;

    protected void signInWithHome(String homeName) throws Exception {
        user = Accounts.signIn();
        homeId = Homes.createAndEnter(homeName);
    }

    /** A ZigBee device of deviceType joins the home while the app's search is open; returns its id. */
    protected int addDevice(int deviceType, String name) throws Exception {
        DeviceHelper.searchZigBeeDevice(null, null, null);
        int[] id = { -1 };
        waitFor(() -> (id[0] = Home.joinDevice(homeId, deviceType, name)) > 0);
        waitFor(() -> helper().getDevices().stream().anyMatch(d -> d.getDeviceId() == id[0]));
        long closes = closesSent();
        DeviceHelper.closeSearchZigBeeDevice(null, null, null);
        // the app writes home commands on two threads: the next search must not reach the server before this close
        waitFor(() -> closesSent() > closes);
        return id[0];
    }

    private static long closesSent() {
        Application app = RuntimeEnvironment.getApplication();
        return new ArrayList<>(shadowOf(app).getBroadcastIntents()).stream()
                .filter(i -> HomeMessageActionHelper.getSendSuccessAction(app).equals(i.getAction())
                        && i.getStringExtra("message").contains("closeSearchCode")).count();
    }

    protected static MinaHelper helper() {
        return SmartHomeApp.getInstanceHelper();
    }

    /** Runs the main looper, its clock going on (for the screens' delays), until condition holds (20 s at most). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    protected static <T extends Activity> T open(Class<T> type) throws Exception {
        return type.cast(ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), type)));
    }

    protected static <T extends Activity> T open(Intent intent, Class<T> type) throws Exception {
        return type.cast(ProgramStart.launch(intent));
    }

    protected static boolean shows(Activity activity, String text) {
        for (String t : ProgramStart.visibleTexts(activity))
            if (t.contains(text))
                return true;
        return false;
    }

    /** The text of the toast shown last (also of a toast made of its own view). */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || ShadowToast.getTextOfLatestToast() != null || toast.getView() == null)
            return ShadowToast.getTextOfLatestToast();
        return text(toast.getView());
    }

    private static String text(View v) {
        if (v instanceof TextView)
            return ((TextView) v).getText().toString();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = text(((ViewGroup) v).getChildAt(i));
                if (t != null)
                    return t;
            }
        return null;
    }

    /** Whether the dialog shown last is showing and shows text. */
    protected static boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(dialog(), text) != null;
    }

    /** The window of the dialog shown last. */
    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Clicks the shown view under root whose text is text (or the nearest clickable parent of it). */
    protected static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null)
            throw new AssertionError("no \"" + text + "\" shown");
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            v = (View) v.getParent();
        }
        click(v);
    }

    private static View find(View v, String text) {
        if (!v.isShown())
            return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null)
                    return f;
            }
        return null;
    }

    /** Picks item itemId of the screen's toolbar menu. */
    protected static void menu(Activity activity, int itemId) {
        Toolbar toolbar = (Toolbar) activity.findViewById(com.privovel.xb.R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
