/*
 * Holds a list of WsnBurner entries, the agent number they belong to, and a home id, with only
 * getters and setters.
 */
package com.privovel.wsn.smarthome.bean;

import java.util.List;

public class BurnerListResult extends BaseBean {
    private List<WsnBurner> wsnBurners; // 燃气主机
    private String agentNumber; // 燃气主机的所属的代理商
    /**
     * An int, so it reads 0 until setHomeId is called.
     */
    private int homeId;

    //region GET SET
    public String getAgentNumber() {
        return agentNumber;
    }

    public void setAgentNumber(String agentNumber) {
        this.agentNumber = agentNumber;
    }



    /**
     * The field has no initializer, so this returns null until setWsnBurners is called.
     */
    public List<WsnBurner> getWsnBurners() {
        return wsnBurners;
    }

    public void setWsnBurners(List<WsnBurner> wsnBurners) {
        this.wsnBurners = wsnBurners;
    }

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    //endregion
}
