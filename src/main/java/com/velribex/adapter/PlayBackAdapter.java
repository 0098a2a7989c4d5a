/*
 * Supplies an expandable list of recordings grouped by day, from a list of group keys and a map
 * from each key to that day's files. Both are replaced through setters that turn null into an
 * empty collection. Group rows show the day, reformatted by formatDay, and the file count. Child
 * rows show the start date and filename from getChild. Every child lookup goes through getGroup,
 * so a key missing from the map reads as a day with no files.
 */
package com.velribex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.privovel.xb.R;
import com.velribex.bean.PlayBackBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * TF卡录像列表适配器：按日期分组，每组列出当天的录像文件。HSL摄像头的文件按到达顺序
 * 从旧到新排列，显示时倒序（第0行是列表最后一个文件），与PlayBackActivity按
 * childCount - position - 1 取文件一致。
 */
public class PlayBackAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private boolean isHSLCamera;
	private List<String> groupList = new ArrayList<String>();
	private LinkedHashMap<String, List<PlayBackBean>> childMap = new LinkedHashMap<String, List<PlayBackBean>>();

	public PlayBackAdapter(Activity activity, boolean isHSLCamera) {
		this.inflater = LayoutInflater.from(activity);
		this.isHSLCamera = isHSLCamera;
	}

	public void setGroupList(ArrayList<String> groupList) {
		this.groupList = groupList == null ? new ArrayList<String>() : groupList;
	}

	public void setChildMap(LinkedHashMap<String, List<PlayBackBean>> childMap) {
		this.childMap = childMap == null ? new LinkedHashMap<String, List<PlayBackBean>>() : childMap;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	/**
	 * 某一天的全部录像文件（原始顺序）
	 */
	@Override
	public List<PlayBackBean> getGroup(int groupPosition) {
		List<PlayBackBean> list = childMap.get(groupList.get(groupPosition));
		// A missing key gives a fresh empty list, so counts are 0 and never fail on null.
		return list == null ? new ArrayList<PlayBackBean>() : list;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getGroup(groupPosition).size();
	}

	@Override
	public PlayBackBean getChild(int groupPosition, int childPosition) {
		List<PlayBackBean> list = getGroup(groupPosition);
		// Example of the reversal: with 5 files, child 0 reads index 4 and child 4 reads index 0.
		int index = isHSLCamera ? list.size() - childPosition - 1 : childPosition;
		return list.get(index);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups and follow position, which is why hasStableIds returns
		// false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_camera_playback_group, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.playback_group_name);
		TextView count = (TextView) convertView.findViewById(R.id.playback_group_count);
		name.setText(formatDay(groupList.get(groupPosition)));
		count.setText(getChildrenCount(groupPosition) + "个录像");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_camera_playback_child, parent, false);
		}
		PlayBackBean bean = getChild(groupPosition, childPosition);
		TextView time = (TextView) convertView.findViewById(R.id.playback_child_time);
		TextView name = (TextView) convertView.findViewById(R.id.playback_child_name);
		time.setText(bean.getStartDate());
		name.setText(bean.getFilename());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 非HSL摄像头的分组名为 yyyyMMdd，显示为 yyyy-MM-dd
	 */
	private String formatDay(String group) {
		// An 8-character key is split 4-2-2 with dashes. Other lengths, null and all HSL keys are
		// shown unchanged.
		if (!isHSLCamera && group != null && group.length() == 8) {
			return group.substring(0, 4) + "-" + group.substring(4, 6) + "-" + group.substring(6, 8);
		}
		return group;
	}
}
