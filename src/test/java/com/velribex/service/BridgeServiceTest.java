/*
 * Follows a camera alarm from the camera SDK's callback to a notification. After signing in and
 * adding a camera named Porch, opening the list starts BridgeService, and the test starts it from
 * that intent. It maps user 7 to the camera as a connection would and calls the alarm callback for
 * user 7. It then runs the FloatAlarmService this starts and reads the notification posted under
 * id 2346.
 */
package com.velribex.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.privovel.app.PrivovelApp;
import com.privovel.app.service.FloatAlarmService;
import com.privovel.host.AppTestCase;
import com.velribex.CameraSteps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class BridgeServiceTest extends AppTestCase {

	@Test
	public void aMotionAlarmOfAConnectedCameraIsNotifiedWithTheCameraName() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addCamera("HSL500600MOTION", "Porch", "admin", "porch1");
		Application app = RuntimeEnvironment.getApplication();
		CameraSteps.openList();
		// the list starts the camera service; the camera SDK calls it back
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(BridgeService.class.getName(), start.getComponent().getClassName());
		ServiceController<BridgeService> running = Robolectric.buildService(BridgeService.class, start).create().startCommand(0, 1);
		BridgeService service = running.get();
		// the camera connected as user 7 (what IPCamHelper.openCameraDevice records on a connection)
		PrivovelApp.getInstance().addCameraConnectionChannel(7, "HSL500600MOTION", 100);

		service.CallBack_AlarmMessage(7, 32);

		Intent alarm = shadowOf(app).getNextStartedService();
		assertEquals(FloatAlarmService.class.getName(), alarm.getComponent().getClassName());
		Robolectric.buildService(FloatAlarmService.class, alarm).create().startCommand(0, 1);
		Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2346);
		// The camera name is reached only through user 7's channel, so both title and text
		// carrying it shows the mapping was used.
		assertEquals("Porch|Porch 移动侦测报警", shadowOf(notice).getContentTitle() + "|" + shadowOf(notice).getContentText());
		running.destroy();
	}
}
