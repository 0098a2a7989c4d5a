/*
 * Learns one key through the single-key study screen, which is opened with the template and the IR
 * device as extras. Key 按键1 is picked and study is pressed. After the study toast, the server lets
 * the device learn a code and the screen saves the key without further input. The test then checks
 * the shown study state and the code stored in key 1 of the device's group.
 */
package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.server.Home;

public class TremoteSingleKeyStudyActivityTest extends RemoteTestCase {

    /** A key of the TV remote learned from a physical remote and saved. */
    @Test
    public void learnsAKey() throws Exception {
        signInWithHome("我的家");
        int ir = addDevice(64, "红外伴侣");
        RCKeyGroupItem tv = addTemplate(ir, 5, "客厅电视");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TremoteSingleKeyStudyActivity.class);
        intent.putExtra("KeyGroupItem", tv);
        intent.putExtra("deviceObj", device(ir));
        TremoteSingleKeyStudyActivity a = open(intent, TremoteSingleKeyStudyActivity.class);
        clickText(a.getWindow().getDecorView(), "按键1");
        click(a.findViewById(R.id.bt_study));
        waitFor(() -> "已进入学习状态".equals(toast()));
        // The test asserts true at once rather than retrying as learnKey does, because the study
        // toast has already been shown.
        assertTrue(Home.learnCode(homeId, ir, "0F0E0D"));
        waitFor(() -> "保存按键成功".equals(toast()));
        waitFor(() -> shows(a, "学习状态：已学习"));
        // Index 0 is the only template of this device, the one added above.
        assertEquals("0F0E0D", groups(ir).get(0).getRcKeyObjMap().get("1").get(0).getCodeValue());
    }
}
