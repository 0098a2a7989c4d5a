/*
 * Shows and controls a fresh-air unit from a status byte string carried by an HvacDevice.
 * onActivityCreated reads the DeviceObj and HvacDevice from the fragment arguments into the
 * inherited fields. It then binds the buttons in initView and paints the labels through
 * initStatus. Each click becomes one key/value command sent by HVACStatuControl through
 * HVACHelper; the mode and speed buttons first read their current byte again through
 * getCurrentKeyValue and send the next value in a 0 to 5 cycle. Nothing here redraws the views
 * after a command, so the display changes only when initStatus runs again with a new status.
 */
package com.privovel.wsn.smarthome.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

public class FreshAirFragment extends BaseHVACFragment implements View.OnClickListener {
    private View rootView;

    /**
     * Background panel whose colour follows the power byte; the three labels below it show power,
     * mode and speed text.
     */
    private RelativeLayout layoutAirInfo;
    private TextView topPowerSwitch;
    private TextView topStandard;
    private TextView topSpeed;

    private TextView txTemperature;
    private TextView txTempeIndoor;

    private Button remoteSwitchOpen;
    private Button remoteSwitchClose;

    private Button remoteMode;
    private Button windSpeed;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both arguments must be present; if either is missing, a toast is shown and the host
        // activity is finished before any view is bound.
        Serializable objDevice = null, objHVAC = null;
        if (getArguments() != null) {
            objDevice = getArguments().getSerializable("deviceObj");
            objHVAC = getArguments().getSerializable("hvacDevice");
        }

        if (objDevice == null || objHVAC == null) {
            ToastUtils.show("遥控模板参数错误");
            getActivity().finish();
            return;
        }
        // The casts assume the serialized objects have exactly these types; any other type throws
        // ClassCastException here.
        deviceObj = (DeviceObj) objDevice;
        hvacDevice = (HvacDevice) objHVAC;

        // initView must run before initStatus, because initStatus writes into the views that
        // initView looks up.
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
        rootView = inflater.inflate(R.layout.fresh_air_fragment, container, false);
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
        topStandard = rootView.findViewById(R.id.remote_air_standard);
        topSpeed = rootView.findViewById(R.id.remote_air_speed);

        txTemperature = rootView.findViewById(R.id.remote_air_temperature);
        txTempeIndoor = rootView.findViewById(R.id.remote_air_temperature_indoor);

        remoteSwitchOpen = (Button) rootView.findViewById(R.id.bt_remote_switch_open);
        remoteSwitchClose = (Button) rootView.findViewById(R.id.bt_remote_switch_colse);
        remoteMode = (Button) rootView.findViewById(R.id.bt_remote_mode);
        windSpeed = (Button) rootView.findViewById(R.id.bt_wind_speed);

        remoteSwitchOpen.setOnClickListener(this);
        remoteSwitchClose.setOnClickListener(this);
        remoteMode.setOnClickListener(this);
        windSpeed.setOnClickListener(this);
    }


    /**
     * 通过传入的设备{@link HvacDevice}初始化当前状态
     */
    @Override
    public void initStatus(HvacDevice hvacDevice) {
        // Returns early with a toast, leaving the views as they were, when the status is empty or
        // decodes to fewer than 8 bytes; only bytes 0 to 4 are read below.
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
        // Byte 0 is power: 0 shows off on the #00934d background, while 1 and any other value
        // share #00cc6b and read on or unknown.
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


        //温度
        byte pTemperature = statusByte[1];
        // Byte 1 is the set temperature, converted with StringUtil.byte2int before the °C suffix
        // is appended.
        txTemperature.setText(StringUtil.byte2int(pTemperature) + "°C");

        //模式
        byte pMode = statusByte[2];
        Drawable drawable;
        // Byte 2 is the mode: 0 gets the auto icon, 1 to 5 all get the heat icon, and any other
        // value changes only the label, so the button keeps whatever icon it had before.
        if (pMode == 0) {
            topStandard.setText("模式：自动");
            drawable = getResources().getDrawable(R.drawable.remote_air_model_auto_selector);
            // setCompoundDrawables draws with the drawable's own bounds, so each icon is first
            // sized to its intrinsic width and height.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            remoteMode.setCompoundDrawables(null, drawable, null, null);
        } else if (pMode == 1) {
            topStandard.setText("模式：换气");
            drawable = getResources().getDrawable(R.drawable.remote_air_model_heat_selector);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            remoteMode.setCompoundDrawables(null, drawable, null, null);
        } else if (pMode == 2) {
            topStandard.setText("模式：排风");
            drawable = getResources().getDrawable(R.drawable.remote_air_model_heat_selector);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            remoteMode.setCompoundDrawables(null, drawable, null, null);
        } else if (pMode == 3) {
            topStandard.setText("模式：智能");
            drawable = getResources().getDrawable(R.drawable.remote_air_model_heat_selector);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            remoteMode.setCompoundDrawables(null, drawable, null, null);
        } else if (pMode == 4) {
            topStandard.setText("模式：强劲");
            drawable = getResources().getDrawable(R.drawable.remote_air_model_heat_selector);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            remoteMode.setCompoundDrawables(null, drawable, null, null);
        } else if (pMode == 5) {
            topStandard.setText("模式：省电");
            drawable = getResources().getDrawable(R.drawable.remote_air_model_heat_selector);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            remoteMode.setCompoundDrawables(null, drawable, null, null);
        } else {
            topStandard.setText("模式：未知");
        }

        //风速
        byte pSpeed = statusByte[3];
        // Byte 3 is fan speed; values 0 to 5 map to labels that are not in speed order, since 4 is
        // mid-high and 5 is mid-low.
        if (pSpeed == 0) {
            topSpeed.setText("风速：自动");
        } else if (pSpeed == 1) {
            topSpeed.setText("风速：高速");
        } else if (pSpeed == 2) {
            topSpeed.setText("风速：中速");
        } else if (pSpeed == 3) {
            topSpeed.setText("风速：低速");
        } else if (pSpeed == 4) {
            topSpeed.setText("风速：中高速");
        } else if (pSpeed == 5) {
            topSpeed.setText("风速：中低速");
        } else {
            topSpeed.setText("风速：未知");
        }

        //室内温度
        byte indoor = statusByte[4];
        // Byte 4 is the indoor temperature, formatted the same way as byte 1.
        txTempeIndoor.setText(StringUtil.byte2int(indoor) + "°C");
    }


    @Override
    public void onClick(View v) {
        // Power buttons send key 113 with a fixed 1 or 0, while mode and speed compute their value
        // from the current status.
        switch (v.getId()) {
            case R.id.bt_remote_switch_open://开
                HVACStatuControl(113, 1);
                break;

            case R.id.bt_remote_switch_colse://关
                HVACStatuControl(113, 0);
                break;

            case R.id.bt_remote_mode://模式（换气、排风、智能、强劲、省电、自动）
                modeKeyHandle();
                break;

            case R.id.bt_wind_speed://风速（自动、高速、中速、低速、中高速、中低速）
                windSpeedHandle();
                break;
        }
    }


    /**
     * 模式按键处理函数
     */
    private void modeKeyHandle() {
        // Mode lives in byte 2; a null or empty result means getCurrentKeyValue has already shown
        // a toast, so nothing is sent.
        int bodyIndex = 2;
        String currentValue = getCurrentKeyValue(bodyIndex);
        if (StringUtils.isEmpty(currentValue)) {
            return;
        }
        int value = StringUtil.byteString2Int(currentValue);
        // Steps to the next mode and wraps, so current 2 sends 3 and current 5 becomes 6, which is
        // reset to 0; the result goes out under key 115.
        value += 1;

        if (value > 5 || value < 0) {
            value = 0;
        }

        HVACStatuControl(115, value);
    }

    /**
     * 风速按键处理函数
     */
    private void windSpeedHandle() {
        // Same cycle as modeKeyHandle but on byte 3 and key 116: current speed 3 sends 4, and
        // current 5 sends 0.
        int bodyIndex = 3;
        String currentValue = getCurrentKeyValue(bodyIndex);
        if (StringUtils.isEmpty(currentValue)) {
            return;
        }
        int value = StringUtil.byteString2Int(currentValue);
        value += 1;

        if (value > 5 || value < 0) {
            value = 0;
        }

        HVACStatuControl(116, value);
    }

    /**
     * 从{@link HvacDevice#getStatus()}中取得当前要改变的key所对应的值
     */
    private String getCurrentKeyValue(int bodyIndex) {
        // Re-reads the status on every press, applying the same empty and 8-byte checks as
        // initStatus, so the next value comes from whatever status the HvacDevice holds now.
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

        // The byte comes back as a string that callers turn into an int with
        // StringUtil.byteString2Int; a null return tells them to stop.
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
