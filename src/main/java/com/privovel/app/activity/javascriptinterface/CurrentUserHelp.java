/*
 * Exposes methods that page JavaScript can call for user, device, network and app build details.
 * Each one reads AccountUtil, PrivovelApp, Constant or NetStateUtil on every call and keeps no
 * state of its own.
 */
package com.privovel.app.activity.javascriptinterface;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.NetStateUtil;

/**
 * 前端获取当前用户信息帮助
 */
public class CurrentUserHelp{

    @JavascriptInterface
    public String getRequeKey(String url){

        // Each key in the user's key table must read host_ followed by a segment; a key without
        // that text has no element at index 1 and throws. The first key in keySet order whose
        // "/segment" occurs anywhere in url wins, else the result is null. For example, key
        // host_api matches url .../api/list.
        String path = null;
        JSONObject hosts = AccountUtil.getUser(null).getKeys();
        for(String key : hosts.keySet()){
            String k = key.split("host_")[1];
            if(url.indexOf("/"+k)>-1){
                path = hosts.getString(key);
                break;
            }
        }
        return path;
    }

    @JavascriptInterface
    public boolean getIsDebug(){
        return Constant.isDEBUG();
    }

    @JavascriptInterface
    public boolean getIsWifi(){
        return NetStateUtil.isWifiConnection(PrivovelApp.getInstance().getApplicationContext());
    }
    /**
     * 获取设备ID
     */
    @JavascriptInterface
    public String getDeviceID(){
        return PrivovelApp.getAndroid_id(null);
    }

    /**获取当前应用的VersionName*/
    @JavascriptInterface
    public String getAppVersion(){
        PrivovelApp.getInstance();
        return PrivovelApp.getVersionName();
    }

    /** 获取当前应用的VersionCode */
    @JavascriptInterface
    public int getAppVersionCode(){
        PrivovelApp.getInstance();
        return PrivovelApp.getVersionCode();
    }

    @JavascriptInterface
    public String getInfo(){
        return AccountUtil.getUser(null).getInfo();
    }
}
