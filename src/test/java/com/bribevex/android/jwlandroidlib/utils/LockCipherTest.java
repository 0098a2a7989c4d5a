package com.bribevex.android.jwlandroidlib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The lock protocol's packet cipher and byte helpers. */
public class LockCipherTest {

    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void aPacketBodyComesBackAsItWasSent() throws Exception {
        byte[] body = "SetIrMonitorTag:1".getBytes(StandardCharsets.UTF_8);
        byte[] sent = ByteCipher.process(KEY, body);
        assertEquals(32, sent.length); // 17 bytes round up to two blocks
        assertFalse(Arrays.equals(body, Arrays.copyOf(sent, body.length)));
        assertArrayEquals(body, ByteCipher.apply(KEY, sent));
        assertEquals(32, ByteCipher.process(KEY, new byte[16]).length); // a whole block gains one of padding
    }

    @Test(expected = IOException.class)
    public void aPacketUnderAnotherKeyIsRefused() throws Exception {
        byte[] sent = ByteCipher.process(KEY, "JWLKJTag:1".getBytes(StandardCharsets.UTF_8));
        ByteCipher.apply("fedcba9876543210".getBytes(StandardCharsets.US_ASCII), sent);
    }

    @Test(expected = IOException.class)
    public void aTruncatedPacketIsRefused() throws Exception {
        byte[] sent = ByteCipher.process(KEY, new byte[20]);
        ByteCipher.apply(KEY, Arrays.copyOf(sent, 24));
    }

    @Test
    public void headerFieldsAreBigEndianAndVideoFieldsLittleEndian() {
        byte[] packet = { 9, 0x10, 0x27, 0, 0, (byte) 0xFF };
        assertEquals(10000, Encryption.byteArrayToInt2(Encryption.getBytes(packet, 1, 4)));
        assertEquals(0x10270000, Encryption.byteArrayToInt(Encryption.getBytes(packet, 1, 4)));
        assertEquals(255, Encryption.byteArrayToInt(Encryption.getBytes(packet, 5, 1)));
    }
}
