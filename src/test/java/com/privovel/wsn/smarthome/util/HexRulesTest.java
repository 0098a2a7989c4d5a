/*
 * Checks StringUtil's hex conversions both ways, with bytes read as unsigned, blanks and lower
 * case accepted, numbers written high byte first, and the CRC-16/CCITT helper's byte order.
 */
package com.privovel.wsn.smarthome.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Device values travel as hex byte strings (opValue, PINs, codes); CRCs go out high byte first. */
public class HexRulesTest {

    @Test
    public void bytesAboveSevenFAreTwoUnsignedDigits() {
        // 0xFF and 0x80 are negative as Java bytes, yet they must print as FF and 80 and read back
        // as 255.
        byte[] bytes = { 0x01, (byte) 0xFF, 0x0A, (byte) 0x80 };
        assertEquals("01FF0A80", StringUtil.byteArray2String(bytes));
        assertArrayEquals(bytes, StringUtil.string2byte("01FF0A80"));
        assertEquals(255, StringUtil.byte2int((byte) 0xFF));
        assertEquals("80", StringUtil.byte2String((byte) 0x80));
    }

    @Test
    public void blanksBetweenBytesAndLowerCaseAreRead() {
        // the Bluetooth PIN command is "01 <pin>"
        assertArrayEquals(new byte[] { 0x01, 0x12, 0x34 }, StringUtil.string2byte("01 1234"));
        assertArrayEquals(new byte[] { (byte) 0xAB, (byte) 0xCD }, StringUtil.string2byte("ab cd"));
        // Null input gives an empty array rather than an exception.
        assertEquals(0, StringUtil.string2byte(null).length);
    }

    @Test
    public void numbersAreWrittenHighByteFirst() {
        assertArrayEquals(new byte[] { 0x12, 0x34 }, StringUtil.int2Byte(0x1234, 2));
        // reverseByte turns the high-byte-first pair 12 34 into 34 12.
        assertArrayEquals(new byte[] { 0x34, 0x12 }, StringUtil.reverseByte(StringUtil.int2Byte(0x1234, 2)));
        // 1B is 1×16 + 11 = 27.
        assertEquals(27, StringUtil.byteString2Int("1B"));
        // CRC-16/CCITT of "123456789" is 0x29B1
        assertArrayEquals(new byte[] { 0x29, (byte) 0xB1 }, CRC16.CRC_CCITT("123456789".getBytes()));
    }
}
