/*
 * Opens a temporary password's details screen from a hand-built PwsdBean, with the extras the add
 * screen uses, then opens its share panel. The first button in the panel's row must read 微信好友.
 * Tapping it, with no WeChat installed in the test, shows the install toast, and the cancel button
 * finishes the panel.
 */
package com.norvivex.jwl.activity.device_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norvivex.jwl.LockTestCase;
import com.norvivex.jwl.bean.PwsdBean;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;

/** A temporary password's sharing panel: WeChat is offered (and missing here), and the panel can be put away. */
public class LockPasswordShareTest extends LockTestCase {

    @Test
    public void theShareOffersWeChatAndCanBeCancelled() throws Exception {
        PwsdBean made = new PwsdBean();
        made.setNickName("保洁");
        made.setPwsd("135790");
        made.setStartTime("2026-12-16 09:00");
        made.setEndTime("2026-12-16 10:00");
        // as the add screen opens the new password's details
        Intent intent = new Intent(app(), TempPwsdInfoActivity.class);
        intent.putExtra("pwsdBean", made);
        intent.putExtra("type", "1");
        Activity info = launch(intent);

        Activity share = open(info, R.id.send_frents);
        assertEquals(TempPwsdShareActivity.class, share.getClass());
        // WeChat is found by position, as child 0 of layBtns, so reordering the panel's buttons
        // changes what this checks.
        Button weChat = (Button) ((LinearLayout) share.findViewById(R.id.layBtns)).getChildAt(0);
        assertEquals("微信好友", weChat.getText().toString());
        click(weChat);
        assertTrue(waitForToast("请先安装微信客服端!"));

        click(share, R.id.btnCancel);
        assertTrue(waitFor(share::isFinishing));
    }
}
