/*
 * Receives callbacks from the push SDK. Most only print a marker line; a new token is rebroadcast
 * inside the app so other components can pick it up.
 */
package com.privovel.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

public class HuaweiPushReceiver extends PushReceiver {
	@Override
	public void onEvent(Context context, Event event, Bundle extras) {
		System.out.println("------------onEvent--------------");
	}

	@Override
	public void onToken(Context context, String token) {
		System.out.println("------------onToken--------------");
		Intent intent=new Intent("ACTION_HUAWEI_TOKEN_NOTICE");
		// setPackage keeps the broadcast inside this app, and the token travels under the "token"
		// extra.
		intent.setPackage(context.getPackageName());
		intent.putExtra("token", token);
		context.sendBroadcast(intent);
	}

	@Override
	public void onPushMsg(Context context, byte[] bytesMsg, String str) {
		System.out.println("------------onPushMsg--------------");
		String msg = new String(bytesMsg);
		System.out.println("message:"+msg);
	}

	@Override
	public void onPushState(Context context, boolean state) {
		System.out.println("------------onPushState--------------");
	}

}
