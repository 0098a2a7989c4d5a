/*
 * Shows the networks a camera reports from its WiFi scan, one row each with the name, the signal
 * and the security. Callers add scan entries with addTempWifiScan, call refreshDataSource to make
 * them the shown list, and then call notifyDataSetChanged to redraw. getCount, getItem,
 * getWifiScan and getView read only the shown list. clearWifi empties both lists.
 */
package com.velribex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privovel.xb.R;
import com.velribex.bean.WifiScanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头扫描到的WiFi列表适配器：每行显示名称、信号强度和加密方式。扫描结果先收集在
 * 临时列表中，refreshDataSource后才显示。
 */
public class WifiScanListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Rows the view reads. refreshDataSource replaces the whole list with a new one.
	 */
	private List<WifiScanBean> wifiScanList = new ArrayList<WifiScanBean>();
	/**
	 * Entries of the scan in progress; the view does not see them until refreshDataSource runs.
	 */
	private List<WifiScanBean> tempWifiScanList = new ArrayList<WifiScanBean>();

	public WifiScanListAdapter(Activity activity) {
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * 加入临时列表
	 */
	public void addTempWifiScan(WifiScanBean bean) {
		if (bean != null) {
			tempWifiScanList.add(bean);
		}
	}

	/**
	 * 用临时列表替换显示的列表
	 */
	public void refreshDataSource() {
		// The entries are copied into a new list before the clear. If the shown list were the
		// temporary list itself, clearing it would also empty the display.
		wifiScanList = new ArrayList<WifiScanBean>(tempWifiScanList);
		tempWifiScanList.clear();
	}

	public void clearWifi() {
		// Does not notify the view, so the caller must call notifyDataSetChanged before the view
		// next reads getCount.
		wifiScanList.clear();
		tempWifiScanList.clear();
	}

	public WifiScanBean getWifiScan(int position) {
		return wifiScanList.get(position);
	}

	@Override
	public int getCount() {
		return wifiScanList.size();
	}

	@Override
	public WifiScanBean getItem(int position) {
		return wifiScanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_camera_wifi_scan, parent, false);
			holder = new ViewHolder();
			holder.ssid = (TextView) convertView.findViewById(R.id.wifi_scan_ssid);
			holder.signal = (TextView) convertView.findViewById(R.id.wifi_scan_signal);
			holder.security = (TextView) convertView.findViewById(R.id.wifi_scan_security);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WifiScanBean wifi = getItem(position);
		holder.ssid.setText(wifi.getSsid());
		// The dbm0 value is shown as a percentage, for example 72 becomes "72%".
		holder.signal.setText(wifi.getDbm0() + "%");
		holder.security.setText(getSecurityText(wifi.getSecurity()));
		return convertView;
	}

	/**
	 * 加密方式编码：0无，1 WEP，2 WPA_PSK(AES)，3 WPA_PSK(TKIP)，4 WPA2_PSK(AES)，5 WPA2_PSK(TKIP)
	 */
	private String getSecurityText(int security) {
		// Codes outside 0 to 5 give an empty label. Only code 0 uses a localised string resource;
		// the other labels are fixed text.
		switch (security) {
			case 0:
				return inflater.getContext().getString(R.string.wifi_no_safe);
			case 1:
				return "WEP";
			case 2:
				return "WPA_PSK(AES)";
			case 3:
				return "WPA_PSK(TKIP)";
			case 4:
				return "WPA2_PSK(AES)";
			case 5:
				return "WPA2_PSK(TKIP)";
			default:
				return "";
		}
	}

	private static class ViewHolder {
		TextView ssid;
		TextView signal;
		TextView security;
	}
}
