/*
 * Checks the lock packet format: ByteCipher sealing and opening a body, the head and encrypted
 * body that JwlRtcpUdpSocket.sendCommond builds for a settings command, and the byte order of
 * Encryption's number readers.
 */
package com.bribevex.android.jwlandroidlib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bribevex.android.jwlandroidlib.udp.JwlRtcpUdpSocket;
import com.bribevex.android.jwlandroidlib.use.UdpConfig;

import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The lock's packets: the body cipher, the 30-byte head, the settings command and the head's number fields. */
public class LockBytesTest {

    private static final byte[] KEY = "PLACEHOLDER_KEY!".getBytes();

    @Test
    public void aBodyComesBackWholeWithItsKeyAndIsRefusedWithAnother() throws Exception {
        byte[] body = new byte[48];
        Arrays.fill(body, (byte) 7);

        byte[] sealed = ByteCipher.process(KEY, body);
        assertEquals(64, sealed.length);
        assertArrayEquals(body, ByteCipher.apply(KEY, sealed));
        // Opening the body with another key must throw IOException rather than return wrong bytes.
        try {
            ByteCipher.apply("YOUR_16_BYTE_KEY".getBytes(), sealed);
            fail("a body sealed with another key was read");
        } catch (IOException expected) {
            // the receiving thread drops the packet and goes on
        }
    }

    @Test
    public void aSettingsCommandCarriesTheLockInItsHeadAndTheSettingInItsBody() throws Exception {
        JwlRtcpUdpSocket socket = new JwlRtcpUdpSocket(null);
        byte[] packet = socket.sendCommond(UdpConfig.SettCommond, "987bf30f93290001", "user-42", 3, "1");
        socket.close();

        assertEquals(1, packet[3]);
        // Head bytes 10 and 11 hold the body length, which must equal the packet length minus
        // HEAD_BT_SIZE.
        int length = Encryption.byteArrayToInt(Encryption.getBytes(packet, 10, 2));
        assertEquals(packet.length - UdpConfig.HEAD_BT_SIZE, length);
        // The lock serial fills head bytes 14 to 29, the last 16 bytes of the 30-byte head.
        assertEquals("987bf30f93290001", new String(packet, 14, 16, StandardCharsets.US_ASCII));

        byte[] body = ByteCipher.apply(KEY, Encryption.getBytes(packet, UdpConfig.HEAD_BT_SIZE, length));
        // The body layout, as asserted: byte 0 is the command, bytes 1 to 14 are fourteen digits,
        // the user id follows from byte 15, byte 47 holds the passed 3 and byte 48 the character
        // '1'.
        assertEquals(UdpConfig.SettCommond, body[0]);
        assertTrue(new String(body, 1, 14, StandardCharsets.US_ASCII).matches("\\d{14}"));
        assertEquals("user-42", new String(body, 15, 7, StandardCharsets.US_ASCII));
        assertEquals(3, body[47]);
        assertEquals('1', body[48]);
    }

    @Test
    public void headFieldsReadHighByteFirstAndFrameFieldsLowByteFirst() {
        // byteArrayToInt reads high byte first: 0x01, 0xFF gives 0x01FF = 511.
        assertEquals(0x01FF, Encryption.byteArrayToInt(new byte[]{0x01, (byte) 0xFF}));
        // byteArrayToInt2 reads low byte first: 0x10 + 0x27 × 256 = 16 + 9984 = 10000.
        assertEquals(10000, Encryption.byteArrayToInt2(new byte[]{0x10, 0x27, 0, 0}));
    }
}
