/*
 * Polls the server for the user's notices and acts on what it returns. startService checks, in
 * order, the in-flight flag, a one-minute start throttle that ignoreTimer clears along with the
 * 30-second load timer, and guest status, then starts the service with the user number and GD sign
 * key as extras. onHandleIntent stops the camera service while the app is in background, skips
 * guests and short device ids, starts or stops JpushWatchService from a per-user preference, then
 * calls loadNotice. On success the reply drives the message notification, a cached-message
 * broadcast and an optional toast; a "quit" reply from another device id signs the account out.
 */
package com.privovel.app.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.BaiduMapLocationUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.SystemUtil;
import com.privovel.app.util.TabNoticeUtil;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.http.utils.HttpCallBack;
import com.privovel.http.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckNoticeIntentService extends IntentService {

    public CheckNoticeIntentService() {
        super("CheckNoticeIntentService");
    }

    /**
     * Time of the last start attempt; ignoreTimer resets it to 0 so the next check passes.
     */
    static long checkNoticeServiceRuntime = 0;


    public static void startService(Context context, boolean ignoreTimer) {
        if (loadNoticeIng) {
            return;//正在加载数据

        }
        if (ignoreTimer) {
            checkNoticeServiceRuntime = 0;
            loadNoticeTimer = 0;

        }
        // Example: after a start at t=0 ms, a call at t=59,999 returns here and one at t=60,000
        // goes on.
        if (System.currentTimeMillis() - checkNoticeServiceRuntime < 1000 * 60) {//1分钟内不再启动
            return;
        }
        if (AccountUtil.isGuest(context)) {
            return;//游客身份
        }
        Log.d("CheckNoticeService", "启动");
        try {
            Intent intent = new Intent(context, CheckNoticeIntentService.class);
            User user = AccountUtil.getUser(context, true);
            intent.putExtra("userNo", user.getNumber());
            intent.putExtra("signGD", user.getSignKeyGD());
            context.startService(intent);

        } catch (Exception e) {

        }
        // Stamped after the try, so even a start that threw blocks further attempts for a minute.
        checkNoticeServiceRuntime = System.currentTimeMillis();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String userNo = intent.getStringExtra("userNo");
        String signGD = intent.getStringExtra("signGD");

        // Done before the user checks, so it happens even for intents that go no further.
        if (SystemUtil.isInBackground(this)) {
            PrivovelApp.stopCameraService(this);
        }
        if (userNo == null || userNo.equals(AccountUtil.GUEST)) {
            return;
        }
        // A null device id or one under five characters stops polling; the id is later compared
        // with the server's cached id.
        if (PrivovelApp.getAndroid_id(null) == null || PrivovelApp.getAndroid_id(null).length() < 5) {
            return;
        }
        if (SharedPreferencesHelp.getJpushWatch(this, userNo)) {
            Intent jpushWatchIntent = new Intent(this, JpushWatchService.class);
            jpushWatchIntent.putExtra("userNo", userNo);
            jpushWatchIntent.putExtra("signKeyGD", signGD);
            startService(jpushWatchIntent);
        } else {
            JpushWatchService.stop(this);
        }
        loadNotice(userNo, signGD);
    }

    /**
     * Static, so the 30-second spacing is shared by every instance of the service.
     */
    static long loadNoticeTimer = 0;

    /**
     * Set from dispatch until either HTTP callback runs; startService also returns early while it
     * is set.
     */
    static boolean loadNoticeIng = false;

    private void loadNotice(String userno, String signkey) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a load at t=0 ms stamps the timer; one at t=29,000 returns here even if the
        // first has finished.
        if (currentTimeMillis - loadNoticeTimer < 1000 * 30) {//30s检测一次(此类共用)
            return;
        }
        if (loadNoticeIng) {
            return;//正在加载,没必要多次请求
        }
        loadNoticeIng = true;
        loadNoticeTimer = currentTimeMillis;
        List<String> params = new ArrayList<String>();
        // Sends true when the app is in the foreground.
        params.add("screen=" + !(SystemUtil.isInBackground(this)));
        params.add("dotest=" + SharedPreferencesHelp.getJpushWatch(this, userno));
        String autoLocation = null;
        try {
            autoLocation = BaiduMapLocationUtil.getInstant().getAutoLocation();
        } catch (Exception e) {
        }
        if (autoLocation != null) {
            // The location string is read as "lng,lat", first part longitude; with no location
            // both values are sent empty.
            String splt[] = autoLocation.split(",");
            params.add("lng=" + splt[0]);
            params.add("lat=" + splt[1]);

        } else {
            params.add("lng=");
            params.add("lat=");
        }

        // While watch mode is on for this user, the JPush push preference is switched off.
        if (SharedPreferencesHelp.getJpushWatch(this, userno)) {
            SharedPreferencesHelp.setPush_jpush(this, false);
        }


        String url = Constant.changeIP(Constant.server_gt + "api/notice/getMyNotice4.json?" + SignKeyHelp.createSign(params, signkey, userno));

        HttpUtil.get(url, new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Throwable exception, int statusCode, String errorMsg) {
                // Clearing the flag in both callbacks lets the next poll run; the timer stays
                // stamped, so a failed poll still waits 30 s.
                loadNoticeIng = false;
            }

            @Override
            public void onSuccess(final String res) {
                loadNoticeIng = false;
                try {
                    JSONObject josnObject = JSONObject.parseObject(res);


                    if (josnObject.getBooleanValue("success")) {
                        // Notification and cached-message checks run first; each swallows its own
                        // errors so the toast check still runs.
                        check_textMsgCount(josnObject);
                        check_cacheSocketMsgCount(josnObject);


                        if (josnObject.containsKey("showLoginPoint")) {
                            String showLoginPoint = josnObject.getString("showLoginPoint");
                            if (showLoginPoint != null && showLoginPoint.length() > 0) {
                                DialogView.toastShow(getApplicationContext(), showLoginPoint, true);
                            }

                        }
                    } else {
                        String msg = josnObject.getString("msg");
                        // Only "quit" is handled, and the account is signed out only when the
                        // server sends a cached id that differs, ignoring case, from this device's
                        // id; a null msg throws and is ignored by the catch below.
                        if (msg.equals("quit")) {

                            String cacheSysID = josnObject.getString("cacheSysID");
                            if (cacheSysID != null && !cacheSysID.equalsIgnoreCase(PrivovelApp.getAndroid_id(null))) {
                                AccountUtil.quitAccountBySystem(getApplicationContext(), "您当前登陆账号出现重复登陆<br>非本人操作请尽快修改密码");
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

        });

    }

    /**
     * Broadcast action sent whenever the server reports at least one cached socket message;
     * receivers register for this string.
     */
    public final static String NEW_CACHE_MSG = "newCacheMsg";

    private void check_cacheSocketMsgCount(JSONObject josnObject) {
        try {
            int cacheSocketMsgCount = josnObject.getIntValue("cacheSocketMsgCount");
            if (cacheSocketMsgCount > 0) {
                Intent intent = new Intent(NEW_CACHE_MSG);
                sendBroadcast(intent);

            }
        } catch (Exception e) {

        }
    }

    private void check_textMsgCount(JSONObject josnObject) {
        try {
            int textMsgCount = josnObject.getIntValue("textMsgCount");
            // A positive count posts the notice through TabNoticeUtil; zero or a missing key
            // cancels the notification posted under id 5698.
            if (textMsgCount > 0) {
                TabNoticeUtil.sendMcNotice();
            } else {
                NotificationManager mNotification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotification.cancel(5698);
            }
        } catch (Exception e) {

        }
    }


}
