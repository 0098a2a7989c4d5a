/*
 * Plain holder for one list of integers, read and replaced through its getter and setter.
 */
package com.privovel.wsn.smarthome.ui.code_library.bean;

import java.util.List;

public class DeviceRow {
    private List<Integer> root;
    public List<Integer> getRoot() {
        return root;
    }
    public void setRoot(List<Integer> root) {
        this.root = root;
    }
}
