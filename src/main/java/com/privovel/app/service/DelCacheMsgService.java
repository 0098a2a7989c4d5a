/*
 * Asks the server to delete the cached messages whose ids arrive in the msgidsStr extra, then
 * stops the service for that request. onStartCommand tags each Intent with its start id so
 * onHandleIntent can store it in currentStartId before loadNotice runs. The POST is signed with
 * the MD5 of the id string and the current user's GD key and number, and both callbacks call
 * stopSelf with the captured id. A missing intent or an empty id string stops the service at once.
 */
package com.privovel.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import com.privovel.app.Constant;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.LogerUtil;
import com.privovel.app.util.MD5Util;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.http.utils.HttpCallBack;
import com.privovel.http.utils.HttpUtil;
import com.privovel.http.utils.HttpUtilParamTool;
import com.privovel.message.MessageDoAction;

import java.util.ArrayList;
import java.util.List;

public class DelCacheMsgService extends IntentService {

    /**
     * Written by onHandleIntent just before loadNotice, which copies it to a local so each request
     * keeps its own id even after a later intent overwrites the field.
     */
    private int currentStartId;

    public DelCacheMsgService() {
        super("DelCacheMsgService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The extra goes onto the same Intent object that super later hands to onHandleIntent
            // on the worker thread.
            intent.putExtra("startId", startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            stopSelf();
        } else {
            String msgidsStr = intent.getStringExtra("msgidsStr");
            if (msgidsStr != null && msgidsStr.length() > 0) {
                currentStartId = intent.getIntExtra("startId", 0);
                loadNotice(msgidsStr);
            } else {
                stopSelf();
            }
        }
    }

    private void loadNotice(final String msgidsStr) {
        final int startId = currentStartId;
        try {
            // With no looper given, the Handler uses the worker thread's looper, so the request is
            // queued behind the current intent rather than run inline.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    HttpUtilParamTool ptool = HttpUtilParamTool.create();
                    ptool.put("msg", msgidsStr);
                    List<String> params = new ArrayList<String>();
                    // The MD5 of the exact id string goes into the signed query while the ids
                    // themselves travel in the POST body.
                    params.add("md5=" + MD5Util.getMD5Str(msgidsStr));
                    String url = Constant.server_gd + "api/1/delCacheMsg.json?"
                            + SignKeyHelp.createSign(params, AccountUtil.getUser(null).getSignKeyGD(), AccountUtil.getUser(null).getNumber());
                    HttpUtil.post(url, ptool.getParams(),
                            new HttpCallBack() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(String res) {
                                    // Only the literal body "success" stamps the delete time; any
                                    // other body still stops the service.
                                    if (res.equals("success")) {
                                        MessageDoAction.cudeleteTime = System.currentTimeMillis();
                                    }
                                    // The service is stopped in both callbacks once no later request is pending.
                                    stopSelf(startId);
                                }

                                @Override
                                public void onFailure(Throwable exception, int statusCode, String errorMsg) {
                                    // A failed request is not retried; the start id is released
                                    // the same way as on success.
                                    stopSelf(startId);
                                }

                            });
                }
            });

        } catch (Exception e) {
            // Only errors raised while posting reach this handler; the runnable runs later,
            // outside this try.
            LogerUtil.post(e, "消息缓存清理异常", this);
        }
    }
}
