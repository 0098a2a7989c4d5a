/*
 * Drives CameraMainAdapter through a laid-out GridView. Setup gives it a P2P camera whose bean
 * holds user 5 and an Ezviz camera marked by the YING_SHI manufacturer. Each test feeds
 * updateStatus a camera id, a user number and a status, then reads that camera's status text from
 * its item view.
 */
package com.velribex.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.privovel.host.AppTestCase;
import com.privovel.wsn.smarthome.enums.CameraManufacturers;
import com.privovel.xb.R;
import com.velribex.bean.WsnCameraBean;
import com.velribex.helper.IPCamHelper;
import com.velribex.util.ContentCommon;
import com.videogo.openapi.bean.EZDeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The camera grid's status line: what the P2P SDK reported for the camera's connection, or the Ezviz device's state. */
public class CameraMainAdapterTest extends AppTestCase {

	private Activity host;
	private GridView grid;
	private CameraMainAdapter adapter;

	@Before
	public void showTwoCameras() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		adapter = new CameraMainAdapter(host);
		grid = new GridView(host);
		host.setContentView(grid);
		WsnCameraBean hsl = new WsnCameraBean();
		hsl.setCameraId("HSL120120GRIDA");
		hsl.setCameraName("Door");
		hsl.setUserId(5);
		WsnCameraBean ez = new WsnCameraBean();
		ez.setCameraId("E98765432");
		ez.setCameraName("Shop");
		ez.setManufacturers(CameraManufacturers.YING_SHI.getManufacturers());
		adapter.setDeviceList(Arrays.asList(hsl, ez));
		grid.setAdapter(adapter);
		// Measuring and laying out the grid makes it create its item views, which status() reads
		// through getChildAt.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
	}

	private String status(int position) {
		return ((TextView) grid.getChildAt(position).findViewById(R.id.camera_item_status)).getText().toString();
	}

	@Test
	public void aStatusFromAnOlderConnectionOfTheCameraIsIgnored() {
		// connection 5 is being opened
		assertEquals(host.getString(R.string.pppp_status_connecting), status(0));
		// User 3 differs from the bean's user 5, so this connected status is dropped; the
		// lower-case id still matches the camera, as the next update shows.
		adapter.updateStatus(grid, "hsl120120grida", 3, ContentCommon.NET_EVENT_CONNECTED);
		assertEquals(host.getString(R.string.pppp_status_connecting), status(0));

		adapter.updateStatus(grid, "hsl120120grida", 5, ContentCommon.NET_EVENT_ERROR_USER_PWD);
		assertEquals(host.getString(R.string.pppp_status_pwd_error), status(0));
		// A status for user 0 is applied even though the bean holds user 5.
		adapter.updateStatus(grid, "HSL120120GRIDA", 0, ContentCommon.NET_EVENT_CONNECTED);
		assertEquals(host.getString(R.string.pppp_status_online), status(0));
	}

	@Test
	public void anEzvizCameraShowsItsDeviceStateOnceTheSdkHasGivenIt() {
		assertEquals(host.getString(R.string.pppp_status_connecting), status(1));

		EZDeviceInfo info = new EZDeviceInfo();
		info.setDeviceSerial("E98765432");
		info.setStatus(2);
		// updateStatus shows an Ezviz camera's state from the device info kept in IPCamHelper
		// under its serial; here status 2 gives the not-online text.
		IPCamHelper.addEZDeviceInfo("E98765432", info);
		adapter.updateStatus(grid, "E98765432", 0, 2);
		assertEquals(host.getString(R.string.device_not_on_line), status(1));
		// IPCamHelper is called statically, so the entry is removed to keep it out of later tests.
		IPCamHelper.removeEZDeviceInfo("E98765432");
	}
}
