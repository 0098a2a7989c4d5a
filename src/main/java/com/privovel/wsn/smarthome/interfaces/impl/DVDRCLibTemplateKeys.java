/*
 * Supplies a nineteen-key remote-control template covering navigation, power, mute, playback,
 * format, title, tray and menu keys. The constructor fills the list once, and getKeys returns that
 * same list, not a copy.
 */
package com.privovel.wsn.smarthome.interfaces.impl;

import com.privovel.wsn.smarthome.interfaces.RCLibTemplateKeys;
import com.privovel.wsn.smarthome.obj.RCLibTemplateKeyItem;

import java.util.ArrayList;
import java.util.List;

public class DVDRCLibTemplateKeys implements RCLibTemplateKeys {
    private final List<RCLibTemplateKeyItem> rcLibTemplateKeyItems = new ArrayList<>();

    public DVDRCLibTemplateKeys() {
        rcLibTemplateKeyItems.clear();
        // Codes start at 24577 and rise by two per key, reaching 24613 at the nineteenth item.
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(24577, "左"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(24579, "上"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(24581, "OK"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(24583, "下"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(24585, "右"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(24587, "电源"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(24589, "静音"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(24591, "快退"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(24593, "播放"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(24595, "快进"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(24597, "上一曲"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(24599, "停止"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(24601, "下一曲"));
        // This layout has format, title and tray keys that the audio template lacks, and it has no
        // volume keys.
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(24603, "制式"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(24605, "暂停"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(24607, "标题"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(24609, "开关仓"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(24611, "菜单"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(24613, "返回"));
    }

    /**
     * Each call returns the same list instance, so items a caller adds remain for later calls.
     */
    @Override
    public List<RCLibTemplateKeyItem> getKeys() {
        return rcLibTemplateKeyItems;
    }
}
