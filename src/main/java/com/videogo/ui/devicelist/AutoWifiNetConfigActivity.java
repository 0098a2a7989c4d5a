/*
 * First WiFi setup step: fills the SSID field with the phone's current network and checks the SSID
 * and the serial from the SerialNo extra. It then forwards all incoming extras, plus wifi_ssid and
 * wifi_password, to AutoWifiOfflineDeviceActivity. It registers with CameraListenerHelper on
 * create and unregisters on finish or destroy. onReload closes it when an add or WiFi-configured
 * notice arrives.
 */
package com.videogo.ui.devicelist;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.privovel.app.util.AccountUtil;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.activity.IReload;
import com.velribex.interfaces.CameraListenerHelper;
import com.velribex.util.KeyboardUtil;
import com.videogo.RootActivity;

/**
 * WiFi连接配置第一步：输入设备要连接的WiFi名称（默认为手机当前连接的WiFi）和密码，
 * 下一步由AutoWifiOfflineDeviceActivity把WiFi信息发给设备。收到新增(1)或WiFi配置完成(6)
 * 的刷新通知时关闭。
 */
public class AutoWifiNetConfigActivity extends RootActivity implements View.OnClickListener, IReload {

	private String serialNo;
	private EditText ssidEdit;
	private EditText passwordEdit;

	@Override
	public int getLayoutId() {
		return R.layout.auto_wifi_net_config;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		serialNo = getIntent().getStringExtra("SerialNo");
		if (toolbar != null) {
			toolbar.setTitle("WiFi连接配置(1/2)");
		}
		ssidEdit = (EditText) findViewById(R.id.wifi_config_ssid);
		passwordEdit = (EditText) findViewById(R.id.wifi_config_password);
		findViewById(R.id.wifi_config_next).setOnClickListener(this);
		ssidEdit.setText(getCurrentSsid());
		CameraListenerHelper.addReloadListener(this);
	}

	/**
	 * 手机当前连接的WiFi名称，未连接WiFi时为空
	 */
	private String getCurrentSsid() {
		try {
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
			String ssid = info == null ? null : info.getSSID();
			// The system reports <unknown ssid> when it has no network name to give; this is
			// treated as no connection and leaves the field empty.
			if (ssid == null || ssid.equals("<unknown ssid>")) {
				return "";
			}
			// Quoted names are unwrapped, for example "Home" becomes Home; an unquoted name is
			// returned unchanged.
			if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
				ssid = ssid.substring(1, ssid.length() - 1);
			}
			return ssid;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so a switch to a guest account while this screen is in the
		// background closes it on return.
		if (AccountUtil.isGuest(this)) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.wifi_config_next) {
			return;
		}
		KeyboardUtil.closeKeyboard(this, ssidEdit);
		KeyboardUtil.closeKeyboard(this, passwordEdit);
		String ssid = ssidEdit.getText().toString().trim();
		if (ssid.length() == 0) {
			ToastUtils.show("WiFi名称不能为空");
			return;
		}
		if (serialNo == null || serialNo.length() == 0) {
			ToastUtils.show("设备序列号为空，无法配置");
			return;
		}
		Intent intent = new Intent(this, AutoWifiOfflineDeviceActivity.class);
		// Incoming extras such as SerialNo travel on to the next step. The password is not
		// trimmed, so leading and trailing spaces stay part of it, and an empty password is
		// allowed.
		intent.putExtras(getIntent());
		intent.putExtra("wifi_ssid", ssid);
		intent.putExtra("wifi_password", passwordEdit.getText().toString());
		startActivity(intent);
	}

	@Override
	public void finish() {
		// Unregistering here as well as in onDestroy stops onReload from reaching a screen that is
		// already finishing.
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
		if (isFinishing()) {
			return;
		}
		if (opType == IReload.addCameraType || opType == IReload.cameraWifiSetType) {
			finish();
		}
	}
}
