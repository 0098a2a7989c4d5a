/*
 * Serializable record of one box timer whose fields keep the server strings as they are; nothing
 * here parses time, weekday or channel, so callers must keep each format matched to the timer type
 * described above.
 */
package com.norvivex.smartpower.bean;

import java.io.Serializable;

/**
 * 电箱的一条定时：autoid 定时编号（新增为 "0"），status "开"/"关"，
 * time 单次定时为 "yyyy-MM-dd HH:mm"、循环定时为 "HH:mm"，weekday 循环的星期（如 "日,一,二"，单次为空），
 * channel 线路地址（多个用逗号分隔）；select 只在本地标记是否选中
 */
public class TimerData implements Serializable {

    private String autoid;
    private String status;
    private String time;
    private String weekday;
    private String channel;
    /**
     * Local UI flag only, false by default; it is not transient, so Java serialization still
     * writes it.
     */
    private boolean select;

    public String getAutoid() {
        return autoid;
    }

    public void setAutoid(String autoid) {
        this.autoid = autoid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
