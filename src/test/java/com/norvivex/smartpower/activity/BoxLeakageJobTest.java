package com.norvivex.smartpower.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.ToggleButton;

import com.norvivex.smartpower.BoxTestCase;
import com.norvivex.smartpower.bean.BoxChannel;
import com.privovel.app.Ui;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Box;

/** Plan the monthly leakage self-test (none has run yet); the box keeps the plan. */
public class BoxLeakageJobTest extends BoxTestCase {

    @Test
    public void theMonthlySelfTestIsPlanned() throws Exception {
        addBox("F1B2C3D4E5F6", "阳台电箱", "8888", "深圳");
        Box.addChannel("F1B2C3D4E5F6", 1, "照明");
        Activity main = dashboard();

        Activity leakage = openFrom(main, R.id.leakage_check);
        assertTrue(waitForText(leakage, "每月1号"));
        // no self-test has run yet: no last test time
        assertFalse(ProgramStart.visibleTexts(leakage).contains("上次检测时间:"));
        leakage.findViewById(R.id.auto_toggle).performClick();
        Ui.tap(leakage, "自检日期");
        View day = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(day, NumberPicker.class, null).setValue(15);
        click(find(day, Button.class, "确定"));
        assertTrue(waitForText(leakage, "每月15号"));
        click(leakage, R.id.save);
        assertTrue(waitForToast("成功"));

        Activity again = openFrom(main, R.id.leakage_check);
        assertTrue(waitForText(again, "每月15号"));
        assertTrue(((ToggleButton) again.findViewById(R.id.auto_toggle)).isChecked());
    }

    /** A box whose circuits have not reported yet: its self-test screen closes instead of crashing. */
    @Test
    public void aBoxWithNoCircuitsYetClosesTheSelfTestScreen() throws Exception {
        addBox("F2B2C3D4E5F6", "储藏室电箱", "8888", "深圳");
        Activity leakage = openFrom(dashboard(), R.id.leakage_check);
        assertTrue(leakage.isFinishing());
    }

    /** A channel reply that carries no list: the self-test screen closes instead of crashing. */
    @Test
    public void aChannelReplyWithoutAListClosesTheSelfTestScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoxLeakageCheckActivity.class);
        intent.putExtra("boxChannel", new BoxChannel());
        assertTrue(launch(intent).isFinishing());
    }
}
