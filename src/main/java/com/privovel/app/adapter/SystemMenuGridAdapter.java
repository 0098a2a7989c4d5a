/*
 * Shows SystemMenu entries in a four-column grid and pads the count up to a full last row, so
 * trailing cells are drawn blank. Cell height and icon size come from the device width, read once
 * in the constructor.
 */
package com.privovel.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.model.SystemMenu;
import com.privovel.app.util.ButtonIcoUtil;
import com.privovel.app.util.DensityUtil;

import java.util.List;

public class SystemMenuGridAdapter extends BaseAdapter {

	private List<SystemMenu> mData;
	private LayoutInflater mInflater;
	private Activity activity;
	private int width;

	public SystemMenuGridAdapter(Activity activity, List<SystemMenu> mData) {
		super();
		this.activity = activity;
		this.mData = mData;
		this.mInflater = LayoutInflater.from(activity);
		// Takes the first element of DensityUtil.getDeviceInfo as the screen width used for all
		// cell sizing.
		this.width = DensityUtil.getDeviceInfo(activity)[0];
	}

	@Override
	public int getCount() {
		// Rounds the count up to a multiple of four; e.g. 6 entries give (6 / 4 + 1) * 4 = 8
		// cells, 8 entries stay 8, and an empty list gives 0.
		if (mData.size() % 4 == 0) {
			return mData.size();
		} else {
			return (mData.size() / 4 + 1) * 4;
		}
	}

	@Override
	public Object getItem(int position) {
		// Padding positions have no entry, so calling this for them throws
		// IndexOutOfBoundsException.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_normal_gridview, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.layItem = (LinearLayout) convertView.findViewById(R.id.layItem);
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);

			// Each cell fills its column and is 1.2 times a quarter of the screen width tall; the
			// icon is a tenth of the width, so 1080 px gives a 324 px cell and a 108 px icon.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 1.2 / 4));
			holder.layItem.setLayoutParams(params);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width / 10, width / 10);
			holder.imgIcon.setLayoutParams(params2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Padding cells clear the text and hide the icon; real entries make the icon visible again
		// because the view may be recycled from a padding cell.
		if (position > mData.size() - 1) {
			holder.tvName.setText("");
			holder.imgIcon.setVisibility(View.INVISIBLE);
		} else {
			holder.imgIcon.setVisibility(View.VISIBLE);
			SystemMenu item = mData.get(position);
			holder.tvName.setText(item.getTitle());
			ButtonIcoUtil.displayImg(0, holder.imgIcon, item.getImg(), activity);
		}
		return convertView;
	}

	public class ViewHolder {
		LinearLayout layItem;
		ImageView imgIcon;
		TextView tvName;
	}
}
