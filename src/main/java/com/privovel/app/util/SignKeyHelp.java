/*
 * Builds a signed query string. Device and app fields are added to the caller's own list, the
 * returned string is joined from them, and an MD5 is taken over the sorted, lowercased entries
 * plus the key, then appended as sign.
 */
package com.privovel.app.util;

import com.privovel.app.PrivovelApp;
import com.privovel.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SignKeyHelp {
	
	public static String createSign(List<String> params, String sysKey, String signun) {
		if(params ==null) params = new ArrayList<>();
		/* 编辑字符串 */
		params.add("sysID=" + PrivovelApp.getAndroid_id(null));
		params.add("signun=" + signun);
		params.add("appvercode=" + (PrivovelApp.getVersionCode()));
		params.add("signtime=" + System.currentTimeMillis());
		params.add("sysAppID=" + PrivovelApp.getInstance().getString(R.string.app_id));
		StringBuffer url = new StringBuffer(join(params).toString());
		// signkey is added after url was built, so the key enters the hash but never the returned
		// string.
		params.add("signkey=" + sysKey);
		/* 编辑字符串完毕 */
		
		List<String> list = new ArrayList<>();
		for(String item : params){
			 String key = item.split("=")[0];
			 // Entries with an empty value, such as "a=", and callback, _ or sign entries stay in
			 // the URL but are left out of the hash.
			 if(item.startsWith("callback=") || item.startsWith("_=") || item.startsWith("sign=") || item.equals(key+"=")) continue;
			 else
				 list.add(item.toLowerCase());
		}
		Collections.sort(list);
		
		String sign = MD5Util.getMD5Str(join(list).toString().toLowerCase());//得到一个全小写的字符串
		url.append("&").append("sign").append("=").append(sign);
		
		return url.toString();
		
	}
	
	private static StringBuffer join(List<String> params) {
		StringBuffer sb = new StringBuffer();
		for (Iterator<String> iterator = params.iterator(); iterator.hasNext();) {
			sb.append(iterator.next());
			if (iterator.hasNext()) sb.append("&");
			
		}
		return sb;
	}
}
