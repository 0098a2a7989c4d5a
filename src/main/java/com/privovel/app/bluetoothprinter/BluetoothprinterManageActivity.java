/*
 * Runs the printer settings screen: it switches the Bluetooth adapter on or off, toggles
 * auto-print, and shows the connection state and paired device. It also scans for devices and
 * connects to one, or removes its bond. The BlueToothService from the app's BluetoothPrinterHelper
 * drives it all. Scan results reach the screen through the service's OnReceive callback, and a
 * null device marks the end of the scan, which is posted to scanHandler. refresh() re-syncs the
 * switches, the labels and which modules are visible. It runs at start-up, after the
 * enable-Bluetooth request returns, and whenever the receiver sees an adapter state change or the
 * custom refresh broadcast.
 */
package com.privovel.app.bluetoothprinter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bluetoothprinter.BlueToothService;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.adapter.CommonAdapter;
import com.privovel.app.adapter.viewholder.CommonViewHolder;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.view.Dashboard_close;
import com.privovel.app.view.ListViewForScrollView;
import com.privovel.app.view.SwitchButton;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.print.io.printer.BluetoothPrinterHelper;
import com.privovel.wsn.smarthome.ui.ToolBarBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BluetoothprinterManageActivity extends ToolBarBaseActivity implements CompoundButton.OnCheckedChangeListener {

    private BluetoothPrinterHelper bluetoothprinterHelper;
    private BlueToothService blueToothService = null;
    private TextView bluetoothDeviceState;
    private TextView deviceInfo;
    private SwitchButton bluetoothSwitch;
    private SwitchButton autoPrintSwitch;

    private LinearLayout scanProgressBarModule;
    private LinearLayout scanActionModule;
    private ListViewForScrollView deviceList;
    private DeviceListAdapter deviceAdapter = null;
    private LinearLayout scanTipLayout;
    private BluetoothReceiver receiver = null;

    /**
     * Message code sent to scanHandler when the scan ends. Code 2 is used for hiding only the
     * progress bar.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public Handler scanHandler;

    public void CancelScanBluetoothDevice(View view) {
        // A scan state of 0 is treated as a scan in progress, the same test ScanBluetoothDevice
        // uses to refuse a second scan.
        if (blueToothService.GetScanState() == 0) {
            blueToothService.StopScan();
            scanProgressBarModule.setVisibility(View.GONE);
        } else {
            DialogView.toastShow(getContent(), "当前无设备在扫描，无需取消");
        }
    }


    //关闭方法
    public void CloseOnClick(View view) {
        this.finish();
    }

    public String date2String(Date date) {
        // A new formatter is built on each call, so calls share no formatter state. The output has
        // the form year-month-day followed by a 24-hour time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }


    /**
     * 初始化监听
     */
    private void eventListenerRegiste() {
        // 使用蓝牙开关
        bluetoothSwitch.setOnCheckedChangeListener(this);
        // 自动打印开关
        autoPrintSwitch.setOnCheckedChangeListener(this);

        // Each non-null device from the scan is added to the list (duplicates are ignored by
        // addItem). A null device signals that the scan is finished and is handed to scanHandler
        // as MESSAGE_STATE_CHANGE.
        blueToothService.setOnReceive(new BlueToothService.OnReceiveDataHandleEvent() {
            @Override
            public void OnReceive(BluetoothDevice msg) {
                if (msg != null) {
                    deviceAdapter.addItem(msg);
                } else {
                    Message m = new Message();
                    m.what = MESSAGE_STATE_CHANGE;
                    scanHandler.sendMessage(m);
                }
            }
        });

        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap is refused while the progress bar is showing, i.e. while a scan started
                // here has not ended.
                if (scanProgressBarModule.getVisibility() == View.VISIBLE) {
                    DialogView.toastShow(getContent(), "扫描中，请稍等...");
                    return;
                } else {
                    // If the adapter is off, the tap only asks for it to be opened; the user has
                    // to tap again to connect.
                    if (!blueToothService.IsOpen()) {
                        blueToothService.OpenDevice();
                    } else {
                        // While a scan is running this only hides the progress bar through message
                        // 2; it does not call StopScan.
                        if (blueToothService.GetScanState() == 0) {
                            Message m = new Message();
                            m.what = 2;
                            scanHandler.sendMessage(m);
                        }
                        // 连接打印机
                        if (blueToothService.getState() == 2) {
                            return;
                        }
                        BluetoothDevice device = deviceAdapter.getItem(position);
                        if (device != null) {
                            // Stored in the helper so refresh() can later show this device's name
                            // and address once the service reports state 3.
                            bluetoothprinterHelper.currentDevice = device;
                            // The current link is dropped before the new address is connected.
                            blueToothService.DisConnected();
                            blueToothService.ConnectToDevice(device.getAddress());
                        }
                    }
                }
            }
        });
    }

    private void initResources() {
        // 蓝牙使用开关
        bluetoothSwitch = (SwitchButton) findViewById(R.id.bluetooth_state_switch);
        // 自动打印开关
        autoPrintSwitch = (SwitchButton) findViewById(R.id.bluetooth_auto_print_switch);

        bluetoothDeviceState = (TextView) findViewById(R.id.bluetooth_device_state);
        deviceInfo = (TextView) findViewById(R.id.bluetooth_device_info);

        scanProgressBarModule = (LinearLayout) findViewById(R.id.scan_progress_bar_layout);
        // All scan-related modules start hidden; refresh() shows them once the adapter is on.
        scanProgressBarModule.setVisibility(View.GONE);

        scanActionModule = (LinearLayout) findViewById(R.id.scan_module);
        scanActionModule.setVisibility(View.GONE);

        scanTipLayout = (LinearLayout) findViewById(R.id.scan_tip_layout);
        scanTipLayout.setVisibility(View.GONE);

        deviceList = (ListViewForScrollView) findViewById(R.id.device_list);

        // Created with a null list; addItem and setDatas supply the list later.
        deviceAdapter = new DeviceListAdapter(this, null, R.layout.bluetooth_device_item);
        deviceList.setAdapter(deviceAdapter);
        // Created in onCreate on the main thread, so its messages update the views on that thread
        // even when the scan callback runs elsewhere.
        scanHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Scan finished: stops the scan, shows a finished toast and hides the progress
                    // bar.
                    case MESSAGE_STATE_CHANGE: {
                        blueToothService.StopScan();
                        DialogView.toastShow(getContent(), "扫描完毕!");
                        scanProgressBarModule.setVisibility(View.GONE);
                    }
                    break;
                    case 2:
                        scanProgressBarModule.setVisibility(View.GONE);
                        break;
                }
            }
        };


        // 获取蓝牙打印机管理实例
        bluetoothprinterHelper = PrivovelApp.getInstance().getPrinterHelper(this);
        // The service comes from the app-wide helper, so its scan and connection state outlive
        // this screen.
        blueToothService = bluetoothprinterHelper.getBlueToothService();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 500 is the one used to ask for Bluetooth to be enabled in onCheckedChanged.
        if (requestCode == 500) {
            // Both allow and deny lead to refresh, so the switch is reset to the adapter's real
            // state when the user declines.
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                // 重新加载
                refresh();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.bluetooth_state_switch:
                //蓝牙开关事件处理
                if (isChecked && !bluetoothprinterHelper.isOpen()) {
                    // The system asks the user to turn Bluetooth on; the answer comes back in
                    // onActivityResult with code 500.
                    Intent BTOpenIntent = new Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(BTOpenIntent, 500);
                } else if (!isChecked && bluetoothprinterHelper.isOpen()) {
                    bluetoothprinterHelper.closeDevice();
                }
                break;
            case R.id.bluetooth_auto_print_switch:
                //自动打印开关事件处理
                SharedPreferencesHelp.setBlueAutoPrint(this, isChecked);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views and the service must exist before listeners are set, and listeners
        // are set before refresh() triggers them through setChecked.
        initResources();
        eventListenerRegiste();
        refresh();
        showMatchesbluetooth();
        registerBoradcastReceiver();
        new Dashboard_close(this);
        toolbar.setTitle("打印机设置");
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver, clears the scan callback and drops queued handler messages, so
        // nothing updates this screen after it is destroyed.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (blueToothService != null) {
            blueToothService.setOnReceive(null);
        }
        if (scanHandler != null) {
            scanHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 刷新状态
     */
    public void refresh() {
        // Calling setChecked runs onCheckedChanged, which acts only when the switch differs from
        // the adapter state.
        bluetoothSwitch.setChecked(blueToothService.IsOpen());

        autoPrintSwitch.setChecked(SharedPreferencesHelp.getBlueAutoPrint(this));

        // Service state 3 is shown as connected. Any other state shows not connected and clears
        // the device details.
        if (blueToothService.getState() == 3) {
            bluetoothDeviceState.setText("已连接");
            BluetoothDevice defaultBluetoothDevice = bluetoothprinterHelper.currentDevice;
            if (defaultBluetoothDevice != null) {
                // The label shows the device as name followed by the address in brackets, e.g.
                // "Printer(00:11:22:33:44:55)".
                deviceInfo.setText("设备配对信息：" + defaultBluetoothDevice.getName() + "(" + defaultBluetoothDevice.getAddress() + ")");
            }
        } else {
            bluetoothDeviceState.setText("未连接");
            deviceInfo.setText("设备配对信息:");
        }

        // Scan controls, the device list and the tip are shown only while the adapter is open.
        if (blueToothService.IsOpen()) {
            showBluetoothScanModule(true);
        } else {
            showBluetoothScanModule(false);
        }
    }


    private void registerBoradcastReceiver() {
        receiver = new BluetoothReceiver();// 创建BroadcastReceiver对象
        IntentFilter filter = new IntentFilter();// 创建intentfilter对象
        filter.addAction(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED);
        // Besides adapter state changes, any broadcast with this custom action makes the screen
        // refresh.
        filter.addAction(BluetoothReceiver.ACTION_NAME);
        registerReceiver(receiver, filter);
    }

    /**
     * Both actions it listens for lead to the same full refresh().
     */
    public class BluetoothReceiver extends BroadcastReceiver {

        public static final String ACTION_NAME = "bluetooth_refresh_receiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("Blue", action);
            if (android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                refresh();
            } else if (BluetoothReceiver.ACTION_NAME.equals(action)) {
                refresh();
            }
        }
    }

    public void ScanBluetoothDevice(View view) {
        // A second scan is refused while one is running (scan state 0).
        if (blueToothService.GetScanState() == 0) {
            DialogView.toastShow(getContent(), "当前蓝牙正在扫描中...");
            return;
        }
        // With the adapter off, the tap only opens it and no scan starts.
        if (!blueToothService.IsOpen()) {
            blueToothService.OpenDevice();
        } else {
            // The list is reset to a copy of the bonded devices, and devices found by the scan are
            // appended through OnReceive.
            deviceAdapter.setDatas(new ArrayList<BluetoothDevice>(blueToothService.GetBondedDevice()));
            deviceAdapter.refresh();
            scanProgressBarModule.setVisibility(View.VISIBLE);
            // ScanDevice runs on a new thread, and the end of the scan comes back as a null device
            // through the OnReceive callback.
            new Thread() {
                @Override
                public void run() {
                    // 查詢
                    blueToothService.ScanDevice();
                }
            }.start();
        }
    }

    /**
     * 是否显示查找蓝牙设备模块
     *
     * @param isFound
     */
    private void showBluetoothScanModule(boolean isFound) {
        // Hiding also hides the progress bar; showing leaves it as it is, since only a running
        // scan should make it visible.
        if (isFound) {
            deviceList.setVisibility(View.VISIBLE);
            scanActionModule.setVisibility(View.VISIBLE);
            scanTipLayout.setVisibility(View.VISIBLE);
        } else {
            deviceList.setVisibility(View.GONE);
            scanActionModule.setVisibility(View.GONE);
            scanProgressBarModule.setVisibility(View.GONE);
            scanTipLayout.setVisibility(View.GONE);
        }
    }

    public void showMatchesbluetooth() {
        // 当前未开,开启蓝牙功能
        if (!blueToothService.IsOpen()) {
            blueToothService.OpenDevice();
        } else {
            deviceAdapter.setDatas(new ArrayList<BluetoothDevice>(blueToothService.GetBondedDevice()));
            // 刷新
            deviceAdapter.refresh();
        }
    }

    private Context getContent() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bluetooth_printer_manage;
    }

    /**
     * The list lives in the CommonAdapter datas field, which can be null until the first add or
     * setDatas.
     */
    private class DeviceListAdapter extends CommonAdapter<BluetoothDevice> {

        public DeviceListAdapter(Context mContext, List<BluetoothDevice> datas, int layoutId) {
            super(mContext, datas, layoutId);
        }

        @Override
        public void addItem(BluetoothDevice m) {
            // Creates the list on first use, because the adapter is constructed with a null list.
            if (datas == null) {
                datas = new ArrayList<BluetoothDevice>();
            }
            // Duplicates are skipped; BluetoothDevice equality compares hardware addresses, so one
            // device found twice shows once.
            if (!datas.contains(m)) {
                datas.add(m);
                refresh();
            }
        }

        @Override
        public void convert(CommonViewHolder holder, final BluetoothDevice device, int position) {
            String displayName = device.getName();
            // A null or empty device name shows the fallback label "BlueTooth".
            if (displayName != null && displayName.length() > 0) {
                holder.setText(R.id.device_name, displayName);
            } else {
                holder.setText(R.id.device_name, "BlueTooth");
            }
            holder.setText(R.id.device_ip, device.getAddress());
            Button removeBondView = (Button) holder.getView(R.id.remove_bond_view);
            // A new click listener is set on each bind, so a recycled row always acts on the
            // device it shows now.
            removeBondView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A bonded device is dropped from the list only if removeBond succeeds; a
                        // device that is not bonded is just dropped from the list.
                        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                            if (bluetoothprinterHelper.removeBond(BluetoothDevice.class, device)) {
                                if (getDatas().contains(device)) {
                                    getDatas().remove(device);
                                    deviceAdapter.refresh();
                                }
                            } else {
                                DialogView.toastShow(BluetoothprinterManageActivity.this.getContent(), "移除失败");
                            }
                        } else {
                            if (getDatas().contains(device)) {
                                getDatas().remove(device);
                                deviceAdapter.refresh();
                            }
                        }
                    } catch (Exception e) {
                        DialogView.toastShow(BluetoothprinterManageActivity.this.getContent(), "移除异常");
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
