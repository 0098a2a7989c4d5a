/*
 * Drives a newly registered user through creating a first smart home: sign in, open the smart-home
 * tab, press create, fill the registration form with a home name, a gateway UUID and the dealer's
 * number and password, and submit. The test then checks the success toast and that the form hands
 * over to the main screen. It also checks that both the helper and the saved preferences hold the
 * new home, and that the main screen, launched again, finishes itself and starts another main
 * screen.
 */
package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.privovel.app.MainScreen;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.host.Homes;
import com.privovel.host.ProgramStart;
import com.privovel.wsn.smarthome.HomeTestCase;
import com.privovel.host.Accounts;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.xb.R;

import org.junit.Test;

import standin.server.Home;

public class RegisterHomeActivityTest extends HomeTestCase {

    /** A new user's smart-home tab offers to create a home: the first one, registered with a gateway's UUID and a dealer's code. */
    @Test
    public void createsMyFirstHome() throws Exception {
        user = MainScreen.signIn(Accounts.register());
        // The dealer has to exist on the server before the form is submitted, because the form
        // sends this same number and password.
        Home.addAgent(Homes.DEALER_NO, Homes.DEALER_PWD);
        TableMainActivity main = MainScreen.open();
        click(main.findViewById(R.id.tabSmartHome));
        // The create button may be built or shown only after the tab has loaded, so the wait
        // checks both that the button exists and that it is shown.
        waitFor(() -> main.findViewById(R.id.btn_create_smarthome) != null && main.findViewById(R.id.btn_create_smarthome).isShown());
        click(main.findViewById(R.id.btn_create_smarthome));
        RegisterHomeActivity a = open(ProgramStart.next(main), RegisterHomeActivity.class);
        ((TextView) a.findViewById(R.id.et_home_name)).setText("新家");
        ((TextView) a.findViewById(R.id.id_edit_uuid)).setText("00124b0001a2b3c4");
        ((TextView) a.findViewById(R.id.et_agent_number)).setText(Homes.DEALER_NO);
        ((TextView) a.findViewById(R.id.et_agent_pwd)).setText(Homes.DEALER_PWD);
        click(a.findViewById(R.id.bt_register_home));
        // The form finishing marks the end of the registration round trip, so the toast is read
        // only after that.
        waitFor(() -> a.isFinishing());
        assertEquals("恭喜您，智能家居注册成功!", toast());
        Intent next = ProgramStart.next(a);
        assertEquals(TableMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("新家", SmartHomeApp.getInstanceHelper().getHomeName());
        assertTrue(SharedPreferencesHelp.getHomes(a).contains("新家"));
        // the main screen, shown again, restarts itself for the new home
        Activity back = ProgramStart.launch(next);
        // The relaunched main screen must already be finishing, and the intent it started must be
        // another TableMainActivity.
        assertTrue(back.isFinishing());
        assertEquals(TableMainActivity.class.getName(), ProgramStart.next(back).getComponent().getClassName());
    }
}
