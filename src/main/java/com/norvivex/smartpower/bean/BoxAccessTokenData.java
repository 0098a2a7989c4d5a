/*
 * Holds an access token together with its expiry and request times, as plain fields with getters
 * and setters. It has no logic of its own, so any expiry check is left to the code that reads it.
 */
package com.norvivex.smartpower.bean;

/**
 * 小吧智电 access token：accessToken 为加密后的令牌，expireTime 到期时刻（毫秒），
 * requestTime 请求时刻（毫秒，本地写入，用作解密密钥的来源）
 */
public class BoxAccessTokenData {

    private String accessToken;
    private long expireTime;
    private long requestTime;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}
