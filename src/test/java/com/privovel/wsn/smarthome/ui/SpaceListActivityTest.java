package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.privovel.app.PrivovelApp;
import com.privovel.host.ProgramStart;
import com.privovel.wsn.smarthome.HomeTestCase;
import com.privovel.xb.R;

import org.junit.Test;

public class SpaceListActivityTest extends HomeTestCase {

    /** Job 7: a room added from the space list, then a device put in it from the room's edit screen. */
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
        menu(room, R.id.save);
        waitFor(() -> "重置成功".equals(toast()));
        Thread.sleep(1000);
        PrivovelApp.getInstance().initHomeConnection(user, homeId);
        waitFor(() -> helper().getDevice(lamp) != null && "书房".equals(helper().getSpaceNameById(helper().getDevice(lamp).getDeptId())));
    }
}
