/*
 * Checks how BoxAccessTokenHelper reads the box token from the settings: it decrypts the stored
 * value, drops the filler characters and judges expiry. It also checks that a live token load
 * calls its completion callback exactly once and leaves a token behind.
 */
package com.norvivex.smartpower.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.norvivex.smartpower.bean.BoxAccessTokenData;
import com.privovel.app.PrivovelApp;
import com.privovel.app.util.MD5Util;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.velribex.http.Netroid;

import org.dranenex.des3.Des3;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The box token as kept in the settings: 3DES under md5(requestTime), with 3 + 5 filler characters. */
public class BoxAccessTokenHelperTest extends AppTestCase {

    /**
     * Stores the token the same way a real load does: JSON of BoxAccessTokenData under the
     * "BOX_TOKEN_DATA" setting, where the helper reads it back.
     */
    private static void keep(String accessToken, long requestTime, long expireTime) {
        BoxAccessTokenData data = new BoxAccessTokenData();
        data.setAccessToken(accessToken);
        data.setRequestTime(requestTime);
        data.setExpireTime(expireTime);
        PrivovelApp.getInstance().saveStringToSetting("BOX_TOKEN_DATA", JSON.toJSONString(data));
    }

    @Test
    public void theKeptTokenIsDecryptedAndItsFillerDropped() throws Exception {
        // The 3DES key is the MD5 of this number's decimal string, so the stored requestTime must
        // be the same value used to encrypt.
        long requestTime = 1556668800123L;
        // "tok1234" + filler "xyz" + "5678" + filler "q9q9q"
        keep(Des3.encode("tok1234xyz5678q9q9q", MD5Util.getMD5Str(String.valueOf(requestTime))), requestTime,
                System.currentTimeMillis() + 3600 * 1000L);
        // The 19 stored characters, minus 3 and 5 filler characters, leave this 11-character
        // token.
        assertEquals("tok12345678", BoxAccessTokenHelper.getBoxAccessToken());
        // With an hour still left, the token is well outside the expiry margin.
        assertFalse(BoxAccessTokenHelper.boxAccessTokenIsExpireTime());
    }

    /** The box screens act on the end of a token load (the login screen opens the box list): it is reported once. */
    @Test
    public void aTokenLoadIsReportedOnceWithTheTokenKept() throws Exception {
        // The load needs a signed-in account.
        Accounts.signIn();
        final AtomicInteger ends = new AtomicInteger();
        BoxAccessTokenHelper.loadBoxAccessTokenHandle(null, Netroid.newDefaultRequestQueue(RuntimeEnvironment.getApplication()),
                false, ends::incrementAndGet);
        // Runs the main looper for up to 100 rounds of about 50 ms each, stopping as soon as the
        // callback fires.
        for (int i = 0; i < 100 && ends.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more second of looper time lets a late second report show up before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ends.get());
        assertNotNull(BoxAccessTokenHelper.getBoxAccessToken());
    }

    @Test
    public void aTokenWithFiveMinutesOrLessLeftCountsAsExpired() throws Exception {
        long requestTime = 1556668800123L;
        // Only 4 minutes are left, which is inside the 5-minute margin, so the token already
        // counts as expired.
        keep(Des3.encode("tok1234xyz5678q9q9q", MD5Util.getMD5Str(String.valueOf(requestTime))), requestTime,
                System.currentTimeMillis() + 4 * 60 * 1000L);
        assertTrue(BoxAccessTokenHelper.boxAccessTokenIsExpireTime());
    }
}
