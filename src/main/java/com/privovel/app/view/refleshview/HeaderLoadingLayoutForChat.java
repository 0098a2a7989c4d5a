/*
 * A pull-to-refresh header for a chat list, inflated from message_header, that changes its child
 * views in response to state callbacks from LoadingLayout. A no-more-data flag is set by
 * onNoMoreData and cleared when the state returns to NONE. While the flag is set, every state
 * change hides the progress bar and the bottom view. Releasing to refresh plays a vertical grow
 * animation on the header container, and refreshing or resetting clears it.
 */
package com.privovel.app.view.refleshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.privovel.app.R;
import com.privovel.app.interfaces.ILoadingLayout;

public class HeaderLoadingLayoutForChat  extends LoadingLayout{
	private RelativeLayout mHeaderContainer;
	private LinearLayout mContainer;
	private ProgressBar mProgressBar;
	private View viewButtom;

	private ScaleAnimation mScaleAnim;
	
	private static final int ROTATE_ANIM_DURATION = 300;
	private boolean isNoMoreDate = false;
	
	public boolean isNoMoreDate() {
		return isNoMoreDate;
	}

	public void setNoMoreDate(boolean isNoMoreDate) {
		this.isNoMoreDate = isNoMoreDate;
	}

	public HeaderLoadingLayoutForChat(Context context) {
		super(context);
		init(context);
	}

	public HeaderLoadingLayoutForChat(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * init finds its children by id, so the lookups only succeed once this inflated view is part
	 * of the layout.
	 */
	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		View container = LayoutInflater.from(context).inflate(
				R.layout.message_header, null);
		return container;
	}

	/**
	 * Before the container is found, the height is estimated as 60 dp; e.g. density 2 gives 120
	 * pixels.
	 */
	@Override
	public int getContentSize() {
		if (null != mHeaderContainer) {
			return mHeaderContainer.getHeight();
		}

		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	/**
	 * 初始化标签内容
	 * 
	 * @param context
	 */
	private void init(Context context) {
		mHeaderContainer = (RelativeLayout) findViewById(R.id.msg_header_content);

		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		viewButtom = findViewById(R.id.viewButtom);

		// Keeps X at full scale and grows Y from 0 to 1 over 300 ms; the default pivot is the
		// top-left corner, so the header unfolds downward.
		mScaleAnim = new ScaleAnimation(1.0f, 1.0f, 0, 1.0f);
		mScaleAnim.setDuration(ROTATE_ANIM_DURATION);

	}

	@Override
	protected void onNoMoreData() {
		setNoMoreDate(true);
		mProgressBar.setVisibility(View.INVISIBLE);
		viewButtom.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onPullToRefresh() {
	}

	@Override
	protected void onRefreshing() {
		// 清除动画
		mHeaderContainer.clearAnimation();
	}

	@Override
	protected void onReleaseToRefresh() {
		mHeaderContainer.clearAnimation();
		mHeaderContainer.startAnimation(mScaleAnim);
	}

	@Override
	protected void onReset() {
		// 清除动画
		mHeaderContainer.clearAnimation();
	}

	@Override
	protected void onStateChanged(ILoadingLayout.State curState, ILoadingLayout.State oldState) {
		// The flag is cleared before it is checked, so returning to NONE shows the progress bar
		// and bottom view again on the same call.
		if (curState == ILoadingLayout.State.NONE) {
			setNoMoreDate(false);
		}
		if (isNoMoreDate()) {
			mProgressBar.setVisibility(View.INVISIBLE);
			viewButtom.setVisibility(View.INVISIBLE);
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
			viewButtom.setVisibility(View.VISIBLE);
		}
		// Visibility is set before the superclass handles the state change.
		super.onStateChanged(curState, oldState);

	}
}
