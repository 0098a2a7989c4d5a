// Stand-in for Netroid's HurlStack: the HttpStack over HttpURLConnection.
package com.duowan.mobile.netroid.stack;

import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HurlStack implements HttpStack {

	private final String userAgent;
	private final SSLSocketFactory sslSocketFactory;

	/** userAgent is sent as User-Agent; sslSocketFactory (may be null) is used for https. */
	public HurlStack(String userAgent, SSLSocketFactory sslSocketFactory) {
		this.userAgent = userAgent;
		this.sslSocketFactory = sslSocketFactory;
	}

	@Override
	public NetworkResponse performRequest(Request<?> request, int timeoutMs) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try {
			if (sslSocketFactory != null && conn instanceof HttpsURLConnection) {
				((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
			}
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			conn.setUseCaches(false);
			conn.setDoInput(true);
			if (userAgent != null) {
				conn.setRequestProperty("User-Agent", userAgent);
			}
			for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
			switch (request.getMethod()) {
			case Request.Method.POST:
				conn.setRequestMethod("POST");
				writeBody(conn, request);
				break;
			case Request.Method.PUT:
				conn.setRequestMethod("PUT");
				writeBody(conn, request);
				break;
			case Request.Method.DELETE:
				conn.setRequestMethod("DELETE");
				break;
			// Any other method number is sent as GET in this stub, while Netroid's stack throws
			// IllegalStateException for an unknown method.
			default:
				conn.setRequestMethod("GET");
				break;
			}
			int status = conn.getResponseCode();
			if (status == -1) {
				throw new IOException("no valid HTTP answer from " + request.getUrl());
			}
			Map<String, String> headers = new HashMap<String, String>();
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				if (h.getKey() != null && !h.getValue().isEmpty()) {
					headers.put(h.getKey(), h.getValue().get(0));
				}
			}
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] data = in == null ? new byte[0] : read(unpacked(in, conn.getContentEncoding()));
			return new NetworkResponse(status, data, headers, null);
		} finally {
			conn.disconnect();
		}
	}

	private static void writeBody(HttpURLConnection conn, Request<?> request) throws IOException {
		byte[] body = request.getBody();
		// This stub opens output and sets Content-Type even when getBody is null, while Netroid's
		// stack does both only for a non-null body.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", request.getBodyContentType());
		OutputStream out = conn.getOutputStream();
		try {
			if (body != null) {
				out.write(body);
			}
		} finally {
			out.close();
		}
	}

	private static InputStream unpacked(InputStream in, String encoding) throws IOException {
		if (encoding != null) {
			encoding = encoding.toLowerCase(Locale.US);
			if (encoding.contains("gzip")) {
				return new GZIPInputStream(in);
			}
			if (encoding.contains("deflate")) {
				return new InflaterInputStream(in);
			}
		}
		return in;
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
