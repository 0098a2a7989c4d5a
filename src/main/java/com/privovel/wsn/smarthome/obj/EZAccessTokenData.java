/*
 * Holds an access token as received, its expiry and the request time. No expiry check happens
 * here, so callers compare expireTime themselves.
 */
package com.privovel.wsn.smarthome.obj;

/**
 * 萤石 AccessToken
 */
public class EZAccessTokenData {
	private String accessToken;//加密的 accessToken
	private long expireTime;
	private long requestTime;//请求时间（解密用）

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
