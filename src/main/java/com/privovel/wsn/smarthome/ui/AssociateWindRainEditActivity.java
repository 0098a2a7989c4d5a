/*
 * Screen for linking one device to a shared wind-and-rain sensing device in another home. On start
 * it reads a DeviceObj from the intent and loads the current association, which it keeps in
 * conditionAssociateBean and shows as a one-line label. An edit icon toggles a form for home name,
 * device name and password. Save sends the DES3-encoded password and is refused while a link
 * exists. Delete is allowed only while one exists. After a save or delete succeeds, the label and
 * form are refreshed from the new state.
 */
package com.privovel.wsn.smarthome.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.app.DeviceConditionShareType;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.bean.ConditionAssociateBean;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.privovel.wsn.smarthome.view.expandabletextview.ExpandableTextView;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dranenex.des3.Des3;

public class AssociateWindRainEditActivity extends HttpBaseActivity implements
        View.OnClickListener {
    /**
     * Each request kind has its own tag, set on both its listener and its request.
     */
    private static final String REQUESTS_LOAD_DEVICE_ASSOCIATE_WIND_RAIN_TAG = "requestsLoadDeviceAssociateWindRain";
    private static final String POST_SAVE_DEVICE_ASSOCIATE_WIND_RAIN_TAG = "postSaveDeviceAssociateWindRain";
    private static final String REQUESTS_DELETE_DEVICE_ASSOCIATE_TAG = "requestsDeleteDeviceAssociate";
    /**
     * Instance field read once when the activity object is created; every request takes the
     * username and home id from it.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

    private DeviceObj deviceObj;

    private EditText associateHomeName;
    private EditText associateDeviceName;
    private EditText associateDevicePwd;
    private TextView associateDevice;
    private ScrollView associateContentView;
    /**
     * Null until the load or a save succeeds, and reset to null after a delete; save and delete
     * decide what to do from it.
     */
    private ConditionAssociateBean conditionAssociateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable obj = getIntent().getSerializableExtra("deviceObj");
        // Without a device the screen cannot build any request, so it closes at once.
        if (obj == null) {
            finish();
            return;
        }
        deviceObj = (DeviceObj) obj;
        initView();
        loadDeviceAssociateWindRainData();
    }

    private void initView() {
        toolbar.setTitle("共享风雨感场景设置");
        ExpandableTextView tvTip = (ExpandableTextView) findViewById(R.id.tv_tip);
        StringBuffer tip = new StringBuffer().append("温馨提示：设备【")
                .append(deviceObj.getDeviceName())
                .append("】本身无风无感应的功能，如遇到风雨的天气也要实现自动关功能，请联系带有风雨感的家居设备，提供下设备共享的相关资料授权即可");
        tvTip.setText(tip.toString());

        associateDevice = (TextView) findViewById(R.id.tv_associate_device);
        associateDevice.setText("共享设备：暂未关联设备");

        associateContentView = (ScrollView) findViewById(R.id.associate_content_scroll_view);
        associateHomeName = (EditText) findViewById(R.id.associate_home_name);
        associateDeviceName = (EditText) findViewById(R.id.associate_device_name);
        associateDevicePwd = (EditText) findViewById(R.id.associate_device_pwd);
        // The form starts hidden and empty.
        initAssociateContentViewContent(View.GONE);

        findViewById(R.id.iv_associate_edit).setOnClickListener(this);
    }

    private void initAssociateDeviceContent() {
        // A null bean and a bean whose isAssociate() is false both show the not-linked label.
        if (conditionAssociateBean == null || !conditionAssociateBean.isAssociate()) {
            associateDevice.setText("共享设备：暂未关联设备");
            return;
        }

        StringBuffer content = new StringBuffer();
        content.append("共享设备：");
        String parentHomeName = conditionAssociateBean.getParentHomeName();
        String parentDeviceName = conditionAssociateBean.getParentDeviceName();

        // Each missing name is replaced by a placeholder, e.g. a home "H1" with an empty device
        // name gives the prefix, then "【H1】-", then the unknown-device placeholder.
        if (!StringUtils.isEmpty(parentHomeName)) {
            content.append("【").append(parentHomeName).append("】-");
        } else {
            content.append("【未知家居名称】-");
        }


        if (!StringUtils.isEmpty(parentDeviceName)) {
            content.append("【").append(parentDeviceName).append("】");
        } else {
            content.append("【未知设备名称】");
        }

        associateDevice.setText(content.toString());

    }

    private void initAssociateContentViewContent(int visibility) {
        associateContentView.setVisibility(visibility);

        // Hiding the form also clears all three fields, so no typed password is left behind when
        // it is reopened.
        if (visibility == View.GONE) {
            associateHomeName.setText("");
            associateDeviceName.setText("");
            associateDevicePwd.setText("");
        }

    }


    /**
     * Reads the current wind-rain association for this device in the current home; only a
     * successful result replaces conditionAssociateBean.
     */
    private void loadDeviceAssociateWindRainData() {
        List<String> params = new ArrayList<String>();
        params.add("username=" + HELPER.getUsername());
        params.add("homeId=" + String.valueOf(HELPER.getHomeId()));
        params.add("deviceId=" + String.valueOf(deviceObj.getDeviceId()));
        // The share type sent in all three requests comes from
        // DeviceConditionShareType.WIND_RAIN_SENSE.
        params.add("conditionShare="
                + String.valueOf(DeviceConditionShareType.WIND_RAIN_SENSE
                .getConditionType()));

        User user = AccountUtil.getUser(getActivity());

        String url = SmartHomeConstant.getDeviceConditionAssociateUrl()
                + "?"
                + SignKeyHelp.createSign(params, user.getSignKeySH(),
                user.getNumber());
        CustomStringRequest request = new CustomStringRequest(
                0, url, null, new CustomListener<String>(this,
                requestQueue,
                REQUESTS_LOAD_DEVICE_ASSOCIATE_WIND_RAIN_TAG, true) {
            @Override
            public void onSuccess(String t) {
                ConditionAssociateBean data = JSON.parseObject(t,
                        ConditionAssociateBean.class);
                // A body that parses to null shows a toast and leaves the current state unchanged.
                if (data == null) {
                    ToastUtils.show("数据为空");
                    return;
                }
                if (data.getResult()) {
                    conditionAssociateBean = data;
                    initAssociateDeviceContent();

                } else {
                    // The cause is used when it is non-empty, otherwise the note, otherwise a
                    // generic message.
                    String tip = data.getCause();
                    if (StringUtils.isEmpty(tip)) {
                        tip = data.getNote();
                    }
                    ToastUtils
                            .show(StringUtils.isEmpty(tip) ? "请求数据处理失败" : tip);
                }
            }
        });
        request.setTag(REQUESTS_LOAD_DEVICE_ASSOCIATE_WIND_RAIN_TAG);
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_associate_edit:
                int visibility = associateContentView.getVisibility();
                // Only VISIBLE toggles to GONE, which also clears the fields; GONE or INVISIBLE
                // toggles to VISIBLE.
                visibility = visibility == View.VISIBLE ? View.GONE : View.VISIBLE;
                initAssociateContentViewContent(visibility);
                break;

            case R.id.btn_associate_save_pwd:
                saveDeviceAssociateWindVerification();
                break;

            case R.id.btn_associate_delete:
                deleteDeviceAssociateWindVerification();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_associate_wind_rain_edit;
    }


    private void saveDeviceAssociateWindVerification() {
        // An existing link must be deleted before a new one can be saved.
        if (conditionAssociateBean != null && conditionAssociateBean.isAssociate()) {
            ToastUtils.show("该设备已关联过，若要更改请先删除关联在操作");
            return;
        }
        // Values are trimmed before validation, so input made only of spaces counts as empty.
        String homeName = associateHomeName.getText().toString().trim();
        String deviceName = associateDeviceName.getText().toString().trim();
        String devicePwd = associateDevicePwd.getText().toString().trim();

        if (StringUtils.isEmpty(homeName)) {
            ToastUtils.show("家居名称不能为空");
            return;
        }
        if (StringUtils.isEmpty(deviceName)) {
            ToastUtils.show("设备名称不能为空");
            return;
        }

        if (StringUtils.isEmpty(devicePwd)) {
            ToastUtils.show("设备密码不能为空");
            return;
        }
        try {
            // The password is DES3-encoded with the user's SH sign key before it leaves the
            // device; only the encoded form is sent.
            String pwd = Des3.encode(devicePwd, AccountUtil.getUser(getActivity()).getSignKeySH());
            saveDeviceAssociateWindRain(homeName, deviceName, pwd);

        } catch (Exception e) {
            // If getting the user or encoding throws, the stack trace is printed and no request or
            // toast follows.
            e.printStackTrace();
        }

    }

    /**
     * Sends the typed home and device names and the encoded password, each URL-encoded, with this
     * device's ids.
     */
    private void saveDeviceAssociateWindRain(String homeName, String deviceName, String devicePwd) {
        List<String> params = new ArrayList<String>();
        params.add("username=" + HELPER.getUsername());
        params.add("homeId=" + String.valueOf(HELPER.getHomeId()));
        params.add("deviceId=" + String.valueOf(deviceObj.getDeviceId()));
        params.add("conditionShare=" + String.valueOf(DeviceConditionShareType.WIND_RAIN_SENSE.getConditionType()));
        params.add("associateHomeName=" + URLEncoderUtil.urlEncoder(homeName));
        params.add("associateDeviceName=" + URLEncoderUtil.urlEncoder(deviceName));
        params.add("associateDevicePwd=" +URLEncoderUtil.urlEncoder(devicePwd));

        User user = AccountUtil.getUser(getActivity());

        String url = SmartHomeConstant.getSaveDeviceConditionAssociateitemUrl()
                + "?"
                + SignKeyHelp.createSign(params, user.getSignKeySH(),
                user.getNumber());
        CustomStringRequest request = new CustomStringRequest(
                0, url, null, new CustomListener<String>(this,
                requestQueue,
                POST_SAVE_DEVICE_ASSOCIATE_WIND_RAIN_TAG, true) {
            @Override
            public void onSuccess(String t) {
                ConditionAssociateBean data = JSON.parseObject(t,
                        ConditionAssociateBean.class);
                if (data == null) {
                    ToastUtils.show("数据为空");
                    return;
                }
                if (data.getResult()) {
                    // The response bean becomes the new state, so the label shows the parent names
                    // the server returned, and the form is hidden and cleared.
                    conditionAssociateBean = data;
                    initAssociateDeviceContent();
                    initAssociateContentViewContent(View.GONE);

                    ToastUtils.show("添加共享成功");

                } else {
                    String tip = data.getCause();
                    if (StringUtils.isEmpty(tip)) {
                        tip = data.getNote();
                    }
                    ToastUtils
                            .show(StringUtils.isEmpty(tip) ? "请求数据处理失败" : tip);
                }
            }
        });

        request.setTag(POST_SAVE_DEVICE_ASSOCIATE_WIND_RAIN_TAG);
        requestQueue.add(request);
    }

    /**
     * Delete is only attempted when a link is known.
     */
    private void deleteDeviceAssociateWindVerification() {
        if (conditionAssociateBean != null && conditionAssociateBean.isAssociate()) {
            deleteDeviceConditionAssociate();
        } else {
            ToastUtils.show("该设备还暂未关联，无需删除");
        }
    }

    private void deleteDeviceConditionAssociate() {
        // Reads the parent ids from the current bean before the request; the callback later sets
        // the field to null.
        ConditionAssociateBean associateBean = conditionAssociateBean;
        List<String> params = new ArrayList<String>();
        params.add("username=" + HELPER.getUsername());
        // The link is identified by the parent home and device plus this home and device, which
        // are sent as the authorize ids.
        params.add("parentHomeId=" + String.valueOf(associateBean.getParentHomeId()));
        params.add("parentDeviceId=" + String.valueOf(associateBean.getParentDeviceId()));
        params.add("authorizeHomeId=" + String.valueOf(HELPER.getHomeId()));
        params.add("authorizeDeviceId=" + String.valueOf(deviceObj.getDeviceId()));
        params.add("conditionShare=" + String.valueOf(DeviceConditionShareType.WIND_RAIN_SENSE.getConditionType()));

        User user = AccountUtil.getUser(getActivity());

        String url = SmartHomeConstant.getDeleteDeviceConditionAssociateUrl()
                + "?"
                + SignKeyHelp.createSign(params, user.getSignKeySH(),
                user.getNumber());
        CustomStringRequest request = new CustomStringRequest(
                0, url, null, new CustomListener<String>(this,
                requestQueue,
                REQUESTS_DELETE_DEVICE_ASSOCIATE_TAG, true) {
            @Override
            public void onSuccess(String t) {
                // The delete response is parsed only as a BaseBean, since only its result, cause
                // and note are used.
                BaseBean data = JSON.parseObject(t,
                        BaseBean.class);
                if (data == null) {
                    ToastUtils.show("数据为空");
                    return;
                }
                if (data.getResult()) {
                    // Clearing the bean makes initAssociateDeviceContent show the not-linked label
                    // and lets save run again.
                    conditionAssociateBean = null;
                    initAssociateDeviceContent();
                    initAssociateContentViewContent(View.GONE);
                    ToastUtils.show("删除共享成功");

                } else {
                    String tip = data.getCause();
                    if (StringUtils.isEmpty(tip)) {
                        tip = data.getNote();
                    }
                    ToastUtils
                            .show(StringUtils.isEmpty(tip) ? "请求数据处理失败" : tip);
                }
            }
        });
        request.setTag(REQUESTS_DELETE_DEVICE_ASSOCIATE_TAG);
        requestQueue.add(request);
    }
}
