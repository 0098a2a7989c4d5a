package com.privovel.smartcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.smartcar.obj.UserCarDeviceObj;
import com.privovel.smartcar.ui.AddCarActivity;
import com.privovel.xb.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Car screens' tests: a signed-in person and the car trackers they added. The car screens are opened as a
 * server menu item opens them (openActivity with the class), with the car they are about as their extra.
 */
public abstract class CarTestCase extends AppTestCase {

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

    /** The car screen of the given type, about car. */
    public Activity launch(Class<? extends Activity> type, UserCarDeviceObj car) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (car != null)
            intent.putExtra("userCarDeviceObj", car);
        return launch(intent);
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

    public static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Adds a car tracker (16 hex digits) through the add screen; returns the car as the car screens get it. */
    public UserCarDeviceObj addCar(String uuid, String name) throws Exception {
        final Activity add = launch(new Intent(RuntimeEnvironment.getApplication(), AddCarActivity.class));
        type(add, R.id.edit_imei, uuid);
        type(add, R.id.edit_device_name, name);
        click(add.findViewById(R.id.btn_sure));
        assertTrue("the car was not added: " + ShadowToast.getTextOfLatestToast(), waitFor(add::isFinishing));
        assertEquals("恭喜你,设备添加成功", ShadowToast.getTextOfLatestToast());
        UserCarDeviceObj car = new UserCarDeviceObj();
        car.setCarIeee(((EditText) add.findViewById(R.id.edit_imei)).getText().toString());
        car.setCarName(name);
        car.setCreator(number);
        return car;
    }
}
