/*
 * Connects web pages to native HTTP calls. getParame and splitQuery read query parameters from a
 * URL. post parses an "APP_POST"-prefixed JSON command and posts its data fields through
 * FinalHttpTool. It then reports the result to the current WebView by loading a javascript: URL
 * that calls the page's named success or error function. Both callbacks do nothing once the
 * activity is finishing.
 */
package com.privovel.app.util;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.interfaces.IBaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HttpToolUtils {
	public static String getParame(String url,String key){
		try{
			// Any failure returns an empty string: a malformed URL, a URL without a query, or an
			// absent key. When a key has several values, only the first is returned.
			Map<String, List<String>> params = splitQuery(new URL(url));
			return params.get(key).get(0);
		}catch(Exception e){
			return "";
		}
	}
	
	// 解析 APP_POST{"url":...,"data":{...},"signKey":"...","success":"...","error":"..."}，
	// 将 signKey 以外的 data 字段提交，结果回调到当前网页的 JS 函数
	public static void post(String url,final IBaseActivity activity) {
		url=url.replaceFirst("APP_POST","");
		JSONObject json = JSONObject.parseObject(url);
		FinalHttpTool http = new FinalHttpTool();
		AjaxParams params = new AjaxParams();
		JSONObject request = json.getJSONObject("data");
		String subUrl = json.getString("url");
		final String succcessCallback = json.getString("success");
		final String errorCallback = json.getString("error");
		// The commas make the check below match whole names only: signKey "a,b" becomes ",a,b,",
		// so key "a" matches ",a," but key "ab" is still posted.
		String signKeys = "," + json.getString("signKey").trim() + ",";
		for (String key : request.keySet()) {
			if (signKeys.indexOf("," + key + ",") == -1) {
				params.put(key, request.getString(key));
			}
		}
		// A fixed callback name is sent so that, if the response is wrapped in it, onSuccess can
		// swap that name for the page's success function.
		params.put("callback", "callback_sdfsk99");
		http.post(subUrl, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (!activity.isFinishing()) {
					Log.d("webapp",errorCallback);
					try {
						// 转义后放入 JS 单引号字符串
						String safeMsg = String.valueOf(strMsg).replace("\\", "\\\\").replace("'", "\\'")
								.replace("\r", "\\r").replace("\n", "\\n");
						activity.getCurrentWebView().loadClearUrl("javascript:"+errorCallback+"('"+safeMsg+"')");
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onSuccess(String t) {
				if (!activity.isFinishing()) {
					t = t.replaceFirst("callback_sdfsk99",succcessCallback);
					// A bare JSON object or array body is wrapped as success(body), so the loaded
					// URL runs as a function call.
					if (t.startsWith("{")||t.startsWith("[")) {
						t = succcessCallback + "(" + t + ")";
					}
					Log.d("webapp","javascript:"+t);
					try {
						activity.getCurrentWebView().loadClearUrl("javascript:"+ t);
					} catch (Exception e) {
					}
				}
			}

		});
	}
	
	public static Map<String, List<String>> splitQuery(URL url) throws UnsupportedEncodingException {
	    final Map<String, List<String>> query_pairs = new LinkedHashMap<String, List<String>>();
	    // getQuery() returns null for a URL without a query, and split then throws; getParame
	    // catches this.
	    final String[] pairs = url.getQuery().split("&");
	    for (String pair : pairs) {
	        final int idx = pair.indexOf("=");
	        // Example: "a=1&a=2&b" gives a→[1,2] and b→[null]. A pair with no '=' or a leading '='
	        // keeps the whole pair, undecoded, as its key.
	        final String key = idx > 0 ? URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair;
	        if (!query_pairs.containsKey(key)) {
	            query_pairs.put(key, new LinkedList<String>());
	        }
	        final String value = idx > 0 && pair.length() > idx + 1 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null;
	        query_pairs.get(key).add(value);
	    }
	    return query_pairs;
	}
}
