/*
 * Fetches an encrypted box access token from the smart-home server, caches its data in app
 * settings under BOX_TOKEN_DATA, and reads it back later. loadBoxAccessTokenHandle sends a signed
 * request; its requestTime both goes into the signed URL and, hashed by MD5Util, becomes the Des3
 * key for the returned token. That time is stored with the cached data so getBoxAccessToken can
 * rebuild the same key. boxAccessTokenIsExpireTime checks the cached expiry, so callers can test
 * it and reload before reading the token. Success, failure and error all end by notifying the
 * optional callback.
 */
package com.norvivex.smartpower.helper;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.MD5Util;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.hjq.toast.ToastUtils;
import com.velribex.util.StringUtils;
import com.norvivex.smartpower.bean.BoxAccessTokenData;
import com.norvivex.smartpower.bean.BoxAccessTokenRetBean;
import com.norvivex.smartpower.interfaces.BoxAccessTokenCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dranenex.des3.Des3;

public class BoxAccessTokenHelper {

    /**
     * One tag serves both the listener and the request itself, so both are grouped under the same
     * name.
     */
    private static final String REQUESTS_LOAD_EZ_TOKEN_TAG = "REQUESTS_BOX_TOKEN";

    /**
     * 请求小吧智电 access token 并缓存到设置中
     */
    public static void loadBoxAccessTokenHandle(final Activity context, RequestQueue queue, final boolean needCancel,
                                                final BoxAccessTokenCallBack responseCallBack) {
        // The user's number is both the username parameter and an input to SignKeyHelp.createSign.
        String mUserPhone = AccountUtil.getUser(null).getNumber();
        // Captured once and made final so the signed URL, the decode key and the cached data all
        // share the same value.
        final long requestTime = System.currentTimeMillis();
        List<String> paramList = new ArrayList<>();
        paramList.add("username=" +mUserPhone);
        paramList.add("requestTime=" +requestTime);
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("boxEncryption", "1");
        String url = SmartHomeConstant.getHomeBaseHttp() + "/norvivex/electricpower/oauth/getBAT.json?" +
                SignKeyHelp.createSign(paramList, AccountUtil.getUser(null).getSignKeySH(), AccountUtil.getUser(null).getNumber());
        CustomStringRequest customStringRequest = new CustomStringRequest(1, url, mapParams,
                new CustomListener<String>(context, queue, REQUESTS_LOAD_EZ_TOKEN_TAG, needCancel) {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            BoxAccessTokenRetBean responseBean = JSON.parseObject(response, BoxAccessTokenRetBean.class);
                            // A response that parses to null still finishes the callback, so
                            // callers waiting on it are never left hanging.
                            if (responseBean == null) {
                                if (responseCallBack != null) {
                                    responseCallBack.onBoxAccessTokenFinish();
                                }
                                return;
                            }
                            if (responseBean.getResult()) {
                                BoxAccessTokenData data = responseBean.getData();
                                // Stored so getBoxAccessToken can later derive the same decode key
                                // from the cached data.
                                data.setRequestTime(requestTime);
                                // This decode matches the one in getBoxAccessToken. If the token
                                // cannot be decoded or is too short, the exception jumps to the
                                // catch, so nothing is cached.
                                String DECODE_KEY = MD5Util.getMD5Str(String.valueOf(requestTime));
                                String aToken = data.getAccessToken();
                                aToken = Des3.decode(aToken, DECODE_KEY);
                                StringBuilder aTokenBuilder = new StringBuilder(aToken);
                                aToken = aTokenBuilder.delete(aTokenBuilder.length() - 5, aTokenBuilder.length())
                                        .delete(7, 10).toString();

                                // The cached JSON keeps the token still encrypted; only
                                // getBoxAccessToken turns it into plain text.
                                PrivovelApp.getInstance().saveStringToSetting("BOX_TOKEN_DATA", JSON.toJSONString(data));
                            }else{
                                // The message shown is the cause if present, otherwise the note,
                                // otherwise a fixed fallback text.
                                String err = responseBean.getCause();
                                if (err != null) {
                                    err = responseBean.getCause();
                                }
                                else {
                                    err = responseBean.getNote();
                                }
                                if (err == null)
                                {
                                    err = "获取数据失败";
                                }
                                ToastUtils.show(err);
                            }
                            // Reached after both the cached-success branch and the toast branch.
                            if (responseCallBack != null) {
                                responseCallBack.onBoxAccessTokenFinish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (responseCallBack != null) {
                                responseCallBack.onBoxAccessTokenFinish();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(NetroidError error) {
                        // Network errors go to the base listener first, then the callback fires.
                        super.onError(error);
                        if (responseCallBack != null) {
                            responseCallBack.onBoxAccessTokenFinish();
                        }
                    }
                });
        customStringRequest.setTag(REQUESTS_LOAD_EZ_TOKEN_TAG);
        queue.add(customStringRequest);
    }

    public static boolean boxAccessTokenIsExpireTime()
    {
        try{
            String result = PrivovelApp.getInstance().getStringFromSetting("BOX_TOKEN_DATA");
            if(!StringUtils.isEmpty(result))
            {
                BoxAccessTokenData data = JSON.parseObject(result,BoxAccessTokenData.class);
                // Read as epoch milliseconds, since it is passed to new Date.
                long allTime = data.getExpireTime();
                System.out.println("小吧智电缓存期限"+DateUtils.date2String(new Date(allTime)));
                // Integer division truncates. Expiry 7 min 30 s ahead gives 450000/60000 = 7, so
                // not expired; 5 min 59 s ahead gives 5, which counts as expired. Past expiries
                // give values of zero or less.
                long minToPast =(allTime-new Date().getTime())/(1000*60);
                if(minToPast <= 5)
                {
                    return true;
                }
                System.out.println("小吧智电到期还剩"+minToPast+"分钟");
                return false;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // An empty cache or a failed parse is treated as expired, which prompts a reload.
        return true;
    }

    public static String getBoxAccessToken()
    {
        try{
            PrivovelApp app = PrivovelApp.getInstance();
            if (app == null) {
                System.out.println("PrivovelApp is null");
                return null;
            }
            String result = app.getStringFromSetting("BOX_TOKEN_DATA");
            if(!StringUtils.isEmpty(result))
            {
                BoxAccessTokenData data = JSON.parseObject(result,BoxAccessTokenData.class);
                // The key is rebuilt from the stored requestTime, so it only works on data saved
                // by loadBoxAccessTokenHandle.
                String DECODE_KEY = MD5Util.getMD5Str(String.valueOf(data.getRequestTime()));
                String aToken = data.getAccessToken();
                aToken = Des3.decode(aToken, DECODE_KEY);
                // 解密后去掉末尾5位及第7~9位的混淆字符
                StringBuilder aTokenBuilder = new StringBuilder(aToken);
                // If the decoded text is 20 characters long, the first delete leaves 15 and the
                // second leaves 12. Text shorter than 12 characters makes delete throw, and the
                // method then returns null through the catch.
                aToken = aTokenBuilder.delete(aTokenBuilder.length() - 5, aTokenBuilder.length())
                        .delete(7, 10).toString();
                return aToken;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }




}
