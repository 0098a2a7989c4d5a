/*
 * Serializable holder for one distribution box a user has bound, carrying its MAC, display name
 * and city as plain strings that no code here checks or converts.
 */
package com.norvivex.smartpower.bean;

import java.io.Serializable;

/**
 * 用户绑定的一个配电箱：MAC、名称、安装城市
 */
public class BoxData implements Serializable {

    private String mac;
    private String name;
    private String city;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
