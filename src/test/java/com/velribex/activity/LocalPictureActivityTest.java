/*
 * Seeds snapshots the way the player stores them: a JPEG under PlayBaseActivity.IMAGE_DIR_NAME
 * plus a database row. The test then opens 快照查看 for the camera and checks the day list, the day's
 * picture grid and the full-size view. The third snapshot's file is deleted after its row is
 * written. The expected day list shows only 2026-03-01 with 2张, so a row whose file is gone is not
 * counted.
 */
package com.velribex.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;
import com.velribex.CameraSteps;
import com.velribex.util.DatabaseUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class LocalPictureActivityTest extends AppTestCase {

	/** A snapshot of the camera as the player saves it: a JPEG in DCIM/Camera and its row in the camera database. */
	static void snapshot(String cameraId, String name, boolean keepFile) throws Exception {
		// The path is concatenated rather than joined, so the directory constant has to supply its
		// own leading separator.
		File dir = new File(Environment.getExternalStorageDirectory() + PlayBaseActivity.IMAGE_DIR_NAME);
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A small blank 64x48 bitmap is enough; only a readable JPEG at the path matters.
			Bitmap.createBitmap(64, 48, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		DatabaseUtil db = new DatabaseUtil(RuntimeEnvironment.getApplication());
		db.open();
		db.createPicOrVideo(cameraId, file.getAbsolutePath(), "picture", "2026-03-01 08:15:00");
		db.close();
		// With keepFile false, the database row points at a file that no longer exists.
		if (!keepFile) {
			file.delete();
		}
	}

	@Test
	public void theCamerasSnapshotsAreShownByDayAndOpenFullSize() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addCamera("VSTC123123SNAPS", "Gate", "admin", "gate12");
		snapshot("VSTC123123SNAPS", "2026-03-01_08_15_00_VSTC123123SNAPS_1.jpg", true);
		snapshot("VSTC123123SNAPS", "2026-03-01_09_20_00_VSTC123123SNAPS_2.jpg", true);
		snapshot("VSTC123123SNAPS", "2026-03-02_10_00_00_VSTC123123SNAPS_3.jpg", false);
		CameraMainActivity list = CameraSteps.openList();
		GridView cameras = (GridView) list.findViewById(R.id.device_gridView);
		cameras.performItemClick(cameras.getChildAt(0), 0, 0);
		CameraSteps.choose("快照查看");
		LocalPictureActivity days = (LocalPictureActivity) CameraSteps.follow(list);

		assertEquals(Arrays.asList("【Gate】快照", "2026-03-01", "2张"), ProgramStart.visibleTexts(days));
		ListView dayList = (ListView) days.findViewById(R.id.localpic_listview);
		dayList.performItemClick(dayList.getChildAt(0), 0, 0);
		ShowLocalPicGridActivity pictures = (ShowLocalPicGridActivity) CameraSteps.follow(days);
		GridView grid = (GridView) pictures.findViewById(R.id.local_pic_grid);
		assertEquals(2, grid.getChildCount());
		// Tapping the second picture must show the local_pic_big view.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.local_pic_big).getVisibility());
	}
}
