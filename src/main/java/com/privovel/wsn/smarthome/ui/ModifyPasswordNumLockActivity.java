/*
 * Changes the four-character number-lock password of the account passed as "mAcct". The screen
 * closes at once if the account is missing or "smartPassword" is not exactly four characters long.
 * PasswordLockView reports each entry to MyPasswordListener, which drives updateStage: first
 * verify the current password, then take the new one, then confirm it. On a match, savePassword
 * POSTs the key captured by onGestureFinish and, if the server accepts it, merges that key into
 * the locally stored account info before finishing with the modify result code. A successful
 * forgot-password flow closes this screen with the close result code instead.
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
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.bean.UserAccountInfoBean;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.PasswordLockView;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe: 修改数字锁密码
 */
public class ModifyPasswordNumLockActivity extends HttpBaseActivity {
    private PasswordLockView passwordLockView;
    private String smartPassword;  //当前的密码
    /**
     * Stage values handled by updateStage: 4 means verify the current password, 6 means verify
     * again after a failure, 0 and 3 mean take the first new entry, 1 means confirm, and 2 means
     * saving.
     */
    private int currentstage = 4;//默认是校验现有密码的状态,4
    /**
     * Holds the first new entry so that stage 1 can compare the confirmation against it.
     */
    private String chosenPattern = "";  //存储用户输入路径
    private MyPasswordListener passwordListener;
    private TextView forgetPassword;
    /**
     * Set by onGestureFinish; this value, not the confirmed pattern string, is what gets sent to
     * the server.
     */
    private String passwordKey;
    private String account;
    private static final String REQUESTS_LOAD_PASSWORD_TAG = "requestsLoadPasssword";//数字锁加载数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        account = getIntent().getStringExtra("mAcct");
        if (StringUtils.isEmpty(account)) {
            finish();
            return;
        }

        //当前密码
        smartPassword = getIntent().getStringExtra("smartPassword");
        if (StringUtils.isEmpty(smartPassword) || smartPassword.length() != 4) {
            finish();
            return;
        }

        //控件初始化
        passwordLockView = (PasswordLockView) findViewById(R.id.password_lock_view);
        forgetPassword = (TextView) findViewById(R.id.tv_password_forget);
        passwordListener = new MyPasswordListener();
        passwordLockView.setPasswordListener(passwordListener);
        passwordLockView.setAutoCalibration(true);
        passwordLockView.setPasswordKey(smartPassword);

        toolbar.setTitle("修改密码锁");
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ModifyPasswordNumLockActivity.this, ForgetPasswordNumLockActivity.class);
                startActivityForResult(intent, DeletePasswordNumLockActivity.ACTION_REQUEST_CODE_FORGRT_PASSWORD);
            }
        });

        //先校验现有密码
        passwordLockView.restored("请输入现有密码");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reset from the forgot-password screen closes this screen early; any
        // other result goes to the superclass.
        if (requestCode == DeletePasswordNumLockActivity.ACTION_REQUEST_CODE_FORGRT_PASSWORD && resultCode == DeletePasswordNumLockActivity.ACTION_RESULT_CODE_FORGRT_PASSWORD_SUCCESS) {
            //密码重置成功
            setResult(PasswordLockManageActivity.ACTION_RESULT_CODE_CLOSE_PASSWORD);
            //关闭当前界面
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class MyPasswordListener implements PasswordLockView.PasswordListener {
        @Override
        public void onGestureFinish(boolean isFinished, String key) {
            passwordKey = key;
        }

        @Override
        public void onPatternDetected(String chosenPattern) {
            // Each completed entry advances the state machine from the stage stored in
            // currentstage.
            updateStage(currentstage, chosenPattern);
        }

        @Override
        public void onCancel() {
            finish();
        }
    }

    //更新状态
    private void updateStage(int currentStage, String chosenPattern) {
        this.currentstage = currentStage;
        switch (currentStage) {
            // After a successful verify (0) or after a mismatch or server failure (3), the entry
            // is taken as the first new password and the stage moves to confirm. Trace: entering
            // 1234 sets stage 1, entering 1234 again saves it, while entering 5678 instead sets
            // stage 3 and starts the new entry over.
            case 0:
            case 3://输入错误回到重置界面
                this.currentstage = 1;
                passwordLockView.restored("请再次输入新密码");
                this.chosenPattern = chosenPattern;
                break;
            case 1: //确认密码状态，判断前后两次输入的密码是否一致
                if (this.chosenPattern.equals(chosenPattern)) {
                    //直接保存数据。然后界面关闭
                    this.currentstage = 2;
                    saveChosenPatternAndFinish();
                } else {
                    //显示输入不一致
                    this.currentstage = 3;
                    ToastUtils.show("密码输入不一致，请重新输入");
                    passwordLockView.restored("请输入新密码");
                }
                break;
            case 4://校验状态
            // Stage 6 behaves like stage 4, so a wrong current password can be retried with no
            // attempt limit. The forgot-password link is hidden once verification succeeds.
            case 6:
                if (smartPassword.equals(chosenPattern)) {
                    //输入正确切换到下一状态
                    this.currentstage = 0;
                    passwordLockView.restored("请输入新密码");
                    //让密码提示隐藏
                    forgetPassword.setVisibility(View.GONE);
                } else {
                    //校验失败界面
                    this.currentstage = 6;
                    ToastUtils.show("当前密码验证失败，请重新输入");
                    passwordLockView.restored("请输入现有密码");
                }
                break;
        }
    }

    /**
     * Sends the key captured by onGestureFinish rather than the pattern that was just confirmed.
     */
    private void saveChosenPatternAndFinish() {
        //保存密码
        savePassword(passwordKey);
    }

    @Override
    public int getLayoutId() {
        return R.layout.create_password_num_lock;
    }

    //密码保存
    private void savePassword(final String password) {
        // The new password is posted under the account name with type GESTURE.
        final Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("password", password);
        params.put("type", "GESTURE");
        params.put("&_", String.valueOf(Math.random()));

        final String url = SmartHomeConstant.getAcctSet();

        // 1 = POST
        final CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.POST, url, params, new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_PASSWORD_TAG, true) {
            @Override
            public void onSuccess(String response) {
                BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                if (baseBean.getResult()) {
                    ToastUtils.show("数字锁密码修改成功");
                    // The stored account JSON is loaded, created if it is missing, updated with
                    // the account and new password, and saved back, so any other stored fields are
                    // kept.
                    String userAccountInfoStr = PrivovelApp.getInstance().getStringFromSetting("smartHomeUserAccountInfo");
                    UserAccountInfoBean userAccountInfoBean = JSON.parseObject(userAccountInfoStr, UserAccountInfoBean.class);
                    if (userAccountInfoBean == null) {
                        userAccountInfoBean = new UserAccountInfoBean();
                    }
                    userAccountInfoBean.setUsername(account);
                    userAccountInfoBean.setSmartHomePassword(password);
                    //保存用户信息
                    PrivovelApp.getInstance().saveStringToSetting("smartHomeUserAccountInfo", JSON.toJSONString(userAccountInfoBean));
                    //返回码
                    setResult(PasswordLockManageActivity.ACTION_RESULT_CODE_MODEFY_PASSWORD);
                    finish();
                } else {
                    ToastUtils.show("修改失败:" + baseBean.getNote());
                    // A rejected save sets stage 3, so the next entry starts the new-password step
                    // over instead of retrying the confirmation.
                    currentstage = 3;
                    passwordLockView.restored("请输入新密码");
                }
            }
        });
        stringRequest.setTag(REQUESTS_LOAD_PASSWORD_TAG);
        requestQueue.add(stringRequest);
    }


}
