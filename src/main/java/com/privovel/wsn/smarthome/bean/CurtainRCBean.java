/*
 * Wraps a list of CurtainRCItem entries. The list starts empty, and the getter returns that same
 * list, so callers can add to it directly.
 */
package com.privovel.wsn.smarthome.bean;

import com.privovel.wsn.smarthome.obj.CurtainRCItem;

import java.util.ArrayList;
import java.util.List;

public class CurtainRCBean extends BaseBean {
    private List<CurtainRCItem> curtainRCItems = new ArrayList<>();

    public List<CurtainRCItem> getCurtainRCItems() {
        return curtainRCItems;
    }

    public void setCurtainRCItems(List<CurtainRCItem> curtainRCItems) {
        this.curtainRCItems = curtainRCItems;
    }
}
