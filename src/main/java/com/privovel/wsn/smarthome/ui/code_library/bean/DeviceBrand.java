/*
 * Plain holder that fastjson fills from the "root" array of a brand reply. root stays null when
 * the reply has no such key.
 */
package com.privovel.wsn.smarthome.ui.code_library.bean;

import java.util.List;

/**
 * 码库返回的某类电器的品牌名称列表(cmd=device_brand)，JSON为{"root":["品牌1","品牌2",...]}。
 */
public class DeviceBrand {
    private List<String> root;

    public List<String> getRoot() {
        return root;
    }

    public void setRoot(List<String> root) {
        this.root = root;
    }
}
