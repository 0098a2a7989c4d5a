/*
 * Drives a four-button infrared remote page for a roll gate, with buttons for top, bottom, left
 * and right. onActivityCreated reads the device and key group from the fragment arguments and then
 * calls initView. initView needs the rootView inflated in onCreateView, and it enables each button
 * from the key group. A click turns the button into key id 1–4, has findCommand build an
 * "OP_RC_CODE_EXEC" command holding that key, sends it through the shared MinaHelper, vibrates and
 * toasts the key's group and key name. refreshRemoteKey swaps in a new key group and passes it on
 * to the inherited handleRemoteListKey.
 */
package com.privovel.wsn.smarthome.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.privovel.app.view.dialog.DialogView;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class RollGateFragment extends BaseInfraredRemoteFragment implements android.view.View.OnClickListener {
    private View rootView;
    private Button buttonTop;
    private Button buttonBottom;
    private Button buttonLeft;
    private Button buttonRight;
    private SmartHomeNotifier smartHomeNotifier;
    /**
     * Taken from the application-wide helper when the fragment is constructed; findCommand reads
     * the home id, username and creator from the same helper.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

    @Override
    public void checkKeyEnable(RCKeyGroupItem group) {
        // All four buttons are disabled first, so a key id missing from the group stays disabled;
        // a null group leaves every button disabled.
        currentKeyGroupItem = group;
        buttonTop.setEnabled(false);
        buttonBottom.setEnabled(false);
        buttonLeft.setEnabled(false);
        buttonRight.setEnabled(false);
        if (currentKeyGroupItem == null) {
            return;
        }
        LinkedHashMap<String, List<RCKeyObj>> key = group.getRcKeyObjMap();
        for (String s : key.keySet()) {
            List<RCKeyObj> keys = key.get(s);
            for (RCKeyObj mrc :keys){
                // Key ids 1, 2, 3 and 4 map to top, bottom, left and right, and any other id is
                // ignored. A button is enabled only when its code id is positive: codeId 0
                // disables it and codeId 7 enables it. If several entries share a key id, the last
                // one visited decides.
                if (1 == mrc.getKeyId()) {
                    buttonTop.setEnabled(mrc.getCodeId() > 0);
                } else if (2 == mrc.getKeyId()) {
                    buttonBottom.setEnabled(mrc.getCodeId() > 0);
                } else if (3 == mrc.getKeyId()) {
                    buttonLeft.setEnabled(mrc.getCodeId() > 0);
                } else if (4 == mrc.getKeyId()) {
                    buttonRight.setEnabled(mrc.getCodeId() > 0);
                }
            }
        }
    }
   /**
    * Needs currentKeyGroupItem and deviceObj to be set. It looks up the list stored under the key
    * id as text (keyId 3 looks under "3") and adds the first entry in that list whose key id
    * matches. If nothing matches, rcKeys is set to an empty set.
    */
   public BaseRCCommand findCommand(int keyId){
       BaseRCCommand command = new BaseRCCommand();
       Set<RCKeyObj> keyobjs = new HashSet<RCKeyObj>();
       command.setRcCode("OP_RC_CODE_EXEC");
       command.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
       command.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
       command.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
       command.setDeviceId(deviceObj.getDeviceId());
       LinkedHashMap<String, List<RCKeyObj>> map = currentKeyGroupItem.getRcKeyObjMap();
       String s = String.valueOf(keyId);
       if (map.containsKey(s)) {
           List<RCKeyObj> srcList = map.get(s);
           for (RCKeyObj mrc : srcList) {
               if (keyId == mrc.getKeyId()) {
                   keyobjs.add(mrc);
                   break;
               }
           }
       }
       command.setGroupId(currentKeyGroupItem.getGroupId());
       command.setTemplateId(currentKeyGroupItem.getTempId());
       command.setRcKeys(keyobjs);
       command.setSysDevice(MobileUtil.getSysDeviceInfo(getActivity()));
       return command;
   }

    @Override
    public RCKeyGroupItem getRCKeyGroupItem() {
        return currentKeyGroupItem;
    }

    /**
     * Created on first use and bound to the current activity, so vibration works only while the
     * fragment is attached.
     */
    public SmartHomeNotifier getSmartHomeNotifier() {
        if (smartHomeNotifier == null) {
            smartHomeNotifier = new SmartHomeNotifier();
            smartHomeNotifier.init(getActivity());
        }
        return smartHomeNotifier;
    }

    /**
     * 页面初始化信息
     */
    private void initView() {
        // rootView must already have been inflated by onCreateView; this lookup runs from
        // onActivityCreated, which comes after it.
        buttonTop = (Button) rootView.findViewById(R.id.Button_top);
        buttonBottom = (Button) rootView.findViewById(R.id.Button_bottom);
        buttonLeft = (Button) rootView.findViewById(R.id.Button_left);
        buttonRight = (Button) rootView.findViewById(R.id.Button_right);

        buttonTop.setEnabled(false);
        buttonBottom.setEnabled(false);
        buttonLeft.setEnabled(false);
        buttonRight.setEnabled(false);

        buttonTop.setOnClickListener(this);
        buttonBottom.setOnClickListener(this);
        buttonLeft.setOnClickListener(this);
        buttonRight.setOnClickListener(this);

        // Applies the key-enable rule to the group just read from the arguments.
        checkKeyEnable(currentKeyGroupItem);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no arguments at all, both values stay null and initView still runs, leaving every
        // button disabled; onResume then closes the activity because deviceObj is null.
        Bundle bundle = getArguments();
        DeviceObj deviceObj = null;
        RCKeyGroupItem rcKeyGroupItem = null;
        if (bundle != null) {
            deviceObj = (DeviceObj) getArguments().getSerializable("deviceObj");
            rcKeyGroupItem = (RCKeyGroupItem) getArguments().getSerializable("rcKeyGroupItem");
            // If either argument is missing, the activity is closed, and the return skips
            // initView.
            if (deviceObj == null ||  rcKeyGroupItem == null) {
                ToastUtils.show("无线控制器遥控模板参数错误");
                getActivity().finish();
                return;
            }
        }
        // Stored in the fields that findCommand and checkKeyEnable read.
        this.deviceObj = deviceObj;
        this.currentKeyGroupItem = rcKeyGroupItem;
        initView();
    }

    @Override
    public void onClick(View v) {
        BaseRCCommand command=null;
        // Every branch runs the same steps with a different key id: build the command, send it,
        // vibrate, then toast the name of the first key in the command.
        switch (v.getId()) {
            case R.id.Button_top:
                command = findCommand(1);
                HELPER.sendHomeCmd(command);
                getSmartHomeNotifier().viberate();
                RCKeyObj mrk = command.getRcKeys().iterator().next();
                DialogView.toastShow(getActivity(),mrk.getGroupName()+mrk.getKeyName(), false);
                break;
            case R.id.Button_bottom:
                command = findCommand(2);
                HELPER.sendHomeCmd(command);
                getSmartHomeNotifier().viberate();
                mrk = command.getRcKeys().iterator().next();
                DialogView.toastShow(getActivity(),mrk.getGroupName()+mrk.getKeyName(), false);
                break;
            case R.id.Button_left:
                command = findCommand(3);
                HELPER.sendHomeCmd(command);
                getSmartHomeNotifier().viberate();
                mrk = command.getRcKeys().iterator().next();
                DialogView.toastShow(getActivity(),mrk.getGroupName()+mrk.getKeyName(), false);
                break;
            case R.id.Button_right:
                command = findCommand(4);
                HELPER.sendHomeCmd(command);
                getSmartHomeNotifier().viberate();
                mrk = command.getRcKeys().iterator().next();
                DialogView.toastShow(getActivity(),mrk.getGroupName()+mrk.getKeyName(), false);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is created, so rootView stays null.
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.roll_gate_fragment, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A second guard: it also covers the case where no arguments were supplied and deviceObj
        // was never set.
        if (deviceObj == null) {
            ToastUtils.show("无线控制器遥控参数错误");
            getActivity().finish();
        }
    }

    @Override
    public void refreshRemoteKey(Context mContext, DeviceObj deviceObj, RCKeyGroupItem rcKeyGroupItem) {
        // The new group is stored even when it is null, and a null group stops here without
        // calling handleRemoteListKey.
        currentKeyGroupItem = rcKeyGroupItem;
        if (currentKeyGroupItem == null) {
            return;
        }
        handleRemoteListKey(mContext, deviceObj, rcKeyGroupItem);
    }
}
