/*
 * Pairs a mode name with a status code string. The only constructor takes both values, so there is
 * no no-argument constructor, though either value can be replaced later through a setter.
 */
package com.privovel.wsn.smarthome.bean;

public class ModeBean {
    public ModeBean(String modeName, String statcode) {
        this.modeName = modeName;
        this.statcode = statcode;
    }

    private String modeName;
    private String statcode;

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public String getStatcode() {
        return statcode;
    }

    public void setStatcode(String statcode) {
        this.statcode = statcode;
    }
}
