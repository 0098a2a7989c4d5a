package com.privovel.im.car;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.privovel.smartcar.CarTestCase;
import com.privovel.smartcar.fragment.CarIMFragment;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 6: a car screen (a CarIMFragment) listens on the car socket: the push service connects to the car
 * server, logs the account in, and the server's replies reach the screen.
 */
public class CarPushJobTest extends CarTestCase {

    /** A car screen as a CarIMFragment subclass would be. */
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

    private ServiceController<CarPushService> service;

    /** Runs the push service with the intent CarPushManager last started it with. */
    private void deliver() {
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service == null)
            service = Robolectric.buildService(CarPushService.class, intent).create();
        service.get().onStartCommand(intent, 0, 1);
    }

    @After
    public void leaveTheCarSocket() {
        CarPushManager.destory(RuntimeEnvironment.getApplication());
        deliver();
    }

    @Test
    public void theAccountIsLoggedInOnTheCarSocketAndTheScreenGetsTheReply() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final CarScreen screen = new CarScreen();
        activity.getSupportFragmentManager().beginTransaction().add(screen, "car").commitNow();
        screen.registerBoradcastReceiver();
        CarListenerManager.getCIMListeners().add(screen);

        CarPushManager.init(RuntimeEnvironment.getApplication(), SmartHomeConstant.getCarIp(), SmartHomeConstant.CAR_IM_PORT, number);
        deliver();
        assertTrue(waitFor(() -> screen.connected));
        assertTrue(screen.messages.toString(), waitFor(() -> screen.messages.stream().anyMatch(
                m -> m.contains("\"carCmdType\":\"car_login\"") && m.contains("\"result\":true") && m.contains(number))));
        CarListenerManager.removeMessageListener(screen);
    }
}
