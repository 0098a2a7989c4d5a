package com.privovel.wsn.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.privovel.host.AppTestCase;
import com.privovel.host.Homes;
import com.privovel.host.ProgramStart;

import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.helper.DeviceHelper;
import com.privovel.wsn.smarthome.helper.MinaHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.server.Home;

/** A signed-in user with a home entered; small waits on the main looper. */
public abstract class HomeTestCase extends AppTestCase {

    protected String user;
    protected int homeId;

    protected void signInWithHome(String homeName) throws Exception {
        user = SignIn.signIn();
        homeId = Homes.createAndEnter(homeName);
    }

    /** A ZigBee device of deviceType joins the home while the app's search is open; returns its id. */
    protected int addDevice(int deviceType, String name) throws Exception {
        DeviceHelper.searchZigBeeDevice(null, null, null);
        int[] id = { -1 };
        waitFor(() -> (id[0] = Home.joinDevice(homeId, deviceType, name)) > 0);
        waitFor(() -> helper().getDevices().stream().anyMatch(d -> d.getDeviceId() == id[0]));
        DeviceHelper.closeSearchZigBeeDevice(null, null, null);
        return id[0];
    }

    protected static MinaHelper helper() {
        return SmartHomeApp.getInstanceHelper();
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Homes.waitFor(condition);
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

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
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

    protected static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
