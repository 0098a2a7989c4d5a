// Stand-in for Netroid's BasicNetwork: sends a request through an HttpStack, retrying timeouts by the request's retry policy.
package com.duowan.mobile.netroid.toolbox;

import com.duowan.mobile.netroid.DefaultRetryPolicy;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.stack.HttpStack;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class BasicNetwork {

	private final HttpStack httpStack;
	private final String defaultCharset;

	/** defaultCharset reads answers whose Content-Type names none. */
	public BasicNetwork(HttpStack httpStack, String defaultCharset) {
		this.httpStack = httpStack;
		this.defaultCharset = defaultCharset;
	}

	/**
	 * A 2xx answer is returned. Any other status, and any network failure but a timeout, throws at
	 * once; a timeout is tried again while the retry policy allows.
	 */
	public NetworkResponse performRequest(Request<?> request) throws NetroidError {
		DefaultRetryPolicy policy = request.getRetryPolicy();
		while (true) {
			NetworkResponse raw;
			try {
				raw = httpStack.performRequest(request, policy.getCurrentTimeout());
			} catch (SocketTimeoutException e) {
				policy.retry(new NetroidError(e));
				continue;
			} catch (IOException e) {
				throw new NetroidError(e);
			}
			if (raw.statusCode < 200 || raw.statusCode > 299) {
				throw new NetroidError(raw.statusCode, "HTTP " + raw.statusCode + " for " + request.getUrl());
			}
			return new NetworkResponse(raw.statusCode, raw.data, raw.headers, defaultCharset);
		}
	}
}
