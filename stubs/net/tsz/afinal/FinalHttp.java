// Stand-in for the afinal library's FinalHttp: asynchronous GET/POST/download over HttpURLConnection with AjaxCallBack callbacks.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.HttpEntity;

import java.io.File;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET puts the params in the query string, POST sends them as a UTF-8 form body. Callbacks run on
 * the main thread; get/post results reach onSuccess as the body text.
 */
public class FinalHttp {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(10);
	private static final String FORM_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

	private int timeout = 10 * 1000;
	private int retryCount = 3;

	public FinalHttp() {
	}

	/** Connect and read timeout in milliseconds. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** How many times a request that got no answer is sent again. */
	public void configRequestExecutionRetryCount(int count) {
		this.retryCount = count;
	}

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		get(url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		String query = params == null ? "" : params.getParamString();
		if (query.length() > 0) {
			url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
		}
		send(url, "GET", null, null, null, null, false, callBack);
	}

	public void post(String url, AjaxCallBack<? extends Object> callBack) {
		post(url, (AjaxParams) null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		String form = params == null ? "" : params.getParamString();
		send(url, "POST", form.getBytes(Charset.forName("UTF-8")), null, FORM_TYPE, null, false, callBack);
	}

	/** Sends the entity as the body; contentType (or the entity's own type) as Content-Type. */
	public void post(String url, HttpEntity entity, String contentType, AjaxCallBack<? extends Object> callBack) {
		send(url, "POST", null, entity, contentType, null, false, callBack);
	}

	/** Saves the answer into the file target and hands that file to onSuccess. */
	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callback) {
		return download(url, target, false, callback);
	}

	/** With isResume an existing file is continued from its length (HTTP Range). */
	public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> callback) {
		return send(url, "GET", null, null, null, target, isResume, callback);
	}

	@SuppressWarnings("unchecked")
	private <T> HttpHandler<T> send(String url, String method, byte[] body, HttpEntity entity, String contentType,
			String target, boolean resume, AjaxCallBack<?> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(url, method, body, entity, contentType, timeout, retryCount,
				target, resume, (AjaxCallBack<T>) callBack);
		handler.start();
		EXECUTOR.execute(handler);
		return handler;
	}
}
