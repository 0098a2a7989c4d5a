/*
 * Shows the stored hardware details of one smart-home device passed in by intent, and lets the
 * user ask the device for fresh values. onCreate reads the DeviceObj extra, fills the labels, and
 * picks which rows and refresh buttons appear from the device type. Each button click builds a
 * BaseDeviceDetectionCommand naming one OpDeviceEnum operation and sends it through the app-wide
 * helper. Replies come in through handleDeviceDetection and are posted to the handler. The handler
 * matches each reply by operation name and device id, then updates the DeviceObj, the helper's
 * record and the label. The detection listener added at the end of onCreate is removed in
 * onDestroy.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.IDeviceDetectionListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseDeviceDetectionCommand;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;

public class DeviceHardwareInfoActivity extends HomeHttpBaseActivity implements View.OnClickListener, IDeviceDetectionListener {
    /**
     * Message code used both when handleDeviceDetection posts a reply and when the handler checks
     * msg.what, so the two sides must use this same constant.
     */
    public static final int BASE_DEVICE_VERSION_REFRESH_EDIT = 1001;
    /**
     * Labels each hold a fixed prefix plus a value. All but faultCheckRefresh and
     * voiceNetworkRefresh are filled from deviceObj in onCreate, and the handler rewrites them
     * when a matching reply arrives.
     */
    private TextView hdNameRefresh;
    private TextView manufacturerRefresh;
    private TextView modelRefresh;
    private TextView hdVersionRefresh;
    private TextView firmwareVersionRefresh;
    private TextView zigBeeVersionRefresh;
    private TextView faultCheckRefresh;
    private TextView voiceNetworkRefresh;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_hardware_info;
    }
    /**
     * 帮助对象
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    /**
     * The device on screen, taken from the intent extra. The handler overwrites its fields with
     * each accepted reply, so it always holds the latest values, and its id decides which replies
     * are accepted.
     */
    private DeviceObj deviceObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The intent must carry a Serializable under the key "deviceObj". Without it the activity
        // finishes and returns before any view lookup or listener registration.
        Serializable serializableExtra = intent.getSerializableExtra("deviceObj");
        if (serializableExtra == null) {
            finish();
            return;
        }
        // The cast assumes the extra is a DeviceObj; any other Serializable would throw
        // ClassCastException here.
        deviceObj = (DeviceObj) serializableExtra;
        // toolbar comes from the base class. The title wraps the device name in corner brackets
        // followed by a fixed suffix.
        toolbar.setTitle("【"+ deviceObj.getDeviceName() + "】硬件信息");
        hdNameRefresh = findViewById(R.id.tv_hd_name_refresh);
        manufacturerRefresh = findViewById(R.id.tv_manufacturer_name_refresh);
        modelRefresh = findViewById(R.id.tv_device_model_refresh);
        hdVersionRefresh = findViewById(R.id.tv_hd_version_refresh);
        firmwareVersionRefresh = findViewById(R.id.tv_firmware_version_refresh);
        zigBeeVersionRefresh = findViewById(R.id.tv_zigbee_version_refresh);
        faultCheckRefresh = findViewById(R.id.tv_device_fault_check_refresh);
        voiceNetworkRefresh = findViewById(R.id.tv_voice_network_standard_refresh);

        // Each label is its prefix plus the stored value, with null turned into an empty string.
        // For example, a null hardware version shows just "硬件版本：" rather than the text "null".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("硬件名称：").append((deviceObj.getHdDeviceName() != null ? deviceObj.getHdDeviceName() : ""));
        hdNameRefresh.setText(stringBuffer.toString());

        stringBuffer = new StringBuffer();
        stringBuffer.append("厂家名称：").append((deviceObj.getManufacturerName() != null ? deviceObj.getManufacturerName() : ""));
        manufacturerRefresh.setText(stringBuffer.toString());

        stringBuffer = new StringBuffer();
        stringBuffer.append("设备型号：").append((deviceObj.getDeviceModel() != null ? deviceObj.getDeviceModel() : ""));
        modelRefresh.setText(stringBuffer.toString());

        stringBuffer = new StringBuffer();
        stringBuffer.append("硬件版本：").append((deviceObj.getHdVer() != null ? deviceObj.getHdVer() : ""));
        hdVersionRefresh.setText(stringBuffer.toString());

        stringBuffer = new StringBuffer();
        stringBuffer.append("固件版本：").append((deviceObj.getVer() != null ? deviceObj.getVer() : ""));
        firmwareVersionRefresh.setText(stringBuffer.toString());

        stringBuffer = new StringBuffer();
        stringBuffer.append("ZigBee版本：").append((deviceObj.getZigbeeVer() != null ? deviceObj.getZigbeeVer() : ""));
        zigBeeVersionRefresh.setText(stringBuffer.toString());

        View hdNameRefreshBt = findViewById(R.id.bt_hd_name_refresh);
        View manufacturerRefreshBt = findViewById(R.id.bt_manufacturer_name_refresh);
        View modelRefreshBt = findViewById(R.id.bt_device_model_refresh);
        View hdVersionRefreshBt = findViewById(R.id.bt_hd_version_refresh);
        View firmwareVersionRefreshBt = findViewById(R.id.bt_firmware_version_refresh);
        View zigBeeVersionRefreshBt = findViewById(R.id.bt_zigbee_version_refresh);
        View voiceNetworkRefreshBt = findViewById(R.id.bt_voice_network_standard_refresh);
        View neighborTableRefreshBt = findViewById(R.id.bt_neighbor_table_refresh);
        View routingTableRefreshBt = findViewById(R.id.bt_routing_table_refresh);

        // The device type picks one of three layouts. Voice devices hide the ZigBee row, show the
        // voice network row with a fixed WIFI value, and wire five refresh buttons. Music and
        // robot types hide the optional rows and all nine buttons, so nothing can be requested.
        // Every other type shows the manufacturer and ZigBee rows and wires eight buttons,
        // including neighbor table and routing table.
        int deviceType = deviceObj.getDeviceType();
        if (deviceType == DeviceEnum.VOICE_DEVICE.getTypeId()) {
            findViewById(R.id.item_zigbee_version_root_view).setVisibility(View.GONE);
            findViewById(R.id.item_voice_network_standard_root_view).setVisibility(View.VISIBLE);
            zigBeeVersionRefreshBt.setVisibility(View.GONE);
            voiceNetworkRefreshBt.setVisibility(View.GONE);
            neighborTableRefreshBt.setVisibility(View.GONE);
            routingTableRefreshBt.setVisibility(View.GONE);
            hdVersionRefreshBt.setOnClickListener(this);
            firmwareVersionRefreshBt.setOnClickListener(this);
            modelRefreshBt.setOnClickListener(this);
            hdNameRefreshBt.setOnClickListener(this);
            manufacturerRefreshBt.setOnClickListener(this);
            // For voice devices this label is set to a constant and never changes, since no reply
            // branch touches voiceNetworkRefresh.
            voiceNetworkRefresh.setText("语音网络制式：WIFI");
        }else if (deviceType == DeviceEnum.MUSIC_DEVICE.getTypeId() || deviceType == DeviceEnum.ROBOT_DEVICE.getTypeId() || deviceType == DeviceEnum.JHZ_ROBOT.getTypeId()) {
            findViewById(R.id.item_manufacturer_name_root_view).setVisibility(View.GONE);
            findViewById(R.id.item_zigbee_version_root_view).setVisibility(View.GONE);
            findViewById(R.id.item_voice_network_standard_root_view).setVisibility(View.GONE);
            hdVersionRefreshBt.setVisibility(View.GONE);
            firmwareVersionRefreshBt.setVisibility(View.GONE);
            modelRefreshBt.setVisibility(View.GONE);
            hdNameRefreshBt.setVisibility(View.GONE);
            manufacturerRefreshBt.setVisibility(View.GONE);
            zigBeeVersionRefreshBt.setVisibility(View.GONE);
            voiceNetworkRefreshBt.setVisibility(View.GONE);
            neighborTableRefreshBt.setVisibility(View.GONE);
            routingTableRefreshBt.setVisibility(View.GONE);
        } else {
            findViewById(R.id.item_manufacturer_name_root_view).setVisibility(View.VISIBLE);
            findViewById(R.id.item_zigbee_version_root_view).setVisibility(View.VISIBLE);
            findViewById(R.id.item_voice_network_standard_root_view).setVisibility(View.GONE);
            hdNameRefreshBt.setOnClickListener(this);
            manufacturerRefreshBt.setOnClickListener(this);
            modelRefreshBt.setOnClickListener(this);
            hdVersionRefreshBt.setOnClickListener(this);
            firmwareVersionRefreshBt.setOnClickListener(this);
            zigBeeVersionRefreshBt.setOnClickListener(this);
            neighborTableRefreshBt.setOnClickListener(this);
            routingTableRefreshBt.setOnClickListener(this);
        }
        // This check runs on its own, after the layout branch above. The fault-check row and its
        // click listener exist only for the two OEM types, so the fault-check case in onClick can
        // only fire for them.
        if (deviceType == DeviceEnum.PUSH_WINDOW_OEM.getTypeId()
                || deviceType == DeviceEnum.CURTAIN_MOTOR_OEM.getTypeId()) {
            findViewById(R.id.item_device_fault_check_root_view).setVisibility(View.VISIBLE);
            findViewById(R.id.bt_device_fault_check_refresh).setOnClickListener(this);
        } else {
            findViewById(R.id.item_device_fault_check_root_view).setVisibility(View.GONE);
        }

        // These two calls run after every branch, so the manufacturer and model rows end up hidden
        // for all device types, overriding the VISIBLE set in the last else branch.
        findViewById(R.id.item_manufacturer_name_root_view).setVisibility(View.GONE);
        findViewById(R.id.item_device_model_root_view).setVisibility(View.GONE);
        // The listener is only registered once the extra has been read, so every callback can rely
        // on deviceObj being non-null.
        MessageHelper.addDeviceDetectionListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every case follows one pattern. It builds a new command whose checkDevice is the
        // operation's enum name, sets the device id and the helper's current home id, sends it,
        // and shows a toast that the request is on its way. Nothing is awaited here; any answer
        // arrives later through handleDeviceDetection. Ids with no case fall into default and are
        // ignored.
        switch (v.getId()) {
            case R.id.bt_hd_name_refresh: {
                BaseDeviceDetectionCommand gasDetectionCommand = new BaseDeviceDetectionCommand();
                // The handler compares getCheckDevice() of a reply against this same name()
                // string, so the request and reply branches must use matching enum constants.
                gasDetectionCommand.setCheckDevice(OpDeviceEnum.OP_DEVICE_HD_NAME_GET.name());
                // The id goes out as a string, while the handler compares the reply's integer
                // getDeviceId() with deviceObj.getDeviceId().
                gasDetectionCommand.setId(String.valueOf(deviceObj.getDeviceId()));
                gasDetectionCommand.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
                SmartHomeApp.getInstanceHelper().sendHomeCmd(gasDetectionCommand);
                ToastUtils.show("设备硬件名称获取指令已发出，请稍等");
                break;
            }
            case R.id.bt_manufacturer_name_refresh: {
                BaseDeviceDetectionCommand gasDetectionCommand = new BaseDeviceDetectionCommand();
                gasDetectionCommand.setCheckDevice(OpDeviceEnum.OP_DEVICE_MANUFACTURER_NAME_GET.name());
                gasDetectionCommand.setId(String.valueOf(deviceObj.getDeviceId()));
                gasDetectionCommand.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
                SmartHomeApp.getInstanceHelper().sendHomeCmd(gasDetectionCommand);
                ToastUtils.show("设备厂家获取指令已发出，请稍等");
                break;
            }
            case R.id.bt_device_model_refresh: {
                BaseDeviceDetectionCommand gasDetectionCommand = new BaseDeviceDetectionCommand();
                gasDetectionCommand.setCheckDevice(OpDeviceEnum.OP_DEVICE_MODEL_GET.name());
                gasDetectionCommand.setId(String.valueOf(deviceObj.getDeviceId()));
                gasDetectionCommand.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
                SmartHomeApp.getInstanceHelper().sendHomeCmd(gasDetectionCommand);
                ToastUtils.show("设备硬件型号获取指令已发出，请稍等");
                break;
            }
            case R.id.bt_hd_version_refresh: {
                BaseDeviceDetectionCommand gasDetectionCommand = new BaseDeviceDetectionCommand();
                gasDetectionCommand.setCheckDevice(OpDeviceEnum.OP_DEVICE_HD_VERSION_DETECTION.name());
                gasDetectionCommand.setId(String.valueOf(deviceObj.getDeviceId()));
                gasDetectionCommand.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
                SmartHomeApp.getInstanceHelper().sendHomeCmd(gasDetectionCommand);
                ToastUtils.show("设备硬件版本获取指令已发出，请稍等");
                break;
            }
            case R.id.bt_firmware_version_refresh: {
                BaseDeviceDetectionCommand gasDetectionCommand = new BaseDeviceDetectionCommand();
                gasDetectionCommand.setCheckDevice(OpDeviceEnum.OP_DEVICE_FIRMWARE_VERSION_DETECTION.name());
                gasDetectionCommand.setId(String.valueOf(deviceObj.getDeviceId()));
                gasDetectionCommand.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
                SmartHomeApp.getInstanceHelper().sendHomeCmd(gasDetectionCommand);
                ToastUtils.show("设备固件版本获取指令已发出，请稍等");
                break;
            }
            case R.id.bt_zigbee_version_refresh: {
                BaseDeviceDetectionCommand gasDetectionCommand = new BaseDeviceDetectionCommand();
                gasDetectionCommand.setCheckDevice(OpDeviceEnum.OP_DEVICE_ZIGBEE_VERSION_GET.name());
                gasDetectionCommand.setId(String.valueOf(deviceObj.getDeviceId()));
                gasDetectionCommand.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
                SmartHomeApp.getInstanceHelper().sendHomeCmd(gasDetectionCommand);
                ToastUtils.show("设备zigBee版本获取指令已发出，请稍等");
                break;
            }
            case R.id.bt_device_fault_check_refresh: {
                BaseDeviceDetectionCommand gasDetectionCommand = new BaseDeviceDetectionCommand();
                gasDetectionCommand.setCheckDevice(OpDeviceEnum.OP_DEVICE_FAULT_CHECK.name());
                gasDetectionCommand.setId(String.valueOf(deviceObj.getDeviceId()));
                gasDetectionCommand.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
                SmartHomeApp.getInstanceHelper().sendHomeCmd(gasDetectionCommand);
                ToastUtils.show("设备故障检查获取指令已发出，请稍等");
                break;
            }
            // The handler has no branch for the neighbor table or routing table operation names,
            // so replies to these two commands change nothing on this screen.
            case R.id.bt_neighbor_table_refresh: {
                BaseDeviceDetectionCommand gasDetectionCommand = new BaseDeviceDetectionCommand();
                gasDetectionCommand.setCheckDevice(OpDeviceEnum.OP_DEVICE_NEIGHBOR_TABLE_GET.name());
                gasDetectionCommand.setId(String.valueOf(deviceObj.getDeviceId()));
                gasDetectionCommand.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
                SmartHomeApp.getInstanceHelper().sendHomeCmd(gasDetectionCommand);
                ToastUtils.show("设备邻居表获取指令已发出，请稍等");
                break;
            }
            case R.id.bt_routing_table_refresh: {
                BaseDeviceDetectionCommand gasDetectionCommand = new BaseDeviceDetectionCommand();
                gasDetectionCommand.setCheckDevice(OpDeviceEnum.OP_DEVICE_ROUTING_TABLE_GET.name());
                gasDetectionCommand.setId(String.valueOf(deviceObj.getDeviceId()));
                gasDetectionCommand.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
                SmartHomeApp.getInstanceHelper().sendHomeCmd(gasDetectionCommand);
                ToastUtils.show("设备路由表获取指令已发出，请稍等");
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy(), so no new replies are queued for this
        // activity once it is torn down.
        MessageHelper.removeDeviceDetectionListener(this);
        super.onDestroy();
    }

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that creates it.
     * The activity is created on the main thread, so handleMessage and its view updates run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies still in the queue while the activity is finishing are dropped, so no label
            // or stored record is updated at that point.
            if (isFinishing()) {
                return;
            }
            if (msg.what == BASE_DEVICE_VERSION_REFRESH_EDIT) {
                // The cast is safe only because handleDeviceDetection is the sole place shown that
                // posts this message code, and it always stores a BaseDeviceDetectionCommand.
                BaseDeviceDetectionCommand obj = (BaseDeviceDetectionCommand) msg.obj;
                String checkDevice = obj.getCheckDevice();
                // Each branch below returns early when the reply's device id differs from this
                // screen's device. For example, a screen showing device 12 ignores a
                // hardware-version reply for device 15.
                int deviceId = deviceObj.getDeviceId();
                if (OpDeviceEnum.OP_DEVICE_HD_VERSION_DETECTION.name().equals(checkDevice)) {
                    if (deviceId != obj.getDeviceId()) {
                        return;
                    }
                    // Accepted replies are handled in the same order every time: toast the reply
                    // note, store the new value through HELPER, copy it into deviceObj, then
                    // redraw the label. This keeps the shared record, the local object and the
                    // screen in step.
                    ToastUtils.show(obj.getNote());
                    String hdVer = obj.getHdVer();
                    HELPER.updateDeviceHdVersion(deviceId, hdVer);
                    deviceObj.setHdVer(hdVer);
                    StringBuffer stringBuffer = new StringBuffer();
                    // A null hardware version from the device clears the label to its prefix, and
                    // null is also what gets stored.
                    stringBuffer.append("硬件版本：").append((hdVer != null ? hdVer : ""));
                    hdVersionRefresh.setText(stringBuffer.toString());
                } else if (OpDeviceEnum.OP_DEVICE_FIRMWARE_VERSION_DETECTION.name().equals(checkDevice)) {
                    if (deviceId != obj.getDeviceId()) {
                        return;
                    }
                    ToastUtils.show(obj.getNote());
                    String ver = obj.getVer();
                    // The firmware version is stored with updateDeviceVersion, not a
                    // firmware-specific method, and is mirrored into deviceObj's ver field shown
                    // at creation.
                    HELPER.updateDeviceVersion(deviceId, ver);
                    deviceObj.setVer(ver);
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("固件版本：").append((ver != null ? ver : ""));
                    firmwareVersionRefresh.setText(stringBuffer.toString());
                } else if (OpDeviceEnum.OP_DEVICE_MODEL_GET.name().equals(checkDevice)) {
                    if (deviceId != obj.getDeviceId()) {
                        return;
                    }
                    ToastUtils.show(obj.getNote());
                    String deviceModel = obj.getDeviceModel();
                    HELPER.updateDeviceModel(deviceId, deviceModel);
                    deviceObj.setDeviceModel(deviceModel);
                    StringBuffer stringBuffer = new StringBuffer();
                    // This reads the model back from deviceObj after setting it, which gives the
                    // same value as deviceModel just above.
                    stringBuffer.append("设备型号：").append((deviceObj.getDeviceModel() != null ? deviceObj.getDeviceModel() : ""));
                    modelRefresh.setText(stringBuffer.toString());
                } else if (OpDeviceEnum.OP_DEVICE_HD_NAME_GET.name().equals(checkDevice)) {
                    if (deviceId != obj.getDeviceId()) {
                        return;
                    }
                    ToastUtils.show(obj.getNote());
                    String hdDeviceName = obj.getHdDeviceName();
                    // The new hardware name is stored through HELPER before deviceObj is changed,
                    // so the shared record is updated even if a later step throws.
                    HELPER.updateDeviceHDName(deviceId, hdDeviceName);
                    deviceObj.setHdDeviceName(hdDeviceName);
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("硬件名称：").append((deviceObj.getHdDeviceName() != null ? deviceObj.getHdDeviceName() : ""));
                    hdNameRefresh.setText(stringBuffer.toString());
                } else if (OpDeviceEnum.OP_DEVICE_MANUFACTURER_NAME_GET.name().equals(checkDevice)) {
                    if (deviceId != obj.getDeviceId()) {
                        return;
                    }
                    ToastUtils.show(obj.getNote());
                    String manufacturerName = obj.getManufacturerName();
                    // The manufacturer label updates here even when its row was hidden in
                    // onCreate, so the new value appears only if that row is later made visible.
                    HELPER.updateDeviceManufacturerName(deviceId, manufacturerName);
                    deviceObj.setManufacturerName(manufacturerName);
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("厂家名称：").append((deviceObj.getManufacturerName() != null ? deviceObj.getManufacturerName() : ""));
                    manufacturerRefresh.setText(stringBuffer.toString());
                } else if (OpDeviceEnum.OP_DEVICE_ZIGBEE_VERSION_GET.name().equals(checkDevice)) {
                    if (deviceId != obj.getDeviceId()) {
                        return;
                    }
                    ToastUtils.show(obj.getNote());
                    String zigbeeVer = obj.getZigbeeVer();
                    // The ZigBee version follows the same store, copy and redraw sequence as the
                    // other version branches.
                    HELPER.updateDeviceZigbeeVer(deviceId, zigbeeVer);
                    deviceObj.setZigbeeVer(zigbeeVer);
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("ZigBee版本：").append((deviceObj.getZigbeeVer() != null ? deviceObj.getZigbeeVer() : ""));
                    zigBeeVersionRefresh.setText(stringBuffer.toString());
                } else if (OpDeviceEnum.OP_DEVICE_FAULT_CHECK.name().equals(checkDevice)) {
                    if (deviceId != obj.getDeviceId()) {
                        return;
                    }
                    ToastUtils.show(obj.getNote());
                    if (obj.getFault() != null) {
                        faultCheckRefresh.setText("设备故障:" + obj.getFault());
                    }
                }
            }
        }
    };

    @Override
    public void handleDeviceDetection(BaseDeviceDetectionCommand command) {
        // The reply is posted to the handler instead of touching views here, so all view changes
        // happen in handleMessage on the handler's thread. Each call creates a new Message holding
        // the command as obj and BASE_DEVICE_VERSION_REFRESH_EDIT as what.
        Message msg = new Message();
        msg.obj = command;
        msg.what = BASE_DEVICE_VERSION_REFRESH_EDIT;
        handler.sendMessage(msg);
    }
}
