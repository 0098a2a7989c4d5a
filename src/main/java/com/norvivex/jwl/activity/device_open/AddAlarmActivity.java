/*
 * Collects a contact name and phone number for a device and submits them in one request. initView
 * reads four required extras and closes the screen with a toast if any is empty. onClick validates
 * the inputs and calls addAlarm, which disables the confirm button until complete re-enables it.
 * On success the activity opens WarnPersonActivity and finishes.
 */
package com.norvivex.jwl.activity.device_open;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.MyToast;
import com.norvivex.jwl.utils.StringUtil;

public class AddAlarmActivity extends OpenBaseActivity {

    EditText alarm_name;
    EditText alarm_phone;
    Button alarm_ok;

    /**
     * Together with type, deviceId and pfId, this is filled from intent extras in initView and
     * passed unchanged to the request.
     */
    private String id;
    private String type;
    private String deviceId;
    private String pfId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onClick(View view){
        switch (view.getId()){
            case R.id.alarm_ok:
                // Checks run in order and stop at the first failure with one toast: empty name,
                // empty phone, then a phone that StringUtil.isPhone rejects. Each check uses the
                // trimmed text.
                if (TextUtils.isEmpty(alarm_name.getText().toString().trim())) {
                    MyToast.setToast(context, "名字不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(alarm_phone.getText().toString().trim())) {
                    MyToast.setToast(context, "手机号码不能为空!");
                    return;
                }
                if (!StringUtil.isPhone(alarm_phone.getText().toString().trim())) {
                    MyToast.setToast(context, "手机号码不正确");
                    return;
                }
                addAlarm(alarm_name.getText().toString().trim(), alarm_phone.getText().toString().trim());
                break;
        }
    }

    @Override
    public void initView() {
        deviceId = getIntent().getExtras().getString("deviceId");
        pfId = getIntent().getExtras().getString("pfId");
        id = getIntent().getExtras().getString("id");
        type = getIntent().getExtras().getString("type");
        // A missing or empty extra ends the screen at once, since the request needs all four
        // values.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(pfId) ||
                TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            MyToast.setToast(context, "参数列表不能为空!");
            finish();
        }
    }

    private void addAlarm(String name, String phone) {
        // Blocks repeat submissions while the request is pending; only complete makes the button
        // clickable again.
        alarm_ok.setClickable(false);
        // Name and phone are joined with a colon, so name "Ann" and phone "5551234" are sent as
        // "Ann:5551234".
        JWLHttpUtil.addAlarmContacts(context, this, "addAlarmContacts", new CallBack<String>() {
            @Override
            public void callSuccess(String str) {
                ActivityIntent.intent(context,WarnPersonActivity.class);
                finish();
            }
        }, userId, token, deviceId, name + ":" + phone, pfId, id, type);
    }

    @Override
    public void error(String msg, String method) {
        // Request failures show only a toast, and the screen stays open for another try.
        MyToast.setToast(context,msg);
    }

    @Override
    public void successNotData(String str) {

    }

    @Override
    public void exception(ExceptionHandle.ResponeThrowable throwable) {

    }

    @Override
    public void complete(String s) {
        alarm_ok.setClickable(true);
    }

    @Override
    public int getLayout() {
        return R.layout.jwl_activity_add_alarm;
    }

    @Override
    public String getToolBarTitleText() {
        return "新建联系人";
    }
}
