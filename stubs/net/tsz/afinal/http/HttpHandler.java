// Stand-in for the afinal library's HttpHandler: one running FinalHttp request (HttpURLConnection), cancellable.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Sends the request on a worker thread and reports to the AjaxCallBack on the main thread:
 * onStart, then onLoading (when asked for), then onSuccess with the body text (or the file for a
 * download) or onFailure. A failure with no answer from the server is retried up to retryCount
 * times. After cancel nothing more is reported.
 */
public class HttpHandler<T> implements Runnable {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final String url;
	private final String method;
	private final byte[] body;
	private final HttpEntity entity;
	private final String contentType;
	private final int timeout;
	private final int retryCount;
	private final String target;
	private final boolean resume;
	private final AjaxCallBack<T> callBack;

	private volatile boolean cancelled = false;
	private volatile HttpURLConnection connection;
	private long lastLoading = 0;

	public HttpHandler(String url, String method, byte[] body, HttpEntity entity, String contentType, int timeout,
			int retryCount, String target, boolean resume, AjaxCallBack<T> callBack) {
		this.url = url;
		this.method = method;
		this.body = body;
		this.entity = entity;
		this.contentType = contentType;
		this.timeout = timeout;
		this.retryCount = retryCount;
		this.target = target;
		this.resume = resume;
		this.callBack = callBack;
	}

	/** Stops reporting; with mayInterruptIfRunning the open connection is closed too. */
	public boolean cancel(boolean mayInterruptIfRunning) {
		// Only a second call to cancel returns false. A request that has already finished still
		// returns true here, unlike the AsyncTask cancel that the afinal handler inherits, which
		// returns false once the task has completed.
		if (cancelled) {
			return false;
		}
		cancelled = true;
		HttpURLConnection conn = connection;
		if (mayInterruptIfRunning && conn != null) {
			conn.disconnect();
		}
		return true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** Posts onStart on the main thread; run() is then started on a worker. */
	public void start() {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled && callBack != null) {
					callBack.onStart();
				}
			}
		});
	}

	@Override
	public void run() {
		int tries = 0;
		while (!cancelled) {
			try {
				Object result = execute();
				deliverSuccess(result);
				return;
			} catch (HttpStatusException e) {
				deliverFailure(e, e.status, e.getMessage());
				return;
			} catch (IOException e) {
				boolean repeatable = entity == null || entity.isRepeatable();
				if (!cancelled && repeatable && tries < retryCount) {
					tries++;
					continue;
				}
				deliverFailure(e, 0, e.getMessage());
				return;
			}
		}
	}

	private Object execute() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		connection = conn;
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method);
			File file = target == null ? null : new File(target);
			long existing = 0;
			if (file != null && resume && file.exists()) {
				existing = file.length();
				conn.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			if (body != null || entity != null) {
				conn.setDoOutput(true);
				String type = contentType;
				if (type == null && entity != null && entity.getContentType() != null) {
					type = entity.getContentType().getValue();
				}
				if (type != null) {
					conn.setRequestProperty("Content-Type", type);
				}
				OutputStream out = conn.getOutputStream();
				try {
					if (entity != null) {
						entity.writeTo(out);
					} else {
						out.write(body);
					}
				} finally {
					out.close();
				}
			}
			int status = conn.getResponseCode();
			if (status >= 300) {
				throw new HttpStatusException(status, conn.getResponseMessage());
			}
			InputStream in = decoded(conn);
			try {
				long length = conn.getContentLengthLong();
				if (file != null) {
					boolean append = existing > 0 && status == HttpURLConnection.HTTP_PARTIAL;
					long count = length < 0 ? -1 : (append ? existing + length : length);
					File parent = file.getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					OutputStream out = new FileOutputStream(file, append);
					try {
						copy(in, out, count, append ? existing : 0);
					} finally {
						out.close();
					}
					return file;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(in, out, length, 0);
				return new String(out.toByteArray(), charset(conn.getContentType()));
			} finally {
				in.close();
			}
		} finally {
			connection = null;
			conn.disconnect();
		}
	}

	private void copy(InputStream in, OutputStream out, long count, long current) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			if (cancelled) {
				throw new IOException("cancelled");
			}
			out.write(buf, 0, n);
			current += n;
			loading(count, current, false);
		}
		loading(count, current, true);
	}

	private void loading(final long count, final long current, boolean last) {
		if (callBack == null || !callBack.isProgress()) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (!last && now - lastLoading < callBack.getRate()) {
			return;
		}
		lastLoading = now;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					callBack.onLoading(count, current);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void deliverSuccess(final Object result) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled && callBack != null) {
					callBack.onSuccess((T) result);
				}
			}
		});
	}

	private void deliverFailure(final Throwable t, final int errorNo, final String msg) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled && callBack != null) {
					callBack.onFailure(t, errorNo, msg);
				}
			}
		});
	}

	/** The body stream, unpacked when the server compressed it. */
	private static InputStream decoded(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		String encoding = conn.getContentEncoding();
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

	/** The charset named in the Content-Type, UTF-8 when there is none or it is unknown. */
	static Charset charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase(Locale.US).startsWith("charset=")) {
					String name = part.substring(8).trim().replace("\"", "");
					try {
						return Charset.forName(name);
					} catch (RuntimeException e) {
						break;
					}
				}
			}
		}
		return Charset.forName("UTF-8");
	}

	/** An answer whose status is 300 or more. */
	static final class HttpStatusException extends IOException {
		private static final long serialVersionUID = 1L;
		final int status;

		HttpStatusException(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
