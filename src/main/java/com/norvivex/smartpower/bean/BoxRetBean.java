/*
 * Response wrapper whose data list holds the bound boxes; data is null until setData is called.
 */
package com.norvivex.smartpower.bean;

import java.util.List;

/**
 * 配电箱列表（getDeviceList.json）返回
 */
public class BoxRetBean extends Bean {

    private List<BoxData> data;

    public List<BoxData> getData() {
        return data;
    }

    public void setData(List<BoxData> data) {
        this.data = data;
    }
}
