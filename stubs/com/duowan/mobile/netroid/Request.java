// Stand-in for Netroid's Request: method, url, headers, form params, tag and retry policy of one HTTP request, and how its answer is parsed.
package com.duowan.mobile.netroid;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T> {

	/** Request methods; GET and DELETE send no body. */
	public interface Method {
		int GET = 0;
		int POST = 1;
		int PUT = 2;
		int DELETE = 3;
	}

	private final int method;
	private final String url;
	private final Listener<T> listener;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private Object tag;
	private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);
	private volatile boolean canceled = false;

	public Request(int method, String url, Listener<T> listener) {
		this.method = method;
		this.url = url;
		this.listener = listener;
	}

	public int getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public Listener<T> getListener() {
		return listener;
	}

	/** A mark for RequestQueue.cancelAll. */
	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	/** A header sent with the request (e.g. Accept-Encoding: gzip, deflate; the answer is unpacked). */
	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
		this.retryPolicy = retryPolicy;
	}

	public DefaultRetryPolicy getRetryPolicy() {
		return retryPolicy;
	}

	/** After cancel the listener hears nothing more from this request. */
	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/** Form fields of a POST/PUT body; none by default. */
	public Map<String, String> getParams() {
		return null;
	}

	protected String getParamsEncoding() {
		return "UTF-8";
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
	}

	/** getParams as a url-encoded form (null entries skipped), or null when there are none. */
	public byte[] getBody() {
		Map<String, String> params = getParams();
		if (params == null || params.isEmpty()) {
			return null;
		}
		String enc = getParamsEncoding();
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getKey() == null || e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), enc)).append('=').append(URLEncoder.encode(e.getValue(), enc));
			}
			return sb.toString().getBytes(enc);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Turns a 2xx answer into the value given to Listener.onSuccess. */
	protected abstract T parseNetworkResponse(NetworkResponse response) throws NetroidError;
}
