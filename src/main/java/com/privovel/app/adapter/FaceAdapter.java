/*
 * One page of the emoji grid: 21 cells, made of 20 emoji from FaceHelp's face map at this page's
 * offset plus a delete key in the last cell. A click passes the cell position, not the emoji id,
 * to the host activity cast to IFaceListener. The listener must therefore know the page to map a
 * position to an emoji.
 */
package com.privovel.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privovel.app.R;
import com.privovel.app.help.FaceHelp;
import com.privovel.app.interfaces.IFaceListener;

/**
 * 表情面板的一页：20 个表情加最后一格删除键，点击经 IFaceListener.keyClickedIndex 报给界面。
 * 界面（Activity）必须实现 IFaceListener。
 */
public class FaceAdapter extends BaseAdapter {

	/** 每页表情数，第 20 格为删除键 */
	private static final int PAGE_SIZE = 20;

	private Activity mActivity;
	private int currentPage;

	public FaceAdapter(Activity activity, int currentPage) {
		this.mActivity = activity;
		this.currentPage = currentPage;
	}

	@Override
	public int getCount() {
		return PAGE_SIZE + 1;
	}

	@Override
	public Integer getItem(int position) {
		// Cell 20, the extra cell, is the delete key.
		if (position == PAGE_SIZE)
			return android.R.drawable.ic_delete;
		// Page 2, cell 3 gives index 43 into the map's values, taken in the map's iteration order.
		int n = currentPage * PAGE_SIZE + position;
		Object[] ids = FaceHelp.getInstance().getFaceMapStatic(mActivity).values().toArray();
		// 最后一页后面几格没有表情
		return n < ids.length ? (Integer) ids[n] : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView iv;
		if (convertView instanceof ImageView) {
			iv = (ImageView) convertView;
		} else {
			iv = new ImageView(mActivity);
			// Cell side in pixels is 1.5 times the integer resource, scaled by density; e.g. 24 at
			// density 2.0 gives 72 px.
			int size = (int) (mActivity.getResources().getInteger(R.integer.chat_face_share_draw_size)
					* 1.5f * mActivity.getResources().getDisplayMetrics().density);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		int resId = getItem(position);
		// Empty cells on the last page get 0 and are cleared, so a recycled cell does not keep an
		// old emoji.
		if (resId != 0) {
			iv.setImageResource(resId);
		} else {
			iv.setImageDrawable(null);
		}
		// The listener is replaced on each bind, so a recycled cell reports its current position.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((IFaceListener) mActivity).keyClickedIndex(position);
			}
		});
		return iv;
	}
}
