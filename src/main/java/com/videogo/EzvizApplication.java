/*
 * Sets up and tears down the EZOpenSDK library for the app, and records in two public flags
 * whether the library was set up and whether an access token was obtained. initEzSDK configures
 * and starts the library, then sets both flags. finishEzLib clears device info, releases the
 * library and resets both flags. getOpenSDK returns the SDK's shared instance, so callers reach
 * the same object however often they call it.
 */
package com.videogo;

import android.support.multidex.MultiDexApplication;

import com.velribex.helper.EZAccessTokenHelper;
import com.velribex.helper.IPCamHelper;
import com.videogo.openapi.EZOpenSDK;

public class EzvizApplication extends MultiDexApplication {

    public static final String AppKey = "YOUR_EZVIZ_APP_KEY";
    public static final int EZ_CAMERA_NOTIFICATION_ID = 35555;
    public static final int HSL_CAMERA_NOTIFICATION_ID = 2346;
    public static final int HOME_DEVICE_NOTIFICATION_ID = 34245;

    public boolean initEzSDK = false;
    public boolean initEZAccessToken = false;

    /**
     * 获取EZOpenSDK对象
     * @return EZOpenSDK对象
     */
    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Logging and P2P are switched off before initLib, so the library starts with those settings.
     * The SDK flag is set to true regardless of outcome, while the token flag takes whatever
     * EZAccessTokenHelper.initEZAccessToken() returns.
     */
    public void initEzSDK() {
        EZOpenSDK.showSDKLog(false);
        EZOpenSDK.enableP2P(false);
        EZOpenSDK.initLib(this, AppKey);
        setInitEzSDK(true);
        setInitEZAccessToken(EZAccessTokenHelper.initEZAccessToken());

    }

    /**
     * Device info is removed before finiLib releases the library. If either call throws, the
     * exception is printed and both flags keep their earlier values.
     */
    public void finishEzLib(){
        try{
            IPCamHelper.removeAllEZDeviceInfo();
            EZOpenSDK.finiLib();
            initEzSDK = false;
            initEZAccessToken = false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public boolean isInitEzSDK() {
        return initEzSDK;
    }

    public void setInitEzSDK(boolean initEzSDK) {
        this.initEzSDK = initEzSDK;
    }

    public boolean isInitEZAccessToken() {
        return initEZAccessToken;
    }

    public void setInitEZAccessToken(boolean initEZAccessToken) {
        this.initEZAccessToken = initEZAccessToken;
    }
}
