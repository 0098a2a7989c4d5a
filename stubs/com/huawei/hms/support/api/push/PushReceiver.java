// Stand-in for Huawei's HMS PushReceiver: a receiver the push service would call; no push service exists here, so nothing is dispatched.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

	public enum Event {
		NOTIFICATION_OPENED
	}

	/** 没有华为推送服务，收到的广播里不会有推送内容。 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public void onToken(Context context, String token) {
	}

	public void onPushMsg(Context context, byte[] msg, String token) {
	}

	public void onPushState(Context context, boolean pushState) {
	}

	public void onEvent(Context context, Event event, Bundle extras) {
	}
}
