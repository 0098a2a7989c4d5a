/*
 * Adds a light and saves a scene while the main screen is paused. It then runs the scene from the
 * scenes tab and waits for the light to come on.
 */
package com.privovel.wsn.smarthome.fragment;

import com.privovel.app.R;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.wsn.smarthome.helper.SceneHelper;
import com.privovel.wsn.smarthome.listener.IOpCodeMessageListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.SceneWeekItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

public class SceneViewTest extends MainViewTestCase {

    /** The scene "回家" (the light on) run from the scenes tab: the light goes on. */
    @Test
    public void runsAScene() throws Exception {
        TableMainActivity main = enterMyHome();
        int[] light = { 0 };
        awayAndBack(main, () -> {
            light[0] = addDevice(1, "客厅灯");
            DeviceObj on = device(light[0]);
            // This changes the device object held in the helper's list, so the scene records the
            // light as on. The resync after coming back must reset it to 00, so the later 01 can
            // only come from the scene.
            on.setOpValue("01");
            // saved as the scene editor saves it
            boolean[] saved = { false };
            // Any reply with op code 200 marks the save; the |= keeps the flag true once it has
            // been seen.
            IOpCodeMessageListener added = r -> saved[0] |= r.getOpCode() == 200;
            MessageHelper.addOpCodeMsgListener(added);
            SceneHelper.addScene("回家", Collections.singletonList(on), "DISABLE", null, new ArrayList<SceneWeekItem>());
            waitFor(() -> saved[0]);
            // The listener is removed as soon as the save is seen, so it does not outlive this
            // step.
            MessageHelper.removeOpCodeMsgListener(added);
        });
        waitFor(() -> "00".equals(device(light[0]).getOpValue()));

        click(main.findViewById(R.id.sm_home_menu_screne));
        waitFor(() -> shows(main, "回家"));
        clickText(main.getWindow().getDecorView(), "回家");
        // Running the scene needs the dialog's confirmation; the tap on the scene alone only opens
        // that dialog.
        click(dialog().findViewById(R.id.confirmBtn));
        waitFor(() -> "01".equals(device(light[0]).getOpValue()));
    }
}
