/*
 * Runs the app's main tabbed screen: a ViewPager holding up to four pages (smart home, company,
 * message center, mine), whose positions are handed out in createFragments and published through
 * static tag IDs that other code reads. onCreate sends guests and recreated instances away, then
 * onStartFragmentCreate either builds the pages at once from stored flags or waits for
 * CheckFunctionIntentService to broadcast a result to loadFunctionStatusReceiver. switchTab is the
 * one path for changing tabs: it updates the static current tab, the pager and the tab buttons,
 * then posts switchTabRunnable, which polls the chosen fragment until its frame exists.
 * broadcastReceiver, registered only once the pages exist, turns notices, push tokens and
 * navigation requests into tab refreshes, while onResume rebinds the ClientTalker service through
 * connTalker and posts checkAfter to mainHandler.
 */
package com.privovel.app.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.duowan.mobile.netroid.RequestQueue;
import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.SocketConstant;
import com.privovel.app.activity.contact.FriendListActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.activity.login.AppFirstActivity;
import com.privovel.app.activity.matter.MatterManagerActivity;
import com.privovel.app.adapter.HomePagerAdapter;
import com.privovel.app.fragment.CompanyFragment;
import com.privovel.app.fragment.HomePageFragment;
import com.privovel.app.fragment.MessageCenterFragment;
import com.privovel.app.fragment.MineFragment;
import com.privovel.app.fragment.SmartHomeManageFragment;
import com.privovel.app.handler.DashboardClickActionHandler;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.interfaces.ISystemMenu;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.model.SystemMenu;
import com.privovel.app.model.help.SystemMenuHelp;
import com.privovel.app.receiver.InitReceiver;
import com.privovel.app.receiver.MessageReceiver;
import com.privovel.app.service.CheckFunctionIntentService;
import com.privovel.app.service.CheckNoticeIntentService;
import com.privovel.app.service.CheckUpdateInfoServiceStartup;
import com.privovel.app.service.LocationService;
import com.privovel.app.socket.ClientTalker;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.AppUpdateUtil;
import com.privovel.app.util.JSBridgeUtil;
import com.privovel.app.util.SystemUtil;
import com.privovel.app.util.TabNoticeUtil;
import com.privovel.app.util.Utils;
import com.privovel.app.view.TabRadioButton;
import com.privovel.app.view.TableMainNavigation;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.im.home.HomeChangeReceiverHelper;
import com.privovel.im.home.HomePushManager;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.ui.LogInfoMainActivity;
import com.privovel.wsn.smarthome.util.Constants;
import com.privovel.wsn.smarthome.util.RomUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.google.zxing.client.android.CaptureActivity;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.iflytek.voice.IatDemo;
import com.velribex.helper.EZAccessTokenHelper;
import com.velribex.helper.ThirdPartyPushTokenHelper;
import com.velribex.http.Netroid;
import com.velribex.service.BridgeService;
import com.xiaomi.mipush.sdk.MiPushClient;

import hsl.p2pipcam.nativecaller.DeviceSDK;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class TableMainActivity extends AppCompatActivity implements View.OnClickListener, ISystemMenu {
    /**
     * Broadcast action sent at the end of every onResume that gets past the guest and restart
     * checks.
     */
    public static String TableMainActivity_CREATE = "TableMainActivity_CREATE";
    /**
     * action_show is broadcast from onResume; action_hide is broadcast when the system-dialog
     * close carries reason "homekey" while isInTab is true.
     */
    public static final String action_hide = "ACTION_HIDE", action_show = "ACTION_SHOW";
    /**
     * LocalStorageDBHelp key: when its value is "refresh", onResume restarts the activity. Unlike
     * JOIN_COMPANY_STATE, onResume does not remove this key, so each resume restarts again for as
     * long as it holds "refresh".
     */
    public static final String REFRESH = "REFRESH";
    // 页面加载完成后检查的消息号
    static final int checkAfter = 0x11d2;
    /**
     * Stored value "true" shows the company page; the value "refresh" makes onResume remove the
     * key and restart the activity once.
     */
    public static final String JOIN_COMPANY_STATE = "joinCompanyState";
    public static final String JOIN_COMPANY_NAME = "JOIN_COMPANY_NAME";
    public static final String JOIN_COMPANY_MENU = "JOIN_COMPANY_MENU";
    public static final String JOIN_CAR_STATE = "JOIN_CAR_STATE";
    public static final String JOIN_camera_STATE = "JOIN_camera_STATE";
    public static final String JOIN_SMARTHOME_STATE = "JOIN_SMARTHOME_STATE";
    /**
     * Holds the menu version seen when the flags were stored; onStartFragmentCreate compares it
     * with AppUpdateUtil's GMMenuVer. A non-numeric value makes Integer.parseInt throw out of
     * onCreate.
     */
    public static final String JOIN_COMPANY_MENU_VER="JOIN_COMPANY_MENU_VER";
    /**
     * Static show flags decide which pages createFragments builds; being static, they carry over
     * into later instances of this activity.
     */
    public static boolean isShowCompany;
    public static boolean isShowSmartHome;
    ViewPager viewPager;
    List<Fragment> fragmentsList = new ArrayList<>();
    /**
     * Stays false until the first switchTab call, so that call refreshes even when the requested
     * index already equals the cached currentTabId.
     */
    boolean initPage = false;
    //就是导航里面的id号
    private static int currentTabId = 0;
    /**
     * Page to open once the pages exist: -1 means smart home if shown, else 0, and a value at or
     * past the page count falls back to the message page.
     */
    int nextTabID = 0;
    TabRadioButton tab_message, tab_mine, tab_smartHome, tab_Business;
    HomePagerAdapter homePagerAdapter;
    /**
     * True from onResume to onPause and false after a shutdown broadcast; it gates the home-key
     * hide broadcast, company refreshes and smart-home notices.
     */
    public static boolean isInTab = true;
    /**
     * Set when the smart-home long press opens IatDemo, and cleared on each onResume.
     */
    public static boolean isOpenVoice = false;
    TableMainNavigation tableMainNavigation;
    /**
     * Set by ACTION_REFRESH_NOTICE while the screen is not in front; the next onResume clears it
     * and restarts the activity once.
     */
    private boolean resumeReBuild = false;

    public static int getCurrentTabId() {
        return currentTabId;
    }

    public static void setCurrentTabId(int currentTabId) {
        TableMainActivity.currentTabId = currentTabId;
    }

    //获取业务页面ID
    static int tagCompanyID = -10, tagMessageID = -10, tagMineID = -10, tagSmartHomeID = -10;
    /**
     * Netroid queue created in onCreate; EZAccessTokenHelper and the push-token posts in
     * broadcastReceiver use it.
     */
    private RequestQueue requestQueue;

    public static int getTagCompany() {
        return tagCompanyID;
    }

    public static int getTagMessage() {
        return tagMessageID;
    }

    public static int getTagMine() {
        return tagMineID;
    }

    public static int getTagSmartHome() {
        return tagSmartHomeID;
    }

    /**
     * Set only at the end of onCreate, after every early return has been passed, so a guest or
     * restored instance never becomes the static reference.
     */
    public static TableMainActivity tableMainActivity;

    public static TableMainActivity getTableMainActivity() {
        return tableMainActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both SystemUtil flags are reset before anything else, so a new main screen starts with
        // the process-close and resource-clean markers off.
        SystemUtil.isCloseMainProcess = false;
        SystemUtil.isCleanResources = false;
        // Captured before super.onCreate so the delayed runnable reads the launching intent even
        // if onNewIntent replaces it later.
        final Intent bigGetIntent = getIntent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_table_main);
        MessageHelper.clearAllListener();

        // Guests are logged out with a message and onCreate stops before the layout is wired;
        // onResume repeats the same check.
        if (AccountUtil.isGuest(this)) {
            AccountUtil.quitAccountBySystem(getApplicationContext(), "缓存的用户信息丢失,请重新登录");
            return;
        }

        // onSaveInstanceState always writes state, so any system recreation lands here with a
        // non-null bundle. Instead of rebuilding the tabs, the stored upload location is blanked
        // and the user is sent to AppFirstActivity in a cleared task.
        clearCache = savedInstanceState != null;
        final LocalStorageDBHelp localStorageDBHelp = LocalStorageDBHelp.getInstance();
        if (clearCache) {
            localStorageDBHelp.setItem("last_upload_location_", "");
            Intent intent = new Intent(this, AppFirstActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }
        tableMainNavigation = new TableMainNavigation(this);
        PrivovelApp.getInstance().saveBooleanToSetting(Constants.OPEN_CAMERA, false);// 摄像头模块加载标识
        viewPager = (ViewPager) findViewById(R.id.vPager);
        // A limit of 5 is above the four possible pages, so ViewPager keeps every page alive off
        // screen rather than destroying it.
        viewPager.setOffscreenPageLimit(5);
        fragmentsList.clear();
        //这里获取当前的页面,根据获取的id取相应的导航
        setCurrentTabId(SharedPreferencesHelp.getTabCacheID(TableMainActivity.this));
        // The cached tab becomes the target that createFragments opens once the pages exist.
        nextTabID = getCurrentTabId();

        tab_message = (TabRadioButton) findViewById(R.id.tabMessage);
        tab_mine = (TabRadioButton) findViewById(R.id.tabMine);
        tab_smartHome = (TabRadioButton) findViewById(R.id.tabSmartHome);
        tab_message.setOnClickListener(this);
        tab_mine.setOnClickListener(this);
        tab_smartHome.setOnClickListener(this);
        tab_Business = (TabRadioButton) findViewById(R.id.tabBusiness);
        // A long press opens voice input only when the smart-home page is current,
        // SmartHomeManageFragment.currentstage is 3 and HomePushManager is connected. It always
        // returns true, so the press is consumed either way.
        tab_smartHome.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (getCurrentTabId() == getTagSmartHome() && SmartHomeManageFragment.currentstage == 3) {
                    if (HomePushManager.isConnected()) {
                        isOpenVoice = true;
                        startActivity(new Intent(TableMainActivity.this, IatDemo.class));
                    }
                }
                return true;
            }
        });

        // Four seconds after creation, unless the intent set tableMainGetLocation to false (the
        // default is true), starts location upload and the update check; a failure to start the
        // update service is ignored.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bigGetIntent.getBooleanExtra("tableMainGetLocation", true)) {
                    Context mContext = getApplicationContext();
                    mContext.startService(new Intent(mContext, LocationService.class));// 定位上传
                    try {
                        startService(new Intent(TableMainActivity.this, CheckUpdateInfoServiceStartup.class));
                    } catch (Exception e) {

                    }
                }
            }
        }, 4000);
        // Registers the function-status receiver and either builds the pages now or starts the
        // function check.
        onStartFragmentCreate(localStorageDBHelp);
        // Despite the "has" in their names, each flag is true when that permission is not granted.
        boolean haspermissionPosition = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED;
        boolean haspermissionStora = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        boolean haspermissionPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;

        // If any of the three checked permissions is missing, all six listed permissions are
        // requested under code 100; PermissionGen calls perSuccess when they are granted, and that
        // restarts the activity.
        if (haspermissionPosition || haspermissionStora || haspermissionPhoneState) {
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
            };
            PermissionGen.with(this)
                    .addRequestCode(100)
                    .permissions(permissions).
                    request();
        }

        requestQueue = Netroid.newDefaultRequestQueue(getApplicationContext());
        //检测华为推送,如果手机是华为,需要申请token
        if (!Constant.isDEBUG()) {
            if (RomUtil.isEmui()) {
                HMSAgent.connect(this, new ConnectHandler() {
                    @Override
                    public void onConnect(int rst) {
                        System.out.println("HMS connect end:" + rst);
                    }
                });

                HMSAgent.Push.getToken(new GetTokenHandler() {
                    @Override
                    public void onResult(int rtnCode) {
                        System.out.println("get token: end" + rtnCode);
                    }
                });
            }


            // Sets the MiPush alias to the user's number, but only when isBaleba holds and the ROM
            // is MIUI.
            if (SmartHomeApp.getInstanceHelper().isBaleba()) {
                //小米推送携带标识
                if (RomUtil.isMiui()) {
                    //判断登录类型
                    if (!AccountUtil.isGuest(this)) {
                        MiPushClient.setAlias(this, AccountUtil.getUser(null).getNumber(), null);
                    }
                }
            }

        }

        tableMainActivity = this;
    }

    /**
     * loadFunctionStatusReceiver is registered first so that a result broadcast from
     * CheckFunctionIntentService is not missed. The pages are built at once only when all three
     * stored flags exist and no stored menu version differs from the current one. Example: stored
     * version "3" with GMMenuVer 4 starts the check service, and the pages are then built when its
     * success broadcast arrives.
     */
    private void onStartFragmentCreate(LocalStorageDBHelp localStorageDBHelp) {
        IntentFilter loadStatusFilter = new IntentFilter();
        loadStatusFilter.addAction(HomeChangeReceiverHelper.getEventLoadCompanyStateSuccsss(getApplicationContext()));
        loadStatusFilter.addAction(HomeChangeReceiverHelper.getEventAskReloadCompanyState(getApplicationContext()));
        registerReceiver(loadFunctionStatusReceiver, loadStatusFilter);
        //业务显示字符串
        String N0Company = localStorageDBHelp
                .getItem(JOIN_COMPANY_STATE);
        String comMenuVer = localStorageDBHelp.getItem(JOIN_COMPANY_MENU_VER);
        String NoSmartHome = localStorageDBHelp.getItem(JOIN_SMARTHOME_STATE);
        String NoCamera = localStorageDBHelp.getItem(JOIN_camera_STATE);

        // A missing flag (null) means the function state was never stored, so the check service
        // has to supply it first.
        if (N0Company != null && NoSmartHome != null && NoCamera != null) {
            if (comMenuVer != null && AppUpdateUtil.getInfo(this).getGMMenuVer() != Integer.parseInt(comMenuVer)) {
                CheckFunctionIntentService.startAction(this, true);
            } else {
                // Only the exact string "true" turns a page on; any other stored value, including
                // "false", leaves it off. A true camera flag also enables the smart-home page.
                isShowCompany = N0Company.equals("true");
                isShowSmartHome = NoSmartHome.equals("true");
                if (!isShowSmartHome) {
                    isShowSmartHome = NoCamera.equals("true");
                }
                isShowSmartHome = true;
                // clearCache is always false here, because the restored-state path returned
                // earlier, so the message list is not force-refreshed.
                createFragments(clearCache);
            }
        } else {
            CheckFunctionIntentService.startAction(this, true);
        }

    }

    /**
     * 初始页面选项卡,viewPage和基础选项卡
     */
    void InitViewPager(boolean refreshMessage) {

        // A swipe calls switchTab only when the page differs from currentTabId. switchTab sets
        // currentTabId before it moves the pager, so its own setCurrentItem does not re-enter
        // switchTab.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (getCurrentTabId() != i)
                    switchTab(i);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // refreshMessage comes from clearCache; a failure to reach the message page is ignored.
        if (refreshMessage) {
            try {
                getFragment_messageCenter().refreshList();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void Quit() {
        // Guests leave at once; other users confirm first, and confirming stores "0" as the
        // password before AccountUtil.change_account runs.
        if (AccountUtil.isGuest(this)) {
            SystemUtil.exit_account_app(this);
        } else {
            try {
                DialogView.confirm(TableMainActivity.this, null, "确定退出当前帐号?", "退出", "取消", new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(Dialog dialog, View view, String editViewString) {
                        super.onConfirmClick(dialog, view, editViewString);
                        AccountUtil.getUser(getActivity()).setPw("0");
                        AccountUtil.change_account(TableMainActivity.this);
                    }
                }).show();
            } catch (Exception e) {
            }

        }
    }

    @Override
    protected void onResume() {
        // Resume order matters: flags are reset and super runs first, then the guest exit and any
        // pending restart return before services start and checkAfter is posted.
        isOpenVoice = false;
        SocketConstant.clear();
        SystemUtil.onWindowFocusChanged(this, true, SystemUtil.APP_close_time_long);
        isInTab = true;
        super.onResume();
        if (AccountUtil.isGuest(this)) {
            SystemUtil.exit_account_app(this);
            return;
        }
        // A rebuild requested while the screen was hidden is consumed here, so it triggers exactly
        // one restart.
        if (resumeReBuild) {
            resumeReBuild = false;
            SystemUtil.restartActivity(this);
            return;
        }

        LocalStorageDBHelp mLocalStorageDBHelp = LocalStorageDBHelp.getInstance();
        String joinCompanyState = mLocalStorageDBHelp.getItem(JOIN_COMPANY_STATE);
        // The "refresh" marker is removed before the restart so the restarted instance does not
        // restart again.
        if (joinCompanyState != null && joinCompanyState.equals("refresh")) {
            mLocalStorageDBHelp.removeItem(JOIN_COMPANY_STATE);
            SystemUtil.restartActivity(this);
            return;
        } else {
            joinCompanyState = mLocalStorageDBHelp.getItem(REFRESH);
            if (joinCompanyState != null && joinCompanyState.equals("refresh")) {
                SystemUtil.restartActivity(this);
                return;
            }
        }
        // loadAfterPageOk does nothing until the pages are built, so this is safe to post on the
        // first resume, before createFragments has run.
        mainHandler.sendEmptyMessage(checkAfter);

        try {
            //如果选中的是智能家居界面走生命周期
            if (getCurrentTabId() == getTagSmartHome()) {
                // Lifecycle visibility is set by hand on the smart-home page; an absent page makes
                // this throw, and the catch ignores it.
                getFragment_SmartHome().setUserVisibleHint(true);
            }
        } catch (Exception e) {
        }

        getApplicationContext().sendBroadcast(new Intent(action_show));
        Intent sintent = new Intent(this, BridgeService.class);
        startService(sintent);
        // connTalker binds or re-queries ClientTalker after a 2-second delay.
        connTalker();
        EZAccessTokenHelper.ezSdkInitCheck(this, requestQueue, false);
        TableMainActivity.this.sendBroadcast(new Intent(TableMainActivity_CREATE));
        CheckNoticeIntentService.startService(getApplicationContext(), true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the presence of a saved bundle matters to onCreate, which then takes the clearCache
        // path; the value itself is not read in this class.
        outState.putBoolean("restart", true);
        super.onSaveInstanceState(outState);
    }

    /**
     * True only for an instance restored from saved state, and handed to createFragments as its
     * refreshMessage argument.
     */
    boolean clearCache;

    /**
     * binder is non-null only between onServiceConnected and a disconnect. clientTalkerConn and
     * clientTalkerMsgR are created once and reused on every connTalker call.
     */
    ClientTalker.ClientTalkerBinder binder;
    ServiceConnection clientTalkerConn;
    MessageReceiver clientTalkerMsgR;

    /**
     * 连接ClientTalker
     */
    public void connTalker() {
        // Runs 2 seconds later on the calling thread's looper. If no binder exists, it registers
        // the message receiver and binds with BIND_AUTO_CREATE; otherwise it asks the live binder
        // for cached messages at once.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (clientTalkerConn == null) {
                    clientTalkerConn = new ServiceConnection() {

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            binder = null;
                        }

                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            binder = (ClientTalker.ClientTalkerBinder) service;
                            // binder.connect runs as soon as the service is bound; the
                            // cached-message request waits for onConnectSuccess.
                            binder.connect();
                        }
                    };
                }

                if (clientTalkerMsgR == null) {
                    clientTalkerMsgR = new MessageReceiver() {
                        @Override
                        public void onConnectDisconnect(Intent intent) {
                            if (binder != null) {
                                binder.close();
                                binder = null;
                            }
                            // This is the MessageReceiver's own unregister method, so the receiver
                            // removes itself. Together with clearing binder, that makes the next
                            // connTalker call register and bind again.
                            unregisterReceiver(TableMainActivity.this);
                            ClientTalker.unbind(TableMainActivity.this,
                                    clientTalkerConn);
                        }

                        @Override
                        public void onConnectSuccess(Intent intent) {
                            if (binder != null) {

                                // Cached messages are only requested after the connection reports
                                // success, and only while a binder is held.
                                binder.postStr(ClientTalker.createGetCacheMsg(
                                        false, getActivity()));
                            }
                        }
                    };
                }
                if (binder == null) {
                    clientTalkerMsgR.registerReceiver(TableMainActivity.this);
                    ClientTalker.bind(TableMainActivity.this, clientTalkerConn,
                            Context.BIND_AUTO_CREATE);
                } else {

                    binder.postStr(ClientTalker.createGetCacheMsg(false,
                            getActivity()));
                }
            }
        }, 2000);
    }

    /**
     * Registered only by registerBoradcastReceiver during createFragments, so notices sent before
     * the pages exist are not seen here.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // A "newCacheMsg" broadcast reuses connTalker, which waits 2 seconds and then queries
            // or rebinds.
            if (action.equals("newCacheMsg")) {
                connTalker();
            } else if (action.equals("STOP_GLOBAL_VIDEO")) {
                //断开摄像机
                Bundle b = intent.getExtras();
                // The camera handle comes from the "userId" extra; only a positive handle is
                // stopped, and playback is stopped before the device is closed.
                long handle = b.getLong("userId");
                if (handle > 0) {
                    DeviceSDK.stopPlayStream(handle);
                    DeviceSDK.closeDevice(handle);
                }
            } else if (action.equals(HomeChangeReceiverHelper.getShutDonwApp(getApplicationContext()))) {
                isInTab = false;
                finish();
            } else if (action.equals(HomeChangeReceiverHelper.getTablemainClickSmarthome(getApplicationContext()))) {
                // Requests to show or refresh smart home are ignored while the company page is
                // current.
                if (getCurrentTabId() != getTagCompany())
                    switchTab(getTagSmartHome());
            } else if (action.equals(HomeChangeReceiverHelper.getTablemainRefreshSmarthome(getApplicationContext()))) {
                if (getCurrentTabId() != getTagCompany()) {
                    if (tableMainNavigation != null) {
                        try {
                            tableMainNavigation.refreSMList();
                            TableMainActivity.this.getFragment_SmartHome().refreshSmartHomeList();
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }
                }
            } else if (isInTab && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // Only the "homekey" reason, and only while isInTab, produces the action_hide
                // broadcast.
                if (reason != null && reason.equals("homekey")) {
                    Context mContext = context.getApplicationContext();
                    mContext.sendBroadcast(new Intent(action_hide));
                }
            } else if (action.contentEquals("message_notice")) {
                // The message tab always gets the unread mark; the list is refreshed as well only
                // when the message page is visible.
                tab_message.setUnread(true, "tab_message");
                if (getCurrentTabId() == getTagMessage()) {
                    try {
                        TableMainActivity.this.getFragment_messageCenter().refreshList();
                    } catch (Exception error) {
                    }
                }
            } else if (action.contentEquals("ACTION_ZNGL_NOTICE_SUCCESS")) {
                tab_Business.setUnread(false, "tab_Business");
            } else if (action.contentEquals("ACTION_MC_NOTICE_SUCCESS")) {
                tab_message.setUnread(false, "tab_message");
            } else if (action.contentEquals(".zngl_notice")) {
                // If the company page is visible and in front, its list is refreshed instead of
                // marking the tab unread.
                if (getCurrentTabId() == getTagCompany() && isInTab) {
                    try {
                        TableMainActivity.this.getFragment_company().refreshList();
                    } catch (Exception error) {
                    }
                } else {
                    tab_Business.setUnread(true, "tab_Business");
                }

            } else if (action.contentEquals("CompanyFragment_CREATE")) {
                // The company fragment announces creation; checkCompanyDY waits for this flag, and
                // checkAfter reruns loadAfterPageOk so that check can now proceed.
                state_creatFragment_company = true;
                mainHandler.sendEmptyMessage(checkAfter);
            } else if (action.contentEquals("action_update_menu")) {
                try {
                    getFragment_Main().refreshMenu(true);
                } catch (Exception e) {
                }
            } else if (action.contentEquals("ACTION_SMARTHOME_NOTICE")) {
                if (isInTab) {
                    doSmartHomeNoticAction();
                }
            } else if (action.contentEquals("ACTION_REFRESH_NOTICE")) {
                if (isInTab) {
                    // While the screen is in front only a toast is shown; otherwise resumeReBuild
                    // makes the next onResume restart the activity.
                    DialogView.toastShow(context, "主页将在下次显示增(减)功能,可以返回桌面并重进");
                } else {
                    resumeReBuild = true;
                }
            } else if (action.equals(HomeChangeReceiverHelper.getReloadUserStatus(getApplicationContext()))) {
                // 不做处理
            } else if (action.equals("ACTION_HUAWEI_TOKEN_NOTICE")) {
                // An empty token is ignored; otherwise it is stored under the current user's
                // number and then posted through requestQueue.
                String huaWeiToken = intent.getStringExtra("token");
                if (!StringUtils.isEmpty(huaWeiToken)) {
                    String number = AccountUtil.getUser(TableMainActivity.this).getNumber();
                    SharedPreferencesHelp.setHuaWeiToken(TableMainActivity.this, number, huaWeiToken);
                    ThirdPartyPushTokenHelper.postHuaWeiTokenHandle(TableMainActivity.this, requestQueue, huaWeiToken);
                }
            } else if (action.equals("ACTION_XIAOMI_TOKEN_NOTICE")) {
                String xiaoMiToken = intent.getStringExtra("token");

                if (!StringUtils.isEmpty(xiaoMiToken)) {
                    ThirdPartyPushTokenHelper.postXiaoMiTokenHandle(TableMainActivity.this, requestQueue, xiaoMiToken);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1001 comes from openQrSearch and shows the scanned "result" text as a toast. On
        // success, code 13423 passes the returned SystemMenu to DashboardClickActionHandler as
        // message 0. Code 17729 is absorbed without reaching super, and any other code goes to
        // super, where FragmentActivity routes results for requests its fragments started.
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");
                    DialogView.toastShow(getApplicationContext(), scanResult);
                }
                break;
            case 13423:
                if (resultCode == RESULT_OK) {
                    SystemMenu systemMenu = (SystemMenu) data.getSerializableExtra("systemMenu");
                    new DashboardClickActionHandler(this, null).obtainMessage(0, systemMenu).sendToTarget();
                }
                break;
            case 2619:
                if (resultCode == RESULT_OK) {
                    // With install permission granted, the APK install continues through Utils; a
                    // refusal only shows a toast.
                    Utils.installApkForAndroidO(getActivity());
                } else {
                    Toast.makeText(this, "你已取消安装权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 17729:
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the tab that is already current repeats its action instead of switching: the
        // company tab refreshes and opens the navigation drawer, the message tab refreshes, the
        // smart-home tab opens the drawer, and the mine tab does nothing. The check uses the
        // pager's item, not currentTabId.
        switch (view.getId()) {
            case R.id.tabBusiness:
                if (viewPager.getCurrentItem() == getTagCompany()) {
                    try {
                        getFragment_company().refreshList();
                    } catch (Exception e) {
                    }
                    open_topBar_smartHome_change();
                    break;
                }
                switchTab(getTagCompany());
                break;
            case R.id.tabMessage:
                if (viewPager.getCurrentItem() == getTagMessage()) {
                    try {
                        getFragment_messageCenter().refreshList();
                    } catch (Exception e) {
                    }
                    break;
                }
                switchTab(getTagMessage());
                break;
            case R.id.tabMine:
                if (viewPager.getCurrentItem() != getTagMine()) {
                    switchTab(getTagMine());
                }
                break;
            case R.id.tabSmartHome:
                if (viewPager.getCurrentItem() == getTagSmartHome()) {
                    open_topBar_smartHome_change();
                    break;
                }
                switchTab(getTagSmartHome());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBackCome = keyCode == KeyEvent.KEYCODE_BACK;
        boolean isHomeCome = keyCode == KeyEvent.KEYCODE_HOME;
        // Back first closes an open navigation drawer; otherwise back or home sends the app to the
        // home screen through SystemUtil.showHome rather than finishing, so this activity stays
        // alive.
        if (isBackCome && tableMainNavigation.isOpenDraw()) {
            tableMainNavigation.close();
            return true;
        }
        if (isBackCome || isHomeCome) {
            SystemUtil.showHome(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Each release step has its own try block, so a receiver that was never registered (e.g.
        // onCreate returned early or createFragments never ran) makes unregisterReceiver throw
        // without skipping the later steps.
        if (tableMainNavigation != null) {
            tableMainNavigation.onDestory();
        }
        try {
            if (broadcastReceiver != null)
                unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
        try {
            if (loadFunctionStatusReceiver != null)
                unregisterReceiver(loadFunctionStatusReceiver);
        } catch (Exception e) {
        }
        try {
            if (clientTalkerMsgR != null)
                clientTalkerMsgR.unregisterReceiver(TableMainActivity.this);
        } catch (Exception e) {
        }
        try {
            if (clientTalkerConn != null)
                ClientTalker.unbind(TableMainActivity.this, clientTalkerConn);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private void doSmartHomeNoticAction() {
        // Does nothing while the app is in the background; otherwise it cancels the smart-home
        // notification and opens LogInfoMainActivity for the current user number.
        if (SystemUtil.isInBackground(this)) return;
        TabNoticeUtil.cancelNoticeSmartHome(this);
        Intent intent = new Intent();
        intent.setClass(this, LogInfoMainActivity.class);
        intent.putExtra("username", AccountUtil.getUser(getActivity()).getNumber());
        startActivity(intent);
    }

    /**
     * Created during construction on the main thread. It handles only checkAfter; the delayed
     * runnables posted through it run on the same thread.
     */
    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case checkAfter:
                    loadAfterPageOk();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * state_creatFragment_company is set by the CompanyFragment_CREATE broadcast and gates
     * checkCompanyDY. state_fragmentInitSuccess is set once pages are built; after that,
     * createFragments skips rebuilding, loadAfterPageOk does its work, and a new function-state
     * success restarts the activity.
     */
    boolean state_creatFragment_company = false, state_fragmentInitSuccess = false;

    /**
     * Posted 400 ms after switchTab. It works on the current page: while that page's
     * checkFrameCreate is false, it reposts itself every 1000 ms. Example: a company frame ready
     * at 2.5 s is polled at 0.4, 1.4 and 2.4 s and handled at 3.4 s. An exception stops the
     * polling because nothing is reposted.
     */
    Runnable switchTabRunnable = new Runnable() {
        public void run() {
            if (isFinishing()) return;
            if (getTagSmartHome() == getCurrentTabId() && isShowSmartHome) {
                try {
                    SmartHomeManageFragment smartHomeManageFragment = getFragment_SmartHome();
                    smartHomeManageFragment.setUserVisibleHint(true);
                    if (!smartHomeManageFragment.checkFrameCreate()) {
                        mainHandler.postDelayed(this, 1000);
                    } else {
                        // Once the smart-home frame exists, the fragment is initialized and any
                        // queued copy of this runnable is dropped.
                        smartHomeManageFragment.init();
                        mainHandler.removeCallbacks(this);
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }

            } else if (getTagCompany() == getCurrentTabId() && isShowCompany) {
                try {
                    CompanyFragment companyFragment = getFragment_company();
                    companyFragment.setUserVisibleHint(true);
                    if (!companyFragment.checkFrameCreate()) {
                        mainHandler.postDelayed(this, 1000);
                    } else {
                        mainHandler.removeCallbacks(this);
                        // A page marked unread refreshes its list; otherwise the pending-dynamic
                        // check runs.
                        if (tab_Business.isUnread()) {
                            // 有未读动态时刷新列表
                            companyFragment.refreshList();
                        } else {
                            checkCompanyDY();
                        }
                    }
                } catch (Exception error) {
                }

            } else if (getTagMessage() == getCurrentTabId()) {
                try {
                    MessageCenterFragment messageCenterFragment = getFragment_messageCenter();
                    messageCenterFragment.setUserVisibleHint(true);
                    if (!messageCenterFragment.checkFrameCreate()) {
                        mainHandler.postDelayed(this, 1000);
                    } else {
                        mainHandler.removeCallbacks(this);
                        if (tab_message.isUnread()) {
                            // 有未读消息时刷新聊天列表
                            messageCenterFragment.refreshList();
                        }
                    }
                } catch (Exception error) {
                }

            } else if (getTagMine() == getCurrentTabId()) {
                try {
                    MineFragment mineFragment = getFragment_Main();
                    mineFragment.setUserVisibleHint(true);
                    // The mine page is checked once, with no retry.
                    mineFragment.checkFrameCreate();
                } catch (Exception error) {
                }
            }
            // Runs on every pass, polling passes included, so the tab is saved and the show
            // broadcast is sent again on each retry.
            SharedPreferencesHelp.setTabCacheID(TableMainActivity.this, getCurrentTabId());
            Context mContext = getApplicationContext();
            mContext.sendBroadcast(new Intent(HomeChangeReceiverHelper.getTablemainShow(mContext)));
        }
    };

    /**
     * On a load failure, confirming re-runs the function check, while cancelling or tapping
     * outside exits the app. On success, the first result builds the pages with the static show
     * flags as they stand; any later success restarts the activity so the new flags take effect.
     */
    final BroadcastReceiver loadFunctionStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(HomeChangeReceiverHelper.getEventAskReloadCompanyState(getApplicationContext()))) {
                try {
                    DialogView.confirm(TableMainActivity.this, "状态加载失败", "是否尝试重新加载", "重新加载", "取消", new OnDialogClickListener() {
                        @Override
                        public void onClickOutSide(Dialog dialog) {
                            super.onClickOutSide(dialog);
                            SystemUtil.exit_app(TableMainActivity.this);
                        }

                        @Override
                        public void onConfirmClick(Dialog dialog, View view, String editViewString) {
                            super.onConfirmClick(dialog, view, editViewString);
                            CheckFunctionIntentService.startAction(TableMainActivity.this, true);
                        }

                        @Override
                        public void onCancelClick(Dialog dialog, View view, String editViewString) {
                            super.onCancelClick(dialog, view, editViewString);
                            SystemUtil.exit_app(TableMainActivity.this);
                        }
                    }).show();
                } catch (Exception e) {
                }

            } else {
                if (action.equals(HomeChangeReceiverHelper.getEventLoadCompanyStateSuccsss(getApplicationContext()))) {
                    if (state_fragmentInitSuccess) {
                        SystemUtil.restartActivity(TableMainActivity.this);
                    } else {
                        createFragments(clearCache);
                    }
                }
            }
        }
    };

    public void checkCompanyDY() {
        // The pending-dynamic flag is only consumed once the company fragment has announced
        // creation. It is cleared before the tab is marked, so each pending flag yields one unread
        // mark.
        if (state_creatFragment_company && SharedPreferencesHelp.getLoadDynamic(TableMainActivity.this)) {
            SharedPreferencesHelp.setLoadDynamic(TableMainActivity.this, false);
            tab_Business.setUnread(true, "tab_Business");
            if (getCurrentTabId() == getTagCompany()) {
                try {
                    getFragment_company().refreshList();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * PermissionGen invokes this for request code 100 once the permissions are granted; the
     * restart rebuilds the screen with the new grants.
     */
    @PermissionSuccess(requestCode = 100)
    public void perSuccess() {
        SystemUtil.restartActivity(TableMainActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding lets PermissionGen match the result to the annotated method.
        PermissionGen.onRequestPermissionsResult(TableMainActivity.this, requestCode, permissions, grantResults);
    }

    private void loadAfterPageOk() {
        // Pages must exist first, because each later step reaches a fragment through
        // homePagerAdapter.
        if (!state_fragmentInitSuccess) {
            return;
        }
        String updataMenu = LocalStorageDBHelp.getInstance().getItem("updataMenu");
        // Only the exact value "true" refreshes the mine page's menu; this method does not clear
        // the stored value.
        if (updataMenu != null && "true".equals(updataMenu)) {
            try {
                getFragment_Main().refreshMenu(true);
            } catch (Exception e) {

            }

        }
        //加载业务页面的动态
        checkCompanyDY();
        //加载聊天页面
        if (getCurrentTabId() == getTagMessage()) {
            // 加载聊天列表
            try {
                getFragment_messageCenter().refreshList();
            } catch (Exception e) {
            }

        }
    }

    public void createFragments(boolean refreshMessage) {
        // isHanZai forces the company page off before anything is built, whatever was stored.
        if (SmartHomeApp.getInstanceHelper().isHanZai()) {
            isShowCompany = false;
        }
        // Pages are built once per instance; later calls only normalize nextTabID and switch.
        // Positions are given in the order smart home, company, message, mine. Example: smart home
        // shown and company hidden gives smart home 0, message 1 and mine 2, while tagCompanyID
        // keeps its earlier value.
        if (!state_fragmentInitSuccess) {
            state_fragmentInitSuccess = true;
            fragmentsList.clear();
            int p = 0;
            if (isShowSmartHome) {
                fragmentsList.add(new SmartHomeManageFragment());
                tagSmartHomeID = p++;
            }
            if (isShowCompany) {
                fragmentsList.add(new CompanyFragment());
                tagCompanyID = p++;
            }
            
            fragmentsList.add(new MessageCenterFragment());
            tagMessageID = p++;

            fragmentsList.add(new MineFragment());
            tagMineID = p++;
            homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragmentsList);
            viewPager.setAdapter(homePagerAdapter);
            // The message and mine buttons were wired in onCreate; business and smart home get
            // listeners and become visible only when their pages exist.
            if (isShowCompany) {
                tab_Business.setOnClickListener(this);
                tab_Business.setVisibility(View.VISIBLE);
            }

            if (isShowSmartHome) {
                tab_smartHome.setOnClickListener(this);
                tab_smartHome.setVisibility(View.VISIBLE);
            }
            InitViewPager(refreshMessage);


            // Registered only here, so routing starts once the pages exist.
            registerBoradcastReceiver();
            // Ten seconds later the stored message dot is applied to the tab and then cleared in
            // storage, so it shows at most once per stored flag.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tab_message.setUnread(SharedPreferencesHelp.getShowReadDot(TableMainActivity.this, "tab_message"), "tab_message");
                    SharedPreferencesHelp.setShowReadDot(TableMainActivity.this, false, "tab_message");
                }
            }, 10000);

        }
        // Example: with three pages and a cached tab of 3, nextTabID falls back to the message
        // page at position 1.
        if (nextTabID == -1) {
            if (isShowSmartHome) {
                setCurrentTabId(getTagSmartHome());
            } else {
                setCurrentTabId(0);
            }
            nextTabID = getCurrentTabId();
        } else if (nextTabID >= fragmentsList.size()) {
            nextTabID = getTagMessage();
        }
        // checkAfter is handled later on the main thread, after switchTab has run.
        mainHandler.sendEmptyMessage(checkAfter);
        switchTab(nextTabID);
    }

    /**
     * Returns the activity as a Context for anonymous classes, where this would name the inner
     * object.
     */
    private Context getActivity() {
        return this;
    }

    /**
     * Most actions are plain strings; the others come from HomeChangeReceiverHelper per
     * application context. The screen action receiver is registered separately on the application
     * context.
     */
    void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("newCacheMsg");
        intentFilter.addAction("STOP_GLOBAL_VIDEO");
        intentFilter.addAction(HomeChangeReceiverHelper.getShutDonwApp(getApplicationContext()));
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction("contact_notice");
        intentFilter.addAction(".zngl_notice");
        intentFilter.addAction("CompanyFragment_CREATE");
        intentFilter.addAction("ACTION_ZNGL_NOTICE_SUCCESS");
        intentFilter.addAction("message_notice");
        intentFilter.addAction("ACTION_MC_NOTICE_SUCCESS");
        intentFilter.addAction("ACTION_SMARTHOME_NOTICE");
        intentFilter.addAction("action_update_menu");
        intentFilter.addAction("ACTION_REFRESH_NOTICE");
        intentFilter.addAction(HomeChangeReceiverHelper.getReloadUserStatus(getApplicationContext()));
        intentFilter.addAction(HomeChangeReceiverHelper.getTablemainClickSmarthome(getApplicationContext()));
        intentFilter.addAction(HomeChangeReceiverHelper.getTablemainRefreshSmarthome(getApplicationContext()));

        intentFilter.addAction("ACTION_HUAWEI_TOKEN_NOTICE");
        intentFilter.addAction("ACTION_XIAOMI_TOKEN_NOTICE");

        // The app's own broadcasts only: another app must not hand it a push token.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
        InitReceiver.registerScreenActionReceiver(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Clears isInTab and always hides the smart-home page from lifecycle logic; if pages were
        // never built, homePagerAdapter is null and the catch absorbs the failure.
        SocketConstant.clear();
        SystemUtil.onWindowFocusChanged(this, false, SystemUtil.APP_close_time_long);
        isInTab = false;
        try {
            SmartHomeManageFragment smartHomeManageFragment = getFragment_SmartHome();
            smartHomeManageFragment.setUserVisibleHint(false);
        } catch (Exception err) {
        }
        super.onPause();
    }

    @Override
    public void openCsActivity() {
    }

    @Override
    public void openContact() {
        startActivity(new Intent(this, FriendListActivity.class));
    }

    @Override
    public void openMaterial() {
        Intent intent = new Intent(this, MatterManagerActivity.class);
        // Opens the matter manager with "choose" false and "type" "all".
        intent.putExtra("choose", false);
        intent.putExtra("type", "all");
        startActivity(intent);
    }

    @Override
    public void openQrSearch() {
        // The scan result returns to onActivityResult under request code 1001.
        startActivityForResult(new Intent(this, CaptureActivity.class), 1001);
    }

    @Override
    public void shareApp() {
        // Builds a WEB_SHARE command string with the logo, the download URL, an empty title and
        // content formatted from string resources, and hands it to JSBridgeUtil.share.
        JSBridgeUtil.share("WEB_SHARE{img:'" + Constant.SHARE_LOGO + "',url:'" + Constant.DOWNLOAD_URL + "',title:'',content:'" + getString(R.string.shareAppStr, getString(R.string.app_name)) + "'}", this);
    }

    public void switchTab(int idx) {
        try {
            boolean doRefresh = false;
            // doRefresh is false only when idx is already current and a switch has happened
            // before. Example: with page 1 current and initPage true, switchTab(1) still resets
            // the buttons but posts no runnable.
            if (!(getCurrentTabId() == idx && initPage)) {
                doRefresh = true;
                initPage = true;
                setCurrentTabId(idx);
                // The pager is moved, with animation, only when it is not already on the target,
                // which avoids a second page-change callback.
                if (viewPager.getCurrentItem() != getCurrentTabId()) {
                    viewPager.setCurrentItem(idx, true);
                }
                nextTabID = idx;
                TableMainNavigation.cacheBeforeTagID = -2;
            }
            // Any queued runnable is dropped on every call, so rapid switches leave at most the
            // last one pending.
            mainHandler.removeCallbacks(switchTabRunnable);
            // Each branch sets all four buttons, so exactly one ends up checked. Smart home and
            // company post the runnable only when their fragment is non-null; an idx that matches
            // no branch changes no buttons and posts nothing.
            if (idx == getTagSmartHome() && isShowSmartHome) {
                tab_smartHome.setChecked(true);
                tab_message.setChecked(false);
                tab_Business.setChecked(false);
                tab_mine.setChecked(false);
                if (doRefresh && getFragment_SmartHome() != null) {
                    mainHandler.postDelayed(switchTabRunnable, 400);
                }
            } else if (idx == getTagMessage()) {
                tab_smartHome.setChecked(false);
                tab_message.setChecked(true);
                tab_Business.setChecked(false);
                tab_mine.setChecked(false);
                if (doRefresh) {
                    mainHandler.postDelayed(switchTabRunnable, 400);
                }
            } else if (idx == getTagCompany() && isShowCompany) {
                tab_Business.setChecked(true);
                tab_smartHome.setChecked(false);
                tab_message.setChecked(false);
                tab_mine.setChecked(false);
                if (doRefresh && getFragment_company() != null) {
                    mainHandler.postDelayed(switchTabRunnable, 400);
                }
            } else if (idx == getTagMine()) {
                tab_smartHome.setChecked(false);
                tab_Business.setChecked(false);
                tab_message.setChecked(false);
                tab_mine.setChecked(true);
                if (doRefresh) {
                    mainHandler.postDelayed(switchTabRunnable, 400);
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public void openAddBtnAction() {
        // Builds {"menus":[...]} from SystemMenuHelp's add-button menus, in list order, and hands
        // the JSON to JSBridgeUtil.popMenu.
        JSONObject ret = new JSONObject();
        JSONArray array = new JSONArray();
        List<SystemMenu> lists = SystemMenuHelp.getAddBtnMenu(getApplication());
        for (SystemMenu menu : lists)
            array.add(menu.toJSON());
        ret.put("menus", array);
        JSBridgeUtil.popMenu(ret.toJSONString(), this);
    }

    public void setChooseComForPopMenu(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        String projectId = jsonObject.getString("projectID");
        try {
            getFragment_home();
            projectId.isEmpty();
        } catch (Exception e) {
        }
    }

    HomePageFragment getFragment_home() throws Exception {
        return null;
    }

    /**
     * Each getter casts the adapter item at that page's tag. It fails with ClassCastException when
     * the tag points at another page type, and with NullPointerException before homePagerAdapter
     * exists; callers catch both.
     */
    MineFragment getFragment_Main() throws Exception {
        return (MineFragment) homePagerAdapter.getItem(getTagMine());
    }

    SmartHomeManageFragment getFragment_SmartHome() throws Exception {
        return (SmartHomeManageFragment) homePagerAdapter.getItem(getTagSmartHome());
    }

    CompanyFragment getFragment_company() throws Exception {
        return (CompanyFragment) homePagerAdapter.getItem(getTagCompany());
    }

    MessageCenterFragment getFragment_messageCenter() throws Exception {
        return (MessageCenterFragment) homePagerAdapter.getItem(getTagMessage());
    }

    public void open_topBar_smartHome_change() {
        // The back key closes this drawer again through onKeyDown.
        tableMainNavigation.open();
    }

    public void loadToolMenu() {
        try {
            MineFragment mineFragment = getFragment_Main();
            // Menu loading is delegated to the mine page; failures, including pages not yet built,
            // are ignored.
            mineFragment.loadMenu();
        } catch (Exception e) {
        }
    }

    public void openSwitchShowHidenCamAction() {
        // Broadcasts the show/hide camera action from HomeChangeReceiverHelper on the application
        // context.
        Intent finishIntent = new Intent(HomeChangeReceiverHelper.getShowHidenCamrea(getApplicationContext()));
        getApplicationContext().sendBroadcast(finishIntent);
    }

    public void cameraFunctionOperation() {
        try {
            // Camera actions are delegated to the smart-home page when it can be reached.
            SmartHomeManageFragment smartHomeManageFragment = getFragment_SmartHome();
            if (smartHomeManageFragment != null) {
                smartHomeManageFragment.cameraFunctionOperation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetHomePageTitle() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent. A true loadSmartHome extra
        // opens the smart-home log screen, unless the app is in the background.
        this.setIntent(intent);
        if (intent.getBooleanExtra("loadSmartHome", false)) {
            doSmartHomeNoticAction();
        }
    }

}
