package com.privovel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privovel.app.MainScreen;
import com.privovel.app.R;
import com.privovel.host.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The bottom bar a page describes in JSON (ButtomBarBaseActivity has no screen of its own and no
 * subclass, so nothing in the program opens it; its bar is built here on a screen holding the bar).
 */
public class ButtomBarBaseActivityTest extends AppTestCase {

    ButtomBarBaseActivity page;

    @Before
    public void pageWithABar() throws Exception {
        MainScreen.signIn();
        page = Robolectric.buildActivity(ButtomBarBaseActivity.class).setup().get();
        page.setContentView(R.layout.activity_webview);
        page.createBottomBar("CUSTOMBAR{buttons:["
                + "{title:'首页',action:'openFun',param:'finish'},"
                + "{title:'更多',subBtns:[{title:'关于',action:'openActivity',param:'com.privovel.app.activity.AboutActivity'}]},"
                + "{title:'消息',active:true,hover:false,action:'openFun',param:'finish'}]}");
    }

    /** The JSON's buttons fill the bar; the active one shows selected; a tap selects its button and runs its action. */
    @Test
    public void aTapSelectsItsButtonAndRunsItsAction() {
        ViewGroup bar = (ViewGroup) page.findViewById(R.id.webview_bottomBar);
        assertEquals(3, bar.getChildCount());
        assertEquals("首页", ((TextView) bar.getChildAt(0)).getText().toString());
        assertFalse(bar.getChildAt(2).isEnabled());

        bar.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bar.getChildAt(0).isEnabled());
        assertTrue(bar.getChildAt(2).isEnabled());
        assertTrue(page.isFinishing());
    }

    /** A button with sub-buttons opens them; a sub-button runs its action. */
    @Test
    public void subButtonsOpenAndRunTheirAction() {
        ViewGroup bar = (ViewGroup) page.findViewById(R.id.webview_bottomBar);
        bar.getChildAt(1).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());

        find(menu.getWindow().getDecorView(), "关于").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
