/*
 * Hub screen for an existing four-digit lock password that opens either the modify screen or the
 * close screen. Each click re-reads the saved password for the account passed in. If no valid
 * password is found at that moment, it reports that the lock is off and closes. Results from the
 * two child screens are passed on to this screen's own caller: a close result also ends this
 * screen, while a modify result is recorded and the screen stays open.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.hjq.toast.ToastUtils;
import com.privovel.app.PrivovelApp;
import com.privovel.wsn.smarthome.bean.UserAccountInfoBean;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;

/**
 * 独立密码锁管理：已设置密码锁时从安全设置进入，可以修改密码或关闭密码锁。
 * The account comes in the "mAcct" extra; the current 4-digit password is read from the saved
 * "smartHomeUserAccountInfo" and handed to the modify and close screens as "smartPassword".
 */
public class PasswordLockManageActivity extends HttpBaseActivity implements View.OnClickListener {
    /**
     * 密码锁已关闭(关闭或通过忘记密码清除)的返回码
     */
    public static final int ACTION_RESULT_CODE_CLOSE_PASSWORD = 201;
    /**
     * 密码已修改的返回码
     */
    public static final int ACTION_RESULT_CODE_MODEFY_PASSWORD = 202;

    /**
     * Used only in startActivityForResult. onActivityResult branches on the result code alone, so
     * either child screen may return either result.
     */
    private static final int ACTION_REQUEST_CODE_MODIFY_PASSWORD = 210;
    private static final int ACTION_REQUEST_CODE_CLOSE_PASSWORD = 211;

    private String account;

    @Override
    public int getLayoutId() {
        return R.layout.activity_password_lock_manage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty account closes the screen at once. getSmartPassword calls
        // account.equals and relies on account being non-null.
        account = getIntent().getStringExtra("mAcct");
        if (StringUtils.isEmpty(account)) {
            finish();
            return;
        }
        toolbar.setTitle("密码锁管理");
        findViewById(R.id.tv_modify_password).setOnClickListener(this);
        findViewById(R.id.tv_close_password).setOnClickListener(this);
    }

    /**
     * 当前账号保存的4位密码，没有时返回null
     */
    private String getSmartPassword() {
        // Read from settings on every click rather than cached, so a password changed by a child
        // screen is seen on the next click.
        String info = PrivovelApp.getInstance().getStringFromSetting("smartHomeUserAccountInfo");
        if (StringUtils.isEmpty(info)) {
            return null;
        }
        UserAccountInfoBean userAccountInfoBean = JSON.parseObject(info, UserAccountInfoBean.class);
        // A password saved for another account does not apply to this one.
        if (userAccountInfoBean == null || !account.equals(userAccountInfoBean.getUsername())) {
            return null;
        }
        String password = userAccountInfoBean.getSmartHomePassword();
        // Example: "1234" is returned. "123", "12345" or an empty value gives null, which onClick
        // treats as the lock being off.
        if (StringUtils.isEmpty(password) || password.length() != 4) {
            return null;
        }
        return password;
    }

    @Override
    public void onClick(View v) {
        String smartPassword = getSmartPassword();
        if (smartPassword == null) {
            ToastUtils.show("密码锁未开启");
            finish();
            return;
        }
        // Both child screens get the same two extras; only the target class and the request code
        // differ.
        Intent intent = new Intent();
        intent.putExtra("mAcct", account);
        intent.putExtra("smartPassword", smartPassword);
        switch (v.getId()) {
            case R.id.tv_modify_password:
                intent.setClass(this, ModifyPasswordNumLockActivity.class);
                startActivityForResult(intent, ACTION_REQUEST_CODE_MODIFY_PASSWORD);
                break;
            case R.id.tv_close_password:
                intent.setClass(this, DeletePasswordNumLockActivity.class);
                startActivityForResult(intent, ACTION_REQUEST_CODE_CLOSE_PASSWORD);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once the lock is closed there is nothing left to manage here.
        if (resultCode == ACTION_RESULT_CODE_CLOSE_PASSWORD) {
            setResult(ACTION_RESULT_CODE_CLOSE_PASSWORD);
            finish();
        } else if (resultCode == ACTION_RESULT_CODE_MODEFY_PASSWORD) {
            setResult(ACTION_RESULT_CODE_MODEFY_PASSWORD);
        } else {
            // Any other result code, such as the child closing with back, leaves this screen's own
            // result untouched.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
