package com.norvivex.smartpower.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.norvivex.smartpower.BoxTestCase;
import com.norvivex.smartpower.bean.BoxAccessTokenData;
import com.privovel.app.PrivovelApp;
import com.privovel.app.util.MD5Util;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.dranenex.des3.Des3;
import org.junit.Test;

import standin.server.Box;

/** The box screens' token rule: a token the router no longer accepts is loaded anew and the screen goes on. */
public class BoxBaseActivityTest extends BoxTestCase {

    @Test
    public void aTokenTheRouterRefusesIsReplaced() throws Exception {
        addBox("A4B2C3D4E5F6", "门厅电箱", "8888", "深圳");
        Box.addChannel("A4B2C3D4E5F6", 1, "照明");
        // a token kept from before, still valid here but unknown to the router (as after a server restart)
        BoxAccessTokenData old = new BoxAccessTokenData();
        old.setRequestTime(1556668800123L);
        old.setExpireTime(System.currentTimeMillis() + 3600 * 1000L);
        old.setAccessToken(Des3.encode("0ld70kexyzen12345", MD5Util.getMD5Str("1556668800123")));
        PrivovelApp.getInstance().saveStringToSetting("BOX_TOKEN_DATA", JSON.toJSONString(old));

        Activity capacity = openFrom(dashboard(), R.id.capacity_oc);
        assertTrue(ProgramStart.visibleTexts(capacity).contains("照明"));
    }
}
