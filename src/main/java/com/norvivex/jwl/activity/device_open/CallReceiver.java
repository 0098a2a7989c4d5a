/*
 * Parses the JSON text of a pushed custom message into a CallInfo and starts the incoming-call
 * screen with it, along with the raw time string and a notification id.
 */
package com.norvivex.jwl.activity.device_open;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvivex.jwl.bean.CallInfo;

import cn.jpush.android.api.JPushInterface;

/**
 * 锁云经 JPush 推来的来电(自定义消息)：打开来电界面
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        JSONObject call = JSON.parseObject(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
        // When the parse result is null or incallId is empty, the method returns without opening
        // anything.
        if (call == null || TextUtils.isEmpty(call.getString("incallId"))) {
            return;
        }
        CallInfo info = call.toJavaObject(CallInfo.class);
        Intent ring = new Intent(context, OpenDeviceWaitActivity.class);
        // 来电界面还在时，新的来电交给它的 onNewIntent
        ring.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ring.putExtra("info", info);
        ring.putExtra("time", call.getString("time"));
        // 未接通知的id，同一来电相同
        ring.putExtra("id", info.getIncallId().hashCode() & Integer.MAX_VALUE);
        context.startActivity(ring);
    }
}
