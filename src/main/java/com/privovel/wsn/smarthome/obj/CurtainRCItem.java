/*
 * Pairs a curtain direction code with a short address, and implements Serializable so it can be
 * written with Java serialization.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;

public class CurtainRCItem implements Serializable {
    // 0:open; 1:close; 2:stop
    private int direction;
    private String shortAddr;

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getShortAddr() {
        return shortAddr;
    }

    public void setShortAddr(String shortAddr) {
        this.shortAddr = shortAddr;
    }
}
