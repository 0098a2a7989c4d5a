package com.privovel.app.fragment;

import static org.junit.Assert.assertEquals;

import com.privovel.app.MainScreen;
import com.privovel.app.R;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.host.Accounts;
import com.privovel.host.Homes;
import com.privovel.im.home.HomePushManager;
import com.privovel.wsn.smarthome.HomeTestCase;

import org.junit.Test;

/** The smart-home tab of the main screen. */
public class SmartHomeManageFragmentTest extends HomeTestCase {

    /** Job 1: my homes loaded, the only one entered: its name shows over its devices. */
    @Test
    public void myOnlyHomeIsLoadedAndEntered() throws Exception {
        user = MainScreen.signIn(Accounts.register());
        homeId = Homes.create("我的家");
        Homes.bindHomePushService();
        TableMainActivity main = MainScreen.open();
        click(main.findViewById(R.id.tabSmartHome));
        waitFor(() -> helper().getHomeId() == homeId && shows(main, "我的家"));
        // the home socket's login reply came: the home's gateway is known
        waitFor(() -> HomePushManager.isConnected() && !helper().getGateWayIEEE().isEmpty());
        assertEquals(user, helper().getUsername());
    }
}
