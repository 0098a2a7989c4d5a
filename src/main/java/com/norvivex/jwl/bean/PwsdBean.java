/*
 * Serializable holder for a temporary password's name, value and validity window, passed whole to
 * the detail screen.
 */
package com.norvivex.jwl.bean;

import java.io.Serializable;

/**
 * 新加的临时密码，交给临时密码详情界面
 */
public class PwsdBean implements Serializable {
    /** 名称 */
    private String nickName;
    /** 密码 */
    private String pwsd;
    /** 生效时间 yyyy-MM-dd HH:mm */
    private String startTime;
    /** 失效时间 yyyy-MM-dd HH:mm */
    private String endTime;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPwsd() {
        return pwsd;
    }

    public void setPwsd(String pwsd) {
        this.pwsd = pwsd;
    }

    /**
     * The times are kept as text in the documented format, and nothing here checks that the start
     * comes before the end.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
