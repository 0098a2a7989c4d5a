/*
 * Supplies a seven-key remote-control template. The constructor builds the list once, with codes
 * from 49153 to 49165 rising by two. getKeys returns that same list, not a copy, on every call.
 */
package com.privovel.wsn.smarthome.interfaces.impl;

import com.privovel.wsn.smarthome.interfaces.RCLibTemplateKeys;
import com.privovel.wsn.smarthome.obj.RCLibTemplateKeyItem;

import java.util.ArrayList;
import java.util.List;

public class AirRCLibTemplateKeys implements RCLibTemplateKeys {
    private final List<RCLibTemplateKeyItem> rcLibTemplateKeyItems = new ArrayList<>();

    public AirRCLibTemplateKeys() {
        rcLibTemplateKeyItems.clear();
        // List position follows code order, so the first item carries the lowest code, 49153.
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(49153, "\u7535\u6e90"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(49155, "\u6a21\u5f0f"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(49157, "\u98ce\u901f"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(49159, "\u98ce\u5411"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(49161, "\u81ea\u52a8\u98ce\u5411"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(49163, "\u6e29\u5ea6+"));
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(49165, "\u6e29\u5ea6-"));
    }

    @Override
    public List<RCLibTemplateKeyItem> getKeys() {
        return rcLibTemplateKeyItems;
    }

}
