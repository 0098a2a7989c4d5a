/*
 * Draws the normal button first, then a 4 dp dot only while unread is set. setUnread is the only
 * place the flag changes, and it repaints the view.
 */
package com.privovel.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.privovel.app.help.SharedPreferencesHelp;

/**
 * 主界面底部的标签按钮：有未读内容时在图标右上角画一个红点。
 */
public class TabRadioButton extends RadioButton {

	private boolean unread = false;
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TabRadioButton(Context context) {
		super(context);
		init();
	}

	public TabRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TabRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		dotPaint.setColor(Color.RED);
		dotPaint.setStyle(Paint.Style.FILL);
	}

	public boolean isUnread() {
		return unread;
	}

	/**
	 * 显示或去掉红点，并以 key 为名记入 SharedPreferencesHelp 的红点记录，下次启动时据此恢复。
	 */
	public void setUnread(boolean unread, String key) {
		this.unread = unread;
		SharedPreferencesHelp.setShowReadDot(getContext(), unread, key);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!unread)
			return;
		float radius = 4 * getResources().getDisplayMetrics().density;
		float cx;
		float cy;
		Drawable top = getCompoundDrawables()[1];
		if (top != null) {
			// 图标居中显示在上方，红点放在图标右上角
			cx = getWidth() / 2f + top.getBounds().width() / 2f;
			cy = getPaddingTop() + radius;
		} else {
			// Without a top icon, the dot sits in the top-right corner inside the padding.
			cx = getWidth() - getPaddingRight() - radius;
			cy = getPaddingTop() + radius;
		}
		canvas.drawCircle(cx, cy, radius, dotPaint);
	}
}
