/*
 * Lets the user edit the real name, phone, email and address of the SmartHomeUserBean received
 * from the caller, and posts them to the user-info endpoint. onCreate takes the bean and fills the
 * fields. The save button leads to saveUserInfo, which checks the phone and sends a POST through
 * the shared requestQueue. Only when the server reports success does it copy the edited values
 * into the bean, return the bean to the caller and close. The values are captured as final locals
 * before sending, so the callback writes exactly what was sent, not what the fields hold when the
 * reply arrives.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.hjq.toast.ToastUtils;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.bean.SmartHomeUserBean;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.util.CheckMobileAndEmail;
import com.privovel.xb.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改个人资料：编辑真实姓名、手机、邮箱和地址，保存到服务器(/userInfo/set.json)。
 * The bean comes in the "userInfoBean" extra; after a successful save the edited bean goes back
 * under the same extra with result code 10001, which UsercenterActivity waits for.
 */
public class ModifyUserInfoActivity extends HttpBaseActivity implements View.OnClickListener {
    /**
     * 保存成功的结果码，与UsercenterActivity的请求码相同
     */
    public static final int RESULT_CODE_USER_INFO_MODIFIED = 10001;
    /**
     * Passed to the listener and also set on the request with setTag. Keep both uses on this one
     * constant.
     */
    private static final String REQUESTS_WSN_USER_INFO_SET_TAG = "requests_wsn_user_info_set";

    /**
     * Set only from the intent in onCreate. The later methods read it without a null check, which
     * holds because a null bean makes onCreate finish before any view or listener is set up.
     */
    private SmartHomeUserBean smartHomeUserBean;
    private TextView tvUsername;
    private EditText etRealname;
    private EditText etCellphone;
    private EditText etEmail;
    private EditText etAddress;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_user_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An extra of another type, or no extra at all, leaves the bean null, and the check below
        // then closes the screen.
        Serializable serializable = getIntent().getSerializableExtra("userInfoBean");
        if (serializable instanceof SmartHomeUserBean) {
            smartHomeUserBean = (SmartHomeUserBean) serializable;
        }
        // Without the user there is nothing to edit.
        if (smartHomeUserBean == null) {
            finish();
            return;
        }
        // Views are looked up only after the null check, so nothing is wired on a screen that is
        // already closing.
        toolbar.setTitle("修改个人资料");
        tvUsername = (TextView) findViewById(R.id.tv_user_name);
        etRealname = (EditText) findViewById(R.id.et_real_name);
        etCellphone = (EditText) findViewById(R.id.et_cellphone);
        etEmail = (EditText) findViewById(R.id.et_email);
        etAddress = (EditText) findViewById(R.id.et_address);
        findViewById(R.id.bt_save).setOnClickListener(this);

        // The username is shown but is not editable. saveUserInfo sends it unchanged as the key of
        // the record.
        tvUsername.setText(smartHomeUserBean.getUsername());
        etRealname.setText(valueOf(smartHomeUserBean.getRealname()));
        etCellphone.setText(valueOf(smartHomeUserBean.getCellphone()));
        etEmail.setText(valueOf(smartHomeUserBean.getEmail()));
        etAddress.setText(valueOf(smartHomeUserBean.getAddress()));
    }

    /**
     * Maps null to an empty string. Any other value, including one made of spaces, passes through
     * unchanged.
     */
    private static String valueOf(String value) {
        return value != null ? value : "";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_save) {
            saveUserInfo();
        }
    }

    private void saveUserInfo() {
        // All four values are trimmed, so an entry of only spaces is sent as an empty string. Only
        // the phone is checked below; the other three are sent as entered.
        final String realname = etRealname.getText().toString().trim();
        final String cellphone = etCellphone.getText().toString().trim();
        final String email = etEmail.getText().toString().trim();
        final String address = etAddress.getText().toString().trim();
        // An empty phone is allowed (it clears the number); a filled one must be a mobile number.
        if (!TextUtils.isEmpty(cellphone) && !CheckMobileAndEmail.isMobileNO(cellphone)) {
            ToastUtils.show("请输入正确的手机号码");
            return;
        }

        // One entry per field plus the username. Empty values are still put in the map, so every
        // save sends all four fields.
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", smartHomeUserBean.getUsername());
        map.put("realname", realname);
        map.put("cellphone", cellphone);
        map.put("email", email);
        map.put("address", address);
        // A fresh random number on each call, so no two saves send identical parameters.
        map.put("&_", String.valueOf(Math.random()));

        // The request is asynchronous: saveUserInfo returns at once and the outcome arrives in
        // onSuccess.
        CustomStringRequest request = new CustomStringRequest(Request.Method.POST, SmartHomeConstant.getUserInfoSet(), map,
                new CustomListener<String>(this, requestQueue, REQUESTS_WSN_USER_INFO_SET_TAG, true) {
                    @Override
                    public void onSuccess(String result) {
                        // If parsing yields null, neither branch runs and the screen stays open
                        // without any message. A false result shows the server's note and also
                        // keeps the screen open.
                        BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                        if (baseBean != null && baseBean.getResult()) {
                            // The shown bean is updated only after the server accepted the change.
                            smartHomeUserBean.setRealname(realname);
                            smartHomeUserBean.setCellphone(cellphone);
                            smartHomeUserBean.setEmail(email);
                            smartHomeUserBean.setAddress(address);
                            ToastUtils.show("个人资料修改成功");
                            Intent data = new Intent();
                            data.putExtra("userInfoBean", smartHomeUserBean);
                            // The same bean object, now updated, goes back under the same
                            // "userInfoBean" key it arrived in, with a result code equal to the
                            // caller's request code.
                            setResult(RESULT_CODE_USER_INFO_MODIFIED, data);
                            finish();
                        } else if (baseBean != null) {
                            ToastUtils.show(baseBean.getNote());
                        }
                    }
                });
        request.setTag(REQUESTS_WSN_USER_INFO_SET_TAG);
        requestQueue.add(request);
    }
}
