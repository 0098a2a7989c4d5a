/*
 * Builds a fixed table of 22 keys, each pairing a numeric key code with a display label, and hands
 * it out through getKeys. The constructor fills the table once per instance, so every later
 * getKeys call on that instance sees the same entries in the same insertion order. Labels cover
 * power, speed, swing, mode, timer, light, digits 1 to 9, and low, middle and high settings.
 */
package com.privovel.wsn.smarthome.interfaces.impl;

import com.privovel.wsn.smarthome.interfaces.RCLibTemplateKeys;
import com.privovel.wsn.smarthome.obj.RCLibTemplateKeyItem;

import java.util.ArrayList;
import java.util.List;

public class FansRCLibTemplateKeys implements RCLibTemplateKeys {
    /**
     * Each instance owns its own list. The final reference never changes, but the list itself
     * stays mutable and is shared with every caller of getKeys.
     */
    private final List<RCLibTemplateKeyItem> rcLibTemplateKeyItems = new ArrayList<RCLibTemplateKeyItem>();

    public FansRCLibTemplateKeys() {
        rcLibTemplateKeyItems.clear();
        // The codes are written in decimal and rise by 2 from 32769 to 32811 in list order, so the
        // n-th entry has code 32769 + 2*(n-1). For example, the last of the 22 entries, "高", is
        // 32769 + 42 = 32811.
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32769, "电源"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32771, "风速"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32773, "摇头"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32775, "模式"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32777, "定时"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32779, "灯光"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32781, "负离子"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32783, "1"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32785, "2"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32787, "3"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32789, "4"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32791, "5"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32793, "6"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32795, "7"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32797, "8"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32799, "9"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32801, "睡眠"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32803, "制冷"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32805, "风量"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32807, "低"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32809, "中"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(32811, "高"));
    }

    @Override
    public List<RCLibTemplateKeyItem> getKeys() {
        // Returns the field itself, not a copy, so a caller that adds or removes items changes
        // what later calls on this instance return.
        return rcLibTemplateKeyItems;
    }
}
