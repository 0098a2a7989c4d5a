/*
 * getSize and draw both work from the current frame's bounds. A null frame takes no width and
 * draws nothing.
 */
package com.privovel.app.view.giftext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * 显示动态表情的 ImageSpan：每次绘制都取 AnimatedGifDrawable 的当前帧，文字控件定时重绘即可播放。
 */
public class AnimatedImageSpan extends DynamicDrawableSpan {

	private final AnimatedGifDrawable mGifDrawable;

	public AnimatedImageSpan(AnimatedGifDrawable drawable) {
		super(ALIGN_BOTTOM);
		mGifDrawable = drawable;
	}

	@Override
	public Drawable getDrawable() {
		return mGifDrawable.getDrawable();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		if (d == null)
			return 0;
		Rect rect = d.getBounds();
		if (fm != null) {
			// The line's ascent is raised to the image height and its descent set to 0, so the
			// line is at least as tall as the image. The width returned is the bounds' right edge.
			fm.ascent = -rect.bottom;
			fm.descent = 0;
			fm.top = fm.ascent;
			fm.bottom = 0;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		Drawable d = getDrawable();
		if (d == null)
			return;
		canvas.save();
		// Places the image bottom on the line bottom; a baseline-aligned span is lifted further by
		// the font descent. For a line bottom of 50 and bounds bottom of 40, the image is drawn
		// from y 10.
		int transY = bottom - d.getBounds().bottom;
		if (mVerticalAlignment == ALIGN_BASELINE) {
			transY -= paint.getFontMetricsInt().descent;
		}
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}
}
