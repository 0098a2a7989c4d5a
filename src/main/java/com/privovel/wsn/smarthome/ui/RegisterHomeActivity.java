/*
 * Registers a smart home by collecting a home name, a gateway UUID and dealer or agent
 * credentials, then sending them in a signed GET request. The account name comes from the
 * launching intent or from stored account data. The UUID can be typed or scanned with
 * CaptureActivity, whose result returns through onActivityResult. On the register button,
 * postRegister checks the fields in order, hashes the credentials with a timestamp and adds the
 * location from BaiduMapLocationUtil, which onResume starts. On success, the login data is saved,
 * the home identity is set on the SmartHomeApp helper, and TableMainActivity replaces this screen.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.BaiduMapLocationUtil;
import com.privovel.app.util.MD5Util;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.AcctLoginRetBean;
import com.privovel.wsn.smarthome.bean.SmartHomeRegisterBean;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.util.Constants;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.privovel.wsn.smarthome.view.ClearEditText;
import com.privovel.xb.R;
import com.google.zxing.client.android.CaptureActivity;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RegisterHomeActivity extends HttpBaseActivity implements View.OnClickListener {

    private TextView tvUsername;
    private ClearEditText homeNameView;
    private ClearEditText uuidView;
    private View codeView;
    private ClearEditText agentNumberView;
    private ClearEditText agentPwdView;

    /**
     * This one string is both the request's tag and the tag handed to CustomListener, which ties
     * the listener and the queued request to the same label.
     */
    private static final String REQUESTS_REGISTER_HOME_TAG = "requests_register_home";

    @Override
    public void finish() {
        // Hides the keyboard before the activity closes, so it does not stay open over the next
        // screen.
        hideSoftKeyboard();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked; the request code 100 used for the scanner is not
        // compared here.
        if (resultCode == 20) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("UUID");

            if (!StringUtils.isEmpty(scanResult)) {
                // Removes all whitespace from the scanned text before the 16-character length
                // check.
                String uuid = scanResult.replaceAll("\\s*", "");
                if (uuid.length() != 16) {
                    new PromptMessageDialog.Builder(this)
                            .setTitle("网关UUID")
                            .setMessage("网关UUID【" + uuid + "】格式错误，请重新扫描。<br>温馨提示：网关UUID是扫描网关的二维码，而不是网关条形码")
                            .setPositiveButton("取消", null)
                            .setNegativeButton("知道了", null)
                            .create()
                            .show();
                } else {
                    // Splits the UUID into space-separated pairs: "ABCDEF0123456789" becomes "AB
                    // CD EF 01 23 45 67 89"; trim drops the space after the last pair. Case is
                    // left as scanned; postRegister uppercases later.
                    uuidView.setText(uuid.replaceAll("(.{2})", "$1 ").trim());
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitle(getActivity().getString(R.string.app_name) + "智能家居注册");
        TextView tvTitle = findViewById(R.id.tv_account);
        tvTitle.setText(getActivity().getString(R.string.app_name) + "智能家居");
        tvUsername = findViewById(R.id.tv_account);
        // Username precedence: the "mUsername" extra first, then the helper's username, then the
        // stored user's number if that is empty.
        String username = getIntent().getStringExtra("mUsername");
        if (username != null) {
            tvUsername.setText(username);
        }else {
            username = SmartHomeApp.getInstanceHelper().getUsername();
            if(StringUtils.isEmpty(username)) username = AccountUtil.getUser(getActivity()).getNumber();
            tvUsername.setText(username);
        }

        homeNameView = findViewById(R.id.et_home_name);
        uuidView = findViewById(R.id.id_edit_uuid);
        codeView = findViewById(R.id.iv_qr_code);
        agentNumberView = findViewById(R.id.et_agent_number);
        agentPwdView = findViewById(R.id.et_agent_pwd);

        codeView.setOnClickListener(this);
        findViewById(R.id.bt_register_home).setOnClickListener(this);

        // The same isNorviVex check chooses between dealer and agent wording in the toasts in
        // postRegister.
        if(SmartHomeApp.getInstanceHelper().isNorviVex()){
            agentNumberView.setHint("经销商账号");
            agentPwdView.setHint("经销商授权码");
        }else{
            agentNumberView.setHint("代理商账号");
            agentPwdView.setHint("代理商授权码");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSoftKeyboard();

        BaiduMapLocationUtil.getInstant();
        // Location starts whenever the screen resumes, before register can be pressed.
        // postRegister only reads the latest values and leaves lat and lng null if none parse.
        BaiduMapLocationUtil.startLocation(RegisterHomeActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_qr_code:
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("smarthome", true);
                startActivityForResult(intent, 100);//启动二维码扫描
                ToastUtils.show("二维码扫描！");
                break;
            case R.id.bt_register_home:
                postRegister();
                break;
        }

    }

    /**
     * Runs the checks in order. The first failure shows a toast and returns, so no request is
     * sent.
     */
    private void postRegister() {
        String username = tvUsername.getText().toString();
        if (StringUtils.isEmpty(username)) {
            ToastUtils.show("当前账号为空，请重新登录");
            return;
        }

        if (username.equals(AccountUtil.GUEST)) {
            ToastUtils.show("访客账号无法注册，请重新登陆");
            return;
        }

        final String homename = homeNameView.getText().toString();
        // The trimmed name needs at least two characters: "  ab " passes, "a" and "   " fail. The
        // trimmed form is what gets sent.
        if (StringUtils.isEmpty(homename) || homename.trim().length() < 2) {
            ToastUtils.show("名称不能为空,并且长度要大于2");
            return;
        }

        String uuid = uuidView.getText().toString();
        if (StringUtils.isEmpty(uuid)) {
            ToastUtils.show("uuid不能为空");
            return;
        }
        // Normalises the typed UUID: "ab cd ef 01 23 45 67 89" becomes "ABCDEF0123456789" (16
        // characters) and passes.
        uuid = uuid.trim().toUpperCase().replaceAll("\\s*", "");
        if (uuid.length() != 16) {
            ToastUtils.show("网关uuid格式错误，请检查正确后再提交");
            return;
        }
        // Converts back to spaced pairs (23 characters for a valid UUID). This spaced form is what
        // is hashed, sent as gatewayIEEE and shown in the field.
        uuid = uuid.replaceAll("(.{2})", "$1 ").trim();
        uuidView.setText(uuid);

        String agentNumber = agentNumberView.getText().toString();
        if (StringUtils.isEmpty(agentNumber)) {
            if(SmartHomeApp.getInstanceHelper().isNorviVex()){
                ToastUtils.show("经销商账号不能为空");
            }else{
                ToastUtils.show("代理商账号不能为空");
            }
            return;
        }

        String agentPwd = agentPwdView.getText().toString();
        if (StringUtils.isEmpty(agentPwd)) {
            if(SmartHomeApp.getInstanceHelper().isNorviVex()){
                ToastUtils.show("经销商密码不能为空");
            }else{
                ToastUtils.show("代理商密码不能为空");
            }
            return;
        }

        long time = System.currentTimeMillis();
        // Concatenates the spaced UUID, the millisecond time, the agent number and the password,
        // then hashes the result. Only the hash is sent, never the password, and the same time
        // value goes out as the time parameter.
        String codeMD5 = MD5Util.getMD5Str(uuid + time + agentNumber + agentPwd);

        String lat = null,lng = null, instalAddress = null;
        String autoLocation = BaiduMapLocationUtil.getInstant().getAutoLocation();
        if (!StringUtils.isEmpty(autoLocation)){
            // location string is "lng,lat"
            String[] strings = autoLocation.split(",");
            // Accepts only exactly two comma-separated parts; any other shape leaves both
            // coordinates null.
            if(strings != null && strings.length == 2) {
                lng = strings[0];
                lat = strings[1];
            }
        }

        // Read whether or not the coordinates parsed.
        instalAddress = BaiduMapLocationUtil.getInstant().getAutoLocationAddress();

        postRegisterHandle(username, homename.trim(), uuid, agentNumber, codeMD5, lat, lng, instalAddress, String.valueOf(time));
    }

    public void postRegisterHandle(final String username, String homename, String uuid, String agentNumber, String codeMD5,
                                   String lat, String lng,String instalAddress,String time){
        // username, homename, gatewayIEEE, agentNo and instalAddress are URL-encoded. codeMd5,
        // lat, lng and time are added raw, and version is fixed at 2.
        List<String> params = new ArrayList<>();
        params.add("username=" + URLEncoderUtil.urlEncoder(username));
        params.add("homename=" + URLEncoderUtil.urlEncoder(homename));
        params.add("gatewayIEEE=" + URLEncoderUtil.urlEncoder(uuid));//UUID
        params.add("version=2");
        params.add("agentNo="+ URLEncoderUtil.urlEncoder(agentNumber));
        params.add("codeMd5="+codeMD5);
        params.add("lat="+lat);
        params.add("lng="+lng);
        params.add("instalAddress="+ URLEncoderUtil.urlEncoder(instalAddress));
        params.add("time=" + time);

        User user = AccountUtil.getUser(getActivity());
        // createSign receives the parameter list, the user's signing key and number, and its
        // result becomes the query string after "?".
        String url = SmartHomeConstant.getSmartHomeRegisterNewSet() + "?" +
                SignKeyHelp.createSign(params, user.getSignKeySH(), user.getNumber());

        // method 0 = GET
        CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.GET, url, null,
                new CustomListener<String>(this, requestQueue, REQUESTS_REGISTER_HOME_TAG, true) {

                    @Override
                    public void onSuccess(String response) {
                        // A true result means success. Any other result shows the server's cause
                        // as a toast and keeps the user on this form.
                        SmartHomeRegisterBean registerBean = JSON.parseObject(response, SmartHomeRegisterBean.class);
                        if (registerBean.getResult()) {
                            AcctLoginRetBean radioBean = registerBean.getAcctLoginRetBean();
                            // Puts the registering username on the login bean before it is
                            // serialized to JSON and stored through setHomes.
                            radioBean.setUsername(username);
                            SharedPreferencesHelp.setHomes(RegisterHomeActivity.this,JSON.toJSONString(radioBean));

                            ToastUtils.show("恭喜您，智能家居注册成功!");
                            showResult(registerBean);
                        } else {
                            ToastUtils.show(registerBean.getCause());
                        }
                    }
                });
        stringRequest.setTag(REQUESTS_REGISTER_HOME_TAG);
        requestQueue.add(stringRequest);
    }

    /**
     * Makes the new home current: sets id, creator and name on the helper, marks joinCompanyState
     * as "refresh" in local storage and removes the lastHome setting.
     */
    private void showResult(SmartHomeRegisterBean registerBean) {
        SmartHomeApp.getInstanceHelper().setHomeId(registerBean.getHomeId());
        SmartHomeApp.getInstanceHelper().setCreator(registerBean.getHomeUsername());
        SmartHomeApp.getInstanceHelper().setHomeName(registerBean.getHomeName());
        LocalStorageDBHelp.getInstance().setItem("joinCompanyState", "refresh");

        PrivovelApp.getInstance().removeDataFromSetting("lastHome");
        Intent intent = new Intent(this, TableMainActivity.class);
        // Passes the local password from the login bean on to the main screen.
        intent.putExtra("mLocalPassword", registerBean.getAcctLoginRetBean().getLocalPwd());

        // Defaults to true when the setting has never been written.
        boolean mFirst = PrivovelApp.getInstance().getBooleanFromSetting(Constants.SHARED_FIRST,true);//判断是否第一次安装
        intent.putExtra("mFirst",mFirst);
        startActivity(intent);
        // Closes the registration form after starting the main screen, so Back does not return to
        // it.
        finish();
    }
}
