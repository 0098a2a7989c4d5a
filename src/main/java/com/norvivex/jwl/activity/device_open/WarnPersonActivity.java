/*
 * Lists one device's alarm contacts in a grid. initView requires type, deviceId, id and pfId
 * extras, then getAlarmList fetches the contacts and setAlarmAdapter shows them. An intent
 * delivered to an existing instance reloads the list. A server reply with no data still produces a
 * grid with one entry.
 */
package com.norvivex.jwl.activity.device_open;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.GridView;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.alarmContacts;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.norvivex.jwl.adapter.AlarmAdapter;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.MyToast;

import java.util.ArrayList;

public class WarnPersonActivity extends OpenBaseActivity {

	GridView alarm_list_grid;
	private AlarmAdapter alarmAdapter;
	private String type, deviceId, id, pfId;

	@Override public int getLayout() {
		return R.layout.jwl_activity_warn_person;
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override public void initView() {
		type = getIntent().getExtras().getString("type");
		deviceId = getIntent().getExtras().getString("deviceId");
		id = getIntent().getExtras().getString("id");
		pfId = getIntent().getExtras().getString("pfId");
		// If any of the four extras is missing or empty, a toast is shown and the screen finishes
		// without loading.
		if (TextUtils.isEmpty(type) || TextUtils.isEmpty(deviceId)
			|| TextUtils.isEmpty(id) || TextUtils.isEmpty(pfId)) {
			MyToast.setToast(context, "参数列表不能为空!");
			finish();
		} else {
			getAlarmList();
		}
	}

	private void getAlarmList() {
		JWLHttpUtil.getAlarmContactsList(context, this, "getAlarmList", new CallBack<ArrayList<alarmContacts>>() {
			@Override public void callSuccess(ArrayList<alarmContacts> alarmContactsArrayList) {
				setAlarmAdapter(alarmContactsArrayList);
			}
		}, userId, token, deviceId, id, type);
	}

	/**
	 * Reloads when this instance is reached again, for example after UpdateAlarmActivity saves an
	 * edit.
	 */
	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getAlarmList();
	}

	@Override public void error(String msg, String method) {
		MyToast.setToast(context, msg);
	}

	@Override public void exception(ExceptionHandle.ResponeThrowable responeThrowable) {

	}

	@Override public void complete(String oncomplete) {

	}

	@Override public void successNotData(String oncomplete) {
		// A reply with no data is treated as no contacts, and the empty list still gets the
		// trailing entry added below.
		ArrayList<alarmContacts> alarmContactsArrayList = new ArrayList<alarmContacts>();
		setAlarmAdapter(alarmContactsArrayList);
	}

	private void setAlarmAdapter(ArrayList<alarmContacts> alarmContactsArrayList) {
		// Every list gets one extra blank entry that carries only id and the numeric type, so two
		// contacts become three grid items. type must parse as an integer, or parseInt throws
		// NumberFormatException.
		alarmContacts contacts = new alarmContacts();
		contacts.setDeviceId("");
		contacts.setId("");
		contacts.setNickName("");
		contacts.setPasswordOrFingerprint(id);
		contacts.setPhone("");
		contacts.setType(Integer.parseInt(type));
		alarmContactsArrayList.add(contacts);
		// The first result creates the adapter and attaches it to the grid, and later results swap
		// the list inside the same adapter.
		if(alarmAdapter==null){
			alarmAdapter = new AlarmAdapter(context, alarmContactsArrayList,type,deviceId,id,pfId);
			alarm_list_grid.setAdapter(alarmAdapter);
		}else{
			alarmAdapter.setAlarmContacts(alarmContactsArrayList);
		}
	}
	@Override public void finish() {
		super.finish();
		// The adapter reference is released when the screen closes.
		if(alarmAdapter!=null){
			alarmAdapter = null;
		}
	}
	@Override public String getToolBarTitleText() {
		return "查看报警联系人";
	}
}
