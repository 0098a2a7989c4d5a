/*
 * Feeds a sticky-header list of box alarms. Each row shows an alarm's node, clock time, info text
 * and a type icon, and rows are grouped under date headers. Timestamps are strings in yyyy-MM-dd
 * HH:mm:ss form and are parsed again for each row, header and header id. A row's delete area opens
 * a confirmation dialog whose confirm button passes the alarm's auto id to
 * BoxSafetyActivity.deleteAlarm.
 */
package com.norvivex.smartpower.adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.stickylistheaders.StickyListHeadersAdapter;
import com.privovel.xb.R;
import com.norvivex.smartpower.activity.BoxSafetyActivity;
import com.norvivex.smartpower.bean.BoxAlarm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SafetyBaseAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {
	private BoxSafetyActivity context;
	private List<BoxAlarm.Data.Datas> dataList;
	private LayoutInflater layoutInflater;

	public SafetyBaseAdapter(BoxSafetyActivity context,
			List<BoxAlarm.Data.Datas> dataList) {
		// A null list is replaced by an empty one, so getCount can always return a size.
		this.dataList = dataList == null ? new ArrayList<BoxAlarm.Data.Datas>()
				: dataList;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a freshly inflated cell looks up its child views; recycled cells take the holder
		// from their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.box_alarm_cell, parent, false);
			viewHolder.alarmIcon = (ImageView) convertView
					.findViewById(R.id.alarm_icon);
			viewHolder.alarmTime = (TextView) convertView.findViewById(R.id.alarm_time);
			viewHolder.alarmNode = (TextView) convertView.findViewById(R.id.alarm_node);
			viewHolder.alarmInfo = (TextView) convertView.findViewById(R.id.alarm_info);
			viewHolder.deleteAlarmInfo = (RelativeLayout) convertView
					.findViewById(R.id.right_bg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final BoxAlarm.Data.Datas datas = (BoxAlarm.Data.Datas) getItem(position);
		viewHolder.alarmNode.setText(datas.getNode());
		// Only the clock part of the timestamp is shown here, because the date appears in the
		// group header.
		viewHolder.alarmTime.setText(getTime(datas.getTime(), "HH:mm:ss"));
		viewHolder.alarmInfo.setText(datas.getInfo());

		// Type 9 gets alarm_icon2, types 1 to 8 and 10 to 15 get info_icon, and any other value,
		// such as 0 or 16, falls to alarm_icon.
		int typeNumber = datas.getTypeNumber();
		if (typeNumber == 9) {
			viewHolder.alarmIcon.setImageResource(R.drawable.alarm_icon2);
		} else if (typeNumber == 1 || typeNumber == 2 || typeNumber == 3
				|| typeNumber == 4 || typeNumber == 5 || typeNumber == 6
				|| typeNumber == 7 || typeNumber == 8 || typeNumber == 10
				|| typeNumber == 11 || typeNumber == 12 || typeNumber == 13
				|| typeNumber == 14 || typeNumber == 15) {
			viewHolder.alarmIcon.setImageResource(R.drawable.info_icon);
		} else {
			viewHolder.alarmIcon.setImageResource(R.drawable.alarm_icon);

		}

		// The listener is set again on every bind, so a recycled cell deletes the alarm it now
		// shows and not the one it was first bound to.
		viewHolder.deleteAlarmInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (context != null) {
					deleteAlarmTip(datas.getAuto_id());
				}
			}
		});
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder headerViewHolder;
		if (convertView == null) {
			headerViewHolder = new HeaderViewHolder();
			convertView = layoutInflater.inflate(R.layout.box_alarm_group, parent, false);
			headerViewHolder.headName = (TextView) convertView
					.findViewById(R.id.alarm_head_name);
			convertView.setTag(headerViewHolder);
		} else {
			headerViewHolder = (HeaderViewHolder) convertView.getTag();
		}
		final BoxAlarm.Data.Datas datas = (BoxAlarm.Data.Datas) getItem(position);
		headerViewHolder.headName.setText(getKeyGroupName(datas.getTime()));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// items are grouped by the day of their alarm time
		return getTimeForHeaderId(((BoxAlarm.Data.Datas) getItem(position)).getTime());
	}

	class HeaderViewHolder {
		TextView headName;
	}

	class ViewHolder {
		ImageView alarmIcon;
		TextView alarmTime;
		TextView alarmNode;
		TextView alarmInfo;
		RelativeLayout deleteAlarmInfo;

	}

	public List<BoxAlarm.Data.Datas> getDataList() {
		return dataList;
	}

	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setDataList(List<BoxAlarm.Data.Datas> dataList) {
		this.dataList = dataList;
	}

	private String getKeyGroupName(String time) {
		return getTime(time, "yyyy年MM月dd日");

	}

	/**
	 * Parses time with the fixed input pattern and reformats it with type; a string that cannot be
	 * parsed yields an empty label instead of an exception.
	 */
	private String getTime(String time, String type) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(time);
			SimpleDateFormat sdf2 = new SimpleDateFormat(type);
			return sdf2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Parses the timestamp, passes it through DateUtils.clearTime and returns the epoch
	 * milliseconds as the header id; any parse failure returns 0, so all rows that cannot be
	 * parsed share one header.
	 */
	private long getTimeForHeaderId(String time) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(time);
			date = DateUtils.clearTime(date);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	private void deleteAlarmTip(final long alarmAutoid) {

		// The positive button carries the cancel label and has no listener, while the negative
		// button carries the confirm label and triggers the deletion.
		PromptMessageDialog textDialog = new PromptMessageDialog.Builder(
				context).setTitle("删除").setMessage("是否确定删除该记录吗？")
				.setPositiveButton("取消", null)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.deleteAlarm(alarmAutoid);
					}
				}).create();
		textDialog.show();
	}
}
