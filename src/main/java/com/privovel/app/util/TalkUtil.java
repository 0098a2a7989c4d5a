/*
 * Opens the chat screen for a number, then finishes the calling activity and reports RESULT_OK to
 * whoever started it.
 */
package com.privovel.app.util;

import android.app.Activity;
import android.content.Intent;

import com.privovel.app.activity.ChatActivity;

/**
 * 
 * 发起对话的工具类
 *
 */


public class TalkUtil {
	
	//开始对话
	public static void startTalk(Activity activity,String number){
			Intent intent=new Intent(activity, ChatActivity.class);
			intent.putExtra("Number", number);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			// The result is set before finish(), so the caller receives RESULT_OK when this
			// activity closes.
			activity.setResult(Activity.RESULT_OK);
			activity.startActivity(intent);
			activity.finish();
	}

}
