/*
 * Supplies a list view with the recordings from a list of PlayBackBean, one row each showing the
 * start time and the file name. The owner passes the list to setArraylist, and the view then calls
 * getCount, getItem and getView. Only getItem maps a row to a list index, so the reversed order
 * for HSL cameras applies to every row that getView draws.
 */
package com.velribex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privovel.xb.R;
import com.velribex.bean.PlayBackBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 回放界面侧栏的录像文件列表。HSL摄像头倒序显示（第0行是列表最后一个文件），
 * 与PlayBackActivity按 childCount - position - 1 取文件一致。
 */
public class PlayBackListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private boolean isHSLCamera;
	private List<PlayBackBean> arraylist = new ArrayList<PlayBackBean>();

	public PlayBackListAdapter(Activity activity, boolean isHSLCamera) {
		this.inflater = LayoutInflater.from(activity);
		this.isHSLCamera = isHSLCamera;
	}

	public void setArraylist(List<PlayBackBean> arraylist) {
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.arraylist = arraylist == null ? new ArrayList<PlayBackBean>() : arraylist;
	}

	@Override
	public int getCount() {
		return arraylist.size();
	}

	@Override
	public PlayBackBean getItem(int position) {
		// Example with 5 files on an HSL camera: row 0 reads index 4 and row 4 reads index 0. For
		// other cameras the row and the index are the same.
		int index = isHSLCamera ? arraylist.size() - position - 1 : position;
		return arraylist.get(index);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row number, not the list index, so it does not follow the HSL reversal.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_camera_playback_child, parent, false);
		}
		PlayBackBean bean = getItem(position);
		TextView time = (TextView) convertView.findViewById(R.id.playback_child_time);
		TextView name = (TextView) convertView.findViewById(R.id.playback_child_name);
		time.setText(bean.getStartDate());
		name.setText(bean.getFilename());
		return convertView;
	}
}
