/*
 * Draws a ring in place of the platform drawable. setMax and setProgress keep their own
 * synchronized copies, and every setter calls postInvalidate. onDraw reads those fields under the
 * same lock, so it always paints a consistent max and progress pair.
 */
package com.privovel.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆环进度条：灰色圆环上按进度画出一段弧，中间显示百分比。
 * 进度由本类自己保存和绘制，可以在任意线程调用 setProgress。
 */
public class RoundProgressBar extends ProgressBar {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	/** 圆环颜色 */
	private int cricleColor = Color.LTGRAY;
	/** 进度弧颜色 */
	private int cricleProgressColor = Color.GREEN;
	/** 百分比文字颜色 */
	private int textColor = Color.GREEN;
	/** 由父类构造函数通过 setMax/setProgress 赋值（默认 100 和 0） */
	private int max;
	/**
	 * max and progress take no initializer because field initializers run after the superclass
	 * constructor returns. An initializer here would overwrite what that constructor stored
	 * through the overridden setters.
	 */
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyle);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCricleColor(int cricleColor) {
		this.cricleColor = cricleColor;
		postInvalidate();
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
		postInvalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		postInvalidate();
	}

	@Override
	public synchronized int getMax() {
		return max;
	}

	@Override
	public synchronized void setMax(int max) {
		// A zero or negative max becomes 1, so the divisions by max in onDraw never divide by
		// zero.
		this.max = max > 0 ? max : 1;
		postInvalidate();
	}

	@Override
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 进度限制在 0..max 之间。
	 */
	@Override
	public synchronized void setProgress(int progress) {
		// Clamping uses the max in force at this call: with max 100, a value of 150 is stored as
		// 100 and -5 is stored as 0.
		if (progress < 0)
			progress = 0;
		if (progress > max)
			progress = max;
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(width, height);
		if (size <= 0)
			return;
		float ringWidth = size / 12f;
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// The stroke straddles the path, so the radius is pulled in by half the ring width. A 120
		// px square gives a 10 px ring of radius 55, whose outer edge lands at 60.
		float radius = size / 2f - ringWidth / 2f;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(cricleColor);
		canvas.drawCircle(cx, cy, radius, paint);

		paint.setColor(cricleProgressColor);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// The arc starts at -90 degrees, the top, and sweeps clockwise; progress 25 of max 100
		// sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);

		if (showText()) {
			// The long multiply keeps progress * 100 from overflowing int.
			int percent = (int) (progress * 100L / max);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(size / 5f);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// ascent is negative, so subtracting half of ascent + descent centres the text
			// vertically on cy.
			canvas.drawText(percent + "%", cx, cy - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	/**
	 * 是否在圆环中间画百分比。
	 */
	protected boolean showText() {
		return true;
	}
}
