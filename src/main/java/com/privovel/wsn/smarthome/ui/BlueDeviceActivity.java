/*
 * Shows the devices that can be driven over Bluetooth LE, grouped by space in an expandable list,
 * and sends them commands. The list comes either from MinaHelper's local data or from a signed
 * HTTP GET, chosen by UserPowerHelper.getLocalBlueDevicePermission(). SmartHomeBleService is bound
 * only when the phone supports BLE; once connected, the activity registers itself as the callback
 * and starts a scan. onPause stops scanning and calls doDisConnection, and onResume scans again. A
 * tap on a grid item goes through checks, then a command is chosen and written to the BleService
 * keyed by the device's short address; results from blueOperationResult and gateway pushes from
 * cmdReceived update opValue and redraw the list.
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
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.adapter.BlueDeviceAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.bluetooth.BleService;
import com.privovel.wsn.smarthome.bluetooth.SmartHomeBleService;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.helper.UserPowerHelper;
import com.privovel.wsn.smarthome.listener.ICmdListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.PersonalBlueGroupBean;
import com.privovel.wsn.smarthome.obj.SpaceGroupItem;
import com.privovel.wsn.smarthome.obj.StateObj;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.StringUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the ICmdListener for gateway state pushes and as the BLE result callback for
 * SmartHomeBleService.
 */
public class BlueDeviceActivity extends HttpBaseActivity implements ICmdListener, SmartHomeBleService.BlueCallbackInterface {
    /**
     * Set once in initView from MobileUtil.isSupportBLE. It gates binding and unbinding the
     * service, registering the receiver, scanning, and taps on devices.
     */
    private boolean bluePermission = false;//判断手机是否支持蓝牙
    private BluetoothStateListener bluetoothStateListener = null;
    /**
     * Chooses the data source. When true, device groups are rebuilt from MinaHelper on each
     * refresh; when false, they come from requestBlueDevices and are updated in place by
     * refreshDeviceItem.
     */
    private boolean localBlueDevicePermission = false;
    /**
     * Registered on the application context only when BLE is supported. It shows a toast when
     * Bluetooth has fully turned off or on; the turning-on and turning-off states fall through
     * with no action.
     */
    public class BluetoothStateListener extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // With -1 as the default, an intent without the extra matches no case and does
            // nothing.
            int blueToothStatus = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch(blueToothStatus)
            {
                case BluetoothAdapter.STATE_OFF:
                    if(bluePermission) {
                        ToastUtils.show("蓝牙已关闭");
                    }
                    break;
                case BluetoothAdapter.STATE_ON:
                    if(bluePermission) {
                        ToastUtils.show("蓝牙已开启");
                    }
                    break;
            }
        }
    }
    /**
     * bindService in initView delivers the binder here. Scanning starts from this point because on
     * the first onResume the service is usually not bound yet, so scanLeDevice there does nothing.
     */
    private ServiceConnection conn = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            if (service != null) {
                smartHomeBleService = ((SmartHomeBleService.SmartHomeBleBinder) service).getService();
                if (smartHomeBleService != null) {
                    smartHomeBleService.setBlueCallbackInterface(BlueDeviceActivity.this);
                    smartHomeBleService.scanLeDevice(true);
                }
            }
        }
        // Clearing the field makes every later null check skip calls into the lost service.
        public void onServiceDisconnected(ComponentName className) {
            smartHomeBleService = null;
        }
    };
    /**
     * 蓝牙服务
     */
    private SmartHomeBleService smartHomeBleService;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("蓝牙设备操作");
        initView();
    }

    @Override
    public void onDestroy() {
        // Undoes initView's registrations in reverse. unbindService runs only when bluePermission
        // is true, because bindService was only called then, and unbinding an unbound connection
        // throws IllegalArgumentException.
        MessageHelper.removeCmdListener(this);
        if(smartHomeBleService!=null)
            smartHomeBleService.removeBlueCallbackInterface();
        if(bluePermission) {
            unbindService(conn);
        }
        destroyBoradcastReceiver();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the scan and drops the connection while the activity is in the background;
        // onResume starts the scan again.
        if(smartHomeBleService!=null && bluePermission) {
            smartHomeBleService.scanLeDevice(false);
            smartHomeBleService.doDisConnection();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        scanLeDevice();
    }

    /**
     * Turns a tapped device into a command code of two hex digits, based on its type number. Some
     * types send a fixed code, some toggle from the current opValue, and others ask through a
     * dialog first. Every path ends in blueCmdHandle with the device's PIN and short address.
     */
    public void changeDeviceOnItemClick(final DeviceObj device){
        int deviceType = device.getDeviceType();
        switch (deviceType){
            case 73:
            case 83: {
                // Toggle based on the first byte of the stored state. For example, opValue "01"
                // gives byte 0x01, so "00" is sent; any other first byte sends "01".
                String currentCmd = StringUtil.string2byte(device.getOpValue())[0]!=0x01?"01":"00";
                blueCmdHandle(currentCmd,device.getPin(),device.getShortAddr());
            }break;
            case 80:
            case 85: {
                // These types always get "01", whatever their current state.
                blueCmdHandle("01",device.getPin(),device.getShortAddr());
            }break;
            case 82:
            case 87:
            case 112: {
                String[] uuids = new String[]{"开", "关", "停"};
                CustomSingleSelectionDialog<String> selectionDialog = new CustomSingleSelectionDialog<>(
                        getActivity(), Arrays.asList(uuids), "按键选择", R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
                    @Override
                    public void convertListItem(CommonViewHolder holder, String listItem, int index) {
                        holder.setText(R.id.uuid_text, listItem.toString());
                    }

                    @Override
                    public void onItemOnclick(int index, String currentValue) {
                        // 类型112且方向不大于0时开关指令对调
                        int currentValue_int =(device.getDeviceType()==112 && device.getDirection() <= 0)
                                ?0:1;
                        switch (index) {
                            case 0:
                                //开
                                if (currentValue_int != 0) {
                                    blueCmdHandle("01", device.getPin(), device.getShortAddr());
                                } else {
                                    blueCmdHandle("00", device.getPin(), device.getShortAddr());
                                }
                                break;
                            case 1:
                                //关
                                if (currentValue_int != 0) {
                                    blueCmdHandle("00", device.getPin(), device.getShortAddr());
                                } else {
                                    blueCmdHandle("01", device.getPin(), device.getShortAddr());
                                }
                                break;
                            case 2:
                                //停
                                blueCmdHandle("02", device.getPin(), device.getShortAddr());
                                break;
                        }

                    }

                });
                selectionDialog.show();
            }break;
            case 84:{
                String[] uuids = new String[]{"上锁", "常开", "内开", "解锁"};
                CustomSingleSelectionDialog<String> selectionDialog = new CustomSingleSelectionDialog<>(
                        getActivity(), Arrays.asList(uuids), "按键选择", R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
                    @Override
                    public void convertListItem(CommonViewHolder holder, String listItem, int index) {
                        holder.setText(R.id.uuid_text, listItem.toString());
                    }

                    @Override
                    public void onItemOnclick(int index, String currentValue) {
                        StateObj stateObj = new StateObj();
                        stateObj.setGatewayIEEE(device.getGatewayIEEE());
                        stateObj.setOpCode(35);
                        // The dialog index maps straight to codes "00" to "03", in the order of
                        // the labels in uuids.
                        switch (index) {
                            case 0:
                                //上锁
                                blueCmdHandle("00", device.getPin(), device.getShortAddr());
                                break;
                            case 1:
                                //常开
                                blueCmdHandle("01", device.getPin(), device.getShortAddr());
                                break;
                            case 2:
                                //内开
                                blueCmdHandle("02", device.getPin(), device.getShortAddr());
                                break;
                            case 3:
                                //解锁
                                blueCmdHandle("03", device.getPin(), device.getShortAddr());
                                break;
                        }

                    }

                });
                selectionDialog.show();
            }break;
            case 86: {
                String[] uuids = new String[]{"开", "关","停","锁"};
                CustomSingleSelectionDialog<String> selectionDialog = new CustomSingleSelectionDialog<>(
                        getActivity(), Arrays.asList(uuids), "按键选择", R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
                    @Override
                    public void convertListItem(CommonViewHolder holder, String listItem, int index) {
                        holder.setText(R.id.uuid_text, listItem.toString());
                    }

                    @Override
                    public void onItemOnclick(int index, String currentValue) {
                        // Unlike the 82/87/112 group, this type never swaps open and close: 开 is
                        // always "01".
                        switch (index) {
                            case 0:
                                //开
                                blueCmdHandle("01", device.getPin(), device.getShortAddr());
                                break;
                            case 1:
                                //关
                                blueCmdHandle("00", device.getPin(), device.getShortAddr());
                                break;
                            case 2:
                                //停
                                blueCmdHandle("02", device.getPin(), device.getShortAddr());
                                break;
                            case 3:
                                //锁
                                blueCmdHandle("03", device.getPin(), device.getShortAddr());
                                break;
                        }

                    }

                });
                selectionDialog.show();
            }break;
            default: {
                // Types not listed above toggle the same way as 73 and 83.
                String currentCmd = StringUtil.string2byte(device.getOpValue())[0]!=0x01?"01":"00";
                blueCmdHandle(currentCmd,device.getPin(),device.getShortAddr());
            }break;
        }
    }

    /**
     * Writes "cmd pin" as bytes to the BleService that SmartHomeBleService holds for shortAddr.
     * For example, cmd "01" and pin "1234" give the string "01 1234" before conversion.
     * smartHomeBleService must be non-null here, because it is dereferenced without a check.
     */
    private void blueCmdHandle(String cmd, String pin, String shortAddr) {
        StringBuilder sb = new StringBuilder();
        sb.append(cmd).append(" ").append(pin);
        byte[]cmdInfo = StringUtil.string2byte(sb.toString());
        BleService currentBleService = smartHomeBleService.getBleService(shortAddr);
        if(currentBleService!=null){
            currentBleService.writeDeviceValue(cmdInfo);
        }else{
            // No BleService is keyed by this shortAddr, so nothing is sent and a new scan is
            // started instead.
            ToastUtils.show("未发现蓝牙门锁设备，蓝牙扫描中...");
            smartHomeBleService.scanLeDevice(true);
        }

    }
    private ExpandableListView expandableListView;
    @Override
    public int getLayoutId() {
        return R.layout.activity_device_blue_operate;
    }

    private DeviceListsAdapter deviceListsAdapter;
    /**
     * The adapter is created and attached before refresh or requestBlueDevices run, because both
     * write into it. bluePermission must also be known before the service is bound.
     */
    private void initView() {
        expandableListView = (ExpandableListView) findViewById(R.id.expandablelayout);
        expandableListView.setEmptyView(findViewById(R.id.empty_list_view));
        deviceListsAdapter = new DeviceListsAdapter(this);
        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(deviceListsAdapter);
        // setOverScrollMode needs API level 9, which is why the version check is there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            expandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        bluePermission = MobileUtil.isSupportBLE(getApplicationContext());//判断手机是否支持蓝牙模块
        if(bluePermission) {
            registerBoradcastReceiver();
            Intent gattServiceIntent = new Intent(BlueDeviceActivity.this, SmartHomeBleService.class);
            bindService(gattServiceIntent, conn, BIND_AUTO_CREATE);
        }
        // This choice decides whether the list is loaded from local data now or fetched from the
        // server.
        localBlueDevicePermission = UserPowerHelper.getLocalBlueDevicePermission();
        if(localBlueDevicePermission){
            refresh();
        }else{
            requestBlueDevices();
        }
        // Registers for cmdReceived; onDestroy removes this listener.
        MessageHelper.addCmdListener(this);
    }

    @Override
    public void blueOperationResult(String opValue, String shortAddr) {
        if(StringUtils.isEmpty(opValue) || StringUtils.isEmpty(shortAddr)){
            return;
        }
        MinaHelper smartHomeApp = SmartHomeApp.getInstanceHelper();
        List<DeviceObj> deviceObjs = smartHomeApp.getDevicesForBluePin();
        for(DeviceObj deviceObj : deviceObjs ){
            if(shortAddr.equals(deviceObj.getShortAddr())){
                deviceObj.setOpValue(opValue);
                if(localBlueDevicePermission) {
                    ToastUtils.show(getBlueDeviceHandleResultMessage(deviceObj.getDeviceType(), opValue, deviceObj.getDeviceName(),
                            (deviceObj.getDeviceType()!=112 || deviceObj.getDirection()>0)));
                }
                break;
            }
        }
        refreshDeviceItem(opValue, shortAddr, true);
        refresh();
    }

    @Override
    public void blueConnectStateChange() {

    }

    @Override
    public void checkScanResult() {
        if(smartHomeBleService!=null){
            ToastUtils.show("蓝牙扫描完毕");
            if (smartHomeBleService.getServices().isEmpty()) {
                showNoFoundBleDevice();
            }
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    /**
     * Builds "蓝牙操作设备【name】" followed by the action label for opValue. Unknown codes are echoed in
     * brackets, and opValue must not be null. For example, type 84 with "03" gives "…【解锁】成功".
     * Types 80 and 85 always report 开.
     */
    private String getBlueDeviceHandleResultMessage(int deviceType, String opValue, String deviceName ,boolean hasChannel){
        StringBuilder sb = new StringBuilder();
        sb.append("蓝牙操作设备【").append(deviceName).append("】");
        switch (deviceType){
            case 73:
            case 83: {
                if (opValue.equals("01")){
                    sb.append("【开】成功");
                }else if(opValue.equals("00")){
                    sb.append("【关】成功");
                }else{
                    sb.append("【").append(opValue).append("】成功");
                }

            }break;
            case 80:
            case 85: {
                sb.append("【开】成功");
            }break;
            case 82:
            case 87:
            case 112: {
                if (opValue.equals("01")){
                    // When hasChannel is false, the labels for "01" and "00" are swapped,
                    // mirroring the command swap for type 112.
                    sb.append(hasChannel?"【开】成功":"【关】成功");
                }else if(opValue.equals("00")){
                    sb.append(hasChannel?"【关】成功":"【开】成功");
                }else if(opValue.equals("02")){
                    sb.append("【停】成功");
                }else{
                    sb.append("【").append(opValue).append("】成功");
                }
            }break;
            case 84:{
                if (opValue.equals("00")){
                    sb.append("【上锁】成功");
                }else if(opValue.equals("01")){
                    sb.append("【常开】成功");
                }else if(opValue.equals("02")){
                    sb.append("【内开】成功");
                }else if(opValue.equals("03")){
                    sb.append("【解锁】成功");
                }else{
                    sb.append("【").append(opValue).append("】成功");
                }
            }break;
            case 86: {
                if (opValue.equals("00")){
                    sb.append("【关】成功");
                }else if(opValue.equals("01")){
                    sb.append("【开】成功");
                }else if(opValue.equals("02")){
                    sb.append("【停】成功");
                }else if(opValue.equals("03")){
                    sb.append("【锁】成功");
                }else{
                    sb.append("【").append(opValue).append("】成功");
                }
            }break;
            default:{
                if (opValue.equals("01")){
                    sb.append("【开】成功");
                }else if(opValue.equals("00")){
                    sb.append("【关】成功");
                }else{
                    sb.append("【").append(opValue).append("】成功");
                }
            }
            break;
        }
        return sb.toString();
    }
    @Override
    public void cmdReceived(String gatewayIEEE, StateObj stateObj) {
        if(stateObj!=null){
            refreshDeviceItem(stateObj.getOpValue(), stateObj.getShortAddr(), false);
            refresh();
        }
    }

    /**
     * Unregisters from the application context because that is where the receiver was registered.
     * Clearing the field makes a second call do nothing, and exceptions are only logged.
     */
    private void destroyBoradcastReceiver(){
        try {
            if(bluetoothStateListener!=null) {
                getApplication().unregisterReceiver(bluetoothStateListener);
                bluetoothStateListener = null;
            }
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * 描述：注册蓝牙广播
     */
    public void registerBoradcastReceiver(){
        try {
            if(bluetoothStateListener==null) {
                bluetoothStateListener = new BluetoothStateListener();
            }
            IntentFilter stateChangeFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            getApplication().registerReceiver(bluetoothStateListener, stateChangeFilter);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * The same tag is given to the listener and to the request, so both refer to this one load.
     */
    private static final String REQUESTS_LOAD_BLUE_DEVICES_TAG = "requestsLoadBlueDevices";
    /**
     * Sends username and homeId as query parameters, signed by SignKeyHelp with the user's
     * signKeySH and number. On success the parsed groups replace the adapter's list. A false
     * result shows the server's note, and a null parse changes nothing.
     */
    public void requestBlueDevices(){
        List<String> linkData = new ArrayList<>();
        linkData.add("username="+ SmartHomeApp.getInstanceHelper().getUsername());
        linkData.add("homeId="+ String.valueOf(SmartHomeApp.getInstanceHelper().getHomeId()));
        User user = AccountUtil.getUser(getActivity());
        String url = SmartHomeConstant.getBleDevicesUrl()+"?"+ SignKeyHelp.createSign(linkData, user.getSignKeySH(), user.getNumber());
        // 0: GET
        CustomStringRequest personalGroupsRequest = new CustomStringRequest(Request.Method.GET, url, null,
                new CustomListener<String>(getActivity(), requestQueue,REQUESTS_LOAD_BLUE_DEVICES_TAG, true) {
                    @Override
                    public void onSuccess(String blueDevices) {
                        PersonalBlueGroupBean blueGroupBean = JSON.parseObject(blueDevices, PersonalBlueGroupBean.class);
                        if (blueGroupBean != null  && blueGroupBean.getResult()) {
                            List<SpaceGroupItem> spaceGroupItems = blueGroupBean.getBlueGroupItems();
                            deviceListsAdapter.setSpaceGroupItems(spaceGroupItems);
                        }else if (blueGroupBean != null){
                            ToastUtils.show(blueGroupBean.getNote());
                        }
                    }
                });
        personalGroupsRequest.setTag(REQUESTS_LOAD_BLUE_DEVICES_TAG);
        requestQueue.add(personalGroupsRequest);

    }

    /**
     * Does nothing until the service is bound and BLE is supported.
     */
    private void scanLeDevice() {
        if (smartHomeBleService != null && bluePermission) {
            smartHomeBleService.scanLeDevice(true);
        }
    }

    /**
     * In local mode the groups are rebuilt from MinaHelper, and setSpaceGroupItems also re-expands
     * them. In remote mode the DeviceObj instances were already changed in place, so notifying the
     * adapter is enough.
     */
    private void refresh(){
        if(localBlueDevicePermission){
            MinaHelper smartHomeApp = SmartHomeApp.getInstanceHelper();
            deviceListsAdapter.setSpaceGroupItems(smartHomeApp.getDevicesForBluePinAndClassify());
        }else {
            deviceListsAdapter.refresh();
        }
    }

    /**
     * Acts only in remote mode, where the adapter owns the list. The break leaves only the inner
     * loop, so a matching device in each group is updated and, with withPin, shown in a toast.
     */
    private void refreshDeviceItem(String opValue, String shortAddr, boolean withPin){
        if(!localBlueDevicePermission) {
            List<SpaceGroupItem> spaceGroupItems = deviceListsAdapter.getSpaceGroupItems();
            if (spaceGroupItems == null || spaceGroupItems.isEmpty()) {
                return;
            }
            for (SpaceGroupItem spaceGroupItem : spaceGroupItems) {
                for (DeviceObj deviceObj : spaceGroupItem.getDeviceSortObjs()) {
                    if (shortAddr.equals(deviceObj.getShortAddr())) {
                        deviceObj.setOpValue(opValue);
                        if (withPin) {
                            ToastUtils.show(getBlueDeviceHandleResultMessage(deviceObj.getDeviceType(), opValue, deviceObj.getDeviceName(),
                                    (deviceObj.getDeviceType()!=112 || deviceObj.getDirection()>0)));
                        }
                        break;
                    }
                }
            }
        }
    }

    private PromptMessageDialog bleDialog;
    /**
     * The dialog is built once and reused. The button labelled 取消 has no listener. The one
     * labelled 扫描 rescans only if the service is still bound. Errors while showing are logged.
     */
    public void showNoFoundBleDevice(){
        try {
            if (bleDialog == null) {
                bleDialog = new PromptMessageDialog.Builder(BlueDeviceActivity.this)
                        .setTitle("蓝牙扫描").setMessage("未发现蓝牙门锁，是否尝试再次扫描？")
                        .setPositiveButton("取消", null)
                        .setNegativeButton("扫描", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(smartHomeBleService!=null)
                                    smartHomeBleService.scanLeDevice(true);
                            }
                        })
                        .create();
            }
            bleDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each group is one space from spaceGroupItems. Each group has exactly one child, a GridView
     * of that space's devices, so getChild and getChildId just return positions.
     */
    private class DeviceListsAdapter extends BaseExpandableListAdapter {
        private Context context;
        /**
         * Starts empty so getGroupCount returns 0 before any data arrives.
         */
        private List<SpaceGroupItem> spaceGroupItems = new ArrayList<>();

        public DeviceListsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }


        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder = null;
            if (convertView == null) {
                childViewHolder = new ChildViewHolder();
                convertView = View.inflate(context, R.layout.item_devic, null);
                childViewHolder.gridView = (GridView) convertView.findViewById(R.id.device_gridView);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    childViewHolder.gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }
                final GridView gridView = childViewHolder.gridView;
                gridView.setAdapter(new BlueDeviceAdapter(context, spaceGroupItems.get(groupPosition).getDeviceSortObjs()));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final DeviceObj device = ((BlueDeviceAdapter) gridView.getAdapter()).getItem(position);
                        //判断是否有PIN码
                        if (StringUtils.isEmpty(device.getPin())) {
                            ToastUtils.show("还未设置蓝牙PIN码哦，设置下吧！");
                            return;
                        }
                        // 判断手机是否支持蓝牙
                        if(!bluePermission){
                            ToastUtils.show("您手机蓝牙版本太低，请确保手机为android4.3及以上，蓝牙4.0");
                            return;
                        }
                        if(smartHomeBleService!=null) {
                        	//判断手机蓝牙是否已开启
                            if(!MobileUtil.isOpenBlue()){
                                //若没有开启蓝牙，请求开启蓝牙
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                // FLAG_ACTIVITY_NEW_TASK together with exclusion from recents
                                // opens the system enable prompt. The tap is dropped, and the user
                                // taps again after Bluetooth is on.
                                enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(enableBtIntent);
                                return;
                            }
                            // With nothing discovered there is no BleService to write to, so a
                            // scan is started instead of sending a command.
                            if (smartHomeBleService.getServices().isEmpty()) {
                                ToastUtils.show("未发现蓝牙门锁设备，蓝牙扫描中...");
                                smartHomeBleService.scanLeDevice(true);
                            } else {
                                changeDeviceOnItemClick(device);
                            }
                        }
                    }
                });
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }
            BlueDeviceAdapter adapter = (BlueDeviceAdapter) childViewHolder.gridView.getAdapter();
            adapter.setListDatas(spaceGroupItems.get(groupPosition).getDeviceSortObjs());
            adapter.notifyDataSetChanged();
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Always one child per group, the grid that holds all of that group's devices.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return spaceGroupItems.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder = null;
            if (convertView == null) {
                groupViewHolder = new GroupViewHolder();
                convertView = View.inflate(context, R.layout.item_devictv, null);
                groupViewHolder.deviceText = (TextView) convertView.findViewById(R.id.device_text);
                groupViewHolder.deviceIndicate = (ImageView) convertView.findViewById(R.id.device_indicate);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            groupViewHolder.deviceText.setText(spaceGroupItems.get(groupPosition).getDeptName());
            // The arrow image follows the expanded state that the list passes in.
            groupViewHolder.deviceIndicate.setImageResource(isExpanded ? R.drawable.home_narrow_select : R.drawable.home_narrow);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // IDs are plain positions, so they are not stable across data changes.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class GroupViewHolder {
            private TextView deviceText;
            private ImageView deviceIndicate;
        }

        private class ChildViewHolder {
            private GridView gridView;
        }

        public List<SpaceGroupItem> getSpaceGroupItems() {
            return spaceGroupItems;
        }

        /**
         * Replaces the list reference, notifies the adapter, then expands every group so each grid
         * is visible. It relies on expandableListView already being set by initView, and a null
         * list would fail at size().
         */
        public void setSpaceGroupItems(List<SpaceGroupItem> spaceGroupItems) {
            this.spaceGroupItems = spaceGroupItems;
            refresh();
            for (int i = 0; i < spaceGroupItems.size(); i++) {
                expandableListView.expandGroup(i);
            }
        }

        public void refresh() {
            this.notifyDataSetChanged();
        }
    }
}
