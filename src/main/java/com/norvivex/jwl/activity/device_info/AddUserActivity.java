/*
 * Adds one user to a device by account. The user types the account or picks a number from the
 * contacts screen, and the add button sends it to the server. onClick validates the text and calls
 * addSingleUser, which locks both buttons until complete reopens them. On success the user list
 * opens and this screen closes.
 */
package com.norvivex.jwl.activity.device_info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.norvivex.jwl.activity.JWLBaseActivity;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.MyToast;
import com.norvivex.jwl.utils.StringUtil;

public class AddUserActivity extends JWLBaseActivity {

    EditText user_edit;
    Button user_add;
    ImageView user_image;
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public int getLayout() {
        return R.layout.jwl_activity_add_user;
    }

    @Override
    public String getToolBarTitleText() {
        return "添加用户";
    }

    @Override
    public void initView() {
        // deviceId is the only required extra. Without it the screen shows a toast and closes.
        deviceId = getIntent().getExtras().getString("deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            MyToast.setToast(context, "参数列表不能为空!");
            finish();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_add:
                String account = user_edit.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    MyToast.setToast(context, "账号不能为空!");
                    return;
                }
                // Non-empty input is then checked with StringUtil.isVirtual, and text that fails
                // the check is not sent.
                if (!StringUtil.isVirtual(account)) {
                    MyToast.setToast(context, "账号不正确,请重新输入!");
                    return;
                }
                // A fixed prefix is prepended to the typed account before it is sent, and the
                // nickname is left empty.
                addSingleUser("xiaobazhineng" + account, "");
                break;
            case R.id.user_image:
                // Picks one number from the phone contacts (ContactsActivity type "3"); onActivityResult fills it in.
                ActivityIntent.intentString2ForResult(context, this, ContactsActivity.class, 1, "type", "3", "deviceId", deviceId);
                break;

        }


    }

    private void addSingleUser(final String account, final String nickName) {
        // Both buttons are disabled while the request is in flight to stop a second submission.
        // complete() re-enables them.
        user_add.setClickable(false);
        user_image.setClickable(false);
        JWLHttpUtil.addSingleDeviceUser(context, this, "addSingleDeviceUser", new CallBack<String>() {
            @Override
            public void callSuccess(String object) {
                MyToast.setToast(context, object);
                ActivityIntent.intent(context, UserListActivity.class);
                finish();
            }
        }, userId, token, deviceId, account, nickName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 1 matches the request started from user_image. The result code is compared
        // with the literal 1, not RESULT_OK (-1), so the contacts screen must reply with 1 for the
        // number to be filled in.
        if (requestCode == 1 && resultCode == 1) {
            String phone = data.getStringExtra("phone");
            user_edit.setText(phone);
        }
    }

    @Override
    public void error(String msg, String method) {
        MyToast.setToast(context, msg);
    }

    @Override
    public void successNotData(String message) {
    }

    @Override
    public void complete(String message) {
        user_add.setClickable(true);
        user_image.setClickable(true);
    }

    @Override
    public void exception(ExceptionHandle.ResponeThrowable e) {

    }
}
