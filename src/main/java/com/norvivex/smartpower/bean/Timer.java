/*
 * Carries a list of TimerData entries on top of the inherited Bean fields, through plain
 * accessors.
 */
package com.norvivex.smartpower.bean;

import java.util.List;

public class Timer extends Bean {

    private List<TimerData> data;

    public List<TimerData> getData() {
        return data;
    }

    public void setData(List<TimerData> data) {
        this.data = data;
    }
}
