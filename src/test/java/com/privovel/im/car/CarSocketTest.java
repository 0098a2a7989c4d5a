package com.privovel.im.car;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.privovel.smartcar.CarTestCase;
import com.privovel.smartcar.fragment.CarIMFragment;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The car socket: the drawer's car view (a CarIMFragment) listens on it: the push service connects to the
 * car server, logs the account in, and the login reply lists my cars in the view. Rule: a command stamped 20 s
 * or more away from now is dropped, not sent; after the socket is given up (destory), it can be joined again.
 */
public class CarSocketTest extends CarTestCase {

    /** A listener on the car socket, as a CarIMFragment subclass is. */
    public static class CarScreen extends CarIMFragment {
        final List<String> messages = new CopyOnWriteArrayList<>();
        volatile boolean connected;

        @Override
        public void onConnectionSucceed() {
            connected = true;
        }

        @Override
        public void onMessageReceived(String message) {
            messages.add(message);
        }
    }

    /** A car screen listening, with the push service connected and the account logged in. */
    private CarScreen connect() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final CarScreen screen = new CarScreen();
        activity.getSupportFragmentManager().beginTransaction().add(screen, "car").commitNow();
        screen.registerBoradcastReceiver();
        CarListenerManager.getCIMListeners().add(screen);

        CarPushManager.init(RuntimeEnvironment.getApplication(), SmartHomeConstant.getCarIp(), SmartHomeConstant.CAR_IM_PORT, number);
        runCarPushService();
        assertTrue(waitFor(() -> screen.connected));
        assertTrue(screen.messages.toString(), waitFor(() -> screen.messages.stream().anyMatch(
                m -> m.contains("\"carCmdType\":\"car_login\"") && m.contains("\"result\":true") && m.contains(number))));
        return screen;
    }

    @Test
    public void theDrawersCarViewLogsInOnTheCarSocketAndListsMyCars() throws Exception {
        addCar("f1b2c3d4e5f6a7b8", "送货车");
        openCarView("送货车");
        assertTrue(CarPushService.manager.isConnected());
    }

    @Test
    public void theCarSocketIsJoinedAgainAfterItWasGivenUp() throws Exception {
        CarListenerManager.removeMessageListener(connect());
        CarPushManager.destory(RuntimeEnvironment.getApplication());
        runCarPushService();
        CarListenerManager.removeMessageListener(connect());
    }

    @Test
    public void aCommandStampedTooLongAgoIsNotSent() throws Exception {
        final CarScreen screen = connect();
        long now = System.currentTimeMillis();
        CarPushManager.sendRequest(RuntimeEnvironment.getApplication(),
                "{\"carCmdType\":\"car_device_restart\",\"username\":\"" + number + "\",\"clientSendTime\":" + (now - 20000) + "}");
        runCarPushService();
        CarPushManager.sendRequest(RuntimeEnvironment.getApplication(),
                "{\"carCmdType\":\"car_log_read\",\"username\":\"" + number + "\",\"clientSendTime\":" + now + "}");
        runCarPushService();
        assertTrue(waitFor(() -> screen.messages.stream().anyMatch(m -> m.contains("car_log_read"))));
        assertFalse(screen.messages.toString(), screen.messages.stream().anyMatch(m -> m.contains("car_device_restart")));
        CarListenerManager.removeMessageListener(screen);
    }

    @Test
    public void aNewPushServiceGivesUpTheSocketAnEarlierOneJoined() throws Exception {
        CarListenerManager.removeMessageListener(connect());
        // the system made a new instance of the service meanwhile; it gets the destory
        Intent destory = new Intent(RuntimeEnvironment.getApplication(), CarPushService.class)
                .putExtra(CarPushManager.SERVICE_ACTION, CarPushManager.ACTION_DESTORY);
        CarPushService fresh = Robolectric.buildService(CarPushService.class, destory).create().get();
        fresh.onStartCommand(destory, 0, 1);
        assertNull(CarPushService.manager);
        assertTrue(shadowOf(fresh).isStoppedBySelf());
    }
}
