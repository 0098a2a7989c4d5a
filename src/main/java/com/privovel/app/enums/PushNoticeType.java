/*
 * Lists notice categories, each with a Chinese label and a check flag that every constant starts
 * as true.
 */
package com.privovel.app.enums;

/***
 * 消息提醒type
 */
public enum PushNoticeType {

    SYSTEM("系统消息", true),
    CHAT("聊天消息", true),
    CLIENT_CHAT("客服消息", true),
    COMPANY_DYNAMIC("公司动态", true),
    EXPAND("公众号消息", true),
    FRIEND_REQUEST("好友请求", true),
    SMARTHOME_NOTIC("智能家居消息", true),
    ;

    /**
     * getName() returns this label, not the identifier that Enum.name() gives.
     */
    public String name;
    public boolean check;

    PushNoticeType(String desc, boolean check) {
        this.name = desc;
        this.check = check;
    }

    public boolean getCheck() {
        return check;
    }

    public String getName() {
        return name;
    }
}
