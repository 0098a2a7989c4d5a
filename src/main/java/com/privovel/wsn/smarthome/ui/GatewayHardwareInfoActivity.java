/*
 * Shows the hardware details of one gateway handed in through the launching intent, and lets the
 * user ask the gateway to report each detail again. onCreate fills seven text views from the
 * GatewayObj extra and registers the activity as a device-detection listener. Each refresh button
 * builds a BaseDeviceDetectionCommand naming one OpDeviceEnum operation and sends it through the
 * app's helper. Replies reach handleDeviceDetection, are queued to a Handler, filtered down to
 * this gateway, and then written both into gatewayObj and into the matching text view. onDestroy
 * removes the listener again.
 */
package com.privovel.wsn.smarthome.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.IDeviceDetectionListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseDeviceDetectionCommand;
import com.privovel.wsn.smarthome.obj.GatewayObj;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;

/**
 * 网关硬件信息
 */
public class GatewayHardwareInfoActivity extends HomeHttpBaseActivity implements View.OnClickListener, IDeviceDetectionListener {

    /**
     * Message code that handleDeviceDetection puts on each queued reply; handleMessage ignores
     * messages carrying any other code.
     */
    public static final int BASE_DEVICE_VERSION_REFRESH_EDIT = 1001;

    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

    /**
     * The gateway on display. Its IEEE id addresses outgoing commands and filters incoming
     * replies, and each accepted reply overwrites one of its fields, so it holds the latest values
     * seen on this screen.
     */
    private GatewayObj gatewayObj;

    /**
     * Each of these seven views shows a fixed label followed by one gateway field; onCreate and
     * the reply handler both rebuild the whole label-plus-value string.
     */
    private TextView hdVersionRefresh;
    private TextView softwareVersionRefresh;
    private TextView firmwareVersionRefresh;
    private TextView hdNameRefresh;
    private TextView manufacturerRefresh;
    private TextView modelRefresh;
    private TextView zigBeeVersionRefresh;

    @Override
    public int getLayoutId() {
        // The layout must define the seven tv_ and bt_ ids looked up in onCreate, or findViewById
        // returns null and the later setText or setOnClickListener call fails.
        return R.layout.activity_gateway_hardware_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a "gatewayObj" extra the screen closes at once. Returning here skips view
        // binding and listener registration, so no command can be sent and no reply handled.
        Serializable serializableExtra = getIntent().getSerializableExtra("gatewayObj");
        if (serializableExtra == null) {
            finish();
            return;
        }

        // The cast assumes the extra is a GatewayObj; any other Serializable under this key throws
        // ClassCastException.
        gatewayObj = ((GatewayObj) serializableExtra);

        // The gateway IEEE goes between the brackets, so an id of ABC gives the title "【ABC】硬件信息".
        toolbar.setTitle("【" + gatewayObj.getGatewayIEEE() + "】硬件信息");

        hdVersionRefresh = findViewById(R.id.tv_hd_version_refresh);
        firmwareVersionRefresh = findViewById(R.id.tv_firmware_version_refresh);
        softwareVersionRefresh = findViewById(R.id.tv_software_version_refresh);
        hdNameRefresh = findViewById(R.id.tv_hd_name_refresh);
        manufacturerRefresh = findViewById(R.id.tv_manufacturer_name_refresh);
        modelRefresh = findViewById(R.id.tv_device_model_refresh);
        zigBeeVersionRefresh = findViewById(R.id.tv_zigbee_version_refresh);

        // A null field shows as the bare label; a null hdVer, for example, displays "网关硬件版本：" with
        // nothing after it.
        hdVersionRefresh.setText(new StringBuffer().append("网关硬件版本：").append(gatewayObj.getHdVer() != null ? gatewayObj.getHdVer() : "").toString());
        firmwareVersionRefresh.setText(new StringBuffer().append("网关固件版本：").append(gatewayObj.getVer() != null ? gatewayObj.getVer() : "").toString());
        softwareVersionRefresh.setText(new StringBuffer().append("网关软件版本：").append(gatewayObj.getSoftwareVer() != null ? gatewayObj.getSoftwareVer() : "").toString());
        hdNameRefresh.setText(new StringBuffer().append("网关硬件名称：").append(gatewayObj.getHdDeviceName() != null ? gatewayObj.getHdDeviceName() : "").toString());
        manufacturerRefresh.setText(new StringBuffer().append("网关厂家名称：").append(gatewayObj.getManufacturerName() != null ? gatewayObj.getManufacturerName() : "").toString());
        modelRefresh.setText(new StringBuffer().append("网关设备型号：").append(gatewayObj.getDeviceModel() != null ? gatewayObj.getDeviceModel() : "").toString());
        zigBeeVersionRefresh.setText(new StringBuffer().append("ZigBee版本：").append(gatewayObj.getZigbeeVer() != null ? gatewayObj.getZigbeeVer() : "").toString());

        // All seven buttons share this activity's onClick, which dispatches on the clicked view's
        // id.
        findViewById(R.id.bt_hd_version_refresh).setOnClickListener(this);
        findViewById(R.id.bt_firmware_version_refresh).setOnClickListener(this);
        findViewById(R.id.bt_software_version_refresh).setOnClickListener(this);
        findViewById(R.id.bt_device_model_refresh).setOnClickListener(this);
        findViewById(R.id.bt_hd_name_refresh).setOnClickListener(this);
        findViewById(R.id.bt_manufacturer_name_refresh).setOnClickListener(this);
        findViewById(R.id.bt_zigbee_version_refresh).setOnClickListener(this);

        // Registration comes after every view is bound, so a reply delivered from now on finds its
        // text view ready.
        MessageHelper.addDeviceDetectionListener(this);

    }

    @Override
    public void onClick(View view) {
        // Each case builds a fresh command. checkDevice is the enum constant's name, the id is the
        // gateway IEEE and the home id comes from the app helper; the reply handler matches a
        // reply's checkDevice against these same names to pick the view to update.
        BaseDeviceDetectionCommand cmd = null;
        switch (view.getId()) {
            case R.id.bt_hd_version_refresh:
                cmd = new BaseDeviceDetectionCommand();
                cmd.setCheckDevice(OpDeviceEnum.OP_DEVICE_HD_VERSION_DETECTION.name());
                cmd.setId(gatewayObj.getGatewayIEEE());
                cmd.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
                // The toast only confirms that the command was handed to the sender; the new value
                // appears only when a matching reply arrives.
                SmartHomeApp.getInstanceHelper().sendHomeCmd(cmd);
                ToastUtils.show("网关硬件版本获取指令已发出，请稍等");
                break;
            case R.id.bt_software_version_refresh:
                cmd = new BaseDeviceDetectionCommand();
                cmd.setCheckDevice(OpDeviceEnum.OP_GATEWAY_NETWORK_CHIP_SOFTWARE_VERSION.name());
                cmd.setId(String.valueOf(gatewayObj.getGatewayIEEE()));
                cmd.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
                SmartHomeApp.getInstanceHelper().sendHomeCmd(cmd);
                ToastUtils.show("网关软件版本获取指令已发出，请稍等");
                break;
            case R.id.bt_firmware_version_refresh:
                cmd = new BaseDeviceDetectionCommand();
                cmd.setCheckDevice(OpDeviceEnum.OP_DEVICE_FIRMWARE_VERSION_DETECTION.name());
                cmd.setId(String.valueOf(gatewayObj.getGatewayIEEE()));
                cmd.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
                SmartHomeApp.getInstanceHelper().sendHomeCmd(cmd);
                ToastUtils.show("网关固件版本获取指令已发出，请稍等");
                break;
            case R.id.bt_device_model_refresh:
                cmd = new BaseDeviceDetectionCommand();
                cmd.setCheckDevice(OpDeviceEnum.OP_DEVICE_MODEL_GET.name());
                cmd.setId(String.valueOf(gatewayObj.getGatewayIEEE()));
                cmd.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
                SmartHomeApp.getInstanceHelper().sendHomeCmd(cmd);
                ToastUtils.show("网关设备硬件型号获取指令已发出，请稍等");
                break;
            case R.id.bt_hd_name_refresh:
                cmd = new BaseDeviceDetectionCommand();
                cmd.setCheckDevice(OpDeviceEnum.OP_DEVICE_HD_NAME_GET.name());
                cmd.setId(String.valueOf(gatewayObj.getGatewayIEEE()));
                cmd.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
                SmartHomeApp.getInstanceHelper().sendHomeCmd(cmd);
                ToastUtils.show("网关设备硬件名称获取指令已发出，请稍等");
                break;
            case R.id.bt_manufacturer_name_refresh:
                cmd = new BaseDeviceDetectionCommand();
                cmd.setCheckDevice(OpDeviceEnum.OP_DEVICE_MANUFACTURER_NAME_GET.name());
                cmd.setId(String.valueOf(gatewayObj.getGatewayIEEE()));
                cmd.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
                SmartHomeApp.getInstanceHelper().sendHomeCmd(cmd);
                ToastUtils.show("网关设备厂家获取指令已发出，请稍等");
                break;
            // Unlike the other six cases, this command is sent with only checkDevice and the home
            // id set, and no gateway id.
            case R.id.bt_zigbee_version_refresh:
                cmd = new BaseDeviceDetectionCommand();
                cmd.setCheckDevice(OpDeviceEnum.OP_DEVICE_ZIGBEE_VERSION_GET.name());
                cmd.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
                SmartHomeApp.getInstanceHelper().sendHomeCmd(cmd);
                ToastUtils.show("网关设备zigBee版本获取指令已发出，请稍等");
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Removing the listener before super.onDestroy stops new callbacks. Messages already
        // queued on handler still run, and the isFinishing check in handleMessage drops them.
        MessageHelper.removeDeviceDetectionListener(this);
        super.onDestroy();
    }

    @Override
    public void handleDeviceDetection(BaseDeviceDetectionCommand deviceDetection) {
        // The reply is not applied here. It is wrapped in a Message and queued to handler, so
        // views are changed only inside handleMessage, on the looper thread the handler was bound
        // to when the activity was constructed.
        Message msg = new Message();
        msg.obj = deviceDetection;
        msg.what = BASE_DEVICE_VERSION_REFRESH_EDIT;
        handler.sendMessage(msg);
    }


    /**
     * Created with the no-argument constructor during field initialisation, so it uses the looper
     * of the thread that builds the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, queued replies are discarded, so neither toasts nor
            // view updates happen for a closing screen.
            if (isFinishing()) {
                return;
            }
            if (msg.what == BASE_DEVICE_VERSION_REFRESH_EDIT) {
                BaseDeviceDetectionCommand baseDeviceDetectionCommand = (BaseDeviceDetectionCommand) msg.obj;

                // Note that the gateway id is read from getGatewayIEEE on the reply. The outgoing
                // command set its id through setId instead.
                String checkDevice = baseDeviceDetectionCommand.getCheckDevice();
                String gatewayIEEE = baseDeviceDetectionCommand.getGatewayIEEE();
                // A reply is used only if it passes every filter: returnType is not 0, deviceId is
                // 0 or less, gatewayIEEE is non-empty and it equals this screen's gateway. For
                // example, returnType 1, deviceId 0 and a matching IEEE goes through, but the same
                // reply with deviceId 5 is dropped.
                if (baseDeviceDetectionCommand.getReturnType() == 0) {
                    return;
                }
                if (baseDeviceDetectionCommand.getDeviceId() > 0) {
                    return;
                }
                if (StringUtils.isEmpty(gatewayIEEE)) {
                    return;
                }
                // equals is called on the reply's id, which the previous check proved non-empty,
                // so a null id on gatewayObj simply fails the match.
                if (!gatewayIEEE.equals(gatewayObj.getGatewayIEEE())) {
                    return;
                }

                // Each branch follows the same steps: it toasts the reply's note, stores the
                // reported field into gatewayObj, then rewrites the one view for that field. A
                // null reported value clears the stored field and leaves the bare label.
                if (OpDeviceEnum.OP_DEVICE_HD_VERSION_DETECTION.name().equals(checkDevice)) {
                    ToastUtils.show(baseDeviceDetectionCommand.getNote());

                    String hdVer = baseDeviceDetectionCommand.getHdVer();
                    gatewayObj.setHdVer(hdVer);
                    hdVersionRefresh.setText(new StringBuffer().append("网关硬件版本：").append(hdVer != null ? hdVer : "").toString());
                } else if (OpDeviceEnum.OP_DEVICE_FIRMWARE_VERSION_DETECTION.name().equals(checkDevice)) {
                    ToastUtils.show(baseDeviceDetectionCommand.getNote());

                    String ver = baseDeviceDetectionCommand.getVer();
                    gatewayObj.setVer(ver);
                    firmwareVersionRefresh.setText(new StringBuffer().append("网关固件版本：").append(ver != null ? ver : "").toString());
                } else if (OpDeviceEnum.OP_GATEWAY_NETWORK_CHIP_SOFTWARE_VERSION.name().equals(checkDevice)) {
                    ToastUtils.show(baseDeviceDetectionCommand.getNote());

                    String softwareVer = baseDeviceDetectionCommand.getSoftwareVer();
                    gatewayObj.setSoftwareVer(softwareVer);
                    softwareVersionRefresh.setText(new StringBuffer().append("网关软件版本：").append(gatewayObj.getSoftwareVer() != null ? gatewayObj.getSoftwareVer() : "").toString());
                } else if (OpDeviceEnum.OP_DEVICE_MODEL_GET.name().equals(checkDevice)) {
                    ToastUtils.show(baseDeviceDetectionCommand.getNote());

                    String deviceModel = baseDeviceDetectionCommand.getDeviceModel();
                    gatewayObj.setDeviceModel(deviceModel);
                    modelRefresh.setText(new StringBuffer().append("网关设备型号：").append(gatewayObj.getDeviceModel() != null ? gatewayObj.getDeviceModel() : "").toString());
                } else if (OpDeviceEnum.OP_DEVICE_HD_NAME_GET.name().equals(checkDevice)) {
                    ToastUtils.show(baseDeviceDetectionCommand.getNote());

                    String hdDeviceName = baseDeviceDetectionCommand.getHdDeviceName();
                    gatewayObj.setHdDeviceName(hdDeviceName);
                    hdNameRefresh.setText(new StringBuffer().append("网关硬件名称：").append(gatewayObj.getHdDeviceName() != null ? gatewayObj.getHdDeviceName() : "").toString());
                } else if (OpDeviceEnum.OP_DEVICE_MANUFACTURER_NAME_GET.name().equals(checkDevice)) {
                    ToastUtils.show(baseDeviceDetectionCommand.getNote());

                    String manufacturerName = baseDeviceDetectionCommand.getManufacturerName();
                    gatewayObj.setManufacturerName(manufacturerName);
                    manufacturerRefresh.setText(new StringBuffer().append("网关厂家名称：").append(gatewayObj.getManufacturerName() != null ? gatewayObj.getManufacturerName() : "").toString());
                } else if (OpDeviceEnum.OP_DEVICE_ZIGBEE_VERSION_GET.name().equals(checkDevice)) {
                    ToastUtils.show(baseDeviceDetectionCommand.getNote());

                    String zigbeeVer = baseDeviceDetectionCommand.getZigbeeVer();
                    gatewayObj.setZigbeeVer(zigbeeVer);
                    zigBeeVersionRefresh.setText(new StringBuffer().append("ZigBee版本：").append(gatewayObj.getZigbeeVer() != null ? gatewayObj.getZigbeeVer() : "").toString());
                }


            }
        }
    };

}
