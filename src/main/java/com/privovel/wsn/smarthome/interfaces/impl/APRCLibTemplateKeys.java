/*
 * Supplies the fixed key set for one remote-control template. The constructor fills a list with
 * eighteen key items, each pairing an odd numeric code with a label, and getKeys hands that list
 * out. Codes run from 9985 to 10019 in steps of two, so list order is also ascending code order.
 * getKeys returns the object's own list rather than a copy, so a change a caller makes shows in
 * later calls on the same instance.
 */
package com.privovel.wsn.smarthome.interfaces.impl;

import com.privovel.wsn.smarthome.interfaces.RCLibTemplateKeys;
import com.privovel.wsn.smarthome.obj.RCLibTemplateKeyItem;

import java.util.ArrayList;
import java.util.List;

public class APRCLibTemplateKeys implements RCLibTemplateKeys {
    private final List<RCLibTemplateKeyItem> rcLibTemplateKeyItems = new ArrayList<>();

    public APRCLibTemplateKeys() {
        rcLibTemplateKeyItems.clear();
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(9985, "\u5f00\u5173"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(9987, "\u81ea\u52a8"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(9989, "\u98ce\u901f"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(9991, "\u5b9a\u65f6"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(9993, "\u6a21\u5f0f"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(9995, "\u8d1f\u79bb\u5b50"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(9997, "\u8212\u9002"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(9999, "\u9759\u97f3"));

        // The groups of eight, eight and two continue one step-of-two sequence; the blank lines
        // between them carry no meaning in the data.
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10001, "\u5173\u706f"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10003, "\u5f3a\u52b2"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10005, "\u81ea\u7136"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10007, "\u5173\u95ed"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10009, "\u7761\u7720"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10011, "\u667a\u80fd"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10013, "\u706f1"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10015, "\u706f2"));

        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10017, "\u706f3"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(10019, "\u7d2b\u5916\u7ebf"));
    }

    @Override
    public List<RCLibTemplateKeyItem> getKeys() {
        return rcLibTemplateKeyItems;
    }
}
