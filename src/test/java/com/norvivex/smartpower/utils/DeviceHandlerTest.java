/*
 * Feeds announcement XML through a SAX parser into DeviceHandler and reads back the BoxDevice it
 * builds, if any.
 */
package com.norvivex.smartpower.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norvivex.smartpower.bean.BoxDevice;

import org.junit.Test;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

/** A box's LAN announcement (UDP 9898), read as BoxUdpActivity reads it. */
public class DeviceHandlerTest {

    private static BoxDevice parse(String xml) throws Exception {
        DeviceHandler handler = new DeviceHandler();
        // The text is encoded as UTF-8 bytes, and the parser reads that byte stream.
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);
        return handler.getBoxDevice();
    }

    @Test
    public void anAnnouncementGivesTheBoxAndOtherXmlNone() throws Exception {
        BoxDevice box = parse("<device><mac> A1B2C3D4E5F6 </mac><ip>192.0.2.8</ip><port>80</port></device>");
        // The spaces around the mac value are trimmed away.
        assertEquals("A1B2C3D4E5F6", box.getMac());
        assertEquals("192.0.2.8", box.getIp());
        assertEquals("80", box.getPort());

        // XML with no device element produces no BoxDevice at all.
        assertNull(parse("<status><code>0</code></status>"));
    }
}
