package com.privovel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.iflytek.voice.IatDemo;
import com.privovel.app.MainScreen;
import com.privovel.app.R;
import com.privovel.app.Screens;
import com.privovel.app.fragment.SmartHomeManageFragment;
import com.privovel.host.Homes;
import com.privovel.im.home.HomePushManager;
import com.privovel.wsn.smarthome.HomeTestCase;

import org.junit.Test;

/** (HomeTestCase ends the home session after the test, as the end of the app's process would.) */
public class VoiceAssistantTest extends HomeTestCase {

    /** In an entered home, a long press on the smart-home tab opens the voice assistant. */
    @Test
    public void aLongPressOnTheHomeTabOpensTheVoiceAssistant() throws Exception {
        MainScreen.signIn();
        Homes.createAndEnter("我的家");
        TableMainActivity main = MainScreen.open();
        assertTrue(Screens.waitFor(() -> SmartHomeManageFragment.currentstage == 3 && HomePushManager.isConnected()));

        main.findViewById(R.id.tabSmartHome).performLongClick();

        Intent voice = Screens.next(main);
        assertEquals(IatDemo.class.getName(), voice.getComponent().getClassName());
    }
}
