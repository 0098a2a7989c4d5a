package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.privovel.app.PrivovelApp;
import com.privovel.host.ProgramStart;
import com.privovel.wsn.smarthome.HomeTestCase;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.xb.R;

import org.junit.Test;

public class SpaceListActivityTest extends HomeTestCase {

    /**
     * A room added from the space list, then a device put in it from the room's edit screen; reopened after
     * the home's re-login, the room's edit screen lists it.
     */
    @Test
    public void addsARoom() throws Exception {
        signInWithHome("我的家");
        int lamp = addDevice(1, "台灯");
        // the home synchronised again, as on the return to the main view (a second login within 0.5 s is skipped)
        Thread.sleep(1000);
        PrivovelApp.getInstance().initHomeConnection(user, homeId);
        waitFor(() -> !helper().getDevicesForSpace().isEmpty());
        SpaceListActivity a = open(SpaceListActivity.class);
        menu(a, R.id.add_space);
        ((TextView) dialog().findViewById(R.id.remark)).setText("书房");
        click(dialog().findViewById(R.id.button_yes));
        waitFor(() -> shows(a, "书房"));
        assertTrue(helper().getSpaceList().contains("书房"));

        clickText(a.getWindow().getDecorView(), "书房");
        clickText(a.getWindow().getDecorView(), "编辑");
        SpaceInfoActivity room = open(ProgramStart.next(a), SpaceInfoActivity.class);
        click(room.findViewById(R.id.editSpace));
        clickText(dialog(), "台灯");
        clickText(dialog(), "确定");
        waitFor(() -> shows(room, "台灯"));
        int[] logins = { 0 };
        MessageHelper.addAcctListener(d -> logins[0]++);
        menu(room, R.id.save);
        waitFor(() -> "重置成功".equals(toast()));
        // back on the space list at once (it asks for the spaces again); then the home logs in again (as on a return
        // to the main view, besides the re-login the save starts), which empties the cached spaces
        room.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        Thread.sleep(1000);
        int before = logins[0];
        PrivovelApp.getInstance().initHomeConnection(user, homeId);
        waitFor(() -> logins[0] > before);
        assertEquals("书房", helper().getSpaceNameById(helper().getDevice(lamp).getDeptId()));
        waitFor(() -> !helper().getSpaceDevices("书房").isEmpty());
        clickText(a.getWindow().getDecorView(), "编辑");
        assertTrue(shows(open(ProgramStart.next(a), SpaceInfoActivity.class), "台灯"));
    }

    /** A room's delete confirmation names the room that would be deleted. */
    @Test
    public void namesTheRoomToDelete() throws Exception {
        signInWithHome("我的家");
        SpaceListActivity a = open(SpaceListActivity.class);
        menu(a, R.id.add_space);
        ((TextView) dialog().findViewById(R.id.remark)).setText("书房");
        click(dialog().findViewById(R.id.button_yes));
        waitFor(() -> shows(a, "书房"));
        clickText(a.getWindow().getDecorView(), "书房");
        clickText(a.getWindow().getDecorView(), "删除");
        assertTrue(dialogShows("删除后数据将不可恢复，确定要删除书房 吗？"));
    }
}
