/*
 * Shows a list of strings, one per row, using the item_camera_setting layout. The constructor
 * keeps a reference to the caller's list and reads it on every call, so changes to that list
 * appear the next time the view redraws.
 */
package com.velribex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privovel.xb.R;

import java.util.List;

/**
 * 摄像头设置项列表适配器：每行显示一个设置项名称
 */
public class SettingListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> items;

	public SettingListAdapter(Activity activity, List<String> items) {
		this.inflater = LayoutInflater.from(activity);
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list gives an empty view instead of an exception.
		return items == null ? 0 : items.size();
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is; only its text is replaced.
			convertView = inflater.inflate(R.layout.item_camera_setting, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.camera_setting_text);
		text.setText(getItem(position));
		return convertView;
	}
}
