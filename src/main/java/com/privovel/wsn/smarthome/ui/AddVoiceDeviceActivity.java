/*
 * Screen for registering a voice device to the current smart-home account. The user types or scans
 * the device MAC, then enters a name. postVoiceDeviceHandle checks the account and that the user
 * is the home creator, then validates and normalizes the input. It passes the result to
 * postAddVoiceDeviceHandle, which adds the location from BaiduMapLocationUtil and sends a signed
 * request. On success the app returns to TableMainActivity.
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

public class AddVoiceDeviceActivity extends HttpBaseActivity implements
        View.OnClickListener {
    /**
     * Set on both the listener and the request, so the add call can be identified by this tag in
     * requestQueue.
     */
    private static final String REQUESTS_ADD_VOICE_DEVICE_TAG = "REQUESTS_ADD_VOICE_DEVICE_TAG";
    private EditText uuidView, deviceNameView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_voice_device;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("添加语音设备");
        TextView tvHomeName = (TextView) findViewById(R.id.tv_home_name);
        // The home name comes from the shared MinaHelper, the same source postVoiceDeviceHandle
        // later uses for the home id and creator.
        tvHomeName.setText(SmartHomeApp.getInstanceHelper().getHomeName());
        uuidView = (EditText) findViewById(R.id.id_edit_uuid);
        deviceNameView = (EditText) findViewById(R.id.et_device_name);
        // Both the QR icon and the submit button are routed through onClick by view id.
        findViewById(R.id.iv_qr_code).setOnClickListener(this);
        findViewById(R.id.id_btn_login).setOnClickListener(this);
    }
    

    @Override
    protected void onResume() {
        super.onResume();
        hideSoftKeyboard();
        // Location is started on every resume; postAddVoiceDeviceHandle later reads its
        // coordinates and address from this same BaiduMapLocationUtil instance.
        BaiduMapLocationUtil.getInstant().startLocation(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // 20 is the result code returned by the QR scanner in smart home mode
        if (resultCode == 20) {
            // Assumes the scanner supplied an Intent with extras whenever it returns result code
            // 20.
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("UUID");
            if (!StringUtils.isEmpty(scanResult)) {
                scanResult = scanResult.replaceAll("\\s*", "");
                // Strips all whitespace, then inserts a space after every two characters and
                // trims, e.g. "a1b2c3" becomes "a1 b2 c3".
                uuidView.setText(scanResult.replaceAll("(.{2})", "$1 ").trim());
            }
        }
    }

    @Override
    public void finish() {
        hideSoftKeyboard();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_login:
                postVoiceDeviceHandle();
                break;
            case R.id.iv_qr_code:
                Intent openCameraIntent = new Intent(this,
                        CaptureActivity.class);
                openCameraIntent.putExtra("smarthome", true);
                // Request code 100 is not checked in onActivityResult, which reacts only to the
                // scanner's result code.
                startActivityForResult(openCameraIntent, 100);
                ToastUtils.show("二维码扫描！");
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and the first failure shows a toast and stops: a non-empty username,
     * home-creator rights, then a non-empty MAC, then a valid name.
     */
    private void postVoiceDeviceHandle() {
        MinaHelper helper = SmartHomeApp.getInstanceHelper();
        String username = helper.getUsername();
        if (StringUtils.isEmpty(username)) {
            ToastUtils.show("账号为空，请重新登录");
            return;
        }

        String homeName = helper.getHomeName();
        boolean isHomeCreator = UserPowerHelper.isHomeCreator(username);
        if (!isHomeCreator) {
            ToastUtils.show("抱歉，你不是当前家居【" + homeName + "】的创建者，无法添加语音设备");
            return;
        }

        String uuid = uuidView.getText().toString();
        if (StringUtils.isEmpty(uuid)) {
            ToastUtils.show("语音设备Mac不能为空");
            return;
        }
        uuid = uuid.trim().toUpperCase();
        uuid = uuid.replaceAll("\\s*", "");
        // The MAC is upper-cased, stripped of whitespace and regrouped in pairs, e.g. " aabb cc "
        // becomes "AA BB CC"; an odd length leaves a single last character, as in "AB C".
        uuid = uuid.replaceAll("(.{2})", "$1 ").trim();
        // Writing the normalized value back means the success toast, which reads this field, shows
        // the same form that was sent.
        uuidView.setText(uuid);

        String deviceName = deviceNameView.getText().toString();

        // Only a trimmed name of at least two characters passes, so "ab" is accepted and " a " is
        // rejected.
        if (StringUtils.isEmpty(deviceName) || deviceName.trim().length() < 2) {
            ToastUtils.show("名称不能为空,并且长度要大于2");
            return;
        }

        deviceName = deviceName.trim();
        // The second argument is the home creator from helper.getCreator(), sent as homeCreator;
        // the current time in milliseconds is sent as a decimal string.
        postAddVoiceDeviceHandle(helper.getHomeId(), helper.getCreator(),
                username, uuid, deviceName,
                String.valueOf(System.currentTimeMillis()));
    }

    public void postAddVoiceDeviceHandle(int homeid, String homeName,
                                         String SupervisorName, String sCode, String sName, String time) {

        String strLocation = BaiduMapLocationUtil.getInstant()
                .getAutoLocation();
        String[] sLatLng = null;
        if (!StringUtils.isEmpty(strLocation)) {
            sLatLng = strLocation.split(",");
        }
        String strlat = null;
        String strlng = null;
        // The location string is read as "lng,lat", e.g. "116.4,39.9" gives lng 116.4 and lat
        // 39.9; for any other shape both stay null and are appended as the text "null".
        if (sLatLng != null && sLatLng.length == 2) {
            strlng = sLatLng[0];
            strlat = sLatLng[1];
        }

        String address = BaiduMapLocationUtil.getInstant()
                .getAutoLocationAddress();
        // A null address becomes empty so the encoder always receives a string.
        if (address == null) {
            address = "";
        }

        // Only the MAC, name and address are URL-encoded; the other values are appended as they
        // are.
        List<String> params = new ArrayList<String>();
        params.add("homeId=" + homeid);
        params.add("homeCreator=" + homeName);
        params.add("username=" + SupervisorName);
        params.add("voiceMac=" + URLEncoderUtil.urlEncoder(sCode));
        params.add("deviceName=" + URLEncoderUtil.urlEncoder(sName));
        params.add("time=" + time);
        params.add("lat=" + strlat);
        params.add("lng=" + strlng);
        params.add("instalAddress=" + URLEncoderUtil.urlEncoder(address));

        User user = AccountUtil.getUser(getActivity());

        // The query string is whatever SignKeyHelp.createSign builds from these parameters with
        // the user's SH sign key and number.
        String url = SmartHomeConstant.getAddHomeVoiceDeviceUrl()
                + "?"
                + SignKeyHelp.createSign(params, user.getSignKeySH(),
                user.getNumber());

        CustomStringRequest request = new CustomStringRequest(
                0, url, null, new CustomListener<String>(this,
                requestQueue, REQUESTS_ADD_VOICE_DEVICE_TAG, true) {
            @Override
            public void onSuccess(String t) {
                BaseBean data = JSON.parseObject(t, BaseBean.class);
                // A true result launches TableMainActivity and closes this screen.
                if (data.getResult()) {
                    ToastUtils.show("恭喜您，语音设备【"
                            + uuidView.getText().toString() + "】添加成功");
                    Intent intent = new Intent(AddVoiceDeviceActivity.this,
                            TableMainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // The server's cause is preferred over its note, and a generic failure message
                    // is used when both are empty.
                    String tip = data.getCause() != null ? data.getCause()
                            : data.getNote();
                    ToastUtils.show(StringUtils.isEmpty(tip) ? "添加语音设备失败"
                            : tip);
                }
            }
        });
        request.setTag(REQUESTS_ADD_VOICE_DEVICE_TAG);
        requestQueue.add(request);
    }
}
