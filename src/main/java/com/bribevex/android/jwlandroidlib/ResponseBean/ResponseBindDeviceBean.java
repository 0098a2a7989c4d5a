/*
 * Binding reply with one payload field, the lock's deviceId as a String; Data stays null for a
 * status-only reply, so read the status code first.
 */
package com.bribevex.android.jwlandroidlib.ResponseBean;

import java.io.Serializable;

/**
 * bindDevice 的回复：data.deviceId 为服务器给这把锁的id
 */
public class ResponseBindDeviceBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private String deviceId;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
