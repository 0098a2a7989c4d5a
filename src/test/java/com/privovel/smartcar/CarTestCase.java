package com.privovel.smartcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.privovel.app.MainScreen;
import com.privovel.app.Screens;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.fragment.SmartHomeManageFragment;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.im.car.CarListenerManager;
import com.privovel.im.car.CarPushManager;
import com.privovel.im.car.CarPushService;
import com.privovel.smartcar.obj.UserCarDeviceObj;
import com.privovel.smartcar.ui.AddCarActivity;
import com.privovel.xb.R;
import com.velribex.CameraSteps;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Car screens' tests: a signed-in person and the car trackers they added. The per-car screens are opened as
 * the program opens them: the smart-home tab's drawer, its car entry, a car of the car view.
 */
public abstract class CarTestCase extends AppTestCase {

    protected String number;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        number = MainScreen.signIn();
    }

    /** The process ends: the car socket is left and no screen listens on it. */
    @After
    public void leaveTheCarSocket() {
        CarPushManager.destory(RuntimeEnvironment.getApplication());
        runCarPushService();
        CarListenerManager.getCIMListeners().clear();
        SmartHomeManageFragment.currentstage = SmartHomeManageFragment.SMARTHOME_UNKNOWN_TYPE;
    }

    private ServiceController<CarPushService> carPush;
    private final Set<Intent> delivered = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Runs the car push service (one, as on a phone) with each intent the program has started it with since. */
    public void runCarPushService() {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(CarPushService.class.getName()) && delivered.add(intent)) {
                if (carPush == null)
                    carPush = Robolectric.buildService(CarPushService.class, intent).create();
                carPush.get().onStartCommand(intent, 0, 1);
            }
        }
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

    /** The main screen with the car view its drawer's car entry shows, once the view lists carName. */
    public TableMainActivity openCarView(String carName) throws Exception {
        MainScreen.serve(CarPushService.class);
        final TableMainActivity main = MainScreen.open();
        click(main.findViewById(R.id.tabSmartHome));
        Screens.waitFor(() -> TableMainActivity.getCurrentTabId() == TableMainActivity.getTagSmartHome());
        click(main.findViewById(R.id.tabSmartHome));
        Screens.frames(main);
        Screens.tap(main, main.getString(R.string.app_name) + "车卫士");
        assertTrue(waitFor(() -> {
            runCarPushService();
            return ProgramStart.visibleTexts(main).contains(carName);
        }));
        return main;
    }

    /** The screen the car view opens for carName with its entry (账号管理, 报警日志, 历史轨迹). */
    public Activity openCar(String carName, String entry) throws Exception {
        TableMainActivity main = openCarView(carName);
        Screens.tap(main, carName);
        CameraSteps.choose(entry);
        return launch(Screens.next(main));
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

    /** Taps the map's marker that shows the drawable icon (the map stand-in keeps its markers, undrawn); false if none shows it. */
    public static boolean tapMarker(MapView view, int icon) {
        BaiduMap map = view.getMap();
        for (Object overlay : ReflectionHelpers.<List<?>>getField(map, "overlays")) {
            Object drawn = overlay instanceof Marker ? ReflectionHelpers.getField(overlay, "icon") : null;
            if (drawn != null && ReflectionHelpers.<Integer>getField(drawn, "resourceId") == icon) {
                ReflectionHelpers.<BaiduMap.OnMarkerClickListener>getField(map, "markerClickListener").onMarkerClick((Marker) overlay);
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        return false;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Adds a car tracker (16 hex digits) through the add screen; returns the car as the car screens get it. */
    public UserCarDeviceObj addCar(String uuid, String name) throws Exception {
        final Activity add = launch(new Intent(RuntimeEnvironment.getApplication(), AddCarActivity.class));
        type(add, R.id.edit_imei, uuid);
        type(add, R.id.edit_device_name, name);
        Screens.tap(add, "确定");
        assertTrue("the car was not added: " + ShadowToast.getTextOfLatestToast(), waitFor(add::isFinishing));
        assertEquals("恭喜你,设备添加成功", ShadowToast.getTextOfLatestToast());
        UserCarDeviceObj car = new UserCarDeviceObj();
        car.setCarIeee(((EditText) add.findViewById(R.id.edit_imei)).getText().toString());
        car.setCarName(name);
        car.setCreator(number);
        return car;
    }
}
