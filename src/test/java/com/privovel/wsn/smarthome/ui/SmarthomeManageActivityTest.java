/*
 * Renames a home and then one of its gateways through the management screens. The home is renamed
 * from its row's rename action and text dialog. The test waits for the row to show the new name
 * and checks that the helper holds it too. Next, the gateway screen (the intent the home screen
 * starts) expands a gateway's row and renames it the same way.
 */
package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.privovel.host.ProgramStart;
import com.privovel.wsn.smarthome.HomeTestCase;
import com.privovel.xb.R;

import org.junit.Test;

public class SmarthomeManageActivityTest extends HomeTestCase {

    /** The home renamed from the list of my homes, then its gateway from the home's gateways. */
    @Test
    public void renamesMyHome() throws Exception {
        signInWithHome("我的家");
        SmarthomeManageActivity a = open(SmarthomeManageActivity.class);
        waitFor(() -> shows(a, "家居名称：我的家"));
        clickText(a.getWindow().getDecorView(), "家居名称：我的家");
        clickText(a.getWindow().getDecorView(), "重命名");
        ((TextView) dialog().findViewById(R.id.remark)).setText("我们的家");
        click(dialog().findViewById(R.id.button_yes));
        waitFor(() -> shows(a, "家居名称：我们的家"));
        // The helper's home name shows that the rename reached the app's state, not only the list
        // row.
        assertEquals("我们的家", helper().getHomeName());

        clickText(a.getWindow().getDecorView(), "网关管理");
        GatewayManageActivity gateways = open(ProgramStart.next(a), GatewayManageActivity.class);
        // The wait matches only the label prefix, because the gateway's name before renaming is
        // not set by the test.
        waitFor(() -> shows(gateways, "网关名称："));
        click(gateways.findViewById(R.id.expandable_toggle_button));
        clickText(gateways.getWindow().getDecorView(), "重命名");
        ((TextView) dialog().findViewById(R.id.remark)).setText("客厅网关");
        click(dialog().findViewById(R.id.button_yes));
        waitFor(() -> shows(gateways, "网关名称：客厅网关"));
    }
}
