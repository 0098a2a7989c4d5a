/*
 * Lets an administrator choose which Bluetooth-PIN devices a given user may use, then submits that
 * choice and closes the screen when the reply reports success. onCreate reads the user from the
 * intent. showDeviceView groups the devices by department id, and addDeviceView builds one titled
 * group per department. Each group has a tag grid, a per-group select-all RadioButton and item
 * maps holding deviceName, deviceId, deptId and isSelect. The isSelect values in each grid's
 * adapter decide which devices are chosen; the group buttons and the global enableAll button are
 * kept in step with them by walking the view tree. Saving walks the same tree to collect the
 * selected ids and sends them through AdminHelper, and the reply arrives through handleAdmin,
 * which posts it to the handler.
 */
package com.privovel.wsn.smarthome.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.adapter.GridAdminAdapter;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.CheckAllBean;
import com.privovel.wsn.smarthome.bean.UserDevice;
import com.privovel.wsn.smarthome.enums.UserRoleOpEnum;
import com.privovel.wsn.smarthome.helper.AdminHelper;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.UserPowerHelper;
import com.privovel.wsn.smarthome.listener.IAdminListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseAcctAdmin;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.tagcloud.TagCloudLayout;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 蓝牙设备模块授权
 */
public class BlueDeviceAuthorizeSetActivity extends HomeBaseActivity implements View.OnClickListener, IAdminListener {
    /**
     * Shared helper from the application object; it supplies the Bluetooth-PIN device list and the
     * area names used as group titles, and its device list is checked again at save time.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    private UserDevice userDevice;
    private RadioButton enableAll;
    private LinearLayout layoutUserDeviceMain;
    private LayoutInflater inflater;
    /**
     * Message code that handleAdmin uses to pass an authorization reply to the handler; it is the
     * only code the handler acts on.
     */
    public final static int RECV_ACCT_BLUE_DEVICE_AUTHORIZE_SET = 500;

    /**
     * Built with the no-argument constructor, so it runs on the thread that created the activity;
     * handleAdmin posts here so that the dialog and finish() are driven from that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loading dialog is hidden for any message, so a failed reply leaves the screen
            // open with the dialog gone and the admin able to retry.
            DialogView.loadingHide();
            if (msg.what == RECV_ACCT_BLUE_DEVICE_AUTHORIZE_SET) {
                BaseAcctAdmin baseAcctAdmin = (BaseAcctAdmin) msg.obj;
                // Only a successful result closes the screen.
                if (baseAcctAdmin.isResult()) {
                    finish();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the user passed under the "userDevice" extra there is nothing to edit, so the
        // activity finishes before any view or listener is set up.
        Serializable serializableExtra = getIntent().getSerializableExtra("userDevice");
        if (serializableExtra == null) {
            finish();
            return;
        }
        userDevice = (UserDevice) serializableExtra;
        toolbar.setTitle("用户【" + userDevice.getUsername() + "】蓝牙设备授权");
        // enableAll, inflater and layoutUserDeviceMain must be assigned before showDeviceView,
        // which inflates into the container and sets enableAll's state.
        enableAll = this.findViewById(R.id.enableAll);
        inflater = LayoutInflater.from(this);
        layoutUserDeviceMain = this.findViewById(R.id.layout_device);
        showDeviceView();
        enableAll.setOnClickListener(this);
        this.findViewById(R.id.bt_save_set).setOnClickListener(this);
        // Registers for admin replies; onDestroy removes this registration.
        MessageHelper.addAdminListener(this);
    }

    private void showDeviceView() {

        // Clearing first lets this method rebuild the list without duplicating groups.
        layoutUserDeviceMain.removeAllViews();
        //查询蓝牙设备数据,按区域分组
        List<DeviceObj> userDeviceObjList = HELPER.getDevicesForBluePin();
        // Groups devices by department id; for devices with dept ids 3, 5, 3 the map becomes {3:
        // [first, third], 5: [second]}. Group order on screen follows HashMap iteration, not the
        // order of the device list.
        Map<Integer, List<DeviceObj>> userDeviceObjDeptMap = new HashMap<>();
        for (DeviceObj deviceObj : userDeviceObjList) {
            if (userDeviceObjDeptMap.containsKey(deviceObj.getDeptId())) {
                List<DeviceObj> userDeviceObjs = userDeviceObjDeptMap.get(deviceObj.getDeptId());
                userDeviceObjs.add(deviceObj);
            } else {
                List<DeviceObj> userDeviceObjs = new ArrayList<>();
                userDeviceObjs.add(deviceObj);
                userDeviceObjDeptMap.put(deviceObj.getDeptId(), userDeviceObjs);
            }
        }
        Set<Integer> deptIdKeys = userDeviceObjDeptMap.keySet();
        for (Integer deptId : deptIdKeys) {
            LinearLayout deviceLayout = new LinearLayout(this);
            List<DeviceObj> userDeviceObjs = userDeviceObjDeptMap.get(deptId);
            addDeviceView(deptId, deviceLayout, userDeviceObjs);
        }
        if (layoutUserDeviceMain != null) {
            // The global state is computed once here, after every group is in the container,
            // because addDeviceView calls checkAllGroupIsChecked with isNotify false and so never
            // rescans a half-built tree.
            CheckAllBean allBlueChecked = checkAllGroupIsChecked(layoutUserDeviceMain, new CheckAllBean());
            enableAll.setSelected(allBlueChecked.result);
            enableAll.setChecked(allBlueChecked.result);
        }

    }

    /**
     * 添加记录视图
     *
     * @param deptId            部门id
     * @param deviceLayout      操作项
     * @param userDeviceObjList 条目
     */
    public void addDeviceView(final Integer deptId, LinearLayout deviceLayout, List<DeviceObj> userDeviceObjList) {
        //查找到标签容器对象
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.item_device_title, null);
        LinearLayout deviceGrouplayout = (LinearLayout) view.findViewById(R.id.device_group_layout);
        final TagCloudLayout tcLayout = (TagCloudLayout) deviceGrouplayout.findViewById(R.id.device_container);
        TextView deviceTextView = deviceGrouplayout.findViewById(R.id.device_text);
        // The group title is the area name for this department id.
        String areaName = HELPER.getSpaceNameById(deptId);
        deviceTextView.setText(areaName);

        final RadioButton selectAllCheckBox = deviceGrouplayout.findViewById(R.id.selectAll);
        //需要操作的项,由于是Tag对象,所以需要照这种格式封装
        final List<Map<String, Object>> items = new ArrayList();
        final List<DeviceObj> userDeviceObjs = userDeviceObjList;
        // The user's stored grant is a JSON integer array, and an entry of 0 grants every device,
        // so "[0]" marks all items selected while "[12, 15]" marks only devices 12 and 15. If
        // parsing yields null, every item starts unselected.
        List<Integer> userBlueDeviceIds = JSON.parseArray(userDevice.getBlueDevices(), Integer.class);
        for (DeviceObj userDeviceObj : userDeviceObjs) {
            if (userBlueDeviceIds != null && (userBlueDeviceIds.contains(0) ||
                    userBlueDeviceIds.contains(userDeviceObj.getDeviceId()))) {
                Map<String, Object> currDevice = new HashMap<>();
                currDevice.put("deviceName", userDeviceObj.getDeviceName());
                currDevice.put("deviceId", userDeviceObj.getDeviceId());
                currDevice.put("deptId", userDeviceObj.getDeptId());
                currDevice.put("isSelect", true);
                items.add(currDevice);
            } else {
                Map<String, Object> currDevice = new HashMap<>();
                currDevice.put("deviceName", userDeviceObj.getDeviceName());
                currDevice.put("deviceId", userDeviceObj.getDeviceId());
                currDevice.put("deptId", userDeviceObj.getDeptId());
                currDevice.put("isSelect", false);
                items.add(currDevice);
            }
        }
        // From here on the item maps are read and changed through the adapter, and
        // getSelectedDevice reads them from the adapter at save time.
        final GridAdminAdapter adapter = new GridAdminAdapter(this, items);
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A RadioButton click never unchecks the button by itself, so the selected flag
                // holds the toggle state and checked is set to match it.
                boolean select_all_selected = selectAllCheckBox.isSelected();
                select_all_selected = !select_all_selected;
                selectAllCheckBox.setSelected(select_all_selected);
                selectAllCheckBox.setChecked(select_all_selected);
                List<Map<String, Object>> adapterItems = adapter.getItems();
                boolean selected = selectAllCheckBox.isChecked();
                // Every item in this adapter comes from this one department's group, so the deptId
                // filter keeps all of them.
                for (Map<String, Object> adapterItem : adapterItems) {
                    Object deptIdObj = adapterItem.get("deptId");
                    if (deptId.equals(deptIdObj)) {
                        adapterItem.put("isSelect", selected);
                    }
                }
                adapter.notifyDataSetChanged();
                // Unselecting a group clears enableAll at once; selecting one triggers a rescan of
                // every group button before enableAll is set.
                checkAllGroupIsChecked(selected, true);
            }
        });
        tcLayout.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                // Flips this device's isSelect, then recomputes the group button and, through it,
                // enableAll.
                Map<String, Object> item = adapter.getItem(position);
                boolean isSelected = (boolean) item.get("isSelect");
                if (isSelected) {
                    adapter.getItem(position).put("isSelect", false);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.getItem(position).put("isSelect", true);
                    adapter.notifyDataSetChanged();
                }
                // One unselected item clears the group button, and turning on the last unselected
                // item sets it; the global button then follows through checkAllGroupIsChecked.
                boolean allSelectedGroup = checkGroupIsAllChecked(selectAllCheckBox, adapter.getItems());
                selectAllCheckBox.setSelected(allSelectedGroup);
                selectAllCheckBox.setChecked(allSelectedGroup);
                checkAllGroupIsChecked(allSelectedGroup, true);
            }
        });

        tcLayout.setAdapter(adapter);
        // The initial group button reflects the user's grant; for example, a group of three items
        // that are all granted starts checked.
        boolean checkGroupIsAllChecked = checkGroupIsAllChecked(selectAllCheckBox, adapter.getItems());
        selectAllCheckBox.setSelected(checkGroupIsAllChecked);
        selectAllCheckBox.setChecked(checkGroupIsAllChecked);
        // isNotify false skips the tree rescan while groups are still being added; showDeviceView
        // sets enableAll after the last group.
        checkAllGroupIsChecked(checkGroupIsAllChecked, false);
        layoutUserDeviceMain.addView(deviceGrouplayout);

    }


    /**
     * Keeps enableAll consistent after one group button changes. An unselected group alone proves
     * that not everything is selected, while a selected group needs every other group checked,
     * which only the rescan can tell.
     */
    private void checkAllGroupIsChecked(boolean selected, boolean isNotify) {
        if (!selected) {
            enableAll.setSelected(false);
            enableAll.setChecked(false);
        } else if (isNotify) {
            if (layoutUserDeviceMain != null) {
                CheckAllBean allBlueChecked = checkAllGroupIsChecked(layoutUserDeviceMain, new CheckAllBean());
                enableAll.setSelected(allBlueChecked.result);
                enableAll.setChecked(allBlueChecked.result);
            }
        }

    }

    /**
     * Depth-first walk that skips tag grids and reads only RadioButtons: an unchecked one sets
     * result false, clears isContinue and returns from that level, and a checked one sets result
     * true. Child groups are entered only while isContinue holds, so after a miss no further
     * nested groups are visited. With no RadioButton in the tree, result keeps the values the new
     * CheckAllBean starts with.
     */
    private CheckAllBean checkAllGroupIsChecked(ViewGroup viewGroup, CheckAllBean result) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof TagCloudLayout) {
                //标签容器不参与判断,只看各组的全选按钮
            } else if (view instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) view;
                if (radioButton != null) {
                    boolean checked = radioButton.isChecked();
                    if (!checked) {
                        result.result = false;
                        result.isContinue = false;
                        return result;
                    } else {
                        result.result = true;
                    }
                }
            } else if (view instanceof ViewGroup) {
                ViewGroup childViewGroup = (ViewGroup) view;
                if (result.isContinue) {
                    checkAllGroupIsChecked(childViewGroup, result);
                }
            }
        }
        return result;
    }

    /**
     * True only when the list is non-empty and every item's isSelect is true. It stops at the
     * first false, so for isSelect values true, true, false it returns false at the third item; an
     * empty or null list gives false.
     */
    private boolean checkGroupIsAllChecked(RadioButton selectAllCheckBox, List<Map<String, Object>> items) {
        boolean selected = false;
        if (items != null && !items.isEmpty()) {
            for (Map<String, Object> item : items) {
                boolean isSelected = (boolean) item.get("isSelect");
                if (isSelected) {
                    selected = true;
                } else {
                    selected = false;
                    return selected;
                }

            }
        }
        return selected;
    }

    /**
     * Toggles through the selected flag for the same reason as the group buttons, then pushes the
     * new value into every item and every group button below the container.
     */
    private void enableAllHandle() {
        boolean flag = enableAll.isSelected();
        flag = !flag;
        enableAll.setSelected(flag);
        enableAll.setChecked(flag);
        if (layoutUserDeviceMain != null) {
            updateDeviceSelectedAllView(layoutUserDeviceMain, enableAll.isChecked());
        }
    }

    /**
     * Recursive walk: tag grids get every item's isSelect set to flag and their views refreshed,
     * RadioButtons are set to flag, and any other group is descended into.
     */
    private void updateDeviceSelectedAllView(ViewGroup viewGroup, boolean flag) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);

            if (view instanceof TagCloudLayout) {
                TagCloudLayout tagCloudLayout = (TagCloudLayout) view;
                GridAdminAdapter adapter = (GridAdminAdapter) tagCloudLayout.getAdapter();
                if (adapter != null) {
                    List<Map<String, Object>> items = adapter.getItems();
                    for (Map<String, Object> item : items) {
                        item.put("isSelect", flag);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (view instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) view;
                if (radioButton != null) {
                    radioButton.setSelected(flag);
                    radioButton.setChecked(flag);
                }
            } else if (view instanceof ViewGroup) {
                ViewGroup childViewGroup = (ViewGroup) view;
                updateDeviceSelectedAllView(childViewGroup, flag);
            }
        }
    }


    /**
     * Checks run in order, and each one stops the save with a toast: the user is the home creator,
     * the user is the current account, the current account lacks the device-authorize permission
     * (a non-empty message), or there are no Bluetooth-PIN devices.
     */
    public void saveOnClick() {

        //请求服务器
        String username = userDevice.getUsername();
        if (UserPowerHelper.isHomeCreator(username)) {
            ToastUtils.show("【" + username + "】是创建者，拥有设备最高权限，无需操作");
            return;
        }
        if (UserPowerHelper.isOneself(username)) {
            ToastUtils.show("蓝牙设备授权是由创建者或管理员分配的，且无法操作自己的设备权限");
            return;
        }
        String msg = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.DEVICE_AUTHORIZE);
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
            return;
        }
        if (HELPER.getDevicesForBluePin().isEmpty()) {
            ToastUtils.show("当前无蓝牙设备，无法操作");
            return;
        }
        // The list holds each checked device id rather than the 0 shorthand, so a fully selected
        // screen sends every id, and an empty list is sent when nothing is checked.
        ArrayList<Integer> selectedDeviceIds = new ArrayList<>();
        getselectedDevice(selectedDeviceIds);
        AdminHelper.userBlueDeviceAuthorizeSet(username, selectedDeviceIds);
        // The dialog stays up until the handler receives a message.
        DialogView.loadingShow(this, "数据提交中,请稍等...");
    }

    private List<Integer> getselectedDevice(List<Integer> selectedDeviceIds) {
        if (layoutUserDeviceMain != null) {
            getSelectedDevice(layoutUserDeviceMain, selectedDeviceIds);
        }
        return selectedDeviceIds;
    }

    /**
     * Collects the deviceId of every item whose isSelect is true from each tag grid adapter in the
     * tree, appending them to the caller's list in view order.
     */
    private List<Integer> getSelectedDevice(ViewGroup viewGroup, List<Integer> selectedDeviceIds) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof TagCloudLayout) {
                TagCloudLayout tagCloudLayout = (TagCloudLayout) view;
                GridAdminAdapter adapter = (GridAdminAdapter) tagCloudLayout.getAdapter();
                if (adapter != null) {
                    List<Map<String, Object>> items = adapter.getItems();
                    for (Map<String, Object> item : items) {
                        Object deviceId = item.get("deviceId");
                        boolean selected = (boolean) item.get("isSelect");
                        if (selected) {
                            selectedDeviceIds.add(((Integer) deviceId));
                        }
                    }
                }
            } else if (view instanceof ViewGroup) {
                ViewGroup childViewGroup = (ViewGroup) view;
                getSelectedDevice(childViewGroup, selectedDeviceIds);
            }
        }
        return selectedDeviceIds;
    }

    @Override
    protected void onDestroy() {
        // The removal is wrapped so that an exception there cannot stop super.onDestroy from
        // running.
        try {
            MessageHelper.removeAdminListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Routes the save button and the global select-all; group buttons and tag items get their
        // own listeners in addDeviceView.
        switch (id) {
            case R.id.bt_save_set:
                saveOnClick();
                break;
            case R.id.enableAll:
                enableAllHandle();
                break;
        }
    }

    @Override
    public void handleAdmin(BaseAcctAdmin baseAcctAdmin) {
        // Replies with any other admin code are ignored; matching ones go to the handler under
        // RECV_ACCT_BLUE_DEVICE_AUTHORIZE_SET.
        if (OpDeviceEnum.OP_ACCT_BLUE_DEVICE_AUTHORIZE.name().equals(baseAcctAdmin.getAdminCode())) {
            Message msg = new Message();
            msg.what = RECV_ACCT_BLUE_DEVICE_AUTHORIZE_SET;
            msg.obj = baseAcctAdmin;
            handler.sendMessage(msg);
        }
    }

    @Override
    public int getLayoutId() {
        // This layout must contain enableAll, layout_device and bt_save_set, which onCreate looks
        // up by id.
        return R.layout.activity_blue_device_authorize_setting;
    }
}
