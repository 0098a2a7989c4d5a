/*
 * Wraps a list of RCKeyGroupItem entries, with a getter that never returns null.
 */
package com.privovel.wsn.smarthome.bean;

import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;

import java.util.ArrayList;
import java.util.List;

public class HomeRCKeyGroupBean extends BaseBean {
    public List<RCKeyGroupItem> getRcKeyGroupItems() {
        // After setRcKeyGroupItems(null), each call returns a new empty list, so anything added to
        // it is lost. Otherwise the stored list itself is returned.
        return rcKeyGroupItems == null ? new ArrayList<RCKeyGroupItem>() : rcKeyGroupItems;
    }

    public void setRcKeyGroupItems(List<RCKeyGroupItem> rcKeyGroupItems) {
        this.rcKeyGroupItems = rcKeyGroupItems;
    }

    private List<RCKeyGroupItem> rcKeyGroupItems = new ArrayList<>();
}
