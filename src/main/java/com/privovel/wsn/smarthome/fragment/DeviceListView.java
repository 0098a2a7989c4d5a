/*
 * Drives a smart-home device panel inside a host activity. It wires a device list, a scene list
 * and a remote-control list into one root view, switches among them with three tab buttons, and
 * turns taps on device tiles into commands, menus or screens. Device groups come from HELPER,
 * keyed by type id or by space; remote-control groups come from a device-id list that a broadcast
 * refreshes. Commands leave through sendOneCmd or DeviceHelper, and replies come back on
 * MessageHelper callbacks, which post to a Handler that refreshes the adapters. The constructor
 * registers a receiver and three listeners, so onDestroyView must be called to release them.
 */
package com.privovel.wsn.smarthome.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.privovel.app.PrivovelApp;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.handler.DashboardClickActionHandler;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.im.home.HomeChangeReceiverHelper;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.adapter.HomeDeviceAdapter;
import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.DeviceNotifiListener;
import com.privovel.wsn.smarthome.dialog.DeviceSingleSelectDialog;
import com.privovel.wsn.smarthome.dialog.SeekBarIndicatedDialog;
import com.privovel.wsn.smarthome.dialog.SingleDialog;
import com.privovel.wsn.smarthome.enums.DevicecCassified;
import com.privovel.wsn.smarthome.enums.RoleLevelEnum;
import com.privovel.wsn.smarthome.helper.DeviceHelper;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.UserPowerHelper;
import com.privovel.wsn.smarthome.listener.IBaseDeviceEditListener;
import com.privovel.wsn.smarthome.listener.ICmdListener;
import com.privovel.wsn.smarthome.listener.IOpCodeMessageListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseAppCommand;
import com.privovel.wsn.smarthome.obj.BaseDeviceEdit;
import com.privovel.wsn.smarthome.obj.BaseListRCKey;
import com.privovel.wsn.smarthome.obj.BaseOpResult;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.DeviceOperate;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.wsn.smarthome.obj.StateObj;
import com.privovel.wsn.smarthome.ui.CentralAirConditioningActivity;
import com.privovel.wsn.smarthome.ui.DeviceAlarmLinkageEditActivity;
import com.privovel.wsn.smarthome.ui.DeviceAlarmNoticeSetActivity;
import com.privovel.wsn.smarthome.ui.DeviceIRAlarmLinkageEditActivity;
import com.privovel.wsn.smarthome.ui.DeviceInfraredAlarmSetActivity;
import com.privovel.wsn.smarthome.ui.DeviceListActivity;
import com.privovel.wsn.smarthome.ui.DeviceRCBindEditActivity;
import com.privovel.wsn.smarthome.ui.HVACMainActivity;
import com.privovel.wsn.smarthome.ui.InfraredRemoteActivity;
import com.privovel.wsn.smarthome.ui.LatestVoiceDeviceWifiSetActivity;
import com.privovel.wsn.smarthome.ui.LogInfoActivity;
import com.privovel.wsn.smarthome.ui.TremoteActivity;
import com.privovel.wsn.smarthome.ui.code_library.CodeMainActivity;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.StringUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.ReposeHomeBean;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.bribevex.android.jwlandroidlib.use.HttpDataCallBack;
import com.bribevex.android.jwlandroidlib.use.HttpManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.norvivex.jwl.activity.device_info.DeviceInfoActivity;
import com.norvivex.jwl.bean.DeviceInfo;
import com.norvivex.jwl.call_back.FinalCallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.DialogUtils;
import com.norvivex.jwl.utils.FinalHttpUtil;
import com.norvivex.jwl.utils.MyToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class DeviceListView implements ICmdListener, IBaseDeviceEditListener, IOpCodeMessageListener {
    /**
     * Shared helper taken once at construction. Every device lookup, cached state, RC key list and
     * outgoing home command in this class goes through this one instance.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    /**
     * Captured once so both adapters can cheaply decide whether to force a relayout of their
     * nested grids on API 24 and above.
     */
    int currentApiVersion = android.os.Build.VERSION.SDK_INT;
    SceneView mSceneView;
    /**
     * Values for _fragmentType. showDeviceView and both adapters branch on them, choosing type-id
     * groups (DEVICE), space groups (SPACE) or remote-control key requests (RemoteControl).
     */
    public static final int FRAGMENT_DEVICE = 1002;
    public static final int FRAGMENT_SPACE = 1003;
    public static int FRAGMENT_RemoteControl = 1005;
    /**
     * Handler message codes for the listener callbacks. The raw numbers 101, 111, 201 and 202 used
     * in opCodeMessageReceived share the same what space, so new codes must avoid these values.
     */
    private final static int BASE_RECEIVE_CMD = 1000;
    private final static int BASE_DEVICE_EDIT_CHANGE = 1004;
    public View rootView;
    int _fragmentType;
    /**
     * Time in milliseconds of the last accepted tile tap. The grid click listener compares against
     * it to drop taps that come less than 200 ms apart.
     */
    private long lastTime = 0;
    private DeviceListsAdapter deviceAdapter;
    private RCDeviceAdapter rcDeviceAdapter;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this object. Callbacks from MessageHelper that may arrive on other threads are
     * funnelled through it before they touch any view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // BASE_RECEIVE_CMD, 101 and 202 only redraw the device grid, and 111 is consumed with
            // no action. A what value with no case here, such as 201, is dropped silently.
            switch (msg.what) {
                case BASE_RECEIVE_CMD:
                    updateDeviceView();
                    if (notifiDialog != null) {
                        notifiDialog.notifyDialog();
                    }
                    break;

                case 101:
                    updateDeviceView();
                    break;
                case 111:
                    break;
                case 202:
                    updateDeviceView();
                    break;
                // msg.obj is always the BaseDeviceEdit that deviceEditReceived attached. Nothing
                // happens unless isResult() is true, and every successful edit ends in a grid
                // refresh.
                case BASE_DEVICE_EDIT_CHANGE:
                    BaseDeviceEdit bde = (BaseDeviceEdit) msg.obj;
                    if (bde.isResult()) {
                        // Only return type 1 triggers the two extra UI updates below. The edit
                        // kind is matched by comparing the OpDeviceEnum constant's name() with the
                        // edit's string, so renaming an enum constant breaks this match.
                        int _type = bde.getReturnType();
                        String editDevice = bde.getEditDevice();
                        //设置进度百分比
                        if (_type == 1 && OpDeviceEnum.OP_DEVICE_PERCENTAGE_PROGRESS_SET.name().equals(editDevice)) {
                            updateDevicePercentageDialog(bde.getDeviceId(), bde.getPgPctSet());
                            if (notifiDialog != null) {
                                notifiDialog.imageChange();
                            }
                        } else if (_type == 1 && OpDeviceEnum.OP_DEVICE_WIND_AND_RAIN_ENABLE_SET.name().equals(editDevice)) {
                            // Reads the top activity of the most recent task. The cached wind-rain
                            // flag, the toast and the dialog update are applied only while
                            // TableMainActivity is in front; otherwise the edit result only causes
                            // the refresh below.
                            ActivityManager mActivityManager = ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE));
                            ComponentName rtn = mActivityManager.getRunningTasks(1).get(0).topActivity;
                            if (TableMainActivity.class.getName().equals(rtn.getClassName())) {
                                HELPER.updateDeviceWindRainEnable(bde.getDeviceId(), bde.getWindRainEnable());
                                DialogView.toastShow(getActivity(), bde.getMessage() != null ? bde.getMessage() : "");
                                if (notifiDialog != null) {
                                    notifiDialog.wrChange();
                                }
                            }
                        }
                        // Runs for every successful edit, including those matching neither branch,
                        // so tiles pick up any state the edit changed in HELPER.
                        updateDeviceView();
                    }
                    break;
            }
        }
    };

    SlidingUpPanelLayout mSlidingUpPanelLayout;
    /**
     * Device whose tile was last long-pressed. deviceItemOnClickAction passes it to
     * DeviceListActivity.devAction when the user picks an entry from the pop-up menu.
     */
    DeviceObj popMenuItem;
    private ExpandableListView deviceExpandableListView;
    private ExpandableListView rcExpandableListView;
    BroadcastReceiver broadcastReceiver;
    private SeekBarIndicatedDialog devicePercentageDialog;
    private SeekBarIndicatedDialog volumeAdjustmentDialog;
    ListView switch_gridView;
    /**
     * The open blind-style dialog, if any. The handler calls notifyDialog, imageChange or wrChange
     * on it so the dialog redraws when device state or settings change; the blind branch of
     * changeDeviceOnItemClick resets it before opening a new one.
     */
    private DeviceNotifiListener notifiDialog;
    /**
     * Needs a root view that contains every id looked up below, and the activity must stay alive
     * for as long as this object does, because getActivity() simply returns it.
     */
    public DeviceListView(Activity act, SlidingUpPanelLayout mSlidingUpPanelLayout, View rootView) {
        this.mActivity = act;
        this.mSlidingUpPanelLayout = mSlidingUpPanelLayout;
        this.rootView = rootView;
        deviceExpandableListView = (ExpandableListView) rootView.findViewById(R.id.expandablelayout);

        switch_gridView = (ListView) this.rootView.findViewById(R.id.sceneView_listView);

        deviceAdapter = new DeviceListsAdapter(getActivity());
        deviceExpandableListView.setGroupIndicator(null);

        // One listener instance is shared by the scene list and the device list. It broadcasts a
        // pull-down action when the first visible row index grows and a pull-up action when it
        // shrinks.
        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

            // Shared by both lists because the listener is shared. Switching lists can therefore
            // compare against the other list's last position.
            int lastPosition = 0;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires only when the first visible row changes. For example, a move from row 3 to
                // row 5 sends one pull-down broadcast, while later scroll callbacks still at row 5
                // send nothing.
                if (lastPosition == firstVisibleItem) return;
                String mNoWelOpenAction = null;
                if (firstVisibleItem > lastPosition) {
                    mNoWelOpenAction = HomeChangeReceiverHelper.getDevPullDown(getActivity());
                } else {
                    mNoWelOpenAction = HomeChangeReceiverHelper.getDevPullUp(getActivity());
                }
                getActivity().getApplicationContext().sendBroadcast(new Intent(mNoWelOpenAction));
                lastPosition = firstVisibleItem;
            }
        };

        switch_gridView.setOnScrollListener(onScrollListener);
        deviceExpandableListView.setOnScrollListener(onScrollListener);
        deviceExpandableListView.setAdapter(deviceAdapter);
        // Turns off the over-scroll glow. setOverScrollMode exists from API 9, hence the version
        // guard.
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            deviceExpandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }


        //遥控部分加载-------

        rcExpandableListView = (ExpandableListView) this.rootView.findViewById(R.id.remotecontrolGV);
        // The remote-control list starts hidden; only the tab_1 button shows it.
        rcExpandableListView.setVisibility(View.GONE);
        //使用ExpandableListView
        rcDeviceAdapter = new RCDeviceAdapter(mActivity, HELPER.getDeviceIdsForRC());
        rcExpandableListView.setGroupIndicator(null);
        rcExpandableListView.setAdapter(rcDeviceAdapter);
        //end 遥控部分加载-------
        Resources res = getActivity().getApplicationContext().getResources();
        final Drawable tab_on = res.getDrawable(R.drawable.main_tab_on);
        final Drawable tab_off = res.getDrawable(R.drawable.main_tab_off);
        res.getColor(R.color.btns_tab_gray_box_r3);
        Button sm_home_menu_space = (Button) this.rootView.findViewById(R.id.sm_home_menu_space);
        Button tab_1 = (Button) this.rootView.findViewById(R.id.tab_1);
        Button sm_home_menu_screne = (Button) this.rootView.findViewById(R.id.sm_home_menu_screne);

        final LinearLayout tab_LinearLayout = (LinearLayout) this.rootView.findViewById(R.id.tab_LinearLayout);
        // One handler serves all three tab buttons. It assumes every child of tab_LinearLayout is
        // a Button, because each child is cast without a check.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Button mBtn = (Button) v;
                int totalCount = tab_LinearLayout.getChildCount();
                // Tabs are matched by button text rather than by view, so two tabs with the same
                // label would both stay highlighted.
                for (int i = 0; i < totalCount; i++) {
                    Button mTabLinearLayout = (Button) tab_LinearLayout.getChildAt(i);
                    if (!mTabLinearLayout.getText().equals(mBtn.getText())) {
                        mTabLinearLayout.setBackgroundDrawable(tab_off);
                    }
                }
                v.setBackgroundDrawable(tab_on);
                switch (v.getId()) {
                    // Space tab: the device list becomes the panel's scrollable view and switches
                    // to space grouping. refresh() then rebuilds the groups for that mode.
                    case R.id.sm_home_menu_space:
                        mSlidingUpPanelLayout.setScrollableView(deviceExpandableListView);
                        deviceExpandableListView.setVisibility(View.VISIBLE);
                        switch_gridView.setVisibility(View.GONE);
                        rcExpandableListView.setVisibility(View.GONE);
                        setFragmentType(FRAGMENT_SPACE);
                        refresh();
                        break;
                    case R.id.sm_home_menu_screne:

                        // The scene view is created and bound to the root view only on the first
                        // visit. Later visits reuse it and just refresh it.
                        if (DeviceListView.this.mSceneView == null) {
                            DeviceListView.this.mSceneView = new SceneView(getActivity());
                            DeviceListView.this.mSceneView.onCreateView(rootView);
                        }

                        // The scene tab does not change _fragmentType, so any refresh() called
                        // while it is shown still rebuilds the device list for the previous mode.
                        mSlidingUpPanelLayout.setScrollableView(switch_gridView);

                        deviceExpandableListView.setVisibility(View.GONE);
                        rcExpandableListView.setVisibility(View.GONE);
                        switch_gridView.setVisibility(View.VISIBLE);
                        DeviceListView.this.mSceneView.refreshView();

                        break;
                    // Remote-control tab: setting the RemoteControl mode makes refresh() request
                    // every RC key of each IR converter and shutter door instead of regrouping the
                    // device list.
                    case R.id.tab_1:
                        mSlidingUpPanelLayout.setScrollableView(rcExpandableListView);

                        rcExpandableListView.setVisibility(View.VISIBLE);
                        deviceExpandableListView.setVisibility(View.GONE);
                        switch_gridView.setVisibility(View.GONE);
                        setFragmentType(FRAGMENT_RemoteControl);
                        refresh();
                        break;
                }
                // Every tab switch scrolls both lists back to the top. It then broadcasts the
                // panel-status action so the sliding panel's host can react.
                deviceExpandableListView.setSelection(0);
                switch_gridView.setSelection(0);
                String action = HomeChangeReceiverHelper.getChangePanelStatus(getActivity());
                getActivity().sendBroadcast(new Intent(action));

            }
        };
        sm_home_menu_space.setOnClickListener(onClickListener);
        // The space tab starts highlighted, but _fragmentType stays 0 until a tab is clicked or
        // setFragmentType is called. While it is 0, showDeviceView matches no mode and changes
        // nothing.
        sm_home_menu_space.setBackgroundDrawable(tab_on);
        tab_1.setOnClickListener(onClickListener);
        sm_home_menu_screne.setOnClickListener(onClickListener);

        // These registrations make MessageHelper call cmdReceived, deviceEditReceived and
        // opCodeMessageReceived on this object. onDestroyView removes them again.
        MessageHelper.addCmdListener(this);
        MessageHelper.addBaseDEListener(this);
        MessageHelper.addOpCodeMsgListener(this);

        //注册遥控列表与面板切换的广播
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // A new remote-control list replaces the adapter's ids with HELPER's current list.
                // Each group is then expanded so every device's key grid shows at once.
                if (action.equals("CustomHomeMessageBroadcastReceiver_RECEIVE_REMOTE_CONTROL_LIST")) {
                    rcDeviceAdapter.setRcDeviceIds(HELPER.getDeviceIdsForRC());
                    rcDeviceAdapter.notifyDataSetChanged();
                    //展开所有group
                    int count = rcDeviceAdapter.getGroupCount();
                    for (int i = 0; i < count; i++) {
                        rcExpandableListView.expandGroup(i);
                    }
                } else if (action.equals(HomeChangeReceiverHelper.getSmarthomePanelChange(getActivity()))) {
                    // On a panel change the id list is cleared in place, so the remote-control
                    // list shows no groups until the next list broadcast arrives.
                    rcDeviceAdapter.getRcDeviceIds().clear();
                    rcDeviceAdapter.notifyDataSetChanged();
                }
            }
        };

        // The same action strings the receiver compares against are registered here, so the filter
        // and the comparisons must change together.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CustomHomeMessageBroadcastReceiver_RECEIVE_REMOTE_CONTROL_LIST");
        intentFilter.addAction(HomeChangeReceiverHelper.getSmarthomePanelChange(getActivity()));

        // The flag overload of registerReceiver exists from API 33 (TIRAMISU). Older releases use
        // the two-argument form, which has no exported or not-exported flag.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            mActivity.getApplicationContext().registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * 点击设备项.
     *
     * @param device void
     */
    public void changeDeviceOnItemClick(final DeviceObj device, final View v) {
        // Dispatches on device type. Each branch opens an option menu, a dedicated dialog or an
        // activity, or sends one command at once. Tiles whose type matches no branch fall through
        // to a toggle only when the device's op code is 32. Any runtime failure, such as a missing
        // device state, is caught and printed, so a bad tap never crashes the list.
        try {
            final int deviceType = device.getDeviceType();
            String title = "设备【" + device.getDeviceName() + "】操作";
            // Magnetic, infrared-motion and smoke alarms share a menu. The infrared-motion sensor
            // gets a fourth entry, so which values 0 to 3 are only reachable for it.
            if (deviceType == DeviceEnum.MAGNETIC_ALARM.getTypeId() || deviceType == DeviceEnum.IR_MOTION_SENSOR.getTypeId() || deviceType == DeviceEnum.SMOKE_ALARM.getTypeId()) {
                String[] items = null;
                if (deviceType == DeviceEnum.MAGNETIC_ALARM.getTypeId() || deviceType == DeviceEnum.SMOKE_ALARM.getTypeId()) {
                    items = new String[]{"查看报警日志", "报警通知设置", "报警联动设置"};
                } else if (deviceType == DeviceEnum.IR_MOTION_SENSOR.getTypeId()) {
                    items = new String[]{"查看报警日志", "报警通知设置", "报警联动设置", "红外硬件报警设置"};
                } else {
                    return;
                }
                final String[] finalItems = items;
                // The menu shows the item strings in order, and onItemOnclick receives the row
                // index, so the switch cases below must follow the order of the items array.
                CustomSingleSelectionDialog singleSelectionDialog = new CustomSingleSelectionDialog<String>(getActivity(), Arrays.asList(finalItems), title, R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
                    @Override
                    public void convertListItem(CommonViewHolder viewHolder, String item, int point) {
                        viewHolder.setText(R.id.uuid_text, item.toString());
                    }

                    @Override
                    public void onItemOnclick(int which, String name) {
                        // Entry 0 opens the alarm log for any user. Entries 1 to 3 open settings
                        // screens only for the home creator role; other roles get a toast instead.
                        switch (which) {
                            case 0:
                                Intent intent = new Intent();
                                intent.putExtra("mLogCode", "LOG_ALARM");
                                intent.setClass(getActivity(), LogInfoActivity.class);
                                getActivity().startActivity(intent);
                                break;
                            case 1:
                                if (UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
                                    Intent notifyIntent = new Intent(getActivity(), DeviceAlarmNoticeSetActivity.class);
                                    notifyIntent.putExtra("deviceObj", device);
                                    getActivity().startActivity(notifyIntent);
                                } else {
                                    DialogView.toastShow(getActivity(), "抱歉，该功能只有创建者才能操作");
                                }

                                break;
                            case 2:
                                if (UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
                                    Intent linkIntent = null;
                                    // Only the infrared-motion sensor gets the IR linkage screen;
                                    // the other two alarm types use the generic linkage editor.
                                    if (deviceType == DeviceEnum.IR_MOTION_SENSOR.getTypeId()) {
                                        linkIntent = new Intent(getActivity(), DeviceIRAlarmLinkageEditActivity.class);
                                    } else {
                                        linkIntent = new Intent(getActivity(), DeviceAlarmLinkageEditActivity.class);
                                    }

                                    linkIntent.putExtra("deviceObj", device);
                                    getActivity().startActivity(linkIntent);
                                } else {
                                    DialogView.toastShow(getActivity(), "抱歉，该功能只有创建者才能操作");
                                }

                                break;
                            case 3:
                                if (UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
                                    Intent done_set = new Intent(getActivity(), DeviceInfraredAlarmSetActivity.class);
                                    done_set.putExtra("deviceObj", device);
                                    getActivity().startActivity(done_set);
                                } else {
                                    DialogView.toastShow(getActivity(), "抱歉，该功能只有创建者才能操作");
                                }
                                break;
                        }
                    }
                });
                // Touching outside the dialog closes this menu without any action.
                singleSelectionDialog.setCanceledOnTouchOutside(true);
                singleSelectionDialog.show();
            } else if (deviceType == DeviceEnum.GAS_ALARM.getTypeId()) {
                // The gas alarm menu adds two command entries after the three alarm entries. Both
                // send op code 32 directly, with value byte 1 for row 3 and byte 0 for row 4.
                String[] items = new String[]{"查看报警日志", "报警通知设置", "报警联动设置", "打开燃气阀门", "关闭燃气阀门"};
                final String[] finalItems = items;
                CustomSingleSelectionDialog singleSelectionDialog = new CustomSingleSelectionDialog<String>(getActivity(), Arrays.asList(finalItems), title, R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
                    @Override
                    public void convertListItem(CommonViewHolder viewHolder, String item, int point) {
                        viewHolder.setText(R.id.uuid_text, item.toString());
                    }

                    @Override
                    public void onItemOnclick(int which, String name) {
                        StateObj so = null;
                        Intent notifyIntent = null;
                        switch (which) {
                            case 0:
                                Intent intent = new Intent();
                                intent.putExtra("mLogCode", "LOG_ALARM");
                                intent.setClass(getActivity(), LogInfoActivity.class);
                                getActivity().startActivity(intent);
                                break;
                            case 1:
                                if (UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
                                    notifyIntent = new Intent(getActivity(), DeviceAlarmNoticeSetActivity.class);
                                    notifyIntent.putExtra("deviceObj", device);
                                    getActivity().startActivity(notifyIntent);
                                } else {
                                    DialogView.toastShow(getActivity(), "抱歉，该功能只有创建者才能操作");
                                }
                                break;
                            case 2:
                                if (UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
                                    Intent linkIntent = null;
                                    linkIntent = new Intent(getActivity(), DeviceAlarmLinkageEditActivity.class);
                                    linkIntent.putExtra("deviceObj", device);
                                    getActivity().startActivity(linkIntent);
                                } else {
                                    DialogView.toastShow(getActivity(), "抱歉，该功能只有创建者才能操作");
                                }
                                break;
                            case 3:
                                so = new StateObj();
                                so.setGatewayIEEE(device.getGatewayIEEE());
                                so.setOpCode(32);
                                so.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 1}));
                                sendOneCmd(device.getDeviceId(), so);
                                break;
                            case 4:
                                so = new StateObj();
                                so.setGatewayIEEE(device.getGatewayIEEE());
                                so.setOpCode(32);
                                so.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 0}));
                                sendOneCmd(device.getDeviceId(), so);
                                break;
                        }
                    }
                });
                singleSelectionDialog.setCanceledOnTouchOutside(true);
                singleSelectionDialog.show();

            } else if (deviceType == 82 || deviceType == 87 || deviceType == 89 || deviceType == 96
                    || deviceType == 98 || deviceType == 112 || deviceType == 114 || deviceType == 84) {
                // These eight types share one dialog. Clearing notifiDialog first means handler
                // updates never reach a dialog from an earlier tap while the new one is built.
                notifiDialog = null;
                final String name = AccountUtil.getUser(getActivity()).getName();
                // A per-user preference, read once here. It decides whether touching outside
                // closes the new dialog; the dialog's toggle flips the same preference for later
                // opens.
                boolean isDialogOpen = SharedPreferencesHelp.getOpenDialog(getActivity(), name);
                // One StateObj is shared by every callback of this dialog. Each callback
                // overwrites the op value before sending, so an earlier tap's value never leaks
                // into a later command.
                final StateObj stateObj = new StateObj();
                stateObj.setGatewayIEEE(device.getGatewayIEEE());
                // Type 84 uses op code 35 while the other seven types use 33; the open and close
                // callbacks below also use a fixed mapping for 84.
                if (deviceType == 84) {
                    stateObj.setOpCode(35);
                } else {
                    stateObj.setOpCode(33);
                }
                DeviceSingleSelectDialog.SelectOnItemClick itemClick = new DeviceSingleSelectDialog.SelectOnItemClick() {
                    @Override
                    public void open() {//开
                        // For type 84, open sends 0 and close sends 1 regardless of direction. For
                        // the others, getForward() picks the byte: forward devices send 1 on open
                        // and 0 on close, and reversed devices swap them.
                        if (deviceType == 84) {
                            stateObj.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 0}));
                            sendOneCmd(device.getDeviceId(), stateObj);
                        } else {
                            if (getForward()) {
                                stateObj.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 1}));
                                sendOneCmd(device.getDeviceId(), stateObj);
                            } else {
                                stateObj.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 0}));
                                sendOneCmd(device.getDeviceId(), stateObj);
                            }
                        }
                    }

                    @Override
                    public void close() {

                        if (deviceType == 84) {
                            stateObj.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 1}));
                            sendOneCmd(device.getDeviceId(), stateObj);
                        } else {
                            if (getForward()) {
                                stateObj.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 0}));
                                sendOneCmd(device.getDeviceId(), stateObj);
                            } else {
                                stateObj.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 1}));
                                sendOneCmd(device.getDeviceId(), stateObj);
                            }
                        }
                    }

                    @Override
                    public void stop() {
                        // Stop and deblock send fixed bytes 2 and 3 under the op code chosen
                        // above, whatever the direction.
                        stateObj.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 2}));
                        sendOneCmd(device.getDeviceId(), stateObj);
                    }

                    @Override
                    public void deblock() {
                        stateObj.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 3}));
                        sendOneCmd(device.getDeviceId(), stateObj);
                    }

                    @Override
                    public void action(SeekBar seekBar) {
                        // The slider value is mirrored for reversed devices before it is sent. For
                        // example, progress 30 with direction 0 sends 70. If HELPER no longer
                        // knows the device, the raw value is sent.
                        int value = seekBar.getProgress();
                        DeviceObj o = HELPER.getDevice(device.getDeviceId());
                        if (o != null) {
                            if (o.getDirection() <= 0) {
                                value = 100 - value;
                            }
                            DeviceHelper.deviceMaxPercentageSet(device.getDeviceId(), value);
                        } else {
                            DeviceHelper.deviceMaxPercentageSet(device.getDeviceId(), value);
                        }
                    }

                    @Override
                    public boolean getForward() {
                        // Only types 89, 96, 98, 112 and 114 honour the stored direction (forward
                        // when it is above 0). Types 82, 87 and 84 always count as forward, though
                        // 84 never consults this method.
                        int direction = device.getDirection();
                        if (deviceType == 89 || deviceType == 96 || deviceType == 98
                                || deviceType == 112 || deviceType == 114) {
                            return direction > 0;
                        }
                        return true;
                    }

                    @Override
                    public void setProgress(TextView tvProgress, int progress) {
                        tvProgress.setText(progress + "");
                    }

                    @Override
                    public void setCancleToggle(ToggleButton toggleButton) {
                        // Flips the per-user preference and shows the matching toggle image.
                        // getOpen() reads the same preference, so the dialog sees the new state at
                        // once.
                        if (SharedPreferencesHelp.getOpenDialog(getActivity(), name)) {
                            toggleButton.setBackgroundResource(R.mipmap.kaiguan_close);
                            SharedPreferencesHelp.setOpenDialog(getActivity(), name, false);
                        } else {
                            toggleButton.setBackgroundResource(R.mipmap.kaiguan_open);
                            SharedPreferencesHelp.setOpenDialog(getActivity(), name, true);
                        }
                    }

                    @Override
                    public void setWrToggle(ToggleButton toggleButton) {
                        if (UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
                            // Sensing that is on is switched off (0), otherwise on (1), for the
                            // creator role only.
                            if (HELPER.getDevice(device.getDeviceId()).getWindRainEnable() == 1) {
                                DeviceHelper.deviceWindRainEnableSet(device, 0);
                            } else {
                                DeviceHelper.deviceWindRainEnableSet(device, 1);
                            }
                        } else {
                            DialogView.toastShow(getActivity(), "抱歉，该功能只有创建者才能操作");
                        }
                    }

                    @Override
                    public boolean getOpen() {
                        // Re-reads the preference on each call, unlike isDialogOpen, which was
                        // fixed when the dialog opened.
                        return SharedPreferencesHelp.getOpenDialog(getActivity(), name);
                    }
                };
                if (device != null) {
                    DeviceSingleSelectDialog singleSelectDialog = new DeviceSingleSelectDialog(getActivity(), title, device, deviceType, name, itemClick);
                    // Stored in notifiDialog only after show(), so handler notifications start
                    // once the dialog is visible.
                    singleSelectDialog.setCanceledOnTouchOutside(isDialogOpen);
                    singleSelectDialog.show();
                    this.notifiDialog = singleSelectDialog;
                }
            } else if (deviceType == 86) {
                // Type 86 gets a plain four-row menu. Rows 0 to 3 send op code 33 with bytes 1, 0,
                // 2 and 3, and ignore the device's direction.
                String[] items = new String[]{"开", "关", "停", "锁"};
                new CustomSingleSelectionDialog<String>(getActivity(), Arrays.asList(items), title, R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
                    @Override
                    public void convertListItem(CommonViewHolder viewHolder, String item, int point) {
                        viewHolder.setText(R.id.uuid_text, item.toString());
                    }

                    @Override
                    public void onItemOnclick(int which, String name) {
                        StateObj so = new StateObj();
                        so.setGatewayIEEE(device.getGatewayIEEE());
                        so.setOpCode(33);
                        switch (which) {
                            case 0:
                                so.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 1}));
                                sendOneCmd(device.getDeviceId(), so);
                                break;
                            case 1:
                                so.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 0}));
                                sendOneCmd(device.getDeviceId(), so);
                                break;
                            case 2:
                                so.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 2}));
                                sendOneCmd(device.getDeviceId(), so);
                                break;
                            case 3:
                                so.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 3}));
                                sendOneCmd(device.getDeviceId(), so);
                                break;
                        }
                    }
                }).show();
            } else if (deviceType == 64) {
                // Types 64, 65 and 81 each open their own activity with the tapped DeviceObj
                // passed as the "deviceObj" extra.
                Intent rc_intent = new Intent(getActivity(), InfraredRemoteActivity.class);
                rc_intent.putExtra("deviceObj", device);
                getActivity().startActivity(rc_intent);
            } else if (deviceType == 65) {
                Intent rc_intent = new Intent(getActivity(), CodeMainActivity.class);
                rc_intent.putExtra("deviceObj", device);
                getActivity().startActivity(rc_intent);
            } else if (deviceType == 81) {
                Intent tremoteIntent = new Intent(getActivity(), TremoteActivity.class);
                tremoteIntent.putExtra("deviceObj", device);
                getActivity().startActivity(tremoteIntent);

            } else if (deviceType == 97) {

                // Editing the RC bindings of type 97 is allowed only for the creator role.
                if (UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
                    Intent tremoteIntent = new Intent(getActivity(), DeviceRCBindEditActivity.class);
                    tremoteIntent.putExtra("deviceObj", device);
                    getActivity().startActivity(tremoteIntent);
                } else {
                    DialogView.toastShow(getActivity(), "抱歉，该功能只有创建者才能操作");
                }
            } else if (deviceType == 85) {
                // Type 85 sends op code 33 with byte 1 on a single tap, with no menu.
                StateObj so = new StateObj();
                so.setGatewayIEEE(device.getGatewayIEEE());
                so.setOpCode(33);
                so.setDeviceId(device.getDeviceId());
                so.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 1}));
                sendOneCmd(device.getDeviceId(), so);
                // 锁图片变绿
                if (v != null) {
                    // The tile is recoloured right away from the tapped view, before any reply
                    // arrives. A later grid refresh redraws it from HELPER's state.
                    TextView name = (TextView) v.findViewById(R.id.deviceName);
                    ImageView img = (ImageView) v.findViewById(R.id.statcodeimage);
                    img.setBackgroundResource(R.drawable.door_lock_on);
                    name.setTextColor(getActivity().getResources().getColor(R.color.door_lock_on));
                }

            } else if (deviceType == 80) {

                // Type 80 sends op code 32 with byte 1 on every tap rather than toggling.
                StateObj so = new StateObj();
                so.setGatewayIEEE(device.getGatewayIEEE());
                so.setOpCode(32);
                so.setDeviceId(device.getDeviceId());
                so.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 1}));
                sendOneCmd(device.getDeviceId(), so);

            } else if (deviceType == 75) {
                // Type 75 sends op code 81 with data command 64 and byte 1 on every tap, the same
                // pair as row 0 of the type 76 menu.
                StateObj so = new StateObj();
                so.setGatewayIEEE(device.getGatewayIEEE());
                so.setOpCode(81);
                so.setDataCmd(64);
                so.setDeviceId(device.getDeviceId());
                so.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 1}));
                sendOneCmd(device.getDeviceId(), so);
            } else if (deviceType == 76) {

                // Type 76 offers two rows. Row 0 sends data command 64 with byte 1, and row 1
                // sends data command 65 with byte 2, both under op code 81.
                String[] items = new String[]{"开锁", "上锁"};
                CustomSingleSelectionDialog singleSelectionDialog = new CustomSingleSelectionDialog<String>(getActivity(), Arrays.asList(items), title, R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
                    @Override
                    public void convertListItem(CommonViewHolder viewHolder, String item, int point) {
                        viewHolder.setText(R.id.uuid_text, item);
                    }

                    @Override
                    public void onItemOnclick(int which, String name) {
                        StateObj so = new StateObj();
                        so.setGatewayIEEE(device.getGatewayIEEE());
                        so.setOpCode(81);
                        so.setDeviceId(device.getDeviceId());
                        switch (which) {
                            case 0:
                                so.setDataCmd(64);
                                so.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 1}));
                                sendOneCmd(device.getDeviceId(), so);
                                break;
                            case 1:
                                so.setDataCmd(65);
                                so.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 2}));
                                sendOneCmd(device.getDeviceId(), so);
                                break;
                        }
                    }
                });
                singleSelectionDialog.show();
            } else if (deviceType == 100) {
                Intent hvacIntent = new Intent(getActivity(), HVACMainActivity.class);
                hvacIntent.putExtra("deviceObj", device);
                getActivity().startActivity(hvacIntent);
            } else if (deviceType == 99) {
                Intent hvacIntent = new Intent(getActivity(), CentralAirConditioningActivity.class);
                hvacIntent.putExtra("deviceObj", device);
                getActivity().startActivity(hvacIntent);
            } else if (deviceType == DeviceEnum.NORVIVEX_ELECTRIC_BOX.getTypeId() || deviceType == DeviceEnum.JHZ_ROBOT.getTypeId()) {
                // 这两类设备点击时不做处理
            } else if (deviceType == DeviceEnum.MUSIC_DEVICE.getTypeId()) {
                // Music and robot devices hand off to HELPER, which opens their screens; this
                // class sends nothing for them.
                SmartHomeApp.getInstanceHelper().jumpToMusic(getActivity());
            } else if (deviceType== DeviceEnum.ROBOT_DEVICE.getTypeId()) {
                SmartHomeApp.getInstanceHelper().jumpToRobot(getActivity());
            } else if (deviceType == DeviceEnum.VOICE_DEVICE.getTypeId()) {
                // Voice devices get two rows, both limited to the creator role: row 0 opens the
                // Wi-Fi setup screen, and row 1 opens the volume dialog seeded with the device's
                // stored pgPct.
                String[] items = new String[]{"WIFI设置", "音量调整"};
                CustomSingleSelectionDialog dialog = new CustomSingleSelectionDialog<String>(getActivity(), Arrays.asList(items), title, R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
                    @Override
                    public void convertListItem(CommonViewHolder viewHolder, String item, int point) {
                        viewHolder.setText(R.id.uuid_text, item.toString());
                    }

                    @Override
                    public void onItemOnclick(int which, String name) {
                        switch (which){
                            case 0:
                                if (UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
                                    Intent wifiSet = new Intent(getActivity(), LatestVoiceDeviceWifiSetActivity.class);
                                    getActivity().startActivity(wifiSet);
                                } else {
                                    DialogView.toastShow(getActivity(), "抱歉，该功能只有创建者才能操作");
                                }
                                break;
                            case 1:
                                if (UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
                                    showVolumeAdjustmentDialogSetDialog(device.getDeviceId(), device.getDeviceName(), device.getPgPct());
                                } else {
                                    DialogView.toastShow(getActivity(), "抱歉，该功能只有创建者才能操作");
                                }
                                break;
                        }

                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else if (deviceType == DeviceEnum.VISUAL_SMART_LOCK.getTypeId()) {
                // The visual lock is looked up by its long address through the remote
                // device-detail service. Without an address only a toast is shown.
                String longAddr = device.getLongAddr();
                if (!TextUtils.isEmpty(longAddr)) {
                    getJwlDeviceInfo(longAddr);
                } else {
                    MyToast.setToast(getActivity(), "无法获取设备ID,请重试");
                }
            } else if (device.getOpCode() == 32) {
                // Fallback for any other tile whose op code is 32: its cached state is toggled.
                changeStatusCode(device);
            }
        } catch (Exception e) {
            // The catch also covers the dialog callbacks only while they are being built.
            // Exceptions thrown later inside those callbacks are not caught here.
            e.printStackTrace();
        }
    }

    /**
     * Sends the opposite of the device's cached on/off byte. Needs HELPER to hold a state with a
     * non-empty op value; otherwise the lookup or the [0] index throws.
     */
    public void changeStatusCode(DeviceObj device) {
        StateObj so = new StateObj();
        so.setGatewayIEEE(device.getGatewayIEEE());
        so.setOpCode(32);
        so.setDeviceId(device.getDeviceId());
        // Only a first byte of exactly 1 counts as on. For example, cached byte 1 sends 0, while
        // cached 0, 2 or any other value sends 1.
        if (StringUtil.string2byte(HELPER.getDeviceState(device.getDeviceId()).getOpValue())[0] == 1) {
            so.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 0}));
        } else {
            so.setOpValue(StringUtil.byteArray2String(new byte[]{(byte) 1}));
        }
        sendOneCmd(device.getDeviceId(), so);
    }

    /*************************** 接收回调 ****************************/
    @Override
    public void cmdReceived(String siteId, StateObj obj) {
        // The state object is not used; any received command only schedules a grid refresh and a
        // dialog notify on the handler's thread.
        Message msg = new Message();
        msg.what = BASE_RECEIVE_CMD;
        handler.sendMessage(msg);
    }

    @Override
    public void deviceEditReceived(BaseDeviceEdit bde) {
        // The edit result is handed over in msg.obj, where the BASE_DEVICE_EDIT_CHANGE case reads
        // it back.
        Message msg = new Message();
        msg.what = BASE_DEVICE_EDIT_CHANGE;
        msg.obj = bde;
        handler.sendMessage(msg);
    }

    /********************************************************/

    public void deviceItemOnClickAction(String funName) {
        // Called through the long-press pop-up menu, which uses popMenuItem as set by the most
        // recent long press.
        Activity activity = getActivity();
        // Drops the first and last character, so "{5}" becomes "5". An argument shorter than two
        // characters throws.
        funName = funName.substring(1, funName.length() - 1);
        DeviceListActivity.devAction(funName, activity, popMenuItem);
    }

    /**
     * Given in the constructor and returned by getActivity(); no code here replaces it.
     */
    Activity mActivity;

    private Activity getActivity() {
        return mActivity;
    }


    private int getFragmentType() {
        return _fragmentType;
    }

    /**
     * Choosing the mode does not redraw anything by itself; refresh() must follow, as the tab
     * handler does.
     */
    public void setFragmentType(int type) {
        this._fragmentType = type;
    }

    /**
     * 获取设备信息.
     *
     * @return String
     */
    private String sysDevice = null;

    /**
     * Lazily cached. An empty or null result is fetched again on the next call, so only a
     * non-empty value is kept.
     */
    public String getSysDevice() {
        if (StringUtils.isEmpty(sysDevice)) {
            sysDevice = MobileUtil.getSysDeviceInfo(getActivity());
        }
        return sysDevice;
    }


    /**
     * Rebuilds the device list and also refreshes the scene view when it exists. The scene view's
     * refresh can run twice, since refresh() already calls it.
     */
    public void listDevice() {
        refresh();

        if (null != mSceneView) {
            mSceneView.refreshView();
        }
    }


    public void onDestroyView() {
        try {
            // Unregistering a receiver that is not registered throws, so calling this twice only
            // swallows the second failure.
            mActivity.getApplicationContext().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }

        if (null != this.mSceneView) {
            this.mSceneView.onDestroyView();
        }

        try {
            // Removing all three listeners stops callbacks from posting to this object's handler
            // after its views are gone.
            MessageHelper.removeCmdListener(this);
            MessageHelper.removeBaseDEListener(this);
            MessageHelper.removeOpCodeMsgListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each resume rebuilds groups for the current mode, so data changed elsewhere shows up on
     * return.
     */
    public void onResume() {
        refresh();
    }

    @Override
    public void opCodeMessageReceived(BaseOpResult bor) {
        // Maps op codes 201, 202, 101 and 111 to handler messages with the same what value and the
        // note as obj; 212 and any other code post nothing.
        if (201 == bor.getOpCode()) {
            Message msg = new Message();
            msg.what = 201;
            msg.obj = bor.getNote();
            handler.sendMessage(msg);
        } else if (202 == bor.getOpCode()) {
            Message msg = new Message();
            msg.what = 202;
            msg.obj = bor.getNote();
            handler.sendMessage(msg);
        } else if (212 == bor.getOpCode()) {
            // 212 不做处理
        } else if (101 == bor.getOpCode()) {
            Message msg = new Message();
            msg.what = 101;
            msg.obj = bor.getNote();
            handler.sendMessage(msg);

        } else if (111 == bor.getOpCode()) {
            Message msg = new Message();
            msg.what = 111;
            msg.obj = bor.getNote();
            handler.sendMessage(msg);

        }
    }

    /**
     * Synchronized so two callers cannot interleave group rebuilding and group expansion. It first
     * sets the group keys, then notifies the adapter, then expands every group so each grid is
     * visible without a tap.
     */
    public synchronized void refresh() {
        showDeviceView();
        updateDeviceView();

        if (rootView != null && deviceAdapter != null) {
            int count = deviceAdapter.getTypes().size();
            //展开所有group
            for (int i = 0; i < count; i++) {
                deviceExpandableListView.expandGroup(i);
            }
            if (null != mSceneView) {
                mSceneView.refreshView();
            }
        }
    }

    /*****************************
     * 操作设备命令
     ***************************************/
    /**
     * 发送操作命令.
     *
     * @param deviceId
     * @param so       void
     */
    private void sendOneCmd(int deviceId, StateObj so) {
        //发送命令
        BaseAppCommand command = new BaseAppCommand();
        // Every command built here uses the "set" code and carries the current home, user, creator
        // and device-info string from the helper.
        command.setCmdCode("set");
        command.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        command.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        command.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
        command.setSysDevice(getSysDevice());
        // The map is keyed by the device id as a decimal string and holds exactly one state, so
        // each call sends a single-device command.
        HashMap<String, StateObj> cmdMap = new HashMap<String, StateObj>();
        cmdMap.put(String.valueOf(deviceId), so);
        command.setCmdMap(cmdMap);
        // 发送操作命令
        SmartHomeApp.getInstanceHelper().sendHomeCmd(command);

        // 清除当前场景
        HELPER.removeCurrentScene(HELPER.getHomeId());
    }


    /**
     * Opens or reuses one shared slider dialog, retargeted to the given device on each call. The
     * confirm callback reads the dialog's current device id, not the captured parameter, so it
     * always acts on the last device shown.
     */
    private void showDevicePercentageSetDialog(final int deviceId, String deviceName, int percentage) {
        if (devicePercentageDialog == null) {
            devicePercentageDialog = new SeekBarIndicatedDialog(getActivity(), deviceId) {
                @Override
                protected void handleConfirm(int percentage) {
                    // 发送进度百分比设置到设备
                    int deviceId = devicePercentageDialog.getDeviceId();
                    // The same reversal applied in both directions keeps slider and device in
                    // step: with direction 0 a device value of 80 shows as 20, and confirming 20
                    // sends 80 again.
                    DeviceObj d = HELPER.getDevice(deviceId);
                    if (d != null) {
                        if (d.getDirection() <= 0) {
                            percentage = 100 - percentage;
                        }
                        DeviceHelper.deviceMaxPercentageSet(deviceId, percentage);
                    } else {
                        DeviceHelper.deviceMaxPercentageSet(deviceId, percentage);
                    }
                }
            };
        }
        // The dialog is shown before its device, title and value are set, so those updates apply
        // to the visible dialog.
        devicePercentageDialog.show();
        devicePercentageDialog.setDeviceId(deviceId);
        devicePercentageDialog.setTitle("【" + deviceName + "】" + "进度百分比设置");
        DeviceObj d = HELPER.getDevice(deviceId);
        if (d != null) {
            if (d.getDirection() <= 0) {
                percentage = 100 - percentage;
            }
            devicePercentageDialog.setValue(percentage);                        // 设置原来的进度百分比
        } else {
            devicePercentageDialog.setValue(percentage);
        }
    }

    private void showVolumeAdjustmentDialogSetDialog(final int deviceId, String deviceName, int voice) {
        DeviceObj d = HELPER.getDevice(deviceId);
        // A device unknown to HELPER gets no dialog at all.
        if (d == null) {
            return;
        }
        // Like the percentage dialog, this one is created once and reused. Its confirm handler
        // reads the dialog's current device id, and the slider value goes to
        // DeviceHelper.setDeviceVoice unmodified.
        if (volumeAdjustmentDialog == null) {
            volumeAdjustmentDialog = new SeekBarIndicatedDialog(getActivity(), deviceId) {
                @Override
                protected void handleConfirm(int percentage) {
                    // 发送音量设置到设备
                    int deviceId = volumeAdjustmentDialog.getDeviceId();
                    DeviceHelper.setDeviceVoice(deviceId, percentage);
                }
            };
        }
        volumeAdjustmentDialog.show();
        volumeAdjustmentDialog.setDeviceId(deviceId);
        volumeAdjustmentDialog.setTitle("【" + deviceName + "】" + "音量调整");
        // The volume range is 0 to 15; the stored value is passed to setValue as given, without
        // scaling.
        volumeAdjustmentDialog.setMax(15);
        volumeAdjustmentDialog.setValue(voice);
    }

    private void showDeviceView() {
        if (rootView != null && deviceAdapter != null) {
            // Does nothing until both the root view and the device adapter exist. In RemoteControl
            // mode the device adapter keeps its previous groups.
            List<Integer> types = new ArrayList<Integer>();
            if (FRAGMENT_RemoteControl == getFragmentType()) {
                // 收集遥控类设备,逐个请求其全部遥控按键
                List<DeviceObj> rcDevices = new ArrayList<DeviceObj>();
                // Walks every department's devices and keeps IR converters and shutter doors, so
                // each remote-capable device gets one key request.
                LinkedHashMap<Integer, List<DeviceObj>> devicesSortByDepartment = HELPER.getDevicesSortByDepartment();
                for (Integer deptId : devicesSortByDepartment.keySet()) {
                    for (DeviceObj obj : devicesSortByDepartment.get(deptId)) {
                        if (obj.getDeviceType() == DeviceEnum.IR_CONVERTER.getTypeId()
                                || obj.getDeviceType() == DeviceEnum.SHUTTER_DOOR.getTypeId()) {
                            rcDevices.add(obj);
                        }
                    }
                }
                // Each request asks for the "ALL" key list of one device, so n remote-capable
                // devices produce n commands per refresh.
                for (DeviceObj obj : rcDevices) {
                    BaseListRCKey key = new BaseListRCKey();
                    key.setDeviceId(obj.getDeviceId());
                    key.setListRCKey("ALL");
                    key.setHomeId(HELPER.getHomeId());
                    key.setUsername(HELPER.getUsername());
                    key.setHomeCreator(HELPER.getCreator());
                    key.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
                    HELPER.sendHomeCmd(key);
                }
            } else if (FRAGMENT_DEVICE == getFragmentType()) {
                // Type ids are sorted ascending, so device-mode groups always appear in numeric
                // type order whatever order the map yields.
                for (Integer typeId : HELPER.getDevicesSortByTypeId().keySet()) {
                    types.add(typeId);
                }
                Collections.sort(types);
                deviceAdapter.setTypes(types);
            } else if (FRAGMENT_SPACE == getFragmentType()) {
                // Space-mode groups follow the LinkedHashMap's iteration order of department ids;
                // types is a new empty list, so removeAll leaves it empty.
                LinkedHashMap<Integer, List<DeviceObj>> devicesSortByDepartment = HELPER.getDevicesSortByDepartment();
                types.removeAll(types);
                for (Integer deptId : devicesSortByDepartment.keySet()) {
                    types.add(deptId);
                }
                deviceAdapter.setTypes(types);
            }
        }
    }

    /**
     * One group per device id in rcDeviceIds, each with exactly one child that holds a grid of
     * that device's key groups from HELPER.
     */
    private class RCDeviceAdapter extends BaseExpandableListAdapter {

        Context context = null;
        /**
         * Replaced wholesale by the constructor and setRcDeviceIds, so it holds the caller's list
         * itself, not a copy.
         */
        private List<Integer> rcDeviceIds = new ArrayList<Integer>();

        public RCDeviceAdapter(Context context, List<Integer> rcDeviceIds) {
            this.context = context;
            this.rcDeviceIds = rcDeviceIds;
        }

        /**
         * Group and child objects and ids are just their positions; hasStableIds returns false, so
         * the list does not rely on them across changes.
         */
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            GridViewHolder holder = null;
            // A new child view gets its grid, adapter and click listener once. Recycled views keep
            // them and only reload the data below.
            if (convertView == null) {
                holder = new GridViewHolder();
                convertView = View.inflate(context, R.layout.item_devic, null);
                holder.gridView = (GridView) convertView.findViewById(R.id.device_gridView);
                /* 去除滚动时上下阴影 */
                if (android.os.Build.VERSION.SDK_INT >= 9) {
                    holder.gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }

                GridView gridView = holder.gridView;
                // The template adapter starts with null data; getChildView fills it on every bind
                // through setDatas.
                gridView.setAdapter(new DeviceTemplateListAdapter(getActivity(), null, R.layout.adp_device_item));
                /**
                 * 添加单击事件
                 */
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The key group under the tapped cell picks the screen: IR converters open
                        // InfraredRemoteActivity and shutter doors open TremoteActivity, both with
                        // the group as the "RCKeyGroupItem" extra. Any other device type opens
                        // nothing.
                        DeviceTemplateListAdapter adapter = (DeviceTemplateListAdapter) gridView.getAdapter();
                        try {
                            RCKeyGroupItem obj = adapter.getDatas().get(position);
                            int deviceId = obj.getDeviceId();
                            DeviceObj device = HELPER.getDevice(deviceId);
                            int deviceTypeId = device.getDeviceType();
                            Intent intent = null;
                            if (deviceTypeId == DeviceEnum.IR_CONVERTER.getTypeId()) {
                                intent = new Intent(getActivity(), InfraredRemoteActivity.class);
                            } else if (deviceTypeId == DeviceEnum.SHUTTER_DOOR.getTypeId()) {
                                intent = new Intent(getActivity(), TremoteActivity.class);
                            }
                            if (intent != null) {
                                intent.putExtra("RCKeyGroupItem", obj);
                                getActivity().startActivity(intent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed lookup, for example a position no longer in the data or a
                            // device missing from HELPER, just redraws the list.
                            rcDeviceAdapter.refresh();
                        }
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }

            GridView gridView = holder.gridView;
            DeviceTemplateListAdapter adp = (DeviceTemplateListAdapter) gridView.getAdapter();
            // Key groups are re-read from HELPER on every bind, so the grid shows HELPER's current
            // key list for that group's device.
            adp.setDatas(HELPER.getRCKeyGroupItems(rcDeviceIds.get(groupPosition)));
            adp.refresh();

            // On API 24 and above the nested grid is asked to lay out again after its data
            // changes.
            if (currentApiVersion >= 24) {
                gridView.requestLayout();
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Always one child per group: the whole key grid is a single child row.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            // Counts through getRcDeviceIds(), so a null list gives zero groups instead of a
            // crash.
            return getRcDeviceIds().size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupViewHolder groupHolder = null;
            if (convertView == null) {
                groupHolder = new GroupViewHolder();
                convertView = View.inflate(context, R.layout.item_devictv, null);
                groupHolder.deviceText = (TextView) convertView.findViewById(R.id.device_text);
                groupHolder.deviceIndicate = (ImageView) convertView.findViewById(R.id.device_indicate);
                groupHolder.topLine = convertView.findViewById(R.id.top_line);
                groupHolder.bottomLine = convertView.findViewById(R.id.bottom_line);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupViewHolder) convertView.getTag();
            }

            // Expanded groups show the bottom line, and the top line too except at position 0.
            // Collapsed groups show only a bottom line, and only when last. For example, with 3
            // collapsed groups only position 2 gets one.
            if (isExpanded) {
                if (groupPosition != 0)
                    groupHolder.topLine.setVisibility(View.VISIBLE);
                groupHolder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                if ((getGroupCount() - 1) == groupPosition)
                    groupHolder.bottomLine.setVisibility(View.VISIBLE);
                else
                    groupHolder.bottomLine.setVisibility(View.GONE);
            }
            // The device must still exist in HELPER; a missing id throws here while the header is
            // drawn.
            DeviceObj item = HELPER.getDevice(rcDeviceIds.get(groupPosition));
            String name = item.getDeviceName();
            groupHolder.deviceText.setText(name);
            int src = isExpanded ? R.drawable.home_narrow_select : R.drawable.home_narrow;
            groupHolder.deviceIndicate.setImageResource(src);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Null-safe: a null list yields a fresh empty list, so changes made to that returned list
         * do not reach the adapter.
         */
        public List<Integer> getRcDeviceIds() {
            return rcDeviceIds == null ? new ArrayList<Integer>() : rcDeviceIds;
        }

        public void setRcDeviceIds(List<Integer> rcDeviceIds) {
            this.rcDeviceIds = rcDeviceIds;
        }

        public void refresh() {
            this.notifyDataSetChanged();
        }

        private class GridViewHolder {
            GridView gridView;
        }

        private class GroupViewHolder {
            TextView deviceText;
            ImageView deviceIndicate;
            View topLine;
            View bottomLine;
        }

    }

    /**
     * Groups are the ids in types, read as type ids in device mode and as department ids in space
     * mode. Each group has one child grid of that group's devices, filtered by HomeDeviceAdapter.
     */
    private class DeviceListsAdapter extends BaseExpandableListAdapter {

        Context context = null;
        /**
         * Replaced by setTypes with the list built in showDeviceView, not a copy.
         */
        private List<Integer> types = new ArrayList<Integer>();

        public DeviceListsAdapter(Context context) {
            this.context = context;
        }

        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            ChildViewHolder holder = null;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = View.inflate(context, R.layout.item_devic, null);
                holder.gridView = (GridView) convertView
                        .findViewById(R.id.device_gridView);
                /* 去除滚动时上下阴影 */
                if (android.os.Build.VERSION.SDK_INT >= 9) {
                    holder.gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }

                GridView gridView = holder.gridView;
                // The adapter flag, 1 in device mode and 0 otherwise, is fixed when the grid is
                // first inflated. A recycled grid keeps the flag of the mode it was created in.
                if (FRAGMENT_DEVICE == getFragmentType()) {
                    gridView.setAdapter(new HomeDeviceAdapter(getActivity(), 1));
                } else {
                    gridView.setAdapter(new HomeDeviceAdapter(getActivity(), 0));
                }
                /**
                 * 添加单击事件
                 */
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        long currentTime = System.currentTimeMillis();
                        // Taps closer than 200 ms are refused with a toast, and a refused tap does
                        // not move lastTime. For example, taps at 1000, 1150 and 1250 ms: the
                        // second is refused and the third is accepted, since 250 ms have passed
                        // since 1000.
                        if ((currentTime - lastTime) < 200) {
                            DialogView.toastShow(getActivity(), "短时间内操作过快，慢点哦");
                        } else {
                            // lastTime is shared by every grid in the list, so the limit applies
                            // across all tiles, not per tile.
                            lastTime = currentTime;
                            HomeDeviceAdapter adapter = (HomeDeviceAdapter) gridView.getAdapter();
                            try {
                                DeviceObj obj = adapter.getObjects().get(position);
                                changeDeviceOnItemClick(obj, view);

                            } catch (Exception e) {
                                e.printStackTrace();
                                deviceAdapter.refresh();
                            }
                        }
                    }
                });

                /**
                 * 添加长点击事件
                 */
                gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View v, int position, long id) {
                        try {
                            HomeDeviceAdapter adapter = (HomeDeviceAdapter) gridView.getAdapter();
                            DeviceObj obj = adapter.getObjects().get(position);
                            // Remembered before the menu opens, because the menu's action later
                            // reaches deviceItemOnClickAction, which uses this field.
                            popMenuItem = obj;
                            // Visual smart locks get no long-press menu; only popMenuItem is
                            // updated.
                            if (popMenuItem != null && popMenuItem.getDeviceType() == DeviceEnum.VISUAL_SMART_LOCK.getTypeId()) {

                            } else {
                                // The menu is built as a script-style object literal with
                                // single-quoted strings, listing one entry per operation that
                                // DeviceListActivity returns for this device.
                                List<DeviceOperate> operates = DeviceListActivity.getDeviceOperate(popMenuItem, false);
                                StringBuffer jsons = new StringBuffer();
                                jsons.append("{title:'设备【");
                                // Backslashes are doubled before single quotes are escaped, so a
                                // name such as a'b becomes a\'b without its new backslash being
                                // doubled again.
                                jsons.append(String.valueOf(popMenuItem.getDeviceName()).replace("\\", "\\\\").replace("'", "\\'"));
                                jsons.append("】操作',menus:[");
                                for (DeviceOperate o : operates) {
                                    jsons.append("{");
                                    jsons.append("title:'");
                                    jsons.append(o.getTitle());
                                    jsons.append("',action:'openFun',param:'");
                                    // Each entry's param wraps the operate type in braces;
                                    // deviceItemOnClickAction strips the first and last character,
                                    // which leaves the bare type for devAction.
                                    jsons.append("deviceItemOnClickAction{" + o.getOperateType() + "}");
                                    jsons.append("'}");
                                }
                                jsons.append("]}");
                                DashboardClickActionHandler dahandler = new DashboardClickActionHandler(DeviceListView.this, null);
                                DialogView.popMenu(getActivity(), jsons.toString(), dahandler);
                            }
                        } catch (Exception e) {

                        }
                        // Always returns true, so the long press is consumed and no normal click
                        // follows, even when building the menu failed.
                        return true;
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            GridView gridView = holder.gridView;
            HomeDeviceAdapter adp = (HomeDeviceAdapter) gridView.getAdapter();
            // Outside device and space modes, the grid gets a null sort key and id -1.
            int nID = -1;
            String by = null;
            // Rebinding sets both the grouping kind and the group's id, then notifies the grid, so
            // a recycled grid switches to its new group's devices.
            if (FRAGMENT_DEVICE == getFragmentType()) {
                by = DevicecCassified.DEVICE_TYPE.getCassifiedType();
                nID = getTypes().get(groupPosition);
            } else if (FRAGMENT_SPACE == getFragmentType()) {
                by = DevicecCassified.DEVICE_SPACE.getCassifiedType();
                nID = getTypes().get(groupPosition);
            }
            adp.setSortBy(by);
            adp.setDeptIdOrDeviceTypeId(nID);
            adp.notifyDataSetChanged();

            if (currentApiVersion >= 24) {
                gridView.requestLayout();
            }
            return convertView;
        }

        /**
         * Always one child per group: the device grid is a single child row.
         */
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        public int getGroupCount() {
            return getTypes().size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupViewHolder groupHolder = null;
            if (convertView == null) {
                groupHolder = new GroupViewHolder();
                convertView = View.inflate(context, R.layout.item_devictv, null);
                groupHolder.deviceText = (TextView) convertView
                        .findViewById(R.id.device_text);
                groupHolder.deviceIndicate = (ImageView) convertView
                        .findViewById(R.id.device_indicate);
                groupHolder.topLine = convertView.findViewById(R.id.top_line);
                groupHolder.bottomLine = convertView
                        .findViewById(R.id.bottom_line);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupViewHolder) convertView.getTag();
            }

            // The top line is reset to hidden first, because a recycled header might still show it
            // from an expanded state.
            groupHolder.topLine.setVisibility(View.GONE);
            if (isExpanded) {
                if (groupPosition != 0)
                    groupHolder.topLine.setVisibility(View.VISIBLE);
                groupHolder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                if ((getGroupCount() - 1) == groupPosition)
                    groupHolder.bottomLine.setVisibility(View.VISIBLE);
                else
                    groupHolder.bottomLine.setVisibility(View.GONE);
            }
            // Device mode names a header by its type through DeviceEnum.forTypeId, and space mode
            // by HELPER's space name; other modes leave the recycled text as it was.
            if (FRAGMENT_DEVICE == getFragmentType()) {
                String name = DeviceEnum.forTypeId(
                        types.get(groupPosition).intValue()).getName();
                groupHolder.deviceText.setText(name);
            } else if (FRAGMENT_SPACE == getFragmentType()) {
                String name = HELPER.getSpaceNameById(types.get(groupPosition));
                groupHolder.deviceText.setText(name);
            }

            int src = isExpanded ? R.drawable.home_narrow_select
                    : R.drawable.home_narrow;
            groupHolder.deviceIndicate.setImageResource(src);
            return convertView;
        }

        public boolean hasStableIds() {
            return false;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Null-safe: a null list yields an empty list, giving zero groups.
         */
        public List<Integer> getTypes() {
            return types == null ? new ArrayList<Integer>() : types;
        }

        public void setTypes(List<Integer> types) {
            this.types = types;
        }

        public void refresh() {
            this.notifyDataSetChanged();
        }

        private class ChildViewHolder {
            GridView gridView;
        }

        private class GroupViewHolder {
            TextView deviceText;
            ImageView deviceIndicate;
            View topLine;
            View bottomLine;
        }

    }

    /**
     * Offers two rows with the current setting preselected. Row 0 sends a wind-rain flag of 0 and
     * row 1 sends 1 through DeviceHelper.
     */
    private void showDeviceWindRainEnableDialog(final DeviceObj device) {
        final String title = "【" + device.getDeviceName() + "】风雨感启用/禁用设置";
        List<String> list = new ArrayList();
        list.add("关闭风雨感");
        list.add("启用风雨感");
        // Any positive stored flag preselects row 1; 0 or a negative value preselects row 0.
        int init = device.getWindRainEnable() > 0 ? 1 : 0;
        SingleDialog<String> singleDialog = new SingleDialog(getActivity(), title, init, list, new SingleDialog.SingleChoiceListener<String>() {
            @Override
            public void convertListItem(CommonViewHolder viewHolder, String item, int point) {
                viewHolder.setText(R.id.tv_device_name, item);
            }

            @Override
            public void onSelectItem(int which, String name) {
                int windRainEnable = 1;
                if (which == 0) {
                    windRainEnable = 0;
                }
                DeviceHelper.deviceWindRainEnableSet(device, windRainEnable);
            }
        });
        singleDialog.show();
    }

    private void updateDevicePercentageDialog(int deviceId, int percentage) {
        // Applies only when the percentage dialog is showing for the same device the edit reports,
        // so edits for other devices do not move its slider.
        if (devicePercentageDialog != null && devicePercentageDialog.isShowing()) {
            if (devicePercentageDialog.getDeviceId() == deviceId) {
                DeviceObj d = HELPER.getDevice(deviceId);
                if (d != null) {
                    // Uses the same reversal as the dialog setup. For example, a reported 80 on a
                    // device with direction 0 shows as 20.
                    if (d.getDirection() <= 0) {
                        percentage = 100 - percentage;
                    }
                    devicePercentageDialog.setValue(percentage);                        // 进度百分比
                } else {
                    devicePercentageDialog.setValue(percentage);                        // 进度百分比
                }
            }
        }
    }

    /**
     * Redraws only the device list; the remote-control adapter is refreshed elsewhere, by its
     * broadcast receiver and its click error path.
     */
    private void updateDeviceView() {
        if (rootView != null && deviceAdapter != null) {
            deviceAdapter.refresh();
        }
    }


    /**
     * Grid adapter for one device's key groups. Each cell shows the group name and an icon chosen
     * by the owning device's type.
     */
    private class DeviceTemplateListAdapter extends CommonAdapter<RCKeyGroupItem> {

        public DeviceTemplateListAdapter(Context context, List<RCKeyGroupItem> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(CommonViewHolder viewHolder, RCKeyGroupItem item, int point) {
            viewHolder.setText(R.id.deviceName, item.getGroupName());
            int deviceId = item.getDeviceId();
            DeviceObj deviceObj = HELPER.getDevice(deviceId);
            // Only IR converters and shutter doors get an icon; a cell of any other device type
            // keeps whatever background the recycled view had. The device must exist in HELPER, or
            // this throws.
            if (deviceObj.getDeviceType() == DeviceEnum.IR_CONVERTER.getTypeId()) {
                viewHolder.setImageBackgroundResource(R.id.statcodeimage, R.drawable.infrared_companion_on);
            } else if (deviceObj.getDeviceType() == DeviceEnum.SHUTTER_DOOR.getTypeId()) {
                viewHolder.setImageBackgroundResource(R.id.statcodeimage, R.drawable.rolling_shutter_door_off);
            }
        }
    }

    private void getJwlDeviceInfo(String longNumber) {
        // The user id and token come from a named shared-preferences file and default to empty
        // strings when absent.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("norvivex_smart_lock", Context.MODE_MULTI_PROCESS);
        String userId = sharedPreferences.getString("userId", "");
        String token = sharedPreferences.getString("token", "");
        // A loading dialog covers the request. It is closed on both the success and the exception
        // callbacks, but complet() does nothing.
        final Dialog dialog = DialogUtils.getDialog(getActivity());
        DialogUtils.showDialog(dialog);
        HttpManager manage = HttpManager.getInstance(getActivity());
        manage.getDeviceDetail(userId, token, longNumber, new HttpDataCallBack<ReposeHomeBean>() {
            @Override
            public void httpDateCallback(ReposeHomeBean mData) {
                System.out.println(mData.getResponse().getCode());
                DialogUtils.cancleDialog(dialog);
                // Only response code 200 is treated as success; any other code shows the server's
                // message and nothing else.
                if (mData.getResponse().getCode() == 200) {
                    ArrayList<ReposeHomeBean.Data.HomeBean> info = mData.getData().getDevices();
                    // A successful reply with no devices shows the server message and then deletes
                    // the lock from the home through deleteLockDevice.
                    if (info == null || info.size() == 0) {
                        MyToast.setToast(getActivity(), mData.getResponse().getMessage());
                        deleteLockDevice(longNumber);
                    } else {
                        // Only the first device in the reply is used; its fields are copied one by
                        // one into a DeviceInfo.
                        ReposeHomeBean.Data.HomeBean data = info.get(0);
                        DeviceInfo deviceInfo = new DeviceInfo();
                        deviceInfo.setDeviceId(data.getDevice().getDeviceId());//设备id
                        deviceInfo.setDeviceName(data.getDevice().getDeviceName());//设备名
                        deviceInfo.setDeciceNumber(data.getDevice().getSerialNumber());//设备编号
                        deviceInfo.setDeviceSSID(data.getDevice().getWifiSSID());//设备wifi
                        deviceInfo.setUserName(data.getDeviceUserManager());//管理员名字
                        deviceInfo.setVersion(data.getDevice().getVersion());//设备版本
                        deviceInfo.setDeviceStatues(data.getDevice().getStatus());//设备状态
                        deviceInfo.setDeviceUserType(data.getDeviceUserType() + "");//用户类型
                        deviceInfo.setLastVersion(data.isLastVersion());
                        // Opens DeviceInfoActivity with the DeviceInfo under "deviceInfo" and the
                        // string "2" under "type".
                        ActivityIntent.intentSeriaString1(getActivity(), DeviceInfoActivity.class, "deviceInfo", deviceInfo, "type", "2");
                    }
                } else {
                    MyToast.setToast(getActivity(), mData.getResponse().getMessage());
                }
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable e) {
                // A failed request only closes the loading dialog; the user sees no message.
                DialogUtils.cancleDialog(dialog);
            }

            @Override
            public void complet() {

            }
        });
    }

    private void deleteLockDevice(String longAddr) {
        // Parameters are plain "name=value" strings built from the current home id, creator,
        // logged-in user name and the lock's long address.
        List<String> params = new ArrayList<>();
        params.add("homeId=" + SmartHomeApp.getInstanceHelper().getHomeId());
        params.add("homeCreator=" + SmartHomeApp.getInstanceHelper().getCreator());
        String name = AccountUtil.getUser(getActivity()).getName();
        params.add("username=" + name);
        params.add("longAddr=" + longAddr);
        String url = SmartHomeConstant.getDeleteLockDevice();
        // Only success has an effect; failure and doSomeThing are no-ops.
        FinalHttpUtil.get(getActivity(), params, url, new FinalCallBack() {
            @Override
            public void success(String strResult) {
                MyToast.setToast(getActivity(), strResult);
                // Stores a REFRESH flag in local storage and then starts TableMainActivity, so
                // that screen can reload the device list.
                LocalStorageDBHelp.getInstance().setItem("REFRESH", "refresh");
                Intent intent = new Intent(getActivity(), TableMainActivity.class);
                getActivity().startActivity(intent);

            }

            @Override
            public void doSomeThing() {
            }

            @Override
            public void failure(String strResult) {
            }
        });
    }
}
