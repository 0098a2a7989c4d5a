package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.privovel.wsn.smarthome.HomeTestCase;
import com.privovel.xb.R;

import org.junit.Test;

public class SmarthomeManageActivityTest extends HomeTestCase {

    /** Job 8: the home renamed from the list of my homes. */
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
        assertEquals("我们的家", helper().getHomeName());
    }
}
