/*
 * Carries an authorization code string and a list of ConditionShareDevice entries. The list starts
 * empty rather than null.
 */
package com.privovel.wsn.smarthome.bean;

import java.util.ArrayList;
import java.util.List;

public class ConditionShareBean extends BaseBean {
    private String authorizePwd; // 本家的授权码
    /**
     * getAuthorizeDevices returns this list itself, so adding to the returned list changes the
     * bean.
     */
    private List<ConditionShareDevice> authorizeDevices = new ArrayList<>();

    public String getAuthorizePwd() {
        return authorizePwd;
    }

    public void setAuthorizePwd(String authorizePwd) {
        this.authorizePwd = authorizePwd;
    }

    public List<ConditionShareDevice> getAuthorizeDevices() {
        return authorizeDevices;
    }

    public void setAuthorizeDevices(List<ConditionShareDevice> authorizeDevices) {
        this.authorizeDevices = authorizeDevices;
    }
}
