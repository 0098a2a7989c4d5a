/*
 * Holds the gateways of one home, with the home's display name and a listGateway string, and
 * inherits identity and timestamp from BaseUserInfo.
 */
package com.privovel.wsn.smarthome.obj;

import java.util.ArrayList;
import java.util.List;

public class BaseListGateway extends BaseUserInfo {
    private List<GatewayObj> gateways = new ArrayList<GatewayObj>();
    private String listGateway;
    private String homeName;

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public String getListGateway() {
        return listGateway;
    }

    public void setListGateway(String listGateway) {
        this.listGateway = listGateway;
    }

    /**
     * Adds to the list created at construction or passed to setGateways; unlike BaseListRCKey, it
     * does not recreate a null list.
     */
    public void addGateway(GatewayObj gateway) {
        this.gateways.add(gateway);
    }

    public List<GatewayObj> getGateways() {
        return gateways;
    }

    public void setGateways(List<GatewayObj> gateways) {
        this.gateways = gateways;
    }
}
