/*
 * Clears the separate smart-home lock password after the user enters the app login password. The
 * click handler checks the current account and the input, then handlePasswordLogin posts the
 * username and the processed password built by getParams. On success it nulls the stored lock
 * password in local settings, returns a result code to the caller, and closes. On failure it shows
 * the server note.
 */
package com.privovel.wsn.smarthome.ui;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.util.AccountUtil;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.bean.UserAccountInfoBean;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.ClearEditText;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordNumLockActivity extends HttpBaseActivity {

    /**
     * Used both as the request tag and as the listener's tag for the clear-password request.
     */
    private static final String REQUESTS_LOGIN_VERIFY_TAG = "RequestLoginVerify";

    private ClearEditText extPwdEditView;

    /**
     * 组装传给服务器端的参数
     */
    private Map<String, String> getParams(String username, String inPwd)
            throws UnsupportedEncodingException {
        // Both values are URL-encoded as UTF-8. The password is first passed through
        // StringUtils.hash, so the typed text is not sent as entered.
        Map<String, String> params = new HashMap<>();

        params.put("username", URLEncoder.encode(username, "utf-8"));
        params.put("pwd", URLEncoder.encode(StringUtils.hash(inPwd), "utf-8"));
        // A random value keeps each request's parameters distinct.
        params.put("&_", String.valueOf(Math.random()));

        return params;
    }

    /**
     * 用密码登录
     */
    private void handlePasswordLogin(final String username, String inPwd) {

        try {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // expected to run.
            Map<String, String> params = getParams(username, inPwd);

            String url = SmartHomeConstant.getClearHomePwdUrl();

            CustomStringRequest request = new CustomStringRequest(
                    1, url, params,
                    new CustomListener<String>(this, requestQueue, REQUESTS_LOGIN_VERIFY_TAG, true) {

                        @Override
                        public void onSuccess(String response) {
                            BaseBean baseBean = JSON.parseObject(response, BaseBean.class);

                            // Only a true result clears local state. Any other reply leaves the
                            // stored record and this screen as they were.
                            if (baseBean.getResult()) {
                                ToastUtils.show("独立密码已废除");
                                //更新本地记录
                                UserAccountInfoBean accountInfoBean = JSON.parseObject(PrivovelApp.getInstance().getStringFromSetting("smartHomeUserAccountInfo"), UserAccountInfoBean.class);
                                // When no record is stored under "smartHomeUserAccountInfo", the
                                // parse can yield null and the settings write is skipped.
                                // Otherwise the username is refreshed and the lock password
                                // removed.
                                if (accountInfoBean != null) {
                                    accountInfoBean.setUsername(username);
                                    accountInfoBean.setSmartHomePassword(null);
                                    PrivovelApp.getInstance().saveStringToSetting("smartHomeUserAccountInfo", JSON.toJSONString(accountInfoBean));
                                }
                                // The caller is told about success through a result code defined
                                // in DeletePasswordNumLockActivity before this screen finishes.
                                ForgetPasswordNumLockActivity.this.setResult(DeletePasswordNumLockActivity.ACTION_RESULT_CODE_FORGRT_PASSWORD_SUCCESS);
                                finish();
                            } else {
                                // The server's note is preferred. A generic failure text is shown
                                // only when the note is null.
                                ToastUtils.show(baseBean.getNote() != null ? baseBean.getNote() : "密码验证失败");
                            }
                        }
                    });
            request.setTag(REQUESTS_LOGIN_VERIFY_TAG);
            requestQueue.add(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initResourcesView();
    }

    public void initResourcesView() {
        toolbar.setTitle("清除密码锁");
        extPwdEditView = (ClearEditText) findViewById(R.id.etxtPwd);
        // The hint asks for the login password of the app, whose name comes from resources.
        extPwdEditView.setHint("输入" + getString(R.string.app_name) + "登陆密码");

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                final String inPwd = extPwdEditView.getText().toString();

                String username = AccountUtil.getUser(ForgetPasswordNumLockActivity.this.getActivity()).getNumber();

                // A missing or guest account is rejected before the password is checked, since
                // there is no real user to verify. An empty password shakes the field and sends
                // nothing.
                if (StringUtils.isEmpty(username) || username.equals(AccountUtil.GUEST)) {
                    ToastUtils.show("当前账号异常，请重新登录");
                } else if (StringUtils.isEmpty(inPwd)) {
                    extPwdEditView.setShakeAnimation();
                    ToastUtils.show("密码不能为空");
                } else {
                    handlePasswordLogin(username, inPwd);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.forget_password_num_lock;
    }
}
