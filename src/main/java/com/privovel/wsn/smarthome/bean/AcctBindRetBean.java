/*
 * Collects the outcome of binding gateways to an account. Added gateways go into a set, and error
 * messages go into a map keyed by gateway name.
 */
package com.privovel.wsn.smarthome.bean;

import com.privovel.wsn.smarthome.obj.GatewayObj;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AcctBindRetBean extends BaseBean implements Serializable {
    /**
     * A HashSet, so a gateway equal to one already held is dropped, as decided by GatewayObj's
     * equals and hashCode.
     */
    private Set<GatewayObj> gateways = new HashSet<>();
    private Map<String, String> errorRes = new HashMap<>();

    public Map<String, String> getErrorRes() {
        return errorRes;
    }

    public void setErrorRes(Map<String, String> errorRes) {
        this.errorRes = errorRes;
    }

    /**
     * A second error for the same gateway name replaces the first.
     */
    public void addErrorRes(String gatewayName, String errorMsg){
        this.errorRes.put(gatewayName, errorMsg);
    }

    public Set<GatewayObj> getGateways() {
        return gateways;
    }

    public void setGateways(Set<GatewayObj> gateways) {
        this.gateways = gateways;
    }
    public void addGateway(GatewayObj gateway){
        this.gateways.add(gateway);
    }
}
