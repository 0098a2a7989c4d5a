// Stand-in for the Xiaomi push SDK's MiPushMessage: a pushed message (none arrive here).
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

	private String messageId;
	private String content;

	@Override
	public String toString() {
		return "messageId={" + messageId + "},content={" + content + "}";
	}
}
