/*
 * Base for smart-home screen tests: before each test it signs in and creates and enters a home,
 * keeping the user and home id that subclasses pass to server calls and compare with shown text.
 * Screens are launched from intents through ProgramStart, either directly or as the intent a click
 * started. Each click drains the main looper so that work it posted has run. Text is found by
 * walking view trees, and conditions are polled through Homes.waitFor. The usual order is
 * settings() or open(), then click or clickTo, then waitFor or waitShows.
 */
package com.privovel.wsn.smarthome.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.Homes;
import com.privovel.host.ProgramStart;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.fragment.HomeSettingsActivity;
import com.privovel.wsn.smarthome.helper.DeviceHelper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.server.Home;

/**
 * The state the program has made before a smart-home job: a signed-in user whose own home is entered
 * (home socket logged in). Screens are opened as the program opens them: from the home settings hub.
 */
public abstract class HomeJobCase extends AppTestCase {

    /**
     * Name returned by sign-in; tests look for it on screens and in page URLs.
     */
    protected String user;
    /**
     * Id of the entered home, passed to the Home server calls that join devices and raise events.
     */
    protected int homeId;

    /**
     * Runs before every test, so each test starts signed in with a newly created home named 我的家.
     */
    @Before
    public void signInWithHome() throws Exception {
        user = Accounts.signIn();
        homeId = Homes.createAndEnter("我的家");
    }

    /** A ZigBee device joins while the app holds permit-join open (as AddHardwareDevice does); returns its id. */
    protected int join(int deviceType, String name) throws Exception {
        // Permit-join is opened first, because the join below is retried until the server returns
        // a positive id.
        DeviceHelper.searchZigBeeDevice("", "", "");
        // A one-element array lets the lambda store the id, since captured locals must be
        // effectively final.
        int[] id = { -1 };
        waitFor(() -> (id[0] = Home.joinDevice(homeId, deviceType, name)) > 0);
        // A second wait until the app's helper knows the device, so callers can look it up right
        // after this returns.
        waitFor(() -> SmartHomeApp.getInstanceHelper().getDevice(id[0]) != null);
        // Permit-join is closed again so the next join starts from the same state.
        DeviceHelper.closeSearchZigBeeDevice("", "", "");
        return id[0];
    }

    protected static HomeSettingsActivity settings() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), HomeSettingsActivity.class));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        // Unchecked cast to the caller's expected type; a wrong type fails with ClassCastException
        // at the caller's assignment.
        return (T) ProgramStart.launch(intent);
    }

    /** The screen activity started last. */
    protected static Intent next(Activity activity) {
        return ProgramStart.next(activity);
    }

    /** Clicks view id of activity and opens the screen that click started. */
    protected static <T extends Activity> T clickTo(Activity activity, int id) throws Exception {
        click(activity.findViewById(id));
        Intent next = ProgramStart.next(activity);
        // Null when the click started no screen; the latest toast goes into the message because
        // screens report refusals there.
        if (next == null)
            throw new AssertionError("no screen opened; toast: " + toast());
        return open(next);
    }

    protected static void click(View v) {
        v.performClick();
        // Idling the main looper runs what the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view showing text in the dialog shown last. */
    protected static void clickInDialog(String text) {
        // Only the dialog created last is searched, even if an earlier one is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = find(dialog.getWindow().getDecorView(), text);
        if (found == null)
            throw new AssertionError("no \"" + text + "\" in the dialog");
        click(found);
    }

    /**
     * Depth-first, children in index order, returning the first TextView (buttons included) whose
     * whole text equals text; contentEquals also accepts styled text.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** What the system tells a screen that asks which screen is on top (ActivityManager.getRunningTasks). */
    protected static void topScreenIs(Class<?> screen) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
        // The faked list has exactly this one task, replacing any tasks set before.
        shadowOf(am).setTasks(Collections.singletonList(top));
    }

    protected static boolean shows(Activity activity, String text) {
        // Substring match, so "35%" is found inside a longer line such as "电量：35%".
        for (String t : ProgramStart.visibleTexts(activity))
            if (t.contains(text))
                return true;
        return false;
    }

    protected static void waitShows(Activity activity, String text) throws InterruptedException {
        try {
            waitFor(() -> shows(activity, text));
        } catch (AssertionError e) {
            // Replaces the bare timeout with the texts that were shown and the latest toast.
            throw new AssertionError("\"" + text + "\" not shown; shown: " + ProgramStart.visibleTexts(activity) + "; toast: " + toast());
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Homes.waitFor(condition);
    }
}
