/*
 * Shows and edits a camera's alias through NativeCaller. onCreate takes the WsnCameraBean passed
 * as "device", shows a loading dialog, requests the alias on a background thread and registers
 * with BridgeService for parameter callbacks. callBack_getParam parses the JSON reply and
 * callBack_setParam reports the outcome of a save; both hand their data to freshHandler, which
 * updates the screen. The OK button sends {"alias": text} with SetParam, and a result of 1 closes
 * the screen.
 */
package com.velribex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.ui.ToolBarBaseActivity;
import com.privovel.xb.R;
import com.velribex.bean.WsnCameraBean;
import com.velribex.interfaces.SettingsListener;
import com.velribex.service.BridgeService;
import com.velribex.util.ContentCommon;

import hsl.p2pipcam.nativecaller.NativeCaller;

import java.io.Serializable;

public class SettingAliasActivity extends ToolBarBaseActivity implements View.OnClickListener,SettingsListener{

	private EditText aliasItem = null;
		
	/**
	 * Last alias read from the camera; written in callBack_getParam and shown by freshHandler
	 * message 0.
	 */
	private String aliasName;
	private WsnCameraBean device;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		Intent it = getIntent();
		Serializable obj = it.getSerializableExtra("device");
		
		if (obj != null) {
			device = (WsnCameraBean) obj;
		}
		
		// Without a device there is no user id to query, so the screen closes at once.
		if (device == null) {
			finish();
			return;
		}

		toolbar.setTitle("别名设置");
		
		this.aliasItem = ((EditText)findViewById(R.id.aliasName));
		
		DialogView.loadingShow(SettingAliasActivity.this,"正在获取信息....");
		findViewById(R.id.btn_alias_ok).setOnClickListener(this);
		
		//发送获取别名的信息
		new Thread(){
			@Override
			public void run() {
				
				// The reply does not come back as a return value; it arrives through
				// callBack_getParam.
				NativeCaller.GetParam(device.getUserId(), ContentCommon.GET_PARAM_ALIAS);
			}
		}.start();

		// The listener stays registered until finish() or onDestroy() removes it.
		BridgeService.addSettingsListener(this);
	};
	
	@Override
	public void onClick(View v) {

		int id = v.getId();
		
		if(R.id.btn_alias_ok == id){
			String aliasname = this.aliasItem.getText().toString();
			
	        try
	        {
	        	JSONObject json = new JSONObject();
	          	json.put("alias", aliasname);
 
	          	// The outcome arrives later through callBack_setParam; this call only sends the
	          	// request.
	          	NativeCaller.SetParam(this.device.getUserId(), ContentCommon.SET_PARAM_ALIAS, json.toString());
	          	
	        }
	        catch (JSONException ex)
	        {
	        	ex.printStackTrace();
	        }

		}
	}
	
	@Override
	public void finish() {
		BridgeService.removeSettingsListener(this);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		BridgeService.removeSettingsListener(this);
		super.onDestroy();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.alais_camera;
	}

	@Override
	public void callBack_setParam(long userId, long paramType,int result ) {
		
		// Callbacks that arrive after finish() has begun are dropped.
		if (isFinishing()) {
			return;
		}
		
		// Only replies for this camera count; the result code travels in arg1 of message 2.
		if (userId == device.getUserId()) {
			this.freshHandler.sendMessage(this.freshHandler.obtainMessage(2, result, 0));
		}
	}

	@Override
	public void callBack_getParam(long userId, long paramType,
			String result) {
		if (isFinishing()) {
			return;
		}
		
		
		// Filters out replies for other cameras or other parameter types that reach this listener.
		if ((userId == device.getUserId()) && ContentCommon.GET_PARAM_ALIAS == paramType) {
			
			JSONObject json;
			try {
				json = JSON.parseObject(result);
				// A reply without an "alias" key leaves aliasName null, and the field then shows
				// empty.
				aliasName = (String) json.get("alias");
				this.freshHandler.sendEmptyMessage(0);
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public void recordFileList(long userId, int fileType,
							   String recordFilePath, String startTime, int recordTime) {
		
	}
	
	@Override
	public void recordFileList2(long userId, String msgInfo) {

		
	}
	
	/**
	 * Handles callback results on the activity's thread. Message 0 hides the loader and fills the
	 * field, and 1 only hides the loader. Message 2 handles a save result: 0 shows a failure
	 * toast, 1 shows a success dialog and closes, and any other code does nothing.
	 */
	private Handler freshHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (isFinishing()) {
				return;
			}

			if(msg.what == 0){ //初始化页面ui
				DialogView.loadingHide();
				aliasItem.setText(aliasName);
			}else if(msg.what == 1){
				DialogView.loadingHide();
			}else if (msg.what==2) {

				if (msg.arg1 == 0) {
					Toast.makeText(SettingAliasActivity.this, "别名设置失败", Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 1) {
					DialogView.loadingShow(SettingAliasActivity.this, "别名设置成功");
					finish();
				}
			}
		}
		
	};
}
