/*
 * Fills a list with log entries, each row showing the content, a formatted create time and a short
 * label for the device that wrote it.
 */
package com.privovel.wsn.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.obj.LogObj;
import com.privovel.xb.R;

import java.util.List;

public class LogListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<LogObj> list;

	public LogListAdapter(Context context, List<LogObj> list) {

		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Empties the backing list in place; a null list is left alone.
	 */
	public void clearData() {

		if (list != null)

			list.clear();
	}

	@Override
	public int getCount() {

		// A null list counts as empty rather than failing.
		if (list != null)
			return list.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.item_list_log, null);
			holder.infoLogo = (TextView) convertView.findViewById(R.id.info_log);
			holder.infoTime = (TextView) convertView.findViewById(R.id.info_time);
			holder.sysDevice = (TextView) convertView.findViewById(R.id.sys_device);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		LogObj obj = list.get(position);
		holder.infoLogo.setText(obj.getContent());
		holder.infoTime.setText(DateUtils.date2String(obj.getCreateDate()));

		try {
			String model = obj.getSysDevice();
			String model0 = model.toLowerCase();
			String name = "system";
			// Matching ignores case, and the iOS test comes first. For example
			// "android-phone-ab12cd" becomes Android-ab12cd, while a string matching neither test
			// keeps the label system.
			if (model0.contains("ios") || model0.contains("iphone")) {
				// The suffix is the last six characters of the original string, so a shorter
				// string throws here.
				name = "iPhone-" + model.substring(model.length() - 6);
			} else if (model0.contains("android")) {
				name = "Android-" + model.substring(model.length() - 6);
			}
			holder.sysDevice.setText("系统设备：" + name);
		} catch (Exception ex) {
			holder.sysDevice.setText("系统设备：未知");
		}
		return convertView;
	}

	private class ItemHolder {
		TextView infoLogo;
		TextView infoTime;
		TextView sysDevice;
	}
}
