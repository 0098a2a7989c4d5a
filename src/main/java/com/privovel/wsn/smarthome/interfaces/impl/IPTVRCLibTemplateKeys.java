/*
 * Supplies a 23-key layout that getKeys returns. Each key pairs a hex code with a label, covering
 * power, mute, volume, channel, a direction pad with OK, play/pause, digits and back. The
 * constructor fills the list once; getKeys then returns that same list on every call, in insertion
 * order. Callers that show keys by position get them exactly in the order added below.
 */
package com.privovel.wsn.smarthome.interfaces.impl;

import com.privovel.wsn.smarthome.interfaces.RCLibTemplateKeys;
import com.privovel.wsn.smarthome.obj.RCLibTemplateKeyItem;

import java.util.ArrayList;
import java.util.List;

public class IPTVRCLibTemplateKeys implements RCLibTemplateKeys {
    private final List<RCLibTemplateKeyItem> rcLibTemplateKeyItems = new ArrayList<RCLibTemplateKeyItem>();

    public IPTVRCLibTemplateKeys() {
        rcLibTemplateKeyItems.clear();
        // Every code is odd and 2 above the previous one, starting at 0x2101. For example, "OK" is
        // the ninth entry, so its code is 0x2101 + 16 = 0x2111. Adding a key in the middle would
        // break this spacing for every entry after it.
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2101, "电源"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2103, "静音"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2105, "音量+"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2107, "音量-"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2109, "频道+"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x210b, "频道-"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x210d, "上"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x210f, "左"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2111, "OK"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2113, "右"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2115, "下"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2117, "播放/暂停"));
        // The digits run 1 to 9 and then 0, so "0" sits last among them at 0x212b rather than
        // before "1".
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2119, "1"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x211b, "2"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x211d, "3"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x211f, "4"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2121, "5"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2123, "6"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2125, "7"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2127, "8"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2129, "9"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x212b, "0"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x212d, "返回"));
    }

    @Override
    public List<RCLibTemplateKeyItem> getKeys() {
        // No copy is made, so changes a caller makes to the returned list are seen by all later
        // callers of this instance.
        return rcLibTemplateKeyItems;
    }
}
