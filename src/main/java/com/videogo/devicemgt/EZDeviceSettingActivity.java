/*
 * Settings screen for one camera. onCreate reads the device info and the logged-in user, fills the
 * labels and routes the five buttons through onClick. Rename and delete go to the server. Their
 * successful results update the camera list cached as JSON under CAMERA_DEVICES and send a
 * refresh_camera_receiver broadcast with the serial and an opType, so other screens can reload.
 * Storage, server password and WiFi open other activities and pass them the serial. Delete results
 * come back through the deleteCameraResult callback, and the rename request goes through the
 * shared requestQueue.
 */
package com.videogo.devicemgt;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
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
import com.velribex.helper.IPCamHelper;
import com.velribex.interfaces.CameraOpInterface;
import com.videogo.HttpRootActivity;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.devicelist.AutoWifiResetActivity;
import com.videogo.ui.devicelist.ResetIntroduceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 萤石设备设置：显示设备名称、序列号、在线和加密状态；可修改名称（智能家居服务器
 * modifyCamera.json，opType 2）、查看存储状态、修改服务端密码、重新配置WiFi和删除设备。
 * 设备信息由Intent的"Bundle"中的 com.videogo.EXTRA_DEVICE_INFO 传入。
 */
public class EZDeviceSettingActivity extends HttpRootActivity implements View.OnClickListener, CameraOpInterface {
	/**
	 * Tag set on the rename request and also handed, with the queue, to its listener.
	 */
	private static final String REQUESTS_RENAME_DEVICE_TAG = "RequestRenameEZDevice";

	private EZDeviceInfo mDeviceInfo;
	private String mDeviceSerial;
	private String userNumber;
	private TextView deviceNameText;

	@Override
	public int getLayoutId() {
		return R.layout.ez_device_setting;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getBundleExtra("Bundle");
		if (bundle != null) {
			Parcelable parcelable = bundle.getParcelable("com.videogo.EXTRA_DEVICE_INFO");
			if (parcelable instanceof EZDeviceInfo) {
				mDeviceInfo = (EZDeviceInfo) parcelable;
			}
		}
		// Both server calls need a real user number. A missing number, the guest account or
		// missing device info closes the screen with a toast.
		userNumber = AccountUtil.getUser(this).getNumber();
		if (mDeviceInfo == null || StringUtils.isEmpty(userNumber) || userNumber.equalsIgnoreCase(AccountUtil.GUEST)) {
			ToastUtils.show("参数为空，无法进行该操作");
			finish();
			return;
		}
		mDeviceSerial = mDeviceInfo.getDeviceSerial();
		if (toolbar != null) {
			toolbar.setTitle("设备设置");
		}
		deviceNameText = (TextView) findViewById(R.id.ez_setting_device_name);
		((TextView) findViewById(R.id.ez_setting_device_serial)).setText(mDeviceSerial);
		((TextView) findViewById(R.id.ez_setting_device_status)).setText(
				mDeviceInfo.getStatus() == 1 ? getString(R.string.pppp_status_online) : getString(R.string.device_not_on_line));
		((TextView) findViewById(R.id.ez_setting_device_encrypt)).setText(
				mDeviceInfo.getIsEncrypt() == 1 ? "视频已加密" : "视频未加密");
		showDeviceName(mDeviceInfo.getDeviceName());
		findViewById(R.id.ez_setting_rename).setOnClickListener(this);
		findViewById(R.id.ez_setting_storage).setOnClickListener(this);
		findViewById(R.id.ez_setting_server_pwd).setOnClickListener(this);
		findViewById(R.id.ez_setting_wifi).setOnClickListener(this);
		findViewById(R.id.ez_setting_delete).setOnClickListener(this);
	}

	/**
	 * An empty name shows the serial instead.
	 */
	private void showDeviceName(String name) {
		deviceNameText.setText(TextUtils.isEmpty(name) ? mDeviceSerial : name);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.ez_setting_rename:
				showRenameDialog();
				break;
			case R.id.ez_setting_storage:
				intent = new Intent(this, EZStorageDeviceActivity.class);
				intent.putExtra("deviceSerial", mDeviceSerial);
				startActivity(intent);
				break;
			case R.id.ez_setting_server_pwd:
				intent = new Intent(this, ModifyDeviceServerPwdActivity.class);
				// Passes the name as currently shown, which may already reflect a rename made on
				// this screen.
				intent.putExtra("com.videogo.EXTRA_NAME", deviceNameText.getText().toString());
				intent.putExtra("com.videogo.EXTRA_DEVICE_ID", mDeviceSerial);
				startActivity(intent);
				break;
			case R.id.ez_setting_wifi:
				intent = new Intent(this, AutoWifiResetActivity.class);
				intent.putExtra("SerialNo", mDeviceSerial);
				intent.putExtra(ResetIntroduceActivity.IS_FROM_DEVICE_SETTING, true);
				startActivity(intent);
				break;
			case R.id.ez_setting_delete:
				// The positive button is labelled cancel and does nothing; the negative one
				// confirms and starts the delete. The result arrives later in deleteCameraResult.
				new PromptMessageDialog.Builder(this)
						.setTitle("删除设备")
						.setMessage("确定删除设备【" + deviceNameText.getText() + "】吗？")
						.setPositiveButton("取消", null)
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								IPCamHelper.deleteCamera(EZDeviceSettingActivity.this, userNumber,
										mDeviceSerial, requestQueue, EZDeviceSettingActivity.this);
							}
						}).create().show();
				break;
			default:
				break;
		}
	}

	private void showRenameDialog() {
		final EditText editText = new EditText(this);
		editText.setSingleLine(true);
		// Pre-fills the field with the displayed name and puts the cursor at its end.
		editText.setText(deviceNameText.getText());
		editText.setSelection(editText.getText().length());
		new AlertDialog.Builder(this)
				.setTitle("修改设备名称")
				.setView(editText)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Surrounding whitespace is trimmed. An all-blank name is rejected with a
						// toast and no request is sent.
						String name = editText.getText().toString().trim();
						if (name.length() == 0) {
							ToastUtils.show("设备名称不能为空");
							return;
						}
						renameDevice(name);
					}
				}).show();
	}

	/**
	 * 在智能家居服务器上修改摄像头名称
	 */
	private void renameDevice(final String name) {
		// Parameters are passed as key=value strings to SignKeyHelp.createSign with the user's
		// sign key and number, and its result becomes the query string.
		List<String> signs = new ArrayList<String>();
		signs.add("opType=" + CameraOpType.RENAME.getOpType());
		signs.add("username=" + userNumber);
		signs.add("cameraId=" + mDeviceSerial);
		// URL-encoded so that spaces and non-ASCII characters survive in the query string.
		signs.add("cameraName=" + URLEncoderUtil.urlEncoder(name));
		String url = SmartHomeConstant.getHomeBaseHttp() + "/wsncamera/modifyCamera.json?"
				+ SignKeyHelp.createSign(signs, AccountUtil.getUser(this).getSignKeySH(),
				AccountUtil.getUser(this).getNumber());
		// 0 = GET
		CustomStringRequest request = new CustomStringRequest(0, url, null,
				new CustomListener<String>(this, requestQueue, REQUESTS_RENAME_DEVICE_TAG, true) {
					@Override
					public void onSuccess(String response) {
						// Runs when the request itself succeeds; the response body still decides
						// whether the rename succeeded.
						renameSuccessHandle(response, name);
					}
				});
		request.setTag(REQUESTS_RENAME_DEVICE_TAG);
		requestQueue.add(request);
	}

	private void renameSuccessHandle(String response, String name) {
		// The response may arrive after the screen began closing; nothing is updated then.
		if (isFinishing()) {
			return;
		}
		BaseResultBean result = JSON.parseObject(response, BaseResultBean.class);
		if (result == null || !result.isSuccess()) {
			// Message order: a failed parse gives a generic retry text; otherwise the server's msg
			// is shown, or its error when msg is null.
			ToastUtils.show(result == null ? "修改失败,请重试" : (result.getMsg() != null ? result.getMsg() : result.getError()));
			return;
		}
		ToastUtils.show("设备名称修改成功");
		// Updates the name held by IPCamHelper first, then the label on this screen.
		IPCamHelper.updateEZDeviceName(mDeviceSerial, name);
		showDeviceName(name);
		// 同步修改缓存的摄像头列表
		String existsCameras = PrivovelApp.getInstance().getStringFromSetting("CAMERA_DEVICES");
		if (!StringUtils.isEmpty(existsCameras)) {
			// Parses the cached list and renames the first camera whose id matches the serial,
			// ignoring case. The whole list is then written back inside a new WsnCameraList with
			// success set.
			WsnCameraList wsnCameraList = JSON.parseObject(existsCameras, WsnCameraList.class);
			List<WsnCameraBean> cams = wsnCameraList.getCameras();
			for (WsnCameraBean cam : cams) {
				if (cam.getCameraId().equalsIgnoreCase(mDeviceSerial)) {
					cam.setCameraName(name);
					break;
				}
			}
			WsnCameraList list = new WsnCameraList();
			list.setSuccess(true);
			list.setCameras(cams);
			PrivovelApp.getInstance().saveStringToSetting("CAMERA_DEVICES", JSON.toJSONString(list));
		}
		// The opType IReload.modifyCameraNameType tells receivers this is a rename of the device
		// with this uuid.
		Intent intent = new Intent("refresh_camera_receiver");
		intent.putExtra("uuid", mDeviceSerial);
		intent.putExtra("opType", IReload.modifyCameraNameType);
		sendBroadcast(intent);
	}

	/**
	 * 删除结果：成功时从缓存的摄像头列表中去掉该设备，广播opType 5并关闭界面
	 */
	@Override
	public void deleteCameraResult(String cameraId, String response) {
		// A failed parse shows a retry toast and keeps the screen open. A server failure shows its
		// error text and also keeps the screen open.
		BaseResultBean result = JSON.parseObject(response, BaseResultBean.class);
		if (result == null) {
			ToastUtils.show("删除失败,请重试");
			return;
		}
		if (!result.isSuccess()) {
			ToastUtils.show(result.getError());
			return;
		}
		ToastUtils.show(R.string.detail_del_device_success);
		String deviceStr = PrivovelApp.getInstance().getStringFromSetting("CAMERA_DEVICES");
		if (!StringUtils.isEmpty(deviceStr)) {
			WsnCameraList deviceList = JSON.parseObject(deviceStr, WsnCameraList.class);
			List<WsnCameraBean> cams = deviceList.getCameras();
			WsnCameraBean delCam = null;
			// Only the first matching camera is removed, and the cache is rewritten only when a
			// match exists. The broadcast and finish happen whether or not the cache changed.
			for (WsnCameraBean cam : cams) {
				if (cam.getCameraId().equalsIgnoreCase(cameraId)) {
					delCam = cam;
					break;
				}
			}
			if (delCam != null) {
				cams.remove(delCam);
				WsnCameraList list = new WsnCameraList();
				list.setSuccess(true);
				list.setCameras(cams);
				PrivovelApp.getInstance().saveStringToSetting("CAMERA_DEVICES", JSON.toJSONString(list));
			}
		}
		Intent intent = new Intent("refresh_camera_receiver");
		intent.putExtra("uuid", cameraId);
		intent.putExtra("opType", IReload.deleteCameraType);
		sendBroadcast(intent);
		// Closes the settings screen, since the device was deleted on the server.
		finish();
	}
}
