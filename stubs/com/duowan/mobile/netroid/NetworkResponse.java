// Stand-in for Netroid's NetworkResponse: status, headers and body bytes of an HTTP answer, with the queue's default charset.
package com.duowan.mobile.netroid;

import java.util.Map;

public class NetworkResponse {

	public final int statusCode;
	public final byte[] data;
	/** Header names as the server sent them. */
	public final Map<String, String> headers;
	/** Used to read the body when the Content-Type names no charset. */
	public final String charset;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, String charset) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers;
		this.charset = charset;
	}

	/** The value of a header, the name compared without case; null when absent. */
	public String getHeader(String name) {
		for (Map.Entry<String, String> e : headers.entrySet()) {
			if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) {
				return e.getValue();
			}
		}
		return null;
	}
}
