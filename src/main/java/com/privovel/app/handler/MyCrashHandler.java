/*
 * Handles uncaught exceptions by closing open activities, posting the stack trace to a server on a
 * background thread, and exiting the app. uncaughtException calls postErrorToServer, which starts
 * the thread and stores it in postThread. It then waits up to five seconds on that thread before
 * exiting. postErrorToServer can also be called directly with a custom info label.
 */
package com.privovel.app.handler;

import android.content.Context;
import android.util.Log;

import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.util.SystemUtil;
import com.privovel.app.util.Utils;
import com.norvivex.jwl.activity.device_open.OpenDeviceWaitActivity;
import com.norvivex.jwl.utils.OpenActivityManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 未截获的异常日志处理
 * 
 */
public class MyCrashHandler implements UncaughtExceptionHandler {
	private SimpleDateFormat dataFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
	Context ctx;
	Throwable throwable;
	private Thread postThread;

	private MyCrashHandler(Context context) {
		this.ctx = context;
	}

	private static MyCrashHandler myCrashHandler = null;

	/**
	 * The first context passed is kept for the life of the single instance; later contexts are
	 * ignored.
	 */
	public synchronized static MyCrashHandler getInstance(Context context) {
		if (myCrashHandler == null)
			myCrashHandler = new MyCrashHandler(context);
		return myCrashHandler;
	}

	private String getErrorInfo(Throwable throwable) {
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		throwable.printStackTrace(pw);
		pw.close();
		String error = writer.toString();

		return error;
	}

	public void postErrorToServer(Throwable throwable, final String info)
			throws Exception {
		final String mobileInfo = Utils.getMobileInfo();

		String temp = "";
		if (throwable != null) {
			Log.e("Loger", "异常", throwable);
			temp = getErrorInfo(throwable);
		}
		// A null throwable yields an empty trace, which is still posted.
		String lowerTemp = temp.toLowerCase();

		String Exception1 = "SQLiteException".toLowerCase();
		String Exception2 = "SQLiteFullException".toLowerCase();

		// Two checks are needed because "sqlitefullexception" does not contain "sqliteexception";
		// a trace mentioning either one resets the database before posting.
		if (lowerTemp.contains(Exception1) || lowerTemp.contains(Exception2)) {
			PrivovelApp.getInstance().resetDB();
		}

		Log.d("DEBUGERROR", temp);
		final String errorInfo = temp;

		postThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					String email = Constant.PATH_SaveThrowable;
					HttpPost post = new HttpPost(email);
					List<NameValuePair> params = new ArrayList<NameValuePair>(2);
					// The email field carries the current time in the format above, not an
					// address.
					email = dataFormat.format(new Date());
					email = URLEncoder.encode(email, "UTF-8");
					params.add(new BasicNameValuePair("email", email));
					// Content is versionName:versionCode____info____mobileInfo____trace; it is
					// URL-encoded here and encoded again by the form entity.
					String userName = PrivovelApp.getInstance().getVersionName()
							+ ":"
							+ PrivovelApp.getInstance().getVersionCode()
							+ "____" + info + "____" + mobileInfo + "____"
							+ errorInfo;
					userName = URLEncoder.encode(userName, "UTF-8");
					params.add(new BasicNameValuePair("content", userName));
					post.setEntity(new UrlEncodedFormEntity(params));
					HttpResponse httpResponse = client.execute(post);
					Log.d("postErrorToServer", httpResponse.toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		postThread.start();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {// 被未捕获的异常调用
		this.throwable = ex;
		// The wait activity is flagged dead and finished before the activity queue is cleared.
		OpenDeviceWaitActivity.isAlive = false;
		if (OpenDeviceWaitActivity.getInstance() != null) {
			OpenDeviceWaitActivity.getInstance().finish();
		}
		/* 删除所有队列activity */
		OpenActivityManager.getInstance().removeAll();
		try {
			postErrorToServer(this.throwable, "未捕获异常");
			if (postThread != null) {
				// The join bounds the wait to 5000 ms, so a slow or hung post cannot delay exiting
				// further.
				postThread.join(5000);
			}
		} catch (Exception e) {
		} catch (Throwable e) {
			// Only Errors reach this branch, since Exceptions are caught above: the app is exited
			// and the Error is rethrown to the caller.
			try {
				SystemUtil.exit_app(ctx);
			} catch (Exception e1) {
			}
			throw e;
		}
		try {
			SystemUtil.exit_app(ctx);
		} catch (Exception e) {
		}
	}
}
