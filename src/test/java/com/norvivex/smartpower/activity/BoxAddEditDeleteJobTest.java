/*
 * Walks one box through the list screen's add, edit and delete screens. Each child screen is
 * launched from the intent the list started. returnTo waits for the child to finish and then hands
 * its result code and intent back to the list through the list's shadow. After that the list is
 * expected to reload and show the new name, then the renamed row, and finally no row. clickRow
 * taps a button inside the first row and returns the intent that tap started.
 */
package com.norvivex.smartpower.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.norvivex.smartpower.BoxTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** From my box list, add a box, rename it, then delete it. */
public class BoxAddEditDeleteJobTest extends BoxTestCase {

    /** Runs the screen the list opened, returns its result to the list and lets the list reload. */
    private static void returnTo(Activity list, Intent opened, Activity screen) throws Exception {
        // The result code and intent are read only after the screen is finishing, once it has had
        // the chance to set them; the wait allows up to 200 polls of 50 ms.
        assertTrue(waitFor(screen::isFinishing));
        ShadowActivity shadow = shadowOf(screen);
        // The list and the child are built as separate controllers, so the test calls
        // receiveResult to make the list's result callback run as if the child had returned to it.
        shadowOf(list).receiveResult(opened, shadow.getResultCode(), shadow.getResultIntent());
    }

    private static Intent clickRow(Activity list, int button) {
        RecyclerView rows = list.findViewById(R.id.device_recycler);
        // Only the first row is used, because the test works on the single box it added.
        assertTrue(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(button).performClick());
        return ProgramStart.next(list);
    }

    @Test
    public void aBoxIsAddedRenamedAndDeleted() throws Exception {
        Activity list = launch(BoxDeviceListActivity.class);

        Toolbar toolbar = list.findViewById(R.id.toolbar);
        // The add item is fired through the toolbar's menu, not by tapping a view, and the intent
        // it starts is read next.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.add_box, 0));
        Intent opened = ProgramStart.next(list);
        Activity add = launch(opened);
        type(add, R.id.add_box_mac_edit, "a1b2c3d4e5f7");
        type(add, R.id.add_box_pass_edit, "8888");
        type(add, R.id.add_box_name_edit, "车库电箱");
        ((TextView) add.findViewById(R.id.add_box_city_edit)).setText("广州");
        click(add, R.id.box_save);
        returnTo(list, opened, add);
        assertTrue(waitForText(list, "车库电箱"));
        // The MAC was typed in lower case, but the list is expected to show it in upper case.
        assertTrue(ProgramStart.visibleTexts(list).contains("A1B2C3D4E5F7"));

        opened = clickRow(list, R.id.box_item_edit);
        Activity edit = launch(opened);
        assertTrue(ProgramStart.visibleTexts(edit).contains("A1B2C3D4E5F7"));
        type(edit, R.id.add_box_name_edit, "地下车库电箱");
        type(edit, R.id.add_box_pass_edit, "8888");
        click(edit, R.id.box_save);
        returnTo(list, opened, edit);
        assertTrue(waitForText(list, "地下车库电箱"));

        opened = clickRow(list, R.id.box_item_edit);
        Activity delete = launch(opened);
        click(delete, R.id.box_delete);
        returnTo(list, opened, delete);
        // The delete is awaited by the new name leaving the list; after that, the MAC must be gone
        // too.
        assertTrue(waitFor(() -> !ProgramStart.visibleTexts(list).contains("地下车库电箱")));
        assertFalse(ProgramStart.visibleTexts(list).contains("A1B2C3D4E5F7"));
    }
}
