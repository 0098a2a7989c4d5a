/*
 * Changes a camera's password in two stages. After the user confirms a dialog and the form passes
 * its checks, the new password goes to the camera through the native SetParam call. The bridge
 * service reports the outcome to callBack_setParam, which hands it to a Handler. On result 1 the
 * password is 3DES-encrypted with the user's sign key and sent to the server in a signed request.
 * A successful reply updates the matching camera in the locally stored list, broadcasts a refresh
 * and opens a countdown window. The activity registers as a settings listener in onCreate and
 * unregisters in both finish and onDestroy.
 */
package com.velribex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.ui.HttpBaseActivity;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.bean.BaseResultBean;
import com.velribex.bean.WsnCameraBean;
import com.velribex.bean.WsnCameraList;
import com.velribex.interfaces.SettingsListener;
import com.velribex.service.BridgeService;
import com.velribex.util.ContentCommon;
import com.velribex.util.KeyboardUtil;

import hsl.p2pipcam.nativecaller.NativeCaller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dranenex.des3.Des3;

public class SettingUserActivity extends HttpBaseActivity implements SettingsListener {


	private EditText didEdit = null;
	private EditText pwdEdit = null;
	private EditText pwdSureEdit = null;
	private String userNumber;

	/**
	 * Camera passed in by the intent; its userId links native callbacks to this screen and its
	 * cameraId is the key into the stored camera list.
	 */
	private WsnCameraBean device;
	private static final String REQUESTS_MODIFY_PASSWORD_TAG = "RequestModifyPassword";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar.setTitle("修改密码");

		didEdit = (EditText) this.findViewById(R.id.editDID);
		pwdEdit = (EditText) this.findViewById(R.id.editPwd);
		pwdSureEdit = (EditText) this.findViewById(R.id.sure_editPwd);
		Intent intent = getIntent();
		userNumber = intent.getStringExtra("userNumber");
		Serializable device = intent.getSerializableExtra("device");
		if (device != null) {
			this.device = (WsnCameraBean) device;
			didEdit.setText(this.device.getCameraId());
		}
		// Without a device the screen cannot work, so it closes before any listener is registered.
		if (this.device == null) {
			finish();
			return;
		}

		BridgeService.addSettingsListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.settinguser;
	}

	@Override
	public void finish() {
		// Unregistering here as well as in onDestroy stops callbacks as soon as the screen starts
		// closing, before destruction.
		BridgeService.removeSettingsListener(this);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		BridgeService.removeSettingsListener(this);
		super.onDestroy();
	}

	public void Confirm(View view) {
		KeyboardUtil.closeKeyboard(this, didEdit);
		KeyboardUtil.closeKeyboard(this, pwdEdit);
		new PromptMessageDialog.Builder(SettingUserActivity.this)
				.setTitle("修改密码")
				.setMessage("修改密码需要重启摄像机，是否确认修改?")
				.setPositiveButton("取消",  null)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {	//添加确定按钮
					@Override
					public void onClick(DialogInterface dialog, int which) { //确定按钮的响应事件
						if (verification()) {
							String id=device.getAccount();
							// Only the third user slot is filled, with the device account as name
							// and the new password; slots one and two are sent empty. The outcome
							// arrives later in callBack_setParam.
							JSONObject obj = new JSONObject();
							obj.put("pwd1", "");
							obj.put("pwd2", "");
							obj.put("pwd3", pwdEdit.getText().toString());
							obj.put("user1", "");
							obj.put("user2", "");
							obj.put("user3", id);
							NativeCaller.SetParam(device.getUserId(), ContentCommon.SET_PARAM_USERINFO, obj.toString());
						}
					}
				}).create().show();
	}

	/**
	 * 修改密码
	 */
	private void modifyPassword() {
		List<String> param = new ArrayList<>();
		param.add("username=" + URLEncoderUtil.urlEncoder(userNumber));
		param.add("cameraId=" + URLEncoderUtil.urlEncoder(didEdit.getText().toString()));
		String passwordEds = pwdEdit.getText().toString();
		//3des加密
		try {
			// If encryption throws, the user is told and no server request is made.
			passwordEds = Des3.encode(passwordEds, AccountUtil.getUser(getActivity()).getSignKeySH());
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show("密码提交到服务端失败,请重试");
			return;
		}
		// A final copy is needed by the anonymous listener, which passes the ciphertext on so the
		// stored list keeps the same value the server received.
		final String finalPasswordEds = passwordEds;
		param.add("passwordDes=" + URLEncoderUtil.urlEncoder(finalPasswordEds));
		param.add("version=2");



		// SignKeyHelp signs the parameter list with the user's sign key and number, and the result
		// is appended as the query string; the request uses method code 0.
		String url = SmartHomeConstant.getHomeBaseHttp() + "/wsncamera/modifyPasswordCamera.json?"
				+ SignKeyHelp.createSign(param, AccountUtil.getUser(getActivity()).getSignKeySH(), AccountUtil.getUser(getActivity()).getNumber());
		CustomStringRequest request = new CustomStringRequest(0, url, null, new CustomListener<String>(this, requestQueue, REQUESTS_MODIFY_PASSWORD_TAG, true) {
			@Override
			public void onSuccess(String result) {
				requestSuccessHandle(result,finalPasswordEds);
			}
		});
		request.setTag(REQUESTS_MODIFY_PASSWORD_TAG);
		requestQueue.add(request);
	}

	/**
	 * 请求成功处理
	 * @param result
	 */
	private void requestSuccessHandle(String result,String encryptPWD) {
		BaseResultBean rsp = JSON.parseObject(result, BaseResultBean.class);
		// A reply that parses to null is treated as a failure.
		if (rsp == null) {
			ToastUtils.show("密码提交到服务端失败,请重试");
			return;
		}
		if (rsp.isSuccess()) {
			//修改本地摄像机列表密码
			String uuid = device.getCameraId();
			String cameraDevicesStr = PrivovelApp.getInstance().getStringFromSetting("CAMERA_DEVICES");
			// With no stored list the local update is skipped, but the broadcast, countdown and
			// finish still happen.
			if (!StringUtils.isEmpty(cameraDevicesStr)) {
				WsnCameraList wsnCameraList = JSON.parseObject(cameraDevicesStr, WsnCameraList.class);
				List<WsnCameraBean> cameras = wsnCameraList.getCameras();
				for (WsnCameraBean camera : cameras) {
					// Matching ignores case. Both the plaintext and the encrypted password are
					// written, and the list is saved only on the first match; with no match
					// nothing is saved.
					if (camera.getCameraId().equalsIgnoreCase(uuid)) {
						camera.setPassword(pwdEdit.getText().toString());
						//设置的PasswordEds
						camera.setPasswordEds(encryptPWD);
						//只有找到对应摄像机时才保存列表
						WsnCameraList _wsnCameraList = new WsnCameraList();
						_wsnCameraList.setSuccess(true);
						_wsnCameraList.setCameras(cameras);
						String camerasStr = JSON.toJSONString(_wsnCameraList);
						PrivovelApp.getInstance().saveStringToSetting("CAMERA_DEVICES", camerasStr);
						break;
					}
				}
			}

			//通知刷新摄像机列表
			Intent res = new Intent("refresh_camera_receiver");
			// The camera id lets receivers find which entry to refresh.
			res.putExtra("uuid", uuid);
			//4-修改密码
			res.putExtra("opType", 4);
			sendBroadcast(res);
			startActivity(new Intent(this, CountdownWindow.class));
			setResult(RESULT_OK);
			finish();
		} else {
			ToastUtils.show(rsp.getError());
		}
	}



	private boolean verification() {
		if (didEdit.getText().toString().trim().length() == 0) {
			ToastUtils.show("找不到该设备，无法修改密码!");
			return false;
		}
		if (pwdEdit.getText().toString().trim().length() == 0) {
			ToastUtils.show("新密码不能为空");
			return false;
		}
		if (pwdSureEdit.getText().toString().trim().length() == 0) {
			ToastUtils.show("确认新密码不能为空");
			return false;
		}
		// Emptiness is tested on trimmed text but equality on raw text, so "abc " and "abc" count
		// as different.
		if (!pwdEdit.getText().toString().equals(pwdSureEdit.getText().toString())) {
			ToastUtils.show("前后输入的密码不一致，请重输!");
			return false;
		}
		return true;
	}

	/**
	 * @param result 1为成功
	 */
	@Override
	public void callBack_setParam(long userId, long paramType, int result) {
		if (this.isFinishing()) {
			return;
		}
		// Replies for other devices or parameter types are ignored. The int result is boxed into
		// message.obj, and the rest runs through the Handler.
		if (userId == device.getUserId() && ContentCommon.SET_PARAM_USERINFO == paramType) {
			Message message = mHandler.obtainMessage();
			message.what = ContentCommon.SET_PARAM_USERINFO;
			message.obj = result;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Created as a field of the activity, this Handler delivers messages on the thread that builds
	 * the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			cameraMessageHandle(msg);
		}

	};

	private void cameraMessageHandle(Message msg) {
		if (this.isFinishing()) {
			return;
		}
		if (msg.what == ContentCommon.SET_PARAM_USERINFO) {
			Integer integer = (Integer) msg.obj;
			// The Integer is unboxed for the comparison; 1 starts the server step and any other
			// value shows a failure toast.
			if (integer == 1) {
				modifyPassword();
			} else {
				ToastUtils.show("密码设置失败");
			}
		}

	}

	/**
	 * These callbacks are required by SettingsListener but are not used here.
	 */
	@Override
	public void callBack_getParam(long userId, long paramType, String result) {
	}

	@Override
	public void recordFileList(long userId, int fileId, String data, String data2, int data3) {
	}

	@Override
	public void recordFileList2(long userId, String data) {
	}
}
