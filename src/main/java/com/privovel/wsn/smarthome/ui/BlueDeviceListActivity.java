/*
 * Shows the Bluetooth PIN devices and sends open, close, stop or lock commands to them over BLE
 * through a bound SmartHomeBleService, while a sliding bottom panel lists the BLE services found
 * by scans. The device list comes from the app helper's getDevicesForBluePin when
 * localBlueDevicePermission is set, and from a signed HTTP request otherwise. Results come back
 * through the MessageHelper callbacks and the service callbacks, which update the matching
 * DeviceObj and redraw. Binding in onCreate, scanning in onResume and disconnecting in onPause tie
 * BLE work to the visible screen, and onDestroy undoes each registration.
 */
package com.privovel.wsn.smarthome.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bluetooth.BleService;
import com.privovel.wsn.smarthome.bluetooth.SmartHomeBleService;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.enums.UserRoleOpEnum;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.UserPowerHelper;
import com.privovel.wsn.smarthome.listener.IBluetoothListener;
import com.privovel.wsn.smarthome.listener.ICmdListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseBluetoothCommand;
import com.privovel.wsn.smarthome.obj.BaseDeviceEdit;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.PersonalBlueGroupBean;
import com.privovel.wsn.smarthome.obj.SpaceGroupItem;
import com.privovel.wsn.smarthome.obj.StateObj;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.StringUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.LoadingView;
import com.privovel.wsn.smarthome.view.MySlidingUpPanelLayout;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙PIN码下发界面
 * 
 */

public class BlueDeviceListActivity extends HttpBaseActivity implements ICmdListener, IBluetoothListener, SmartHomeBleService.BlueCallbackInterface, View.OnClickListener {

    private static final String TAG = "BlueDeviceListActivity";
    /**
     * Used both as the listener's tag and as the request's tag, so both refer to the same request
     * group in requestQueue.
     */
    private static final String REQUESTS_LOAD_BLUE_DEVICES_TAG = "requestsLoadBlueDevices";

    private LoadingView loadview;
    private ActionSlideExpandableListView listView;
    private BlueDeviceListAdapter listAdapter;

    /**
     * Stays null until onServiceConnected delivers the binder, and is reset to null on disconnect,
     * so code that can run before binding checks it first.
     */
    private SmartHomeBleService smartHomeBleService;
    /**
     * When this is false the receiver is never registered and the service is never bound;
     * onDestroy uses the same flag to decide whether to call unbindService.
     */
    private boolean bluePermission = false;
    private BluetoothStateListener bluetoothStateListener = null;
    /**
     * Read once in onCreate. It picks the list source (the local helper list or the server
     * request), and it decides which update path acts on results: the helper objects when true,
     * the adapter's own items when false.
     */
    private boolean localBlueDevicePermission = false;

    private MySlidingUpPanelLayout slidingUpPanel;
    private TextView blueStatus;

    private ListView butttomListView;
    private BlueButtomDeviceListAdapter blueButtomDeviceListAdapter;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("蓝牙PIN码设备");

        // The flag is not re-read while the activity lives, so a permission change takes effect
        // only on the next launch.
        this.localBlueDevicePermission = UserPowerHelper.getLocalBlueDevicePermission();
        loadview = (LoadingView) findViewById(R.id.bluedevice_loadView);

        listView = (ActionSlideExpandableListView) findViewById(R.id.list);
        // The adapter starts with no data. It is filled later by refresh() on the local path, or
        // by requestBlueDevices on the server path.
        listAdapter = new BlueDeviceListAdapter(this, null, R.layout.smarthome_blue_device_item);
        listView.setAdapter(listAdapter);

        //底部的蓝牙列表
        slidingUpPanel = (MySlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        blueStatus = (TextView) findViewById(R.id.tv_blue_status);

        butttomListView = (ListView) findViewById(R.id.list_blue_view);
        blueButtomDeviceListAdapter = new BlueButtomDeviceListAdapter(this, null, R.layout.bluelist_item);
        butttomListView.setAdapter(blueButtomDeviceListAdapter);

        bluePermission = MobileUtil.isSupportBLE(getApplicationContext());
        if (bluePermission) {
            registerBoradcastReceiver();
            Intent bindIntent = new Intent(this, SmartHomeBleService.class);
            // Binding is asynchronous. The service field is set, and the first scan started, only
            // in onServiceConnected.
            bindService(bindIntent, conn, Context.BIND_AUTO_CREATE);
        }

        // This must run after listView has been looked up, because it attaches the item action
        // listener to it.
        registerListener();
        //初始化状态
        int initState = MobileUtil.isOpenBlue() ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF;
        blueStatusTip(initState);

        // These listeners stay registered for the activity's whole life and are removed in
        // onDestroy.
        MessageHelper.addBluetoothListener(this);
        MessageHelper.addCmdListener(this);
    }

    /**
     * 底部蓝牙列表的刷新
     */
    private void refreshBlueButtomDevice() {
        // Copies the values of the service map into a list for the adapter, in the map's key
        // iteration order. If BLE is supported but the service is not bound yet, the method does
        // nothing and shows no message.
        if (smartHomeBleService != null && bluePermission) {
            Map<String, BleService> datas = smartHomeBleService.getServices();
            List<BleService> services = new ArrayList<BleService>();
            for (String key : datas.keySet()) {
                services.add(datas.get(key));
            }

            blueButtomDeviceListAdapter.setDatas(services);
            blueButtomDeviceListAdapter.refresh();
        } else if (!bluePermission) {
            ToastUtils.show("您手机蓝牙版本太低，请确保手机为android4.3及以上，蓝牙4.0");
        }
    }

    /**
     * Turns an adapter state constant into status text. The -1 that the receiver uses when the
     * extra is missing falls into the unknown-state branch.
     */
    private void blueStatusTip(int currentState) {
        if (currentState == BluetoothAdapter.STATE_TURNING_OFF) {
            blueStatus.setText("蓝牙状态：关闭中");
        } else if (currentState == BluetoothAdapter.STATE_TURNING_ON) {
            blueStatus.setText("蓝牙状态：打开中");
        } else if (currentState == BluetoothAdapter.STATE_ON) {
            blueStatus.setText("蓝牙状态：已打开");
        } else if (currentState == BluetoothAdapter.STATE_OFF) {
            blueStatus.setText("蓝牙状态：已关闭");
        } else {
            blueStatus.setText("蓝牙状态：未知状态");
        }
    }

    /**
     * 监听底部按钮事件
     */
    @Override public void onClick(View v) {
        // Only the two bottom buttons wired in registerListener are routed here.
        switch (v.getId()) {
            case R.id.bt_refresh_blue:
                refreshBlueButtomDevice();
                break;
            case R.id.bt_rescan_blue:
                scanLeDevice();
                break;
            default:
                break;
        }
    }

    /**
     * 动态的加上激活或禁止蓝牙的监听广播到系统
     */
    public void registerBoradcastReceiver() {
        // The receiver is registered on the application context, so it must also be unregistered
        // there, as destroyBoradcastReceiver does. Any failure is printed and not rethrown.
        try {
            // Reuses an existing instance, so repeated calls keep one receiver object.
            if (bluetoothStateListener == null) {
                bluetoothStateListener = new BluetoothStateListener();
            }

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            getApplication().registerReceiver(bluetoothStateListener, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态的注销蓝牙广播
     */
    private void destroyBoradcastReceiver() {
        try {
            if (bluetoothStateListener != null) {
                getApplication().unregisterReceiver(bluetoothStateListener);
                // Clearing the field makes a second call a no-op instead of unregistering twice.
                bluetoothStateListener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 可切换蓝牙设备的一些初始化动作
     */
    @Override protected void onStart() {
        super.onStart();

        // Runs on every return to the screen, so the list is reloaded each time: from the local
        // helper, or with a new server request.
        if (localBlueDevicePermission) {
            refresh();
        } else {
            requestBlueDevices();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // On the first resume the binding may not be complete yet, so this can do nothing. In that
        // case the scan started in onServiceConnected covers it.
        scanLeDevice();
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 只要离开页面就断开蓝牙的连接
     */
    @Override protected void onPause() {
        super.onPause();
        // Stops scanning and drops the connection whenever the screen is left. The next onResume
        // starts a new scan.
        if (smartHomeBleService != null && bluePermission) {
            smartHomeBleService.scanLeDevice(false);
            smartHomeBleService.doDisConnection();
        }
    }

    /**
     * Removes the callback interface so the still-bound service no longer calls into this
     * activity. Unbinding is limited to the case where bindService was called.
     */
    @Override protected void onDestroy() {
        MessageHelper.removeCmdListener(this);
        MessageHelper.removeBluetoothListener(this);
        if (smartHomeBleService != null) {
            smartHomeBleService.removeBlueCallbackInterface();
        }
        if (bluePermission) {
            unbindService(conn);
        }

        destroyBoradcastReceiver();
        super.onDestroy();
    }

    @Override public Activity getActivity() {
        return this;
    }

    @Override public int getLayoutId() {
        return R.layout.smarthome_blue_device_main;
    }

    /**
     * 返回处理滑动面板关闭逻辑
     */
    @Override public void onBackPressed() {
        // The first back press only collapses an expanded panel. A second press leaves the screen.
        if (slidingUpPanel != null && slidingUpPanel.isExpanded()) {
            slidingUpPanel.collapsePane();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Does nothing until the service is bound or when BLE is unsupported.
     */
    private void scanLeDevice() {
        if (smartHomeBleService != null && bluePermission) {
            smartHomeBleService.scanLeDevice(true);
        }
    }

    //---------------------------CallBack回调------------------------------------------------

    /**
     * 扫描蓝牙回调函数
     */
    @Override public void checkScanResult() {
        // Called by the service when a scan ends. An empty result opens the rescan prompt, and the
        // bottom list is still refreshed so it shows the empty set.
        if (smartHomeBleService != null) {
            ToastUtils.show("蓝牙扫描完毕");
            Map<String, BleService> services = smartHomeBleService.getServices();
            if (services.isEmpty()) {
                shownofoundBleDevice();
            }
            refreshBlueButtomDevice();
        }
    }

    /**
     * 底部列表，连接状态改变回调
     */
    @Override public void blueConnectStateChange() {
        // Redraws only while the panel is open and the activity is alive. Otherwise the bottom
        // list catches up on the next manual refresh or the next scan completion.
        if (!isFinishing() && (slidingUpPanel != null && slidingUpPanel.isExpanded())) {
            refreshBlueButtomDevice();
        }
    }

    //============================插件命令广播==================================

    /**
     * 远程命令回调
     *
     * @param cmd    - 命令
     * @param stateObj 返回参数
     */
    @Override public void cmdReceived(final String cmd, final StateObj stateObj) {
        //app operation command result handle

        if (stateObj != null) {
            // The command string is not used. Remote results update the adapter item (on the
            // server path only) without a toast, and refresh() reloads the local list on the local
            // path.
            refreshDeviceItem(stateObj.getOpValue(), stateObj.getShortAddr(), false);
            refresh();
        }
    }

    /**
     * 蓝牙PIN码设备操作结果消息通知
     *
     * @param opValue   - 操作值
     * @param shortAddr - 蓝牙设备标识
     */
    @Override public void blueOperationResult(String opValue, String shortAddr) {
        // A result missing either value is dropped without any UI change.
        if (StringUtils.isEmpty(opValue) || StringUtils.isEmpty(shortAddr)) {
            return;
        }
        //遍历所有设备
        for (DeviceObj deviceObj : SmartHomeApp.getInstanceHelper().getDevicesForBluePin()) {
            if (shortAddr.equals(deviceObj.getShortAddr())) {
                deviceObj.setOpValue(opValue);
                if (localBlueDevicePermission) {
                    // Only type 112 depends on direction; every other type counts as direct.
                    // Example: type 112 with direction 0 gives false, so an opValue of "01" is
                    // reported as 【关】.
                    boolean isDirect = deviceObj.getDeviceType() != 112 || deviceObj.getDirection() > 0;
                    String message = getBlueDeviceHandleResultMessage(deviceObj.getDeviceType(), opValue, deviceObj.getDeviceName(), isDirect);
                    ToastUtils.show(message);
                }
                break;
            }
        }

        refreshDeviceItem(opValue, shortAddr, true);
        refresh();
    }

    /**
     * 设备PIN码列表
     *
     * @param command 蓝牙广播到本地的PIN码
     */
    @Override public void bluetoothReceived(BaseBluetoothCommand command) {
        // Copies the received pin into the helper's device, which serves the local path, and into
        // the adapter's item, which serves the server path, then redraws.
        if (command != null && command.getDeviceObj() != null) {
            DeviceObj deviceObj = command.getDeviceObj();
            DeviceObj localDeviceObj = SmartHomeApp.getInstanceHelper().getDevice(deviceObj.getDeviceId());
            if (localDeviceObj != null) {
                localDeviceObj.setPin(deviceObj.getPin());
            }

            refreshBlueDeviceItemPin(deviceObj.getDeviceId(), deviceObj.getPin());
            refresh();
        }
    }

    /**
     * 点击设备后的操作处理
     *
     * @param obj - 当前点击的设备
     */
    public void changeDeviceOnItemClick(DeviceObj obj) {
        // Chooses the command set by device type. Each branch ends in blueCmdHandle with a
        // two-digit command plus the device's pin and shortAddr.
        int deviceType = obj.getDeviceType();
        switch (deviceType) {
            case 73:
            case 83:
                // Toggles the state: if the first byte of the current opValue is 1, "00" is sent,
                // otherwise "01". Example: opValue "01" gives byte 1, so "00" is sent.
                byte[] valueBytes = StringUtil.string2byte(obj.getOpValue());
                String cmd = valueBytes[0] != 1 ? "01" : "00";
                blueCmdHandle(cmd, obj.getPin(), obj.getShortAddr());
                break;
            case 80:
            case 85:
                blueCmdHandle("01", obj.getPin(), obj.getShortAddr());
                break;
            case 82:
            case 87:
            case 112:
                String[] array = { "开", "关", "停" };
                // Shows three choices, and the picked position becomes the command.
                new CustomSingleSelectionDialog<String>(getActivity(), Arrays.asList(array), "按键选择", R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
                    @Override public void convertListItem(CommonViewHolder helper, String item, int position) {
                        helper.setText(R.id.uuid_text, item.toString());
                    }

                    @Override public void onItemOnclick(int position, String item) {

                        // When direction is false, positions 0 and 1 swap commands: 开 sends "00"
                        // and 关 sends "01". 停 always sends "02". getBlueDeviceHandleResultMessage
                        // applies the same rule, so its toast names the button that was picked.
                        boolean direction = obj.getDeviceType() != 112 || obj.getDirection() > 0;
                        switch (position) {
                            case 0:
                                if (direction) {
                                    blueCmdHandle("01", obj.getPin(), obj.getShortAddr());
                                } else {
                                    blueCmdHandle("00", obj.getPin(), obj.getShortAddr());
                                }
                                break;
                            case 1:
                                if (direction) {
                                    blueCmdHandle("00", obj.getPin(), obj.getShortAddr());
                                } else {
                                    blueCmdHandle("01", obj.getPin(), obj.getShortAddr());
                                }
                                break;
                            case 2:
                                blueCmdHandle("02", obj.getPin(), obj.getShortAddr());
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
                break;
            case 84:
                // Positions 0 to 3 map directly to commands "00" to "03".
                String[] array1 = { "上锁", "常开", "内开", "解锁" };
                new CustomSingleSelectionDialog<String>(getActivity(), Arrays.asList(array1), "按键选择", R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
                    @Override public void convertListItem(CommonViewHolder helper, String item, int position) {
                        helper.setText(R.id.uuid_text, item.toString());
                    }

                    @Override public void onItemOnclick(int position, String item) {
                        switch (position) {
                            //上锁、常开、内开、解锁
                            case 0:
                                blueCmdHandle("00", obj.getPin(), obj.getShortAddr());
                                break;
                            case 1:
                                blueCmdHandle("01", obj.getPin(), obj.getShortAddr());
                                break;
                            case 2:
                                blueCmdHandle("02", obj.getPin(), obj.getShortAddr());
                                break;
                            case 3:
                                blueCmdHandle("03", obj.getPin(), obj.getShortAddr());
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
                break;
            case 86:
                // Unlike the lock list, position 0 (开) sends "01" and position 1 (关) sends "00".
                // Positions 2 and 3 send "02" and "03".
                String[] array2 = { "开", "关", "停", "锁" };
                new CustomSingleSelectionDialog<String>(getActivity(), Arrays.asList(array2), "按键选择", R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
                    @Override public void convertListItem(CommonViewHolder helper, String item, int position) {
                        helper.setText(R.id.uuid_text, item.toString());
                    }

                    @Override public void onItemOnclick(int position, String item) {
                        switch (position) {
                            case 0:
                                blueCmdHandle("01", obj.getPin(), obj.getShortAddr());
                                break;
                            case 1:
                                blueCmdHandle("00", obj.getPin(), obj.getShortAddr());
                                break;
                            case 2:
                                blueCmdHandle("02", obj.getPin(), obj.getShortAddr());
                                break;
                            case 3:
                                blueCmdHandle("03", obj.getPin(), obj.getShortAddr());
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
                break;
            default:
                // Any other type uses the same first-byte toggle as types 73 and 83.
                valueBytes = StringUtil.string2byte(obj.getOpValue());
                cmd = valueBytes[0] != 1 ? "01" : "00";
                blueCmdHandle(cmd, obj.getPin(), obj.getShortAddr());
                break;
        }
    }

    /**
     * @param cmd         - 命令
     * @param localBleMac - 设备pin码
     * @param shortAddr   - 设备蓝牙标识
     */
    private void blueCmdHandle(String cmd, String localBleMac, String shortAddr) {
        // Joins the command and the value passed in with a space, then converts the text to bytes.
        // Every caller passes the device pin as localBleMac, so "01" with pin P becomes the text
        // "01 P".
        byte[] openOrCloseByte = StringUtil.string2byte(cmd + " " + localBleMac);
        BleService bleService = smartHomeBleService.getBleService(shortAddr);
        // When no service is registered under shortAddr, nothing is written and a new scan is
        // started instead.
        if (bleService != null) {
            bleService.writeDeviceValue(openOrCloseByte);
        } else {
            ToastUtils.show("未发现蓝牙门锁设备，蓝牙扫描中...");
            smartHomeBleService.scanLeDevice(true);
        }
    }

    /**
     * Builds 蓝牙操作设备【name】 followed by a label for opValue. For each type, an opValue with no known
     * label is echoed in brackets. Example: type 84 with "03" gives 【解锁】成功.
     */
    private String getBlueDeviceHandleResultMessage(int type, String opValue, String deviceName, boolean direction) {
        StringBuilder builder = new StringBuilder();
        builder.append("蓝牙操作设备【").append(deviceName);
        builder.append("】");
        switch (type) {
            case 80:
            case 85:
                builder.append("【开】成功");
                break;
            case 82:
            case 87:
            case 112:
                // This mirrors the button mapping in changeDeviceOnItemClick. With direction
                // false, "01" is reported as 关 and "00" as 开.
                if (opValue.equals("01")) {
                    builder.append(direction ? "【开】成功" : "【关】成功");
                } else if (opValue.equals("00")) {
                    builder.append(!direction ? "【开】成功" : "【关】成功");
                } else if (opValue.equals("02")) {
                    builder.append("【停】成功");
                } else {
                    builder.append("【").append(opValue).append("】成功");
                }
                break;
            case 83:
            case 73:
                if (opValue.equals("01")) {
                    builder.append("【开】成功");
                } else if (opValue.equals("00")) {
                    builder.append("【关】成功");
                } else {
                    builder.append("【").append(opValue).append("】成功");
                }
                break;
            case 84:
                if (opValue.equals("00")) {
                    builder.append("【上锁】成功");
                } else if (opValue.equals("01")) {
                    builder.append("【常开】成功");
                } else if (opValue.equals("02")) {
                    builder.append("【内开】成功");
                } else if (opValue.equals("03")) {
                    builder.append("【解锁】成功");
                } else {
                    builder.append("【").append(opValue).append("】成功");
                }
                break;
            case 86:
                if (opValue.equals("00")) {
                    builder.append("【关】成功");
                } else if (opValue.equals("01")) {
                    builder.append("【开】成功");
                } else if (opValue.equals("02")) {
                    builder.append("【停】成功");
                } else if (opValue.equals("03")) {
                    builder.append("【锁】成功");
                } else {
                    builder.append("【").append(opValue).append("】成功");
                }
                break;
            default:
                if (opValue.equals("01")) {
                    builder.append("【开】成功");
                } else if (opValue.equals("00")) {
                    builder.append("【关】成功");
                } else {
                    builder.append("【").append(opValue).append("】成功");
                }
                break;
        }

        return builder.toString();
    }

    //------------------BlueDeviceListAdapter-------------------------

    private class BlueDeviceListAdapter extends CommonAdapter<DeviceObj> {

        public BlueDeviceListAdapter(Context context, List<DeviceObj> mDatas, int layoutId) {
            super(context, mDatas, layoutId);
        }

        @Override public void convert(CommonViewHolder helper, final DeviceObj item, int position) {
            // The shortAddr is shown next to the name because results and BLE lookups are matched
            // by it.
            helper.setText(R.id.tv_device_name, item.getDeviceName() + "(" + item.getShortAddr() + ")");
            String pin = item.getPin();
            if (StringUtils.isEmpty(pin)) {
                helper.setText(R.id.tv_device_pin_name, "PIN码：");
            } else {
                // Each pin byte is XORed with 0x0B only for display. The stored pin itself is what
                // blueCmdHandle sends.
                byte[] strings = StringUtil.string2byte(pin);
                for (int i = 0; i < strings.length; i++) {
                    strings[i] = (byte) (strings[i] ^ (byte) 0xB);
                }
                helper.setText(R.id.tv_device_pin_name, "PIN码：" + StringUtil.byteArray2String(strings));
            }

            String opValue = item.getOpValue();
            // Toggle types label the button 开门 or 关门 from the first byte of opValue. Types that
            // open a choice dialog show the general label 设备操作.
            switch (item.getDeviceType()) {
                case 80:
                case 85:
                    helper.setText(R.id.bt_door_operation, "开门");
                    break;
                case 73:
                case 83:
                    byte[] valueBytes = StringUtil.string2byte(opValue);
                    helper.setText(R.id.bt_door_operation, valueBytes[0] != 1 ? "开门" : "关门");
                    break;
                case 84:
                    helper.setText(R.id.bt_door_operation, "设备操作");
                    break;
                case 82:
                case 87:
                    helper.setText(R.id.bt_door_operation, "设备操作");
                    break;
                case 86:
                    helper.setText(R.id.bt_door_operation, "设备操作");
                    break;
                default:
                    valueBytes = StringUtil.string2byte(opValue);
                    helper.setText(R.id.bt_door_operation, valueBytes[0] != 1 ? "开门" : "关门");
                    break;
            }
        }
    }

    //------------------BlueButtomDeviceListAdapter-------------------------

    private class BlueButtomDeviceListAdapter extends CommonAdapter<BleService> {

        public BlueButtomDeviceListAdapter(Context context, List<BleService> mDatas, int layoutId) {
            super(context, mDatas, layoutId);
        }

        @Override public void convert(CommonViewHolder helper, BleService item, int position) {
            helper.setText(R.id.tv_device_name, item.getBlueName());
            helper.setText(R.id.tv_device_id, item.getAddress());
            if (item.isConnected()) {
                helper.setText(R.id.tv_device_connect, "连接状态：已连接");
            } else {
                helper.setText(R.id.tv_device_connect, "连接状态：未连接");
            }
        }
    }

    /** 蓝牙开启和禁止广播 */
    public class BluetoothStateListener extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which blueStatusTip shows as an unknown state and which
            // matches no toast case.
            int currentState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            blueStatusTip(currentState);
            switch (currentState) {
                case BluetoothAdapter.STATE_OFF:
                    if (bluePermission) {
                        ToastUtils.show("蓝牙已关闭");
                    }
                    break;
                case BluetoothAdapter.STATE_ON:
                    if (bluePermission) {
                        ToastUtils.show("蓝牙已开启");
                    }
                default:
                    break;
            }
        }
    }

    /** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection conn = new ServiceConnection() {
        @Override public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes every null-guarded call skip the service after it goes
            // away.
            smartHomeBleService = null;
        }

        // Registers this activity for scan and connection callbacks, then starts the first scan.
        // onResume may have run before this point and found no service.
        @Override public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                SmartHomeBleService.SmartHomeBleBinder binder = (SmartHomeBleService.SmartHomeBleBinder) service;
                smartHomeBleService = binder.getService();
                if (smartHomeBleService != null) {
                    smartHomeBleService.setBlueCallbackInterface(BlueDeviceListActivity.this);
                    smartHomeBleService.scanLeDevice(true);
                }
            }
        }
    };

    /**
     * 没有发现设备，再次扫描
     */
    private PromptMessageDialog bleDialog;

    /**
     * The dialog is built once and reused. Its 扫描 button starts a new scan, and 取消 has no listener
     * and only dismisses.
     */
    public void shownofoundBleDevice() {
        try {
            if (bleDialog == null) {
                bleDialog = new PromptMessageDialog.Builder(this).setTitle("蓝牙扫描").setMessage("未发现蓝牙门锁，是否尝试再次扫描？").setPositiveButton("取消", null).setNegativeButton("扫描", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        if (smartHomeBleService != null) {
                            smartHomeBleService.scanLeDevice(true);
                        }
                    }
                }).create();
            }
            bleDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the local path the helper list replaces the adapter data. On the server path the data set
     * by requestBlueDevices is only redrawn. An empty list shows the loading view with a
     * no-devices text.
     */
    private void refresh() {
        if (localBlueDevicePermission) {
            List<DeviceObj> peripheralLockList = SmartHomeApp.getInstanceHelper().getDevicesForBluePin();
            listAdapter.setDatas(peripheralLockList);
            listAdapter.refresh();
        } else {
            listAdapter.refresh();
        }
        if (listAdapter.getDatas().isEmpty()) {
            loadview.setVisibility(View.VISIBLE);
            loadview.showonlyRereshText("暂无可操作的蓝牙设备");
        } else {
            loadview.setVisibility(View.GONE);
        }
    }

    /**
     * 根据设备ID，来刷新可以查看到的设备列表
     *
     * @param deviceId - 蓝牙PIN码设备
     * @param pin      - 设备的PIN码
     */
    private void refreshBlueDeviceItemPin(int deviceId, String pin) {
        //遍历所有设备
        if (!localBlueDevicePermission) {
            for (DeviceObj devideObject : listAdapter.getDatas()) {
                if (devideObject.getDeviceId() == deviceId) {
                    devideObject.setPin(pin);
                    break;
                }
            }
        }
    }

    /**
     * 根据操作值和蓝牙标识刷新设备列表
     *
     * @param opValue - 操作值
     * @param addr    - 蓝牙标识
     */
    private void refreshDeviceItem(String opValue, String addr, boolean showMessage) {
        // Acts only on the server path. It updates the first item whose shortAddr matches, and it
        // toasts only when asked, as blueOperationResult does and cmdReceived does not.
        if (!localBlueDevicePermission) {
            for (DeviceObj devideObject : listAdapter.getDatas()) {
                if (addr.equals(devideObject.getShortAddr())) {
                    devideObject.setOpValue(opValue);
                    if (showMessage) {
                        boolean isDirect = devideObject.getDeviceType() != 112 || devideObject.getDirection() > 0;
                        String message = getBlueDeviceHandleResultMessage(devideObject.getDeviceType(), opValue, devideObject.getDeviceName(), isDirect);
                        ToastUtils.show(message);
                    }
                    break;
                }
            }
        }
    }

    //------------------------监听网络请求逻辑-------------------------------

    public void requestBlueDevices() {
        // The username and homeId parameters are passed to SignKeyHelp.createSign with the user's
        // sign key and number, and the result becomes the query string of the GET URL.
        List<String> params = new ArrayList<>();
        params.add("username=" + SmartHomeApp.getInstanceHelper().getUsername());
        params.add("homeId=" + SmartHomeApp.getInstanceHelper().getHomeId());

        User loginUser = AccountUtil.getUser(getActivity());
        String url = SmartHomeConstant.getBleDevicesUrl() + "?" + SignKeyHelp.createSign(params, loginUser.getSignKeySH(), loginUser.getNumber());
        //3、获取请求
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, null, new CustomListener<String>(getActivity(), requestQueue, REQUESTS_LOAD_BLUE_DEVICES_TAG, true) {
            @Override public void onSuccess(String response) {
                // Devices from all groups are merged in group order into one list. A failed result
                // shows the server's note, and a null parse result changes nothing.
                PersonalBlueGroupBean bean = JSON.parseObject(response, PersonalBlueGroupBean.class);
                if (bean != null && bean.getResult()) {
                    List<SpaceGroupItem> blueGroupItems = bean.getBlueGroupItems();
                    List<DeviceObj> datas = new ArrayList<>();
                    for (SpaceGroupItem item : blueGroupItems) {
                        datas.addAll(item.getDeviceSortObjs());
                    }

                    listAdapter.setDatas(datas);
                    // When reached from onStart the local flag is false, so refresh() only redraws
                    // these items and updates the empty view.
                    BlueDeviceListActivity.this.refresh();
                } else if (bean != null) {
                    ToastUtils.show(bean.getNote());
                }
            }
        });
        request.setTag(REQUESTS_LOAD_BLUE_DEVICES_TAG);
        requestQueue.add(request);
    }

    //------------------------监听网络请求逻辑结束-------------------------------

    /**
     * 注册设备监听
     */
    private void registerListener() {
        listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            @Override public void onClick(View listView, View buttonview, int position) {
                DeviceObj obj = listAdapter.getItem(position);

                // The checks run in this order: pin set, BLE supported, service bound, Bluetooth
                // on, services found. Only when all pass is a command dispatched; if the service
                // is not bound, nothing happens.
                if (buttonview.getId() == R.id.bt_door_operation) {
                    if (StringUtils.isEmpty(obj.getPin())) {
                        ToastUtils.show("还未设置蓝牙PIN码哦，设置下吧！");
                    } else if (!bluePermission) {
                        ToastUtils.show("您手机蓝牙版本太低，请确保手机为android4.3及以上，蓝牙4.0");
                    } else if (smartHomeBleService != null) {
                        if (!MobileUtil.isOpenBlue()) {
                            // Asks the system to turn Bluetooth on. The user must tap again once
                            // it is enabled.
                            Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            enabler.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(enabler);
                        } else if (smartHomeBleService.getServices().isEmpty()) {
                            ToastUtils.show("未发现蓝牙门锁设备，蓝牙扫描中...");
                            smartHomeBleService.scanLeDevice(true);
                        } else {
                            changeDeviceOnItemClick(obj);
                        }
                    }
                } else if (buttonview.getId() == R.id.bt_delete_pin) {
                    //保证权限足够
                    String message = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.BLUE_PIN_OP);
                    if (StringUtils.isEmpty(message)) {
                        MinaHelper appHelper = SmartHomeApp.getInstanceHelper();
                        BaseDeviceEdit deviceEdit = new BaseDeviceEdit();
                        // The delete and set edits carry the same fields and differ only in the
                        // edit type name. Both go out through the helper's sendHomeCmd.
                        deviceEdit.setEditDevice(OpDeviceEnum.OP_DEVICE_DELETE_PIN.name());
                        deviceEdit.setDeviceId(obj.getDeviceId());
                        deviceEdit.setUsername(appHelper.getUsername());
                        deviceEdit.setHomeCreator(appHelper.getCreator());
                        deviceEdit.setHomeId(appHelper.getHomeId());
                        deviceEdit.setPin(obj.getPin());
                        deviceEdit.setSysDevice(MobileUtil.getSysDeviceInfo(BlueDeviceListActivity.this));
                        appHelper.sendHomeCmd(deviceEdit);
                    } else {
                        ToastUtils.show(message);
                    }
                } else if (buttonview.getId() == R.id.bt_set_pin) {
                    //保证权限足够
                    String message = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.BLUE_PIN_OP);
                    if (StringUtils.isEmpty(message)) {
                        MinaHelper appHelper = SmartHomeApp.getInstanceHelper();
                        BaseDeviceEdit deviceEdit = new BaseDeviceEdit();
                        deviceEdit.setEditDevice(OpDeviceEnum.OP_DEVICE_SET_PIN.name());
                        deviceEdit.setDeviceId(obj.getDeviceId());
                        deviceEdit.setUsername(appHelper.getUsername());
                        deviceEdit.setPin(obj.getPin());
                        deviceEdit.setHomeCreator(appHelper.getCreator());
                        deviceEdit.setHomeId(appHelper.getHomeId());
                        deviceEdit.setSysDevice(MobileUtil.getSysDeviceInfo(BlueDeviceListActivity.this));
                        appHelper.sendHomeCmd(deviceEdit);
                    } else {
                        ToastUtils.show(message);
                    }
                }
            }
        }, R.id.bt_door_operation, R.id.bt_delete_pin, R.id.bt_set_pin);

        //底部状态点击操作
        findViewById(R.id.bt_refresh_blue).setOnClickListener(this);
        findViewById(R.id.bt_rescan_blue).setOnClickListener(this);
    }
}
