/*
 * Builds a fixed table of ten keys and returns it from getKeys. Each key pairs a hex code with a
 * Chinese label, from "开关" through "保温". The constructor fills the list once per instance, and it
 * keeps that insertion order.
 */
package com.privovel.wsn.smarthome.interfaces.impl;

import com.privovel.wsn.smarthome.interfaces.RCLibTemplateKeys;
import com.privovel.wsn.smarthome.obj.RCLibTemplateKeyItem;

import java.util.ArrayList;
import java.util.List;

public class HWRCLibTemplateKeys implements RCLibTemplateKeys {
    private final List<RCLibTemplateKeyItem> rcLibTemplateKeyItems = new ArrayList<RCLibTemplateKeyItem>();

    public HWRCLibTemplateKeys() {
        rcLibTemplateKeyItems.clear();
        // Each code is 2 above the one before, starting at 0x2f01. So the tenth entry, "保温", is
        // 0x2f01 + 18 = 0x2f13.
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2f01, "开关"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2f03, "设置"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2f05, "温度+"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2f07, "温度-"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2f09, "模式"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2f0b, "确定"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2f0d, "定时"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2f0f, "预约"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2f11, "时间"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x2f13, "保温"));
    }

    @Override
    public List<RCLibTemplateKeyItem> getKeys() {
        // Hands out the live list, not a copy, so any change a caller makes is visible to all
        // later callers.
        return rcLibTemplateKeyItems;
    }
}
