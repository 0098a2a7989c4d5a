/*
 * Checks the two crypto helpers against fixed expectations: MD5Util must give the lower-case hex
 * digest for ASCII, empty and UTF-8 input, and Blowfish must read back only what an instance with
 * the same key string wrote.
 */
package com.privovel.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The hash and the cipher the account rests on: passwords and request signs (MD5), the stored current user (Blowfish). */
public class CiphersTest {

    @Test
    public void md5IsTheStandardDigestAsLowerCaseHexKeepingLeadingZeros() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5Str("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.getMD5Str(""));
        // UTF-8 bytes of a Chinese text
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", MD5Util.getMD5Str("中文"));
    }

    @Test
    public void blowfishRoundTripsAndOnlyItsOwnKeyReadsIt() {
        Blowfish fish = new Blowfish("device-1-android");
        String secret = fish.encryptString("13800000001");
        assertNotEquals("13800000001", secret);
        // Two encryptions of the same text differ, so the output is not a fixed function of key
        // and plaintext.
        assertNotEquals(secret, fish.encryptString("13800000001"));
        assertEquals("13800000001", fish.decryptString(secret));
        // A fresh instance built from the same key string decrypts it, so nothing beyond the key
        // string carries over between instances.
        assertEquals("13800000001", new Blowfish("device-1-android").decryptString(secret));

        // The test only requires that another key does not yield the plaintext; any other result
        // passes.
        assertNotEquals("13800000001", new Blowfish("device-2-android").decryptString(secret));
    }

    @Test
    public void blowfishGivesNullForWhatItDidNotWrite() {
        Blowfish fish = new Blowfish("device-1-android");
        assertNull(fish.decryptString("guest"));
        assertNull(fish.decryptString("0011"));
        String secret = fish.encryptString("13800000001");
        // Input that was never written by encryptString, including ciphertext cut short by two
        // characters, yields null rather than an exception.
        assertNull(fish.decryptString(secret.substring(0, secret.length() - 2)));
    }
}
