/*
 * Hands HuaweiPushReceiver a token directly and checks that the smart-home test server stores it
 * for the signed-in user, marked with kind huawei.
 */
package com.privovel.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privovel.app.MainScreen;
import com.privovel.app.Screens;
import com.privovel.host.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.server.Home;

public class HuaweiPushReceiverTest extends AppTestCase {

    /** A push token from the vendor's push service is registered for me on the smart-home server. */
    @Test
    public void aVendorPushTokenIsRegisteredForMe() throws Exception {
        String me = MainScreen.signIn();
        MainScreen.open();

        new HuaweiPushReceiver().onToken(RuntimeEnvironment.getApplication(), "hw-token-5521");

        // Registration happens asynchronously, so the test first waits for any token to appear for
        // me.
        assertTrue(Screens.waitFor(() -> Home.pushToken(me) != null));
        assertEquals("huawei", Home.pushToken(me).getString("kind"));
        assertEquals("hw-token-5521", Home.pushToken(me).getString("token"));
    }
}
