/*
 * Holds the home id and time in ms of the last login sent, so sendLogin can skip a repeat within
 * 500 ms.
 */
package com.privovel.im.home;

public class HomeLoginVerification {
    private int homeId;
    private long lastTime;

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
