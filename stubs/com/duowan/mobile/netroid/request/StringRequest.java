// Stand-in for Netroid's StringRequest: a request whose answer is the body as text.
package com.duowan.mobile.netroid.request;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class StringRequest extends Request<String> {

	/** A GET request. */
	public StringRequest(String url, Listener<String> listener) {
		this(Method.GET, url, listener);
	}

	public StringRequest(int method, String url, Listener<String> listener) {
		super(method, url, listener);
	}

	/** The body read in the charset of the Content-Type, else in the queue's default charset. */
	@Override
	protected String parseNetworkResponse(NetworkResponse response) throws NetroidError {
		String charset = response.charset == null ? "UTF-8" : response.charset;
		String type = response.getHeader("Content-Type");
		if (type != null) {
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.toLowerCase(Locale.US).startsWith("charset=")) {
					charset = part.substring(8).trim().replace("\"", "");
				}
			}
		}
		try {
			return new String(response.data, charset);
		} catch (UnsupportedEncodingException e) {
			throw new NetroidError(e);
		}
	}
}
