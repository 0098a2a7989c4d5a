/*
 * Drives the main screen end to end for a company member. The server is seeded with the
 * membership, a one-group office menu and a news item, the business tab is opened, and a menu item
 * is tapped through to the web page it names.
 */
package com.privovel.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.privovel.app.MainScreen;
import com.privovel.app.R;
import com.privovel.app.Screens;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;

import standin.server.Core;

public class CompanyFragmentTest extends AppTestCase {

    /** A company member gets the business tab with the colleagues' news and the office menu. */
    @Test
    public void aMemberSeesTheCompanyNewsAndOpensItsMenu() throws Exception {
        String number = Accounts.register();
        Core.joinCompany(number, "星河科技");
        // The menu is a JSON-like string holding one group with a single item; that item's param
        // address is what the last assertion expects as the url extra.
        Core.companyMenu("星河科技", "[{title:'审批',items:[{title:'请假',img:'',param:'http://oa.example/leave.html'}]}]");
        Core.postDynamic("星河科技", "王经理", "周五下午开全员会", "http://oa.example/meeting.html");
        MainScreen.signIn(number);
        TableMainActivity main = MainScreen.open();

        main.findViewById(R.id.tabBusiness).performClick();
        // The news text showing on screen marks that the business tab has loaded its data.
        assertTrue(Screens.waitFor(() -> ProgramStart.visibleTexts(main).contains("周五下午开全员会")));

        Screens.tap(main, "审批");
        // The items appear only after the group is tapped, so the test waits before tapping one;
        // this wait's result is not asserted.
        Screens.waitFor(() -> ProgramStart.visibleTexts(main).contains("请假"));
        Screens.tap(main, "请假");
        // Screens.next returns the intent the tap started; only its target class and url extra are
        // checked.
        Intent web = Screens.next(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://oa.example/leave.html", web.getStringExtra("url"));
    }
}
