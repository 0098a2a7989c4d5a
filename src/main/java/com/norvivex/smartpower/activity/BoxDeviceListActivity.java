/*
 * Shows the signed-in user's device list in a RecyclerView. intiView adds a toolbar add item that
 * opens BoxAddOrUpdateActivity for a result, then starts loadBoxDeviceHandle. That method builds a
 * signed URL from the user's number and queues the request. A successful response is stored in
 * datas, and setRecycler either creates the adapter or hands it the new list. Coming back from the
 * add screen with result 101 to 104 reloads the list, and onResume closes the screen for guest
 * accounts.
 */
package com.norvivex.smartpower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.norvivex.smartpower.adapter.BoxDeviceAdapter;
import com.norvivex.smartpower.bean.BoxData;
import com.norvivex.smartpower.bean.BoxRetBean;

import java.util.ArrayList;
import java.util.List;

public class BoxDeviceListActivity extends BoxBaseActivity{

    /**
     * Used both as the listener's tag and as the request tag, so every list load shares one tag in
     * the queue.
     */
    private static final String REQUESTS_LOAD_BOX_LIST_TAG="requestsLoadBoxList";

    RecyclerView device_recycler;

    TextView content_text;

    private BoxDeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void intiView() {
        //加载toolbar菜单
        toolbar.inflateMenu(R.menu.box_add);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if(id ==R.id.add_box){
                    Intent intent = new Intent(context,BoxAddOrUpdateActivity.class);
                    intent.putExtra("type","add");
                    // Request code 1000 is the one onActivityResult checks before it reloads.
                    startActivityForResult(intent,1000);//设置,修改后关闭当前,刷新设备列表
                }
                return true;
            }
        });

        loadBoxDeviceHandle();
    }

    /**
     * Holds the last list from the server. It is null until the first successful load, and
     * setRecycler turns null into an empty list.
     */
    private List<BoxData> datas;
    /**
     * Only request code 1000 with result 101, 102, 103 or 104 triggers a reload. Any other result,
     * such as a plain back press, keeps the current list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //从添加页面返回后刷新设备列表
        if(requestCode==1000&&(resultCode ==101||resultCode==102||resultCode==103||resultCode==104)){
            loadBoxDeviceHandle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation, so a guest returning to this screen is
        // sent out again.
        if(AccountUtil.isGuest(this)){
            finish();
        }
    }

    public void loadBoxDeviceHandle() {

        User user = AccountUtil.getUser(this);

        List<String> list = new ArrayList<>();
        // username is the only signed parameter, and createSign's result becomes the whole query
        // string.
        list.add("username="+user.getNumber());
        String sign = SignKeyHelp.createSign(list,user.getSignKeySH(),user.getNumber());

        String url = SmartHomeConstant.getHomeBaseHttp() +"/norvivex/electricpower/getDeviceList.json?" + sign;

        // No body parameters are passed; everything the server needs is in the signed URL.
        CustomStringRequest request = new CustomStringRequest(0, url, null,
                new CustomListener<String>(this,requestQueue,REQUESTS_LOAD_BOX_LIST_TAG,true) {
                    @Override
                    public void onSuccess(String response) {
                        // Drops a response that arrives after the screen is closing, so views are
                        // not touched after finish.
                        if(isFinishing()){
                            return;
                        }
                        BoxRetBean boxRetBean = JSON.parseObject(response,BoxRetBean.class);
                        // On failure the server message is shown and the list already on screen
                        // stays as it was.
                        if(boxRetBean.isSuccess()) {
                            datas = boxRetBean.getData();
                            setRecycler();
                        }else{
                            ToastUtils.show(boxRetBean.getMessage());
                        }
                    }
                });
        request.setTag(REQUESTS_LOAD_BOX_LIST_TAG);
        requestQueue.add(request);

    }

    private void setRecycler() {
        if(datas==null){
            datas = new ArrayList<>();
        }
        // The first call creates the adapter and the layout manager. Later calls reuse the adapter
        // and give it the new list through setBoxs. content_text is hidden in both branches, even
        // when the list is empty.
        if(adapter==null){
            adapter = new BoxDeviceAdapter(context,datas);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            device_recycler.setLayoutManager(layoutManager);
            device_recycler.setAdapter(adapter);
            content_text.setVisibility(View.GONE);
        }else{
            content_text.setVisibility(View.GONE);
            adapter.setBoxs(datas);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.box_activity_device_list;
    }

    @Override
    public String getToolBarTitleText() {
        return "小吧智电列表";
    }
}
