/*
 * Plain holder for the session's userId and token, with no validation; both stay null until they
 * are set.
 */
package com.norvivex.jwl.bean;

/**
 * 锁平台账号登录后的 userId 和 token
 */
public class Login {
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
