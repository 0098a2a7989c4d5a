/*
 * SAX handler that collects one device from a broadcast XML payload. Text between tags builds up
 * in a buffer that is cleared at every start and end tag, and each end tag named mac, ip or port,
 * in any case, copies the trimmed text into a BoxDevice created on the first match; other tags are
 * ignored. Read the result with getBoxDevice after parsing; a second parse with the same handler
 * updates the same object.
 */
package com.norvivex.smartpower.utils;

import com.norvivex.smartpower.bean.BoxDevice;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析电箱在局域网内的UDP广播，如
 * &lt;device&gt;&lt;mac&gt;A1B2C3D4E5F6&lt;/mac&gt;&lt;ip&gt;192.0.2.8&lt;/ip&gt;&lt;port&gt;80&lt;/port&gt;&lt;/device&gt;
 */
public class DeviceHandler extends DefaultHandler {

    private BoxDevice boxDevice;
    private StringBuilder text = new StringBuilder();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Uses the local name when the parser supplies one, otherwise the qualified name.
        String name = localName != null && localName.length() > 0 ? localName : qName;
        String value = text.toString().trim();
        if ("mac".equalsIgnoreCase(name)) {
            getDevice().setMac(value);
        } else if ("ip".equalsIgnoreCase(name)) {
            getDevice().setIp(value);
        } else if ("port".equalsIgnoreCase(name)) {
            getDevice().setPort(value);
        }
        text.setLength(0);
    }

    private BoxDevice getDevice() {
        if (boxDevice == null) {
            boxDevice = new BoxDevice();
        }
        return boxDevice;
    }

    /**
     * 广播中的设备；广播里没有 mac、ip、port 任何一项时为 null
     */
    public BoxDevice getBoxDevice() {
        return boxDevice;
    }
}
