/*
 * When no style is passed, the one- and two-argument constructors fall back to the platform
 * horizontal style, so the widget shows a bar rather than a spinner.
 */
package com.privovel.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 普通的水平进度条。
 */
public class NormalProgressBar extends ProgressBar {

	public NormalProgressBar(Context context) {
		this(context, null);
	}

	public NormalProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public NormalProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
