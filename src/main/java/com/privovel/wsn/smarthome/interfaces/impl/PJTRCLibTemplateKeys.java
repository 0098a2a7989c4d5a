/*
 * Provides 22 keys as code-label pairs and returns them from getKeys. They cover separate power-on
 * and power-off keys, source selection, zoom and picture adjustment, menu, a direction pad with
 * OK, exit, volume, mute, auto, pause and brightness. The constructor builds the list once, and
 * getKeys returns that same list in insertion order.
 */
package com.privovel.wsn.smarthome.interfaces.impl;

import com.privovel.wsn.smarthome.interfaces.RCLibTemplateKeys;
import com.privovel.wsn.smarthome.obj.RCLibTemplateKeyItem;

import java.util.ArrayList;
import java.util.List;

public class PJTRCLibTemplateKeys implements RCLibTemplateKeys {
    private final List<RCLibTemplateKeyItem> rcLibTemplateKeyItems = new ArrayList<RCLibTemplateKeyItem>();

    public PJTRCLibTemplateKeys() {
        rcLibTemplateKeyItems.clear();
        // Codes start at 0xa001 and step by 2 in list order. So the last entry, "亮度", is 0xa001 +
        // 2*21 = 0xa02b. Power on and power off get distinct codes, 0xa001 and 0xa003, instead of
        // a single toggle key.
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa001, "开机"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa003, "关机"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa005, "电脑"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa007, "视频"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa009, "信号"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa00b, "变焦+"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa00d, "变焦-"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa00f, "画面+"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa011, "画面-"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa013, "菜单"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa015, "OK"));
        // In this table the direction keys come after OK, in the order up, left, right, down.
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa017, "上"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa019, "左"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa01b, "右"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa01d, "下"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa01f, "退出"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa021, "音量+"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa023, "音量-"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa025, "静音"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa027, "自动"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa029, "暂停"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(0xa02b, "亮度"));
    }

    @Override
    public List<RCLibTemplateKeyItem> getKeys() {
        // Returns the same mutable list on every call, without copying it.
        return rcLibTemplateKeyItems;
    }
}
