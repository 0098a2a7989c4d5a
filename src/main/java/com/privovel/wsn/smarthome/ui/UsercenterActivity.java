/*
 * Shows a user's profile from a SmartHomeUserBean passed in the launching intent under
 * "userInfoBean", then reloads it from the server when the screen opens and on each pull-down of
 * the damped scroll header. initData copies the bean's fields into the bound views. It is rerun
 * whenever the bean is replaced, either by a successful user-info response or by the bean returned
 * from ModifyUserInfoActivity. When the shown username matches the logged-in one, the toolbar gets
 * an edit menu and the call/SMS row is hidden. Otherwise that row lets the viewer dial or text the
 * number on screen.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.util.ImageDisplayUtil;
import com.privovel.app.util.JSBridgeUtil;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.SmartHomeUserBean;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.DampScrollView;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UsercenterActivity extends HttpBaseActivity implements View.OnClickListener {
    /**
     * Profile currently on screen; onCreate finishes the activity when it is null, so every later
     * method dereferences it without a check.
     */
    private SmartHomeUserBean smartHomeUserBean;

    /**
     * Labels the user-info request in the queue and is also handed to its listener.
     */
    private final static String REQUESTS_WSN_USER_INFO_TAG = "requests_wsn_user_info";

    /**
     * Copies the current bean into the views; null real name, email or address are shown as empty
     * text.
     */
    private void initData() {

        tvUsername.setText(smartHomeUserBean.getUsername());

        String photo = smartHomeUserBean.getPhoto();
        if (!StringUtils.isEmpty(photo)) {
            // Removing the background resource before loading the remote avatar keeps any
            // placeholder background from showing around the image.
            userPhoto.setBackgroundResource(0);
            ImageDisplayUtil.getAvatar(this, userPhoto, photo, 0);
        } else {
            // With no photo URL the bundled app icon is shown instead.
            userPhoto.setImageResource(R.drawable.appic);
        }

        String phone = smartHomeUserBean.getCellphone();
        // tvPhoneNum is what onClick later reads as the number to dial or text, so an empty phone
        // leaves it "" and both buttons fall back to a toast.
        if (StringUtils.isEmpty(phone)) {
            tvPhoneStatus.setText("未设置电话");
            tvPhoneNum.setText("");
        } else {
            tvPhoneStatus.setText("已设置电话");
            tvPhoneNum.setText(phone);
        }

        String realName = smartHomeUserBean.getRealname();
        tvRealname.setText(realName != null ? realName : "");

        String email = smartHomeUserBean.getEmail();
        tvEmail.setText(email != null ? email : "");

        String address = smartHomeUserBean.getAddress();
        tvAddress.setText(address != null ? address : "");
    }

    /**
     * Posts the username to the user-info endpoint; a response whose result flag is true replaces
     * the bean and redraws the views, any other response shows the server's note as a toast.
     */
    private void loadUserInfo(String username) {
        String url = SmartHomeConstant.getUserInfo();
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        // A fresh random value such as "0.4821..." is sent under this key, so no two request
        // bodies are identical.
        map.put("&_", String.valueOf(Math.random()));

        // 1 = POST
        CustomStringRequest request = new CustomStringRequest(Request.Method.POST, url, map,
                new CustomListener<String>(UsercenterActivity.this, requestQueue, REQUESTS_WSN_USER_INFO_TAG, true) {
                    @Override
                    public void onSuccess(String result) {
                        SmartHomeUserBean userBean = JSON.parseObject(result, SmartHomeUserBean.class);
                        if (userBean.getResult()) {
                            smartHomeUserBean = userBean;
                            initData();
                        } else {
                            ToastUtils.show(userBean.getNote());
                        }
                    }
                });

        request.setTag(REQUESTS_WSN_USER_INFO_TAG);
        requestQueue.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //根据上面发送过去的请求吗来区别
        if (requestCode == 10001 && resultCode == ModifyUserInfoActivity.RESULT_CODE_USER_INFO_MODIFIED && data != null) {
            Serializable serializable = data.getSerializableExtra("userInfoBean");
            if (serializable != null) {
                smartHomeUserBean = (SmartHomeUserBean) serializable;
                initData();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Serializable serializable = intent.getSerializableExtra("userInfoBean");
        if (serializable != null) {
            this.smartHomeUserBean = (SmartHomeUserBean) serializable;
        }

        // Without a bean there is nothing to show and the rest of onCreate dereferences it, so the
        // activity closes at once.
        if (smartHomeUserBean == null) {
            finish();
            return;
        }

        userPhoto = (ImageView) findViewById(R.id.user_head);
        tvPhoneStatus = (TextView) findViewById(R.id.tv_phone_status);
        tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        tvUsername = (TextView) findViewById(R.id.tv_user_name);
        tvRealname = (TextView) findViewById(R.id.tv_real_name);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvAddress = (TextView) findViewById(R.id.tv_address);

        findViewById(R.id.bt_call_phone).setOnClickListener(this);
        findViewById(R.id.bt_sms_send).setOnClickListener(this);

        mBackgroundImageView = (ImageView) findViewById(R.id.personal_background_image);
        mScrollView = (DampScrollView) findViewById(R.id.dampscrollView);
        mScrollView.setImageView(mBackgroundImageView);
        // Captured once from the initial bean; every refresh queries this name even after the bean
        // has been replaced.
        final String username = smartHomeUserBean.getUsername();
        mScrollView.setOnHeaderRefreshListener(new DampScrollView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(DampScrollView view) {
                loadUserInfo(username);
            }
        });

        // A null username on either side counts as viewing another user's profile.
        String currentUser = SmartHomeApp.getInstanceHelper().getUsername();
        if (currentUser != null && (smartHomeUserBean.getUsername() != null && currentUser
                .equals(smartHomeUserBean.getUsername()))) {
            toolbar.setTitle("个人资料");

            toolbar.inflateMenu(R.menu.user_edit_menu);

            findViewById(R.id.user_phone_operation_ly).setVisibility(View.GONE);
        } else {
            findViewById(R.id.user_phone_operation_ly).setVisibility(View.VISIBLE);
            toolbar.setTitle("用户【" + smartHomeUserBean.getUsername() + "】资料");
        }


        toolbar.setOnMenuItemClickListener(new android.support.v7.widget.Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.edit) {
                    openEdit();

                }
                return false;
            }
        });

        // initData is not called before this, so the views stay empty until this request succeeds
        // or an edit result arrives.
        loadUserInfo(username);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_center;
    }

    /**
     * Hands the current bean to the edit screen; its result comes back through onActivityResult
     * under request code 10001.
     */
    public void openEdit() {
        Intent intent = new Intent(this, ModifyUserInfoActivity.class);
        intent.putExtra("userInfoBean", smartHomeUserBean);
        startActivityForResult(intent, 10001);
    }

    private DampScrollView mScrollView;
    private ImageView mBackgroundImageView;
    //手机
    private TextView tvPhoneNum;
    //手机状态
    private TextView tvPhoneStatus;
    //用户名
    private TextView tvUsername;
    //真实姓名
    private TextView tvRealname;
    //email
    private TextView tvEmail;
    //地址
    private TextView tvAddress;
    //用户头像
    private ImageView userPhoto;

    @Override
    public void onClick(View v) {
        // Both buttons read the number from tvPhoneNum rather than from the bean, so they act on
        // whatever initData last displayed.
        switch (v.getId()) {
            case R.id.bt_call_phone://打电话
                CharSequence phoneNum = tvPhoneNum.getText();

                if (!StringUtils.isEmpty(phoneNum)) {
                    JSBridgeUtil.openTel(this, "", phoneNum.toString());
                } else {
                    com.hjq.toast.ToastUtils.show("该用户还未设置手机号，暂无法操作");
                }
                break;
            case R.id.bt_sms_send://发送短信
                CharSequence phoneNumSms = tvPhoneNum.getText();
                if (!StringUtils.isEmpty(phoneNumSms)) {
                    // An ACTION_SENDTO intent with an "smsto:" URI, e.g. "smsto:12345", opens a
                    // message composer addressed to that number.
                    Uri uri = Uri.parse("smsto:" + phoneNumSms);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(intent);
                } else {
                    com.hjq.toast.ToastUtils.show("该用户还未设置手机号，暂无法操作");
                }
                break;
        }
    }
}
