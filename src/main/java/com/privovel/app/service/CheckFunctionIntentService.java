/*
 * Fetches the signed-in user's account feature flags from the server and records them in static
 * fields of TableMainActivity and in the LocalStorageDBHelp key-value store. startAction packs a
 * sendStatus flag into an Intent, and onHandleIntent reads it back and calls loadCompanyState,
 * which callers can also invoke directly. When sendStatus is true, calls within ten seconds of the
 * last such call are dropped, and the outcome is announced by broadcast: a reload request on
 * network failure or when the reply has success false, and a success event otherwise. The reply is
 * parsed on a new thread, apart from the HTTP callback.
 */
package com.privovel.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.http.utils.HttpCallBack;
import com.privovel.http.utils.HttpUtil;
import com.privovel.im.home.HomeChangeReceiverHelper;

public class CheckFunctionIntentService extends IntentService {

    public CheckFunctionIntentService() {
        super("CheckFunctionIntentService");
    }

    /**
     * Shared by every caller in the process and stamped only in status mode, so calls with
     * sendStatus false neither wait on this window nor reset it.
     */
    static long lastLoadStatusTime = 0;


    public static void loadCompanyState(final Context ctx, final boolean sendStatus) {
        if (sendStatus) {//短时间内不再执行
            // Example: a status call at t=0 ms sets the stamp; a second at t=9,000 returns here; a
            // third at t=10,000 passes and restamps.
            if (System.currentTimeMillis() - lastLoadStatusTime < 1000 * 10) {
                return;
            }
            lastLoadStatusTime = System.currentTimeMillis();
        }
        User u = AccountUtil.getUser(ctx);
        // The sign is built from no extra parameters, the user's GD sign key and the user number.
        final String url = Constant.server_gt + "/api/companyUser/getAccinfo.json?" + SignKeyHelp.createSign(null, u.getSignKeyGD(), AccountUtil.getUser(ctx).getNumber());
        HttpUtil.get(url, new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Throwable exception, int statusCode, String errorMsg) {
                // On network failure the company entry is hidden and smart home shown, while the
                // stored keys keep their earlier values.
                TableMainActivity.isShowCompany = false;
                TableMainActivity.isShowSmartHome = true;
                if (sendStatus) {
                    ctx.sendBroadcast(new Intent(HomeChangeReceiverHelper.getEventAskReloadCompanyState(ctx)));
                }
            }

            @Override
            public void onSuccess(final String response) {
                Log.d("loadCompanyState", response);
                // Parsing and storage writes run on a fresh thread, so the static flags and stored
                // keys change some time after onSuccess returns.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject res = JSONObject.parseObject(response);
                            boolean success = res.getBooleanValue("success");
                            LocalStorageDBHelp localStorageDBHelp = LocalStorageDBHelp.getInstance();
                            TableMainActivity.isShowCompany = res.getBooleanValue("member");//是否开启企业办公功能
                            // Menu and menu version are written only as a pair; a reply with just
                            // one of them leaves both stored values as they were.
                            if (res.containsKey("menu") && res.containsKey("menuVer")) {
                                localStorageDBHelp.setItem("JOIN_COMPANY_MENU", res.getString("menu"));
                                localStorageDBHelp.setItem("JOIN_COMPANY_MENU_VER", res.getString("menuVer"));
                            }
                            // Writes happen in sequence, so an exception at any step is caught at
                            // the end and leaves every later key and the broadcast unsent.
                            if (res.getBooleanValue("member")) {
                                localStorageDBHelp.setItem("joinCompanyState", "true");//是否加入企业
                                localStorageDBHelp.setItem("JOIN_COMPANY_NAME", res.getJSONObject("orgunitUser").getString("companyName"));//公司名称
                            } else {
                                localStorageDBHelp.setItem("joinCompanyState", "false");//是否加入企业
                            }

                            TableMainActivity.isShowSmartHome = res.getBooleanValue("smartHome");
                            if (!TableMainActivity.isShowSmartHome) {
                                TableMainActivity.isShowSmartHome = res.getBooleanValue("camera");
                            }
                            TableMainActivity.isShowSmartHome = true;
                            // Camera, smartHome and car are each stored as the strings "true" or
                            // "false"; a key absent from the reply reads as false.
                            if (res.getBooleanValue("camera")) {
                                localStorageDBHelp.setItem("JOIN_camera_STATE", "true");
                            } else {
                                localStorageDBHelp.setItem("JOIN_camera_STATE", "false");
                            }
                            if (res.getBooleanValue("smartHome")) {
                                localStorageDBHelp.setItem("JOIN_SMARTHOME_STATE", "true");
                            } else {
                                localStorageDBHelp.setItem("JOIN_SMARTHOME_STATE", "false");
                            }

                            if (res.getBooleanValue("car")) {
                                localStorageDBHelp.setItem("JOIN_CAR_STATE", "true");
                            } else {
                                localStorageDBHelp.setItem("JOIN_CAR_STATE", "false");
                            }
                            // In status mode a reply with success false also stores REFRESH before
                            // asking receivers to reload.
                            if (sendStatus) {
                                if (!success) {
                                    localStorageDBHelp.setItem("REFRESH", "refresh");
                                    ctx.sendBroadcast(new Intent(HomeChangeReceiverHelper.getEventAskReloadCompanyState(ctx)));
                                } else {
                                    ctx.sendBroadcast(new Intent(HomeChangeReceiverHelper.getEventLoadCompanyStateSuccsss(ctx)));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

        });
    }

    /**
     * The load then runs on the IntentService worker thread rather than the caller's.
     */
    public static void startAction(Context context, boolean sendStatus) {
        Intent intent = new Intent(context, CheckFunctionIntentService.class);
        intent.putExtra("sendStatus", sendStatus);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // A missing extra counts as true, so the ten-second throttle and the broadcasts apply
            // by default.
            final boolean sendStatus = intent.getBooleanExtra("sendStatus", true);
            loadCompanyState(this, sendStatus);
        }
    }


}
