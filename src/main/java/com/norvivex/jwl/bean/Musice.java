/*
 * Plain holder for one ringtone choice; check marks the row that is currently selected.
 */
package com.norvivex.jwl.bean;

/**
 * 可选的门铃铃声
 */
public class Musice {
    /** 显示的名字 */
    private String name;
    /** 文件路径，默认铃声为空 */
    private String path;
    /** 是否选中 */
    private boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
