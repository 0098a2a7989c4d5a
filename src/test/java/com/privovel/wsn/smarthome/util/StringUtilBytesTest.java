package com.privovel.wsn.smarthome.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The hex rules of device values: Bluetooth PIN commands and HVAC status bytes. */
public class StringUtilBytesTest {

    /** A PIN command is written as "01 <pin>": the blanks between bytes are no part of the value. */
    @Test
    public void blanksBetweenBytesAreSkipped() {
        assertArrayEquals(new byte[] { 0x01, (byte) 0xA1, (byte) 0xB2, 0x0C }, StringUtil.string2byte("01 A1B2 0c"));
        assertEquals("01A1B20C", StringUtil.byteArray2String(StringUtil.string2byte("01 a1 b2 0c")));
    }

    @Test
    public void oddLengthIsPaddedInFront() {
        assertArrayEquals(new byte[] { 0x0A, (byte) 0xBC }, StringUtil.string2byte("ABC"));
    }

    /** A status byte read back for the next command (the HVAC panel steps from it) stays unsigned. */
    @Test
    public void statusByteRoundTripIsUnsigned() {
        byte b = StringUtil.string2byte("00 1A C8")[2];
        assertEquals(200, StringUtil.byte2int(b));
        assertEquals(200, StringUtil.byteString2Int(StringUtil.byte2String(b)));
    }
}
