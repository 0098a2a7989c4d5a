/*
 * Holds one row of the brand or model list. All four values are set in the constructor and are
 * only read afterwards. AdapterBrandList displays name and groups rows by the first letter of
 * pyin.
 */
package com.privovel.wsn.smarthome.ui.code_library.bean;

/**
 * 品牌/型号列表的一项：name为显示的名称，pyin为排序和索引用的拼音，
 * pos为该项在服务器列表中的序号，row为型号在码库中的行号(品牌项为-1)。
 */
public class AdapterPYinItem {
    private String name;
    private String pyin;
    private int pos;
    private int row;

    public AdapterPYinItem(String name, String pyin, int pos, int row) {
        this.name = name;
        this.pyin = pyin;
        this.pos = pos;
        this.row = row;
    }

    public String getName() {
        return name;
    }

    public String getPyin() {
        return pyin;
    }

    public int getPos() {
        return pos;
    }

    public int getRow() {
        return row;
    }

}
