/*
 * One alarm contact: a phone number tied to a duress password or fingerprint on the lock named by
 * deviceId, where type says which of the two passwordOrFingerprint refers to. An unset type stays
 * 0, which is neither 1 nor 2.
 */
package com.bribevex.android.jwlandroidlib.ResponseBean;

import java.io.Serializable;

/**
 * 报警联系人：挟持密码或挟持指纹开锁时通知的人
 */
public class alarmContacts implements Serializable {
    private String id;
    private String deviceId;
    private String nickName;
    private String phone;
    /** 所属的挟持密码或指纹在锁上的编号 */
    private String passwordOrFingerprint;
    /** 1 密码，2 指纹 */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * For type 1 it matches a passwordId from the password list reply, for type 2 a fingerId from
     * the fingerprint list reply, all held as Strings.
     */
    public String getPasswordOrFingerprint() {
        return passwordOrFingerprint;
    }

    public void setPasswordOrFingerprint(String passwordOrFingerprint) {
        this.passwordOrFingerprint = passwordOrFingerprint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
