/*
 * Lets the user register a car device by typing or scanning its 16-character UUID and giving it a
 * name, then sends both to the server. onCreate wires the scan, cancel and confirm buttons to
 * onClick. Scanning launches the capture screen, and onActivityResult writes the returned UUID
 * into the UUID field. Confirming runs verification and then saveDeviceHandle, which regroups the
 * UUID, signs the query parameters and queues the request; a successful reply closes the activity.
 */
package com.privovel.smartcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.ui.HttpBaseActivity;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.privovel.xb.R;
import com.google.zxing.client.android.CaptureActivity;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加智能车卫士
 */
public class AddCarActivity extends HttpBaseActivity implements View.OnClickListener {
    /**
     * Tag set on the add request and passed to its listener, so this request can be identified in
     * the shared queue.
     */
    protected static final String REQUESTS_ADD_CAR_TAG = "RequestAddCar";
    private EditText editImei, editDeviceName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_car;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 20 is handled, and the request code is not checked. The UUID has all
        // whitespace removed and is regrouped in pairs, e.g. "0a1b2c3d4e5f6a7b" is shown as "0a 1b
        // 2c 3d 4e 5f 6a 7b".
        if (resultCode == 20) {
            Bundle bundle = data.getExtras();
            //获取扫码返回的智能车卫士设备UUID，并格式化
            String uuid = bundle.getString("UUID");
            if (!StringUtils.isEmpty(uuid)) {
                String contents = uuid.replaceAll("\\s*", "");
                editImei.setText(contents.replaceAll("(.{2})", "$1 ").trim());
            }
        }
    }

    @Override
    public void onClick(View view) {
        hideSoftKeyboard();
        switch (view.getId()) {
            case R.id.camera_capture:
                // The "smarthome" flag is read by the capture screen; its reply comes back through
                // onActivityResult.
                Intent intent = new Intent(this, CaptureActivity.class);
                //是否是扫智能车卫士设备
                intent.putExtra("smarthome", true);
                startActivityForResult(intent, 100);
                ToastUtils.show("二维码扫描！");
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_sure:
                saveDeviceHandle();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("添加智能车卫士");
        editImei = (EditText) findViewById(R.id.edit_imei);
        editDeviceName = (EditText) findViewById(R.id.edit_device_name);
        findViewById(R.id.camera_capture).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);


    }

    //提交智能车卫士设备信息请求
    private void saveDeviceHandle() {
        // verification only rejects empty fields. The length check comes here, after whitespace is
        // removed, so a pair-spaced entry still counts as its 16 characters.
        if (verification()) {
            String uuid = editImei.getText().toString().trim();
            //去掉字符串中的空白字符
            uuid = uuid.replaceAll("\\s*", "");
            if (uuid.length() != 16) {
                ToastUtils.show("智能车卫士UUID格式错误，请检查正确后再提交");
                return;
            }
            // The pair-spaced form, not the bare 16 characters, is what is sent as carImei and
            // written back into the field; sixteen characters give eight pairs and 23 characters
            // in all.
            uuid = uuid.replaceAll("(.{2})", "$1 ").trim(); // 每2个字符一个空格
            editImei.setText(uuid);
            // Each entry is an already URL-encoded name=value pair; createSign turns the list plus
            // the user's sign key and number into the query string. The device name is sent
            // untrimmed.
            List<String> signKeyList = new ArrayList<>();
            signKeyList.add("username=" + URLEncoderUtil.urlEncoder(AccountUtil.getUser(getActivity()).getNumber()));
            signKeyList.add("carImei=" + URLEncoderUtil.urlEncoder(uuid));
            signKeyList.add("carName=" + URLEncoderUtil.urlEncoder(editDeviceName.getText().toString()));
            String url = SmartHomeConstant.getAddCarDeviceUrl() + "?"
                    + SignKeyHelp.createSign(signKeyList, AccountUtil.getUser(getActivity()).getSignKeySH(), AccountUtil.getUser(getActivity()).getNumber());
            CustomStringRequest customStringRequest = new CustomStringRequest(0, url, null, new CustomListener<String>(this, requestQueue, REQUESTS_ADD_CAR_TAG, true) {
                @Override
                public void onSuccess(String response) {
                    // A null parse result or a false result keeps the screen open; the server's
                    // cause is shown, falling back to its note.
                    BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                    if (baseBean == null) {
                        ToastUtils.show("设备添加失败请重试");
                        return;
                    }
                    if (baseBean.getResult()) {
                        ToastUtils.show("恭喜你,设备添加成功");
                        AddCarActivity.this.finish();
                    } else {
                        ToastUtils.show(baseBean.getCause() != null ? baseBean.getCause() : baseBean.getNote());
                    }

                }
            });
            customStringRequest.setTag(REQUESTS_ADD_CAR_TAG);
            requestQueue.add(customStringRequest);
        }
    }

    //表单验证
    private boolean verification() {
        // Both fields are checked trimmed, so input made only of whitespace is rejected.
        if (editImei.getText().toString().trim().length() == 0) {
            ToastUtils.show("IMEI不能为空");
            return false;
        }

        if (editDeviceName.getText().toString().trim().length() == 0) {
            ToastUtils.show("设备名称不能为空");
            return false;
        }

        return true;
    }
}
