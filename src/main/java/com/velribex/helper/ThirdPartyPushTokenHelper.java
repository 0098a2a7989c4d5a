/*
 * Registers and cancels the signed-in user's push tokens with the smart home server, and copies
 * token registration and logout to a separate lock service through HttpManager. Each server call
 * returns early for guest accounts. It then signs the request with the user's sign key and number,
 * appends the signature to the endpoint URL, sends username and token in a parameter map through a
 * Netroid queue, and only prints the response. The lock-service calls run only when isNorviVex()
 * is true and both a userId and a token are stored in the "norvivex_smart_lock" preferences.
 */
package com.velribex.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.velribex.http.Netroid;
import com.bribevex.android.jwlandroidlib.ResponseBean.BaseBean;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.bribevex.android.jwlandroidlib.use.HttpDataCallBack;
import com.bribevex.android.jwlandroidlib.use.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方推送Token
 */
public class ThirdPartyPushTokenHelper {
    private static final String REQUESTS_POST_HUAWEI_TOKEN_TAG = "requestsPostHuaWeiToken";
    private static final String REQUESTS_POST_XiaoMi_TOKEN_TAG = "requestsPostXiaomiToken";
    private static final String REQUESTS_CANCEL_THIRDPARTY_PUSH_TAG = "requestsCancelThirdpartyPush";
    /**
     * Created on the first cancelThirdPartyPush call that passes no queue, under the class lock,
     * and reused for later such calls.
     */
    private static RequestQueue sCancelQueue;

    /**
     * 华为推送token提交
     */
    public static void postHuaWeiTokenHandle(final Activity activity, RequestQueue queue, String token) {
        // Guest accounts register no token, and the lock-service copy below is skipped as well.
        if (AccountUtil.isGuest(null)) return;
        User user = AccountUtil.getUser(null);
        String username = user.getNumber();
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("token", token);

        String apiUrl = SmartHomeConstant.getHomeBaseHttp()+"/userInfo/registerHuaWeiToken.json?";
        // createSign receives null rather than a data list, so the username and token travel only
        // in the parameter map.
        String urlinfo = SignKeyHelp.createSign(null, user.getSignKeySH(), user.getNumber());
        apiUrl += urlinfo;
        CustomStringRequest customRequest = new CustomStringRequest(1, apiUrl, params, new CustomListener<String>(activity, queue, REQUESTS_POST_HUAWEI_TOKEN_TAG, false) {
            @Override
            public void onSuccess(String response) {
                System.out.println(response);
            }
        });
        customRequest.setTag(REQUESTS_POST_HUAWEI_TOKEN_TAG);
        queue.add(customRequest);
        // The same push token also goes to the lock service. That call returns early unless the
        // app is Norvivex and lock credentials are stored.
        postHuaWeiTokenForNorvivexLock(activity, token);
    }

    /** 小巴智能门锁华为推送 */
    public static void postHuaWeiTokenForNorvivexLock(final Activity activity, String token) {
        if (!SmartHomeApp.getInstanceHelper().isNorviVex()) return;
        // Both values must be non-empty; either default of "" stops the call.
        SharedPreferences preferences = activity.getSharedPreferences("norvivex_smart_lock", Context.MODE_MULTI_PROCESS);
        String userId = preferences.getString("userId", "");
        String xlToken = preferences.getString("token", "");
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(xlToken)) return;
        String version = PrivovelApp.getVersionName();
        // The device model and OS release joined by a colon, for example "Pixel 7:14".
        String system = Build.MODEL + ":" + Build.VERSION.RELEASE;
        // The callback ignores results and errors, so a failed lock registration goes unnoticed
        // here.
        HttpDataCallBack httpDataCallBack = new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean data) {
                System.out.println();
            }
            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {}
            @Override
            public void complet() {}
        };
        HttpManager.getInstance(activity).mineandroidClient(version, userId, token, system, xlToken, "1", token, httpDataCallBack);
    }

    /**
     * 小米推送token提交
     */
    public static void postXiaoMiTokenHandle(final Activity activity, RequestQueue queue, String token) {
        // Mirrors postHuaWeiTokenHandle with the XiaoMi endpoint and tag, but sends nothing to the
        // lock service.
        if (AccountUtil.isGuest(null)) return;
        User user = AccountUtil.getUser(null);
        String username = user.getNumber();
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("token", token);
        String apiUrl = SmartHomeConstant.getHomeBaseHttp()+"/userInfo/registerXiaoMiToken.json?";
        String urlinfo = SignKeyHelp.createSign(null, user.getSignKeySH(), user.getNumber());
        apiUrl += urlinfo;
        CustomStringRequest customRequest = new CustomStringRequest(1, apiUrl, params, new CustomListener<String>(activity, queue, REQUESTS_POST_XiaoMi_TOKEN_TAG, false) {
            @Override
            public void onSuccess(String response) {
                System.out.println(response);
            }
        });
        customRequest.setTag(REQUESTS_POST_XiaoMi_TOKEN_TAG);
        queue.add(customRequest);
    }

    /** 取消第三方推送 */
    public static void cancelThirdPartyPush(Context context, RequestQueue queue) {
        if (AccountUtil.isGuest(null)) return;
        //未传入请求队列时使用共享队列（首次使用时创建）
        if (queue == null) {
            synchronized (ThirdPartyPushTokenHelper.class) {
                if (sCancelQueue == null) {
                    sCancelQueue = Netroid.newDefaultRequestQueue(context.getApplicationContext());
                }
                queue = sCancelQueue;
            }
        }
        User user = AccountUtil.getUser(null);
        String userId = user.getNumber();
        Map<String, String> params = new HashMap<>();
        params.put("username", userId);
        params.put("type", "all"); //取消全部类型的推送
        String apiUrl = SmartHomeConstant.getHomeBaseHttp() + "/userInfo/cancelThirdPartyPush.json?";
        // As with the token calls, the signature is built without the parameter list.
        String urlinfo = SignKeyHelp.createSign(null, user.getSignKeySH(), user.getNumber());
        apiUrl += urlinfo;
        CustomStringRequest customRequest = new CustomStringRequest(1, apiUrl, params, new CustomListener<String>(context, queue, REQUESTS_CANCEL_THIRDPARTY_PUSH_TAG, false) {
            @Override
            public void onSuccess(String response) {
                System.out.println(response);
            }
        });
        customRequest.setTag(REQUESTS_CANCEL_THIRDPARTY_PUSH_TAG);
        queue.add(customRequest);
    }

    /** 退出小巴账号 */
    public static void exitNorvivexLockAccount(Context context) {
        // Guests and non-Norvivex builds skip the lock logout. A missing stored userId or token also
        // skips it. The stored preferences are not cleared here.
        if (AccountUtil.isGuest(null)) return;
        if (!SmartHomeApp.getInstanceHelper().isNorviVex()) return;
        SharedPreferences preferences = context.getSharedPreferences("norvivex_smart_lock", Context.MODE_MULTI_PROCESS);
        String userId = preferences.getString("userId", "");
        String xlToken = preferences.getString("token", "");
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(xlToken)) return;
        HttpDataCallBack httpDataCallBack = new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean data) {
                System.out.println();
            }
            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {}
            @Override
            public void complet() {}
        };
        // Errors are ignored, and the stored userId and token remain after the logout request is
        // sent.
        HttpManager.getInstance(context).logout(userId, xlToken, httpDataCallBack);
    }

}
