// Stand-in for the SlidingMenu library: a menu panel behind an activity's window that the content slides aside to show.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * attachToActivity(activity, SLIDING_WINDOW) moves the window's content into this view, in front
 * of the menu panels. The left panel holds the menu; the right panel holds the secondary menu
 * (in mode RIGHT without a secondary menu, the menu stands on the right). Mode LEFT opens the left panel, RIGHT the right one, LEFT_RIGHT
 * either. The open panel is as wide as the view less the behind offset; the content slides
 * aside, dimmed by the fade degree, with the shadow drawable along its edge. With
 * TOUCHMODE_MARGIN a drag must start near the content's edge, with TOUCHMODE_FULLSCREEN anywhere,
 * with TOUCHMODE_NONE only toggle opens it.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public static final int SLIDING_WINDOW = 0;

	/** Told when a panel has opened. */
	public interface OnOpenListener {
		void onOpen();
	}

	/** Told when the open panel has closed. */
	public interface OnCloseListener {
		void onClose();
	}

	private static final int ANIMATION_MS = 250;

	private final FrameLayout leftFrame;
	private final FrameLayout rightFrame;
	private final FrameLayout contentFrame;
	private View menu;
	private View secondaryMenu;

	private int mode = LEFT;
	private int touchMode = TOUCHMODE_MARGIN;
	private int behindOffset = 0;
	private float fadeDegree = 0f;
	private Drawable shadow;
	private int shadowWidth = 0;
	private OnOpenListener openListener;
	private OnOpenListener secondaryOpenListener;
	private OnCloseListener closeListener;

	/** Where the content stands: 0 closed, >0 moved right (left panel shows), <0 moved left. */
	private float offset = 0f;
	private boolean open = false;
	private boolean dragging = false;
	private float downX;
	private float downOffset;
	private final int touchSlop;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		leftFrame = new FrameLayout(context);
		rightFrame = new FrameLayout(context);
		contentFrame = new FrameLayout(context) {
			@Override
			protected void dispatchDraw(Canvas canvas) {
				super.dispatchDraw(canvas);
				float f = openFraction();
				if (fadeDegree > 0 && f > 0) {
					canvas.drawColor(Color.argb((int) (255 * fadeDegree * f), 0, 0, 0));
				}
			}
		};
		addView(leftFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(rightFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		leftFrame.setVisibility(INVISIBLE);
		rightFrame.setVisibility(INVISIBLE);
		setWillNotDraw(false);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Width in px of the content still seen when a panel is open. */
	public void setBehindOffset(int px) {
		this.behindOffset = px;
		requestLayout();
	}

	/** 0..1: how dark the content gets when a panel is fully open. */
	public void setFadeDegree(float degree) {
		this.fadeDegree = degree;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchMode = touchMode;
	}

	public void setShadowDrawable(int resId) {
		this.shadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int dimenResId) {
		this.shadowWidth = getResources().getDimensionPixelSize(dimenResId);
		invalidate();
	}

	public void setMenu(int layoutResId) {
		menu = LayoutInflater.from(getContext()).inflate(layoutResId, leftFrame, false);
		leftFrame.removeAllViews();
		leftFrame.addView(menu, panelParams());
	}

	public void setSecondaryMenu(int layoutResId) {
		secondaryMenu = LayoutInflater.from(getContext()).inflate(layoutResId, rightFrame, false);
		rightFrame.removeAllViews();
		rightFrame.addView(secondaryMenu, panelParams());
	}

	public void setOnOpenListener(OnOpenListener listener) {
		this.openListener = listener;
	}

	public void setSecondaryOnOpenListner(OnOpenListener listener) {
		this.secondaryOpenListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		this.closeListener = listener;
	}

	/** Puts the activity's window content in front of the menus. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		if (content != null) {
			decor.removeView(content);
			contentFrame.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Opens the panel of the mode when closed, closes it when open (animated or at once). */
	public void toggle(boolean animate) {
		if (open) {
			slideTo(false, offset < 0, animate);
		} else {
			slideTo(true, mode == RIGHT, animate);
		}
	}

	public boolean isMenuShowing() {
		return open;
	}

	private ViewGroup.LayoutParams panelParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	private float behindWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private float openFraction() {
		float w = behindWidth();
		return w <= 0 ? 0 : Math.min(1f, Math.abs(contentFrame.getTranslationX()) / w);
	}

	/** In mode RIGHT without a secondary menu the menu's panel stands on the right. */
	private boolean menuOnRight() {
		return mode == RIGHT && secondaryMenu == null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		int bw = Math.max(0, w - behindOffset);
		contentFrame.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		leftFrame.measure(MeasureSpec.makeMeasureSpec(bw, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		rightFrame.measure(MeasureSpec.makeMeasureSpec(bw, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		int bw = (int) behindWidth();
		contentFrame.layout(0, 0, w, h);
		if (menuOnRight()) {
			leftFrame.layout(w - bw, 0, w, h);
		} else {
			leftFrame.layout(0, 0, bw, h);
		}
		rightFrame.layout(w - bw, 0, w, h);
		if (open) {
			offset = offset > 0 ? bw : -bw;
		}
		applyOffset();
	}

	private void applyOffset() {
		contentFrame.setTranslationX(offset);
		boolean leftShown = offset > 0 || (offset < 0 && menuOnRight());
		boolean rightShown = offset < 0 && !menuOnRight();
		leftFrame.setVisibility(leftShown ? VISIBLE : INVISIBLE);
		rightFrame.setVisibility(rightShown ? VISIBLE : INVISIBLE);
		contentFrame.invalidate();
		invalidate();
	}

	/** Opens the right or left panel, or closes the open one. */
	private void slideTo(final boolean opening, final boolean rightSide, boolean animate) {
		final boolean wasOpen = open;
		final float target = opening ? (rightSide ? -behindWidth() : behindWidth()) : 0f;
		Runnable end = new Runnable() {
			@Override
			public void run() {
				offset = opening ? (rightSide ? -Math.max(1f, behindWidth()) : Math.max(1f, behindWidth())) : 0f;
				open = opening;
				applyOffset();
				if (opening && !wasOpen) {
					OnOpenListener l = rightSide && secondaryOpenListener != null ? secondaryOpenListener : openListener;
					if (l != null) {
						l.onOpen();
					}
				} else if (!opening && wasOpen && closeListener != null) {
					closeListener.onClose();
				}
			}
		};
		if (animate) {
			if (opening && offset == 0) {
				offset = rightSide ? -1 : 1; // shows the panel being opened
				applyOffset();
			}
			contentFrame.animate().translationX(target).setDuration(ANIMATION_MS).withEndAction(end).start();
		} else {
			end.run();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float x = contentFrame.getTranslationX();
		if (shadow != null && shadowWidth > 0 && x != 0) {
			int edge = (int) (x > 0 ? x : getWidth() + x);
			if (x > 0) {
				shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			} else {
				shadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
			}
			shadow.draw(canvas);
		}
	}

	// ------------------------------------------------------------------ touch

	private boolean canStartAt(float x) {
		if (open) {
			// a touch on the content still seen closes the panel
			return offset > 0 ? x >= offset : x <= getWidth() + offset;
		}
		if (touchMode == TOUCHMODE_NONE) {
			return false;
		}
		if (touchMode == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		boolean leftEdge = x <= margin && mode != RIGHT;
		boolean rightEdge = x >= getWidth() - margin && mode != LEFT;
		return leftEdge || rightEdge;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downOffset = offset;
			dragging = false;
			if (open && canStartAt(ev.getX())) {
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop && canStartAt(downX)) {
				dragging = true;
			}
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downOffset = offset;
			return canStartAt(downX);
		case MotionEvent.ACTION_MOVE:
			dragging = true;
			float w = behindWidth();
			float next = downOffset + ev.getX() - downX;
			float min = mode == LEFT ? 0 : -w;
			float max = mode == RIGHT ? 0 : w;
			offset = Math.max(min, Math.min(max, next));
			applyOffset();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging) {
				if (open) {
					slideTo(false, offset < 0, true); // a tap on the content closes the panel
				}
				return true;
			}
			dragging = false;
			slideTo(openFraction() > 0.5f, offset < 0, true);
			return true;
		default:
			return true;
		}
	}
}
