/*
 * Drives the lock's password manager under Robolectric in two ways. The first test rings a new
 * lock and answers the call. It waits for the video's loading dialog to close, then walks from the
 * call screen to the settings and password manager screens, adds a password through the add
 * screen, and checks that the list shows it as "普通密码". The second test launches the manager
 * directly with an incall id and a device id. It swaps the adapter's rows for one password bean
 * that has no type and deletes that row through its popup. After the first screen, each screen is
 * launched from the intent its predecessor started, as ProgramStart.next returns it.
 */
package com.norvivex.jwl.activity.device_open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.bribevex.android.jwlandroidlib.ResponseBean.ReponseDevicePasswordBean;
import com.norvivex.jwl.LockTestCase;
import com.norvivex.jwl.adapter.PwsdAdapter;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import standin.server.Lock;

/** In the lock settings of a playing call, a password added through the password manager is on the lock's list. */
public class LockSettingsJobTest extends LockTestCase {

    @Test
    public void aPasswordIsAddedToTheLock() throws Exception {
        Activity waiting = ring(addLock("大门"));
        click(waiting, R.id.receive_call);
        // Answering does not bring the call screen up by itself here; the test launches it from
        // the intent the waiting screen started.
        Activity call = launch(ProgramStart.next(waiting));
        // the call plays once the lock's video starts: its loading dialog goes
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> !loading.isShowing()));
        Activity settings = open(call, R.id.video_set);
        assertEquals(SetActivity.class, settings.getClass());
        Activity manager = open(settings, R.id.manager_pwsd);
        assertEquals(PwsdManagerActivity.class, manager.getClass());

        menu(manager, R.id.add_normal_pass);
        Activity add = launch(ProgramStart.next(manager));
        type(add, R.id.new_pwsd_edit, "246810");
        type(add, R.id.next_pwsd_edit, "246810");
        type(add, R.id.pwsd_set_name_edit, "家人");
        menu(add, R.id.complete);
        // The add screen finishing is the sign that the form was accepted; waitFor returns false,
        // and the assertion fails, if that never happens.
        assertTrue(waitFor(add::isFinishing));

        back(manager, ProgramStart.next(add));
        assertTrue(waitForText(manager, "家人"));
        assertTrue(ProgramStart.visibleTexts(manager).contains("普通密码"));
    }

    @Test
    public void aPasswordListedWithoutATypeIsDeleted() throws Exception {
        String deviceId = addLock("大门");
        // Only the first element of the returned array is used below, as the password id of the
        // row that is swapped in.
        String[] password = addPassword(deviceId, "1", "246810", "家人");
        Intent intent = new Intent(app(), PwsdManagerActivity.class);
        // The manager reads the ring's incall id from its extras alongside the device id, so a
        // ring is made even though no call screen is opened.
        intent.putExtra("incallId", Lock.ring(deviceId));
        intent.putExtra("deviceId", deviceId);
        Activity manager = launch(intent);
        assertTrue(waitForText(manager, "家人"));

        // the same password as the list may give it, without a type: shown as a local one
        ReponseDevicePasswordBean.Data.DevicePasswordBean untyped = new ReponseDevicePasswordBean.Data.DevicePasswordBean();
        untyped.setDeviceId(deviceId);
        untyped.setPasswordId(password[0]);
        untyped.setNickName("家人");
        final RecyclerView rows = manager.findViewById(R.id.pwsd_manager_recycler);
        ((PwsdAdapter) rows.getAdapter()).setmPwsds(new ArrayList<>(Collections.singletonList(untyped)));
        assertTrue(waitForText(manager, "本地密码"));

        // Tapping the row's net_pwsd_relative view opens a PopupWindow, which is then read back
        // from the application's shadow rather than from the activity.
        click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.net_pwsd_relative));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.delete_pwsd));
        // The delete counts as done once the adapter holds zero rows.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 0));
    }
}
