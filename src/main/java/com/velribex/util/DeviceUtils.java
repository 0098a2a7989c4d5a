/*
 * Reads the phone number, a device id and a carrier label from the TelephonyManager obtained
 * through the application instance.
 */
package com.velribex.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.privovel.app.PrivovelApp;

public class DeviceUtils {
	/**
	 * 获取本机手机号码
	 */
	public static String getNativePhoneNumber() {
		String nativePhoneNumber = null;
		nativePhoneNumber = getTelephonyManager().getLine1Number();
		if (!StringUtils.isEmpty(nativePhoneNumber)) {
			// replace removes every "+86" in the string, not only a leading one; a null or empty
			// number is returned unchanged.
			nativePhoneNumber = nativePhoneNumber.replace("+86", "");
		}
		return nativePhoneNumber;
	}

	private static TelephonyManager getTelephonyManager() {
		return (TelephonyManager) PrivovelApp.getInstance().getSystemService(
				Context.TELEPHONY_SERVICE);
	}

	public static String getDeviceId() {
		// String concatenation turns a null device id into "D-null".
		String deviceId = "D-"
				+ ((TelephonyManager) PrivovelApp.getInstance().getSystemService(
						Context.TELEPHONY_SERVICE)).getDeviceId();
		return deviceId;
	}
	
    public static String getProvidersName() {
    	TelephonyManager  telephonyManager = (TelephonyManager) PrivovelApp.getInstance().getSystemService(
    			Context.TELEPHONY_SERVICE);
		
        // A null subscriber id makes the startsWith calls below throw NullPointerException.
        String iNumeric = telephonyManager.getSubscriberId(); 
        System.out.println(iNumeric);
    	 // Stays null, and is returned as null, when the id matches none of the four prefixes.
    	 String perfix = null;
        if (iNumeric.startsWith("46000") || iNumeric.startsWith("46002")) { 
           perfix =  "中国移动";
        } else if (iNumeric.startsWith("46001")) {
           perfix = "中国联通"; 
        } else if (iNumeric.startsWith("46003")) {
        	
           perfix =  "中国电信";
        }
        return perfix;
    }
 
	
}
