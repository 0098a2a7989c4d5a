// Stand-in for Netroid's HttpStack: sends one request and returns the raw answer.
package com.duowan.mobile.netroid.stack;

import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;

import java.io.IOException;

public interface HttpStack {

	/** Any status is returned (not thrown); a network failure throws IOException. */
	NetworkResponse performRequest(Request<?> request, int timeoutMs) throws IOException;
}
