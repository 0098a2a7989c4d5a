/*
 * Supplies a plain ListView as the content of the pull-to-refresh base. It allows a pull from the
 * top only when the list is empty or its first row is fully scrolled into view. setNoMoreDate
 * switches the header between its no-more-data state and its idle state.
 */
package com.privovel.app.view.refleshview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.privovel.app.interfaces.ILoadingLayout.State;

/**
 * 可下拉刷新的 ListView（聊天记录向上翻页）。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setCacheColorHint(Color.TRANSPARENT);
		return listView;
	}

	/**
	 * 没有更多数据时头部显示“没有更多”的样子，有数据时恢复。
	 */
	public void setNoMoreDate(boolean noMoreDate) {
		mHeaderLayout.setState(noMoreDate ? State.NO_MORE_DATA : State.NONE);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		// With no adapter or no rows there is nothing to scroll, so the pull is always allowed.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (listView.getFirstVisiblePosition() == 0) {
			View first = listView.getChildAt(0);
			// A null first child means no row is laid out yet. Otherwise the first row's top must
			// not sit above the top padding: a top of 0 with padding 0 allows the pull, and a top
			// of -5 does not.
			return first == null || first.getTop() >= listView.getPaddingTop();
		}
		return false;
	}
}
