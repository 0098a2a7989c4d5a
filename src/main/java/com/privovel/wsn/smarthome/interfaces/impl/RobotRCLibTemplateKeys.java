/*
 * Builds a table of 21 keys and exposes it through getKeys. Each key pairs a hex code with a
 * label, covering separate on and off keys, directions, confirm, recharge, mode, home and time.
 * The rest select cleaning patterns and functions such as area, edge, spot, auto, fixed point,
 * zigzag, sterilize, schedule, speed and settings. The list is created and filled in the
 * constructor, once per instance.
 */
package com.privovel.wsn.smarthome.interfaces.impl;

import com.privovel.wsn.smarthome.interfaces.RCLibTemplateKeys;
import com.privovel.wsn.smarthome.obj.RCLibTemplateKeyItem;

import java.util.ArrayList;
import java.util.List;

public class RobotRCLibTemplateKeys implements RCLibTemplateKeys {
    /**
     * Package-private and not final, so code in the same package can replace or edit the list.
     * getKeys returns whatever the field holds at the time of the call.
     */
    List<RCLibTemplateKeyItem> rcLibTemplateKeyItems;
    public RobotRCLibTemplateKeys() {
        rcLibTemplateKeyItems = new ArrayList<RCLibTemplateKeyItem>();

        rcLibTemplateKeyItems.clear();
        // Codes start at 0x3101 and rise by 2 per entry. For example, the 21st entry, "设置", is
        // 0x3101 + 40 = 0x3129.
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x3101, "开机"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x3103, "关机"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x3105, "上"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x3107, "下"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x3109, "左"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x310b, "右"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x310d, "确定"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x310f, "回充"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x3111, "模式"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x3113, "主页"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x3115, "时间"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x3117, "区域"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x3119, "沿边"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x311b, "局部"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x311d, "自动"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x311f, "定点"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x3121, "弓形"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x3123, "杀菌"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x3125, "预约"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x3127, "速度"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0x3129, "设置"));
    }

    @Override
    public List<RCLibTemplateKeyItem> getKeys() {
        // Returns the field directly, so callers share the instance's list rather than getting a
        // snapshot.
        return rcLibTemplateKeyItems;
    }
}
