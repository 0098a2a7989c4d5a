/*
 * Searches for new ZigBee devices through the user's gateway and lists the add results as they
 * arrive. Pressing yes starts the search with the current location and a one-second timer that
 * advances a round progress bar. Once progress passes 60, the timer posts SEARCH_OK, and the
 * handler stops the timer and closes the search. Add results arrive through the registered
 * device-edit listener and are passed to the main-thread handler as BASE_DEVICE_EDIT messages.
 * Results that carry a device are kept to one row per device id, and onDestroy removes the
 * listener and closes the search.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.privovel.app.util.BaiduMapLocationUtil;
import com.privovel.app.view.ListViewForScrollView;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.helper.DeviceHelper;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.IBaseDeviceEditListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.AddDeviceResult;
import com.privovel.wsn.smarthome.obj.BaseDeviceEdit;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.RoundProgressBar;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddHardwareDevice extends HomeBaseActivity implements View.OnClickListener, IBaseDeviceEditListener {

	private Button buttonYes;

	private RoundProgressBar mRoundProgressBar;

	/**
	 * Seconds elapsed in the current search. It is reset in searchZigBeeDevice and incremented on
	 * the timer thread.
	 */
	private int progress = 0;

	private ListViewForScrollView deviceList;

	private AddDeviceListAdapter adapter;

	/**
	 * App-wide helper that supplies the gateway list checked before any search starts.
	 */
	MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

	/**
	 * Replaced on each search and set to null when stopped, so the null checks keep cancel from
	 * running on a missing timer.
	 */
	private Timer timer = new Timer();

	/**
	 * Created during construction on the main thread. Messages that arrive once the activity is
	 * finishing are dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (AddHardwareDevice.this.isFinishing()) {
				return;
			}
			messageHandle(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar.setTitle("添加新设备");

		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		deviceList = (ListViewForScrollView) findViewById(R.id.add_device_list);
		adapter = new AddDeviceListAdapter(this, null, R.layout.item_list_add_hardware_device);
		deviceList.setAdapter(adapter);
		buttonYes = (Button) findViewById(R.id.progress_yes);
		findViewById(R.id.progress_no).setOnClickListener(this);
		buttonYes.setOnClickListener(this);
		MessageHelper.addBaseDEListener(AddHardwareDevice.this);

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_progress_register;
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaiduMapLocationUtil.getInstant();
		BaiduMapLocationUtil.startLocation(this);
	}

	@Override
	protected void onDestroy() {
		MessageHelper.removeBaseDEListener(AddHardwareDevice.this);
		stopSearchDevice();
		super.onDestroy();
	}

	/** 开始进度条 */
	private void searchDevice() {
		// Cancelling first means repeated presses never leave two timers incrementing progress.
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		final TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				progress++;
				mRoundProgressBar.setProgress(progress);
				// After 60 ticks, SEARCH_OK is sent on every tick until the handler
				// stops the timer.
				if (progress > 60) {
					// The first send happens at progress 61, about 60 seconds after start because
					// the first tick runs immediately.
					handler.sendEmptyMessage(SEARCH_OK);
				}
			}
		};
		// A cancelled Timer cannot schedule again, so a fresh one is created here.
		if (timer == null) {
			timer = new Timer();
		}
		// The first tick runs at once, then one runs every second.
		timer.schedule(timerTask, 0, 1 * 1000);
	}

	/** 停止进度条并关闭设备搜索 */
	private void stopSearchDevice() {
		// Runs both at SEARCH_OK and from onDestroy. The close request therefore goes to the
		// device helper even if the user leaves mid-search or never started a search.
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		String gpsLatitude = null;
		String gpsLongitude = null;

		String coord = BaiduMapLocationUtil.getInstant().getAutoLocation();
		if (!StringUtils.isEmpty(coord)) {
			String[] latlng = coord.split(",");
			if (latlng != null && latlng.length == 2) {
				gpsLatitude = latlng[0];
				gpsLongitude = latlng[1];
			}
		}

		String address = BaiduMapLocationUtil.getInstant().getAutoLocationAddress();
		DeviceHelper.closeSearchZigBeeDevice(gpsLatitude, gpsLongitude, address);
	}

	@Override
	public void deviceEditReceived(BaseDeviceEdit obj) {
		// Null results are ignored.
		if (obj == null) {
			return;
		}
		// Results arrive on the listener's thread and are handed to the main-thread handler. Both
		// successful and failed edits get this far.
		Message msg = new Message();
		// Both successful and failed results are forwarded, and messageHandle decides what to
		// show.
		msg.obj = obj;
		msg.what = BASE_DEVICE_EDIT;
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.progress_yes:
			searchZigBeeDevice();
			break;
		case R.id.progress_no:
			finish();
			break;
		default:
			break;
		}
	}

	/** 搜索设备 */
	private void searchZigBeeDevice() {
		List<String> burnerList = HELPER.getGateWayIEEE();
		// A search needs at least one gateway; with none, the user is prompted to bind one and
		// nothing starts.
		if (burnerList == null || burnerList.isEmpty()) {
			ToastUtils.show("您还未绑定网关哦，赶紧去绑定吧");
			return;
		}
		buttonYes.setText("添加中");
		// Reset before the new timer starts, so a second press after "重新添加" counts from 0 again.
		progress = 0;
		String gpsLatitude = null;
		String gpsLongitude = null;

		String coord = BaiduMapLocationUtil.getInstant().getAutoLocation();
		if (!StringUtils.isEmpty(coord)) {
			String[] latlng = coord.split(",");
			if (latlng != null && latlng.length == 2) {
				gpsLatitude = latlng[0];
				gpsLongitude = latlng[1];
			}
		}

		String address = BaiduMapLocationUtil.getInstant().getAutoLocationAddress();
		// 打开搜索设备
		DeviceHelper.searchZigBeeDevice(gpsLatitude, gpsLongitude, address);
		searchDevice();
	}

	/**
	 * Sent by the timer task once the search time is up.
	 */
	public static final int SEARCH_OK = 10;

	public static final int BASE_DEVICE_EDIT = 1000;

	/**
	 * Runs on the main thread, so list and button updates happen there.
	 */
	private void messageHandle(Message msg) {
		switch (msg.what) {
		case BASE_DEVICE_EDIT:
			BaseDeviceEdit obj = (BaseDeviceEdit) msg.obj;
			String editDevice = obj.getEditDevice();
			// Only OP_DEVICE_ADD edits with return type 1 reach the list; everything else is
			// ignored.
			if (StringUtils.isEmpty(editDevice)) {
				return;
			}
			if (editDevice.equals(OpDeviceEnum.OP_DEVICE_ADD.name())) {
				// 添加设备
				if (obj.getReturnType() == 1) {
					DeviceObj deviceObj = obj.getAddDeviceObj();
					if (deviceObj != null) {
						int deviceId = deviceObj.getDeviceId();
						boolean isFind = false;
						List<AddDeviceResult> datas = adapter.getDatas();

						// A linear scan keeps one row per device id. A second report for id 5, for
						// example, leaves the existing row unchanged even if its outcome differs.
						for (AddDeviceResult addDeviceResult : datas) {
							if (deviceId == addDeviceResult.getDeviceId()) {
								isFind = true;
								break;
							}
						}
						if (isFind == false) {
							AddDeviceResult addResult = new AddDeviceResult();
							addResult.setDeviceId(deviceId);
							addResult.setDeviceName(deviceObj.getDeviceName());
							addResult.setAddResult(obj.isResult());
							addResult.setMessage(obj.getMessage());
							datas.add(addResult);
							adapter.refresh();
						}
					} else {
						// A report without a device object is listed only when it failed, as a
						// message-only row. Such rows have no id and are never de-duplicated.
						if (!obj.isResult()) {
							AddDeviceResult addResult = new AddDeviceResult();
							addResult.setAddResult(obj.isResult());
							addResult.setMessage(obj.getMessage());
							adapter.getDatas().add(addResult);
							adapter.refresh();
						}
					}

				}
			}

			break;
		case SEARCH_OK:
			// Extra SEARCH_OK messages already queued before the timer stopped repeat this close
			// and the button text.
			stopSearchDevice();
			buttonYes.setText("重新添加");
			break;
		default:
			break;
		}
	}

	/**
	 * Each row shows a success line with the device name, or the failure message, which is blank
	 * when absent.
	 */
	private class AddDeviceListAdapter extends CommonAdapter<AddDeviceResult> {

		public AddDeviceListAdapter(Context context, List<AddDeviceResult> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(CommonViewHolder helper, AddDeviceResult item, int position) {
			if (item.isAddResult()) {
				helper.setText(R.id.tv_device_name, "设备【" + item.getDeviceName() + "】添加成功");
			} else {
				String msg = item.getMessage() != null ? item.getMessage() : "";
				helper.setText(R.id.tv_device_name, msg);
			}
		}
	}
}
