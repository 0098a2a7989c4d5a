/*
 * Shows a device's network passwords and fingerprints as two pages in a ViewPager linked to a
 * TabLayout through NetAdapter: PasswordFragment at index 0, FingerFragment at index 1. initView
 * needs a deviceId extra and adds a toolbar item that opens AddTempPwsdActivity only while fewer
 * than three type "7" passwords exist. onNewIntent reloads the password list. onActivityResult
 * pushes a name returned with result code 2 or 3 into the current page's adapter. The getters hand
 * the session values, deviceId and NetAdapter to other code.
 */
package com.norvivex.jwl.activity.device_info;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.ReponseDevicePasswordBean;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.norvivex.jwl.activity.JWLBaseActivity;
import com.norvivex.jwl.adapter.NetAdapter;
import com.norvivex.jwl.fragment.FingerFragment;
import com.norvivex.jwl.fragment.PFBaseFragment;
import com.norvivex.jwl.fragment.PasswordFragment;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 密码 / 指纹
 */

public class PwsdZhiWenActivity extends JWLBaseActivity {

    TabLayout pswd_tab;

    ViewPager pwsd_viewpage;

    private String deviceId;

    private List<String> titles;

    private List<Fragment> fragments;

    private NetAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.jwl_activity_pwsd_zhi_wen;
    }

    @Override
    public String getToolBarTitleText() {
        return "指纹密码列表";
    }

    @Override
    public void initView() {
        // getExtras() must be non-null; without a deviceId the screen closes before building tabs.
        deviceId = getIntent().getExtras().getString("deviceId");
        if(TextUtils.isEmpty(deviceId)){
            MyToast.setToast(context, "参数列表不能为空!");
            finish();
            return;
        }

        titles = new ArrayList<>();
        fragments = new ArrayList<>();

        titles.add("网络密码");
        titles.add("网络指纹");

        // The order matters: the add menu and onNewIntent both read index 0 as the
        // PasswordFragment.
        fragments.add(new PasswordFragment());
        fragments.add(new FingerFragment());

        pswd_tab.addTab(pswd_tab.newTab().setText(titles.get(0)));
        pswd_tab.addTab(pswd_tab.newTab().setText(titles.get(1)));


        adapter = new NetAdapter(getSupportFragmentManager(), fragments, titles);

        pwsd_viewpage.setAdapter(adapter);

        // Links tab taps and page swipes so each follows the other.
        pswd_tab.setupWithViewPager(pwsd_viewpage);


        toolbar.inflateMenu(R.menu.jwl_menu_add);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int id = item.getItemId();

                switch (id){
                    case R.id.add:
                        PasswordFragment fragment = (PasswordFragment) fragments.get(0);
                        if(fragment != null && fragment instanceof PasswordFragment){
                            List<ReponseDevicePasswordBean.Data.DevicePasswordBean> pwsds = fragment.getPasswordBeans();
                            // If the password list is not loaded yet (null), the tap does nothing.
                            if(pwsds != null){
                                int count = 0;
                                for (int i=0; i<pwsds.size(); i++){
                                    // Counts type "7" entries. With types 7, 7, 1 the count is 2
                                    // and the add screen opens with type "1"; a third 7 blocks it
                                    // with a toast.
                                    if(pwsds.get(i).getType().equals("7")){
                                        count ++;
                                    }
                                }

                                if(count < 3){
                                    ActivityIntent.intentString2(context, AddTempPwsdActivity.class,
                                            "deviceId", deviceId, "type", "1");
                                }else{
                                    MyToast.setToast(context, "最多只能添加三个临时密码");
                                }
                            }
                        }

                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void complete(String msg) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Whichever page is showing, the password list is what gets reloaded, with the session
        // userId, token and deviceId.
        PFBaseFragment fragment = adapter.getCurrentFragment();

        if(fragment != null){
            if(fragment instanceof PasswordFragment){
                fragment.getData(userId, token, deviceId);
            }else{
                PasswordFragment fragment1 = (PasswordFragment) fragments.get(0);
                if(fragment1 != null){
                    fragment1.getData(userId, token, deviceId);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode: 2 carries pwsdName and 3 carries zhiwenName.
        // Each cast relies on the matching page being current.
        switch (resultCode){
            case 2:
                String pwsdName = data.getExtras().getString("pwsdName");
                PasswordFragment fragment = (PasswordFragment) adapter.getCurrentFragment();
                fragment.getAdapter().setData(pwsdName);
                break;
            case 3:
                String zhiwenName = data.getExtras().getString("zhiwenName");
                ((FingerFragment)adapter.getCurrentFragment()).getAdapter().setData(zhiwenName);
                break;
        }
    }

    /**
     * Expose the inherited userId and token, and this screen's deviceId, to code holding the
     * activity.
     */
    public String getUserId_2(){
        return userId;
    }

    public String getToken(){
        return token;
    }

    public String getDeviceId_2() {
        return deviceId;
    }

    public NetAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void successNotData(String msg) {

    }

    @Override
    public void error(String msg, String method) {
        MyToast.setToast(context, msg);
    }

    @Override
    public void exception(ExceptionHandle.ResponeThrowable e) {

    }

    @Override
    public void finish() {
        super.finish();

        // Drops the adapter reference once the activity is finishing; onNewIntent and
        // onActivityResult read this field.
        if(adapter != null){
            adapter = null;
        }

    }
}
