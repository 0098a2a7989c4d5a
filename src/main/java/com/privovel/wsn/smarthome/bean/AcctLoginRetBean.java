/*
 * Carries the result of an account login: the username, per-home LoginResult entries, two password
 * strings and the openCameca flag. It is only fields with getters and setters and holds no logic.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class AcctLoginRetBean extends BaseBean implements Serializable {
    private String username;
    /**
     * A LinkedHashMap keeps homes in the order they were put, so iteration follows that order. The
     * field is typed LinkedHashMap, so setHomes takes no other Map kind.
     */
    private LinkedHashMap<String, LoginResult> homes = new LinkedHashMap<>();
    private String localPwd;
    /**
     * A primitive boolean, so it reads false until setOpenCameca is called.
     */
    private boolean openCameca;
    private String norvivexPwd;

    public LinkedHashMap<String, LoginResult> getHomes() {
        return homes;
    }

    public void setHomes(LinkedHashMap<String, LoginResult> homes) {
        this.homes = homes;
    }

    public String getLocalPwd() {
        return localPwd;
    }

    public void setLocalPwd(String localPwd) {
        this.localPwd = localPwd;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isOpenCameca() {
        return openCameca;
    }

    public void setOpenCameca(boolean openCameca) {
        this.openCameca = openCameca;
    }

    public String getNorvivexPwd() {
        return norvivexPwd;
    }

    public void setNorvivexPwd(String norvivexPwd) {
        this.norvivexPwd = norvivexPwd;
    }

}
