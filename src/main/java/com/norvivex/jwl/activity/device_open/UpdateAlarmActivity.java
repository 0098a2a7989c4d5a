/*
 * Edits one alarm contact's name and phone. initView fills the fields from the serializable
 * "contacts" extra and keeps the original values. onClick checks the edited input, and updateAlarm
 * sends it and returns to the contact list on success. The confirm button is disabled while a
 * request is pending and made clickable again in complete.
 */
package com.norvivex.jwl.activity.device_open;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.alarmContacts;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.MyToast;
import com.norvivex.jwl.utils.StringUtil;

public class UpdateAlarmActivity extends OpenBaseActivity {

	EditText alarm_name;
	EditText alarm_phone;
	Button alarm_ok;
	private alarmContacts contacts;
	/**
	 * These hold the original values, used to reject a save in which neither field changed.
	 */
	private String name,phone;
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override public void initView() {
		contacts = (alarmContacts)getIntent().getExtras().getSerializable("contacts");
		if(contacts==null){
			MyToast.setToast(context, "参数列表不能为空!");
			finish();
		}else{
			alarm_name.setText(contacts.getNickName());
			alarm_phone.setText(contacts.getPhone());
			name = contacts.getNickName();
			phone = contacts.getPhone();
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.alarm_ok:
				// Checks run in this order and stop at the first failure: empty name, empty phone,
				// invalid phone, unchanged pair.
				if(TextUtils.isEmpty(alarm_name.getText().toString().trim())){
					MyToast.setToast(context, "名字不能为空!");
				}else if(TextUtils.isEmpty(alarm_phone.getText().toString().trim())){
					MyToast.setToast(context, "手机号码不能为空!");
				}else if(!StringUtil.isPhone(alarm_phone.getText().toString().trim())){
					MyToast.setToast(context, "手机号码不正确");
				}else if(name.equals(alarm_name.getText().toString().trim())&&phone.equals(alarm_phone.getText().toString().trim())){
					MyToast.setToast(context, "要修改的名字和手机不能与原来一样!");
				}else{
					updateAlarm(alarm_name.getText().toString().trim(),alarm_phone.getText().toString().trim());
				}
				break;
		}
	}

	private void updateAlarm(String name, String phone) {
		// Repeat submits are blocked until complete makes the button clickable again.
		alarm_ok.setClickable(false);
		JWLHttpUtil.editAlarmContacts(context, this, "updateAlarm", new CallBack<String>() {
			@Override public void callSuccess(String s) {
				MyToast.setToast(context, s);
				// WarnPersonActivity reloads its list in onNewIntent if an existing instance
				// receives this intent.
				ActivityIntent.intent(context,WarnPersonActivity.class);
				finish();
			}
		}, userId, token, contacts.getDeviceId(), contacts.getId(), name, phone);
	}

	@Override public int getLayout() {
		return R.layout.jwl_activity_update_alarm;
	}

	@Override public String getToolBarTitleText() {
		return "修改联系人信息";
	}
	@Override public void error(String msg, String method) {
		MyToast.setToast(context, msg);
	}
	@Override public void exception(ExceptionHandle.ResponeThrowable responeThrowable) {

	}
	@Override public void complete(String s) {
		alarm_ok.setClickable(true);
	}
	@Override public void successNotData(String s) {

	}
}
