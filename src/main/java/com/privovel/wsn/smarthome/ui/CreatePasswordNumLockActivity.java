/*
 * Lets a user set a numeric lock password in two rounds and saves it to the server and to local
 * settings. onCreate needs an account extra and wires up a PasswordLockView. The view's listener
 * feeds each detected pattern into updateStage, which tracks the round in currentstage and
 * compares the confirmation with chosenPattern. On a match, savePassword posts the key kept by
 * onGestureFinish. A successful reply records the account and key in the stored account info and
 * closes the screen, and getPasswordNumLock reads that stored info back.
 */
package com.privovel.wsn.smarthome.ui;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.util.AccountUtil;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.bean.UserAccountInfoBean;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.PasswordLockView;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class CreatePasswordNumLockActivity extends HttpBaseActivity {
    private static final String REQUESTS_LOAD_PASSWORD_TAG = "requestsLoadPasssword";
    private PasswordLockView passwordLockView;
    private MyPasswordListener passwordListener;
    /**
     * Round for updateStage; it starts at 0, so the first pattern is taken as the initial entry.
     */
    private int currentstage = 0 ;
    private String chosenPattern = "";// 首次输入的值
    /**
     * Last value reported by onGestureFinish; this, not chosenPattern, is what gets sent when the
     * two entries match.
     */
    private String passwordKey;
    private String account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an account there is nobody to save the password for, so the screen closes before
        // any view is set up.
        account = getIntent().getStringExtra("mAcct");
        if(StringUtils.isEmpty(account)){
            this.finish();
            return;
        }
        passwordLockView = (PasswordLockView) findViewById(R.id.password_lock_view);
        passwordListener = new MyPasswordListener();
        passwordLockView.setPasswordListener(passwordListener);
        // Auto-calibration is off and no key is given to the view, so comparing the two entries is
        // left to updateStage.
        passwordLockView.setAutoCalibration(false);
        toolbar.setTitle("设置密码锁");
        // This screen shares its layout with the delete screen, whose forget-password link has no
        // use when creating a password.
        findViewById(R.id.tv_password_forget).setVisibility(View.GONE);
    }

    // 阶段 0/3：首次输入；阶段 1：确认输入；两次一致时保存，并回到阶段 3 以便保存失败后重新输入
    private void updateStage(int customStage,String keyIndexConfig){
        // The stage is overwritten in every handled case; only an unexpected value such as 2 is
        // kept, and then the pattern is ignored.
        this.currentstage = customStage ;
        switch (customStage){
            case 0:
            case 3:
                this.currentstage = 1 ;
                passwordLockView.restored("请再次输入新密码");
                this.chosenPattern = keyIndexConfig;
                break;
            case 1:
                // Example: entering 1234 moves to round 1 with chosenPattern 1234. Entering 1234
                // again moves to 3 and saves, while 1235 shows a mismatch toast and moves to 3, so
                // the next entry counts as a new first entry.
                if(this.chosenPattern.equals(keyIndexConfig)){
                    this.currentstage = 3;
                    passwordLockView.restored("请输入新密码");
                    saveChosenPatternAndFinish();
                }else{
                    currentstage = 3 ;//密码输入不一致，重新开始输入
                    ToastUtils.show("密码输入不一致，请重新输入");
                    passwordLockView.restored("请输入新密码");
                }
                break;
        }
    }

    private void saveChosenPatternAndFinish(){
        // Sends passwordKey, the value from the latest onGestureFinish call, as a new password,
        // not a deletion.
        savePassword(passwordKey,false);
    }

    /**
     * Builds a POST of the GESTURE type to the account-settings URL; the isDelete flag only picks
     * which success toast is shown.
     */
    private void savePassword(final String password,final boolean isDelete){
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", account);
        // A null or empty password leaves the field out of the request rather than sending an
        // empty value.
        if(!StringUtils.isEmpty(password)){
            params.put("password", password);
        }
        params.put("type", "GESTURE");
        // A fresh random number is added on every call, so no two request bodies are identical.
        params.put("&_", String.valueOf(Math.random()));
        String url = SmartHomeConstant.getAcctSet();
        CustomStringRequest finishLoginRequest = new CustomStringRequest(Request.Method.POST, url, params, new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_PASSWORD_TAG, true) {
            @Override
            public void onSuccess(String response) {
                BaseBean baseBean = JSON.parseObject(response, BaseBean.class) ;
                if(baseBean.getResult()){
                    if(isDelete){
                        ToastUtils.show("数字锁密码关闭成功");
                    }else{
                        ToastUtils.show("数字锁密码设置成功");
                    }

                    UserAccountInfoBean userAccountInfoBean ;
                    // If parsing the stored account info gives null, a new bean is created, so the
                    // save still records the account.
                    userAccountInfoBean = JSON.parseObject(PrivovelApp.getInstance().getStringFromSetting("smartHomeUserAccountInfo"),UserAccountInfoBean.class);
                    if(userAccountInfoBean==null){
                        userAccountInfoBean = new UserAccountInfoBean() ;
                    }
                    userAccountInfoBean.setUsername(account);
                    userAccountInfoBean.setSmartHomePassword(password);
                    // Overwrites the whole stored entry, so info saved for another account is
                    // replaced by this account and password.
                    PrivovelApp.getInstance().saveStringToSetting("smartHomeUserAccountInfo", JSON.toJSONString(userAccountInfoBean));

                    // The screen closes only on a successful result; on failure it stays open at
                    // round 3 for a new attempt.
                    CreatePasswordNumLockActivity.this.finish();
                }else{
                    ToastUtils.show("保存失败:"+baseBean.getNote());
                }
            }
        });
        // The request carries the same tag that was passed to its listener.
        finishLoginRequest.setTag(REQUESTS_LOAD_PASSWORD_TAG);
        requestQueue.add(finishLoginRequest);
    }

    class MyPasswordListener implements PasswordLockView.PasswordListener {

        @Override
        public void onGestureFinish(boolean success,String keyIndexConfig) {
            // 保存输入的解锁键
            passwordKey = keyIndexConfig;
        }

        @Override
        public void onPatternDetected(String keyIndexConfig) {
            // Each detected pattern advances the two-round flow from the current round.
            updateStage(currentstage,keyIndexConfig);
        }

        @Override
        public void onCancel() {
            CreatePasswordNumLockActivity.this.finish();
        }
    }

    public String getPasswordNumLock(){
        // Compares against the number of the logged-in user, not the account extra this screen was
        // opened with.
        String account = AccountUtil.getUser(getActivity()).getNumber();
        String userAccountInfoStr = PrivovelApp.getInstance().getStringFromSetting("smartHomeUserAccountInfo") ;
        if(!StringUtils.isEmpty(userAccountInfoStr)){
            UserAccountInfoBean userAccountInfoBean = JSON.parseObject(userAccountInfoStr,UserAccountInfoBean.class);
            if(userAccountInfoBean!=null){
                // Returns the stored password only if it belongs to this user and is exactly four
                // characters; for example, a stored 123, or a value saved under another username,
                // yields null.
                if(account.equals(userAccountInfoBean.getUsername())){
                    String password = userAccountInfoBean.getSmartHomePassword();
                    if(!StringUtils.isEmpty(password)){
                        if(password.length()==4){
                            return password;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.create_password_num_lock;
    }
}
