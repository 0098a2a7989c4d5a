package com.privovel.wsn.smarthome.ui.code_library.bean;

public class FastItem {
    public int row;
    public int col;
    public double value;

    /**
     * first becomes row and second becomes col.
     */
    public FastItem(int first, int second, String third, double value) {
        this.row = first;
        this.col = second;
        this.value = value;
    }

}
