/*
 * Settings hub for one device. It requires incallId and deviceId from the intent and finishes
 * without them. Otherwise it opens FingerManagerAvtivity, PwsdManagerActivity or
 * SoftManagerActivity for the tapped row, passing both ids along. The request callbacks it must
 * implement do nothing.
 */
package com.norvivex.jwl.activity.device_open;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.MyToast;

/**
 * 开锁_设置主界面
 */

public class SetActivity extends OpenBaseActivity {
    RelativeLayout manager_zhiwen;
    RelativeLayout manager_pwsd;
    RelativeLayout manager_soft;
    private String incallId, deviceId;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void initView() {
        incallId = getIntent().getExtras().getString("incallId");
        deviceId = getIntent().getExtras().getString("deviceId");
        // finish is called, but initView still returns normally, so startActivity checks the ids
        // again before it navigates.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(incallId)) {
            MyToast.setToast(context, "参数列表不能为空!");
            finish();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.jwl_activity_set;
    }

    @Override
    public String getToolBarTitleText() {
        return "设置";
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manager_zhiwen:
                startActivity(FingerManagerAvtivity.class);
                break;
            case R.id.manager_pwsd:
                startActivity(PwsdManagerActivity.class);
                break;
            case R.id.manager_soft:
                startActivity(SoftManagerActivity.class);
                break;
        }
    }

    private void startActivity(Class<? extends Activity> toClass) {
        // If either id is empty, the tap does nothing; otherwise both ids go to the target as
        // string extras under the same keys this screen read them from.
        if (!TextUtils.isEmpty(incallId) && !TextUtils.isEmpty(deviceId))
            ActivityIntent.intentString2(context, toClass, "incallId", incallId, "deviceId", deviceId);
    }

    @Override
    public void successNotData(String method) {

    }

    @Override
    public void complete(String method) {

    }

    @Override
    public void error(String msg, String method) {

    }

    @Override
    public void exception(ExceptionHandle.ResponeThrowable throwable) {

    }
}
