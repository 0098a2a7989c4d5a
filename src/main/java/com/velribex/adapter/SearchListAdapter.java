/*
 * Collects LAN search results in two lists that share one lock, the adapter itself. AddCamera
 * checks both lists for the id and then appends to the pending list. notifyDataSetChanged moves
 * the pending entries into the shown list, and ClearAll empties both lists. getCount,
 * getItemContent and getView read only the shown list and take no lock.
 */
package com.velribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privovel.xb.R;
import com.velribex.util.ContentCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 局域网搜索结果列表适配器。每个结果是一个Map，键为 camera_mac、camera_name、cameraid
 * (ContentCommon)。搜索回调在SDK线程上调用AddCamera，结果先放在待显示列表里，
 * 到主线程调用notifyDataSetChanged时才进入列表，所以列表只在主线程上变化。
 */
public class SearchListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Rows the view sees. Only notifyDataSetChanged adds to this list and only ClearAll empties
	 * it.
	 */
	private final List<Map<String, Object>> listAdapter = new ArrayList<Map<String, Object>>();
	/**
	 * Results added since the last notifyDataSetChanged. They are kept apart so that the shown
	 * list changes only when the view is told.
	 */
	private final List<Map<String, Object>> pendingList = new ArrayList<Map<String, Object>>();

	public SearchListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 加入一个搜索到的摄像头。返回true表示该ID已在结果中（不重复加入）
	 */
	public synchronized boolean AddCamera(String mac, String name, String did) {
		// A camera without an id cannot be checked for duplicates, so it is dropped. The method
		// returns false, the same answer as for a new camera.
		if (did == null) {
			return false;
		}
		// Both lists are checked, so a camera reported twice before the next refresh is still
		// added only once.
		if (contains(listAdapter, did) || contains(pendingList, did)) {
			return true;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(ContentCommon.STR_CAMERA_MAC, mac);
		map.put(ContentCommon.STR_CAMERA_NAME, name);
		map.put(ContentCommon.STR_CAMERA_ID, did);
		pendingList.add(map);
		return false;
	}

	private static boolean contains(List<Map<String, Object>> list, String did) {
		for (Map<String, Object> map : list) {
			// Ids are compared ignoring case, so "ABC-1" and "abc-1" count as the same camera.
			// When an entry has no stored id, equalsIgnoreCase returns false and the entry never
			// matches.
			if (did.equalsIgnoreCase((String) map.get(ContentCommon.STR_CAMERA_ID))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 清空搜索结果
	 */
	public synchronized void ClearAll() {
		pendingList.clear();
		listAdapter.clear();
		// Calls the base method directly, so nothing is moved from the pending list; both lists
		// are already empty at this point.
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		synchronized (this) {
			// The move runs under the lock. Otherwise an AddCamera on another thread could add an
			// entry between addAll and clear, and that entry would be lost.
			listAdapter.addAll(pendingList);
			pendingList.clear();
		}
		// The base notification runs after the lock is released, so the view's redraw does not
		// block search callbacks.
		super.notifyDataSetChanged();
	}

	/**
	 * 取第position个结果，越界时返回null
	 */
	public Map<String, Object> getItemContent(int position) {
		if (position < 0 || position >= listAdapter.size()) {
			return null;
		}
		return listAdapter.get(position);
	}

	@Override
	public int getCount() {
		return listAdapter.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemContent(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_camera_search, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.search_camera_name);
			holder.did = (TextView) convertView.findViewById(R.id.search_camera_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads the shown list directly instead of going through getItemContent, so position must
		// be below getCount.
		Map<String, Object> map = listAdapter.get(position);
		holder.name.setText((String) map.get(ContentCommon.STR_CAMERA_NAME));
		holder.did.setText((String) map.get(ContentCommon.STR_CAMERA_ID));
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		TextView did;
	}
}
