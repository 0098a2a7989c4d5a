/*
 * Serializable holder for one appliance type of the code library, with a plain getter and setter
 * for each of its five fields and no other logic. All fields are int or String, so default
 * serialization covers the whole object when it is passed in an extra.
 */
package com.privovel.wsn.smarthome.ui.code_library.bean;

import java.io.Serializable;

/**
 * 码库中的一种电器类型：id为类型码(如电视0x2000)，ks为按键数，en为英文名，name为中文名，res为图标。
 */
public class CodeDevice implements Serializable {
    private int id;
    private int ks;
    private String en;
    private String name;
    private int res;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getKs() {
        return ks;
    }

    public void setKs(int ks) {
        this.ks = ks;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
