package com.privovel.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.activity.login.AppFirstActivity;
import com.privovel.app.service.CheckFunctionIntentService;
import com.privovel.app.socket.ClientTalker;
import com.privovel.app.util.AppUpdateUtil;
import com.privovel.host.Accounts;
import com.privovel.host.ProgramStart;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The main screen as the program reaches it after the sign-in, on a host that runs the services the
 * program starts or binds (Robolectric by itself only records them).
 */
public final class MainScreen {

    private MainScreen() {
    }

    /** A new account, signed in as the login screen does (Accounts), on a phone whose shared storage is there. */
    public static String signIn() throws Exception {
        return signIn(Accounts.register());
    }

    /** The registered number, signed in (as signIn()). */
    public static String signIn(String number) throws Exception {
        storage();
        // a new process: no menu download under way
        AppUpdateUtil.isUpdateIng = false;
        Accounts.signIn(number, Accounts.PASSWORD);
        // the sign-in asks for the menu file: let that download end within this test
        Screens.waitFor(() -> !AppUpdateUtil.isUpdateIng);
        return number;
    }

    /** A phone's shared storage is there (Robolectric's is "removed" until told otherwise). */
    public static void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Binding these services reaches a running instance of each, as on a device (Robolectric by
     * itself hands a bound connection no binder).
     */
    @SafeVarargs
    public static void serve(Class<? extends Service>... types) {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> type : types) {
            Service service = Robolectric.buildService(type).create().get();
            Intent intent = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
        }
    }

    /**
     * Runs each service of the given type that the program has started so far (Robolectric by
     * itself only records a started service), as the device would; returns how many ran.
     */
    public static int runStarted(Class<? extends Service> type) {
        int ran = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()) && RAN.add(intent)) {
                Robolectric.buildService(type, intent).create().startCommand(0, ++ran);
            }
        }
        return ran;
    }

    private static final Set<Intent> RAN = Collections.newSetFromMap(new IdentityHashMap<>());

    /** As on a device, the running task's top activity is the one created or resumed last (screens ask for it). */
    public static void trackTopActivity() {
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

    /** The splash, as after the sign-in, and the main screen it opens. */
    public static TableMainActivity open() throws Exception {
        serve(ClientTalker.class);
        trackTopActivity();
        // the permissions the main screen asks for on its first show, granted then
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // a new process: no status load yet in the last 10 s
        Field last = CheckFunctionIntentService.class.getDeclaredField("lastLoadStatusTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        Activity splash = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), AppFirstActivity.class));
        Intent next = ProgramStart.next(splash);
        if (next == null || !next.getComponent().getClassName().equals(TableMainActivity.class.getName())) {
            throw new IllegalStateException("splash went to " + next);
        }
        TableMainActivity main = (TableMainActivity) ProgramStart.launch(next);
        runStarted(CheckFunctionIntentService.class);
        final ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
        if (!Screens.waitFor(() -> pager.getAdapter() != null)) {
            throw new IllegalStateException("the main screen made no tabs");
        }
        return main;
    }
}
