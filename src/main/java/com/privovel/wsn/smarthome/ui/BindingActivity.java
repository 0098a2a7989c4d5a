/*
 * Binds a gateway to the current account under the home name passed in the intent. The UUID is
 * either typed or taken from a QR scan, and is normalised into space-separated pairs of
 * characters. On submit, postAddGataWayHandle checks every field, renormalises the UUID and hashes
 * it with a timestamp and the agent credentials. It then adds the last location fix and passes
 * everything to postBindHandle. That method builds a signed GET URL and queues it. Success opens
 * the main screen and closes this one; failure toasts the server's error.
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
import com.privovel.app.util.MD5Util;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.AcctBindRetBean;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.privovel.wsn.smarthome.view.ClearEditText;
import com.privovel.xb.R;
import com.google.zxing.client.android.CaptureActivity;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BindingActivity extends HttpBaseActivity implements View.OnClickListener {

    /**
     * Used both as the request tag and as the listener's tag, so the two refer to the same
     * request.
     */
    private static final String REQUESTS_BIND_GATEWAY_TAG = "requests_register_gateway";

    private View codeView;

    private TextView usernameView;
    private EditText uuidView;
    private EditText agentNumberView;
    private EditText agentPwdView;

    /**
     * Required: onCreate closes the screen when it is missing or empty, and it becomes the gateway
     * name sent to the server.
     */
    private String homename;

    @Override
    public void finish() {
        hideSoftKeyboard();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code 100 used when starting the
        // scanner. The UUID is read from the "UUID" extra.
        if(resultCode == 20){
            Bundle bundle = data.getExtras();
            String uuid = bundle.getString("UUID");
            if (!StringUtils.isEmpty(uuid)) {
                // Strips all whitespace before checking the length, so a scan with embedded spaces
                // still counts 16 characters.
                uuid = uuid.replaceAll("\\s*", "");
                int len = uuid.length();
                if(len != 16){
                    new PromptMessageDialog.Builder(BindingActivity.this)
                            .setTitle("网关UUID")
                            .setMessage("网关UUID【" + uuid + "】格式错误，请重新扫描。" + "<br>温馨提示：网关UUID是扫描网关的二维码，而不是网关条形码")
                            .setPositiveButton("取消", null)
                            .setNegativeButton("知道了", null)
                            .create().show();
                    return;
                }
                // Inserts a space after every two characters and trims the trailing one, so
                // "0123456789ABCDEF" shows as "01 23 45 67 89 AB CD EF".
                uuid = uuid.replaceAll("(.{2})", "$1 ").trim();
                uuidView.setText(uuid);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.id_btn_login:
                postAddGataWayHandle();
                break;
            case R.id.iv_qr_code:
                intent = new Intent(BindingActivity.this,
                        CaptureActivity.class);
                intent.putExtra("smarthome", true);
                // The result comes back through onActivityResult above; the toast appears as the
                // scanner is launched.
                startActivityForResult(intent, 100);
                ToastUtils.show("二维码扫描！");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        homename = getIntent().getStringExtra("homename");
        if (StringUtils.isEmpty(homename)) {
            finish();
            return;
        }

        toolbar.setTitle(homename);

        usernameView = (TextView) findViewById(R.id.tv_account);
        uuidView = (EditText) findViewById(R.id.id_edit_uuid);
        agentNumberView = (ClearEditText) findViewById(R.id.et_agent_number);
        agentPwdView = (ClearEditText) findViewById(R.id.et_agent_pwd);
        codeView = findViewById(R.id.iv_qr_code);

        // A username passed in the intent takes priority; otherwise the one held by the shared
        // MinaHelper is shown.
        String mUsername = getIntent().getStringExtra("mUsername");
        if (!StringUtils.isEmpty(mUsername)) {
            usernameView.setText(mUsername);
        }else{
            usernameView.setText(SmartHomeApp.getInstanceHelper().getUsername());
        }

        codeView.setOnClickListener(this);
        findViewById(R.id.id_btn_login).setOnClickListener(this);

        // Both hints and the empty-field messages in postAddGataWayHandle change wording according
        // to isNorviVex.
        if(SmartHomeApp.getInstanceHelper().isNorviVex()) {//小巴
            agentNumberView.setHint("经销商账号");
            agentPwdView.setHint("经销商授权码");
        } else {
            agentNumberView.setHint("代理商账号");
            agentPwdView.setHint("代理商授权码");
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Hiding the keyboard on every resume keeps it closed when returning from the scanner.
        hideSoftKeyboard();
        // 启动百度定位
        BaiduMapLocationUtil.getInstant();
        // Starts a location fix so that getAutoLocation and getAutoLocationAddress can have a
        // value by the time the user submits.
        BaiduMapLocationUtil.startLocation(this);
    }

    /*
     * 绑定网关操作
     */
    private void postAddGataWayHandle() {

        String username = usernameView.getText().toString();

        if (StringUtils.isEmpty(username)) {
            ToastUtils.show("账号为空，请重新登录");
            return;
        }
        if(StringUtils.isEmpty(homename)){
            ToastUtils.show("家居名称不能为空");
            return;
        }

        String uuid = uuidView.getText().toString();
        if (StringUtils.isEmpty(uuid)) {
            ToastUtils.show("uuid不能为空");
            return;
        }
        // Upper-casing and stripping whitespace turn the spaced display form back into 16 raw
        // characters before the length check, so a correctly shown UUID passes.
        uuid = uuid.trim().toUpperCase();
        uuid = uuid.replaceAll("\\s*", "");
        if(uuid.length()!=16){
            ToastUtils.show("uuid格式错误，请检查正确后再提交");
            return;
        }
        // The spaced form is both written back to the field and sent as ieee, so the server
        // receives pairs separated by spaces.
        uuid = uuid.replaceAll("(.{2})", "$1 ").trim();
        uuidView.setText(uuid);
        String agentNumber = agentNumberView.getText().toString();

        if (StringUtils.isEmpty(agentNumber)) {
            if (SmartHomeApp.getInstanceHelper().isNorviVex())
                ToastUtils.show("经销商账号不能为空");
            else
                ToastUtils.show("代理商账号不能为空");
            return;
        }

        String agentPwd = agentPwdView.getText().toString();
        if (StringUtils.isEmpty(agentPwd)) {
            if (SmartHomeApp.getInstanceHelper().isNorviVex())
                ToastUtils.show("经销商密码不能为空");
            else
                ToastUtils.show("代理商密码不能为空");
            return;
        }

        // One timestamp is used in the MD5 input and sent as the time parameter, so both values
        // match.
        long mseconds = System.currentTimeMillis();
        // checkMd5 = md5(uuid+time+代理商账号+代理商密码)
        String md5Code = MD5Util.getMD5Str(uuid + mseconds + agentNumber + agentPwd);

        // Expected as "lng,lat". If it is empty or does not split into exactly two parts, lat and
        // lng stay null and reach the URL as the text "null".
        String latlonLocation = BaiduMapLocationUtil.getInstant().getAutoLocation();
        String lng = null, lat = null;
        if (!StringUtils.isEmpty(latlonLocation)) {
            String[] latlons = latlonLocation.split(",");
            if (latlons != null && latlons.length == 2) {
                lng = latlons[0];
                lat = latlons[1];
            }
        }
        String installAddress = BaiduMapLocationUtil.getInstant().getAutoLocationAddress();
        postBindHandle(username, uuid, homename, agentNumber, md5Code, lat, lng, installAddress,
                String.valueOf(mseconds));
    }

    public void postBindHandle(String username, String ieee, String name, String agentNo, String codeMd5, String lat,
            String lng, String instalAddress, String time) {
        // Each entry is a ready "key=value" string. Only ieee, name and instalAddress are
        // URL-encoded; version is fixed at 2.
        List<String> list = new ArrayList<String>();
        list.add("username=" + username);
        list.add("ieee=" + URLEncoderUtil.urlEncoder(ieee));
        list.add("name=" + URLEncoderUtil.urlEncoder(name));
        list.add("version=2");
        list.add("agentNo=" + agentNo);
        list.add("codeMd5=" + codeMd5);
        list.add("lat=" + lat);
        list.add("lng=" + lng);
        list.add("instalAddress=" + URLEncoderUtil.urlEncoder(instalAddress));
        list.add("time=" + time);
        User user = AccountUtil.getUser(getActivity());
        // Appends the signed query built from the parameter list and the user's stored sign key
        // and number to the bind URL.
        String signKey = SmartHomeConstant.getUrlBind() + "?" + SignKeyHelp.createSign(list, user.getSignKeySH(), user.getNumber());
        // 0 = GET
        CustomStringRequest	request = new CustomStringRequest(
                0, signKey, null,
                new CustomListener<String>(this, requestQueue, REQUESTS_BIND_GATEWAY_TAG, true) {
                    @Override
                    public void onSuccess(String response) {

                        // The response must parse as AcctBindRetBean; getResult decides between
                        // success and the error branch.
                        AcctBindRetBean listEntity = JSON.parseObject(response, AcctBindRetBean.class);
                        if (listEntity.getResult()) {
                            ToastUtils.show("恭喜您，网关【" + uuidView.getText().toString() + "】绑定成功");
                            // On success, opens the main screen with mFirst false and closes this
                            // activity.
                            Intent intent = new Intent(BindingActivity.this, TableMainActivity.class);
                            intent.putExtra("mFirst", false);
                            BindingActivity.this.startActivity(intent);
                            BindingActivity.this.finish();
                        } else {
                            Map<String, String> errs = listEntity.getErrorRes();
                            // A single field error shows its message; none or several fall back to
                            // the general cause.
                            if (errs != null && errs.size() == 1) {
                                for (Map.Entry<String, String> entry : errs.entrySet()) {
                                    ToastUtils.show(entry.getValue());
                                }
                            } else {
                                ToastUtils.show(listEntity.getCause());
                            }
                        }
                    }
                });
        // Queued on the shared requestQueue under the same tag given to the listener.
        request.setTag(REQUESTS_BIND_GATEWAY_TAG);
        requestQueue.add(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.l_activity_login;
    }

}
