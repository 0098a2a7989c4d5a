/*
 * Lists the passwords of one device and lets the user add new ones. initView requires deviceId and
 * incallId from the intent. It then fetches the list over HTTP with the inherited userId and
 * token, and adds a toolbar menu whose three items open AddPwsdActivity with a password type. Each
 * successful fetch fills the RecyclerView: the first response creates the adapter and later ones
 * swap in new data. A new intent fetches the list again.
 */
package com.norvivex.jwl.activity.device_open;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.ReponseDevicePasswordBean;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.norvivex.jwl.adapter.PwsdAdapter;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理密码列表
 */
public class PwsdManagerActivity extends OpenBaseActivity {
    RecyclerView pwsd_manager_recycler;
    private PwsdAdapter pwsdAdapter;
    private List<ReponseDevicePasswordBean.Data.DevicePasswordBean> passwordBeans;
    private String deviceId, incallId;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void initView() {
        passwordBeans = new ArrayList<>();
        deviceId = getIntent().getExtras().getString("deviceId");
        incallId = getIntent().getExtras().getString("incallId");
        // If either id is missing, the screen ends before any request is made or the menu is set
        // up.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(incallId)) {
            MyToast.setToast(context, "参数列表不能为空!");
            finish();
        } else {
            getPwsdList();
            toolbar.inflateMenu(R.menu.jwl_menu_pass);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.add_normal_pass:
                            // Menu items map to the type strings "1", "2" and "3", which are
                            // passed on together with both ids.
                            startActivity("1");
                            break;
                        case R.id.add_xiechi_pass:
                            startActivity("2");
                            break;
                        case R.id.add_admin_pass:
                            startActivity("3");
                            break;
                    }
                    // Returning false reports the item as not consumed, though the switch has
                    // already started the add screen.
                    return false;
                }
            });
        }

    }

    private void startActivity(String type) {
        ActivityIntent.intentString3(context, AddPwsdActivity.class, "deviceId", deviceId, "incallId", incallId, "type", type);
    }

    @Override
    public int getLayout() {
        return R.layout.jwl_activity_pwsd_manager;
    }

    @Override
    public String getToolBarTitleText() {
        return "密码管理";
    }

    private void getPwsdList() {
        JWLHttpUtil.getDevicePasswordUserList(context, this, "getPwsdList", new CallBack<List<ReponseDevicePasswordBean.Data.DevicePasswordBean>>() {
            @Override
            public void callSuccess(List<ReponseDevicePasswordBean.Data.DevicePasswordBean> devicePasswordBeen) {
                passwordBeans = devicePasswordBeen;
                // The first response creates the adapter in "manager" mode with a vertical
                // LinearLayoutManager. Later responses, such as after onNewIntent, hand the new
                // list to the existing adapter instead of rebuilding it.
                if (pwsdAdapter == null) {
                    pwsdAdapter = new PwsdAdapter(context, devicePasswordBeen, incallId, "manager");
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    pwsd_manager_recycler.setLayoutManager(linearLayoutManager);
                    pwsd_manager_recycler.setAdapter(pwsdAdapter);
                } else {
                    pwsdAdapter.setmPwsds(devicePasswordBeen);
                }
            }
        }, userId, token, deviceId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refetches so the list is current whenever the activity receives a new intent.
        getPwsdList();
    }

    @Override
    public void successNotData(String method) {
    }

    @Override
    public void error(String msg, String method) {
        // Shows the error message, not the method tag ("getPwsdList").
        MyToast.setToast(context, msg);
    }

    @Override
    public void complete(String method) {
    }

    @Override
    public void exception(ExceptionHandle.ResponeThrowable throwable) {
    }

    @Override
    public void finish() {
        super.finish();
        // With the adapter cleared, a fetch that completes afterwards builds a fresh adapter
        // instead of updating this one.
        if (pwsdAdapter != null) {
            pwsdAdapter = null;
        }
    }
}
