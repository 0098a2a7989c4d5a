package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.privovel.wsn.smarthome.HomeTestCase;
import com.privovel.xb.R;

import org.junit.Test;

public class SpaceListActivityTest extends HomeTestCase {

    /** Job 7: a room added from the space list. */
    @Test
    public void addsARoom() throws Exception {
        signInWithHome("我的家");
        SpaceListActivity a = open(SpaceListActivity.class);
        menu(a, R.id.add_space);
        ((TextView) dialog().findViewById(R.id.remark)).setText("书房");
        click(dialog().findViewById(R.id.button_yes));
        waitFor(() -> shows(a, "书房"));
        assertTrue(helper().getSpaceList().contains("书房"));
    }
}
