package com.privovel.wsn.smarthome.ui.code_library.bean;

public class FastItem {
    public int row;
    public int col;
    public double value;

    /**
     * row and col are stored as given; third is not kept.
     */
    public FastItem(int row, int col, String third, double value) {
        this.row = row;
        this.col = col;
        this.value = value;
    }

}
