/*
 * Shows device-reset instructions with a Next button that forwards every incoming extra either to
 * VoiceDeviceWifiSetActivity, when jumpVoiceDeviceWifiSet is true, or to
 * AutoWifiNetConfigActivity. While alive it is registered with CameraListenerHelper and closes
 * itself when a reload reports opType 1 or 6. It also closes whenever it resumes for a guest
 * account.
 */
package com.videogo.ui.devicelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privovel.app.util.AccountUtil;
import com.privovel.wsn.smarthome.ui.VoiceDeviceWifiSetActivity;
import com.privovel.xb.R;
import com.velribex.activity.IReload;
import com.velribex.interfaces.CameraListenerHelper;
import com.videogo.RootActivity;

public class AutoWifiResetActivity extends RootActivity implements View.OnClickListener, IReload {
	private String seriaNo;//设备序列号
	private TextView topTip;
	private View btnNext;
	private boolean isFromDeviceSetting = false;
	private boolean isJumpVoiceDeviceWifiSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		initTitleBar();
		initUI();
		// Registered here and removed in finish() and onDestroy(), so every exit
		// unregisters.
		CameraListenerHelper.addReloadListener(this);
	}

	private void init() {
		seriaNo = getIntent().getStringExtra("SerialNo");
		isFromDeviceSetting = getIntent().getBooleanExtra(ResetIntroduceActivity.IS_FROM_DEVICE_SETTING, false);
		isJumpVoiceDeviceWifiSet= getIntent().getBooleanExtra("jumpVoiceDeviceWifiSet",false);
	}

	@Override
	public int getLayoutId() {
		return R.layout.auto_wifi_reset;
	}

	private void initTitleBar() {
		String deviceRestTitle = getResources().getString(R.string.device_reset_title);
		toolbar.setTitle(deviceRestTitle);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the screen also closes when a guest returns to it from a later
		// step.
		if (AccountUtil.isGuest(this)) {
			this.finish();
		}
	}

	private void initUI() {
		topTip = (TextView) findViewById(R.id.topTip);
		btnNext = findViewById(R.id.btnNext);
		topTip.setText(R.string.device_reset_tip);
		btnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnNext:
				Intent intent;
				if (isJumpVoiceDeviceWifiSet) {
					intent = new Intent(this, VoiceDeviceWifiSetActivity.class);
				}else{
					intent = new Intent(this, AutoWifiNetConfigActivity.class);
				}
				// Copies all extras, including SerialNo and the jump flag, so the next step reads
				// the same values.
				intent.putExtras(getIntent());
				startActivity(intent);
				break;
		}
	}

	@Override
	public void finish() {
		CameraListenerHelper.removeReloadListener(this);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		CameraListenerHelper.removeReloadListener(this);
		super.onDestroy();
	}

	@Override
	public void onReload(String deviceSerial, int opType) {
		// Ignores reloads once finishing, so finish is not requested twice.
		if (AutoWifiResetActivity.this.isFinishing()) {
			return;
		}
		// opType 6 is the value AutoWifiOfflineDeviceActivity puts in its refresh broadcast after
		// a successful setup.
		if (opType == 1 || opType == 6) {
			this.finish();
		}
	}
}
