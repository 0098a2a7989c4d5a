/*
 * Shows and controls a floor-heating unit from a status byte string carried by an HvacDevice,
 * using the same flow as the fresh-air screen. onActivityCreated takes the DeviceObj and
 * HvacDevice from the fragment arguments, binds six buttons in initView and paints the labels in
 * initStatus. Power and antifreeze buttons send fixed on/off values. The temperature buttons read
 * the set point from the status again and send it one degree up or down within 5 to 90. Every
 * command leaves through HVACStatuControl, and the views change only when initStatus runs again.
 */
package com.privovel.wsn.smarthome.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.helper.HVACHelper;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.HvacDevice;
import com.privovel.wsn.smarthome.ui.code_library.fragment.BaseHVACFragment;
import com.privovel.wsn.smarthome.util.StringUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;

public class GroundWarmFragment extends BaseHVACFragment implements View.OnClickListener {
    private View rootView;

    private RelativeLayout layoutAirInfo;
    private TextView topPowerSwitch;
    private TextView topSensorTemperature;
    private TextView topAntifreezeSwitch;

    private TextView txTemperature;
    private TextView txTempeIndoor;

    private Button remoteSwitchOpen;
    private Button remoteSwitchClose;

    private Button temperatureUp;
    private Button temperatureDown;
    private Button antifreezeOpen;
    private Button antifreezeClose;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Serializable objDevice = null, objHVAC = null;
        if (getArguments() != null) {
            objDevice = getArguments().getSerializable("deviceObj");
            objHVAC = getArguments().getSerializable("hvacDevice");
        }

        // If either argument is missing, a toast is shown and the host activity is finished before
        // any view is bound.
        if (objDevice == null || objHVAC == null) {
            ToastUtils.show("遥控模板参数错误");
            getActivity().finish();
            return;
        }

        // The casts assume the serialized objects have exactly these types; any other type throws
        // ClassCastException here.
        deviceObj = (DeviceObj) objDevice;
        hvacDevice = (HvacDevice) objHVAC;

        // initView must come first, because initStatus writes into the views it looks up.
        initView();
        initStatus(hvacDevice);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a parent container no layout is inflated and null is returned.
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.ground_warm_fragment, container, false);
        return rootView;
    }


    /**
     * 初始化UI部分
     */
    private void initView() {
        // Every lookup goes through rootView, so this relies on onCreateView having inflated the
        // layout.
        layoutAirInfo = rootView.findViewById(R.id.layout_air_info);
        topPowerSwitch = rootView.findViewById(R.id.remote_air_power_switch);
        topSensorTemperature = rootView.findViewById(R.id.remote_sensor_temperature);
        topAntifreezeSwitch = rootView.findViewById(R.id.remote_antifreeze_switch);

        txTemperature = rootView.findViewById(R.id.remote_air_temperature);
        txTempeIndoor = rootView.findViewById(R.id.remote_air_temperature_indoor);

        remoteSwitchOpen = rootView.findViewById(R.id.bt_remote_switch_open);
        remoteSwitchClose = rootView.findViewById(R.id.bt_remote_switch_colse);
        temperatureUp = rootView.findViewById(R.id.bt_temperature_up);
        temperatureDown = rootView.findViewById(R.id.bt_temperature_down);
        antifreezeOpen = rootView.findViewById(R.id.bt_antifreeze_switch_open);
        antifreezeClose = rootView.findViewById(R.id.bt_antifreeze_switch_close);

        remoteSwitchOpen.setOnClickListener(this);
        remoteSwitchClose.setOnClickListener(this);
        temperatureUp.setOnClickListener(this);
        temperatureDown.setOnClickListener(this);
        antifreezeOpen.setOnClickListener(this);
        antifreezeClose.setOnClickListener(this);
    }

    /**
     * 通过传入的设备{@link HvacDevice}初始化当前状态
     */
    @Override
    public void initStatus(HvacDevice hvacDevice) {
        // Returns early with a toast, leaving the views as they were, when the status is empty or
        // shorter than 8 bytes; bytes 0, 1, 3, 4 and 6 are read below, and bytes 2 and 5 are not
        // used here.
        String status = hvacDevice.getStatus();
        if (StringUtils.isEmpty(status)) {
            ToastUtils.show("当前设备状态为空，无法初始化");
            return;
        }

        byte[] statusByte = StringUtil.string2byte(status);

        if (statusByte.length < 8) {
            ToastUtils.show("当前设备状态异常，无法初始化");
            return;
        }

        //开关
        byte pStatus = statusByte[0];
        // Byte 0 is power: 0 shows off on #00934d, while 1 and any other value share #00cc6b and
        // read on or unknown.
        if (pStatus == 0) {
            topPowerSwitch.setText("开关：关");
            layoutAirInfo.setBackgroundColor(Color.parseColor("#00934d"));
        } else if (pStatus == 1) {
            topPowerSwitch.setText("开关：开");
            layoutAirInfo.setBackgroundColor(Color.parseColor("#00cc6b"));
        } else {
            topPowerSwitch.setText("开关：未知");
            layoutAirInfo.setBackgroundColor(Color.parseColor("#00cc6b"));
        }


        //设定温度
        byte pTemperature = statusByte[1];
        // Byte 1 is the set temperature, the same byte that temperatureHandle steps up or down.
        txTemperature.setText(StringUtil.byte2int(pTemperature) + "°C");


        //传感器温度
        byte sensorTemperature = statusByte[3];
        // Byte 3, the sensor temperature, is shown inside the top label text rather than in its
        // own view.
        topSensorTemperature.setText("传感器温度：" + StringUtil.byte2int(sensorTemperature) + "°C");


        //环境温度
        byte indoor = statusByte[4];
        txTempeIndoor.setText(StringUtil.byte2int(indoor) + "°C");


        //防冻保护
        byte pAntifreeze = statusByte[6];
        // Byte 6 is antifreeze protection: 0 reads off, 1 reads on, and anything else reads
        // unknown.
        if (pAntifreeze == 0) {
            topAntifreezeSwitch.setText("防冻保护状态：关闭");
        } else if (pAntifreeze == 1) {
            topAntifreezeSwitch.setText("防冻保护状态：开启");
        } else {
            topAntifreezeSwitch.setText("防冻保护状态：未知");
        }
    }


    @Override
    public void onClick(View v) {
        // Power uses key 129 and antifreeze uses key 132, both with a fixed 1 or 0; the
        // temperature buttons go through temperatureHandle and key 130.
        switch (v.getId()) {
            case R.id.bt_remote_switch_open://开
                HVACStatuControl(129, 1);
                break;

            case R.id.bt_remote_switch_colse://关
                HVACStatuControl(129, 0);
                break;

            case R.id.bt_antifreeze_switch_open://防冻保护开启
                HVACStatuControl(132, 1);
                break;

            case R.id.bt_antifreeze_switch_close://防冻保护关闭
                HVACStatuControl(132, 0);
                break;

            case R.id.bt_temperature_up://设定温度上升
                temperatureHandle(true);
                break;

            case R.id.bt_temperature_down://设定温度下降
                temperatureHandle(false);
                break;
        }
    }


    /**
     * Reads the set point from byte 1 and sends it one degree higher or lower under key 130,
     * refusing with a toast at the bounds: 25 with up sends 26, 6 with down sends 5, but 90 with
     * up or 5 with down sends nothing.
     */
    private void temperatureHandle(boolean isUp) {
        int bodyIndex = 1;
        String currentValue = getCurrentKeyValue(bodyIndex);
        if (StringUtils.isEmpty(currentValue)) {
            return;
        }
        int value = StringUtil.byteString2Int(currentValue);

        if (isUp) {
            if (value >= 90) {
                ToastUtils.show("已调到最高温度90°C");
                return;
            }
            value += 1;
        } else {
            if (value <= 5) {
                ToastUtils.show("已调到最低温度5°C");
                return;
            }
            value -= 1;
        }

        HVACStatuControl(130, value);
    }


    /**
     * 从{@link HvacDevice#getStatus()}中取得当前要改变的key所对应的值
     */
    private String getCurrentKeyValue(int bodyIndex) {
        // Re-reads the status on every press, with the same empty and 8-byte checks as initStatus,
        // so the step starts from the status the HvacDevice holds now.
        String status = hvacDevice.getStatus();
        if (StringUtils.isEmpty(status)) {
            ToastUtils.show("当前设备状态为空，无法操作");
            return null;
        }
        byte[] statusByte = StringUtil.string2byte(status);
        if (statusByte.length < 8) {
            ToastUtils.show("当前设备状态异常，无法操作");
            return null;
        }

        // The byte comes back as a string that temperatureHandle turns into an int; a null return
        // tells it to stop without sending.
        return StringUtil.byte2String(statusByte[bodyIndex]);
    }


    /**
     * 发送控制指令
     */
    private void HVACStatuControl(int key, int value) {
        // Only hvacDevice is checked, since the gateway and device address sent with the command
        // are read from it.
        if (hvacDevice == null) {
            ToastUtils.show("参数错误，无法发送");
            return;
        }
        HVACHelper.sendHVACCmd(
                deviceObj,
                OpDeviceEnum.OP_HVAC_CODE_EXEC.name(),
                hvacDevice.getGateway(),
                key,
                value,
                1,
                hvacDevice.getDeviceAddr());
        // Vibration runs right after sendHVACCmd returns, for every command that passes the null
        // check.
        getSmartHomeNotifier().viberate();
    }
}
