/*
 * Keeps all of RoundProgressBar's ring and arc drawing; because showText returns false, onDraw
 * stops after the progress arc.
 */
package com.privovel.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 报警提示框的倒计时圆环：只画圆环和进度弧，不显示百分比。
 */
public class RoundProgressBarAlarm extends RoundProgressBar {

	public RoundProgressBarAlarm(Context context) {
		super(context);
	}

	public RoundProgressBarAlarm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBarAlarm(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean showText() {
		return false;
	}
}
