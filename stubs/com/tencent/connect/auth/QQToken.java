// Stand-in for the QQ SDK's QQToken: the app id a QQ request is made for (no one is signed in).
package com.tencent.connect.auth;

public class QQToken {

	private final String appId;

	QQToken(String appId) {
		this.appId = appId;
	}
}
