/*
 * Adds a named password to a device. initView checks three extras, then inflates a complete menu
 * into the toolbar whose click runs add. add validates the two password entries and the name, and
 * addPwsd sends them as one setting command. On success the reply text is shown,
 * PwsdManagerActivity opens and this screen finishes.
 */
package com.norvivex.jwl.activity.device_open;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.MyToast;

public class AddPwsdActivity extends OpenBaseActivity {

    EditText new_pwsd_edit;
    EditText next_pwsd_edit;
    EditText pwsd_set_name_edit;

    /**
     * All three values come from intent extras and are sent with the command; type becomes the
     * first field of the payload.
     */
    private String incallId;
    private String type;
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        incallId = getIntent().getExtras().getString("incallId");
        type = getIntent().getExtras().getString("type");
        deviceId = getIntent().getExtras().getString("deviceId");
        if (TextUtils.isEmpty(incallId) || TextUtils.isEmpty(type) ||
                TextUtils.isEmpty(deviceId)) {
            MyToast.setToast(context, "参数列表不能为空!");
            finish();
        } else {
            toolbar.inflateMenu(R.menu.jwl_menu_complete);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.complete:
                            add();
                            break;
                    }
                    // Returning false reports the menu click as not handled by this listener.
                    return false;
                }
            });
        }
    }

    private void add() {
        // Checks stop at the first failure with a toast: each field non-empty, each password 6 to
        // 8 characters after trimming, then the two passwords equal. For example, "12345" fails
        // the length check, while "123456" with confirmation "123457" fails only the final
        // equality check.
        if (TextUtils.isEmpty(new_pwsd_edit.getText().toString().trim())) {
            MyToast.setToast(context, "新密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(next_pwsd_edit.getText().toString().trim())) {
            MyToast.setToast(context, "确认密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(pwsd_set_name_edit.getText().toString().trim())) {
            MyToast.setToast(context, "名称不能为空");
            return;
        }
        if (new_pwsd_edit.getText().toString().trim().length() < 6 || new_pwsd_edit.getText().toString().trim().length() > 8) {
            MyToast.setToast(context, "新密码为6-8位");
            return;
        }
        if (next_pwsd_edit.getText().toString().trim().length() < 6 || next_pwsd_edit.getText().toString().trim().length() > 8) {
            MyToast.setToast(context, "确认密码为6-8位");
            return;
        }
        if (!new_pwsd_edit.getText().toString().trim().equals(next_pwsd_edit.getText().toString().trim())) {
            MyToast.setToast(context, "新密码和确认密码不一样");
            return;
        }
        // The confirmation is used only for checking; the new password and the name are what get
        // sent.
        addPwsd(new_pwsd_edit.getText().toString().trim(), pwsd_set_name_edit.getText().toString().trim());
    }

    private void addPwsd(String pwsd, String pwsdName) {
        // The payload joins type, password and name with slashes after the tag, so type "1",
        // password "123456" and name "door" give "AddPasswordTag:1/123456/door".
        JWLHttpUtil.setting(context, this, "setting", new CallBack<String>() {
            @Override
            public void callSuccess(String str) {
                MyToast.setToast(context, str);
                ActivityIntent.intent(context, PwsdManagerActivity.class);
                finish();
            }
        }, userId, token, incallId, deviceId, "AddPasswordTag:" + type + "/" + pwsd + "/" + pwsdName);
    }

    @Override
    public void error(String msg, String method) {
        // Request failures surface only as a toast, and the entered values stay on screen for
        // another try.
        MyToast.setToast(context, msg);
    }

    @Override
    public void successNotData(String str) {

    }

    @Override
    public void exception(ExceptionHandle.ResponeThrowable throwable) {

    }

    @Override
    public void complete(String s) {

    }

    @Override
    public int getLayout() {
        return R.layout.jwl_activity_add_pwsd;
    }

    @Override
    public String getToolBarTitleText() {
        return "添加密码";
    }
}
