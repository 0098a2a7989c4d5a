/*
 * Stores one user's alarm switches for one home. The username and homeId identify the pair, and
 * eight boolean flags turn alarm types on or off. It is Serializable, has no superclass and holds
 * no logic, and HomeAlarmRetBean carries one instance of it.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;

public class UserAlarmNotice implements Serializable {
    /**
     * Neither username nor homeId is checked, so a null name or a homeId of 0 is stored as given.
     */
    private String username;
    /**
     * Defaults to 0 until setHomeId runs.
     */
    private int homeId;
    private boolean magneticEnable;//门磁 弱电
    private boolean irEnable;//红外线 弱电
    private boolean smokeEnable;//烟雾 弱电
    /**
     * Every flag is a primitive boolean, so a new instance has all eight switched off. "Never set"
     * and "disabled" cannot be told apart.
     */
    private boolean gasEnable;
    private boolean wrsEnable;
    private boolean powerEnable;
    private boolean sosEnable;
    /**
     * The accessors for lockEnable come first in the class, but declaration order has no effect on
     * behavior.
     */
    private boolean lockEnable;//门锁

    public boolean isLockEnable() {
        return lockEnable;
    }

    public void setLockEnable(boolean lockEnable) {
        this.lockEnable = lockEnable;
    }

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isMagneticEnable() {
        return magneticEnable;
    }

    public void setMagneticEnable(boolean magneticEnable) {
        this.magneticEnable = magneticEnable;
    }

    public boolean isIrEnable() {
        return irEnable;
    }

    public void setIrEnable(boolean irEnable) {
        this.irEnable = irEnable;
    }

    public boolean isPowerEnable() {
        return powerEnable;
    }

    public void setPowerEnable(boolean powerEnable) {
        this.powerEnable = powerEnable;
    }

    public boolean isSosEnable() {
        return sosEnable;
    }

    public void setSosEnable(boolean sosEnable) {
        this.sosEnable = sosEnable;
    }

    public boolean isSmokeEnable() {
        return smokeEnable;
    }

    public void setSmokeEnable(boolean smokeEnable) {
        this.smokeEnable = smokeEnable;
    }

    public boolean isGasEnable() {
        return gasEnable;
    }

    public void setGasEnable(boolean gasEnable) {
        this.gasEnable = gasEnable;
    }

    public boolean isWrsEnable() {
        return wrsEnable;
    }

    public void setWrsEnable(boolean wrsEnable) {
        this.wrsEnable = wrsEnable;
    }
}
