/*
 * Hosts a child container (R.id.smart_home_details) and swaps it between smart-home login,
 * password-lock, main panel, unregistered placeholder, camera and car child fragments. init runs
 * initSmartHomePage once. That method reads join flags and the cached password status, and either
 * shows a page directly or goes through autoChooseSmartHomeView and loadUserHomeInfo.
 * loadUserHomeInfo fetches the signed home list, stores it in preferences and, when
 * minaHelper.isNorviVex() is true, starts a background chain of lock-account calls. Most page
 * changes are sent as app-wide broadcasts that the inner receiver turns back into showDetails
 * calls. State is shared through the static currentstage, the homes/homeList pair and the
 * MinaHelper singleton, and the receiver lives from onCreateView to onDestroyView.
 */
package com.privovel.app.fragment;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.interfaces.ItableFragment;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.FinalHttpTool;
import com.privovel.app.util.MD5Util;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.StringUtil;
import com.privovel.app.view.TableMainNavigation;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.im.home.HomeChangeReceiverHelper;
import com.privovel.smartcar.fragment.CarMainFragment;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.AcctLoginRetBean;
import com.privovel.wsn.smarthome.bean.LoginResult;
import com.privovel.wsn.smarthome.bean.SmartHomeUserBean;
import com.privovel.wsn.smarthome.bean.UserAccountInfoBean;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.ListDialog;
import com.privovel.wsn.smarthome.fragment.CameraMainFragment;
import com.privovel.wsn.smarthome.fragment.HomeSettingsActivity;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.HomeObj;
import com.privovel.wsn.smarthome.obj.SmartLoginItem;
import com.privovel.wsn.smarthome.smarthomeswitchview.SmartHomeLoginView;
import com.privovel.wsn.smarthome.smarthomeswitchview.SmartHomeMainView;
import com.privovel.wsn.smarthome.smarthomeswitchview.SmartHomePasswordLockView;
import com.privovel.wsn.smarthome.smarthomeswitchview.SmartHomeUnregisteredView;
import com.privovel.wsn.smarthome.ui.BlueDeviceActivity;
import com.privovel.wsn.smarthome.ui.LatestVoiceDeviceWifiSetActivity;
import com.privovel.wsn.smarthome.ui.LogInfoActivity;
import com.privovel.wsn.smarthome.ui.LogInfoMainActivity;
import com.privovel.wsn.smarthome.util.CheckMobileAndEmail;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.RomUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.hjq.toast.ToastUtils;
import com.velribex.activity.AddOrModifyCameraActivity;
import com.velribex.http.Netroid;
import com.bribevex.android.jwlandroidlib.ResponseBean.BaseBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponeseReloginBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseRegister;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.bribevex.android.jwlandroidlib.use.HttpDataCallBack;
import com.bribevex.android.jwlandroidlib.use.HttpManager;
import com.videogo.scan.main.CaptureActivity;
import com.norvivex.jwl.bean.Login;
import com.norvivex.jwl.call_back.FinalCallBack;
import com.norvivex.jwl.utils.FinalHttpUtil;
import com.norvivex.jwl.utils.MyToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class SmartHomeManageFragment extends Fragment implements View.OnClickListener, ItableFragment {
    /**
     * Set in onCreateView; init and checkFrameCreate treat null as "view not created yet", so
     * neither does any work before inflation.
     */
    private View                               rootView;
    /**
     * The child fragment last chosen by showDetails; the camera and car branches compare against
     * it to avoid rebuilding a page that is already there, and the camera refresh actions call
     * into it.
     */
    private Fragment                           lastFragment;
    /**
     * Static, so every instance of this fragment shares one value; showDetails writes the
     * requested stage first and resets it to SMARTHOME_UNKNOWN_TYPE on each path that abandons the
     * switch, which lets setUserVisibleHint rebuild the page later.
     */
    public static int                          currentstage;
    /**
     * Becomes true on the first successful init call; until then setUserVisibleHint only closes
     * the refresh bar and returns.
     */
    boolean                                    doInit               = false;

    /**
     * Sentinel values compared against the per-user cached home id in autoChooseSmartHomeView; any
     * other cached value is looked up as a key in the home map.
     */
    public static final int                    CACHE_FRAME_CAR_ID   = -100;
    public static final int                    CACHE_FRAME_CAMERA_ID= -101;

    /**
     * The home chooser currently on screen, or null; onDialogDismiss clears it, and the handler,
     * onDestroyView and showChooseFrameDialog dismiss it before replacing or leaving.
     */
    private ListDialog<SmartLoginItem>         chooseViewdialog;
    private SmartHomeManageFragmentBroadcastReceiver viewReceiver;
    private View homeTranslucentView;
    /**
     * Stage codes passed to showDetails. SmartLoginItem types reuse two of these numbers: home
     * entries are 0, the camera entry is SMARTHOME_LOGIN_PASSWORD_LOCK_TYPE (2) and the car entry
     * is SMARTHOME_LOGIN_PASSWORD_TYPE (1); chooseStatusCallBack dispatches on that item type, not
     * on the stage meaning.
     */
    public static final int                    SMARTHOME_UNKNOWN_TYPE                         = 0;
    public static final int                    SMARTHOME_LOGIN_PASSWORD_TYPE                  = 1;
    public static final int                    SMARTHOME_LOGIN_PASSWORD_LOCK_TYPE             = 2;
    public static final int                    SMARTHOME_SHOW_VIEW_TYPE                       = 3;
    public static final int                    SMARTHOME_UN_CREATE_OR_AUTHORIZE_TYPE          = 4;
    public static final int                    SMARTHOME_CAMERA_TYPE                          = 5;
    public static final int                    SMARTHOME_CAR_TYPE                             = 6;
    /**
     * Message code that loadUserHomeResultHandle posts from its worker thread to the handler below
     * when the remembered home is no longer in the returned list.
     */
    public static final int                    USER_HOME_UN_EXIST								=1000;

    /**
     * Tag put on the user-info request and passed to its listener, so the request in loadUserInfo
     * can be told apart inside the shared queue.
     */
    private static final String                REQUESTS_WSN_USER_INFO_TAG = "requests_wsn_user_info";
    /**
     * Created lazily by loadUserInfo and stopped and nulled in onDestroyView, so a new queue is
     * built if the chain runs again after the view is recreated.
     */
    private RequestQueue                       userInfoQueue;

    /**
     * Built without a Looper argument, so it delivers on the thread that constructs the fragment;
     * this lets the worker thread in loadUserHomeResultHandle trigger dialog dismissal and
     * activity start on that thread.
     */
    private Handler handler=new Handler(){//上次所在家居已不存在时，清除记录并重新打开主界面
    	@Override
    	public void handleMessage(Message msg) {
    		if(msg.what==USER_HOME_UN_EXIST){
    			if(chooseViewdialog!=null&&chooseViewdialog.isShowing()){
    				chooseViewdialog.dismiss();
    			}
    			// Removing the record means the next home-list check finds no remembered home and
    			// does not post USER_HOME_UN_EXIST again for the same missing home.
    			PrivovelApp.getInstance().removeDataFromSetting("lastHome");
    			LocalStorageDBHelp.getInstance().setItem("joinCompanyState", "refresh");
    			FragmentActivity activity=getActivity();
    			if(activity!=null){
    				// Skipped when the fragment is detached, because starting TableMainActivity
    				// needs a live activity context.
    				activity.startActivity(new Intent(activity, TableMainActivity.class));
    			}
    		}
    	}
    };

    /**
     * Empty implementation of the ItableFragment hook; setUserVisibleHint still calls it whenever
     * the page is hidden.
     */
    @Override
    public void closeRefreshBar() {
    }

    /**
     * Returns true only for the first call made after onCreateView; earlier calls and repeat calls
     * return false and do nothing.
     */
    public boolean init() {
        if (doInit || rootView == null)
            return false;
        doInit = true;
        initSmartHomePage();
        return true;
    }

    /**
     * Fills both output collections from the home JSON stored by loadUserHomeResultHandle, then
     * appends the optional camera and car entries. Callers clear both collections first, because
     * putAll merges and every value in homes is listed again. Example: stored homes
     * {"12":A,"15":B} with the camera flag "true" give homeList [A(type 0, id "12"), B(type 0, id
     * "15"), camera(type 2, no id)].
     */
    public static void getSmartHomeList(Context context, LinkedHashMap<String, LoginResult> homes, List<SmartLoginItem> homeList) {
        // Snapshot of homes.values() taken after the merge, so list order follows the
        // LinkedHashMap insertion order of the stored JSON.
        LinkedList<LoginResult> collection = new LinkedList<>();
        try {
            String value = SharedPreferencesHelp.getHomes(context);
            if (!StringUtil.isEmpty(value)) {
                try {
                    AcctLoginRetBean retBean = JSON.parseObject(value, AcctLoginRetBean.class);
                    LinkedHashMap<String, LoginResult> obj = retBean.getHomes();
                    if (obj != null) {
                        for (String key : obj.keySet()) {
                            // The home id exists only as the JSON map key, so it is copied into
                            // each LoginResult; chooseStatusCallBack later matches item.getId()
                            // against these keys.
                            obj.get(key).setId(key);
                        }
                        if (obj != null && !obj.isEmpty()) {
                            homes.putAll(obj);
                        }
                        collection.addAll(homes.values());
                        for (LoginResult bean : collection) {
                            SmartLoginItem item = new SmartLoginItem();
                            item.setName(bean.getHomeName());
                            item.setType(0);
                            item.setId(bean.getId());
                            homeList.add(item);
                        }
                    }
                } catch (Exception e) {
                    // Parse failures are swallowed; the lists keep whatever was added so far and
                    // the camera and car entries below are still appended.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.e("JSONERROR", "方法:getSmartHomeList,读取LocalStorageDBHelp.getInstance().getItem('Homes')无法正确解析对象");
        }


        /* 摄像头显示添加 */
        if (LocalStorageDBHelp.getInstance().getItem("JOIN_camera_STATE", "false").equals("true")) {
            SmartLoginItem bean = new SmartLoginItem();
            bean.setName(context.getString(R.string.app_name)+"摄像头");
            bean.setType(SMARTHOME_LOGIN_PASSWORD_LOCK_TYPE);
            homeList.add(bean);
        }
        /* 车卫士显示添加 */
        if (LocalStorageDBHelp.getInstance().getItem(TableMainActivity.JOIN_CAR_STATE, "false").equals("true")) {
            SmartLoginItem bean = new SmartLoginItem();
            bean.setName(context.getString(R.string.app_name)+"车卫士");
            bean.setType(SMARTHOME_LOGIN_PASSWORD_TYPE);
            homeList.add(bean);
        }

    }

    /**
     * Calls onDestroy directly on the last child when it is still added; any exception is ignored
     * so onDestroyView can go on unregistering and stopping work.
     */
    private void destroyView() {
        try {
            if (this.lastFragment != null && this.lastFragment.isAdded()) {
                this.lastFragment.onDestroy();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first child fragment whose isVisible() is true, or null when the child manager
     * has none; showDetails, setUserVisibleHint and chooseStatusCallBack use it to reach the
     * displayed page.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    /**
     * Setting this listener makes the translucent overlay clickable, so it takes taps on itself;
     * the handler does nothing with them.
     */
    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Clears every listener held by MessageHelper each time an instance is created, before any
     * child page of this fragment is attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageHelper.clearAllListener();
    }

    /**
     * Inflates the container, wires the overlay and registers the receiver. getActivity() must be
     * non-null here, because the receiver is registered on the application context and must later
     * be unregistered from that same context.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.smarthome_manage_fragment, container, false);
        homeTranslucentView = rootView.findViewById(R.id.home_translucent_view);
        homeTranslucentView.setOnClickListener(this);
        Context applicationContext = getActivity().getApplicationContext();
        viewReceiver = new SmartHomeManageFragmentBroadcastReceiver();
        // On API 33 and above a runtime-registered receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app, which is where every action
        // it listens for is sent from.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            applicationContext.registerReceiver(viewReceiver, viewReceiver.getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            applicationContext.registerReceiver(viewReceiver, viewReceiver.getIntentFilter());
        }
        return rootView;
    }

    /**
     * Tears down in a fixed order: child fragment, receiver, chooser dialog, then request queue.
     * super.onDestroyView is called in both branches so a throw part-way, for example when
     * unregistering a receiver that is not registered, still completes the lifecycle call.
     */
    @Override
    public void onDestroyView() {
        try{
            destroyView();
            // The receiver is unregistered only when a context is still attached.
            if(getContext()!=null){
                getContext().getApplicationContext().unregisterReceiver(viewReceiver);
            }
            if(chooseViewdialog!=null && chooseViewdialog.isShowing()){
                chooseViewdialog.dismiss();
            }
            if(userInfoQueue!=null){
                userInfoQueue.stop();
                userInfoQueue=null;
            }
            super.onDestroyView();
        }catch (Exception e){
            e.printStackTrace();
            super.onDestroyView();
        }
    }

    /**
     * Pager visibility hook. If the tab becomes visible while currentstage is unknown, the whole
     * page choice runs again; otherwise the hint is passed to the visible child so it can pause or
     * resume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            closeRefreshBar();
        }
        if (!doInit || rootView == null)
            return;
        // Example: showDetails dropped a switch because another activity was on top and reset
        // currentstage to 0; the next time this tab becomes visible the page is chosen again from
        // scratch.
        if (isVisibleToUser && currentstage == SMARTHOME_UNKNOWN_TYPE) {
            initSmartHomePage();
        } else {
            Fragment fragment = getVisibleFragment();
            if (fragment != null)
                fragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Picks the first page. If smart home is not joined, camera wins over car, and with neither
     * flag nothing is shown. If it is joined, the per-user password status decides: 0 fetches the
     * home list and then re-enters this method, 1 with a four-character stored password for the
     * same user shows the lock page, and any other case goes to autoChooseSmartHomeView.
     */
    private void initSmartHomePage() {
        String isJoinSmartHomeState = LocalStorageDBHelp.getInstance().getItem("JOIN_SMARTHOME_STATE", "false");
        String isJoinLockState = LocalStorageDBHelp.getInstance().getItem("JOIN_camera_STATE", "false");
        String isJoinCarState = LocalStorageDBHelp.getInstance().getItem("JOIN_CAR_STATE", "false");
        if (isJoinSmartHomeState.equals("false")) {/* 未加入智能家居时，若加入了摄像头则显示摄像头界面 */
            if (isJoinLockState.equals("true") ) {
                showDetails(SMARTHOME_CAMERA_TYPE);/* 显示摄像头界面*/
            } else if (isJoinCarState.equals("true")) {
                showDetails(SMARTHOME_CAR_TYPE);/* 显示车卫士界面*/
            }
        } else {/* 已加入智能家居 */

            // The account number is the key used for every per-user preference read in this class.
            String username  = AccountUtil.getUser(getContext()).getNumber();
            int checkSmartHomePWStatus = SharedPreferencesHelp.getCheckSmartHomePWStatus(getContext(), username);
            // Status 0 is replaced with 1 or 2 by loadUserHomeResultHandle only when the server
            // reports success, and only then is onSuccess called. The retry through onSuccess
            // therefore lands in another branch instead of looping; a failed fetch leads to the
            // retry dialog instead.
            if (checkSmartHomePWStatus == 0) {
                // Local handler because loadUserHomeInfo calls its callback from a worker thread;
                // posting moves the dialog and the re-entry onto this handler's thread. Message 1
                // means failure and shows a confirm dialog whose confirm button retries, and 0
                // means success and re-runs the choice.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            // Showing a dialog can throw when the activity is already going away;
                            // the error is only printed.
                            try {
                                DialogView.confirm(getActivity(), "提示消息", "家居列表请求失败,请重试", "重试", "取消", new OnDialogClickListener() {
                                    @Override
                                    public void onConfirmClick(Dialog dialog, View v, String data) {
                                        super.onConfirmClick(dialog, v, data);
                                        initSmartHomePage();
                                    }
                                }).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            initSmartHomePage();
                        }
                    }
                };
                //初始化
                loadUserHomeInfo(new AjaxCallBack<String>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        handler.sendEmptyMessage(1);
                    }
                    @Override
                    public void onSuccess(String cacheValue) {
                        handler.sendEmptyMessage(0);
                    }
                });
            } else if (checkSmartHomePWStatus == 1) {
                String json = PrivovelApp.getInstance().getStringFromSetting("smartHomeUserAccountInfo");
                if (!StringUtils.isEmpty(json)) {
                    try {
                        UserAccountInfoBean accountInfoBean = JSON.parseObject(json, UserAccountInfoBean.class);
                        if (accountInfoBean != null && username.equals(accountInfoBean.getUsername())) {
                            String smartHomePasswordStr = accountInfoBean.getSmartHomePassword();
                            // Exactly four characters are required. Example: "1234" opens the lock
                            // page and returns, while "" or "12345" falls through to
                            // autoChooseSmartHomeView.
                            if (!StringUtils.isEmpty(smartHomePasswordStr) && smartHomePasswordStr.length() == 4) {
                                showDetails(SMARTHOME_LOGIN_PASSWORD_LOCK_TYPE);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                autoChooseSmartHomeView(null);
            } else {//无本地密码
                autoChooseSmartHomeView(null);
            }
        }
    }

    /**
     * Uses the per-user cached home id. CACHE_FRAME_CAMERA_ID broadcasts show-camera,
     * CACHE_FRAME_CAR_ID shows the car page directly, and any other value resolves a home from the
     * given bean, the stored home JSON or a fresh network fetch. Every branch also refreshes the
     * home list in the background with loadUserHomeInfo(null).
     */
    public void autoChooseSmartHomeView(final AcctLoginRetBean acctLoginRetBean){
        final FragmentActivity activity= getActivity();
        if(activity==null||activity.isFinishing()){
            return;
        }
        String username=AccountUtil.getUser(activity).getNumber();
        final int smartHomeCacheHomeID= SharedPreferencesHelp.getSmartHomeCacheHomeID(activity,username);
        if(smartHomeCacheHomeID==CACHE_FRAME_CAMERA_ID){
            // The broadcast comes back to this fragment's receiver, which calls
            // showDetails(SMARTHOME_CAMERA_TYPE).
            activity.getApplicationContext().sendBroadcast(new Intent(HomeChangeReceiverHelper.getShowCamear(getContext())));
            loadUserHomeInfo(null);//加载homes
        }else if(smartHomeCacheHomeID==CACHE_FRAME_CAR_ID){
            showDetails(SMARTHOME_CAR_TYPE);
            loadUserHomeInfo(null);//加载homes
        }else{
            final String number = username;
            // Picks the home to show. The cached id is used if present; if there is exactly one
            // home, it is used and cached; otherwise the forced chooser is broadcast. When passed
            // to loadUserHomeInfo it runs on that method's worker thread, so it only sets
            // MinaHelper fields and sends broadcasts, and the page switch happens in the receiver.
            AjaxCallBack<String> callBack=new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String cacheValue) {
                    FragmentActivity activity=getActivity();
                    if(activity==null||activity.isFinishing()){
                        return;
                    }
                    AcctLoginRetBean bean;
                    // An empty cacheValue means the caller passed the result in as
                    // acctLoginRetBean; otherwise the string is server or stored JSON in the
                    // AcctLoginRetBean shape.
                    if (!StringUtils.isEmpty(cacheValue)) {
                        bean = JSON.parseObject(cacheValue, AcctLoginRetBean.class);
                    } else {
                        bean = acctLoginRetBean;
                    }
                    if(bean==null){
                        return;
                    }
                    LinkedHashMap<String,LoginResult> homes = bean.getHomes();
                    String cacheId=String.valueOf(smartHomeCacheHomeID);
                    // Example: cached id 15 with keys {"12","15"} selects 15. Keys {"12"} alone
                    // select 12 and cache it. Keys {"12","20"} with cached id 7 open the chooser
                    // that cannot be dismissed by an outside tap.
                    if(homes.containsKey(cacheId)){
                        LoginResult homeInfo=homes.get(cacheId);
                        minaHelper.setHomeId(smartHomeCacheHomeID);
                        minaHelper.setCreator(homeInfo.getUsername());
                        minaHelper.setHomeName(homeInfo.getHomeName());
                        activity.getApplicationContext().sendBroadcast(new Intent(HomeChangeReceiverHelper.getShowSmarthome(getContext())));
                    }else if(homes.size()==1){
                        String id=homes.keySet().iterator().next();
                        LoginResult homeInfo=homes.get(id);

                        // The key is parsed as an int; a non-numeric key throws
                        // NumberFormatException here.
                        int homeId=Integer.parseInt(id);
                        minaHelper.setHomeId(homeId);
                        minaHelper.setCreator(homeInfo.getUsername());
                        minaHelper.setHomeName(homeInfo.getHomeName());
                        activity.getApplicationContext().sendBroadcast(new Intent(HomeChangeReceiverHelper.getShowSmarthome(getContext())));
                        //缓存本次操作
                        SharedPreferencesHelp.setSmartHomeCacheHomeID(getActivity(),number,0,homeId);
                    }else{//多家居情形
                        activity.getApplicationContext().sendBroadcast(new Intent(HomeChangeReceiverHelper.getOpenSmarthomeChooseDailogF(getContext())));
                    }
                }
            };
            // With no bean, a stored home string of five or more characters is used at once and
            // the list is refreshed in the background; a shorter or empty string means waiting for
            // the network result before choosing.
            if(acctLoginRetBean==null){
                String Currenthomes = SharedPreferencesHelp.getHomes(activity);
                if(!StringUtil.isEmpty(Currenthomes) && Currenthomes.length() >= 5){
                    callBack.onSuccess(Currenthomes);
                    loadUserHomeInfo(null);//加载homes
                }else{
                    loadUserHomeInfo(callBack);//加载homes
                }
            }else{
                // Passing null makes the callback fall back to acctLoginRetBean.
                callBack.onSuccess(null);
                loadUserHomeInfo(null);//加载homes
            }
        }
    }

    /**
     * True once the view is inflated and the fragment is attached to an activity.
     */
    @Override
    public boolean checkFrameCreate() {
        return this.rootView != null && this.getActivity() != null;
    }

    /**
     * Sets the static stage and then builds or reuses the child page for it. The replace
     * transaction is committed only while TableMainActivity is the top activity. Each path that
     * aborts resets currentstage to unknown so a later visibility change can retry.
     */
    public void showDetails(int currentstage) {
        SmartHomeManageFragment.currentstage = currentstage;

        final FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            SmartHomeManageFragment.currentstage = SMARTHOME_UNKNOWN_TYPE;
            return;
        }

        Fragment currentFragment = getVisibleFragment();
        // When the main panel is already visible and the main panel is requested again, it
        // reconnects with a switching message instead of being rebuilt. This is the path a home
        // switch from chooseStatusCallBack takes.
        if(currentFragment!=null && currentFragment instanceof SmartHomeMainView && SMARTHOME_SHOW_VIEW_TYPE==currentstage){//已显示智能家居界面时直接重新连接
            if (currentFragment.getActivity() != null) {
                ((SmartHomeMainView) currentFragment).connectWithLogin(true,"家居切换中，请稍等...",0);
                return;
            }
        }

        // For SMARTHOME_UNKNOWN_TYPE and codes not listed below, the target stays whatever
        // fragment currently occupies the container.
        Fragment toFragment = getChildFragmentManager().findFragmentById(R.id.smart_home_details);

        switch (currentstage) {
            case SMARTHOME_UNKNOWN_TYPE:

                break;
            case SMARTHOME_LOGIN_PASSWORD_TYPE:
                toFragment = new SmartHomeLoginView();
                break;
            // The lock page is built only when the stored account info belongs to the current
            // user; it receives the account number and stored password as the "account" and
            // "smartPassword" arguments. Otherwise the request is dropped and the stage reset.
            case SMARTHOME_LOGIN_PASSWORD_LOCK_TYPE: {
                String account = AccountUtil.getUser(getContext()).getNumber();
                String json = PrivovelApp.getInstance().getStringFromSetting("smartHomeUserAccountInfo");
                UserAccountInfoBean accountInfoBean = null;
                try {
                    accountInfoBean = JSON.parseObject(json, UserAccountInfoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (accountInfoBean != null && account.equals(accountInfoBean.getUsername())) {
                    toFragment = new SmartHomePasswordLockView();
                    Bundle bundle = new Bundle();
                    bundle.putString("account", AccountUtil.getUser(getContext()).getNumber());
                    bundle.putString("smartPassword", accountInfoBean.getSmartHomePassword());
                    toFragment.setArguments(bundle);
                } else {
                    SmartHomeManageFragment.currentstage = SMARTHOME_UNKNOWN_TYPE;
                    return;
                }

                break;
            }
            case SMARTHOME_SHOW_VIEW_TYPE:
                toFragment = new SmartHomeMainView();
                break;
            case SMARTHOME_CAMERA_TYPE:
                // If the camera page is already the last one, only the overlay is hidden and no
                // transaction is made.
                if (this.lastFragment instanceof CameraMainFragment) {
                    homeTranslucentView.setVisibility(View.GONE);
                    return;
                } else {
                    // When leaving the main panel for the camera page, the panel's
                    // isHoldIpCamClientInterface flag is set before it is replaced.
                    if (this.lastFragment instanceof SmartHomeMainView) {
                        ((SmartHomeMainView) this.lastFragment).isHoldIpCamClientInterface = true;
                    }
                    toFragment = new CameraMainFragment();

                }
                break;
            case SMARTHOME_UN_CREATE_OR_AUTHORIZE_TYPE:
                toFragment = new SmartHomeUnregisteredView();
                break;
            case SMARTHOME_CAR_TYPE:
                // No transaction when the car page is already the last fragment.
                if (this.lastFragment instanceof CarMainFragment) {
                    return;
                }
                toFragment = new CarMainFragment();
                break;
            default:
                break;
        }
        // Assigned before the top-activity check below, so it holds the chosen target even when
        // that check skips the replace.
        this.lastFragment = toFragment;


		/*仅当主界面位于栈顶时才切换子界面*/
        try {
            // getRunningTasks(1) returns the task whose top activity is checked; on recent Android
            // versions it lists only the caller's own tasks. The replace uses
            // commitAllowingStateLoss, so a commit after onSaveInstanceState does not throw but
            // may be lost. A SecurityException or a different top activity resets the stage.
            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
            ComponentName component = runningTaskInfo.topActivity;
            String top =component.getClassName();
            if (TableMainActivity.class.getName().equals(top)) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.smart_home_details, toFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commitAllowingStateLoss();
            } else {
                SmartHomeManageFragment.currentstage = SMARTHOME_UNKNOWN_TYPE;
            }
        } catch (SecurityException e) {
            SmartHomeManageFragment.currentstage = SMARTHOME_UNKNOWN_TYPE;
            e.printStackTrace();
        }
    }

    /**
     * 显示家居选择框，isFuntionOnclick为true时强制显示且点击外部不可取消
     */
    public void showChooseFrameDialog(boolean isFuntionOnclick) {
        // A non-forced request is ignored while the stage is unknown, login, unregistered or lock.
        // Example: a stage-3 (main panel) call with false opens the chooser, while a stage-1 call
        // with false returns at once; a forced call always proceeds.
        if (!isFuntionOnclick && (currentstage == SMARTHOME_UNKNOWN_TYPE || currentstage == SMARTHOME_LOGIN_PASSWORD_TYPE || currentstage == SMARTHOME_UN_CREATE_OR_AUTHORIZE_TYPE
                || currentstage == SMARTHOME_LOGIN_PASSWORD_LOCK_TYPE)) {
            return;
        }

        final FragmentActivity activity = getActivity();
        if(activity==null||activity.isFinishing()){
            if (chooseViewdialog != null && chooseViewdialog.isShowing()) {
                chooseViewdialog.dismiss();
            }
            return;
        }
        // Starts a background refresh while the list below is built from the already stored home
        // JSON.
        loadUserHomeInfo(null);//加载homes
        try{
            homes.clear();
            homeList.clear();
            getSmartHomeList(getContext(), homes, homeList);
            // Zero entries broadcast show-empty, which leads to the unregistered page. One entry
            // is applied directly with no dialog. More entries open a new chooser after dismissing
            // any old one.
            if (homeList.size() == 0) {
                getContext().getApplicationContext().sendBroadcast(new Intent(HomeChangeReceiverHelper.getShowEmpty(getContext())));
            }else if(homeList.size() == 1){
                chooseStatusCallBack(homeList.get(0),homes);
            }else{ //调用弹出列表框
                try{
                    if(chooseViewdialog!=null){
                        chooseViewdialog.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Each row shows the entry name; a tap passes the entry and the shared homes map
                // to chooseStatusCallBack, and dismissal clears the field so the other dismiss
                // calls skip it.
                chooseViewdialog = new ListDialog<>(activity,getContext().getString(R.string.app_name) +"智能生活", homeList, R.layout.item_uuid_list, new ListDialog.HandleSelectitem<SmartLoginItem>(){
                    @Override
                    public void convertListItem(CommonViewHolder commonViewHolder, SmartLoginItem homeObj, int position) {
                        commonViewHolder.setText(R.id.uuid_text, homeObj.getName());
                    }
                    @Override
                    public void getOnclickItem(int position, SmartLoginItem item) {
                        chooseStatusCallBack(item,homes);
                    }
                    @Override
                    public void onDialogDismiss() {
                        chooseViewdialog = null;
                    }
                });
                // A forced chooser cannot be cancelled by tapping outside; a non-forced one can.
                chooseViewdialog.setCanceledOnTouchOutside(isFuntionOnclick?false:true);
                chooseViewdialog.show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * homeList and homes are shared by showChooseFrameDialog, refreshSmartHomeList and the
     * receiver; each clears or checks them before getSmartHomeList fills them.
     */
    List<SmartLoginItem> homeList=new ArrayList<>();
    /**
     * Time of the last successful home-list response, written on the worker thread in
     * loadUserHomeInfo; the receiver compares it against a 60000 ms limit before refreshing again.
     */
    private long homeRefreshTime=System.currentTimeMillis();
    LinkedHashMap<String,LoginResult> homes=new LinkedHashMap<>();
    /**
     * Read once when the fragment is constructed; it holds the selected home id, name, creator and
     * username that the main panel works from.
     */
    MinaHelper minaHelper=SmartHomeApp.getInstanceHelper();

    /**
     * 配置家居选择状态后期处理
     * @param item
     * @param homes
     */
    public void chooseStatusCallBack(SmartLoginItem item,LinkedHashMap<String,LoginResult> homes){
        // Guests and empty account numbers are rejected with a toast. Type 0 applies the home
        // whose key equals the item id, and does nothing if no key matches. Type 2 switches to the
        // camera page and type 1 to the car page. Any other type shows a toast. Each applied
        // choice is cached per user so autoChooseSmartHomeView can repeat it.
        FragmentActivity activity=getActivity();
        if(activity==null||activity.isFinishing()){
            return;
        }
        Context applicationContext =activity.getApplicationContext();
        String username = AccountUtil.getUser(activity).getNumber();
        if (StringUtils.isEmpty(username)||username.equals(AccountUtil.GUEST)) {
            DialogView.toastShow(activity, "当前账号登录异常，请退出重新登录");
            return;
        }
        int type = item.getType();

        if (type == 0) {//之前已经加入了
            Iterator<String> iterator = homes.keySet().iterator();
            while(iterator.hasNext()){
                String id = iterator.next();
                final LoginResult homeInfo = homes.get(id);
                if(id.equals(item.getId())){
                    // Example: choosing id "15" while MinaHelper holds 12 marks a switch, clears
                    // cached data, broadcasts the panel change and clears the visible main panel.
                    // Choosing "15" while it already holds 15 only records and re-shows the home.
                    int homeId=Integer.valueOf(id);
                    if(homeId!=minaHelper.getHomeId()){
                        minaHelper.setSwitchHome(true);
                        minaHelper.clearAllCacheData(true);//清除当前家居缓存数据
                        applicationContext.sendBroadcast(new Intent(HomeChangeReceiverHelper.getSmarthomePanelChange(getContext())));
                        Fragment fragment = getVisibleFragment();
                        if(fragment!=null && fragment instanceof SmartHomeMainView){
                            ((SmartHomeMainView)fragment).homeSwitchClearCache();
                        }
                    }
                    String homeName=homeInfo.getHomeName();
                    minaHelper.setHomeId(homeId);
                    minaHelper.setHomeName(homeName);
                    minaHelper.setCreator(homeInfo.getUsername());
                    minaHelper.setUsername(username);
					/*--------------作用是记录上一次进入的家居---------------*/
                    HomeObj lastHome=new HomeObj();
                    lastHome.setHomeId(homeId);
                    lastHome.setHomeName(homeName);
                    // Saved as JSON; loadUserHomeResultHandle later checks this id against the
                    // fresh home keys and resets the app through the handler when it has gone.
                    PrivovelApp.getInstance().saveStringToSetting("lastHome",JSON.toJSONString(lastHome));
					/*---------------------------------------------------*/
                    //缓存本次操作
                    SharedPreferencesHelp.setSmartHomeCacheHomeID(getActivity(),username,type,homeId);
                    // The receiver turns this into showDetails(SMARTHOME_SHOW_VIEW_TYPE), which
                    // reconnects instead of rebuilding when the main panel is already visible.
                    applicationContext.sendBroadcast(new Intent(HomeChangeReceiverHelper.getShowSmarthome(getContext())));
                    return;
                }
            }
        } else if (type == SMARTHOME_LOGIN_PASSWORD_LOCK_TYPE) {//加入了摄像头
            // Camera choice: a panel-change broadcast, then type 2 cached with id 0, then a
            // show-camera broadcast that the receiver turns into the camera page.
            applicationContext.sendBroadcast(new Intent(HomeChangeReceiverHelper.getSmarthomePanelChange(getContext())));
            //缓存本次操作
            SharedPreferencesHelp.setSmartHomeCacheHomeID(getActivity(),username, type,0);
            activity.getApplicationContext().sendBroadcast(new Intent(HomeChangeReceiverHelper.getShowCamear(getContext())));
        } else if (type == SMARTHOME_LOGIN_PASSWORD_TYPE) {//加入了车卫士
            //缓存本次操作
            SharedPreferencesHelp.setSmartHomeCacheHomeID(getActivity(),username, type,0);
            // Car choice calls showDetails directly instead of broadcasting.
            showDetails(SMARTHOME_CAR_TYPE);
        } else {
            DialogView.toastShow(activity, "未知智能类型，请重新登录");
        }
    }
    /**
     * 摄像头界面的“操作选项”：添加摄像头或刷新摄像头列表
     */
    public void cameraFunctionOperation() {
        // Two options: position 0 opens the receiver's add-device chooser, and any other position
        // reloads cameras, but only when the last child fragment is the camera page.
        new CustomSingleSelectionDialog<String>(getActivity(), Arrays.asList("添加摄像头", "刷新摄像头"), "操作选项", R.layout.item_uuid_list,
                new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
            @Override
            public void onItemOnclick(int position, String tag) {
                if (position == 0) viewReceiver.addCamOnClick();
                else if (lastFragment instanceof CameraMainFragment) ((CameraMainFragment) lastFragment).loadCameraHandle();
            }
            @Override
            public void convertListItem(CommonViewHolder commonViewHolder, String item, int position) {
                commonViewHolder.setText(R.id.uuid_text, item);
            }
        }).show();
    }
    /**
     * 刷新智能家居列表
     */
    public void refreshSmartHomeList() {
        // Rebuilds both collections from the stored home JSON only; it makes no network request.
        homes.clear();
        homeList.clear();
        getSmartHomeList(getContext(), homes, homeList);
    }
    /**
     * 加载家居信息 homeslist
     * 若callBack不为空，则进行回调处理，否则由系统自行处理返回信息
     * 
     * @param callBack
     */
    public void loadUserHomeInfo(final AjaxCallBack<String> callBack) {
        // Guests return at once and the callback is never called. Otherwise a signed GET with
        // username and loginType "0000" is sent with up to 3 retries. A network failure reports
        // code 1 to the callback. A response is handled on a new thread, so the callback's success
        // and parse-failure paths run there.
        if(AccountUtil.isGuest(getContext())){
            return;
        }
        FinalHttpTool finalHttp = new FinalHttpTool();
        User user = AccountUtil.getUser(getContext());
        final String username = user.getNumber();
        finalHttp.configRequestExecutionRetryCount(3);
        String loginTypeStr = "0000";
        List<String> list = new ArrayList<String>();
        list.add("username=" + username);
        list.add("loginType=" + loginTypeStr);
        // SignKeyHelp.createSign turns the parameter list, the user's sign key and number into the
        // whole query string, which is appended after "?".
        String signKey = SignKeyHelp.createSign(list, user.getSignKeySH(),user.getNumber());
        String apiUrl = SmartHomeConstant.getSmartHomeLogin();
        String url = apiUrl + "?" + signKey;
        finalHttp.get(url, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (callBack != null) {
                    callBack.onFailure(null, 1, "家居获取登录列表信息失败，请检查网络是否正常");
                }
            }

            @Override
            public void onSuccess(final String strMsg) {
                // Parsing and preference writes are moved off the HTTP callback, and
                // homeRefreshTime is updated before handling so the receiver's one-minute check
                // sees the new time.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        homeRefreshTime=System.currentTimeMillis();
                        loadUserHomeResultHandle(username,strMsg,callBack);
                    }
                }).start();
            }
        });
    }

    /**
     * 加载家居列表数据处理
     * @param username
     * @param strMsg
     * @param callBack
     */
    private void loadUserHomeResultHandle(String username,String strMsg,AjaxCallBack<String> callBack){
        // Failure codes passed to the callback are 0 for an unparseable body or any exception and
        // 2 for a server result of false, with the message taken from cause, else note, else a
        // default text. On success it stores account info and homes, may start the lock-account
        // chain, and then either calls onSuccess with the raw body or, with no callback, checks
        // the remembered home.
        try {
            final AcctLoginRetBean result = JSON.parseObject(strMsg, AcctLoginRetBean.class);
            if (result==null) {
                if (callBack != null) {
                    callBack.onFailure(null, 0, "家居获取登录列表信息解析异常");
                }
                return;
            }
            // Stamped onto the result so the stored home JSON and the lock-account chain both
            // carry the account number.
            result.setUsername(username);
            if (result.getResult()) {
                String json = PrivovelApp.getInstance().getStringFromSetting("smartHomeUserAccountInfo");
                UserAccountInfoBean accountInfoBean = JSON.parseObject(json, UserAccountInfoBean.class);
                // A missing or unparseable stored record gives a fresh bean, so the write below
                // always has a non-null bean.
                if (accountInfoBean == null) {
                    accountInfoBean = new UserAccountInfoBean();
                }
                accountInfoBean.setUsername(username);
                String smartHomePasswordStr = result.getLocalPwd();
                // A non-empty local password sets status 1 and an empty one sets status 2;
                // initSmartHomePage reads this status on the next start.
                if (!StringUtils.isEmpty(smartHomePasswordStr)) {
                    accountInfoBean.setSmartHomePassword(smartHomePasswordStr);
                    SharedPreferencesHelp.setCheckSmartHomePWStatus(getContext(), username, 1);
                } else {
                    SharedPreferencesHelp.setCheckSmartHomePWStatus(getContext(), username, 2);
                }
                // Written even when empty, so an empty server value clears the stored password.
                // Example: server returns "" → status 2 and empty password → initSmartHomePage
                // goes to autoChooseSmartHomeView instead of the lock page.
                accountInfoBean.setSmartHomePassword(smartHomePasswordStr);
                PrivovelApp.getInstance().saveStringToSetting("smartHomeUserAccountInfo", JSON.toJSONString(accountInfoBean));
                // The string stored here is what getSmartHomeList and autoChooseSmartHomeView read
                // back.
                SharedPreferencesHelp.setHomes(getContext(), JSON.toJSONString(result));


                //登录成功后
                if (minaHelper.isNorviVex()) {
                    // The lock-account calls run on their own thread so they do not hold up the
                    // callback below.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loginJwl(result);

                        }
                    }).start();
                }


                TableMainNavigation.save_order=true;

                if (callBack != null) {
                    callBack.onSuccess(strMsg);
                } else {//无回调时检查上次所在家居是否仍存在
                    LinkedHashMap<String, LoginResult> homes = result.getHomes();
					/*--------------作用是记录上一次进入的家居---------------*/
                    String lastHomeObj=PrivovelApp.getInstance().getStringFromSetting("lastHome");
                    if(!StringUtils.isEmpty(lastHomeObj)){
                        HomeObj lastHome = JSON.parseObject(lastHomeObj,HomeObj.class);
                        // Example: remembered home 12 with returned keys {"15"} posts
                        // USER_HOME_UN_EXIST; the handler clears the record and restarts the main
                        // activity. This check runs only when no callback was given.
                        if(lastHome!=null&&!homes.keySet().contains(String.valueOf(lastHome.getHomeId()))){//当前已加入家居中没有上一次所在的家居，重新打开主界面
                            handler.sendEmptyMessage(USER_HOME_UN_EXIST);
                        }
                    }
					/*---------------------------------------------------*/
                }
            } else {
                if (callBack != null) {
                    String msg;
                    if (result.getCause() != null) {
                        msg = result.getCause();
                    } else {
                        msg = result.getNote();
                    }
                    callBack.onFailure(null, 2, StringUtils.isEmpty(msg) ? "家居获取登录列表信息失败" : msg);
                }
            }
        } catch (Exception e) {
            // Any exception in the block, including a JSON error in the stored account info, is
            // reported as code 0.
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFailure(null, 0, "家居获取登录列表信息解析异常");
            }
        }
    }

    /**
     * 登录乐基
     */
    private void loginJwl(AcctLoginRetBean result) {
        // Runs on the thread started in loadUserHomeResultHandle. Token and userId are blanked
        // first, so they read as empty until savePreference stores new values. With no
        // server-supplied password the account is checked first; otherwise it re-logs in with that
        // password and type "true".
        SharedPreferences preferences = getContext().getSharedPreferences("norvivex_smart_lock", Context.MODE_MULTI_PROCESS);
        preferences.edit().putString("token", "").commit();
        preferences.edit().putString("userId", "").commit();


        if (TextUtils.isEmpty(result.getNorvivexPwd()))
            checkExist(result);
        else {
            relogin(result, "xiaobazhineng" + result.getUsername(), result.getNorvivexPwd(), "true");
        }

    }

    /**
     * 判断用户是否在乐基锁上存在
     *
     */
    private void checkExist(final AcctLoginRetBean result) {
        // In this branch the password is the MD5 of the username between two fixed strings; the
        // same derived value is used for registering and for relogin.
        String password = MD5Util.getMD5Str("SALT_PREFIX_PLACEHOLDER" + result.getUsername() + "SALT_SUFFIX_PLACEHOLDER");
        HttpManager.getInstance(getContext()).checkExist("xiaobazhineng" + result.getUsername(), "xiaobazhineng", new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean baseBean) {
                // Code 300 leads to registering the account, 200 to relogin with type "false", and
                // any other code shows the server message. Exceptions in this call are ignored.
                if (baseBean.getResponse().getCode() == 300) {
                    toregister(result, "xiaobazhineng" + result.getUsername(), password);
                } else if (baseBean.getResponse().getCode() == 200) {
                    relogin(result, "xiaobazhineng" + result.getUsername(), password, "false");
                } else
                    MyToast.setToast(getContext(), baseBean.getResponse().getMessage());
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable e){

            }

            @Override
            public void complet() {
            }
        });
    }

    /**
     * 乐基注册用户
     */
    private void toregister(final AcctLoginRetBean result, String username, final String password) {
        // On code 200 the returned token and userId become a Login that is passed with the derived
        // password to registerXBLockAccount; other codes show the server message.
        HttpManager.getInstance(getContext()).toregister(username, password, "YOUR_APP_KEY", "xiaobazhineng", "", new HttpDataCallBack<ResponseRegister>() {
            @Override
            public void httpDateCallback(ResponseRegister baseBean) {
                if (baseBean.getResponse().getCode() == 200) {
                    final Login login = new Login();
                    login.setToken(baseBean.getData().getToken());
                    login.setUserId(baseBean.getData().getUserId());
                    registerXBLockAccount(result, password, login);
                } else
                    MyToast.setToast(getContext(), baseBean.getResponse().getMessage());
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable e) {

            }

            @Override
            public void complet() {
            }
        });
    }

    /**
     * 重新登录
     */
    private void relogin(final AcctLoginRetBean result, String username, final String userPassword, final String type) {
        // On code 200, type "true" (server-supplied password) saves the ids and reports client
        // info directly. Type "false" (derived password) goes through registerXBLockAccount like a
        // fresh registration. A missing or invalid phone number only produces a toast.
        HttpManager.getInstance(getContext()).relogin(username, userPassword, "YOUR_APP_KEY", "xiaobazhineng", new HttpDataCallBack<ResponeseReloginBean>() {
            @Override
            public void httpDateCallback(ResponeseReloginBean baseBean) {
                if (baseBean.getResponse().getCode() == 200) {
                    String phone = baseBean.getData().getPhoneNumber();
                    if (!TextUtils.isEmpty(phone) && CheckMobileAndEmail.isMobileNO(phone)) {

                    } else
                        MyToast.setToast(getContext(), "微信公众号还未绑定手机号码!");


                    if (type.equals("true")) {
                        savePreference(baseBean.getData().getUserId(), baseBean.getData().getToken());
                        appclient(baseBean.getData().getUserId(), baseBean.getData().getToken());
                    } else if (type.equals("false")) {
                        final Login login = new Login();
                        login.setToken(baseBean.getData().getToken());
                        login.setUserId(baseBean.getData().getUserId());
                        registerXBLockAccount(result, userPassword, login);
                    }

                } else
                    MyToast.setToast(getContext(), baseBean.getResponse().getMessage());
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable e){

            }

            @Override
            public void complet() {
            }
        });
    }
    /**
     * 乐基账户注册，在秀吧后台同时注册一个对应乐基的账号。
     */
    private void registerXBLockAccount(final AcctLoginRetBean result, String userPassword, final Login login) {
        // Sends the username and password to the lock-login endpoint. On success it saves the ids,
        // reports client info and loads the user info so the phone number can be synced; on
        // failure it shows the message.
        String url;
        List<String> list = new ArrayList<String>();

        list.add("username=" + result.getUsername());
        list.add("xbPwd=" + userPassword);
        url = SmartHomeConstant.getLoginNorvivexLock();
        FinalHttpUtil.get(getActivity(), list, url, new FinalCallBack() {

            @Override
            public void success(String response) {
                savePreference(login.getUserId(), login.getToken());
                appclient(login.getUserId(), login.getToken());
                loadUserInfo(result.getUsername(),login);
            }

            @Override
            public void doSomeThing() {
            }
            @Override
            public void failure(String strMsg) {
                MyToast.setToast(getContext(), strMsg);
            }
        });
    }

    /**
     * Reports app version, "model:release" and a ROM code ("1" for EMUI, "2" for MIUI, null
     * otherwise) with the login ids; the response is not used.
     */
    private void appclient(final String userId,final String token){
        String appVersion=PrivovelApp.getVersionName();
        String phoneVersion=Build.MODEL + ":" + Build.VERSION.RELEASE;
         String romType=RomUtil.isEmui()?"1":RomUtil.isMiui()? 2+"":null;

        HttpManager.getInstance(getContext()).mineandroidClient(appVersion,userId,null, phoneVersion,token,romType,null, new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean baseBean) {
                System.out.println();
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable e){

            }

            @Override
            public void complet() {

            }
        });
    }

    /**
     * 保存秀吧乐基用户的userId和Token到preference
     */
    private void savePreference(String userId, String token) {
        // Stores userId and token first, then, for non-guests, syncs the nickname. Example: with
        // no userName set and an empty recorded nickname, the account name is sent. With userName
        // "Tom" and recorded "Tom", nothing is sent; with recorded "Tim", "Tom" is sent.
        SharedPreferences preferences = getContext().getSharedPreferences("norvivex_smart_lock", Context.MODE_MULTI_PROCESS);
        preferences.edit().putString("userId", userId).commit();
        preferences.edit().putString("token", token).commit();
        if (AccountUtil.isGuest(getContext())) {
            return;
        }
        User user = AccountUtil.getUser(getContext());
        String userName = SharedPreferencesHelp.getLockNickName(getContext(), user.getName());
        if (TextUtils.isEmpty(user.getUserName())) {
            if (userName.equals(""))
                updateUserName(userId, token, user.getName(), user.getName());
        } else {
            if (!user.getUserName().equals(userName)) {//设置的昵称没有保存到乐基平台
                updateUserName(userId, token, user.getName(), user.getUserName());
            }
        }
    }

    /**
     * 更新秀吧乐基用户的昵称
     */
    private void updateUserName(String userId, String token, final String userNumber, final String userName) {
        // Records the nickname under the account number only on code 200, so a failed update is
        // retried the next time savePreference runs.
        HttpManager.getInstance(getContext()).updateUserName(userId, token, userName, new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean baseBean) {
                if (baseBean.getResponse().getCode() == 200) {
                    SharedPreferencesHelp.setLockNickName(getContext(), userNumber, userName);
                }
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable e){

            }

            @Override
            public void complet() {
            }
        });
    }

    /**
     * 加载用户的信息，从而取出手机号
     */
    private void loadUserInfo(final String username,final Login login) {
        // POSTs the username plus a random value under the key "&_" so each request body differs.
        // A successful result with a valid mobile number leads to updatephonenumber; otherwise a
        // toast shows the reason.
        if (userInfoQueue == null) {
            userInfoQueue = Netroid.newDefaultRequestQueue(getContext());
        }
        RequestQueue queue = userInfoQueue;
        String userInfoUrl = SmartHomeConstant.getUserInfo();
        int methodVal = 1;//POST
        Map<String, String> params = null;
        params = new HashMap<String, String>();
        params.put("username", username);
        params.put("&_", String.valueOf(Math.random()));
        CustomStringRequest stringRequest = new CustomStringRequest(methodVal, userInfoUrl, params, new CustomListener<String>(getContext(), queue, REQUESTS_WSN_USER_INFO_TAG, true) {
            @Override
            public void onSuccess(String response) {
                SmartHomeUserBean bean = JSON.parseObject(response, SmartHomeUserBean.class);
                if (bean.getResult()) {
                    if (!TextUtils.isEmpty(bean.getCellphone()) && CheckMobileAndEmail.isMobileNO(bean.getCellphone())) {
                        updatephonenumber(bean.getCellphone(),login);
                    } else
                        MyToast.setToast(getContext(), "请到个人中心设置关联微信公众号的手机号码!");
                } else
                    ToastUtils.show(bean.getNote());
            }
        });

        stringRequest.setTag(REQUESTS_WSN_USER_INFO_TAG);
        queue.add(stringRequest);

    }

    /**
     * 更新手机号
     */
    private void updatephonenumber(String mobile,Login login) {
        // Sends the mobile number with the ids from the Login; the result code is checked but
        // nothing further is done.
        HttpManager.getInstance(getContext()).updatephonenumber(login.getUserId(),login.getToken(),mobile,"YOUR_APP_KEY", "xiaobazhineng", new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean baseBean) {
                if(baseBean.getResponse().getCode()==200){

                }
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable e){

            }

            @Override
            public void complet() {
            }
        });
    }


    /**
     * Registered on the application context in onCreateView. Being an inner class, it reads the
     * fragment's fields and calls its methods, so each action becomes a call such as showDetails
     * or showChooseFrameDialog on this fragment.
     */
    class SmartHomeManageFragmentBroadcastReceiver extends BroadcastReceiver {
        /**
         * Action names come from HomeChangeReceiverHelper and depend on the context, so this must
         * be built while getContext() is non-null, as it is in onCreateView.
         */
        public IntentFilter getIntentFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(HomeChangeReceiverHelper.getDevPullDown(getContext()));
            filter.addAction(HomeChangeReceiverHelper.getDevPullUp(getContext()));
            filter.addAction(HomeChangeReceiverHelper.getChangePanelStatus(getContext()));
            filter.addAction(HomeChangeReceiverHelper.getSmarthomeShow(getContext()));
            filter.addAction(HomeChangeReceiverHelper.getCameramainShow(getContext()));
            filter.addAction(HomeChangeReceiverHelper.getShowCamear(getContext()));
            filter.addAction(HomeChangeReceiverHelper.getShowSmarthome(getContext()));
            filter.addAction(HomeChangeReceiverHelper.getOpenSmarthomeChooseDailog(getContext()));
            filter.addAction(HomeChangeReceiverHelper.getShowPwLogin(getContext()));
            filter.addAction(HomeChangeReceiverHelper.getShowEmpty(getContext()));
            filter.addAction(HomeChangeReceiverHelper.getSmarthomePanelChange(getContext()));
            filter.addAction(HomeChangeReceiverHelper.getSmarthomePwSuccess(getContext()));
            filter.addAction(HomeChangeReceiverHelper.getOpenSmarthomeChooseDailogF(getContext()));
            filter.addAction(HomeChangeReceiverHelper.getTablemainClickBottom(getContext()));
            filter.addAction(HomeChangeReceiverHelper.getTablemainClickSmarthome(getContext()));
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The navigation home-click action carries a "type" extra equal to the MD5 of an entry
            // id followed by its type digit. Example: entry id "15" with type 0 matches MD5 of
            // "15" plus "0". The matching entry is cached (homes only) and applied. If no entry
            // matches, nothing happens.
            String action = intent.getAction();
            if (action.contentEquals(HomeChangeReceiverHelper.getTablemainClickSmarthome(getContext()))) {
                String homeSign=intent.getStringExtra("type");
                // The lists are rebuilt from the stored home JSON only when both are empty, so
                // this lookup reuses whatever the chooser last loaded.
                if(homes.size()==0&&homeList.size()==0){
                    getSmartHomeList(getContext(),homes,homeList);
                }
                for(SmartLoginItem item:homeList){
                    if(homeSign.equals(MD5Util.getMD5Str(item.getId())+item.getType())){
                        String id = item.getId();
                        if(item.getType()==0&&!StringUtils.isEmpty(id)){
                            SharedPreferencesHelp.setSmartHomeCacheHomeID(getContext(),AccountUtil.getUser(getContext()).getNumber(),item.getType(),Integer.parseInt(id));
                        }
                        chooseStatusCallBack(item,homes);
                        // 1000*60 is 60000 ms; the home list is re-fetched when the last
                        // successful response is older than one minute.
                        if(System.currentTimeMillis()-homeRefreshTime>=1000*60){//初始化超过1分钟
                            loadUserHomeInfo(null);
                        }
                        return;
                    }
                }
                return;
            }
            // These actions are registered but have no effect in this receiver.
            if (action.contentEquals(HomeChangeReceiverHelper.getCameramainShow(getContext()))) {// 摄像头显示
            } else if (action.contentEquals(HomeChangeReceiverHelper.getSmarthomeShow(getContext()))) {// 智能家居显示

            } else if (action.contentEquals(HomeChangeReceiverHelper.getChangePanelStatus(getContext()))) {

            } else if (action.contentEquals(HomeChangeReceiverHelper.getDevPullDown(getContext()))) {}
            else if (action.contentEquals(HomeChangeReceiverHelper.getDevPullUp(getContext()))) {
            } else if (action.equals(HomeChangeReceiverHelper.getShowCamear(getContext()))) {// 显示摄像头
                // Receives the show broadcasts sent by autoChooseSmartHomeView and
                // chooseStatusCallBack and turns them into page switches.
                showDetails(SMARTHOME_CAMERA_TYPE);
            } else if (action.equals(HomeChangeReceiverHelper.getShowPwLogin(getContext()))) {// 显示登录界面
                showDetails(SMARTHOME_LOGIN_PASSWORD_TYPE);
            } else if (action.equals(HomeChangeReceiverHelper.getShowEmpty(getContext()))) {// 占位符显示
                showDetails(SMARTHOME_UN_CREATE_OR_AUTHORIZE_TYPE);
            } else if (action.equals(HomeChangeReceiverHelper.getShowSmarthome(getContext()))) {// 智能家居显示
                showDetails(SMARTHOME_SHOW_VIEW_TYPE);
            } else if (action.equals(HomeChangeReceiverHelper.getOpenSmarthomeChooseDailog(getContext()))) {
                showChooseFrameDialog(false);
            } else if (action.equals(HomeChangeReceiverHelper.getOpenSmarthomeChooseDailogF(getContext()))) {//强制选择框
                showChooseFrameDialog(true);
            } else if (action.equals(HomeChangeReceiverHelper.getSmarthomePanelChange(getContext()))) {
            } else if (action.equals(HomeChangeReceiverHelper.getSmarthomePwSuccess(getContext()))) {
                // After a successful password entry, the page is chosen again with no bean, so the
                // stored home JSON or a fetch is used.
                autoChooseSmartHomeView(null);
            } else if (action.equals(HomeChangeReceiverHelper.getTablemainClickBottom(getContext()))){
                doTableMainNavigationMenuAction(intent);
            }
        }

        /**
         * Handles bottom-navigation actions by the "type" extra: setting, add (camera stage only),
         * refresh (camera stage with the camera page visible), logs and voiceWifiSetting (main
         * panel stage only), and bluetooth (BLE support required). Any other value is ignored.
         */
        private void doTableMainNavigationMenuAction(Intent intent){
            //点击导航后才处理,判断当前家居不为空则相应处理
            String param=intent.getStringExtra("type");
            if(param.equals("setting")){
                Intent fIntent=new Intent(getContext(), HomeSettingsActivity.class);
                getContext().startActivity(fIntent);
            }else if(param.equals("add")){
                if(currentstage==SMARTHOME_CAMERA_TYPE){
                    addCamOnClick();
                }
            }else if(param.equals("refresh")){
                if(currentstage==SMARTHOME_CAMERA_TYPE){//摄像头刷新
                    Fragment fragment = getVisibleFragment();
                    if(fragment instanceof CameraMainFragment){
                        ((CameraMainFragment) lastFragment).loadCameraHandle();
                    }
                }
            }else if(param.equals("logs")){
                if(currentstage==SMARTHOME_SHOW_VIEW_TYPE){
                    selectLogType();
                }
            }else if(param.equals("bluetooth")){
                if(MobileUtil.isSupportBLE(getContext())){
                    Intent intent_blue = new Intent();
                    intent_blue.setClass(getContext(), BlueDeviceActivity.class);
                    getActivity().startActivity(intent_blue);
                }else{
                    DialogView.toastShow(getActivity(),"抱歉,您的手机不支持蓝牙4.0，无法操作蓝牙设备");
                }
            }else if(param.equals("voiceWifiSetting")){
                if(currentstage==SMARTHOME_SHOW_VIEW_TYPE){
                    Intent intent_blue = new Intent();
                    intent_blue.setClass(getActivity(), LatestVoiceDeviceWifiSetActivity.class);
                    startActivity(intent_blue);
                }
            }
        }

        /**
         * Position 0 opens the add-camera screen with the account number as "userNumber"; position
         * 1 opens CaptureActivity.
         */
        public void addCamOnClick(){
            String[] contents=new String[]{getString(R.string.app_name)+"摄像头","海康/萤石摄像头"};
            CustomSingleSelectionDialog<String> dialog=new CustomSingleSelectionDialog<String>(getActivity(), Arrays.asList(contents),
                    "添加设备类型选择",R.layout.item_uuid_list,new CustomSingleSelectionDialog.SelectItemOnclick<String>(){
                @Override
                public void onItemOnclick(int position, String tag) {
                    switch(position){
                        case 0:{
                            Intent intent = new Intent(getContext(), AddOrModifyCameraActivity.class);
                            intent.putExtra("userNumber", AccountUtil.getUser(getActivity()).getNumber());
                            startActivity(intent);
                        }
                        break;
                        case 1:{
                            Intent intent = new Intent();
                            intent.setClass(getContext(), CaptureActivity.class);
                            startActivity(intent);
                        }
                        break;
                    }
                }
                @Override
                public void convertListItem(CommonViewHolder commonViewHolder, String item, int position) {
                    commonViewHolder.setText(R.id.uuid_text, item.toString());
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
        /**
         * Position 0 opens LogInfoActivity with LOG_ALARM, position 1 with LOG_OP, and position 2
         * opens LogInfoMainActivity without extras.
         */
        public void selectLogType(){
            String[] contents=new String[]{"报警日志记录 ","操作日志记录","全局日志记录"};
            CustomSingleSelectionDialog<String> customSignalDialog=new CustomSingleSelectionDialog<String>(getActivity(), Arrays.asList(contents),
                    "选择日志类型",R.layout.item_uuid_list,new CustomSingleSelectionDialog.SelectItemOnclick<String>(){
                @Override
                public void convertListItem(CommonViewHolder commonViewHolder, String item, int position) {
                    commonViewHolder.setText(R.id.uuid_text, item);
                }
                @Override

                public void onItemOnclick(int position, String tag) {
                    switch(position){
                        case 0:{
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), LogInfoActivity.class);
                            intent.putExtra("mLogCode","LOG_ALARM");
                            startActivity(intent);
                        }
                        break;
                        case 1:{
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), LogInfoActivity.class);
                            intent.putExtra("mLogCode","LOG_OP");
                            startActivity(intent);
                        }
                        break;
                        case 2:{
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), LogInfoMainActivity.class);
                            startActivity(intent);
                        }
                        break;
                    }
                }
            });
            customSignalDialog.show();
        }
    }
}
