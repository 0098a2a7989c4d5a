/*
 * Sends GET and form POST requests asynchronously through one shared OkHttp client with 20-second
 * connect, read and write timeouts. It reports every outcome to the caller's HttpCallBack on the
 * main thread through one shared Handler. get and post build the Request and turn a malformed URL
 * into a failure callback. execute then calls onStart on the calling thread and enqueues the call.
 * A null callback lets the request run without any notification.
 */
package com.privovel.http.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步 HTTP 请求，回调在主线程执行
 */
public class HttpUtil {

	private static OkHttpClient client;
	private static Handler mainHandler;

	/**
	 * Built lazily under the class lock, so concurrent first calls share a single client.
	 */
	private static synchronized OkHttpClient getClient() {
		if (client == null) {
			client = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
					.readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).build();
		}
		return client;
	}

	private static synchronized Handler getHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	/**
	 * GET 请求
	 */
	public static void get(String url, HttpCallBack callBack) {
		Request request;
		try {
			request = new Request.Builder().url(url).get().build();
		} catch (IllegalArgumentException e) {
			fail(callBack, e, 0, e.getMessage());
			return;
		}
		execute(request, callBack);
	}

	/**
	 * POST 表单请求
	 */
	public static void post(String url, HashMap<String, Object> params, HttpCallBack callBack) {
		FormBody.Builder body = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Entries with null values are left out of the form. Other values are sent as
				// their String.valueOf text, so an Integer 5 becomes "5".
				if (entry.getValue() != null)
					body.add(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		Request request;
		try {
			request = new Request.Builder().url(url).post(body.build()).build();
		} catch (IllegalArgumentException e) {
			fail(callBack, e, 0, e.getMessage());
			return;
		}
		execute(request, callBack);
	}

	private static void execute(Request request, final HttpCallBack callBack) {
		if (callBack != null)
			callBack.onStart();
		getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				fail(callBack, e, 0, e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					final int code = response.code();
					// The body is read fully here, on the OkHttp thread, so the main-thread
					// callback only receives a String. A missing body becomes the empty string.
					final String body = response.body() != null ? response.body().string() : "";
					if (!response.isSuccessful()) {
						// A non-2xx status is reported as a failure that carries the status code,
						// with the response body as its message; for example, 404 together with
						// the server's error text.
						fail(callBack, new IOException("HTTP " + code), code, body);
						return;
					}
					if (callBack != null) {
						getHandler().post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(body);
							}
						});
					}
				} catch (IOException e) {
					fail(callBack, e, 0, e.getMessage());
				} finally {
					// Closing in finally releases the connection whether the body was read, the
					// status failed or the read threw.
					response.close();
				}
			}
		});
	}

	/**
	 * Error number 0 marks failures that have no HTTP status, such as a malformed URL, a timeout
	 * or a body read error.
	 */
	private static void fail(final HttpCallBack callBack, final Throwable t, final int errorNo, final String msg) {
		if (callBack == null)
			return;
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, msg);
			}
		});
	}
}
