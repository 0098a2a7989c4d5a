/*
 * Lets a user close an Activity by dragging from its left edge. The constructor moves the window's
 * content view into a SwipeCloseLayout, or reuses one already there. The layout intercepts
 * horizontal drags that start near the left edge and shifts the content with the finger. On
 * release it either finishes the Activity or animates the content back. swipeEnabled is the only
 * state the wrapper and the layout share.
 */
package com.privovel.app.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 左边滑动关闭：从屏幕左边缘向右拖动界面，拖过三分之一宽度松手即关闭当前 Activity，
 * 不足则界面弹回。创建时把窗口的内容包进一层可拖动的布局，同一界面多次创建共用这一层。
 */
public class Dashboard_close {

	private SwipeCloseLayout swipeLayout;

	public Dashboard_close(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		// A second Dashboard_close for the same window finds the wrapper already installed and
		// reuses it, so no second layer is nested.
		if (content instanceof SwipeCloseLayout) {
			swipeLayout = (SwipeCloseLayout) content;
		} else {
			swipeLayout = new SwipeCloseLayout(activity);
			// The content must be detached before it can join the new parent. The wrapper then
			// goes in at index 0 to take its place.
			decor.removeView(content);
			swipeLayout.addView(content, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			decor.addView(swipeLayout, 0, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Each construction re-enables swiping, even if an earlier instance turned it off.
		swipeLayout.swipeEnabled = true;
	}

	/**
	 * false 时左边缘拖动不再关闭界面。
	 */
	public void setEnabled(boolean enabled) {
		swipeLayout.swipeEnabled = enabled;
	}

	static class SwipeCloseLayout extends FrameLayout {
		private final Activity activity;
		boolean swipeEnabled = true;
		private final int edgeSize;
		private final int touchSlop;
		private boolean tracking = false;
		private boolean dragging = false;
		private float downX, downY;

		SwipeCloseLayout(Activity activity) {
			super(activity);
			this.activity = activity;
			Context context = activity;
			// 左边缘 24dp 内按下才开始跟踪
			edgeSize = (int) (24 * context.getResources().getDisplayMetrics().density);
			// edgeSize above is 24 dp, which is 72 px at density 3. touchSlop is the system
			// distance a finger must move before the motion counts as a drag.
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		private View content() {
			return getChildAt(0);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Tracking starts only for a down inside the edge strip while swiping is enabled,
				// and every new down resets the drag.
				tracking = swipeEnabled && ev.getX() <= edgeSize;
				dragging = false;
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (tracking && !dragging) {
					float dx = ev.getX() - downX;
					float dy = ev.getY() - downY;
					// Takes over only when rightward motion exceeds the slop and outweighs
					// vertical motion. With slop 8, dx 20 and dy 5 intercept, while dx 20 and dy
					// 30 leave the gesture to the children.
					if (dx > touchSlop && dx > Math.abs(dy)) {
						dragging = true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				break;
			}
			// Returning true takes the rest of the gesture away from the children.
			return dragging;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			if (!tracking) {
				// Touches that did not start in the edge strip get default handling.
				return super.onTouchEvent(ev);
			}
			View content = content();
			// Clamped at 0 so a leftward move never shifts the content left of its place.
			float dx = Math.max(0, ev.getX() - downX);
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && dx > touchSlop) {
					dragging = true;
				}
				if (dragging && content != null) {
					content.setTranslationX(dx);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Closes only on a real UP past a third of the width, so at 1080 px the drag must
				// exceed 360. CANCEL always springs back.
				boolean close = dragging && ev.getActionMasked() == MotionEvent.ACTION_UP
						&& dx > getWidth() / 3f;
				// The flags reset before the animation so a new touch starts clean.
				tracking = false;
				dragging = false;
				if (content != null) {
					if (close) {
						content.animate().translationX(getWidth()).setDuration(150)
								.withEndAction(new Runnable() {
									@Override
									public void run() {
										activity.finish();
										// overridePendingTransition(0, 0) suppresses the exit
										// animation, since the content has already slid off
										// screen.
										activity.overridePendingTransition(0, 0);
									}
								}).start();
					} else {
						content.animate().translationX(0).setDuration(150).start();
					}
				} else if (close) {
					activity.finish();
				}
				return true;
			}
			return true;
		}
	}
}
