/*
 * Adds timers through the timer list's last cell, which opens the add screen. The first test picks
 * the only circuit, chooses the second entry in the type dialog (shown as "每天"), saves, and checks
 * that the list shows a "循环" timer for "照明" with action "开". The second test saves a timer for
 * circuit 10, the second channel in the grid, then reopens it from the list's first cell. It
 * checks that only circuit 10 is checked in the edit screen's adapter.
 */
package com.norvivex.smartpower.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;

import com.norvivex.smartpower.BoxTestCase;
import com.norvivex.smartpower.bean.ChannelData;
import com.privovel.app.Ui;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.server.Box;

/** Add a repeating timer for a circuit; the box's timer list shows it. */
public class BoxTimerJobTest extends BoxTestCase {

    @Test
    public void aRepeatingTimerIsAddedToTheBox() throws Exception {
        addBox("D1B2C3D4E5F6", "卧室电箱", "8888", "深圳");
        Box.addChannel("D1B2C3D4E5F6", 1, "照明");
        final Activity timers = openFrom(dashboard(), R.id.timing_set);

        GridView list = timers.findViewById(R.id.timer_grid);
        // The grid's last cell is the add entry, so the cell is found by its position at the end
        // rather than by a fixed index.
        click(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.timer_adapter_view));
        Activity add = launch(ProgramStart.next(timers));
        GridView channels = add.findViewById(R.id.timer_grid);
        click(channels.getChildAt(0).findViewById(R.id.capactivy_view));
        Ui.tap(add, "类型");
        AlertDialog type = ShadowAlertDialog.getLatestAlertDialog();
        // Position 1 picks the second type; the screen shows "每天" only after the dialog's positive
        // button is tapped.
        type.getListView().performItemClick(null, 1, 1);
        click(type.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(ProgramStart.visibleTexts(add).contains("每天"));
        click(add, R.id.save);
        assertTrue(waitForToast("成功"));

        // The timer list is awaited by "循环"; then the same screen's texts must also carry the
        // circuit name and the action.
        assertTrue(waitForText(timers, "循环"));
        List<String> texts = ProgramStart.visibleTexts(timers);
        assertTrue(texts.toString(), texts.contains("照明") && texts.contains("开"));
    }

    /** A timer set for circuit 10 opens for editing with circuit 10 checked, circuit 1 not. */
    @Test
    public void aTimerOfCircuit10OpensWithOnlyThatCircuitChecked() throws Exception {
        addBox("D2B2C3D4E5F6", "车库电箱", "8888", "深圳");
        Box.addChannel("D2B2C3D4E5F6", 1, "照明");
        Box.addChannel("D2B2C3D4E5F6", 10, "插座");
        final Activity timers = openFrom(dashboard(), R.id.timing_set);

        GridView list = timers.findViewById(R.id.timer_grid);
        click(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.timer_adapter_view));
        Activity add = launch(ProgramStart.next(timers));
        // Grid child 1 is circuit 10, because the channels were added as 1 and then 10 and the
        // grid lists them in that order.
        click(((GridView) add.findViewById(R.id.timer_grid)).getChildAt(1).findViewById(R.id.capactivy_view));
        click(add, R.id.save);
        assertTrue(waitForToast("成功"));
        assertTrue(waitForText(timers, "插座"));

        // After the save, the new timer sits in the list's first cell, and tapping it opens the
        // edit screen.
        click(list.getChildAt(0).findViewById(R.id.timer_adapter_view));
        GridView channels = launch(ProgramStart.next(timers)).findViewById(R.id.timer_grid);
        // Adapter item 0 is circuit 1 and item 1 is circuit 10; only item 1 may come back checked.
        assertFalse(((ChannelData) channels.getAdapter().getItem(0)).isCheck());
        assertTrue(((ChannelData) channels.getAdapter().getItem(1)).isCheck());
    }
}
