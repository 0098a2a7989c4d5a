/*
 * Reports push registration identifiers to the app server. postUUID packs the IDs, user number and
 * sign key into an intent and starts the service. onHandleIntent builds a signed query from them
 * and sends a GET to msgLogin2.json. The start id is added to the intent in onStartCommand so each
 * request's callback stops only its own start.
 */
package com.privovel.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.http.utils.HttpCallBack;
import com.privovel.http.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度上传数据Service
 */
public class PostBaiduUidService extends IntentService {
	public static final String QUIT = "quit";
	/**
	 * The last non-empty jpushID this service handled; JpushWatchService.onDestroy resets it to
	 * QUIT.
	 */
	public static String jpushID = QUIT;

	public PostBaiduUidService() {
		super("PostBaiduUidService");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getExtras() != null) {
			// The start id is stored before IntentService queues the intent, so onHandleIntent can
			// pass it to stopSelf(int).
			intent.putExtra("startId", startId);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public static void postUUID(Context context, String baidu_ChannelId,
			String baidu_userID, String jpushRegisterID, String miPushID,
			String number, String signKeyGD) {
		Intent intent = new Intent(context, PostBaiduUidService.class);
		intent.putExtra("baidu_ChannelId", baidu_ChannelId);
		intent.putExtra("baidu_userID", baidu_userID);
		intent.putExtra("jpushID", jpushRegisterID);
		intent.putExtra("miPushID", miPushID);
		intent.putExtra("number", number);
		intent.putExtra("signKeyGD", signKeyGD);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || intent.getExtras() == null) {
			stopSelf();
			return;
		}		
		Bundle extras = intent.getExtras();
		List<String> paramsList = new ArrayList<String>();
		String baidu_ChannelId = extras.getString("baidu_ChannelId", "");
		String baidu_userID = extras.getString("baidu_userID", "");
		String jpushID = extras.getString("jpushID", "");
		String miPushID = extras.getString("miPushID", "");

		String number = extras.getString("number", "");
		String signKeyGD = extras.getString("signKeyGD", "");
		final int startId = extras.getInt("startId", -1);
		// createSign receives the parameters in this order: userId, channelId, jpushID, miPushID.
		paramsList.add("userId=" + baidu_userID);
		paramsList.add("channelId=" + baidu_ChannelId);
		paramsList.add("jpushID=" + jpushID);
		paramsList.add("miPushID=" + miPushID);
		// An empty ID keeps the previous value; for example, the "quit" post from
		// JpushWatchService.stop sets it to "quit".
		if (jpushID.length() > 0) {
			PostBaiduUidService.jpushID = jpushID;
		}
		String url = Constant.server_gd + "api/user/msgLogin2.json?"
				+ SignKeyHelp.createSign(paramsList, signKeyGD, number);
		HttpUtil.get(url, new HttpCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject resJson = JSONObject.parseObject(result);
					resJson.getBoolean("success").booleanValue();// 结果未使用
				} catch (Exception e) {
				}
				// stopSelf(startId) stops the service only if no newer start has arrived since
				// this one.
				stopSelf(startId);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				stopSelf(startId);
			}
		});
	}

}
