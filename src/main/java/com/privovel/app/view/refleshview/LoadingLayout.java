/*
 * Tracks the header's current and previous State and turns each real change into one subclass
 * hook. The constructor installs the view from createLoadingView as its only child, at full width.
 * setState then drives onStateChanged, which subclasses may override, and the abstract hooks
 * update that view.
 */
package com.privovel.app.view.refleshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.privovel.app.interfaces.ILoadingLayout;

/**
 * 下拉刷新的头部布局基类：内容由子类的 createLoadingView 提供，
 * 状态改变时按新状态调用对应的 onReset / onPullToRefresh / onReleaseToRefresh / onRefreshing / onNoMoreData。
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private View mContainer;
	private State mCurState = State.NONE;
	private State mPreState = State.NONE;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Called from this constructor, before the subclass's own field initializers and
		// constructor body have run, so createLoadingView cannot rely on subclass fields.
		mContainer = createLoadingView(context, attrs);
		if (mContainer == null) {
			throw new NullPointerException("Loading view can not be null.");
		}
		addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setState(State state) {
		// Setting the current state again does nothing, so each hook fires once per change and
		// getPreState reports the state before the last real change.
		if (mCurState != state) {
			mPreState = mCurState;
			mCurState = state;
			onStateChanged(state, mPreState);
		}
	}

	@Override
	public State getState() {
		return mCurState;
	}

	public State getPreState() {
		return mPreState;
	}

	protected void onStateChanged(State curState, State oldState) {
		switch (curState) {
		case NONE:
		case RESET:
			onReset();
			break;
		case PULL_TO_REFRESH:
			onPullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			onReleaseToRefresh();
			break;
		case REFRESHING:
			onRefreshing();
			break;
		case NO_MORE_DATA:
			onNoMoreData();
			break;
		}
	}

	protected abstract View createLoadingView(Context context, AttributeSet attrs);

	protected abstract void onReset();

	protected abstract void onPullToRefresh();

	protected abstract void onReleaseToRefresh();

	protected abstract void onRefreshing();

	protected abstract void onNoMoreData();
}
