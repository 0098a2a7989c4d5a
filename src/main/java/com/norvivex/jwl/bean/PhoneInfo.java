/*
 * Plain holder for one contact's name and phone number from the address book, with no formatting
 * or validation.
 */
package com.norvivex.jwl.bean;

/**
 * 手机通讯录中的一个联系人
 */
public class PhoneInfo {
    /** 姓名 */
    private String name;
    /** 手机号 */
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
