/*
 * Checks that a camera withheld from a home member stays withheld when the authorisation screen is
 * opened again. Two cameras are added, and a new account is registered and added as a member
 * through the account screen; the member's info screen opens the camera list. checked encodes the
 * list as each index followed by + or -, so both cameras granted reads 0+1+. After row 1 is
 * unchecked and saved, the reopened list must read 0+1-.
 */
package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.privovel.host.Accounts;
import com.privovel.xb.R;
import com.velribex.CameraSteps;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UserCameraAuthorizeSetActivityTest extends HomeJobCase {

	/** Each row of the authorisation screen with + when its camera is checked, - when not. */
	private static String checked(UserCameraAuthorizeSetActivity screen) {
		// The adapter builds each row's view afresh instead of taking the ListView's children, so
		// every row is read even if it is not laid out.
		ListView rows = (ListView) screen.findViewById(R.id.listview);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			CheckBox box = (CheckBox) rows.getAdapter().getView(i, null, rows).findViewById(R.id.cb_user_camera_authorize);
			names.append(i).append(box.isChecked() ? "+" : "-");
		}
		return names.toString();
	}

	@Test
	public void aCameraWithheldFromAMemberStaysWithheld() throws Exception {
		CameraSteps.addCamera("VSTA010203AUTHA", "Hall", "admin", "hall01");
		CameraSteps.addCamera("VSTA010203AUTHB", "Yard", "admin", "yard01");
		String member = Accounts.register();
		AccountManageActivity accounts = clickTo(settings(), R.id.set_account);
		accounts.toolbar.getMenu().performIdentifierAction(R.id.add_account, 0);
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.remark)).setText(member);
		click(add.findViewById(R.id.button_yes));
		// The info screen starts only after the member is added, so the test waits until an
		// activity has been started.
		waitFor(() -> shadowOf(accounts).peekNextStartedActivity() != null);
		Activity info = open(next(accounts));

		UserCameraAuthorizeSetActivity cameras = clickTo(info, R.id.camera_authorize_status);
		waitFor(() -> ((ListView) cameras.findViewById(R.id.listview)).getAdapter().getCount() == 2);
		// A newly added member starts with both cameras checked.
		assertEquals("0+1+", checked(cameras));
		ListView rows = (ListView) cameras.findViewById(R.id.listview);
		// Clicking the second row toggles its checkbox. Saving then stores that camera as
		// withheld.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		click(cameras.findViewById(R.id.bt_save_set));
		waitFor(cameras::isFinishing);

		UserCameraAuthorizeSetActivity again = clickTo(info, R.id.camera_authorize_status);
		waitFor(() -> ((ListView) again.findViewById(R.id.listview)).getAdapter().getCount() == 2);
		assertEquals("0+1-", checked(again));
	}
}
