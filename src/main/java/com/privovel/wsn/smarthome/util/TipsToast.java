/*
 * Wraps one Toast so callers keep a handle that can change its text or cancel it after show.
 * makeText is the only way to build one.
 */
package com.privovel.wsn.smarthome.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示吐丝，可在显示后修改文字或取消
 */
public class TipsToast {

	private final Toast toast;

	private TipsToast(Toast toast) {
		this.toast = toast;
	}

	/**
	 * @param duration 0 短时间，1 长时间（同 Toast.LENGTH_SHORT/LENGTH_LONG）
	 */
	public static TipsToast makeText(Context context, String text, int duration) {
		// duration goes straight to Toast.makeText without any check here.
		return new TipsToast(Toast.makeText(context, text, duration));
	}

	public void setText(String text) {
		toast.setText(text);
	}

	public void show() {
		toast.show();
	}

	public void cancel() {
		toast.cancel();
	}
}
