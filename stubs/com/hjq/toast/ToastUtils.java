// Stand-in for the hjq Toast library's ToastUtils: shows text in an android Toast from any thread.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * init keeps the application; show replaces the toast still on screen. Text of more than 20
 * characters stays longer.
 */
public final class ToastUtils {

	private static Application application;
	private static Toast toast;
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private ToastUtils() {
	}

	public static void init(Application app) {
		application = app;
	}

	/** Shows the string resource id. */
	public static void show(int id) {
		if (application != null) {
			show(application.getResources().getText(id));
		}
	}

	/** Shows text (nothing for null or empty text, or before init). */
	public static void show(final CharSequence text) {
		if (application == null || text == null || text.length() == 0) {
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(application, text, text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}
}
