// Stand-in for the Ezviz open SDK's EZAccessToken: the access token the app set.
package com.videogo.openapi.bean;

public class EZAccessToken {

	private String accessToken;

	public EZAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
