/*
 * Shows the user's car devices in a list that starts empty and is filled only from a successful
 * login reply. onCreateView builds the list and adapter, calls the inherited
 * registerBoradcastReceiver and registerService around adding itself to the car listener list, and
 * initialises CarPushManager with the car server address, port and the current user's number.
 * Tapping a car opens a three-choice dialog that starts the chosen screen with that car attached.
 */
package com.privovel.smartcar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.util.AccountUtil;
import com.privovel.im.car.CarListenerManager;
import com.privovel.im.car.CarPushManager;
import com.privovel.smartcar.enums.CarCmdEnum;
import com.privovel.smartcar.obj.UserCarDeviceObj;
import com.privovel.smartcar.ui.CarAccountManegeActivity;
import com.privovel.smartcar.ui.CarLogAlarmActivity;
import com.privovel.smartcar.ui.HistoryTrackActivity;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.xb.R;

import java.util.Arrays;

/**
 * 车卫士：登录车卫士推送服务，列出登录回复中用户的车卫士，点击进入账号管理、报警日志、历史轨迹
 */
public class CarMainFragment extends CarIMFragment {

	private CommonAdapter<UserCarDeviceObj> carAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_car_device_list, container, false);
		ListView carListView = (ListView) rootView.findViewById(R.id.car_list_view);
		carListView.setEmptyView(rootView.findViewById(R.id.empty_view));
		// Created with a null data list, which setDatas replaces when a login reply arrives.
		carAdapter = new CommonAdapter<UserCarDeviceObj>(getActivity(), null, R.layout.item_uuid_list) {
			@Override
			public void convert(CommonViewHolder holder, UserCarDeviceObj item, int position) {
				holder.setText(R.id.uuid_text, item.getCarName());
			}
		};
		carListView.setAdapter(carAdapter);
		carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				carOnItemClick(carAdapter.getItem(position));
			}
		});
		//注册广播与监听，绑定推送服务并连接登录
		registerBoradcastReceiver();
		// The fragment itself joins the shared static list, before CarPushManager.init runs.
		CarListenerManager.getCIMListeners().add(this);
		registerService();
		CarPushManager.init(getActivity(), SmartHomeConstant.getCarIp(), SmartHomeConstant.CAR_IM_PORT, AccountUtil.getUser(getActivity()).getNumber());
		return rootView;
	}

	/** 登录回复带回用户的车卫士列表 */
	@Override
	public void onMessageReceived(String message) {
		JSONObject reply = JSON.parseObject(message);
		// Only a successful login reply changes the list. Any other command type, or a false or
		// missing result, is ignored, since getBooleanValue reads a missing key as false. Calling
		// equals on the command's own type means a missing carCmdType just fails the check.
		if (CarCmdEnum.CAR_LOGIN.getCmdType().equals(reply.getString("carCmdType")) && reply.getBooleanValue("result")) {
			// The userCarDeviceObjs field is parsed from its string form into UserCarDeviceObj
			// objects, replacing the previous list, and refresh then redraws the rows.
			carAdapter.setDatas(JSON.parseArray(reply.getString("userCarDeviceObjs"), UserCarDeviceObj.class));
			carAdapter.refresh();
		}
	}

	private void carOnItemClick(final UserCarDeviceObj car) {
		// 顺序与下面的页面一一对应
		final Class<?>[] screens = { CarAccountManegeActivity.class, CarLogAlarmActivity.class, HistoryTrackActivity.class };
		new CustomSingleSelectionDialog<String>(getActivity(), Arrays.asList("账号管理", "报警日志", "历史轨迹"), car.getCarName(), R.layout.item_uuid_list,
				new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
			@Override
			public void onItemOnclick(int position, String item) {
				// position indexes screens directly; for example, position 2, "历史轨迹", opens
				// HistoryTrackActivity.
				Intent intent = new Intent(getActivity(), screens[position]);
				// Passing the car through putExtra needs UserCarDeviceObj to be Serializable or
				// Parcelable. The receiving screen reads it under the key "userCarDeviceObj".
				intent.putExtra("userCarDeviceObj", car);
				startActivity(intent);
			}

			@Override
			public void convertListItem(CommonViewHolder holder, String item, int position) {
				holder.setText(R.id.uuid_text, item);
			}
		}).show();
	}
}
