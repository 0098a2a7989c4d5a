/*
 * Draws one grey dot per ViewPager page plus a darker filled dot that slides between them as the
 * pager scrolls. It registers itself as the pager's page-change listener. Each callback stores the
 * current position and scroll offset, redraws, and forwards to the optional listener set through
 * setOnPageChangeListener. The page count is read from the pager's adapter on every measure and
 * draw.
 */
package com.privovel.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的圆点页码指示器：每页一个圆点，当前页的圆点实心高亮，随滑动移动。
 * 翻页事件经 setOnPageChangeListener 转给调用者。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint paintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Dot radius in pixels, 3 dp. Spacing and measured size are derived from it.
	 */
	private float radius;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	/**
	 * Fraction from 0 to 1 of the way from currentPage to the next page, used to slide the filled
	 * dot.
	 */
	private float pageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		radius = 3 * context.getResources().getDisplayMetrics().density;
		paintPage.setStyle(Paint.Style.FILL);
		paintPage.setColor(Color.parseColor("#cccccc"));
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.parseColor("#888888"));
	}

	public void setViewPager(ViewPager view) {
		// Setting the same pager again does nothing. A different pager replaces the old
		// registration, so the indicator stops following the old one.
		if (viewPager == view)
			return;
		if (viewPager != null)
			viewPager.removeOnPageChangeListener(this);
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		// requestLayout is needed because the page count, and so the width, may differ for the new
		// pager.
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private int getCount() {
		if (viewPager == null || viewPager.getAdapter() == null)
			return 0;
		return viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// The width holds count diameters plus count − 1 gaps of one diameter, plus 1 to cover
		// truncation. Example: 3 pages at radius 3 give 18 + 12 + 1 = 31 px before padding.
		int desiredWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ Math.max(0, count - 1) * radius * 2 + 1);
		int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
				resolveSize(desiredHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0)
			return;
		// 圆点间距为一个直径，整体居中
		float step = 4 * radius;
		// total is the span from the first center to the last. With 3 pages and a step of 12 it is
		// 24, and startX centers that span in the padded width.
		float total = (count - 1) * step;
		float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(startX + i * step, cy, radius, paintPage);
		}
		// Drawn last so it covers a grey dot. Position 1 with offset 0.5 puts it at startX + 1.5 ×
		// step, halfway between dots 1 and 2.
		canvas.drawCircle(startX + (currentPage + pageOffset) * step, cy, radius, paintFill);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
		if (listener != null)
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		// The offset resets so the filled dot snaps onto the selected page.
		pageOffset = 0;
		invalidate();
		if (listener != null)
			listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null)
			listener.onPageScrollStateChanged(state);
	}
}
