// Stand-in for Netroid's HttpClientStack: the HttpStack over Apache HttpClient (for old platforms).
package com.duowan.mobile.netroid.stack;

import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HttpClientStack implements HttpStack {

	private final HttpClient client;

	/** userAgent is sent as User-Agent; gzip/deflate answers are unpacked by the client. */
	public HttpClientStack(String userAgent) {
		client = HttpClientBuilder.create().setUserAgent(userAgent).build();
	}

	@Override
	public NetworkResponse performRequest(Request<?> request, int timeoutMs) throws IOException {
		HttpRequestBase http;
		switch (request.getMethod()) {
		case Request.Method.POST:
			http = withBody(new HttpPost(request.getUrl()), request);
			break;
		case Request.Method.PUT:
			http = withBody(new HttpPut(request.getUrl()), request);
			break;
		case Request.Method.DELETE:
			http = new HttpDelete(request.getUrl());
			break;
		// Any other method number is sent as GET in this stub, while Netroid's stack throws
		// IllegalStateException for an unknown method.
		default:
			http = new HttpGet(request.getUrl());
			break;
		}
		http.setConfig(RequestConfig.custom().setConnectTimeout(timeoutMs).setSocketTimeout(timeoutMs).build());
		for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
			http.setHeader(h.getKey(), h.getValue());
		}
		try {
			HttpResponse response = client.execute(http);
			Map<String, String> headers = new HashMap<String, String>();
			for (Header h : response.getAllHeaders()) {
				headers.put(h.getName(), h.getValue());
			}
			HttpEntity entity = response.getEntity();
			byte[] data = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
			return new NetworkResponse(response.getStatusLine().getStatusCode(), data, headers, null);
		} finally {
			http.releaseConnection();
		}
	}

	private static HttpRequestBase withBody(HttpEntityEnclosingRequestBase http, Request<?> request) {
		byte[] body = request.getBody();
		// A null body still gets an empty entity here, while Netroid's stack attaches one only
		// when getBody is non-null.
		ByteArrayEntity entity = new ByteArrayEntity(body == null ? new byte[0] : body);
		entity.setContentType(request.getBodyContentType());
		http.setEntity(entity);
		return http;
	}
}
