/*
 * Lists a device's fingerprint users and starts enrollment of new ones. initView checks two
 * extras, loads the list and inflates a menu whose three items open AddFingerActivity with a
 * fingerprint type. onNewIntent loads the list again. The first successful load builds the adapter
 * and layout manager, and later loads hand the new list to that same adapter.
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
import com.bribevex.android.jwlandroidlib.ResponseBean.ReponseDeviceFingerBean;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.norvivex.jwl.adapter.ZhiwendAdapter;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.MyToast;

import java.util.List;

public class FingerManagerAvtivity extends OpenBaseActivity {

    RecyclerView finger_manager_recycler;

    private String incallId;
    private String deviceId;
    /**
     * Null until the first successful load; whether it is null decides if a load creates the list
     * or updates it.
     */
    private ZhiwendAdapter zhiwendAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        incallId = getIntent().getExtras().getString("incallId");
        deviceId = getIntent().getExtras().getString("deviceId");
        if (TextUtils.isEmpty(incallId) || TextUtils.isEmpty(deviceId)) {
            MyToast.setToast(context, "参数列表不能为空!");
            finish();
        } else {
            getFingerList();
            toolbar.inflateMenu(R.menu.jwl_menu_finger);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        // Each menu item maps to a type string passed on to AddFingerActivity:
                        // add_admin_finger sends "3", add_normal_finger sends "1" and
                        // add_xiechi_finger sends "2".
                        case R.id.add_admin_finger:
                            startActivity("3");
                            break;
                        case R.id.add_normal_finger:
                            startActivity("1");
                            break;
                        case R.id.add_xiechi_finger:
                            startActivity("2");
                            break;
                    }
                    // Returning false reports the menu click as not handled by this listener.
                    return false;
                }
            });
        }
    }

    /**
     * This private overload takes only the type and adds deviceId and incallId from this screen,
     * so the enrollment screen gets all three extras it requires.
     */
    private void startActivity(String type) {
        ActivityIntent.intentString3(context, AddFingerActivity.class, "deviceId", deviceId, "incallId", incallId, "type", type);
    }

    private void getFingerList() {
        JWLHttpUtil.getDeviceFingerprintUserList(context, this, "getFingerList", new CallBack<List<ReponseDeviceFingerBean.Data.ReponseDeviceFinger>>() {
            @Override
            public void callSuccess(List<ReponseDeviceFingerBean.Data.ReponseDeviceFinger> fingers) {
                // The layout manager and adapter are set only once, and later refreshes reuse the
                // same adapter. ZhiwendAdapter also receives the "manager" string and incallId.
                if (zhiwendAdapter == null) {
                    zhiwendAdapter = new ZhiwendAdapter(context, fingers, "manager", incallId);
                    LinearLayoutManager ll = new LinearLayoutManager(context);
                    finger_manager_recycler.setLayoutManager(ll);
                    finger_manager_recycler.setAdapter(zhiwendAdapter);
                }else {
                    zhiwendAdapter.setmFingers(fingers);
                }
            }
        }, userId, token, deviceId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When a new intent reaches this instance, such as the one AddFingerActivity sends after a
        // cancel, a fresh request runs so the list reflects the change.
        getFingerList();
    }

    @Override
    public void error(String msg, String method) {
        // Load errors show only a toast, and any list already displayed stays as it was.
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
        return R.layout.jwl_activity_finger_manager;
    }

    @Override
    public String getToolBarTitleText() {
        return "指纹管理";
    }
}
