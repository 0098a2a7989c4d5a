/*
 * Supplies an eighteen-key remote-control template whose labels cover navigation, power, volume,
 * playback and menu keys. The constructor builds the list once. getKeys returns that same list on
 * each call, so callers share it and can change it.
 */
package com.privovel.wsn.smarthome.interfaces.impl;

import com.privovel.wsn.smarthome.interfaces.RCLibTemplateKeys;
import com.privovel.wsn.smarthome.obj.RCLibTemplateKeyItem;

import java.util.ArrayList;
import java.util.List;

public class AudioRCLibTemplateKeys implements RCLibTemplateKeys {
    private final List<RCLibTemplateKeyItem> rcLibTemplateKeyItems = new ArrayList<>();

    public AudioRCLibTemplateKeys() {
        rcLibTemplateKeyItems.clear();
        // Codes start at 10497 and rise by two per key, in the order the keys are added.
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10497, "左"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10499, "上"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10501, "OK"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10503, "下"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10505, "右"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10507, "电源"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10509, "音量+"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10511, "静音"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10513, "音量-"));

        // The playback and menu keys continue the sequence from 10515 to 10531 without a gap, so
        // the ninth item has 10513 and the tenth 10515.
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10515, "快退"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10517, "播放"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10519, "快进"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10521, "上一曲"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10523, "停止"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10525, "下一曲"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10527, "暂停"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10529, "菜单"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10531, "返回"));
    }

    @Override
    public List<RCLibTemplateKeyItem> getKeys() {
        return rcLibTemplateKeyItems;
    }
}
