/*
 * Shows the alarm log rows stored in the local database for one device and opens live view when a
 * row is tapped. readDevice sets the serial and display name from the intent, and loadMessages
 * fills the adapter from the database. Both run again in onNewIntent, so a reused instance
 * switches to the new device.
 */
package com.videogo.ui.message;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.adapter.AlarmLogAdapter;
import com.velribex.bean.AlarmLogBean;
import com.velribex.bean.WsnCameraBean;
import com.velribex.helper.IPCamHelper;
import com.velribex.util.DatabaseUtil;
import com.videogo.RootActivity;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.ui.util.EZUtils;

/**
 * 萤石设备的报警消息：列出本地报警日志中该设备（com.videogo.EXTRA_DEVICE_ID）的记录，
 * 按时间从新到旧；点击一条记录打开该设备的实时预览。
 */
public class EZMessageActivity2 extends RootActivity implements AdapterView.OnItemClickListener {

	private String mDeviceSerial;
	private String mDeviceName;
	private AlarmLogAdapter adapter;
	private DatabaseUtil dbUtil;

	@Override
	public int getLayoutId() {
		return R.layout.ez_message_page;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readDevice(getIntent());
		ListView listView = (ListView) findViewById(R.id.ez_message_list);
		listView.setEmptyView(findViewById(R.id.ez_message_empty));
		adapter = new AlarmLogAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		dbUtil = new DatabaseUtil(this);
		loadMessages();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new device rather than the one the screen
		// started with.
		setIntent(intent);
		readDevice(intent);
		loadMessages();
	}

	/**
	 * 设备序列号可能以字符串或数字放入Intent
	 */
	private void readDevice(Intent intent) {
		Bundle extras = intent.getExtras();
		// The extra is read as Object and turned into text with String.valueOf, so a numeric id
		// 123 becomes "123" and a string passes through.
		Object id = extras == null ? null : extras.get("com.videogo.EXTRA_DEVICE_ID");
		mDeviceSerial = id == null ? null : String.valueOf(id);
		mDeviceName = null;
		// Display name order: the name from IPCamHelper.getEZDeviceInfo, then the cached camera's
		// name, then the serial itself.
		if (!TextUtils.isEmpty(mDeviceSerial)) {
			EZDeviceInfo deviceInfo = IPCamHelper.getEZDeviceInfo(mDeviceSerial);
			if (deviceInfo != null) {
				mDeviceName = deviceInfo.getDeviceName();
			}
			if (TextUtils.isEmpty(mDeviceName)) {
				WsnCameraBean camera = IPCamHelper.getCacheWsnCameraBean(mDeviceSerial);
				if (camera != null) {
					mDeviceName = camera.getCameraName();
				}
			}
		}
		if (TextUtils.isEmpty(mDeviceName)) {
			mDeviceName = mDeviceSerial;
		}
		if (toolbar != null) {
			toolbar.setTitle(TextUtils.isEmpty(mDeviceName) ? "报警消息" : "【" + mDeviceName + "】报警消息");
		}
	}

	private void loadMessages() {
		// Clearing first keeps a reload from onNewIntent from appending to the previous device's
		// rows; with no serial the list stays empty and the empty view shows.
		adapter.clearAllAlarmLog();
		if (!TextUtils.isEmpty(mDeviceSerial)) {
			dbUtil.open();
			Cursor cursor = dbUtil.queryAllAlarmLog(mDeviceSerial);
			// The finally block closes the cursor and the database even if reading a row throws.
			try {
				while (cursor.moveToNext()) {
					AlarmLogBean bean = new AlarmLogBean();
					// Every row gets the screen's display name rather than a name stored with the
					// row.
					bean.setCamName(mDeviceName);
					bean.setContent(cursor.getString(cursor.getColumnIndex(DatabaseUtil.KEY_ALARMLOG_CONTENT)));
					bean.setCreatetime(cursor.getString(cursor.getColumnIndex(DatabaseUtil.KEY_CREATETIME)));
					adapter.addAlarmLog(bean);
				}
			} finally {
				cursor.close();
				dbUtil.close();
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EZDeviceInfo deviceInfo = IPCamHelper.getEZDeviceInfo(mDeviceSerial);
		// Channel index 0 is always used, so every row opens the device's first channel, whichever
		// row was tapped. A device unknown to IPCamHelper yields no camera info and a toast.
		EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(deviceInfo, 0);
		if (cameraInfo == null) {
			ToastUtils.show("未获取到设备信息，无法查看实时视频");
			return;
		}
		Intent intent = new Intent(this, EZRealPlayActivity.class);
		intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
		intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
		intent.putExtra("cameraFullSerial", IPCamHelper.getCacheFullSerial(mDeviceSerial));
		startActivity(intent);
	}
}
