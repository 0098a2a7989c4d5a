/*
 * Checks the MD5 helper and the router request signature built by BoxUtils.getSign from a sorted
 * parameter map.
 */
package com.norvivex.smartpower.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.TreeMap;

/** The router's request signing (BoxUtils.getSign over MD5Util). */
public class BoxRouterSignTest {

    @Test
    public void md5GivesThe32DigitDigestOrItsMiddle16() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5DigAsHex("abc", 32));
        // The 16-digit form is characters 8 to 23 of the 32-digit digest.
        assertEquals("3cd24fb0d6963f7d", MD5Util.md5DigAsHex("abc", 16));
    }

    @Test
    public void signIsTheUpperMd5OfTheSortedNonEmptyParametersAndTheSecret() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("method", "GET_CFG_TIMER");
        map.put("mac", "AB12");
        // An empty value is left out of the signed string.
        map.put("autoid", "");
        map.put("access_token", "t0k");
        // md5("access_token=t0k&mac=AB12&method=GET_CFG_TIMER&client_secret=YOUR_CLIENT_SECRET")
        assertEquals("E2EABEFC50ED42D93A16DC9DFDD3993F", BoxUtils.getSign(map));

        // Changing any one parameter value gives a different signature.
        map.put("mac", "AB13");
        assertNotEquals("E2EABEFC50ED42D93A16DC9DFDD3993F", BoxUtils.getSign(map));
    }
}
