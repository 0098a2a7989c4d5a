/*
 * Checks that query values are URL-encoded as UTF-8, with a space becoming + and & becoming %26,
 * and checks the mobile-number rule of eleven digits starting 13 to 19.
 */
package com.privovel.wsn.smarthome.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** What the smart-home screens put in a URL and accept as a phone number. */
public class InputRulesTest {

    @Test
    public void queryValuesAreUtf8EncodedAndNullIsEmpty() {
        assertEquals("%E6%88%91%E7%9A%84%E5%AE%B6+1%262", URLEncoderUtil.urlEncoder("我的家 1&2"));
        // Null yields an empty string, not an exception and not the text null.
        assertEquals("", URLEncoderUtil.urlEncoder(null));
    }

    @Test
    public void aMobileNumberIsElevenDigitsFrom13To19() {
        assertTrue(CheckMobileAndEmail.isMobileNO("13912345678"));
        // 19 is the top of the accepted prefix range, and 12 below shows the range's lower end.
        assertTrue(CheckMobileAndEmail.isMobileNO("19912345678"));
        assertFalse(CheckMobileAndEmail.isMobileNO("12912345678"));
        assertFalse(CheckMobileAndEmail.isMobileNO("1391234567"));
        assertFalse(CheckMobileAndEmail.isMobileNO("139123456789"));
        assertFalse(CheckMobileAndEmail.isMobileNO("1391234567a"));
        assertFalse(CheckMobileAndEmail.isMobileNO(null));
    }
}
