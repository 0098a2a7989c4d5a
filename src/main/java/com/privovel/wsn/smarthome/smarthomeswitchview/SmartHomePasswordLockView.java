/*
 * Shows a gesture lock pad whose expected key comes from the fragment's "smartPassword" argument,
 * or an empty key when there are no arguments. A matched gesture broadcasts the smart-home
 * password success intent. A mismatch toasts an error and resets the pad with a prompt. Cancelling
 * asks the parent SmartHomeManageFragment to show detail 1, and the title link broadcasts the
 * intent that switches to password login.
 */
package com.privovel.wsn.smarthome.smarthomeswitchview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.netroid.RequestQueue;
import com.privovel.app.fragment.SmartHomeManageFragment;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.im.home.HomeChangeReceiverHelper;
import com.privovel.wsn.smarthome.view.PasswordLockView;
import com.privovel.xb.R;
import com.velribex.http.Netroid;

public class SmartHomePasswordLockView extends Fragment{
    private View rootView;
    private String smartPassword;
    private String account;
    private PasswordLockView passwordLockView;
    private MyPasswordListener passwordListener;
    protected RequestQueue requestQueue;
    /**
     * Needs rootView to be inflated first, so onCreateView calls it only after inflating.
     */
    public void initResourcesView() {
        passwordLockView = (PasswordLockView)rootView.findViewById(R.id.password_lock_view);
        passwordListener = new MyPasswordListener();
        passwordLockView.setPasswordListener(passwordListener);
        passwordLockView.setAutoCalibration(true);
        // If arguments exist but lack "smartPassword", getString yields null and that null becomes
        // the pad's key.
        if (getArguments() != null) {
            account = getArguments().getString("account");
            smartPassword = getArguments().getString("smartPassword");
        } else {
            smartPassword = "";
        }
        passwordLockView.setPasswordKey(smartPassword);
        // The title text set in onCreateView is also this link; tapping it broadcasts the intent
        // to show password login.
        rootView.findViewById(R.id.tv_password_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 发送广播，切换到密码登录
                getActivity().getApplicationContext().sendBroadcast(
                        new Intent(HomeChangeReceiverHelper
                                .getShowPwLogin(getContext())));
            }
        });
    }

    class MyPasswordListener implements PasswordLockView.PasswordListener{
        /**
         * Intermediate patterns are ignored; only the finished gesture's match result is acted on.
         */
        @Override
        public void onPatternDetected(String passwordS) {
        }
        @Override
        public void onGestureFinish(boolean isMatched, String pass) {
            // isMatched comes from the pad, which compares the gesture with the key set in
            // initResourcesView.
            if (isMatched) {
                //智能家居密码正确，发送智能家居密码验证成功广播
                getActivity().getApplicationContext().sendBroadcast(
                             new Intent(HomeChangeReceiverHelper.getSmarthomePwSuccess(getContext())));

            } else {
                //密码不正确
                DialogView.toastShow(getActivity(), "密码验证失败，请重新输入");
                // Resetting the pad lets the user try again at once without leaving the screen.
                passwordLockView.restored("请输入密码");
            }
        }

        @Override
        public void onCancel() {
            // Only a SmartHomeManageFragment parent is switched to detail 1; otherwise cancelling
            // does nothing.
            Fragment fragment = getParentFragment();
            if(fragment != null) {
                if(fragment instanceof SmartHomeManageFragment) {
                    SmartHomeManageFragment smartHomeManageFragment = (SmartHomeManageFragment)fragment;
                    smartHomeManageFragment.showDetails(1);
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(container==null){
            return null;
        }
        rootView=inflater.inflate(R.layout.password_lock_login_fragment, container, false);
        TextView titleTextView = (TextView) rootView.findViewById(R.id.tv_password_login);
        // The app name from resources is joined with a fixed suffix to form the link text.
        titleTextView.setText(getString(R.string.app_name) + "密码登录");
        // The queue is built once per fragment instance and stopped in onDestroy.
        if (requestQueue == null)
            requestQueue = Netroid
                    .newDefaultRequestQueue(getActivity().getApplicationContext());
        initResourcesView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }
}
