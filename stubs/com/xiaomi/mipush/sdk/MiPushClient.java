// Stand-in for the Xiaomi push SDK's MiPushClient: there is no Xiaomi push service here; nothing is registered and no result is ever delivered.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

	/**
	 * The real client registers with Xiaomi's push service and reports to the app's
	 * PushMessageReceiver. No push service exists in this build, so nothing is sent and no
	 * command result arrives.
	 */
	public static void registerPush(Context context, String appId, String appKey) {
	}

	public static void setAlias(Context context, String alias, String category) {
	}

	public static void unsetAlias(Context context, String alias, String category) {
	}
}
