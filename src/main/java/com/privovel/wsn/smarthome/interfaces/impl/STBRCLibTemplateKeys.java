/*
 * Supplies 23 keys as code-label pairs and returns them from getKeys. They cover standby, digits,
 * guide, back, a direction pad with OK, volume, channel and menu. The constructor fills the list
 * once per instance, and getKeys returns it in the order the entries were added. That order
 * interleaves a non-digit key into the digit block, so a numeric keypad cannot be read off by
 * position alone.
 */
package com.privovel.wsn.smarthome.interfaces.impl;

import com.privovel.wsn.smarthome.interfaces.RCLibTemplateKeys;
import com.privovel.wsn.smarthome.obj.RCLibTemplateKeyItem;

import java.util.ArrayList;
import java.util.List;

public class STBRCLibTemplateKeys implements RCLibTemplateKeys {
    private final List<RCLibTemplateKeyItem> rcLibTemplateKeyItems = new ArrayList<RCLibTemplateKeyItem>();

    public STBRCLibTemplateKeys() {
        rcLibTemplateKeyItems.clear();
        // The first code is 0x4001 and each later entry adds 2. So "菜单", the 23rd entry, is 0x4001
        // + 44 = 0x402d.
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x4001, "待机"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x4003, "1"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x4005, "2"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x4007, "3"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x4009, "4"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x400b, "5"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x400d, "6"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x400f, "7"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x4011, "8"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x4013, "9"));
        // "向导" sits between "9" and "0" in the list, so the digits are not contiguous: "0" is the
        // twelfth entry, at 0x4017.
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x4015, "向导"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x4017, "0"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x4019, "返回"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x401b, "上"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x401d, "左"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x401f, "OK"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x4021, "右"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x4023, "下"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x4025, "音量+"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x4027, "音量-"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x4029, "频道+"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x402b, "频道-"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x402d, "菜单"));
    }

    @Override
    public List<RCLibTemplateKeyItem> getKeys() {
        // Returns the instance's own list with no copy, so callers must not modify it unless they
        // mean every user of this instance to see the change.
        return rcLibTemplateKeyItems;
    }
}
