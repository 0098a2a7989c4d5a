package com.norvivex.smartpower;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvivex.smartpower.activity.BoxAddOrUpdateActivity;
import com.norvivex.smartpower.activity.BoxDeviceListActivity;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Box screens' tests: a signed-in person, and the few steps the earlier jobs leave behind. Screens are
 * launched as ProgramStart does and destroyed after each test (the box screens poll on timers until then).
 */
public abstract class BoxTestCase extends AppTestCase {

    protected String number;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        number = Accounts.signIn();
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

    public Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return screen.get();
    }

    public Activity launch(Class<? extends Activity> type) throws Exception {
        return launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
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

    /** Taps the view as a finger would: it must be shown, with a size. */
    public static void click(View view) {
        // a frame, so that a window just shown (a dialog) is laid out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(view + " is not shown with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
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

    /** Confirms the prompt dialog showing (its "确定" button). */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.button_close_never_prompt));
    }

    /** Adds a box through the add screen, as the list's "add" menu opens it. */
    public void addBox(String mac, String name, String pwd, String city) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoxAddOrUpdateActivity.class);
        intent.putExtra("type", "add");
        final Activity add = launch(intent);
        type(add, R.id.add_box_mac_edit, mac);
        type(add, R.id.add_box_pass_edit, pwd);
        type(add, R.id.add_box_name_edit, name);
        ((TextView) add.findViewById(R.id.add_box_city_edit)).setText(city);
        click(add, R.id.box_save);
        assertTrue("the box was not added: " + ShadowToast.getTextOfLatestToast(), waitFor(add::isFinishing));
    }

    /** My box list, and the dashboard of its first box as a tap on the row opens it. */
    public Activity dashboard() throws Exception {
        final Activity list = launch(BoxDeviceListActivity.class);
        final RecyclerView rows = list.findViewById(R.id.device_recycler);
        assertTrue(waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null));
        click(rows.findViewHolderForAdapterPosition(0).itemView);
        return launch(ProgramStart.next(list));
    }

    /** The screen a dashboard button opens, once the dashboard has the box's channels. */
    public Activity openFrom(final Activity dashboard, final int button) throws Exception {
        final Intent[] opened = new Intent[1];
        assertTrue(waitFor(() -> {
            dashboard.findViewById(button).performClick();
            opened[0] = ProgramStart.next(dashboard);
            return opened[0] != null;
        }));
        return launch(opened[0]);
    }
}
