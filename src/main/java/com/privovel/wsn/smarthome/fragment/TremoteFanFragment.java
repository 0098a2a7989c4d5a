/*
 * Drives an on-screen fan remote: six fixed buttons each send one infrared key of the current key
 * group through the shared MinaHelper connection. A key group arrives through checkKeyEnable or
 * refreshRemoteKey and is stored in the inherited currentKeyGroupItem. initview binds the buttons
 * once the activity exists and applies that group so that only keys with a learned code are
 * enabled. A click maps the button to a key id, passes a 200 ms throttle, and then findCommand
 * builds the execute command from that key, the device and the helper's home and user details.
 */
package com.privovel.wsn.smarthome.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.obj.BaseRCCommand;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.wsn.smarthome.obj.RCKeyObj;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.SmartHomeNotifier;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class TremoteFanFragment extends BaseInfraredRemoteFragment implements View.OnClickListener {
    /**
     * Helper instance captured once, when the fragment object is constructed; findCommand
     * separately asks SmartHomeApp for the helper each time it reads home and user fields.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

    private View rootView;
    private Button btRemoteSwitch;
    private Button btRemoteTimer;
    private Button btRemoteSwingWind;
    private Button btRemoteWindSpeed;
    private Button btRemoteWindType;
    private Button btRemoteMuteType;
    /**
     * Time of the last command actually sent; it starts at 0, so the first click always passes the
     * 200 ms throttle in sendcmd.
     */
    private long lastTime = 0;

    private SmartHomeNotifier smartHomeNotifier;

    @Override
    public void checkKeyEnable(RCKeyGroupItem currentKeyGroupItem) {
        this.currentKeyGroupItem = currentKeyGroupItem;
        // The group is stored before this check, so a call made before the buttons exist is not
        // lost: initview later passes the stored group back in.
        if (btRemoteSwitch == null)
            return;
        // All six buttons are reset to disabled first, so a key absent from the new group stays
        // off even if the previous group had it.
        btRemoteSwitch.setEnabled(false);
        btRemoteTimer.setEnabled(false);
        btRemoteSwingWind.setEnabled(false);
        btRemoteWindSpeed.setEnabled(false);
        btRemoteWindType.setEnabled(false);
        btRemoteMuteType.setEnabled(false);
        if (this.currentKeyGroupItem == null)
            return;
        LinkedHashMap<String, List<RCKeyObj>> rcKetObjMap = this.currentKeyGroupItem.getRcKeyObjMap();
        Set<String> keySet = rcKetObjMap.keySet();
        // Every map entry is scanned whatever its string key; each button's state comes from the
        // keyId field of the objects in the lists, not from the map key.
        for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            List<RCKeyObj> dataList = rcKetObjMap.get(key);
            // key ids: 1 switch, 2 wind speed, 3 swing, 4 timer, 5 wind type, 6 mute
            for (RCKeyObj rcKeyObj : dataList) {
                if (1 == rcKeyObj.getKeyId()) {
                    if (rcKeyObj.getCodeId() > 0) {
                        btRemoteSwitch.setEnabled(true);
                        // The break ends the scan of this list only, once a matching key has a
                        // code above 0; later objects in the same list cannot disable that button
                        // again. A later list can still change it: an entry with codeId 0 for the
                        // same key id disables it.
                        break;
                    } else {
                        btRemoteSwitch.setEnabled(false);
                    }
                } else if (2 == rcKeyObj.getKeyId()) {
                    if (rcKeyObj.getCodeId() > 0) {
                        btRemoteWindSpeed.setEnabled(true);
                        break;
                    } else {
                        btRemoteWindSpeed.setEnabled(false);
                    }
                } else if (3 == rcKeyObj.getKeyId()) {
                    if (rcKeyObj.getCodeId() > 0) {
                        btRemoteSwingWind.setEnabled(true);
                        break;
                    } else {
                        btRemoteSwingWind.setEnabled(false);
                    }
                } else if (4 == rcKeyObj.getKeyId()) {
                    if (rcKeyObj.getCodeId() > 0) {
                        btRemoteTimer.setEnabled(true);
                        break;
                    } else {
                        btRemoteTimer.setEnabled(false);
                    }
                } else if (5 == rcKeyObj.getKeyId()) {
                    if (rcKeyObj.getCodeId() > 0) {
                        btRemoteWindType.setEnabled(true);
                        break;
                    } else {
                        btRemoteWindType.setEnabled(false);
                    }
                } else if (6 == rcKeyObj.getKeyId()) {
                    if (rcKeyObj.getCodeId() > 0) {
                        btRemoteMuteType.setEnabled(true);
                        break;
                    } else {
                        btRemoteMuteType.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * The map is keyed by the key id as a string, so for keyId 4 the lookup key is "4". At most
     * one RCKeyObj is added: the first in that list whose keyId matches. If there is no entry, the
     * command is still built, with an empty key set. deviceObj and currentKeyGroupItem must
     * already be set before this is called.
     */
    public BaseRCCommand findCommand(int keyId) {
        BaseRCCommand basercCommand = new BaseRCCommand();
        Set<RCKeyObj> rcKeys = new HashSet<RCKeyObj>();
        basercCommand.setRcCode("OP_RC_CODE_EXEC");
        basercCommand.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        basercCommand.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        basercCommand.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
        basercCommand.setDeviceId(deviceObj.getDeviceId());

        LinkedHashMap<String, List<RCKeyObj>> rcKetObjMap = currentKeyGroupItem.getRcKeyObjMap();
        if (rcKetObjMap.containsKey(String.valueOf(keyId))) {
            List<RCKeyObj> rcKeyObjList = rcKetObjMap.get(String.valueOf(keyId));
            for (RCKeyObj rcKeyObj : rcKeyObjList) {
                if (keyId == rcKeyObj.getKeyId()) {
                    rcKeys.add(rcKeyObj);
                    break;
                }
            }
        }
        basercCommand.setGroupId(currentKeyGroupItem.getGroupId());
        basercCommand.setTemplateId(currentKeyGroupItem.getTempId());
        basercCommand.setRcKeys(rcKeys);
        // Needs an attached activity, because getActivity() supplies the context for the device
        // info.
        basercCommand.setSysDevice(MobileUtil.getSysDeviceInfo(this.getActivity()));
        return basercCommand;
    }

    @Override
    public RCKeyGroupItem getRCKeyGroupItem() {
        return this.currentKeyGroupItem;
    }

    /**
     * Created lazily on first use and then reused; init needs getActivity(), so this must run
     * while the fragment is attached.
     */
    public SmartHomeNotifier getSmartHomeNotifier() {
        if (smartHomeNotifier == null) {
            smartHomeNotifier = new SmartHomeNotifier();
            smartHomeNotifier.init(getActivity());
        }
        return smartHomeNotifier;
    }

    private void initview() {
        btRemoteSwitch = (Button) rootView.findViewById(R.id.bt_remote_switch);
        btRemoteTimer = (Button) rootView.findViewById(R.id.bt_remote_timer);
        btRemoteSwingWind = (Button) rootView.findViewById(R.id.bt_swing_wind);
        btRemoteWindSpeed = (Button) rootView.findViewById(R.id.bt_remote_wind_speed);
        btRemoteWindType = (Button) rootView.findViewById(R.id.bt_remote_wind_type);
        btRemoteMuteType = (Button) rootView.findViewById(R.id.bt_remote_mute);
        // Buttons start disabled until checkKeyEnable has looked at the stored group; with no
        // group they stay disabled.
        btRemoteSwitch.setEnabled(false);
        btRemoteTimer.setEnabled(false);
        btRemoteSwingWind.setEnabled(false);
        btRemoteWindSpeed.setEnabled(false);
        btRemoteWindType.setEnabled(false);
        btRemoteMuteType.setEnabled(false);

        btRemoteSwitch.setOnClickListener(this);
        btRemoteTimer.setOnClickListener(this);
        btRemoteSwingWind.setOnClickListener(this);
        btRemoteWindSpeed.setOnClickListener(this);
        btRemoteWindType.setOnClickListener(this);
        btRemoteMuteType.setOnClickListener(this);
        checkKeyEnable(currentKeyGroupItem);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // View binding waits for onActivityCreated, by which point onCreateView has set rootView;
        // if onCreateView returned null, rootView is still unset here.
        initview();
    }


    @Override
    public void onClick(View v) {
        // Translates each button id into the key id that findCommand looks up.
        switch (v.getId()) {
            case R.id.bt_remote_switch:
                sendcmd(1);
                break;
            case R.id.bt_remote_timer:
                sendcmd(4);
                break;
            case R.id.bt_swing_wind:
                sendcmd(3);
                break;
            case R.id.bt_remote_wind_speed:
                sendcmd(2);
                break;
            case R.id.bt_remote_wind_type:
                sendcmd(5);
                break;
            case R.id.bt_remote_mute:
                sendcmd(6);
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no parent container no layout is inflated and rootView stays null.
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.activity_remote_fan_fragment, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a device no command can be built, so the hosting activity is closed with an
        // error toast.
        if (deviceObj == null) {
            ToastUtils.show("遥控参数错误");
            this.getActivity().finish();
        }
    }


    @Override
    public void refreshRemoteKey(Context context, DeviceObj deviceObj, RCKeyGroupItem rcKeyGroupItem) {
        // Both the group and the device are replaced here. A null group stops before
        // handleRemoteListKey runs, but the null is still stored.
        this.currentKeyGroupItem = rcKeyGroupItem;
        this.deviceObj = deviceObj;
        if (this.currentKeyGroupItem == null) {
            return;
        }
        handleRemoteListKey(context, deviceObj, rcKeyGroupItem);
    }

    private void sendcmd(int keyId) {
        long timeInMillis = System.currentTimeMillis();
        // Example: the last send was at 1000 ms and a click comes at 1150; 150 < 200, so it is
        // rejected with a toast and lastTime stays 1000. A click at 1250 is sent. Rejected clicks
        // do not restart the window.
        if (timeInMillis - lastTime < 200) {
            ToastUtils.show("短时间内操作过快，慢点吧！");
        } else {
            lastTime = timeInMillis;
            BaseRCCommand baseRCCommand = findCommand(keyId);
            HELPER.sendHomeCmd(baseRCCommand);

            // Vibration follows the hand-off to the helper as feedback that the command went out.
            getSmartHomeNotifier().viberate();
        }
    }
}
