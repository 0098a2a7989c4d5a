/*
 * Lists the user's smart homes and lets each row be renamed, deleted, given a front-page camera or
 * opened in gateway management. Each refresh sends a home-list command through HomeManageHelper
 * and arms a five-second timeout on clientHandler. Results come back through handleHomeManage,
 * which posts them to the main-thread handler; there the edit code picks the branch. A successful
 * rename or camera change sets SmartHomeMainView.homeDataSyncRequest and refreshes the list, and a
 * rename also patches the cached homes JSON in shared preferences. A delete clears cached login
 * state and restarts at TableMainActivity, while camera choices are fetched by a signed HTTP GET
 * and shown in a single-selection dialog.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.im.home.HomeChangeReceiverHelper;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.AcctLoginRetBean;
import com.privovel.wsn.smarthome.bean.LoginResult;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.helper.HomeManageHelper;
import com.privovel.wsn.smarthome.listener.IHomeListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.HomeManage;
import com.privovel.wsn.smarthome.obj.HomeObj;
import com.privovel.wsn.smarthome.smarthomeswitchview.SmartHomeMainView;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.LoadingView;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.bean.WsnCameraBean;
import com.velribex.bean.WsnCameraList;
import com.velribex.customView.CustomMoreDialog;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class SmarthomeManageActivity extends HomeHttpBaseActivity implements IHomeListener , CustomMoreDialog.MoreDialogItemOnClick{
    /**
     * The message code that handleHomeManage sets and handler checks, so only home-manage results
     * reach the dispatch below.
     */
    public static final int HANDLE_HOME_MANAGE = 250;
    private HomeListAdapter listAdapter;
    private ActionSlideExpandableListView listView;
    private LoadingView loadingView;
    /**
     * Holds the activity weakly and serves as the queue for the loadTask timeout, which refreshCMD
     * posts and the list-result branch removes.
     */
    private ClientHandler clientHandler = new ClientHandler(this);
    //加载超时后的界面处理
    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            // The timeout can fire after the activity starts closing, so the views are left alone
            // in that case.
            if(isFinishing()){
                return;
            }
            // If no rows have arrived within the timeout, a refresh button replaces the spinner.
            // If rows from an earlier load are still present, the spinner is only hidden.
            if(listAdapter.getDatas().isEmpty()){
                loadingView.showRereshButton("数据加载失败","刷新");
            }else {
                loadingView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingView = (LoadingView) findViewById(R.id.loadView);
        toolbar.setTitle(getActivity().getString(R.string.app_name));
        // The menu offers add-home and refresh. The listener returns false for both.
        toolbar.inflateMenu(R.menu.smart_manager_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if( id == R.id.add_home){
                    Intent intent = new Intent();
                    intent.setClass(SmarthomeManageActivity.this, RegisterHomeActivity.class);
                    // RegisterHomeActivity receives the current account name under the "mUsername"
                    // extra.
                    intent.putExtra("mUsername",SmartHomeApp.getInstanceHelper().getUsername());
                    startActivity(intent);
                }else if(id == R.id.refersh){
                    refreshCMD();
                }
                return false;
            }
        });
        listView  = (ActionSlideExpandableListView) findViewById(R.id.list);
        // The adapter starts with null data and is filled by setDatas when an OP_HOME_LIST result
        // arrives.
        listAdapter = new HomeListAdapter(this,null,R.layout.smarthome_manage_item);
        listView.setEmptyView(findViewById(R.id.empty_list_view));
        listView.setAdapter(listAdapter);
        // Wires the row action buttons and subscribes to home-manage results; onDestroy removes
        // that subscription.
        registerListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.smarthome_manage;
    }

    //弹出更多菜单：刷新界面:0  添加家居:1
    public void MoreActionOnClick(View v) {
        // The popup is built on first use and reused afterwards, so its labels are fixed at first
        // creation.
        if(moreDialog == null){
            moreDialog = new CustomMoreDialog(this, v, CustomMoreDialog.MODE_DEFAULT, new String[]{"刷新界面","添加家居"}, this,true);
        }
        moreDialog.show();
    }

    private CustomMoreDialog moreDialog;
    @Override
    public void onClick(CustomMoreDialog dialog, View view, int position, String itemValue) {
        // Positions follow the order of the label array passed in MoreActionOnClick: 0 is refresh,
        // 1 is add home.
        if(position ==0){
            //刷新界面
            refreshCMD();
            moreDialog.cancel();
        }else if(position ==1){
            //添加家居
            Intent intent = new Intent();
            intent.setClass(this, RegisterHomeActivity.class);
            intent.putExtra("mUsername",SmartHomeApp.getInstanceHelper().getUsername());
            startActivity(intent);
            moreDialog.cancel();
        }
    }


    class ClientHandler extends Handler {
        //弱引用handler(防止内存泄漏)
        WeakReference<SmarthomeManageActivity> activity;

        public ClientHandler(SmarthomeManageActivity fileMainActivity) {
            activity = new WeakReference<SmarthomeManageActivity>(fileMainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            SmarthomeManageActivity mActivity = activity.get();
            if(mActivity == null){
                return ;
            }
            int what = msg.what;
        }
    }
    private static final String REQUESTS_LOAD_CAMERA_TAG = "requestsLoadCamera";

    /**
     * Shows the authorised cameras by name and id. Picking one sends a set-camera command with the
     * home id, the home's current camera id and the chosen camera id; the reply returns through
     * handleHomeManage as OP_HOME_SET_CAMERA.
     */
    public void handleCameraResult(final HomeObj homeItem, List<WsnCameraBean> data){
        String titleName = homeItem.getHomeName();
        CustomSingleSelectionDialog dialog  = new CustomSingleSelectionDialog<WsnCameraBean>(this, data,"选择摄像头【"+titleName+"】",R.layout.item_home_select_camera,new CustomSingleSelectionDialog.SelectItemOnclick<WsnCameraBean>() {
            @Override
            public void convertListItem(CommonViewHolder holder, WsnCameraBean item, int pos) {
                holder.setText(R.id.text_content_one,item.getCameraName());
                holder.setText(R.id.text_content_two,item.getCameraId());
            }
            @Override
            public void onItemOnclick(int position, WsnCameraBean item) {
                //发送指令请求
                HomeManageHelper.homeSetCameraCmd(homeItem.getHomeId(),homeItem.getCameraId(),item.getCameraId());
            }
        });
        dialog.show();
    }


    //家居管理结果监听处理
    @Override
    public void handleHomeManage(HomeManage homeManage) {
        // The result is handed to handler, which was created with the no-argument Handler
        // constructor during activity construction, so the list and dialog updates run on the main
        // thread.
        Message msg =new Message();
        msg.what = HANDLE_HOME_MANAGE;
        msg.obj = homeManage;
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The loading dialog is hidden before the finishing check, so it is dismissed for
            // every message even when the activity is closing.
            DialogView.loadingHide();
            if(isFinishing()){
                return;
            }
            if(msg.what == HANDLE_HOME_MANAGE){
                HomeManage obj = (HomeManage) msg.obj;
                if(obj.isResult()){
                    // The edit code is compared with OpDeviceEnum names to decide whether this is
                    // a list, rename, set-camera or delete result.
                    if(OpDeviceEnum.OP_HOME_LIST.name().equals(obj.getEditHomeCode())){
                        List<HomeObj> datas = obj.getHomes();
                        listAdapter.setDatas(datas);
                        listAdapter.refresh();
                        // An empty list shows a refresh prompt instead of the spinner. Removing
                        // loadTask afterwards keeps the pending timeout from overwriting this
                        // state.
                        if(listAdapter.getDatas().isEmpty()){
                            loadingView.showRereshButton("您还未创建智能家居哦!","刷新");
                        }else {
                            loadingView.setVisibility(View.GONE);
                        }
                        clientHandler.removeCallbacks(loadTask);
                    }else if(OpDeviceEnum.OP_HOME_RENAME.name().equals(obj.getEditHomeCode())){
                        // Tells SmartHomeMainView to resync its home data the next time it checks
                        // the flag.
                        SmartHomeMainView.homeDataSyncRequest = true;
                        //重命名刷新列表界面
                        refreshCMD();
                        //更新sharepreference对应的HomeName
                        String result = SharedPreferencesHelp.getHomes(SmarthomeManageActivity.this);
                        // When nothing is cached, the patch is skipped, but the list refresh and
                        // the broadcast still happen.
                        if(!StringUtils.isEmpty(result)){
                            AcctLoginRetBean accountInfo = JSON.parseObject(result, AcctLoginRetBean.class);
                            LinkedHashMap<String, LoginResult> accountInfoHomes = accountInfo.getHomes();
                            Set<String> homeKey = accountInfoHomes.keySet();
                            Iterator<String> iterator  = homeKey.iterator();
                            while (iterator.hasNext()){
                                String key = iterator.next();
                                // Keys are home ids as strings. For example, an operation home id
                                // of 12 matches the key "12", and only that entry's name is
                                // replaced before the whole object is written back as JSON.
                                if(key.equals(String.valueOf(obj.getOperationHomeId()))){
                                    LoginResult loginResult = accountInfoHomes.get(key);
                                    loginResult.setHomeName(obj.getNewHomename());
                                    //重新设置
                                    result = JSON.toJSONString(accountInfo);
                                    SharedPreferencesHelp.setHomes(SmarthomeManageActivity.this,result);
                                    //如果修改本家庭名称，同时更新SmartHome所属家居名
                                    if(SmartHomeApp.getInstanceHelper().getHomeId()==obj.getOperationHomeId()){
                                            SmartHomeApp.getInstanceHelper().setHomeName(obj.getNewHomename());
                                    }
                                    // Home ids are unique keys in the map, so the loop stops at
                                    // the first match.
                                    break;
                                }
                            }
                        }
                        //在这边发送更新家居自定义广播更新家居状态
                        Intent intent=new Intent(HomeChangeReceiverHelper.getTablemainRefreshSmarthome(getApplicationContext()));
                        getApplicationContext().sendBroadcast(intent);
                    }else if(OpDeviceEnum.OP_HOME_SET_CAMERA.name().equals(obj.getEditHomeCode())){
                        //刷新主页面
                        SmartHomeMainView.homeDataSyncRequest = true;
                        refreshCMD();
                    }else if(OpDeviceEnum.OP_HOME_DELETE.name().equals(obj.getEditHomeCode())){
                        //首先需要更新SharedPrefrence 已登陆家居信息的标志
                        SmartHomeMainView.homeDataSyncRequest = true;
                        // Deleting a home invalidates the cached login state. The cached homes
                        // JSON, the "lastHome" setting and the company-join state are all reset
                        // before the app is re-entered.
                        ToastUtils.show("智能家居删除成功，应用程序正重启中,请稍等");
                        //清空本地缓存
                        SharedPreferencesHelp.setHomes(SmarthomeManageActivity.this,"");
                        //清空表单，清空本地缓存上次登陆状态
                        PrivovelApp.getInstance().removeDataFromSetting("lastHome");
                        //设置所属公司变更状态，home
                        LocalStorageDBHelp.getInstance().setItem("joinCompanyState", "refresh");
                        //重新进入主界面
                       Intent intent = new Intent(SmarthomeManageActivity.this,TableMainActivity.class);
                       startActivity(intent);
                       finish();
                    }
                }else {
                    // For any failed operation, the server's message is shown and the list is left
                    // as it was.
                    ToastUtils.show(obj.getMessage());
                }
            }
        }
    };
    /**
     * Fetches the cameras this user may attach to the given home. The username and homeId
     * parameters are signed with the account's SH sign key and number, and the output of
     * createSign becomes the whole query string.
     */
    public void loadCameraHandle(final HomeObj item){
        List<String> options = new ArrayList<>();
        options.add("username="+ SmartHomeApp.getInstanceHelper().getUsername());
        options.add("homeId="+String.valueOf(item.getHomeId()));
        String httpUrl = SmartHomeConstant.getHomeBaseHttp();
        httpUrl += "/wsncamera/getUserAuthorizeCameraList.json";
        //生成签名
        String signKey = SignKeyHelp.createSign(options, AccountUtil.getUser(getActivity()).getSignKeySH(), AccountUtil.getUser(getActivity()).getNumber());
        httpUrl += "?" + signKey;
        final CustomStringRequest request = new CustomStringRequest(Request.Method.GET, httpUrl, null,new CustomListener<String>(this,requestQueue,SmarthomeManageActivity.REQUESTS_LOAD_CAMERA_TAG,true) {
            @Override
            public void onSuccess(String response) {
                WsnCameraList cameraList = JSON.parseObject(response,WsnCameraList.class);
                // A null parse result does nothing. An unsuccessful one shows the server error,
                // and a successful but empty camera list shows a prompt to add a camera instead of
                // opening the dialog.
                if(cameraList != null && cameraList.isSuccess()){
                    if(cameraList.getCameras().isEmpty()){
                        ToastUtils.show("抱歉，您还未添加摄像头,请先添加再来操作");
                    }else {
                        handleCameraResult(item,cameraList.getCameras());
                    }
                }else if(cameraList != null){
                    ToastUtils.show(cameraList.getError());
                }
            }
        });
        // The same tag is given to the listener and the request, so both refer to this camera-list
        // load on requestQueue.
        request.setTag(REQUESTS_LOAD_CAMERA_TAG);
        requestQueue.add(request);
    }
    @Override
    protected void onDestroy() {
        // Unsubscribes before the base teardown, so later home-manage results no longer reach this
        // activity.
        MessageHelper.removeHomeManageListener(this);
        super.onDestroy();
    }
    /**
     * Resets the loading view and installs its refresh-button callback once; that callback calls
     * this method again. It then sends the list command and restarts a 5000 ms (1000*5L) timeout.
     * The earlier timeout is removed first, so repeated refreshes leave exactly one pending.
     */
    private void refreshCMD(){
        loadingView.reSet("加载中...");
        if(loadingView.getRefreshOnclick()==null){
            loadingView.setRefreshOnclick(new LoadingView.RefreshOnclick() {
                @Override
                public void refreshOnclickHandle(View v) {
                    refreshCMD();
                }
            });
        }
        HomeManageHelper.listHomeCmd();
        clientHandler.removeCallbacks(loadTask);
        clientHandler.postDelayed(loadTask,1000*5L);
    }
    private void registerListener() {
        // The trailing view ids name the four row buttons whose clicks reach onClick; position is
        // mapped to a HomeObj through the adapter.
        listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            @Override
            public void onClick(View itemView, View clickedView, int position) {
                final HomeObj item = listAdapter.getItem(position);
                if(clickedView.getId() ==R.id.bt_home_rename ){
                    final ModifyItemNoteDialog dia = new ModifyItemNoteDialog(SmarthomeManageActivity.this) {
                        @Override
                        protected void setItemRemark(String description) {
                            // The trimmed name must have at least 4 characters. For example, " ab
                            // " trims to "ab" (length 2) and is rejected, while "abcd" is sent.
                            if(StringUtils.isEmpty(description) || description.trim().length()<4){
                                ToastUtils.show("名称不能为空,并且长度要大于4");
                            }else {
                                // Sends both the old and the new name. The loading dialog stays up
                                // until handler receives the OP_HOME_RENAME result.
                                HomeManageHelper.renameHomeCmd(item.getHomeId(),item.getHomeName(),description.trim());
                                DialogView.loadingShow(SmarthomeManageActivity.this.getActivity(),"数据提交中,请稍等...");
                            }
                        }
                    };
                    dia.show();
                    dia.setTitle("重命名");
                    dia.setContentHint("输入新的名称");
                    dia.setContent(item.getHomeName());
                }else if(clickedView.getId() == R.id.bt_home_delete){
                    final String homeName = item.getHomeName();
                    // The positive button has no listener and just closes the dialog. The negative
                    // button sends the delete command and shows a loading dialog until the
                    // OP_HOME_DELETE result arrives.
                    new PromptMessageDialog.Builder(SmarthomeManageActivity.this)
                            .setTitle("删除")
                            .setMessage("删除家居，该家居下的所有用户，设备及操作日志都将清除，且数据不可恢复确定要删除【"+homeName+"】吗？")
                            .setPositiveButton("取消",null)
                            .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    HomeManageHelper.deleteHomeCmd(item.getHomeId(),item.getHomeName());
                                    DialogView.loadingShow(SmarthomeManageActivity.this.getActivity(),"数据提交中,请稍等...");
                                }
                            })
                            .create()
                            .show();
                }else if(clickedView.getId() ==R.id.bt_home_camera_set){
                    // Fetches the authorised cameras for this home; the selection dialog opens
                    // only if some are returned.
                    loadCameraHandle(item);
                }else if(clickedView.getId() ==R.id.btn_home_gateway_manage){
                    /*网关信息*/
                    Intent intent = new Intent();
                    intent.setClass(SmarthomeManageActivity.this, GatewayManageActivity.class);
                    // The whole HomeObj is passed as the "HomeObj" extra to the gateway screen.
                    intent.putExtra("HomeObj", item);
                    startActivity(intent);
                }
            }
        },R.id.bt_home_rename,R.id.bt_home_delete,R.id.bt_home_camera_set,R.id.btn_home_gateway_manage);
        //注册 home 写返回监听
        MessageHelper.addHomeManageListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start, so a home added in RegisterHomeActivity shows up when the user
        // comes back.
        refreshCMD();
    }

    private class HomeListAdapter  extends CommonAdapter<HomeObj>{
        public HomeListAdapter(Context context, List<HomeObj> data, int layoutId) {
            super(context, data, layoutId);
        }
        @Override
        public void convert(CommonViewHolder holder,HomeObj item, int position) {
            // Each row shows the home name and camera label. The camera name is blank when null,
            // and the bracketed id is appended only when the home has a non-empty camera id.
            holder.setText(R.id.home_name,"家居名称："+item.getHomeName());
            StringBuilder values = new StringBuilder();
            values.append("首页摄像头：");
            if(!StringUtils.isEmpty(item.getCameraId())){
                values.append((item.getCameraname()!=null)?item.getCameraname():"");
                values.append("【"+item.getCameraId()+"】");
            }
            holder.setText(R.id.camera_device_name,values.toString());
        }
    }

}
