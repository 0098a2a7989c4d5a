/*
 * Supplies alarm log rows to a list from an in-memory list that callers fill with addAlarmLog and
 * empty with clearAllAlarmLog. getView reuses row views and finds their text fields through a
 * holder stored in the view's tag.
 */
package com.velribex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privovel.xb.R;
import com.velribex.bean.AlarmLogBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警日志列表适配器：每行显示摄像头名称、报警内容和时间
 */
public class AlarmLogAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AlarmLogBean> alarmLogs = new ArrayList<AlarmLogBean>();

	public AlarmLogAdapter(Activity activity) {
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * Adding or clearing does not notify the list. The caller calls notifyDataSetChanged for the
	 * change to appear.
	 */
	public void addAlarmLog(AlarmLogBean alarmLog) {
		alarmLogs.add(alarmLog);
	}

	public void clearAllAlarmLog() {
		alarmLogs.clear();
	}

	@Override
	public int getCount() {
		return alarmLogs.size();
	}

	@Override
	public AlarmLogBean getItem(int position) {
		return alarmLogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they stay valid only until the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_camera_alarm_log, parent, false);
			holder = new ViewHolder();
			holder.camName = (TextView) convertView.findViewById(R.id.alarm_log_cam_name);
			holder.content = (TextView) convertView.findViewById(R.id.alarm_log_content);
			holder.time = (TextView) convertView.findViewById(R.id.alarm_log_time);
			// The tag holds the holder, so reused rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AlarmLogBean alarmLog = getItem(position);
		holder.camName.setText(alarmLog.getCamName());
		holder.content.setText(alarmLog.getContent());
		holder.time.setText(alarmLog.getCreatetime());
		return convertView;
	}

	private static class ViewHolder {
		TextView camName;
		TextView content;
		TextView time;
	}
}
