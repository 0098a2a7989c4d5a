/*
 * Supplies a remote-control template with a single photo key, code 8961. getKeys returns the one
 * list built in the constructor, so it holds one item unless a caller changes it.
 */
package com.privovel.wsn.smarthome.interfaces.impl;

import com.privovel.wsn.smarthome.interfaces.RCLibTemplateKeys;
import com.privovel.wsn.smarthome.obj.RCLibTemplateKeyItem;

import java.util.ArrayList;
import java.util.List;

public class DCRCLibTemplateKeys implements RCLibTemplateKeys {
    private final List<RCLibTemplateKeyItem> rcLibTemplateKeyItems = new ArrayList<>();

    public DCRCLibTemplateKeys() {
        rcLibTemplateKeyItems.clear();
        rcLibTemplateKeyItems.add(new RCLibTemplateKeyItem(8961, "拍照"));
    }

    @Override
    public List<RCLibTemplateKeyItem> getKeys() {
        return rcLibTemplateKeyItems;
    }
}
