/*
 * Refreshes the signed-in user's stored account data from the server, and can run either as a
 * started service or as a bound one. A bound client hands over its ActivityAidl through
 * registActivityAidl, which stores it and sends the request at once; a start command sends the
 * request directly. The asynchronous HTTP callback saves the response and refreshes the main
 * screen. When the autoclose extra was true, it then calls back into the registered activity, and
 * in every case the service stops itself.
 */
package com.privovel.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.interfaces.ActivityAidl;
import com.privovel.app.interfaces.ServiceAidl;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.FinalHttpTool;
import com.privovel.app.util.LogerUtil;
import com.privovel.app.util.SignKeyHelp;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * @content 刷新用户信息服务
 */

public class UpdateUserInfoService extends Service {

    /**
     * Set only through registActivityAidl; callService forwards to it.
     */
    private ActivityAidl activityAidl;

    /**
     * Read from the autoclose extra in onBind and onStartCommand; decides whether a successful
     * refresh calls back into the activity.
     */
    boolean autoClose = false;

    private ServiceAidl.Stub mBinder = new ServiceAidl.Stub() {
        @Override
        public void callService() throws RemoteException {
            activityAidl.callActivity();
        }

        @Override
        public void registActivityAidl(ActivityAidl aidl) throws RemoteException {
            activityAidl = aidl;
            UpdateUser();
        }
    };

    public void UpdateUser() {
        User user = AccountUtil.getUser(getApplicationContext());


        FinalHttpTool httpTool = new FinalHttpTool();

        httpTool.configRequestExecutionRetryCount(3);

        // Key=value pairs for the user number and password, passed with the user's sign key to
        // build the sign string appended to the check URL.
        List<String> keys = new ArrayList<>();
        keys.add("usernumber=" + user.getNumber());
        keys.add("pasw=" + user.getPassWord());

        String sign = SignKeyHelp.createSign(keys, user.getSignKeyGD(), user.getNumber());
        httpTool.get(Constant.PATH_ACC_CHECK_USER_PW + sign, new AjaxCallBack<String>() {


            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                LogerUtil.post(t, strMsg, UpdateUserInfoService.this);
                stopSelf();
            }

            @Override
            public void onSuccess(String t) {
                JSONObject object = JSONObject.parseObject(t);
                boolean success = object.getBoolean("success");
                // Only a true success flag stores the raw response as the account, but the service
                // stops after either outcome.
                if (success) {
                    AccountUtil.saveAccount(getApplicationContext(), t);
                    AccountUtil.refreshTableMainActivity();

                    if (autoClose) {
                        try {
                            // Calls the local stub, which forwards to activityAidl.callActivity().
                            mBinder.callService();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                stopSelf();
            }
        }.progress(false, 0));
    }

    @Override
    public IBinder onBind(Intent intent) {
        autoClose = intent.getBooleanExtra("autoclose", false);
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service may receive a null intent, which counts as no autoclose.
        autoClose = intent != null && intent.getBooleanExtra("autoclose", false);
        UpdateUser();
        return super.onStartCommand(intent, flags, startId);
    }

}
