/*
 * Lets the user grant a voice device, passed in under "deviceObj", to another account and records
 * that grant on the server. onCreate prefills the input with the device's opValue. onClick rejects
 * short input and hands the account to postVoiceDeviceAuthorizationHandle. That method builds a
 * signed GET URL from the home id, username, device id and account. When the server reports
 * success, the shared helper stores the new account and the screen closes; otherwise a toast
 * explains the failure.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.StringUtil;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：音箱授权
 */
public class VoiceDeviceAuthorizationActivity extends HttpBaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate, which finishes the activity when the extra is missing.
     */
    private DeviceObj deviceObj;

    private EditText authorizationNumberView;

    /**
     * Shared helper that supplies the home id and username for the request and receives the local
     * authorization update.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

    private final static String POST_VOICE_DEVICE_AUTHORIZATION_TAG = "POST_VOICE_DEVICE_AUTHORIZATION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Serializable object = intent.getSerializableExtra("deviceObj");
        if (object == null) {
            finish();
            return;
        }

        this.deviceObj = (DeviceObj) object;

        // For a device named "Speaker" the title becomes "【Speaker】授权".
        StringBuffer sb = new StringBuffer();
        sb.append("【").append(deviceObj.getDeviceName()).append("】").append("授权");
        toolbar.setTitle(sb);

        authorizationNumberView = (EditText) findViewById(R.id.authorization_number_et);

        // An already authorized account is shown so the user can edit it instead of retyping it.
        String opValue = deviceObj.getOpValue();
        if (!StringUtil.isEmpty(opValue)) {
            authorizationNumberView.setText(opValue);
        }

        findViewById(R.id.save_authorization_btn).setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        hideSoftKeyboard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_authorization_btn:
                String account = authorizationNumberView.getText().toString().trim();
                // The trimmed input must be longer than three characters: "abc" is rejected,
                // "abcd" is sent.
                if (StringUtil.isEmpty(account) || account.length() <= 3) {
                    ToastUtils.show("无效账号，请重新输入");
                    return;
                }

                postVoiceDeviceAuthorizationHandle(account);
                break;
        }
    }

    /**
     * 请求授权
     */
    public void postVoiceDeviceAuthorizationHandle(final String authorizedAccount) {

        // The "key=value" strings, in this order, are signed with the logged-in user's sign key
        // and number, and createSign's output becomes the whole query string.
        List<String> paramsList = new ArrayList<String>();
        paramsList.add("homeId=" + HELPER.getHomeId());
        paramsList.add("username=" + HELPER.getUsername());
        paramsList.add("deviceId=" + deviceObj.getDeviceId());
        paramsList.add("authorizedAccount=" + authorizedAccount);

        String url = SmartHomeConstant.getVoiceDeviceAuthorizationUrl();
        url = url + "?" + SignKeyHelp.createSign(paramsList, AccountUtil.getUser(getActivity()).getSignKeySH(), AccountUtil.getUser(getActivity()).getNumber());

        // 0 = GET
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, null, new CustomListener<String>(this, requestQueue, POST_VOICE_DEVICE_AUTHORIZATION_TAG, true) {
            @Override
            public void onSuccess(String result) {
                // The response can arrive after the screen is closing, in which case no toast or
                // update is done.
                if (isFinishing()) {
                    return;
                }

                String message = "授权操作失败，请重试";

                BaseBean bean = JSON.parseObject(result, BaseBean.class);
                if (bean == null) {
                    ToastUtils.show(message);
                    return;
                }

                if (!bean.getResult()) {
                    // Error text comes from the note, then the cause, then the fixed fallback
                    // message.
                    String msg = bean.getNote() != null ? bean.getNote() : bean.getCause();
                    ToastUtils.show(msg != null ? msg : message);
                    return;
                }

                // Local device state changes only after the server confirms, so a failed request
                // leaves the cached account untouched.
                HELPER.updateVoiceDeviceAuthorization(deviceObj.getDeviceId(), authorizedAccount);

                ToastUtils.show("操作成功");
                VoiceDeviceAuthorizationActivity.this.finish();
            }
        });
        request.setTag(POST_VOICE_DEVICE_AUTHORIZATION_TAG);
        requestQueue.add(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.voice_device_authorization;
    }
}
