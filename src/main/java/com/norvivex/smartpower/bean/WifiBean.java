/*
 * Holds a curwifi string and a list of Data entries; each entry pairs a wifi string with a
 * wifiConversion string. The bean and its entries both implement Serializable.
 */
package com.norvivex.smartpower.bean;

import java.io.Serializable;
import java.util.List;

public class WifiBean extends Bean implements Serializable{

    private String curwifi;
    private List<Data> data;

    public String getCurwifi() {
        return curwifi;
    }

    public void setCurwifi(String curwifi) {
        this.curwifi = curwifi;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so serializing an entry also writes its enclosing WifiBean through
     * the implicit outer reference.
     */
    public class Data implements Serializable{
        private String wifiConversion;

        public String getWifi() {
            return wifi;
        }

        public void setWifi(String wifi) {
            this.wifi = wifi;
        }

        public String getWifiConversion() {
            return wifiConversion;
        }

        public void setWifiConversion(String wifiConversion) {
            this.wifiConversion = wifiConversion;
        }

        private String wifi;
    }

}
