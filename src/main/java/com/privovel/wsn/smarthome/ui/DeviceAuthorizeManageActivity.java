/*
 * Shows the devices held by the shared helper and opens the authorization screen for the row the
 * user taps. The adapter starts empty and is refilled from the helper on every resume, so the list
 * is current each time the user comes back. A tap passes the chosen device object to
 * DeviceAuthorizeOperateActivity under the "deviceObj" extra.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.xb.R;

import java.util.List;

public class DeviceAuthorizeManageActivity extends ToolBarBaseActivity {
	MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
	protected ListView listView;
	protected DeviceAuthorizeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = (ListView) findViewById(R.id.listview);
		// The adapter is created with no data; onResume supplies the device list before anything
		// is drawn.
		adapter = new DeviceAuthorizeAdapter(this, null, R.layout.device_authorize_manage_item);
		listView.setAdapter(adapter);
		toolbar.setTitle("设备批量授权管理");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the list that onResume last gave the adapter.
				DeviceObj itemDevice = adapter.getItem(position);
				Intent it = new Intent(DeviceAuthorizeManageActivity.this, DeviceAuthorizeOperateActivity.class);
				// The key "deviceObj" must match the key DeviceAuthorizeOperateActivity reads, or
				// that screen finishes at once.
				it.putExtra("deviceObj", itemDevice);
				startActivity(it);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on the first show after onCreate and again on every return to this screen.
		List<DeviceObj> datas = HELPER.getDevices();
		adapter.setDatas(datas);
		adapter.refresh();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_device_authorize_manage;
	}

	class DeviceAuthorizeAdapter  extends CommonAdapter<DeviceObj>{
		public DeviceAuthorizeAdapter(Context context, List<DeviceObj> bases, int layout) {
			super(context, bases, layout);
		}

		@Override
		public void convert(CommonViewHolder holder, DeviceObj item, int position) {
			// Each row shows only the device name.
			holder.setText(R.id.item_text, item.getDeviceName());
		}
	}
}
