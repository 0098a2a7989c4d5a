/*
 * Lets a logged-in user change the password a camera uses on the server. onCreate reads the device
 * name and serial from the intent, shows the serial, and closes the screen for guest or empty
 * users. The save button checks the two password fields and the network. It then DES3-encrypts the
 * password with the user's sign key and queues a signed GET request. On a success reply it stores
 * the plain password as the device verify code, updates the cached camera list in settings,
 * broadcasts a refresh and returns RESULT_OK.
 */
package com.videogo.devicemgt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.enums.CameraOpType;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.ui.HttpBaseActivity;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.privovel.wsn.smarthome.view.expandabletextview.ExpandableTextView;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.bean.BaseResultBean;
import com.velribex.bean.WsnCameraBean;
import com.velribex.bean.WsnCameraList;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.ui.util.DataManager;
import com.videogo.util.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

import org.dranenex.des3.Des3;

public class ModifyDeviceServerPwdActivity extends HttpBaseActivity implements View.OnClickListener {
    /**
     * The same tag is given to both the listener and the request when the modify request is
     * queued.
     */
    protected static final String      REQUESTS_MODIFY_DEVICE_SERVER_PWD_TAG = "RequestModifyDeviceServerPwd";
    private String                     mDeviceName;
    private String                     mDeviceSerial;

    private EditText uuidEdit;
    private EditText pwdEdit;
    private EditText surePwdEdit;
    private String userNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initViews, because initViews copies mDeviceSerial into
        // uuidEdit; findViews must also run first so the EditText fields are not null.
        initData();
        findViews();
        initTitleBar();
        initViews();
        // userNumber becomes the username parameter of the signed request, so an empty or guest
        // account cannot use this screen.
        userNumber = AccountUtil.getUser(getActivity()).getNumber();
        if(StringUtils.isEmpty(userNumber) || userNumber.equalsIgnoreCase(AccountUtil.GUEST)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSoftKeyboard();
    }

    private void findViews(){
        uuidEdit = (EditText)findViewById(R.id.edit_uuid);
        pwdEdit = (EditText)findViewById(R.id.edit_pwd);
        surePwdEdit = (EditText)findViewById(R.id.sure_edit_pwd);
        ExpandableTextView etv = (ExpandableTextView)findViewById(R.id.tv_tip);
        etv.setText(new StringBuffer().append("温馨提示：")
                .append("服务端密码必须要跟摄像头固件密码一致才可以正常监控，如若不一致，将会出现密码验证错误。")
                .toString());
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Both extras are optional; a missing serial stays null, and modifyDeviceServerPwd then
        // returns without any message.
        if (getIntent().hasExtra("com.videogo.EXTRA_NAME")) {
            mDeviceName = getIntent().getStringExtra("com.videogo.EXTRA_NAME");
        }
        if (getIntent().hasExtra("com.videogo.EXTRA_DEVICE_ID")) {
            mDeviceSerial = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        }
    }

	@Override
    public int getLayoutId() {
        return R.layout.modify_device_server_pwd;
    }

    private void initTitleBar() {
        toolbar.setTitle("修改服务端密码");
    }

    private void initViews() {
        uuidEdit.setText(mDeviceSerial);
    }

	@Override
	public void onClick(View sourceView) {
        switch (sourceView.getId()) {
        case R.id.btn_id_save_pwd:
            modifyDeviceServerPwd();
            break;
        default:
            break;
        }
	}

	private void modifyDeviceServerPwd(){
		if(TextUtils.isEmpty(mDeviceSerial))
			return;
		String pwd = pwdEdit.getText().toString();
		String surePwd = surePwdEdit.getText().toString();
		// Checks run in order and only the first failure is shown: "12345" fails the length rule,
		// while "123456" with an empty confirmation fails the second check.
		if(TextUtils.isEmpty(pwd) || pwd.length() < 6){
			ToastUtils.show("新密码不能为空，且长度不能少于六位数");
		}else if(TextUtils.isEmpty(surePwd)){
			ToastUtils.show("确认密码不能为空");
		}else if(!pwd.equals(surePwd)){
			ToastUtils.show("确认密码错误");
		}else{
			// The network check comes before encryption, so nothing is encrypted or queued while
			// offline.
			if (!ConnectionDetector.isNetworkAvailable(this)) {
					ToastUtils.show(R.string.offline_warn_text);
					return;
			}
			// 加密密码，DES3算法
			try {
				// Any exception from encryption or from building the request, including a failing
				// sign-key lookup, ends up in this catch and is shown as a toast.
				modifyCameraServerPwd(Des3.encode(pwd,AccountUtil.getUser(getActivity()).getSignKeySH()));
			} catch (Exception e) {
				ToastUtils.show(e.getMessage());
				e.printStackTrace();
			}
		}
	}

    /**
     * 修改摄像头服务端密码
     */
    private void modifyCameraServerPwd(final String passwordEncode) throws Exception {
        // These name=value pairs are handed to SignKeyHelp.createSign together with the sign key
        // and user number, and its result becomes the whole query string.
        List<String> signs = new ArrayList<String>();
        signs.add("opType=" + CameraOpType.MODIFY_SERVER_PWD.getOpType());
        signs.add("username=" + userNumber);
        signs.add("cameraId=" + mDeviceSerial);
        // The ciphertext is URL-encoded because it is sent as a query value.
        signs.add("passwordDes=" +  URLEncoderUtil.urlEncoder(passwordEncode));
        final String url = new StringBuffer().append(SmartHomeConstant.getHomeBaseHttp())
                .append("/wsncamera/modifyCamera.json")
                .append("?")
                .append(SignKeyHelp.createSign(signs,
                        AccountUtil.getUser(getActivity()).getSignKeySH(),
                        AccountUtil.getUser(getActivity()).getNumber()))
                .toString();
        // 0 = GET
        CustomStringRequest stringRequest = new CustomStringRequest(0, url, null,
                new CustomListener<String>(this,requestQueue, REQUESTS_MODIFY_DEVICE_SERVER_PWD_TAG, true) {
                    @Override
                    public void onSuccess(String response) {
                        // The encrypted password is captured here so the success handler can
                        // decrypt it again and store it.
                        requestModifySuccessHandle(response,passwordEncode);
                    }
                });
        stringRequest.addHeader("Accept-Encoding", "gzip, deflate");
        stringRequest.setTag(REQUESTS_MODIFY_DEVICE_SERVER_PWD_TAG);
        requestQueue.add(stringRequest);
    }

    /**
     * A null parse result gives no feedback at all; a parsed failure shows its message.
     */
    private void requestModifySuccessHandle(String response,String passwordEncode){
        final BaseResultBean result = JSON.parseObject(response, BaseResultBean.class);
        if(result != null && result.isSuccess()) {
            try {
                // The password is recovered by decrypting with the same sign key used to encrypt
                // it. An exception here is only printed, and the success toast and list update
                // still run.
                String pwd = Des3.decode(passwordEncode,AccountUtil.getUser(null).getSignKeySH());
                DataManager.getInstance().setDeviceSerialVerifyCode(mDeviceSerial, pwd);
                EZOpenSDK openSDK = PrivovelApp.getOpenSDK();
                if(openSDK != null) {
                    // The SDK's cached stream info is cleared once the verify code for this serial
                    // has changed.
                    openSDK.clearStreamInfoCache();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastUtils.show("服务端密码修改成功");
            WsnCameraBean bean = null;

            WsnCameraList wsnCameraList;
            // The camera list is cached in settings as JSON under CAMERA_DEVICES; an empty setting
            // or a null camera list becomes an empty list.
            String existsCameras = PrivovelApp.getInstance().getStringFromSetting("CAMERA_DEVICES");
            List<WsnCameraBean> cams = null;
            if (!StringUtils.isEmpty(existsCameras)) {
                wsnCameraList = JSON.parseObject(existsCameras, WsnCameraList.class);
                cams = wsnCameraList.getCameras();
            }
            if (cams == null) {
                cams = new ArrayList<WsnCameraBean>();
            }
            for (WsnCameraBean cam : cams) {
                // The first camera whose id matches the serial, ignoring case, is the one that
                // gets updated.
                if (cam.getCameraId().equalsIgnoreCase(mDeviceSerial)) {
                    bean = cam;
                    break;
                }
            }

            Intent intent = new Intent("refresh_camera_receiver");
            intent.putExtra("uuid", mDeviceSerial);
            // Only a matched camera gets the new ciphertext and the opType extra of 3; otherwise
            // the broadcast carries just the uuid.
            if(bean != null) {
                bean.setPasswordEds(passwordEncode);
                intent.putExtra("opType", 3);
            }
            // The list is written back every time, even when no camera matched, wrapped in a new
            // list marked successful.
            wsnCameraList = new WsnCameraList();
            wsnCameraList.setSuccess(true);
            wsnCameraList.setCameras(cams);
            existsCameras = JSON.toJSONString(wsnCameraList);
            PrivovelApp.getInstance().saveStringToSetting("CAMERA_DEVICES",existsCameras);
            // The settings are saved before the broadcast is sent.
            sendBroadcast(intent);
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (result != null) {
            // The server's msg is shown when present; otherwise its error field is shown.
            ToastUtils.show(result.getMsg() != null ? result.getMsg() : result.getError());
        }
    }
}
