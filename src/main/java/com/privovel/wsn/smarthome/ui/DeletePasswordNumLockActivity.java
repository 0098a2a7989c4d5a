/*
 * Turns off the numeric lock password after the user re-enters the current one, or after the
 * forget-password screen reports success. onCreate requires the account and a four-character
 * password from the intent, and hands that password to the PasswordLockView with auto-calibration
 * on. The success flag from onGestureFinish then decides whether deletePasswordHandle posts the
 * removal. A successful reply clears the locally stored password, returns
 * ACTION_RESULT_CODE_CLOSE_PASSWORD to the caller and closes the screen.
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

public class DeletePasswordNumLockActivity extends HttpBaseActivity {
    /**
     * Request code for the forget-password screen; onActivityResult pairs it with the 301 result
     * to treat a reset as a successful close.
     */
    public static final int ACTION_REQUEST_CODE_FORGRT_PASSWORD = 300;
    public static final int ACTION_RESULT_CODE_FORGRT_PASSWORD_SUCCESS = 301;
    private static final String REQUESTS_LOAD_PASSWORD_TAG = "requestsLoadPasssword";
    private PasswordLockView passwordLockView;
    private MyPasswordListener passwordListener;
    private String account;
    private TextView forgetPassword ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra("mAcct");
        if(StringUtils.isEmpty(account)){
            this.finish();
            return;
        }

        String password = getIntent().getStringExtra("smartPassword");
        // The same four-character rule that getPasswordNumLock applies to the stored value; for
        // example, an extra of 12345 closes the screen at once.
        if(StringUtils.isEmpty(password)||password.length()!=4){
            this.finish();
            return;
        }
        passwordLockView = (PasswordLockView) findViewById(R.id.password_lock_view);
        forgetPassword = (TextView) findViewById(R.id.tv_password_forget);
        passwordListener = new MyPasswordListener();
        passwordLockView.setPasswordListener(passwordListener);
        // Unlike on the create screen, the view gets the current key with auto-calibration on;
        // this class never compares entries itself and relies on the success flag it receives.
        passwordLockView.setAutoCalibration(true);
        passwordLockView.setPasswordKey(password);
        toolbar.setTitle("关闭密码锁");
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeletePasswordNumLockActivity.this, ForgetPasswordNumLockActivity.class);
                startActivityForResult(intent,ACTION_REQUEST_CODE_FORGRT_PASSWORD);
            }
        });
        passwordLockView.restored("请输入现有密码");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match; any other result, including a cancelled forget-password screen,
        // goes to the default handling and leaves this screen open.
        if(requestCode==ACTION_REQUEST_CODE_FORGRT_PASSWORD&&resultCode==ACTION_RESULT_CODE_FORGRT_PASSWORD_SUCCESS){
            // Reports the same close result as a direct deletion, so the caller gets one code for
            // both paths.
            setResult(PasswordLockManageActivity.ACTION_RESULT_CODE_CLOSE_PASSWORD);
            finish() ;
        }else{
            super.onActivityResult(requestCode,resultCode,data);
        }
    }

    private void deletePasswordHandle(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", account);
        // Same endpoint and type as the save request in the create screen, but with no password
        // field at all.
        params.put("type", "GESTURE");
        String url = SmartHomeConstant.getAcctSet();
        params.put("&_", String.valueOf(Math.random()));
        CustomStringRequest finishLoginRequest = new CustomStringRequest(Request.Method.POST, url, params, new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_PASSWORD_TAG, true) {
            @Override
            public void onSuccess(String response) {
                BaseBean baseBean = JSON.parseObject(response, BaseBean.class) ;
                if(baseBean.getResult()){
                    ToastUtils.show("数字锁密码关闭成功");
                    UserAccountInfoBean userAccountInfoBean ;
                    userAccountInfoBean = JSON.parseObject(PrivovelApp.getInstance().getStringFromSetting("smartHomeUserAccountInfo"),UserAccountInfoBean.class);
                    if(userAccountInfoBean==null){
                        userAccountInfoBean = new UserAccountInfoBean() ;
                    }
                    userAccountInfoBean.setUsername(account);
                    // Clearing the stored password makes getPasswordNumLock return null
                    // afterwards, while the account name is still kept.
                    userAccountInfoBean.setSmartHomePassword(null);
                    PrivovelApp.getInstance().saveStringToSetting("smartHomeUserAccountInfo", JSON.toJSONString(userAccountInfoBean));
                    setResult(PasswordLockManageActivity.ACTION_RESULT_CODE_CLOSE_PASSWORD);
                    DeletePasswordNumLockActivity.this.finish();
                }else{
                    // On failure the screen stays open, so the user can enter the password again.
                    ToastUtils.show("删除失败:"+baseBean.getNote());
                }
            }
        });
        finishLoginRequest.setTag(REQUESTS_LOAD_PASSWORD_TAG);
        requestQueue.add(finishLoginRequest);
    }

    class MyPasswordListener implements PasswordLockView.PasswordListener {

        @Override
        public void onGestureFinish(boolean success,String keyIndexConfig) {
            // Only a successful check sends the deletion; a failed one resets the view with the
            // same prompt shown at start.
            if(success){
                deletePasswordHandle();
            }else{
                ToastUtils.show("密码验证失败，请重新输入");
                passwordLockView.restored("请输入现有密码");
            }
        }

        @Override
        public void onPatternDetected(String keyIndexConfig) {
        }

        @Override
        public void onCancel() {
            DeletePasswordNumLockActivity.this.finish();
        }
    }

    @Override
    public int getLayoutId() {
        // Reuses the create screen's layout, which holds both the lock view and the
        // forget-password link.
        return R.layout.create_password_num_lock;
    }
}
