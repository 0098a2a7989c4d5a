/*
 * Builds a URL with a query string from a path by appending key=value pairs, URL-encoding each
 * value as UTF-8.
 */
package com.privovel.http.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpUrlBuild{
	StringBuffer stringBuffer;
	
	public static HttpUrlBuild create(String path){
		HttpUrlBuild hb=new HttpUrlBuild();
		hb.stringBuffer=new StringBuffer(path);
		// Appends '?' unless it is already the last character: '/list' becomes '/list?' and
		// '/list?' stays. For an empty path both sides are -1, so nothing is added.
		if(path.lastIndexOf("?")!=path.length()-1){
			hb.stringBuffer.append("?");
		}
		return hb;
	}
	
	
	public HttpUrlBuild add(String key , String value){
		try {
			// If encoding throws, the raw value is appended unchanged.
			value=URLEncoder.encode(value,"utf-8");
		} catch (UnsupportedEncodingException e) {
			
		}
		stringBuffer.append(key).append("=").append(value);
		return this;
	}
	


	@Override
	public String toString() {
		return stringBuffer.toString();
	}
	
}
