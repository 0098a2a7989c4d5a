/*
 * Grid for choosing a group avatar. Its count, items and images all come from the static
 * GroupAddActivity.groupHead array, in the same order. ButtonIcoUtil draws each entry into a
 * square ImageView built here.
 */
package com.privovel.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privovel.app.activity.contact.group.GroupAddActivity;
import com.privovel.app.util.ButtonIcoUtil;

/**
 * 群头像选择网格，每格一个 GroupAddActivity.groupHead 中的图标，顺序与之相同。
 */
public class GroupHeadAdapter extends BaseAdapter {

	private Context mContext;

	public GroupHeadAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return GroupAddActivity.groupHead.length;
	}

	@Override
	public String getItem(int position) {
		return GroupAddActivity.groupHead[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		// Only ImageViews are reused; any other recycled view is replaced with a new cell.
		if (convertView instanceof ImageView) {
			iv = (ImageView) convertView;
		} else {
			iv = new ImageView(mContext);
			// 56 dp in pixels; at density 3.0 that is 168 px.
			int size = (int) (56 * mContext.getResources().getDisplayMetrics().density);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		ButtonIcoUtil.displayImg(0, iv, GroupAddActivity.groupHead[position], mContext);
		return iv;
	}
}
