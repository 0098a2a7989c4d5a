/*
 * Keeps CheckBox's checked state and click toggling but draws its own track and thumb. The
 * constructor removes the box, background and label, and onMeasure supplies a default size. onDraw
 * reads isChecked and isEnabled on every pass, and setChecked forces that repaint.
 */
package com.privovel.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮：点击在开/关之间切换，通过 CompoundButton.OnCheckedChangeListener 报告状态。
 * 画一个圆角底槽和一个圆形滑块，打开时底槽为绿色、滑块在右侧。
 */
public class SwitchButton extends CheckBox {

	private static final int COLOR_ON = Color.parseColor("#1dbb4a");
	private static final int COLOR_OFF = Color.parseColor("#cccccc");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private float density;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// density turns the dp sizes in onMeasure and onDraw into pixels.
		density = context.getResources().getDisplayMetrics().density;
		// 不用 CheckBox 的方框，整个控件由 onDraw 画出
		setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		setBackgroundDrawable(null);
		setText(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 50 x 30 dp plus padding, which the parent may shrink or override. At density 2
		// with no padding, that is 100 x 60 px.
		int width = resolveSize((int) (50 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float h = bottom - top;
		if (right - left <= 0 || h <= 0)
			return;
		float radius = h / 2;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		// Only the track is dimmed, because the later setColor(Color.WHITE) restores full alpha
		// for the thumb.
		if (!isEnabled())
			paint.setAlpha(128);
		rect.set(left, top, right, bottom);
		canvas.drawRoundRect(rect, radius, radius, paint);

		float inset = 2 * density;
		float thumbRadius = radius - inset;
		// The thumb centre sits one radius in from either end, inside the round cap. With a 60 px
		// track at density 2, the thumb radius is 30 - 4 = 26.
		float cx = isChecked() ? right - radius : left + radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + radius, thumbRadius, paint);
	}
}
