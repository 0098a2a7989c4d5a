/*
 * Changes an electric box's password through the smart-home server. The box arrives as the
 * "boxData" extra, and its MAC and name are shown. Save validates the three password boxes, then
 * sends a signed GET with the user's number, the MAC and the URL-encoded old and new passwords. A
 * successful reply sets result code 104 and closes the screen, while cancel just closes it.
 */
package com.norvivex.smartpower.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.norvivex.smartpower.bean.BoxData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 *  修改电箱密码
 */
public class BoxUpdatePassActivity extends BoxBaseActivity {

    private static final String REQUESTS_UPDATE_BOX_PWD_TAG = "requestsUpdateBoxPwd";

    TextView box_mac;
    TextView box_name;
    EditText box_old_pass;
    EditText box_new_pass;
    EditText box_confir_pass;

    /**
     * Copied from data in intiView and sent as deviceMac on save.
     */
    private String mac;
    private BoxData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void intiView() {
        // A missing box or a blank MAC closes the screen at once, instead of showing a form with
        // no MAC behind it.
        BoxData boxData = (BoxData) getIntent().getSerializableExtra("boxData");
        data = boxData;
        if (boxData == null) {
            finish();
            return;
        }
        mac=boxData.getMac();
        if (TextUtils.isEmpty(mac)) {
            finish();
            return;
        }
        box_mac.setText(mac);

        // A null name is shown as empty text.
        box_name.setText(data.getName()==null?"":data.getName());
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.box_cancel:
                finish();
                break;
            case R.id.box_save:
                //输入框规则
                String oldPass = box_old_pass.getText().toString().trim();
                // The checks run in order and stop at the first failure on the trimmed text: each
                // box must be non-empty, confirm must equal new, and new must differ from old. For
                // example, old abc, new abc and confirm abc pass the first four checks and are
                // stopped by the last one.
                if (TextUtils.isEmpty(oldPass)) {
                    ToastUtils.show("原密码不能为空");
                    return;
                }

                String newPass = box_new_pass.getText().toString().trim();
                if (TextUtils.isEmpty(newPass)) {
                    ToastUtils.show("新密码不能为空");
                    return;
                }

                String confirPass = box_confir_pass.getText().toString().trim();
                if (TextUtils.isEmpty(confirPass)) {
                    ToastUtils.show("确认密码不能为空");
                    return;
                }
                if (!confirPass.equals(newPass)) {
                    ToastUtils.show("确认密码不一致");
                    return;
                }
                if (newPass.equals(oldPass)) {
                    ToastUtils.show("新旧密码一样，无需修改");
                    return;
                }
                User user = AccountUtil.getUser(this);
                try {
                    // UTF-8 is a charset every Java platform must support, so this catch is not
                    // expected to run.
                    updeteBoxDevicePwdHandle(user.getNumber(), mac, oldPass, newPass);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Builds name=value pairs, URL-encoding only the two passwords. SignKeyHelp.createSign then
     * combines them with the user's sign key and number into the query string appended after the
     * endpoint's question mark.
     */
    public void updeteBoxDevicePwdHandle(String username, String deviceMac, String oldPwd, String newPwd) throws UnsupportedEncodingException {
        // The user is fetched again here, so the sign key and number come from the same account
        // whose number onClick passed as username.
        User user = AccountUtil.getUser(this);
        List<String> keys=new ArrayList<String>();
        keys.add("username="+username);
        keys.add("deviceMac="+deviceMac);
        keys.add("oldPwd="+URLEncoder.encode(oldPwd, "utf-8"));
        keys.add("newPwd="+URLEncoder.encode(newPwd, "utf-8"));
        String signKey = SignKeyHelp.createSign(keys, user.getSignKeySH(), user.getNumber());
        String surl = SmartHomeConstant.getHomeBaseHttp()+"/norvivex/electricpower/updateDeviceFirmwarePwd.json?";
        String url=surl+signKey;
        // Sent as a GET with no body parameters, since everything travels in the query string.
        CustomStringRequest request = new CustomStringRequest(com.duowan.mobile.netroid.Request.Method.GET, url, null, new CustomListener<String>(BoxUpdatePassActivity.this, requestQueue, REQUESTS_UPDATE_BOX_PWD_TAG, true) {
            @Override
            public void onSuccess(String s) {
                if (isFinishing()) {
                    return;
                }
                BaseBean bean=JSON.parseObject(s,BaseBean.class);
                ToastUtils.show(bean.getNote());
                // setResult(104) lets the calling screen see that the password changed. Any other
                // reply only shows the server note and keeps the form open.
                if (bean.getResult()){
                    setResult(104);
                    finish();
                }
            }
        });
        // Uses the same tag that was given to the listener, which identifies this request as
        // REQUESTS_UPDATE_BOX_PWD_TAG in requestQueue.
        request.setTag(REQUESTS_UPDATE_BOX_PWD_TAG);
        requestQueue.add(request);
    }

    @Override
    public int getLayout() {
        return R.layout.box_activity_update_boxpass;
    }

    @Override
    public String getToolBarTitleText() {
        return "修改电箱密码";
    }
}
