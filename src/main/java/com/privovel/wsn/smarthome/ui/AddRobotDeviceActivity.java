/*
 * Adds a robot device to the current home, and only the home's creator may do so. The MAC is typed
 * in or filled from a QR scan, then normalised into space-separated pairs. It is sent with the
 * device name, home id, creator, account, time and last known location as a signed GET request. On
 * success the app moves to TableMainActivity; on failure the server's cause or note is shown.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.BaiduMapLocationUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.UserPowerHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.privovel.xb.R;
import com.google.zxing.client.android.CaptureActivity;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加机器人设备界面
 */
public class AddRobotDeviceActivity extends HttpBaseActivity implements
		View.OnClickListener {
	private EditText uuidView;
	private EditText deviceNameView;

	/**
	 * Given both to the listener and to the request.
	 */
	private final static String REQUESTS_ADD_ROBOT_DEVICE_TAG = "REQUESTS_ADD_ROBOT_DEVICE_TAG";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar.setTitle("添加机器人设备");
		TextView homeNameView = (TextView) findViewById(R.id.tv_home_name);
		String homeName = SmartHomeApp.getInstanceHelper().getHomeName();
		homeNameView.setText(homeName);
		uuidView = (EditText) findViewById(R.id.id_edit_uuid);
		deviceNameView = (EditText) findViewById(R.id.et_device_name);
		findViewById(R.id.iv_qr_code).setOnClickListener(this);
		findViewById(R.id.id_btn_login).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideSoftKeyboard();
		BaiduMapLocationUtil.getInstant();
		BaiduMapLocationUtil.startLocation(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// As on the burner screen, a scan result is recognised by result code 20 alone and
		// regrouped into pairs.
		if (resultCode == 20) {
			Bundle bundle = data.getExtras();
			String macStr = bundle.getString("UUID");
			if (!StringUtils.isEmpty(macStr)) {
				macStr = macStr.replaceAll("\\s*", "");
				macStr = macStr.replaceAll("(.{2})", "$1 ").trim();
				uuidView.setText(macStr);
			}
		}
	}

	@Override
	public void finish() {
		hideSoftKeyboard();
		super.finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_qr_code:
			Intent openCameraIntent = new Intent(this, CaptureActivity.class);
			openCameraIntent.putExtra("smarthome", true);
			startActivityForResult(openCameraIntent, 100);
			ToastUtils.show("二维码扫描！");
			break;
		case R.id.id_btn_login:
			postRobotDeviceHandle();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks that the account is present, that it is the home creator, that a MAC was entered, and
	 * that the trimmed name has at least two characters. The first failure shows a toast and
	 * stops.
	 */
	private void postRobotDeviceHandle() {
		MinaHelper instance = SmartHomeApp.getInstanceHelper();
		String account = instance.getUsername();
		if (StringUtils.isEmpty(account)) {
			ToastUtils.show("账号为空，请重新登录");
			return;
		}
		boolean isHomeCreator = UserPowerHelper.isHomeCreator(account);
		if (!isHomeCreator) {
			ToastUtils.show("抱歉，你不是当前家居【" + instance.getHomeName()
					+ "】的创建者，无法添加机器人设备");
			return;
		}

		String uuid = uuidView.getText().toString();
		if (StringUtils.isEmpty(uuid)) {
			ToastUtils.show("机器人设备Mac不能为空");
			return;
		}

		// There is no length check here, so any non-empty input is accepted and regrouped. For
		// example, "a1b2c" becomes "A1 B2 C".
		uuid = uuid.trim().toUpperCase();
		uuid = uuid.replaceAll("\\s*", "");
		uuid = uuid.replaceAll("(.{2})", "$1 ").trim();
		uuidView.setText(uuid);

		String deviceName = deviceNameView.getText().toString();
		// "ab" passes, while " a " fails because its trimmed length is 1.
		if (StringUtils.isEmpty(deviceName)||deviceName.trim().length()<2) {
			ToastUtils.show("名称不能为空,并且长度要大于2");
			return;
		}
		
		deviceName = deviceName.trim();
		// Milliseconds since the epoch, as text.
		String time=String.valueOf(System.currentTimeMillis());
		int homeId = instance.getHomeId();
		String homeCreator = instance.getCreator();

		postAddRobotDeviceHandle(homeId, homeCreator, account, uuid, deviceName, time);
	}

	/**
	 * Reads the location itself instead of taking it as arguments. A missing address becomes an
	 * empty string before encoding, while missing coordinates stay null and are concatenated as
	 * "null".
	 */
	public void postAddRobotDeviceHandle(int homeId, String homeCreator,
			String username, String robotMac, String deviceName, String time) {
		String gpsLatitude = null;
		String gpsLongitude = null;

		String coord = BaiduMapLocationUtil.getInstant().getAutoLocation();
		if (!StringUtils.isEmpty(coord)) {
			String[] latlng = coord.split(",");
			if (latlng != null && latlng.length == 2) {
				gpsLongitude = latlng[0];
				gpsLatitude = latlng[1];
			}
		}

		String address = BaiduMapLocationUtil.getInstant()
				.getAutoLocationAddress();
		address = address == null ? "" : address;

		List<String> keyValues = new ArrayList<String>();
		keyValues.add("homeId=" + homeId);
		keyValues.add("homeCreator=" + homeCreator);
		keyValues.add("username=" + username);
		keyValues.add("robotMac=" + URLEncoderUtil.urlEncoder(robotMac));
		keyValues.add("deviceName=" + URLEncoderUtil.urlEncoder(deviceName));
		keyValues.add("time=" + time);
		keyValues.add("lat=" + gpsLatitude);
		keyValues.add("lng=" + gpsLongitude);
		keyValues.add("instalAddress=" + URLEncoderUtil.urlEncoder(address));

		// Signed the same way as the burner request, with the stored user's smart-home key and
		// number.
		User user = AccountUtil.getUser(getActivity());
		String signKey = user.getSignKeySH();
		String uuid = user.getNumber();
		String sign = SignKeyHelp.createSign(keyValues, signKey, uuid);
		String url = SmartHomeConstant.getAddHomeRobotDeviceUrl() + "?" + sign;
		// method 0 is GET
		CustomStringRequest request = new CustomStringRequest(
				0, url, null, new CustomListener<String>(this,
						requestQueue, REQUESTS_ADD_ROBOT_DEVICE_TAG, true) {

					@Override
					public void onSuccess(String response) {
						BaseBean baseBean = JSON.parseObject(response,
								BaseBean.class);
						// Success opens TableMainActivity and closes this screen without setting a
						// result code.
						if (baseBean.getResult()) {
							ToastUtils.show("恭喜您，机器人设备【"
									+ uuidView.getText().toString() + "】添加成功");
							Intent intent = new Intent(AddRobotDeviceActivity.this,TableMainActivity.class);
							startActivity(intent);
							finish();
						} else {
							String msg = "";
							// Only a null cause falls back to the note. An empty cause is taken as
							// the message and then replaced by the fixed failure text.
							if (baseBean.getCause() != null) {
								msg = baseBean.getCause();
							} else {
								msg = baseBean.getNote();
							}
							if (StringUtils.isEmpty(msg)) {
								msg = "添加机器人设备失败";
							}
							ToastUtils.show(msg);
						}

					}
				});
		request.setTag(REQUESTS_ADD_ROBOT_DEVICE_TAG);
		requestQueue.add(request);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_add_robot_device;
	}
}
