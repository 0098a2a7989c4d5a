/*
 * Builds a request signature: the MD5 hex digest of username, password, deviceId, currentTime and
 * key joined by & in that order.
 */
package com.privovel.wsn.smarthome.util;

import com.privovel.app.util.MD5Util;

/**
 * 加密工具类
 */
public class HomeEncryptionUtil {
	/**
	 * 传入消息体加密处理
	 * @param username
	 * @param password
	 * @param deviceId
	 * @param key
	 * @param currentTime
	 * @return
	 */
	public static String messageEncryption(String username,String password,String  deviceId,String key,long currentTime){
		String md5 = null;
		StringBuffer sbTemp = new StringBuffer();
		sbTemp.append(username).append("&");
		sbTemp.append(password).append("&");
		sbTemp.append(deviceId).append("&");
		sbTemp.append(currentTime).append("&");
		sbTemp.append(key);		
		// The joined text is lowercased before hashing, so inputs differing only in letter case
		// give the same digest; a null part adds the text "null".
		md5 = MD5Util.getMD5Str(sbTemp.toString().toLowerCase()).toLowerCase();
		return md5;
	}

}
