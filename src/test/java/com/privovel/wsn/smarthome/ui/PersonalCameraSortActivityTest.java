/*
 * Checks the camera sort screen reached from the camera list's sort menu. Reordering rows and
 * saving returns a result that makes the list show the new order. A camera with a stored snapshot
 * file gets its row picture drawn stretched. CameraSteps provides sign-in, adding cameras, opening
 * the list and waits. Each screen is launched by hand from the intent its opener started.
 */
package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.wsn.smarthome.adapter.PersonalCameraSortListAdapter;
import com.privovel.xb.R;
import com.velribex.CameraSteps;
import com.velribex.activity.CameraMainActivity;
import com.velribex.util.FileUtil;

import org.junit.Test;

import java.util.Arrays;

public class PersonalCameraSortActivityTest extends AppTestCase {

	@Test
	public void camerasDraggedIntoANewOrderAreListedInIt() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addCamera("VSTA000001ORDER", "One", "admin", "one111");
		CameraSteps.addCamera("VSTA000002ORDER", "Two", "admin", "two222");
		CameraSteps.addCamera("VSTA000003ORDER", "Three", "admin", "three3");
		CameraMainActivity list = CameraSteps.openList();

		CameraSteps.menu(list, R.id.device_sort);
		// The intent is kept because the result is handed back against it below.
		Intent opened = ProgramStart.next(list);
		PersonalCameraSortActivity sort = (PersonalCameraSortActivity) ProgramStart.launch(opened);
		RecyclerView rows = (RecyclerView) sort.findViewById(R.id.camera_sort_list);
		// Rows load asynchronously; both moves need all three present.
		CameraSteps.waitFor(() -> rows.getAdapter().getItemCount() == 3);
		// dragging "Three" to the top: the touch helper moves it one row at a time
		((PersonalCameraSortListAdapter) rows.getAdapter()).onItemMove(2, 1);
		((PersonalCameraSortListAdapter) rows.getAdapter()).onItemMove(1, 0);
		// The order goes from One, Two, Three to One, Three, Two, then Three, One, Two; saving
		// finishes the screen with a result.
		sort.findViewById(R.id.bt_save_sort).performClick();
		CameraSteps.waitFor(sort::isFinishing);

		// The sort screen's result code and intent are delivered to the list by hand, as its
		// activity result for the kept intent.
		shadowOf(list).receiveResult(opened, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
		CameraSteps.waitFor(() -> "Three".equals(CameraSteps.names(list).get(0)));
		assertEquals(Arrays.asList("Three", "One", "Two"), CameraSteps.names(list));
	}

	@Test
	public void aCameraWithASnapshotIsListedWithIt() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addCamera("VSTA000004SNAPS", "Four", "admin", "four44");
		// A 40×30 bitmap is stored under a file name built from the camera's id, before the list
		// opens.
		FileUtil.bitmapTofile(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), "VSTA000004SNAPS.jpg");
		CameraMainActivity list = CameraSteps.openList();

		CameraSteps.menu(list, R.id.device_sort);
		PersonalCameraSortActivity sort = (PersonalCameraSortActivity) ProgramStart.launch(ProgramStart.next(list));
		RecyclerView rows = (RecyclerView) sort.findViewById(R.id.camera_sort_list);
		// Counts laid-out rows, so the row views exist before the lookup.
		CameraSteps.waitFor(() -> rows.getChildCount() == 1);
		// the snapshot is drawn stretched over the row's picture; the placeholder is centred
		ImageView picture = (ImageView) rows.getChildAt(0).findViewById(R.id.camera_device_image);
		CameraSteps.waitFor(() -> picture.getScaleType() == ImageView.ScaleType.FIT_XY);
	}
}
