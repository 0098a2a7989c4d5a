/*
 * Ringtone list where exactly the row at nowPosition shows a checked radio button. Changing the
 * selection means calling setNowPosition and then notifyDataSetChanged, since the check is
 * recomputed per bind. A null list shows no rows.
 */
package com.privovel.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privovel.app.R;

import java.util.List;

/**
 * 铃声选择列表：每行一个铃声名称，当前选中的一行打勾。
 */
public class RingAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * A value outside the list, such as -1, leaves every row unchecked.
	 */
	private int nowPosition;
	private List<String> mList;

	public RingAdapter(Activity activity, int nowPosition, List<String> list) {
		this.mActivity = activity;
		this.nowPosition = nowPosition;
		this.mList = list;
	}

	public int getNowPosition() {
		return nowPosition;
	}

	public void setNowPosition(int nowPosition) {
		// Does not redraw; the caller must notify the adapter.
		this.nowPosition = nowPosition;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_ring_select, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.ring_name);
			holder.rbCheck = (RadioButton) convertView.findViewById(R.id.ring_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(mList.get(position));
		// Recomputed each bind, so recycled rows do not keep a stale check.
		holder.rbCheck.setChecked(position == nowPosition);
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		RadioButton rbCheck;
	}
}
