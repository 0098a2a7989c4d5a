/*
 * One static helper that hides the soft keyboard for the window that holds a given input field.
 */
package com.velribex.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具类
 */
public class KeyboardUtil {

	/**
	 * 关闭输入框的软键盘，输入框为空时不处理
	 */
	public static void closeKeyboard(Context context, EditText editText) {
		if (context == null || editText == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Flags 0 hides the keyboard however it was shown.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
