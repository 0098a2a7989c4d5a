/*
 * Shows and controls an air-conditioner panel for one HVAC device, taken from the fragment
 * arguments. The device's status string is turned into bytes: byte 0 is power, 1 the set
 * temperature, 2 the mode, 3 the fan speed and 4 the indoor temperature. initStatus draws these
 * values onto the views. Each button handler reads its current byte again, works out the next
 * value and sends it through HVACHelper with a keycode: 49 for power, 50 for temperature, 51 for
 * mode and 52 for speed. The handlers never redraw the views themselves. Views are looked up in
 * rootView, so onCreateView must run before onActivityCreated.
 */
package com.privovel.wsn.smarthome.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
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

/**
 * Uses the deviceObj and hvacDevice fields inherited from BaseHVACFragment, and is the click
 * listener for all seven control buttons.
 */
public class HVACAirFragment extends BaseHVACFragment implements View.OnClickListener {
    /** 空调面板布局 */
    private RelativeLayout layoutAirInfo;
    /** 上面的板--->顶部信息 */

    /** 开关状态 */
    private TextView topPowerSwitch;
    /** 当前运行模式 */
    private TextView topStandard;
    /** 当前运行的风速 */
    private TextView topSpeed;

    /** [主面板 => 调节当前温度]、设定温度 */
    private TextView txTemperature;
    /** 当前室内温度 */
    private TextView txTempeIndoor;

    /** 增加设定温度 */
    private ImageButton addTemperature;
    /** 下调设定温度 */
    private ImageButton reduceTemperature;
    /** 【开】按钮 */
    private Button remoteSwitchOpen;
    /** 【关】按钮 */
    private Button remoteSwitchClose;
    /** 模式切换按钮 */
    private Button remoteMode;
    /** 风速模式切换 》 增加风速 */
    private ImageButton addWindSpeed;
    /** 风速模式切换 》 减小风速 */
    private ImageButton reduceWindSpeed;

    /**
     * Set by onCreateView and used by initView for every view lookup; the fragment lifecycle calls
     * onCreateView before onActivityCreated, which this relies on.
     */
    private View rootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Object _deviceObj = null;
        Object _hvacDeviceObj = null;

        // Both arguments must be present; getSerializable returns them untyped, so they are cast
        // only after the null check below.
        if (getArguments() != null) {
            _deviceObj = getArguments().getSerializable("deviceObj");
            _hvacDeviceObj = getArguments().getSerializable("hvacDevice");
        }
        // A missing argument shows a toast and closes the host activity; the return skips initView
        // and initStatus.
        if (_deviceObj == null || _hvacDeviceObj == null) {
            ToastUtils.show("遥控模板参数错误");
            getActivity().finish();
            return;
        }

        // These casts throw ClassCastException if the arguments hold other types.
        deviceObj = (DeviceObj) _deviceObj;
        hvacDevice = (HvacDevice) _hvacDeviceObj;
        // 初始化控件
        initView();
        // 初始化当前状态
        initStatus(hvacDevice);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.hvac_air_fragment, container, false);
        return rootView;
    }

    /** 初始化控件 */
    private void initView() {
        layoutAirInfo = rootView.findViewById(R.id.layout_air_info);
        topPowerSwitch = rootView.findViewById(R.id.remote_air_power_switch);
        topStandard = rootView.findViewById(R.id.remote_air_standard);
        topSpeed = rootView.findViewById(R.id.remote_air_speed);
        txTemperature = rootView.findViewById(R.id.remote_air_temperature);
        txTempeIndoor = rootView.findViewById(R.id.remote_air_temperature_indoor);
        addTemperature = rootView.findViewById(R.id.remote_air_ivadd);
        reduceTemperature = rootView.findViewById(R.id.remote_air_ivdown);
        remoteSwitchOpen = rootView.findViewById(R.id.bt_remote_switch_open);
        remoteSwitchClose = rootView.findViewById(R.id.bt_remote_switch_colse);
        remoteMode = rootView.findViewById(R.id.bt_remote_mode);
        addWindSpeed = rootView.findViewById(R.id.remote_air_btup);
        reduceWindSpeed = rootView.findViewById(R.id.remote_air_btdown);

        // Every button goes to onClick, which chooses the action by view id.
        addTemperature.setOnClickListener(this);
        reduceTemperature.setOnClickListener(this);
        remoteSwitchOpen.setOnClickListener(this);
        remoteSwitchClose.setOnClickListener(this);
        remoteMode.setOnClickListener(this);
        addWindSpeed.setOnClickListener(this);
        reduceWindSpeed.setOnClickListener(this);
    }

    /** 初始化当前设备状态 */
    @Override
    public void initStatus(HvacDevice device) {
        // At least 8 status bytes are required, even though only the first five are read.
        String status = device.getStatus();
        if (StringUtils.isEmpty(status)) {
            ToastUtils.show("当前设备状态为空，无法初始化");
            return;
        }
        byte[] hvacByteData = StringUtil.string2byte(status);
        if (hvacByteData.length < 8) {
            ToastUtils.show("当前设备状态异常，无法初始化");
            return;
        }
        // 开关切换
        byte powerSwicth = hvacByteData[0];
        // 0：关、1：开，其他：未知
        if (powerSwicth == 0x00) {
            // 状态：关
            topPowerSwitch.setText("开关：关");
            // Off and on use different background colors; an unknown power byte gets the on color.
            layoutAirInfo.setBackgroundColor(Color.parseColor("#00934d"));
        } else if (powerSwicth == 0x01) {
            // 状态：开
            topPowerSwitch.setText("开关：开");
            layoutAirInfo.setBackgroundColor(Color.parseColor("#00cc6b"));
        } else {
            // 状态：未知
            topPowerSwitch.setText("开关：未知");
            layoutAirInfo.setBackgroundColor(Color.parseColor("#00cc6b"));
        }

        // 当前温度
        byte byteTemperature = hvacByteData[1];
        txTemperature.setText(StringUtil.byte2int(byteTemperature) + "°C");
        // 当前模式【1：制冷、  2：除湿、 4：送风、  8：制热】
        byte byteMode = hvacByteData[2];
        Drawable drawable1;
        // Mode values are single bits 1, 2, 4 and 8. Each known mode sets the label and puts its
        // selector drawable on top of the mode button; setBounds is needed because
        // setCompoundDrawables uses the bounds as they are.
        switch (byteMode) {
            case 0x01:
                topStandard.setText("模式：制冷");
                drawable1 = getResources().getDrawable(R.drawable.remote_air_model_cool_selector);
                drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
                remoteMode.setCompoundDrawables(null, drawable1, null, null);
                break;
            case 0x02:
                topStandard.setText("模式：除湿");
                drawable1 = getResources().getDrawable(R.drawable.remote_air_model_dehumidification_selector);
                drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
                remoteMode.setCompoundDrawables(null, drawable1, null, null);
                break;
            case 0x04:
                topStandard.setText("模式：送风");
                drawable1 = getResources().getDrawable(R.drawable.remote_air_model_sendwind_selector);
                drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
                remoteMode.setCompoundDrawables(null, drawable1, null, null);
                break;
            case 0x08:
                topStandard.setText("模式：制热");
                drawable1 = getResources().getDrawable(R.drawable.remote_air_model_heat_selector);
                drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
                remoteMode.setCompoundDrawables(null, drawable1, null, null);
                break;
            // An unknown mode changes only the label and leaves the mode button's previous icon in
            // place.
            default:
                topStandard.setText("模式：未知");
                break;
        }
        // 当前风速【1：高速、  2：中高、 3：中速、 4：低速、 5：中低】
        byte byteSpeed = hvacByteData[3];
        // Speed codes are not ordered by strength: 5 (mid-low) lies between 3 (mid) and 4 (low).
        switch (byteSpeed) {
            case 0x01:
                topSpeed.setText("风速：高速");
                break;
            case 0x02:
                topSpeed.setText("风速：中高速");
                break;
            case 0x03:
                topSpeed.setText("风速：中速");
                break;
            case 0x04:
                topSpeed.setText("风速：低速");
                break;
            case 0x05:
                topSpeed.setText("风速：中低速");
                break;
            default:
                topSpeed.setText("风速：未知");
                break;
        }
        // 当前室内温度
        byte byteIndoorTemperature = hvacByteData[4];
        txTempeIndoor.setText(StringUtil.byte2int(byteIndoorTemperature) + "°C");
    }

    @Override
    public void onClick(View view) {
        // Temperature and speed buttons step the current value. Open and close send keycode 49
        // with 1 or 0 directly, without reading the current power byte.
        switch (view.getId()) {
            case R.id.remote_air_ivadd:
                temperatureHandle(true);
                break;
            case R.id.remote_air_ivdown:
                temperatureHandle(false);
                break;
            case R.id.remote_air_btup:
                windSpeedHandle(true);
                break;
            case R.id.remote_air_btdown:
                windSpeedHandle(false);
                break;
            // 开、关按钮 》 直接切换
            case R.id.bt_remote_switch_open:
                HVACStatuControl(49, 0x01);
                break;
            case R.id.bt_remote_switch_colse:
                HVACStatuControl(49, 0x00);
                break;
            case R.id.bt_remote_mode:
                // 切换模式
                modeKeyHandle();
                break;
            default:
                break;
        }
    }

    /** 处理设置温度 */
    private void temperatureHandle(boolean isAdd) {
        // An empty result means getCurrentKeyValue has already shown a toast, so nothing is sent.
        String value = getCurrentKeyValue(1);
        if (StringUtils.isEmpty(value)) {
            return;
        }
        int intVal = StringUtil.byteString2Int(value);
        // 增加设置
        if (isAdd) {
            // The set range is 16 to 30. For example, 29 up sends 30, but 30 up only shows a
            // toast; 16 down likewise sends nothing.
            if (intVal >= 30) {
                ToastUtils.show("已调到最高温度30°C");
                return;
            }
            ++intVal;
        } else {
            if (intVal <= 16) {
                ToastUtils.show("已调到最低温度16°C");
                return;
            }
            --intVal;
        }
        // The temperature label is not changed here; only initStatus writes it.
        HVACStatuControl(50, intVal);
    }

    /** 处理切换模式 * */
    private void modeKeyHandle() {
        String value = getCurrentKeyValue(2);
        if (StringUtils.isEmpty(value)) {
            return;
        }
        // 切换模式逻辑[制冷-->除湿-->送风-->制热]
        int intValue = StringUtil.byteString2Int(value);
        // 除湿
        if (intValue == 0x01) {
            intValue = 0x02;
        }
        // 送风
        else if (intValue == 0x02) {
            intValue = 0x04;
        }
        // 制热
        else if (intValue == 0x04) {
            intValue = 0x08;
        } else {
            // 其他---->制冷
            intValue = 0x01;
        }
        HVACStatuControl(51, intValue);
    }

    /** 处理风速 */
    private void windSpeedHandle(boolean isAdd) {
        String value = getCurrentKeyValue(3);
        if (StringUtils.isEmpty(value)) {
            return;
        }
        // 切换风速逻辑[ 1：高速、  2：中高、 3：中速、 4：低速、 5：中低]
        int intValue = StringUtil.byteString2Int(value);
        // Only codes 1, 2 and 4 are ever sent; 3 and 5 are moved onto that three-step scale. Going
        // up, 5 goes to 4, 4 to 2, 3 to 2, 2 to 1, and 0 or below to 1. At 1 a maximum toast shows
        // and nothing is sent.
        if (isAdd) {
            // 调大风速
            if (intValue > 0x04) {
                intValue = 0x04;
            } else if (intValue == 0x04) {
                intValue = 0x02;
            } else if (intValue <= 0x02) {
                if (intValue == 0x02) {
                    intValue = 0x01;
                } else if (intValue == 0x01) {
                    ToastUtils.show("已调到最大风速");
                    return;
                } else {
                    intValue = 0x01;
                }
            } else {
                intValue = 0x02;
            }
        } else {
            // 调小风速
            if (intValue >= 0x01) {
                // Going down, 1 goes to 2, 2 to 4, and 3 or 5 and above to 4. At 4 a minimum toast
                // shows and nothing is sent.
                if (intValue == 0x01) {
                    intValue = 0x02;
                } else if (intValue <= 0x02) {
                    intValue = 0x04;
                } else if (intValue == 0x04) {
                    ToastUtils.show("已调到最低风速");
                    return;
                } else {
                    intValue = 0x04;
                }
            } else {
                // Values below 1 restart at 1, the highest speed, even when decreasing.
                intValue = 0x01;
            }
        }
        HVACStatuControl(52, intValue);
    }

    /**
     * 获取指定的状态值
     * @param index  0:开关类型、1:当前温度、2:标准模式、3:风速、4:室内温度
     * */
    private String getCurrentKeyValue(int index) {
        // Reads hvacDevice's status on every call, so a press acts on the last status the device
        // object holds, not on what the views show.
        String status = hvacDevice.getStatus();
        if (StringUtils.isEmpty(status)) {
            ToastUtils.show("当前设备状态为空，无法操作");
            return null;
        }
        byte[] hvacByteData = StringUtil.string2byte(status);
        // Uses the same 8-byte minimum as initStatus, which also keeps indexes 0 to 4 inside the
        // array.
        if (hvacByteData.length < 8) {
            ToastUtils.show("当前设备状态异常，无法操作");
            return null;
        }
        // The byte is returned as a string, and callers turn it back into an int with
        // byteString2Int.
        return StringUtil.byte2String(hvacByteData[index]);
    }

    /**
     * 发送状态命令
     * @param keycode 控制码
     * @param keyvalue 对应控制码取值
     * */
    private void HVACStatuControl(int keycode, int keyvalue) {
        if (hvacDevice == null) {
            ToastUtils.show("参数错误，无法发送");
            return;
        }
        // Passes the OP_HVAC_CODE_EXEC name, the gateway and device address, the keycode, its
        // value and a fixed 1 to HVACHelper. It then vibrates through the notifier as feedback for
        // the press.
        HVACHelper.sendHVACCmd(deviceObj, OpDeviceEnum.OP_HVAC_CODE_EXEC.name(), hvacDevice.getGateway(), keycode, keyvalue, 1, hvacDevice.getDeviceAddr());
        getSmartHomeNotifier().viberate();
    }
}
