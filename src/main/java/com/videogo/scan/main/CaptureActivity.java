/*
 * Lets the user add a camera to the smart-home account by scanning its label code or by typing the
 * serial and verification code. A scan result comes back through onActivityResult and is parsed
 * into the edit fields. The add button then validates the fields, encrypts the verification code
 * with the user's sign key and sends a signed GET to modifyCamera.json. On a successful reply the
 * code is stored in DataManager, the device is upserted into the cached CAMERA_DEVICES list and a
 * refresh broadcast goes out. A dialog then offers WiFi setup or closes the screen.
 */
package com.videogo.scan.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.enums.CameraManufacturers;
import com.privovel.wsn.smarthome.enums.CameraOpType;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.activity.IReload;
import com.velribex.bean.BaseResultBean;
import com.velribex.bean.WsnCameraBean;
import com.velribex.bean.WsnCameraList;
import com.velribex.util.KeyboardUtil;
import com.videogo.HttpRootActivity;
import com.videogo.ui.devicelist.AutoWifiResetActivity;
import com.videogo.ui.util.DataManager;

import java.util.ArrayList;
import java.util.List;

import org.dranenex.des3.Des3;

/**
 * 添加海康/萤石摄像头：扫描设备标签上的二维码（或手工输入）得到设备序列号和验证码，
 * 在智能家居服务器上添加（modifyCamera.json，opType 1），成功后可继续为设备配置WiFi。
 */
public class CaptureActivity extends HttpRootActivity implements View.OnClickListener {
	/**
	 * Used both as the request's tag and as the tag given to the response listener, so both name
	 * the same queued add request.
	 */
	private static final String REQUESTS_ADD_EZ_DEVICE_TAG = "RequestAddEZDevice";
	/**
	 * Request code for the scanner launch; onActivityResult only parses results that carry this
	 * code.
	 */
	private static final int REQUEST_SCAN = 0x65;
	/** 扫码界面返回结果的结果码 */
	private static final int RESULT_SCAN = 20;

	private EditText serialEdit;
	private EditText verifyCodeEdit;
	private EditText nameEdit;
	/**
	 * Account number read once in onCreate; it is sent as the username and stored on the cached
	 * camera entry.
	 */
	private String userNumber;

	@Override
	public int getLayoutId() {
		return R.layout.ez_capture;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userNumber = AccountUtil.getUser(this).getNumber();
		// Guests and sessions without an account number cannot add devices, so the screen closes
		// before any view is wired up.
		if (StringUtils.isEmpty(userNumber) || userNumber.equalsIgnoreCase(AccountUtil.GUEST)) {
			finish();
			return;
		}
		if (toolbar != null) {
			toolbar.setTitle("添加海康/萤石摄像头");
		}
		serialEdit = (EditText) findViewById(R.id.ez_capture_serial);
		verifyCodeEdit = (EditText) findViewById(R.id.ez_capture_verify_code);
		nameEdit = (EditText) findViewById(R.id.ez_capture_name);
		findViewById(R.id.ez_capture_scan).setOnClickListener(this);
		findViewById(R.id.ez_capture_add).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ez_capture_scan:
				// Opens the ZXing scanner with the smarthome flag; its result returns through
				// onActivityResult with REQUEST_SCAN.
				Intent intent = new Intent(this, com.google.zxing.client.android.CaptureActivity.class);
				intent.putExtra("smarthome", true);
				startActivityForResult(intent, REQUEST_SCAN);
				break;
			case R.id.ez_capture_add:
				addDevice();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts the scanner's own result code 20 as well as RESULT_OK. The text comes from the
		// UUID extra first and from result only when UUID is missing; a null text is reported by
		// parseQRCode as not recognised.
		if (requestCode == REQUEST_SCAN && (resultCode == RESULT_SCAN || resultCode == RESULT_OK) && data != null) {
			Bundle bundle = data.getExtras();
			String text = bundle == null ? null : bundle.getString("UUID");
			if (text == null && bundle != null) {
				text = bundle.getString("result");
			}
			parseQRCode(text);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 设备二维码为多行文字：厂家、序列号、验证码、型号；只有两行时为序列号和验证码，
	 * 只有一行时只有序列号。
	 */
	private void parseQRCode(String text) {
		if (StringUtils.isEmpty(text)) {
			ToastUtils.show("未识别到设备二维码");
			return;
		}
		List<String> lines = new ArrayList<String>();
		// Splits on any run of CR or LF and keeps only trimmed non-blank lines, so CRLF endings
		// and empty lines do not shift the positions used below.
		for (String line : text.split("[\\r\\n]+")) {
			if (line.trim().length() > 0) {
				lines.add(line.trim());
			}
		}
		if (lines.isEmpty()) {
			ToastUtils.show("未识别到设备二维码");
			return;
		}
		String serial;
		String verifyCode = null;
		// Example: lines maker, AB12, CODE, model give serial AB12 and code CODE; two lines AB12,
		// CODE give the same result; a single line AB12 gives only the serial.
		if (lines.size() >= 3) {
			serial = lines.get(1);
			verifyCode = lines.get(2);
		} else if (lines.size() == 2) {
			serial = lines.get(0);
			verifyCode = lines.get(1);
		} else {
			serial = lines.get(0);
		}
		serialEdit.setText(serial);
		// With a one-line code the verification field keeps whatever was typed before.
		if (verifyCode != null) {
			verifyCodeEdit.setText(verifyCode);
		}
	}

	private void addDevice() {
		KeyboardUtil.closeKeyboard(this, serialEdit);
		KeyboardUtil.closeKeyboard(this, verifyCodeEdit);
		KeyboardUtil.closeKeyboard(this, nameEdit);
		// Upper-casing before the check means a typed ab12 becomes AB12 and passes the
		// letters-and-digits rule; this upper-cased value is the one sent and cached.
		final String serial = serialEdit.getText().toString().trim().toUpperCase();
		final String verifyCode = verifyCodeEdit.getText().toString().trim();
		String name = nameEdit.getText().toString().trim();
		if (serial.length() == 0) {
			ToastUtils.show("设备序列号不能为空");
			return;
		}
		if (!serial.matches("[A-Z0-9]+")) {
			ToastUtils.show("设备序列号只能是字母和数字");
			return;
		}
		if (verifyCode.length() == 0) {
			ToastUtils.show("设备验证码不能为空");
			return;
		}
		// An empty name falls back to the serial, so every cached entry has a display name.
		final String cameraName = name.length() == 0 ? serial : name;
		final String passwordDes;
		try {
			// Only the encrypted code goes to the server; if encryption throws, no request is
			// sent.
			passwordDes = Des3.encode(verifyCode, AccountUtil.getUser(this).getSignKeySH());
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show("验证码加密失败，无法添加");
			return;
		}
		// Pairs handed to SignKeyHelp.createSign together with the sign key and account number to
		// build the query string. The name and encrypted code are URL-encoded first; the serial
		// needs no encoding because it is limited to letters and digits.
		List<String> signs = new ArrayList<String>();
		signs.add("opType=" + CameraOpType.ADD.getOpType());
		signs.add("username=" + userNumber);
		signs.add("cameraId=" + serial);
		signs.add("cameraName=" + URLEncoderUtil.urlEncoder(cameraName));
		signs.add("passwordDes=" + URLEncoderUtil.urlEncoder(passwordDes));
		String url = SmartHomeConstant.getHomeBaseHttp() + "/wsncamera/modifyCamera.json?"
				+ SignKeyHelp.createSign(signs, AccountUtil.getUser(this).getSignKeySH(),
				AccountUtil.getUser(this).getNumber());
		// 0 = GET
		CustomStringRequest request = new CustomStringRequest(0, url, null,
				new CustomListener<String>(this, requestQueue, REQUESTS_ADD_EZ_DEVICE_TAG, true) {
					@Override
					public void onSuccess(String response) {
						// Uses the values captured in addDevice rather than re-reading the fields,
						// so edits made while the request is in flight do not change what is
						// saved.
						addSuccessHandle(response, serial, cameraName, verifyCode, passwordDes);
					}
				});
		request.addHeader("Accept-Encoding", "gzip, deflate");
		request.setTag(REQUESTS_ADD_EZ_DEVICE_TAG);
		requestQueue.add(request);
	}

	/**
	 * 添加成功：保存验证码，把设备加入缓存的摄像头列表并广播新增(opType 1)，
	 * 再询问是否为设备配置WiFi
	 */
	private void addSuccessHandle(String response, final String serial, String cameraName,
			String verifyCode, String passwordDes) {
		// The reply can arrive after the user has left; nothing is stored or shown then.
		if (isFinishing()) {
			return;
		}
		BaseResultBean result = JSON.parseObject(response, BaseResultBean.class);
		// A null parse or a failure flag stops here. The toast prefers the server's msg and falls
		// back to its error text.
		if (result == null || !result.isSuccess()) {
			ToastUtils.show(result == null ? "添加失败,请重试"
					: (result.getMsg() != null ? result.getMsg() : result.getError()));
			return;
		}
		// EZRealPlayActivity.getVerifyCode reads this code back when it plays an encrypted device.
		DataManager.getInstance().setDeviceSerialVerifyCode(serial, verifyCode);

		// The cached list is read, the entry with the same serial (case-insensitive) is reused or
		// a new one is appended, and the list is written back. Adding the same device twice
		// therefore leaves one entry carrying the newer name and codes.
		String camdata = PrivovelApp.getInstance().getStringFromSetting("CAMERA_DEVICES");
		List<WsnCameraBean> cameraBeans = null;
		if (!StringUtils.isEmpty(camdata)) {
			cameraBeans = JSON.parseObject(camdata, WsnCameraList.class).getCameras();
		}
		if (cameraBeans == null) {
			cameraBeans = new ArrayList<WsnCameraBean>();
		}
		WsnCameraBean cameraBean = null;
		for (WsnCameraBean bean : cameraBeans) {
			if (serial.equalsIgnoreCase(bean.getCameraId())) {
				cameraBean = bean;
				break;
			}
		}
		if (cameraBean == null) {
			cameraBean = new WsnCameraBean();
			cameraBeans.add(cameraBean);
		}
		cameraBean.setUsername(userNumber);
		cameraBean.setCameraId(serial);
		cameraBean.setCameraName(cameraName);
		cameraBean.setPassword(verifyCode);
		cameraBean.setPasswordEds(passwordDes);
		cameraBean.setManufacturers(CameraManufacturers.YING_SHI.getManufacturers());
		// A fresh wrapper marked successful is saved, so the stored JSON parses back as a
		// WsnCameraList on the next read above.
		WsnCameraList wsnCameraList = new WsnCameraList();
		wsnCameraList.setSuccess(true);
		wsnCameraList.setCameras(cameraBeans);
		PrivovelApp.getInstance().saveStringToSetting("CAMERA_DEVICES", JSON.toJSONString(wsnCameraList));

		// Receivers of refresh_camera_receiver get the serial and the add operation type.
		Intent it = new Intent("refresh_camera_receiver");
		it.putExtra("uuid", serial);
		it.putExtra("opType", IReload.addCameraType);
		sendBroadcast(it);

		// The positive button only closes the screen. The negative button opens
		// AutoWifiResetActivity with the serial under SerialNo, the key AutoWifiNetConfigActivity
		// also reads, and then closes this screen.
		new PromptMessageDialog.Builder(this)
				.setTitle("添加成功")
				.setMessage("设备已添加，是否为设备配置WiFi？")
				.setPositiveButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton("配置WiFi", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(CaptureActivity.this, AutoWifiResetActivity.class);
						intent.putExtra("SerialNo", serial);
						startActivity(intent);
						finish();
					}
				}).create().show();
	}
}
