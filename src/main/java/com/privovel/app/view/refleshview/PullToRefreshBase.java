/*
 * Moves the content by scrolling this whole layout: a negative scrollY reveals the header that
 * negative top padding hides. onInterceptTouchEvent decides when a drag belongs to the pull, and
 * onTouchEvent feeds finger movement to pullHeaderLayout, which sets mPullDownState and the header
 * state. On release, the view either starts refreshing or animates back. The caller must call
 * onPullDownRefreshComplete to leave REFRESHING; until then the header stays open.
 */
package com.privovel.app.view.refleshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.privovel.app.interfaces.ILoadingLayout.State;

/**
 * 下拉刷新控件：头部布局藏在内容上方，内容已在最顶部时向下拖动露出头部，
 * 拖过头部内容高度松手开始刷新并通知 OnRefreshListener，刷新完成后调用 onPullDownRefreshComplete 收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		/** 下拉松手，开始刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离与头部露出距离之比 */
	private static final float OFFSET_RADIO = 2.5f;
	private static final int SCROLL_DURATION = 150;

	protected LoadingLayout mHeaderLayout;
	T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private State mPullDownState = State.NONE;
	private int mHeaderHeight;
	private int mTouchSlop;
	private float mLastMotionY = -1;
	private boolean mIsHandledTouchEvent = false;
	private ValueAnimator mScrollAnimator;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The header is added first so it sits above the content. createRefreshableView runs
		// during this superclass constructor, before the subclass's own fields are set.
		mHeaderLayout = createHeaderLoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 创建可刷新的内容控件 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否已滚到最顶部，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	protected LoadingLayout createHeaderLoadingLayout(Context context) {
		return new HeaderLoadingLayoutForChat(context);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public LoadingLayout getHeaderLoadingLayout() {
		return mHeaderLayout;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public boolean isPullRefreshing() {
		return mPullDownState == State.REFRESHING;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refreshHeaderHeight();
	}

	/**
	 * 用负的上边距把头部藏到控件上方。
	 */
	private void refreshHeaderHeight() {
		int headerHeight = mHeaderLayout.getMeasuredHeight();
		// Only a changed height is applied, and the padding change is posted so it runs after the
		// current layout pass; an 80 px header gives a top padding of -80.
		if (headerHeight != mHeaderHeight) {
			mHeaderHeight = headerHeight;
			post(new Runnable() {
				@Override
				public void run() {
					setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), getPaddingBottom());
					requestLayout();
				}
			});
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// An up or cancel reaching this method means the drag was never taken over, so the flag is
		// cleared and the child keeps the event.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsHandledTouchEvent = false;
			return false;
		}
		// Once a drag is taken, every later move is intercepted without checking again.
		if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - mLastMotionY;
			// A move must pass the touch slop, unless a refresh is running, and the content must
			// be at its top before the pull can take it.
			if (Math.abs(deltaY) > mTouchSlop || isPullRefreshing()) {
				mLastMotionY = event.getY();
				if (isReadyForPullDown()) {
					// 已经露出头部时上推也由本控件处理，把头部推回去
					mIsHandledTouchEvent = Math.abs(getScrollY()) > 0 || deltaY > 0.5f;
				}
			}
			break;
		}
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsHandledTouchEvent = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mLastMotionY;
			mLastMotionY = ev.getY();
			if (isReadyForPullDown()) {
				pullHeaderLayout(deltaY / OFFSET_RADIO);
				return true;
			}
			// When the content is no longer at its top, the gesture is released and left
			// unclaimed.
			mIsHandledTouchEvent = false;
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsHandledTouchEvent) {
				mIsHandledTouchEvent = false;
				// Released past the threshold, a refresh starts. Otherwise the header animates
				// back to rest, or to its open height while a refresh runs.
				if (mPullDownState == State.RELEASE_TO_REFRESH) {
					startRefreshing();
					return true;
				}
				resetHeaderLayout();
				return true;
			}
			return false;
		}
		return false;
	}

	private void pullHeaderLayout(float delta) {
		int oldScrollY = getScrollY();
		// Pushing up past rest clamps to 0 instead of scrolling below it. At scrollY -10, a delta
		// of -15 would land at 5, so the scroll stops at 0.
		if (delta < 0 && oldScrollY - delta >= 0) {
			scrollTo(0, 0);
			return;
		}
		scrollBy(0, -(int) delta);
		// During a refresh the header only moves, and its REFRESHING state is left alone.
		if (isPullRefreshing())
			return;
		int scrollY = Math.abs(getScrollY());
		// Pulled past the header's content size, a release will refresh: with content size 60, a
		// scrollY of -70 gives RELEASE_TO_REFRESH.
		if (scrollY > mHeaderLayout.getContentSize()) {
			mPullDownState = State.RELEASE_TO_REFRESH;
		} else {
			mPullDownState = State.PULL_TO_REFRESH;
		}
		mHeaderLayout.setState(mPullDownState);
	}

	/**
	 * 松手：刷新中停在头部高度，否则收回。
	 */
	private void resetHeaderLayout() {
		if (isPullRefreshing()) {
			smoothScrollTo(-mHeaderHeight);
		} else {
			smoothScrollTo(0);
		}
	}

	private void startRefreshing() {
		// Ignored while already refreshing, so one release starts at most one refresh.
		if (isPullRefreshing())
			return;
		mPullDownState = State.REFRESHING;
		mHeaderLayout.setState(State.REFRESHING);
		smoothScrollTo(-mHeaderHeight);
		if (mRefreshListener != null) {
			// The listener runs after SCROLL_DURATION, once the header has animated to its open
			// height.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}, SCROLL_DURATION);
		}
	}

	/**
	 * 下拉刷新完成，收起头部。
	 */
	public void onPullDownRefreshComplete() {
		// Only a refreshing header is switched to RESET; the scroll back to 0 happens either way.
		if (isPullRefreshing()) {
			mPullDownState = State.RESET;
			mHeaderLayout.setState(State.RESET);
		}
		smoothScrollTo(0);
	}

	private void smoothScrollTo(int targetY) {
		// A running animation is cancelled first so two animators never compete over scrollY; when
		// the start equals the target, no animation starts.
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
		int startY = getScrollY();
		if (startY == targetY)
			return;
		mScrollAnimator = ValueAnimator.ofInt(startY, targetY);
		mScrollAnimator.setDuration(SCROLL_DURATION);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}
}
