package com.norvivex.jwl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The number rules of the lock forms (a lock user's account, an alarm contact's phone) and the encoded lock name. */
public class StringUtilTest {

    @Test
    public void aMobileNumberPassesAndLandlinesShortOrLongNumbersDoNot() {
        assertTrue(StringUtil.isVirtual("13912345678"));
        assertTrue(StringUtil.isPhone("13912345678"));
        for (String number : new String[]{"02112345678", "1391234567", "139123456789"}) {
            assertFalse(number, StringUtil.isVirtual(number));
            assertFalse(number, StringUtil.isPhone(number));
        }
    }

    @Test
    public void aLockNameGoesToTheHomeServerUrlEncoded() {
        assertEquals("%E5%A4%A7%E9%97%A8+1", StringUtil.encode("大门 1", "UTF-8"));
    }
}
