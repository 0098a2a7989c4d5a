/*
 * Labels the running build as release or internal test by comparing the hash of the app's first
 * signing certificate with a fixed constant. Version name and code are read from the package
 * manager for this app's own package, each with a fallback value when the lookup fails.
 */
package com.privovel.wsn.smarthome.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 应用程序签名验证帮助类
 */
public class AppSignHelper {
    private static final String TAG = "AppSignUtils";
    //正式版应用程序的签名值HashCode
    private static final int SIGNATURE_HASH_CODE = -1353165065;
    private Context context;
    public AppSignHelper(Context context){
        this.context = context;
    }
    /**
     * 获取版本名称（带版本类型区分）
     * @return
     */
    public String getVersionNameWithSignatureCheck(){
        String versionNameAppend = "";
        if(getSignatureHashCode()==SIGNATURE_HASH_CODE){
            versionNameAppend = "正式版：";
        }else{
            versionNameAppend = "内测版：";
        }
        return versionNameAppend+getVersionName();
    }

    /**
     * 是否是内测版本
     * @return
     */
    public boolean isBetaVersion(){
        // A failed signature lookup leaves the hash at 0, which does not equal the constant, so
        // the build reports as beta.
        return !(getSignatureHashCode()==SIGNATURE_HASH_CODE);
    }

    /**
     * 获取应用程序签名的HashCode值
     * @return
     */
    private int getSignatureHashCode(){
        int hashCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is read; later entries in the array do not affect the
            // result.
            hashCode = packageInfo.signatures[0].hashCode();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG,"ERROR：获取签名HashCode值失败！",e);
        }
        Log.i(TAG,"签名HashCode值："+hashCode);
        return hashCode;
    }

    /**
     * 获取当前应用程序版本名称
     * @return
     */
    public String getVersionName(){
        // This placeholder is returned whenever the lookup throws.
        String versionName = "ErrorVersionName";
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e(TAG, "ERROR：获取版本名时失败！",e);
        }
        return versionName;
    }

    /**
     * 获取当前应用程序版本号
     */
    public int getVersionCode(){
        // 0 is returned if the lookup throws.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e(TAG, "ERROR：获取版本号时失败！",e);
        }
        return versionCode;
    }
}
