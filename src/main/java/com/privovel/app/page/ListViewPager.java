/*
 * Drives page-by-page loading for a ListView through one footer row that shows either a progress
 * bar or a text hint. Loads start from reSet, a footer tap or the scroll listener, all of which go
 * through loadNext. The loading, hasMore, nextPage and generation fields are shared by the
 * listeners and the per-request callback. They allow at most one request at a time, and once a
 * reset has happened, only callbacks created after it can advance the page. Callers must install a
 * PagerService before any load can start, and each service call must report back through
 * onFinished or loading stays true.
 */
package com.privovel.app.page;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.privovel.app.R;

/**
 * 列表分页加载：设置 PagerService 后从第 1 页开始加载，列表滚到底部时（isAutoAllowLoad 为 true）
 * 或点击底部提示时加载下一页。PagerService 取完一页后调用 OnServiceFinished.onFinished，
 * 参数表示是否还有下一页。
 */
public class ListViewPager {

	/** 一页数据取完的回调 */
	public interface OnServiceFinished {
		void onFinished(boolean hasMore);
	}

	/** 取数据的服务 */
	public interface PagerService {
		/** 取第 pageIndex 页（从 1 开始），完成后必须调用 finished.onFinished */
		void getNext(int pageIndex, OnServiceFinished finished);

		/** 滚到底部时是否自动加载下一页，false 时需点击底部提示 */
		boolean isAutoAllowLoad();
	}

	public static final int FIRST_PAGE = 1;

	private final ListView listView;
	private PagerService pagerService;
	/**
	 * Page number the next loadNext will request; it is only advanced inside a matching callback.
	 */
	private int nextPage = FIRST_PAGE;
	private boolean hasMore = true;
	private boolean loading = false;
	/** reSet 后递增，旧请求晚到的回调不再生效 */
	private int generation = 0;

	private final View footView;
	private final View footProgress;
	private final TextView footHint;

	public ListViewPager(Activity activity, ListView listView) {
		this.listView = listView;
		footView = LayoutInflater.from(activity).inflate(R.layout.xlistview_footer, null);
		footProgress = footView.findViewById(R.id.xlistview_footer_progressbar);
		footHint = (TextView) footView.findViewById(R.id.xlistview_footer_hint_textview);
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same gate as the scroll path, except that a tap loads even when isAutoAllowLoad
				// is false.
				if (!loading && hasMore && pagerService != null) {
					loadNext();
				}
			}
		});
		// The footer is added as non-selectable but still counts in totalItemCount, so reaching
		// the last item means the footer is on screen.
		listView.addFooterView(footView, null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// Called on every scroll frame; the loading flag, set first thing in loadNext, stops
			// repeated calls from requesting the same page twice.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 底部提示行已经露出，说明滚到了最后
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& !loading && hasMore && pagerService != null && pagerService.isAutoAllowLoad()) {
					loadNext();
				}
			}
		});
		updateFoot();
	}

	public void setPagerService(PagerService pagerService) {
		this.pagerService = pagerService;
		reSet();
	}

	/**
	 * Lets the caller change the has-more flag outside a callback; it affects the footer text and
	 * whether further loads are allowed.
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		updateFoot();
	}

	/**
	 * 从第 1 页重新加载，调用者先清空自己的数据。
	 */
	public void reSet() {
		// Bumping generation makes callbacks from earlier requests return early. Clearing loading
		// here lets the new first-page load start even while an old request is still pending.
		generation++;
		nextPage = FIRST_PAGE;
		hasMore = true;
		loading = false;
		if (pagerService != null) {
			loadNext();
		} else {
			updateFoot();
		}
	}

	private void loadNext() {
		loading = true;
		updateFoot();
		// page and gen are captured per request, so finishing a request for page 3 sets nextPage
		// to 4 whatever happens meanwhile.
		final int page = nextPage;
		final int gen = generation;
		pagerService.getNext(page, new OnServiceFinished() {
			// Ignores any second onFinished call for the same request.
			private boolean done = false;

			@Override
			public void onFinished(boolean more) {
				if (done || gen != generation)
					return;
				done = true;
				loading = false;
				nextPage = page + 1;
				hasMore = more;
				updateFoot();
			}
		});
	}

	/**
	 * Shows the progress bar while loading, otherwise a hint that depends on hasMore.
	 */
	private void updateFoot() {
		if (loading) {
			footProgress.setVisibility(View.VISIBLE);
			footHint.setVisibility(View.GONE);
		} else {
			footProgress.setVisibility(View.GONE);
			footHint.setVisibility(View.VISIBLE);
			footHint.setText(hasMore ? "点击加载更多" : "没有更多了");
		}
	}
}
