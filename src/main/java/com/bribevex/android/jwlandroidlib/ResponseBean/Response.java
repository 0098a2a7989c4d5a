/*
 * Status block carried by each BaseBean; code is a plain int, so an unset code reads 0, which is
 * neither 200 nor 300, and message and command stay null unless set.
 */
package com.bribevex.android.jwlandroidlib.ResponseBean;

import java.io.Serializable;

/**
 * 回复状态：code 200 成功，300 失败(或不存在)，message 为服务器的提示。
 * UdpManager 也用它报告锁上设置指令的结果，此时 command 为锁回的指令内容。
 */
public class Response implements Serializable {
    private int code;
    private String message;
    private String command;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
