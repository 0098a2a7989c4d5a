package com.privovel.app.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.view.dialog.DialogView;

/**
 * Base for paged list screens: a subclass supplies the list, adapter, click listener, page number
 * and the next-page request through the hook methods, then calls doMore with each page's item
 * count. The first non-empty page sets up the footer, adapter and scroll listener; later pages
 * only refresh; a count of 0 removes the footer and stops loading. Loading is triggered either
 * automatically when the first page fits on screen or when scrolling stops on the last row.
 */
public class LoadMoreListActivity extends BasicFinalActivity {
	private View mFootView;
	boolean canLoad=false;
	/**
	 * The footer is inflated once and reused, and it is added before setAdapter, which older
	 * ListView releases require.
	 */
	private void addFoot() {
		if (mFootView == null) {
			mFootView = LayoutInflater.from(this).inflate(R.layout.xlistview_footer, null);
			setFootLoad();
		}
		getListView().addFooterView(mFootView);
	}
	
	/**
	 * The hooks must be overridden before this runs, since the defaults return null and
	 * getListView() is dereferenced. canLoad blocks further loads until the next non-empty page
	 * arrives.
	 */
	protected void doMore(int count) {
		if (count == 0) {
			// onScroll calls this inside the list's layout, and a footer removed there is still
			// counted by the next draw, so it goes once the layout is done.
			getListView().post(new Runnable() {
				@Override
				public void run() {
					if (getListView().getFooterViewsCount() != 0)
						getListView().removeFooterView(mFootView);
				}
			});
			canLoad=false;
			return;
		} else {
			canLoad=true;
			if (getAdapter() == null) {
				DialogView.loadingHide();
				addFoot();
				getListView().setAdapter(newAdapter());
				getListView().setOnItemClickListener(getItemClick());
				getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

					boolean isLastRow = false;

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						// Page 2 pending with every row visible (say totalItemCount 6 and
						// visibleItemCount 6) means the list cannot scroll to its end, so the next
						// page is loaded straight away; canLoad is cleared so repeated onScroll
						// calls don't request it again.
						if (canLoad && getCurrentPageNum() == 2 && totalItemCount == visibleItemCount) {
							if (isAutoLoadMore()) {
								canLoad = false;
								setFootLoad();
								loadMyAttShopList();
								isLastRow = false;
							} else {
								doMore(0);
							}
						} else if (canLoad && ((firstVisibleItem + visibleItemCount) == totalItemCount) &&
								totalItemCount>0) {
							// Only notes that the end is reached; the load waits for scrolling to
							// stop in onScrollStateChanged.
							isLastRow = true;
						}
					}

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
							setFootLoad();
							loadMyAttShopList();
							isLastRow = false;
						}
					}
				});
			} else {
				// Later pages swap the footer spinner back to the hint and refresh the existing
				// adapter.
				setFootNormal();
				getAdapter().notifyDataSetChanged();
			}
		}
	}

	/**
	 * Subclass hooks; the null and 0 defaults let no loading happen.
	 */
	protected ListView getListView() {
		return null;
	}

	protected BaseAdapter newAdapter() {
		return null;
	}

	protected BaseAdapter getAdapter() {
		return null;
	}

	protected AdapterView.OnItemClickListener getItemClick() {
		return null;
	}

	protected int getCurrentPageNum() {
		return 0;
	}

	protected void loadMyAttShopList() {
	}

	/**
	 * Shows the footer spinner and hides the hint text; mFootView must already be inflated by
	 * addFoot.
	 */
	private void setFootLoad() {
		((LinearLayout) mFootView.findViewById(R.id.xlistview_footer_progressbar)).setVisibility(View.VISIBLE);
		((TextView) mFootView.findViewById(R.id.xlistview_footer_hint_textview)).setVisibility(View.GONE);
	}

	private void setFootNormal() {
		((LinearLayout) mFootView.findViewById(R.id.xlistview_footer_progressbar)).setVisibility(View.GONE);
		((TextView) mFootView.findViewById(R.id.xlistview_footer_hint_textview)).setVisibility(View.VISIBLE);
	}

	/**
	 * Returning false makes a first page that fits on screen end paging through doMore(0) instead
	 * of loading more.
	 */
	protected boolean isAutoLoadMore() {
		return true;
	}
}
