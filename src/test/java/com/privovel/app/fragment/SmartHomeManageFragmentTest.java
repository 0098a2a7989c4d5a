package com.privovel.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.privovel.app.MainScreen;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.host.Accounts;
import com.privovel.host.Homes;
import com.privovel.im.home.HomePushManager;
import com.privovel.wsn.smarthome.HomeTestCase;

import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The smart-home tab of the main screen. */
public class SmartHomeManageFragmentTest extends HomeTestCase {

    /** My homes loaded, the only one entered: its name shows over its devices. */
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

    /** With a smart-home password set, the tab asks for it first; the right four digits enter the home. */
    @Test
    public void myHomeOpensWithItsPassword() throws Exception {
        user = MainScreen.signIn(Accounts.register());
        homeId = Homes.create("我的家");
        setSmartHomePassword(user, "2580");
        Homes.bindHomePushService();
        TableMainActivity main = MainScreen.open();
        click(main.findViewById(R.id.tabSmartHome));
        waitFor(() -> main.findViewById(R.id.password_lock_view) != null && main.findViewById(R.id.password_lock_view).isShown());
        for (String digit : new String[] { "1", "2", "3", "4" })
            clickText(main.getWindow().getDecorView(), digit);
        assertEquals("密码验证失败，请重新输入", toast());
        for (String digit : new String[] { "2", "5", "8", "0" })
            clickText(main.getWindow().getDecorView(), digit);
        waitFor(() -> helper().getHomeId() == homeId && shows(main, "我的家"));
    }

    /** From the password lock, the account password also enters the home; the settings keep no plain copy of it. */
    @Test
    public void myHomeOpensWithTheAccountPassword() throws Exception {
        user = MainScreen.signIn(Accounts.register());
        homeId = Homes.create("我的家");
        setSmartHomePassword(user, "2580");
        Homes.bindHomePushService();
        TableMainActivity main = MainScreen.open();
        click(main.findViewById(R.id.tabSmartHome));
        waitFor(() -> main.findViewById(R.id.tv_password_login) != null && main.findViewById(R.id.tv_password_login).isShown());
        click(main.findViewById(R.id.tv_password_login));
        waitFor(() -> main.findViewById(R.id.etxtPwd) != null && main.findViewById(R.id.etxtPwd).isShown());
        ((TextView) main.findViewById(R.id.etxtPwd)).setText(Accounts.PASSWORD);
        click(main.findViewById(R.id.btnLogin));
        waitFor(() -> helper().getHomeId() == homeId && shows(main, "我的家"));
        assertFalse(PrivovelApp.getInstance().getStringFromSetting("smartHomeUserAccountInfo").contains(Accounts.PASSWORD));
    }

    /** The smart-home password as the security screen saves it (POST /AcctSet). */
    private static void setSmartHomePassword(String username, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SmartHomeConstant.getAcctSet()).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("username=" + username + "&password=" + password + "&type=GESTURE").getBytes(StandardCharsets.UTF_8));
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"result\":true"));
    }
}
