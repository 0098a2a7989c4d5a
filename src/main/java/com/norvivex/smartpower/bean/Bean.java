/*
 * Common result fields for the box platform's replies, each with a plain getter and setter.
 * BoxAlarm and BoxChannel extend it and add their own data field.
 */
package com.norvivex.smartpower.bean;

/**
 * 电箱平台返回的公共字段：success 是否成功，message 提示信息，code 结果码（电箱本地接口 0 表示成功）
 */
public class Bean {

    private boolean success;
    private String message;
    private int code;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
