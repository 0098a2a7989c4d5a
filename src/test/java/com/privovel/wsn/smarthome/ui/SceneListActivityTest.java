/*
 * Signs in with a home, adds one lamp and creates a scene named 回家 by picking that lamp in the
 * device dialog and saving from the menu. It then opens the scene list and waits for the scene's
 * entry.
 */
package com.privovel.wsn.smarthome.ui;

import android.widget.TextView;

import com.privovel.wsn.smarthome.HomeTestCase;
import com.privovel.xb.R;

import org.junit.Test;

public class SceneListActivityTest extends HomeTestCase {

    /** A scene with one device added, then listed with its device count. */
    @Test
    public void addsASceneAndListsIt() throws Exception {
        signInWithHome("我的家");
        addDevice(1, "客厅灯");
        SceneRegisteActivity add = open(SceneRegisteActivity.class);
        ((TextView) add.findViewById(R.id.sceneName)).setText("回家");
        click(add.findViewById(R.id.scene_edit));
        clickText(dialog(), "客厅灯");
        click(dialog().findViewById(R.id.button_sure));
        menu(add, R.id.save);
        waitFor(add::isFinishing);
        SceneListActivity list = open(SceneListActivity.class);
        // The number in parentheses is the count of devices picked for the scene, here the one
        // lamp.
        waitFor(() -> shows(list, "回家 (1)"));
    }
}
