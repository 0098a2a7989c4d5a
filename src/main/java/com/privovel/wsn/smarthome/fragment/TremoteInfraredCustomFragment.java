/*
 * Shows a learned infrared remote as a grid of key cells; tapping a cell whose key has a code
 * sends that single key through the shared MinaHelper. The device and key group are read from the
 * fragment arguments in onActivityCreated, and the activity is closed if either is missing.
 * initView then fills the grid adapter from the group and shows an edit entry only to the home's
 * creator. checkKeyEnable and refreshRemoteKey replace the stored group later; the adapter is
 * refreshed only after it exists.
 */
package com.privovel.wsn.smarthome.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.obj.BaseRCCommand;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.wsn.smarthome.obj.RCKeyObj;
import com.privovel.wsn.smarthome.ui.TremoteKeysEditActivity;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.SmartHomeNotifier;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TremoteInfraredCustomFragment extends BaseInfraredRemoteFragment {
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

    private View rootView;
    private GridView rcKeysGridView;
    /**
     * Time of the last sent command, used by sendcmd's 200 ms throttle; rejected taps leave it
     * unchanged.
     */
    private long lastTime = 0;
    private RCKeysAdapter listAdapter;

    private SmartHomeNotifier smartHomeNotifier;

    @Override
    public void checkKeyEnable(RCKeyGroupItem currentKeyGroupItem) {
        this.currentKeyGroupItem = currentKeyGroupItem;
        if (this.currentKeyGroupItem == null) {
            return;
        }
        // Before initView has built the adapter, only the stored group changes; initView later
        // reads it.
        if (listAdapter != null) {
            listAdapter.setDatas(currentKeyGroupItem.getAllRCKeyObj());
            listAdapter.refresh();
        }
    }

    /**
     * The command carries exactly the one tapped key; deviceObj and currentKeyGroupItem must
     * already be set, because their ids are read here.
     */
    public BaseRCCommand findCommand(RCKeyObj rcKeyObj) {
        BaseRCCommand basercCommand = new BaseRCCommand();
        Set<RCKeyObj> rcKeys = new HashSet<RCKeyObj>();
        rcKeys.add(rcKeyObj);
        basercCommand.setRcCode("OP_RC_CODE_EXEC");
        basercCommand.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        basercCommand.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        basercCommand.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
        basercCommand.setSysDevice(MobileUtil.getSysDeviceInfo(this.getActivity()));

        basercCommand.setDeviceId(deviceObj.getDeviceId());
        basercCommand.setGroupId(currentKeyGroupItem.getGroupId());
        basercCommand.setTemplateId(currentKeyGroupItem.getTempId());
        basercCommand.setRcKeys(rcKeys);
        return basercCommand;
    }

    @Override
    public RCKeyGroupItem getRCKeyGroupItem() {
        return this.currentKeyGroupItem;
    }

    public SmartHomeNotifier getSmartHomeNotifier() {
        if (smartHomeNotifier == null) {
            smartHomeNotifier = new SmartHomeNotifier();
            smartHomeNotifier.init(getActivity());
        }
        return smartHomeNotifier;
    }

    private void initView() {
        rcKeysGridView = (GridView) rootView.findViewById(R.id.gridview_template_keys);
        TextView currentEmptyView = (TextView) rootView.findViewById(R.id.empty_list_view);
        rcKeysGridView.setEmptyView(currentEmptyView);
        // The adapter is built from the group's full key list, so currentKeyGroupItem must be set
        // before this point.
        listAdapter = new RCKeysAdapter(getActivity(), currentKeyGroupItem.getAllRCKeyObj(), R.layout.tremote_keys_edit_item);
        rcKeysGridView.setAdapter(listAdapter);
        rcKeysGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RCKeysAdapter keysAdapter = (RCKeysAdapter) rcKeysGridView.getAdapter();
                RCKeyObj rcKeyObj = keysAdapter.getItem(position);
                // A code id of 0 or less marks a key that has not been learned yet; such a tap
                // shows a toast and sends nothing.
                if (rcKeyObj.getCodeId() > 0) {
                    sendcmd(rcKeyObj);
                } else {
                    ToastUtils.show("按键还未学习，无法执行");
                }
            }
        });
        try {
            // only the home creator may edit the keys
            int gone = View.GONE;
            MinaHelper h = SmartHomeApp.getInstanceHelper();
            try {
                if (h.getUsername().equals(h.getCreator())) {
                    gone = View.VISIBLE;
                }
            } catch (Exception ex) {
            }

            TextView editButton = (TextView) rootView.findViewById(R.id.tv_rc_keys_edit);
            editButton.setVisibility(gone);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), TremoteKeysEditActivity.class);
                    // Passes the current group to the edit screen under the extra name
                    // "KeyGroupItem".
                    intent.putExtra("KeyGroupItem", currentKeyGroupItem);
                    startActivity(intent);
                }
            });
        } catch (Exception ex) {

        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bargs = getArguments();
        DeviceObj deviceObj = null;
        RCKeyGroupItem currentKeyGroupItem = null;
        if (bargs != null) {
            deviceObj = (DeviceObj) getArguments().getSerializable("deviceObj");
            currentKeyGroupItem = (RCKeyGroupItem) getArguments().getSerializable("rcKeyGroupItem");
            // A missing device or group means the remote cannot be shown, so the activity is
            // closed and initView is never reached.
            if (deviceObj == null) {
                //初始化模板出错
                ToastUtils.show("遥控模板参数错误");
                this.getActivity().finish();
                return;
            }
            if (currentKeyGroupItem == null) {
                //初始化模板出错
                ToastUtils.show("遥控模板参数错误");
                this.getActivity().finish();
                return;
            }

        }
        // Arguments are written to the fields only after both checks pass.
        this.deviceObj = deviceObj;
        this.currentKeyGroupItem = currentKeyGroupItem;
        initView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.remote_infrared_custom_fragment, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (deviceObj == null) {
            ToastUtils.show("遥控参数错误");
            this.getActivity().finish();
        }
    }


    @Override
    public void refreshRemoteKey(Context context, DeviceObj deviceObj, RCKeyGroupItem currentKeyGroupItem) {
        // Unlike the fan remote, only the group is replaced here; deviceObj keeps the value taken
        // from the arguments.
        this.currentKeyGroupItem = currentKeyGroupItem;
        if (this.currentKeyGroupItem == null) {
            return;
        }
        handleRemoteListKey(context, deviceObj, currentKeyGroupItem);
    }


    private void sendcmd(RCKeyObj rcKeyObj) {
        long timeInMillis = System.currentTimeMillis();
        if (timeInMillis - lastTime < 200) {
            ToastUtils.show("短时间内操作过快，慢点吧！");
        } else {
            lastTime = timeInMillis;
            BaseRCCommand baseRCCommand = findCommand(rcKeyObj);
            HELPER.sendHomeCmd(baseRCCommand);

            getSmartHomeNotifier().viberate();
            // After sending, a short message shows the key's group name joined directly to its key
            // name.
            DialogView.toastShow(getActivity(), rcKeyObj.getGroupName() + rcKeyObj.getKeyName());
        }
    }

    private class RCKeysAdapter extends CommonAdapter<RCKeyObj> {

        public RCKeysAdapter(Context context, List<RCKeyObj> datas,
                             int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, RCKeyObj itemObj, int position) {
            TextView tv_item = (TextView) holder.getView(R.id.text_item);
            tv_item.setText(itemObj.getKeyName());
            // Cells for unlearned keys (code id 0 or less) are drawn disabled; the grid's click
            // listener still receives them and shows the not-learned toast.
            boolean enable = itemObj.getCodeId() > 0;
            tv_item.setEnabled(enable);
        }
    }
}
