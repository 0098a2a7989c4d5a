/*
 * Shows the user's smart locks. Each time the screen resumes or gets a new intent, it requests the
 * device list with the stored userId and token, then fills the RecyclerView and rebuilds deviceIds
 * for the open-record screen. Results arrive through callSuccess or through the IView callbacks
 * error and successNotData, which act only when the api tag is "getDeviceList".
 */
package com.norvivex.jwl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.privovel.app.util.AccountUtil;
import com.privovel.wsn.smarthome.helper.UserPowerHelper;
import com.privovel.wsn.smarthome.smarthomeswitchview.SmartHomeMainView;
import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseDeviceListBean;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.norvivex.jwl.activity.add_device.LockListActivity;
import com.norvivex.jwl.activity.device_open_record.OpenDeviceRecordActivity;
import com.norvivex.jwl.adapter.DeviceAdapter;
import com.norvivex.jwl.bean.Device;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能锁列表主界面
 */

public class MainActivity extends JWLBaseActivity {

    /**智能锁列表*/
    RecyclerView main_recycler;

    /**提示*/
    TextView content_text;

    /**适配器*/
    private DeviceAdapter adapter;

    /**需要使用的数据id*/
    private List<Device> deviceIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public int getLayout() {
        return R.layout.jwl_activity_main;
    }

    @Override
    public String getToolBarTitleText() {
        return "智能锁管理";
    }

    @Override
    public void initView() {
        // initView runs inside the base onCreate after views are bound, so toolbar is ready here;
        // deviceIds is created before the first fetch, which happens later in onResume.
        toolbar.inflateMenu(R.menu.jwl_main_menu);
        deviceIds=new ArrayList<>();
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.add_lock:
                        // Adding a lock needs both the creator check on the current user's name
                        // and non-empty credentials from preferences; failing either shows a toast
                        // instead.
                        if (UserPowerHelper.isHomeCreator(AccountUtil.getUser(context).getName())) {
                            if(!TextUtils.isEmpty(userId)&&!TextUtils.isEmpty(token)){
                                ActivityIntent.intent(context, LockListActivity.class);
                            }else{
                                MyToast.setToast(context,"参数列表错误!");
                            }
                        } else {
                            MyToast.setToast(context, "您不是家居创建者,无法创建家居!");
                        }
                        break;
                    case R.id.open_record:
                        Intent intent=new Intent(context,OpenDeviceRecordActivity.class);
                        // The cast holds because deviceIds is created as an ArrayList; before the
                        // first successful fetch the list is empty.
                        intent.putParcelableArrayListExtra("deviceIds", (ArrayList<? extends Parcelable>) deviceIds);
                        startActivity(intent);
                        break;
                }

                // Returning false reports the item as not consumed.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

       // Fetching here refreshes the list every time the screen comes back to the front.
       getDeviceList();

    }

    /**
     * 请求数据
     */
    private void getDeviceList() {
        JWLHttpUtil.getDeviceList(context, this, "getDeviceList", new CallBack<List<ResponseDeviceListBean.Data.DeviceList>>() {
            @Override
            public void callSuccess(List<ResponseDeviceListBean.Data.DeviceList> t) {
                // The adapter and layout manager are built on the first result only; later results
                // replace the adapter's data, and the empty hint is hidden in both cases.
                if (adapter == null) {
                    adapter=new DeviceAdapter(context, t);
                    LinearLayoutManager layoutManager=new LinearLayoutManager(context);
                    main_recycler.setLayoutManager(layoutManager);
                    main_recycler.setAdapter(adapter);
                    content_text.setVisibility(View.GONE);
                } else {
                    content_text.setVisibility(View.GONE);
                    adapter.setmDevices(t);
                }

                // deviceIds is rebuilt from scratch: a first entry with an empty id stands for all
                // locks, then one entry per device, with a null id or name turned into an empty
                // string; for two devices the list holds three entries.
                deviceIds.clear();
                Device device0=new Device();
                device0.setDeviceId("");
                device0.setName("全部");
                deviceIds.add(device0);

                for (int i=0;i<t.size();i++){
                    Device device=new Device();
                    device.setDeviceId( t.get(i).getDevice().getDeviceId()==null?"": t.get(i).getDevice().getDeviceId());
                    device.setName( t.get(i).getDevice().getDeviceName()==null?"": t.get(i).getDevice().getDeviceName());
                    deviceIds.add(device);
                }
            }
        }, userId, token);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getDeviceList();
    }

    @Override
    public void finish() {
        super.finish();
        // Sets the static homeDataSyncRequest flag on SmartHomeMainView each time this screen
        // finishes.
        SmartHomeMainView.homeDataSyncRequest=true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void error(String msg, String api) {
        // Errors reported for other api tags are ignored.
        if(api.equals("getDeviceList")){
            MyToast.setToast(context,msg);
        }
    }

    @Override
    public void exception(ExceptionHandle.ResponeThrowable throwable) {

    }

    @Override
    public void successNotData(String api) {
        // An empty result clears any existing adapter and shows the hint text; deviceIds keeps its
        // previous entries.
        if(api.equals("getDeviceList")){
            if (adapter != null) {
                adapter.clear();
            }
            content_text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void complete(String api) {

    }
}
