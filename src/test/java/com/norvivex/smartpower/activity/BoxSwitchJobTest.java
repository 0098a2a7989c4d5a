/*
 * Runs the breaker screens on a two-channel box. Tapping line_image and confirming switches the
 * first circuit on, shown as "照明.已通". The settings screen opened from the capacity toolbar renames
 * that circuit and wires it to the other one. Last, the one-key screen selects every cell and
 * switches them all on. Each action is checked by a "成功" toast and by the resulting state text.
 */
package com.norvivex.smartpower.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;

import com.norvivex.smartpower.BoxTestCase;
import com.privovel.app.Ui;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.server.Box;

/** Switch one circuit on from the breaker screen, rename it and wire it to the other, then all on with the one-key screen. */
public class BoxSwitchJobTest extends BoxTestCase {

    @Test
    public void aCircuitIsSwitchedOnAndRenamedThenAllWithOneKey() throws Exception {
        addBox("C1B2C3D4E5F6", "书房电箱", "8888", "深圳");
        Box.addChannel("C1B2C3D4E5F6", 1, "照明");
        Box.addChannel("C1B2C3D4E5F6", 2, "插座");
        Activity main = dashboard();

        final Activity capacity = openFrom(main, R.id.capacity_oc);
        // line_image acts on the first line, and its change only takes effect after the prompt
        // dialog is confirmed.
        click(capacity, R.id.line_image);
        confirm();
        assertTrue(waitForToast("成功"));
        assertTrue(waitForText(capacity, "照明.已通"));

        Toolbar bar = capacity.findViewById(R.id.toolbar);
        assertTrue(bar.getMenu().performIdentifierAction(R.id.set, 0));
        Activity settings = launch(ProgramStart.next(capacity));
        type(settings, R.id.line_title, "主灯");
        click(settings, R.id.save);
        assertTrue(waitForToast("成功"));
        // The new name is checked on the capacity screen, which stays open under the settings
        // screen and must refresh on its own.
        assertTrue(waitForText(capacity, "主灯.已通"));
        // the lines are on the incoming line: the other one is offered to wire this one to
        click(settings, R.id.limit_set_channel);
        // The latest toast already reads "成功" after the rename, so the wait also requires the
        // toast count to grow; otherwise the old toast would satisfy it at once.
        final int toasts = ShadowToast.shownToastCount();
        Ui.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "插座");
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts && "成功".equals(ShadowToast.getTextOfLatestToast())));

        final Activity oneKey = openFrom(main, R.id.onekey_oc);
        GridView grid = oneKey.findViewById(R.id.oneKey_grid);
        // Every cell of the one-key grid is selected before the open button is pressed.
        for (int i = 0; i < grid.getChildCount(); i++)
            click(grid.getChildAt(i).findViewById(R.id.capactivy_view));
        click(oneKey, R.id.open);
        confirm();
        assertTrue(waitForToast("成功"));
        // Exactly two "已通" texts means both channels are now on.
        assertTrue(waitFor(() -> Collections.frequency(ProgramStart.visibleTexts(oneKey), "已通") == 2));
    }
}
