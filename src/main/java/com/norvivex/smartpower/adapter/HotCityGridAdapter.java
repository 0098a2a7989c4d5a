/*
 * Shows hot city names as text cells and reuses the holder of each recycled cell to avoid repeated
 * view lookups.
 */
package com.norvivex.smartpower.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privovel.xb.R;

import java.util.ArrayList;
import java.util.List;

public final class HotCityGridAdapter extends BaseAdapter {
	private List<String> list = new ArrayList<String>();
	private Context context;

	public HotCityGridAdapter(Context mContext, List<String> list) {
		// Keeps the caller's list by reference and replaces the empty initial list.
		this.list = list;
		this.context = mContext;
	}

	@Override
	public final int getCount() {
		return list.size();
	}

	@Override
	public final Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Row ids are just positions, so they do not stay stable when the list changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated and gets its holder attached as a tag; a recycled cell reuses the
		// holder stored in its tag.
		if (null == convertView) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.city_hot_item_layout, null);
			convertView.setTag(holder);
			
			holder.textView = (TextView) convertView.findViewById(R.id.city_hot_text);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.textView.setText(list.get(position));

		return convertView;
	}

	private final class ViewHolder {
		TextView textView;
	}
}
