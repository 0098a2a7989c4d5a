/*
 * Application subclass that adds app-wide services to CameraApp: a lazily created shared
 * MinaHelper, default SharedPreferences helpers, and registration of two broadcast receivers.
 * onCreate must run before any setting helper, since it assigns the preferences they read.
 * initHomeConnection stores the home account and id and then starts the push connection, and
 * registerHomeBroadcastReceiver hooks up a receiver for session, message, network and send
 * actions.
 */
package com.privovel.wsn.smarthome.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.privovel.im.home.CIMDataConfig;
import com.privovel.im.home.HomeMessageActionHelper;
import com.privovel.im.home.HomePushManager;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.receiver.CustomHomeMessageBroadcastReceiver;
import com.velribex.app.CameraApp;
import com.velribex.broadcastReceiver.RefreshCameraReceiver;

public class SmartHomeApp extends CameraApp {

    /**
     * Static, so one helper is shared across the process; it is created on the first
     * getInstanceHelper call.
     */
    private static MinaHelper minaHelper;
    private SharedPreferences sharedPreferences;
    private RefreshCameraReceiver refreshCameraReceiver;
    private CustomHomeMessageBroadcastReceiver customHomeMessageBroadcastReceiver;

    /**
     * Synchronized on the class, so two threads calling at once cannot each create a helper.
     */
    public static synchronized MinaHelper getInstanceHelper() {
        if (minaHelper == null) {
            minaHelper = new MinaHelper();
        }
        return minaHelper;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered; it
     * is caught here, and the field is nulled only after a successful unregister, so a second call
     * does nothing.
     */
    public void destroyCameraBroadcastReceiver() {
        try {
            if (refreshCameraReceiver != null) {
                unregisterReceiver(refreshCameraReceiver);
                refreshCameraReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void destroyHomeBroadcastReceiver() {
        try {
            if (customHomeMessageBroadcastReceiver != null) {
                unregisterReceiver(customHomeMessageBroadcastReceiver);
                customHomeMessageBroadcastReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public boolean getBooleanFromSetting(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public String getStringFromSetting(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public String getStringFromSetting(String key) {
        return sharedPreferences.getString(key, null);
    }

    /**
     * Saves the account and home id through CIMDataConfig first, then opens the push connection to
     * the SmartHomeConstant host on the fixed port 8881 with the same values.
     */
    public void initHomeConnection(String account, int homeId) {
        CIMDataConfig.putString(this, CIMDataConfig.KEY_HOME_ACCOUNT, account);
        CIMDataConfig.putInt(this, CIMDataConfig.KEY_HOME_ID, homeId);
        HomePushManager.init(this,
                SmartHomeConstant.getHomeIp(), 8881,
                account, homeId);
    }

    @Override
    public void onTerminate() {
        // Only the camera receiver is unregistered here; the home receiver stays registered unless
        // destroyHomeBroadcastReceiver is called.
        try {
            destroyCameraBroadcastReceiver();
            super.onTerminate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call creates and registers a fresh receiver and replaces the field, unlike the home
     * receiver, which is guarded by a null check.
     */
    public void registerCameraBroadcastReceiver() {
        refreshCameraReceiver = new RefreshCameraReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_camera_receiver");
        registerReceiver(refreshCameraReceiver, intentFilter);
    }

    public void registerHomeBroadcastReceiver() {
        // The null check means repeated calls register the receiver once, but
        // initHomeCacheAlarmNotices below still runs on every call.
        if (customHomeMessageBroadcastReceiver == null) {
            customHomeMessageBroadcastReceiver = new CustomHomeMessageBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_SESSION_CLOSE");
            intentFilter.addAction(HomeMessageActionHelper.getConnectionFailedAction(this));
            intentFilter.addAction(HomeMessageActionHelper.getConnectionStatusAction(this));
            intentFilter.addAction("ACTION_SESSION_CREATE_SUCCESS");
            intentFilter.addAction("ACTION_MESSAGE_RECEIVED");
            intentFilter.addAction(HomeMessageActionHelper.getNetworkChanged(this));
            intentFilter.addAction(HomeMessageActionHelper.getSendFailedAction(this));
            intentFilter.addAction(HomeMessageActionHelper.getSendSuccessAction(this));
            // Screen on and off broadcasts reach only receivers registered at runtime, as this one
            // is.
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(customHomeMessageBroadcastReceiver, intentFilter);
        }
        getInstanceHelper().initHomeCacheAlarmNotices();
    }

    public void removeDataFromSetting(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        // commit writes to storage before returning.
        editor.commit();
    }

    public void saveBooleanToSetting(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void saveStringToSetting(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
