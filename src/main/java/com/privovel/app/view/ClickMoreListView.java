/*
 * A ListView with a footer, inflated from a layout, that switches between a tap hint and a
 * progress view for loading more rows. Both constructors inflate the footer without attaching it.
 * ShowClick attaches it and shows the hint, ShowLoading swaps to the progress view, and
 * HideFootView detaches it.
 */
package com.privovel.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privovel.app.R;

public class ClickMoreListView extends ListView {
	private LinearLayout mLoadMoreView;
	private TextView mLoadMoreTextView;
	public View mFootView;

	public ClickMoreListView(Context context) {
		super(context);
		initDragListView(context);
	}

	public ClickMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDragListView(context);
	}

	/**
	 * Any exception thrown while removing the footer is swallowed, so this call never fails
	 * outward.
	 */
	public void HideFootView() {
		try {
			removeFooterView(mFootView);
		} catch (Exception e) {
		}
	}

	public void initDragListView(Context context) {
		initLoadMoreView(context);
	}

	private void initLoadMoreView(Context context) {
		mFootView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mLoadMoreView = (LinearLayout) mFootView.findViewById(R.id.xlistview_footer_progressbar);
		mLoadMoreTextView = (TextView) mFootView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	/**
	 * ShowLoading only changes visibility and never attaches the footer, so this method must run
	 * first for the progress view to appear.
	 */
	public void ShowClick() {
		addFooterView(mFootView);
		mLoadMoreTextView.setVisibility(View.VISIBLE);
		mLoadMoreView.setVisibility(View.GONE);
	}

	public void ShowLoading() {
		mLoadMoreTextView.setVisibility(View.GONE);
		mLoadMoreView.setVisibility(View.VISIBLE);
	}
}
