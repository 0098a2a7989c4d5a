/*
 * Builds the smart-home login screen, a Fragment that shows the current account number and a
 * password field. The login button hashes the typed password with MD5 and saves the username and
 * hash into the JSON setting "smartHomeUserAccountInfo". It then POSTs the hash to the signed
 * smart-home verify URL and, on a true result, broadcasts the smart-home password success intent.
 * The second button checks for a stored four-character lock password and asks the parent
 * SmartHomeManageFragment to show detail 2. A Netroid request queue is created when the view is
 * built and stopped in onDestroy.
 */
package com.privovel.wsn.smarthome.smarthomeswitchview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.fragment.SmartHomeManageFragment;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.MD5Util;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.im.home.HomeChangeReceiverHelper;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.bean.UserAccountInfoBean;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.ClearEditText;
import com.privovel.xb.R;
import com.velribex.http.Netroid;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class SmartHomeLoginView extends Fragment implements View.OnClickListener {
    private View rootView;
    private TextView accountView;
    private ClearEditText extPwdEditView;
    /**
     * Created once per fragment instance in onCreateView and stopped in onDestroy, so it lives as
     * long as the fragment, not the view.
     */
    protected RequestQueue requestQueue;
    /**
     * Used both as the listener's tag and as the request tag, so requests from this screen share
     * one label in the queue.
     */
    private static final String REQUESTS_SMART_HOME_LOGIN_VERIFY_TAG = "requestSmartHomeLoginVerifyTag";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container nothing is inflated and initResourcesView is skipped, so the view
        // fields stay null.
        if (container == null) {
            return null;
        }

        rootView = inflater.inflate(R.layout.smarthome_login_fragment, container, false);
        initResourcesView();

        // The null check keeps a rebuilt view from creating a second queue while the same fragment
        // instance is still alive.
        if (requestQueue == null) {
            requestQueue = Netroid.newDefaultRequestQueue(
                    getActivity().getApplicationContext()
            );
        }
        return rootView;
    }

    public void initResourcesView() {
        accountView = (TextView) rootView.findViewById(R.id.tv_account);
        extPwdEditView = (ClearEditText) rootView.findViewById(R.id.etxtPwd);
        // onClick later reads the username back from this TextView, so whatever is shown here is
        // what gets saved.
        accountView.setText(AccountUtil.getUser(getActivity()).getNumber());
        rootView.findViewById(R.id.btnLogin).setOnClickListener(this);
        rootView.findViewById(R.id.tv_password_num_lock_login).setOnClickListener(this);
    }

    /**
     * 账户登录验证
     * @param password 已经过MD5处理的密码
     */
    private void acctLoginVerifyHandle(String password) {
        Map<String, String> params = new HashMap<String, String>();
        String username = AccountUtil.getUser(getActivity()).getNumber();
        // With no stored account number the method returns quietly, sending no request and showing
        // no message.
        if (StringUtils.isEmpty(username)) return;
        params.put("username", username);
        params.put("loginType", "0001");
        params.put("password", password);
        User user = AccountUtil.getUser(getActivity());
        // Only the signature goes in the query string, built from the user's smart-home sign key
        // and number; username, login type and password travel in the POST body.
        String requestUrl = SmartHomeConstant.getSmartHomeAcctLoginVerify() + "?" + SignKeyHelp.createSign(null, user.getSignKeySH(), user.getNumber());
        // 1 = POST
        CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.POST, requestUrl, params, new CustomListener<String>(getActivity(), requestQueue, REQUESTS_SMART_HOME_LOGIN_VERIFY_TAG, true) {
            @Override
            public void onSuccess(String response) {
                BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                // A true result only triggers the broadcast; the response carries no other data
                // that is used.
                if (baseBean.getResult()) {
                    FragmentActivity activity = SmartHomeLoginView.this.getActivity();

                    // The response may arrive after the fragment is detached or the activity is
                    // closing, so the broadcast is sent only while a live activity exists.
                    if (activity != null && !activity.isFinishing()) {
                        activity.getApplicationContext().sendBroadcast(
                                new Intent(HomeChangeReceiverHelper
                                        .getSmarthomePwSuccess(SmartHomeLoginView.this.getContext()))
                        );
                    }
                } else {
                    // The server's cause is preferred and the note is the fallback, e.g. cause
                    // null and note "x" gives the toast "x".
                    String errorMsg = baseBean.getCause() != null ? baseBean.getCause() : baseBean.getNote();
                    DialogView.toastShow(SmartHomeLoginView.this.getActivity(), errorMsg);
                }

            }
        });
        stringRequest.setTag(REQUESTS_SMART_HOME_LOGIN_VERIFY_TAG);
        requestQueue.add(stringRequest);
    }

    /**
     * 账户登录验证
     * @param password
     */
    private void acctLoginVerifyHandle2(String password) {
        String username = AccountUtil.getUser(getActivity()).getNumber();
        if (StringUtils.isEmpty(username)) return;
        // Unlike acctLoginVerifyHandle, whose caller passes an already hashed value, this method
        // hashes here, so it expects the plain typed password.
        AccountUtil.loadUserInfo(getActivity(), username, MD5Util.getMD5Str(password), new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                FragmentActivity activity = SmartHomeLoginView.this.getActivity();

                if (activity != null && !activity.isFinishing()) {
                    activity.getApplicationContext()
                            .sendBroadcast(
                                    new Intent(HomeChangeReceiverHelper
                                            .getSmarthomePwSuccess(SmartHomeLoginView.this.getContext())));
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Every failure shows the same fixed text; errorNo and strMsg are not shown.
                DialogView.toastShow(
                        SmartHomeLoginView.this.getActivity(),	"密码验证失败,请重试"
                );
            }

        }, true);

    }

    /**
     * 关闭软键盘
     */
    protected void hideSoftKeyboard() {
        // Any exception, such as a null activity after detach, is caught and printed, so hiding
        // the keyboard never interrupts the click handling.
        try {
            // Setting the window's input mode keeps the keyboard hidden later, while the next two
            // lines hide it right now.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(extPwdEditView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the stored lock password only if the setting exists, parses, belongs to the current
     * account and is exactly four characters; otherwise null. For example, a stored username "123"
     * while the current user is "456" gives null.
     */
    public String getPasswordNumLock() {
        String username = AccountUtil.getUser(getActivity()).getNumber();
        String passwordLocal = PrivovelApp.getInstance().getStringFromSetting("smartHomeUserAccountInfo");
        if (!StringUtils.isEmpty(passwordLocal)) {
            UserAccountInfoBean userAccountInfo = JSON.parseObject(passwordLocal, UserAccountInfoBean.class);
            if (userAccountInfo != null) {
                if (username.equals(userAccountInfo.getUsername())) {
                    String smartHomePassword = userAccountInfo.getSmartHomePassword();
                    if (!StringUtils.isEmpty(smartHomePassword) && smartHomePassword.length() == 4) {
                        return smartHomePassword;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Stopping the queue ends this fragment's pending requests along with the fragment.
        if(requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                hideSoftKeyboard();
                String username = accountView.getText().toString();
                String password = extPwdEditView.getText().toString();
                // A blank or guest account cannot log in, so the user is asked to log in again
                // instead.
                if (StringUtils.isEmpty(username) || username.equals(AccountUtil.GUEST)) {
                    DialogView.toastShow(getActivity(), "当前账号异常，请重新登录");
                    return;
                }
                if (StringUtils.isEmpty(password)) {
                    // An empty password only shakes the field; no toast is shown and nothing is
                    // saved.
                    extPwdEditView.setShakeAnimation();
                    return;
                }
                //回调登录请求
                SmartHomeApp.getInstanceHelper().setUsername(AccountUtil.getUser(getActivity()).getNumber());

                // The existing record is updated rather than replaced, so its other fields, such
                // as the lock password, are kept; a fresh bean is used when nothing parses.
                UserAccountInfoBean userAccountInfoBean = JSON.parseObject(PrivovelApp.getInstance().getStringFromSetting("smartHomeUserAccountInfo"), UserAccountInfoBean.class);
                if(userAccountInfoBean==null)
                    userAccountInfoBean =new UserAccountInfoBean();
                userAccountInfoBean.setUsername(username);
                // The saved value is the same MD5 string sent on the next line, and it is written
                // before the server replies, so it is stored even if verification then fails.
                userAccountInfoBean.setPassword(MD5Util.getMD5Str(password));
                PrivovelApp.getInstance().saveStringToSetting("smartHomeUserAccountInfo", JSON.toJSONString(userAccountInfoBean));
                acctLoginVerifyHandle(MD5Util.getMD5Str(password));
                break;
            case R.id.tv_password_num_lock_login:
                hideSoftKeyboard();
                // Reuses getPasswordNumLock, so the lock login is offered only when a
                // four-character password is stored for this same account.
                if (StringUtils.isEmpty(getPasswordNumLock())) {
                    DialogView.toastShow(getActivity(), "您还未设置独立的密码锁哦，请先登录再设置");
                    return;
                }
                Fragment fragment = getParentFragment();
                if (fragment != null) {
                    if (fragment instanceof SmartHomeManageFragment) {
                        SmartHomeManageFragment smartHomeManageFragment = (SmartHomeManageFragment) fragment;
                        // Only a parent of type SmartHomeManageFragment is told to switch; with
                        // any other parent or none, the click does nothing more.
                        smartHomeManageFragment.showDetails(2);
                    }
                }
                break;
        }

    }
}
