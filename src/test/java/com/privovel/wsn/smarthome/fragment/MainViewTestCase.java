package com.privovel.wsn.smarthome.fragment;

import com.privovel.app.MainScreen;
import com.privovel.app.R;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.host.Accounts;
import com.privovel.host.Homes;
import com.privovel.wsn.smarthome.HomeTestCase;
import com.privovel.wsn.smarthome.obj.DeviceObj;

import androidx.test.platform.app.InstrumentationRegistry;

/** My home entered on the smart-home tab of the main screen. */
public abstract class MainViewTestCase extends HomeTestCase {

    protected TableMainActivity enterMyHome() throws Exception {
        user = MainScreen.signIn(Accounts.register());
        homeId = Homes.create("我的家");
        Homes.bindHomePushService();
        TableMainActivity main = MainScreen.open();
        click(main.findViewById(R.id.tabSmartHome));
        waitFor(() -> helper().getHomeId() == homeId && !helper().getGateWayIEEE().isEmpty());
        return main;
    }

    protected DeviceObj device(int id) {
        return helper().getDevices().stream().filter(d -> d.getDeviceId() == id).findFirst().get();
    }

    protected interface Step {
        void run() throws Exception;
    }

    /**
     * The user goes to another screen, where step happens (a device joins, a scene is saved…), and comes
     * back after a moment (a second login within 0.5 s is skipped): the home is synchronised again.
     */
    protected void awayAndBack(TableMainActivity main, Step step) throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        step.run();
        Thread.sleep(1000);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    }
}
