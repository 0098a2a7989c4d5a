package com.privovel.app.service;

import static org.junit.Assert.assertTrue;

import com.privovel.app.MainScreen;
import com.privovel.app.Wait;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.After;
import org.junit.Test;

import standin.server.Core;

/** The server says which parts I may use; a company's staff member gets the business tab. */
public class CheckFunctionIntentServiceTest extends AppTestCase {

    @Test
    public void aCompanyMemberGetsTheBusinessTab() throws Exception {
        String me = MainScreen.signIn();
        Core.joinCompany(me, "示例贸易公司");

        TableMainActivity main = MainScreen.open();
        Wait.until("the business tab", () -> ProgramStart.visibleTexts(main).contains("业务"));
        assertTrue(ProgramStart.visibleTexts(main).contains("消息"));
    }

    /** The next test runs as a new process would: the flag the load left in memory is gone. */
    @After
    public void newProcess() {
        TableMainActivity.isShowCompany = false;
    }
}
