/*
 * Lists the home's devices with their battery level and last update time, and lets the user ask
 * one device for a fresh reading. On create it builds the list, registers as a battery listener
 * and sends a list-all command through the shared MinaHelper. Replies arrive in doBatteryMsg and
 * are posted to a Handler. A BaseListBattery replaces the whole list; a BaseBatteryCommand patches
 * the one device whose id matches. Tapping a row sends a get-battery command for that device,
 * whose reply comes back along the same path.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privovel.app.util.DateUtil;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.IBatteryListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseBatteryCommand;
import com.privovel.wsn.smarthome.obj.BaseDeviceEdit;
import com.privovel.wsn.smarthome.obj.BaseListBattery;
import com.privovel.wsn.smarthome.obj.DeviceBatteryObj;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.view.BatteryView;
import com.privovel.wsn.smarthome.view.LoadingView;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.util.Date;
import java.util.List;

/**
 * 电量查看
 */
public class BatteryInfoActivity extends HomeBaseActivity implements IBatteryListener {

	/**
	 * Single message code shared by both reply kinds; handleMessage tells them apart by the type
	 * of msg.obj.
	 */
	public static final int BATTERY_RECV = 140823;

	private ListView listView;
	private LoadingView loadView;

	private BatteryListAdapter adapter;

	/**
	 * Created with the no-argument constructor when the activity is built, so it runs on that
	 * thread's looper and may touch the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops replies that land while the screen is closing, so the list and loading view
			// are not updated after finish.
			if (isFinishing()) {
				return;
			}
			if (msg.what == BATTERY_RECV) {
				if (msg.obj instanceof BaseListBattery) {
					BaseListBattery entity = (BaseListBattery) msg.obj;
					List<DeviceBatteryObj> datas = entity.getDeviceBatterys();
					adapter.setDatas(datas);
					adapter.refresh();
					// An empty list keeps the loading view up with a notice instead of hiding it.
					if (datas.isEmpty()) {
						loadView.showonlyRereshText("还没有电量设备数据可查看");
					} else {
						loadView.setVisibility(View.GONE);
					}
				} else if (msg.obj instanceof BaseBatteryCommand) {
					BaseBatteryCommand result = (BaseBatteryCommand) msg.obj;
					List<DeviceBatteryObj> datas = adapter.getDatas();
					for (DeviceBatteryObj deviceBatteryObj : datas) {
						// Ids are compared with ==, and only the first matching row is updated. If
						// no row matches, the refresh and toast still run.
						if (deviceBatteryObj.getDeviceId() == result.getDeviceId()) {
							deviceBatteryObj.setBatteryDue(result.getBatteryDue());
							deviceBatteryObj.setUpdateDate(result.getUpdateDate());
							break;
						}
					}
					adapter.refresh();
					ToastUtils.show(result.getContent());
				}
			}
		}
	};

	@Override
	public void doBatteryMsg(Object arg) {
		// Listener callbacks are only forwarded here, never applied directly; all view changes
		// happen in handleMessage.
		Message msg = new Message();
		msg.what = BATTERY_RECV;
		msg.obj = arg;
		handler.sendMessage(msg);
	}

	public void initView() {
		toolbar.setTitle("电量查看");
		listView = (ListView) findViewById(R.id.listView_set);
		loadView = (LoadingView) findViewById(R.id.battery_loadView);

		// Starts with null data; the first BaseListBattery reply supplies the list through
		// setDatas.
		adapter = new BatteryListAdapter(this, null, R.layout.item_list_battery);
		listView.setAdapter(adapter);

		// 列表项点击：请求该设备的电量
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DeviceBatteryObj obj = adapter.getItem(position);
				MinaHelper minaHelper = SmartHomeApp.getInstanceHelper();

				BaseDeviceEdit editEntity = new BaseDeviceEdit();
				editEntity.setEditDevice(OpDeviceEnum.OP_DEVICE_GET_BATTERY.name());
				editEntity.setDeviceId(obj.getDeviceId());
				editEntity.setUsername(minaHelper.getUsername());
				editEntity.setHomeCreator(minaHelper.getCreator());
				editEntity.setHomeId(minaHelper.getHomeId());
				editEntity.setSysDevice(MobileUtil.getSysDeviceInfo(BatteryInfoActivity.this));
				minaHelper.sendHomeCmd(editEntity);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The listener is added before refreshCMD sends the request, so the reply to the first
		// request is not missed.
		MessageHelper.addBatteryListener(this);
		refreshCMD();
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops the listener registry from keeping this
		// activity alive after it closes.
		MessageHelper.removeBatteryListener(this);
		super.onDestroy();
	}

	private void refreshCMD() {
		loadView.reSet("加载中...");
		BaseListBattery cmd = new BaseListBattery();
		cmd.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
		// Requests every device's battery for the current home; the answer is the BaseListBattery
		// case in handleMessage.
		cmd.setListBattery("ALL");
		SmartHomeApp.getInstanceHelper().sendHomeCmd(cmd);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_list_battery;
	}

	private class BatteryListAdapter extends CommonAdapter<DeviceBatteryObj> {
		public BatteryListAdapter(Context context, List<DeviceBatteryObj> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void convert(CommonViewHolder holder, DeviceBatteryObj item, int position) {
			holder.setText(R.id.info_device, item.getName());
			holder.setText(R.id.battery_due, item.getBatteryDue() + "%");
			// getUpdateDate is treated as epoch milliseconds and shown as, for example, 2000-01-01
			// 08:30:00.
			holder.setText(R.id.info_time, DateUtil.dateToString(new Date(item.getUpdateDate()), "yyyy-MM-dd HH:mm:ss"));
			BatteryView bTv = (BatteryView) holder.getView(R.id.icon_log);
			bTv.setBatteryValue(item.getBatteryDue());
		}
	}
}
