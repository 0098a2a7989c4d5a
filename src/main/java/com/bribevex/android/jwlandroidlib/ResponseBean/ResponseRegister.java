/*
 * Registration reply whose Data holds the new account's userId and token as Strings, like the
 * relogin reply without phoneNumber; Data stays null for a status-only reply, so check the status
 * code before reading either field.
 */
package com.bribevex.android.jwlandroidlib.ResponseBean;

import java.io.Serializable;

/**
 * toregister 的回复：新账号的 userId 和 token
 */
public class ResponseRegister extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private String userId;
        private String token;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
