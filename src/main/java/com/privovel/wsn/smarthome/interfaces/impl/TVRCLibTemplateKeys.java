/*
 * Builds a 25-key table and returns it from getKeys. Each key pairs a hex code with a label,
 * covering volume, channel, menu, power, mute, digits, a digit-entry key, source switching, back,
 * OK and directions. The constructor fills it once per instance. The order is not grouped by
 * function: the list opens with volume-down and channel-up, and power only appears sixth. Anything
 * that relies on position gets exactly this order.
 */
package com.privovel.wsn.smarthome.interfaces.impl;

import com.privovel.wsn.smarthome.interfaces.RCLibTemplateKeys;
import com.privovel.wsn.smarthome.obj.RCLibTemplateKeyItem;

import java.util.ArrayList;
import java.util.List;

public class TVRCLibTemplateKeys implements RCLibTemplateKeys {
    private final List<RCLibTemplateKeyItem> rcLibTemplateKeyItems = new ArrayList<RCLibTemplateKeyItem>();

    public TVRCLibTemplateKeys() {
        rcLibTemplateKeyItems.clear();
        // Codes start at 0x2001 and step by 2 in list order, so entry n has code 0x2001 + 2*(n-1).
        // For example, "OK" is the 21st entry, giving 0x2001 + 40 = 0x2029.
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2001, "音量-"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2003, "频道+"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2005, "菜单"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2007, "频道-"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2009, "音量+"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x200b, "电源"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x200d, "静音"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x200f, "1"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2011, "2"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2013, "3"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2015, "4"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2017, "5"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2019, "6"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x201b, "7"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x201d, "8"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x201f, "9"));
        // The Latin labels "-/--" and "AV/TV" are stored as literal strings alongside the Chinese
        // ones, with no special handling.
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2021, "-/--"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2023, "0"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2025, "AV/TV"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2027, "返回"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2029, "OK"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x202b, "上"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x202d, "左"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x202f, "右"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2031, "下"));
    }

    @Override
    public List<RCLibTemplateKeyItem> getKeys() {
        // Returns the field itself, so every caller shares one mutable list per instance.
        return rcLibTemplateKeyItems;
    }
}
