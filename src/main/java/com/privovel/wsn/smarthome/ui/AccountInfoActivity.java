/*
 * Shows and edits one home member's permissions. The member arrives as a serialized UserDevice
 * extra. From this screen an operator can enable or disable the account, delete it, set a remark,
 * change the deadline, org unit or role, open the camera, usage-times and Bluetooth screens, and
 * choose which devices and scenes the member may use. Device choices live in one GridAdminAdapter
 * per dept group inside layoutUserDeviceMain, and scene choices live in UserSceneListAdapter's
 * beans; SaveOnClick gathers both by walking those views. Each change first passes UserPowerHelper
 * checks, then goes out through AdminHelper. Results come back through handleAdmin, which is
 * registered in onCreate and removed in onDestroy, and is relayed through the handler to
 * accountInfoHandler, which hides the loading dialog and updates userDevice and the views.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.adapter.GridAdminAdapter;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.CameraSwicthBean;
import com.privovel.wsn.smarthome.bean.CameraSyncBean;
import com.privovel.wsn.smarthome.bean.CheckAllBean;
import com.privovel.wsn.smarthome.bean.HomeOrgUnitOrUsersBean;
import com.privovel.wsn.smarthome.bean.RenameRemarBean;
import com.privovel.wsn.smarthome.bean.SelectGeneralBean;
import com.privovel.wsn.smarthome.bean.SmartHomeUserBean;
import com.privovel.wsn.smarthome.bean.UserDevice;
import com.privovel.wsn.smarthome.bean.UserRoleBean;
import com.privovel.wsn.smarthome.bean.UserTransferOrgunitBean;
import com.privovel.wsn.smarthome.bean.WsnOrgUnitBean;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.dialog.SingleDialog;
import com.privovel.wsn.smarthome.enums.RoleLevelEnum;
import com.privovel.wsn.smarthome.enums.UserRoleOpEnum;
import com.privovel.wsn.smarthome.helper.AdminHelper;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.UserPowerHelper;
import com.privovel.wsn.smarthome.listener.IAdminListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseAcctAdmin;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.SceneItemObj;
import com.privovel.wsn.smarthome.tagcloud.TagCloudLayout;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 账号信息页面
 */
public class AccountInfoActivity extends HomeHttpBaseActivity implements View.OnClickListener,IAdminListener {

    /**
     * Message.what codes. handleAdmin maps each admin result code to one of these, and
     * accountInfoHandler switches on them, so each value must stay unique among these constants.
     */
    public static final int RESULT_ACCOUNT_ENABLE = 39;
    public static final int RESULT_ACCOUNT_DISABLE = 40;
    public static final int RESULT_ACCOUNT_DELETE = 41;
    public static final int RESULT_ACCOUNT_REMARK = 42;
    public static final int RESULT_ACCOUNT_RESET = 43;
    public static final int RESULT_CAMERA_SWITCH_ENABLE = 44;
    public static final int RESULT_TRANSFER_ORG_UNIT = 45;
    public static final int RESULT_CHANGE_ROLE = 46;
    public static final int RESULT_CAMERA_SYNC_STATUS = 47;
    public static final int RESULT_ACCT_DEVICE_OP_TIMES_SET = 500;
    public static final int RESULT_ACCT_BLUE_DEVICE_AUTHORIZE_SET = 501;

    /**
     * Home-wide helper used here for the device list, scene list, org unit names and space names.
     * The device sections and scene tags are built from its current lists.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    private RadioButton enableDeviceAll;
    private LayoutInflater inflater;
    private RadioButton enableSceneAll;
    private TagCloudLayout sceneTagCloudLayout;
    private ImageView accountEnableView;
    private TextView accountRemark;
    private TextView cameraAuthorizeStatus;
    /**
     * The member being edited. It is set from the intent in onCreate, replaced when the deadline
     * screen returns, and changed in place by successful admin results. It is handed to the child
     * screens, so they see any values already updated here.
     */
    private UserDevice userDevice;
    private TextView userDeadline;
    private TextView currentOrgUnit;
    private TextView currentRole;

    /**
     * Cache of the home's org units, filled by loadHomeUserOrgUnit. An empty list is treated as
     * not loaded, so every transfer request reloads it until the server returns at least one unit.
     */
    private List<WsnOrgUnitBean> wsnOrgUnitBeans = new ArrayList<>();

    private LinearLayout layoutUserDeviceMain;

    /**
     * Admin results are relayed through this handler, and view updates happen in handleMessage.
     * Messages that arrive once the activity is finishing are dropped, so no toast or view change
     * reaches a closing screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing())
                return;
            accountInfoHandler(msg);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_info_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view set up in initView reads userDevice, so without the extra the screen closes
        // before building anything. The admin listener is then never registered.
        Serializable extra = getIntent().getSerializableExtra("userDevice");
        if (extra == null) {
            finish();
            return;
        }
        userDevice = (UserDevice) extra;
        initView();
        MessageHelper.addAdminListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result code 2000 belong to the deadline screen started from the
        // user_deadline click. It returns the edited UserDevice, and only the deadline label is
        // redrawn from it. Any other result goes to the base class.
        if (requestCode == 2000 && resultCode == 2000 && data != null) {
            Serializable serializable = data.getSerializableExtra("userDevice");
            if (serializable != null) {
                UserDevice userDevice = (UserDevice) serializable;
                if (userDevice != null) {
                    this.userDevice = userDevice;
                    setUserEndtime();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initView() {
        inflater = LayoutInflater.from(this);
        // The toolbar title embeds the member's username. It is not refreshed later, because
        // username never changes on this screen.
        toolbar.setTitle("用户【" + userDevice.getUsername() + "】授权");
        findViewById(R.id.layout_user_center).setOnClickListener(this);
        accountRemark = (TextView) findViewById(R.id.account_item_remark);
        userDeadline = (TextView) findViewById(R.id.user_deadline);
        currentOrgUnit = (TextView) findViewById(R.id.account_current_org_unit);
        currentRole = (TextView) findViewById(R.id.account_current_org_role);
        accountEnableView = (ImageView) findViewById(R.id.enable);
        cameraAuthorizeStatus = (TextView) findViewById(R.id.camera_authorize_status);
        enableDeviceAll = (RadioButton) findViewById(R.id.enableAll);
        layoutUserDeviceMain = (LinearLayout) findViewById(R.id.layout_device);

        enableSceneAll = (RadioButton) findViewById(R.id.select_all_scene);
        sceneTagCloudLayout = (TagCloudLayout) findViewById(R.id.scene_container);

        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.bt_remark).setOnClickListener(this);
        findViewById(R.id.bt_transfer_org_unit).setOnClickListener(this);
        findViewById(R.id.bt_change_org_role).setOnClickListener(this);
        findViewById(R.id.user_device_op_time_tv).setOnClickListener(this);
        findViewById(R.id.user_blue_device_authorize).setOnClickListener(this);
        userDeadline.setOnClickListener(this);
        accountEnableView.setOnClickListener(this);
        cameraAuthorizeStatus.setOnClickListener(this);
        enableDeviceAll.setOnClickListener(this);

        // The initial switch image and camera label come from the passed-in flags. Afterwards they
        // change only when a matching successful admin result arrives.
        accountEnableView.setBackgroundResource(userDevice.getEnable() ? R.drawable.device_on : R.drawable.device_off);
        cameraAuthorizeStatus.setText(userDevice.isCameraSwitch() ? "摄像头菜单操作授权：（已授权）" : "摄像头菜单操作授权：（未授权）");

        // Device sections are built only when the home has devices. With none,
        // layoutUserDeviceMain stays empty, and SaveOnClick refuses to submit.
        if (!HELPER.getDevices().isEmpty()) {
            //加载分组和设备
            showDeviceView();
        }
        accountRemark.setText(userDevice.getRemark() != null ? "备注：" + userDevice.getRemark() : "备注：");
        // 设置当前用户分组
        String orgUnitName = HELPER.getOrgUnitName(userDevice.getOrgunitId());
        currentOrgUnit.setText(orgUnitName != null ? "所在分组：" + orgUnitName : "所在分组：");

        // An unknown role id gives a null enum, so the role label is left without a description.
        RoleLevelEnum roleLevelEnum = RoleLevelEnum.getRoleLevelEnum(userDevice.getRoleId());
        if (roleLevelEnum != null) {
            currentRole.setText("当前角色：" + roleLevelEnum.getRoleDescription());
        } else {
            currentRole.setText("当前角色：");
        }

        setUserEndtime();
        //显示场景view
        showSceneView();
    }

    /**
     * Builds one selectable bean per home scene. The member's allowed scenes are a JSON id array
     * in which 0 means every scene. Example: "[0]" selects all scenes; "[3,5]" with home scenes 3,
     * 5 and 7 selects 3 and 5, so the scene select-all starts unchecked.
     */
    private void showSceneView() {
        List<SelectGeneralBean> sceneBeans = new ArrayList<>();
        List<Integer> scenesId = JSON.parseArray(userDevice.getScenes(), Integer.class);
        for (SceneItemObj itemObj : HELPER.getSceneList()) {
            SelectGeneralBean selectSceneBean = new SelectGeneralBean();
            selectSceneBean.setName(itemObj.getSceneName());
            selectSceneBean.setId(itemObj.getSceneId());
            if (scenesId.contains(0) || scenesId.contains(itemObj.getSceneId())) {
                selectSceneBean.setSelected(true);
            } else {
                selectSceneBean.setSelected(false);
            }
            sceneBeans.add(selectSceneBean);
        }

        // The select-all button's selected and checked flags are always set together, because its
        // click handler reads isSelected to decide the new state.
        boolean result = checkSceneAllChecked(sceneBeans);
        enableSceneAll.setSelected(result);
        enableSceneAll.setChecked(result);
        UserSceneListAdapter userSceneListAdapter = new UserSceneListAdapter(this, sceneBeans,R.layout.admin_device_item);
        sceneTagCloudLayout.setAdapter(userSceneListAdapter);
        // Tapping a tag only flips the bean and redraws; nothing is sent until SaveOnClick. The
        // select-all state is then recomputed across every scene.
        sceneTagCloudLayout.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                SelectGeneralBean selectSceneBean = userSceneListAdapter.getItem(position);
                if (selectSceneBean.isSelected()) {
                    selectSceneBean.setSelected(false);
                    userSceneListAdapter.notifyDataSetChanged();
                } else {
                    selectSceneBean.setSelected(true);
                    userSceneListAdapter.notifyDataSetChanged();
                }
                //判断所有的是否被选择,处理全选控件
                boolean checked = checkSceneAllChecked(userSceneListAdapter.getDatas());
                enableSceneAll.setSelected(checked);
                enableSceneAll.setChecked(checked);
            }
        });
        // Flips select-all based on isSelected, mirrors the new state into checked, then applies
        // it to every scene bean. Example: all selected, tap, and every bean becomes unselected.
        enableSceneAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = enableSceneAll.isSelected();
                enableSceneAll.setSelected(!isSelected);
                enableSceneAll.setChecked(!isSelected);

                List<SelectGeneralBean> datas = userSceneListAdapter.getDatas();
                boolean checked = enableSceneAll.isChecked();
                for (SelectGeneralBean sceneBean : datas) {
                    sceneBean.setSelected(checked);
                }
                userSceneListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Groups the home's devices by deptId, then builds one titled section per group. The keys come
     * from a HashMap, so the section order follows the map's iteration order, not device or dept
     * order. Once every section exists, the main select-all is set by walking all group buttons.
     */
    private void showDeviceView() {
        layoutUserDeviceMain.removeAllViews();
        //分组
        Map<Integer, List<DeviceObj>> items = new HashMap<>();
        for (DeviceObj obj : HELPER.getDevices()) {
            int deptId = obj.getDeptId();
            if (items.containsKey(deptId)) {
                items.get(deptId).add(obj);
            } else {
                List<DeviceObj> list = new ArrayList<>();
                list.add(obj);
                items.put(deptId, list);
            }
        }
        Iterator<Integer> iterator = items.keySet().iterator();
        while (iterator.hasNext()) {
            int key = iterator.next();
            List<DeviceObj> value = items.get(key);
            addDeviceView(key, value);
        }
        // This is the only point in the initial build that can turn the main select-all on. The
        // per-group calls in addDeviceView can only clear it.
        if (layoutUserDeviceMain != null) {
            CheckAllBean checkAllBean = new CheckAllBean();
            checkAllBean = checkAllGroupIsChecked(layoutUserDeviceMain, checkAllBean);
            enableDeviceAll.setSelected(checkAllBean.result);
            enableDeviceAll.setChecked(checkAllBean.result);
        }
    }

    /**
     * Builds one dept section: a title from the space name, a group select-all button and a tag
     * grid of devices. Each device is a map whose keys "deviceName", "deviceId", "deptId" and
     * "isSelect" are read by GridAdminAdapter and by the view walkers below, so the key strings
     * must match.
     */
    public void addDeviceView(Integer deptId, List<DeviceObj> obj) {
        View inflate = inflater.inflate(R.layout.item_device_title, null);
        LinearLayout deviceLayout = (LinearLayout) inflate.findViewById(R.id.device_group_layout);
        TagCloudLayout deviceContainer = (TagCloudLayout) deviceLayout.findViewById(R.id.device_container);
        TextView deviceText = (TextView) deviceLayout.findViewById(R.id.device_text);

        String spaceName = HELPER.getSpaceNameById(deptId);
        deviceText.setText(spaceName);

        RadioButton selectAll = (RadioButton) deviceLayout.findViewById(R.id.selectAll);
        List<Map<String, Object>> adminInfoItems = new ArrayList<>();
        // The member's allowed devices are a JSON id array in which 0 means all devices. Example:
        // "[4]" for a group holding devices 4 and 9 marks 4 selected and 9 not, so the group
        // select-all starts unchecked.
        List<Integer> deviceIds = JSON.parseArray(userDevice.getDevices(), Integer.class);
        for (DeviceObj deviceObj : obj) {
            // A device is unselected only when the list has neither the wildcard 0 nor its id.
            if (!deviceIds.contains(0) && !deviceIds.contains(deviceObj.getDeviceId())) {
                Map<String, Object> map = new HashMap<>();
                map.put("deviceName", deviceObj.getDeviceName());
                map.put("deviceId", deviceObj.getDeviceId());
                map.put("deptId", deviceObj.getDeptId());
                map.put("isSelect", false);
                adminInfoItems.add(map);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("deviceName", deviceObj.getDeviceName());
                map.put("deviceId", deviceObj.getDeviceId());
                map.put("deptId", deviceObj.getDeptId());
                map.put("isSelect", true);
                adminInfoItems.add(map);
            }
        }
        GridAdminAdapter adapter = new GridAdminAdapter(AccountInfoActivity.this, adminInfoItems);
        // The group select-all flips itself and pushes the new state to the items whose deptId
        // equals this group's. deptId.equals works because the map stored the id autoboxed as an
        // Integer. Unchecking then clears the main select-all, and checking re-walks every group
        // to see whether all are now full.
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = selectAll.isSelected();
                selectAll.setSelected(!isSelected);
                selectAll.setChecked(!isSelected);
                List<Map<String, Object>> items = adapter.getItems();
                boolean checked = selectAll.isChecked();
                for (Map<String, Object> item : items) {
                    Object object = item.get("deptId");
                    if (deptId.equals(object)) {
                        item.put("isSelect", checked);
                    }
                }
                adapter.notifyDataSetChanged();
                checkAllGroupIsChecked(checked, true);
            }
        });
        // Toggles one device. The group button is checked only when every item in the group is
        // selected, and that result is passed on so the main select-all can follow.
        deviceContainer.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                // The cast unboxes the Boolean stored under "isSelect"; every map built above
                // stores one.
                boolean isSelected = (boolean) adapter.getItem(position).get("isSelect");
                if (isSelected) {
                    adapter.getItem(position).put("isSelect", false);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.getItem(position).put("isSelect", true);
                    adapter.notifyDataSetChanged();
                }
                //判断所有的是否被选择,处理全选控件
                boolean checkGroupIsAllChecked = checkGroupIsAllChecked(adapter.getItems());
                selectAll.setSelected(checkGroupIsAllChecked);
                selectAll.setChecked(checkGroupIsAllChecked);
                checkAllGroupIsChecked(checkGroupIsAllChecked, true);
            }
        });

        deviceContainer.setAdapter(adapter);
        // The initial group state uses isMain false, so a partial group clears the main select-all
        // immediately, while a full group leaves the decision to the single walk at the end of
        // showDeviceView.
        boolean isChecked = checkGroupIsAllChecked(adapter.getItems());
        selectAll.setSelected(isChecked);
        selectAll.setChecked(isChecked);
        checkAllGroupIsChecked(isChecked, false);
        layoutUserDeviceMain.addView(deviceLayout);
    }

    /**
     * Guard order: a creator target needs no grant, nobody may change their own grant, then the
     * role check runs. An empty message from UserPowerHelper means allowed. The settings screen is
     * not started for a result; the label here changes only when a camera switch admin result for
     * this user arrives.
     */
    private void cameraAuthorizeOnclickHandle() {
        String username = userDevice.getUsername();
        if (UserPowerHelper.isHomeCreator(username)) {
            ToastUtils.show("【" + username + "】是创建者，无需授权");
            return;
        }

        if (UserPowerHelper.isOneself(username)) {
            ToastUtils.show("摄像头菜单操作授权是由创建者或管理员分配的，且无法更改自己的权限");
            return;
        }

        String allowOperatorMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.CAMERA_SWITCH_AUTHORIZE);
        if (StringUtils.isEmpty(allowOperatorMessage)) {
            Intent intent = new Intent(this, UserCameraAuthorizeSetActivity.class);
            intent.putExtra("userDevice", userDevice);
            startActivity(intent);
        } else {
            ToastUtils.show(allowOperatorMessage);
        }
    }

    /**
     * A group that is not full always clears the main select-all. A full group can only turn it on
     * when isMain is set, and then only after re-walking all groups, because one full group does
     * not mean every group is full.
     */
    private void checkAllGroupIsChecked(boolean enable, boolean isMain) {
        if (!enable) {
            enableDeviceAll.setSelected(false);
            enableDeviceAll.setChecked(false);
        } else {
            if (isMain) {
                //父布局所有被选中才推选全选
                if (layoutUserDeviceMain != null) {
                    CheckAllBean checkAllBean = new CheckAllBean();
                    checkAllBean = checkAllGroupIsChecked(layoutUserDeviceMain, checkAllBean);
                    enableDeviceAll.setSelected(checkAllBean.result);
                    enableDeviceAll.setChecked(checkAllBean.result);
                }
            }
        }
    }

    /**
     * Recursively checks the group select-all RadioButtons under a view. TagCloudLayout subtrees
     * are skipped, so only group buttons count, not device tags. The first unchecked button sets
     * result false and isContinue false, which stops enclosing levels from descending into further
     * groups. Example: groups A checked and B unchecked give false.
     */
    private CheckAllBean checkAllGroupIsChecked(ViewGroup viewGroup, CheckAllBean result) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof TagCloudLayout) {
                continue;
            }
            if (view instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) view;
                if (radioButton != null) {
                    if (!radioButton.isChecked()) {
                        result.result = false;
                        result.isContinue = false;
                        return result;
                    } else {
                        result.result = true;
                    }
                }
            } else if (view instanceof ViewGroup && result.isContinue) {
                checkAllGroupIsChecked((ViewGroup) view, result);
            }
        }
        return result;
    }

    /**
     * True only when the list is non-empty and every "isSelect" is true. Example: [true, false]
     * gives false, and an empty or null list also gives false, so an empty group never shows as
     * fully selected.
     */
    private boolean checkGroupIsAllChecked(List<Map<String, Object>> items) {
        boolean result = false;
        if (items != null && !items.isEmpty()) {
            for (Map<String, Object> item : items) {
                if ((boolean) item.get("isSelect")) {
                    result = true;
                } else {
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * Same rule for scenes: an empty scene list leaves the scene select-all unchecked.
     */
    private boolean checkSceneAllChecked(List<SelectGeneralBean> items) {
        boolean result = false;
        if (items != null && !items.isEmpty()) {
            for (SelectGeneralBean sceneBean : items) {
                if (sceneBean.isSelected()) {
                    result = true;
                } else {
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * Guards against deleting the creator or oneself, then checks the DELETE_USER permission
     * before asking for confirmation. In the dialog, the button labelled confirm is wired as the
     * negative button and sends the delete; the positive button has no listener and only
     * dismisses.
     */
    private void deleteAccountHandle() {
        String username = userDevice.getUsername();
        if (UserPowerHelper.isHomeCreator(username)) {
            ToastUtils.show("【" + userDevice.getUsername() + "】是创建者，不能删除");
            return;
        }

        if (UserPowerHelper.isOneself(username)) {
            ToastUtils.show("账号删除是由创建者或管理员分配的，且无法删除自己的账号");
            return;
        }

        String allowOperatorMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.DELETE_USER);
        if (StringUtils.isEmpty(allowOperatorMessage)) {
            PromptMessageDialog dialog = new PromptMessageDialog.Builder(this)
                    .setTitle("删除")
                    .setMessage("删除后数据将不可恢复，确定要删除 吗？")
                    .setPositiveButton("取消",null)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String accountName = userDevice.getUsername();
                    // The request goes out before the loading dialog is shown. accountInfoHandler
                    // hides the dialog on any result and finishes this screen on a successful
                    // delete.
                    AdminHelper.deleteAccount(accountName);
                    DialogView.loadingShow(AccountInfoActivity.this, "数据提交中,请稍等...");
                }
            }).create();
            dialog.show();
            
        } else {
            ToastUtils.show(allowOperatorMessage);
        }
    }

    /**
     * Sends disable or enable according to the locally known flag. The flag and icon change only
     * in accountInfoHandler once the matching result is successful.
     */
    private void enableAccountHandle() {
        String username = userDevice.getUsername();
        if (UserPowerHelper.isHomeCreator(username)) {
            ToastUtils.show("【" + username + "】是创建者，无需授权");
            return;
        }

        if (UserPowerHelper.isOneself(username)) {
            ToastUtils.show("账号授权是由创建者或管理员分配的，且无法更改自己的账号权限");
            return;
        }

        String allowOperatorMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.USER_AUTHORIZE);
        if (StringUtils.isEmpty(allowOperatorMessage)) {
            if (userDevice.getEnable()) {
                AdminHelper.disableAccount(username);
            } else {
                AdminHelper.enableAccount(username);
            }
            DialogView.loadingShow(this, "数据提交中,请稍等...");
        } else {
            ToastUtils.show(allowOperatorMessage);
        }
    }

    /**
     * The main select-all uses isSelected as its current state, then pushes the new checked value
     * down to every group button and device item in layoutUserDeviceMain.
     */
    private void enableAllHandle() {
        //全部按钮点击之后的逻辑
        boolean isChecked = enableDeviceAll.isSelected();
        enableDeviceAll.setSelected(!isChecked);
        enableDeviceAll.setChecked(!isChecked);
        boolean checked = enableDeviceAll.isChecked();
        selectedAllDevice(checked);
    }

    /**
     * Depth-first walk that gathers the deviceId of every selected item from each TagCloudLayout's
     * GridAdminAdapter. The ids follow section order, then item order. A fully selected home is
     * sent as its explicit ids, never as the wildcard 0.
     */
    private List<Integer> getSelectedDevice(ViewGroup viewGroup, List<Integer> result) {
        int count = viewGroup.getChildCount();
        Integer deviceId = 0;
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof TagCloudLayout) {
                TagCloudLayout tagCloudLayout = (TagCloudLayout) view;
                GridAdminAdapter adapter = (GridAdminAdapter) tagCloudLayout.getAdapter();
                if (adapter != null) {
                    List<Map<String, Object>> items = adapter.getItems();
                    for (Map<String, Object> item : items) {
                        Object object = item.get("deviceId");
                        boolean isSelect = (boolean) item.get("isSelect");
                        if (isSelect) {
                            deviceId = (Integer) object;
                            result.add(deviceId);
                        }
                    }
                }
            } else if (view instanceof ViewGroup) {
                ViewGroup viewGroup1 = (ViewGroup) view;
                getSelectedDevice(viewGroup1, result);
            }
        }
        return result;
    }

    /**
     * Entry point for the walk above, starting from a fresh list.
     */
    private List<Integer> getSelectedDevice() {
        List<Integer> result = new ArrayList<>();
        ViewGroup deviceView = layoutUserDeviceMain;
        if (deviceView != null) {
            return getSelectedDevice(deviceView, result);
        }
        return result;
    }

    /**
     * Collects the ids of selected scene beans from the adapter's data. Like devices, a full
     * selection is sent as explicit ids.
     */
    private List<Integer> getSelectedScene() {
        List<Integer> result = new ArrayList<>();
        UserSceneListAdapter userSceneListAdapter = (UserSceneListAdapter) sceneTagCloudLayout.getAdapter();
        List<SelectGeneralBean> datas = userSceneListAdapter.getDatas();
        if (datas != null && !userSceneListAdapter.isEmpty()) {
            for (SelectGeneralBean sceneBean : datas) {
                if (sceneBean.isSelected()) {
                    result.add(sceneBean.getId());
                }
            }
        }
        return result;
    }

    /**
     * 设置所有设备的选中状态
     *
     * @param isChecked 是否全选
     */
    private void selectedAllDevice(boolean isChecked) {
        ViewGroup deviceView = layoutUserDeviceMain;
        if (deviceView != null) {
            updateDeviceSelectedAllView(deviceView, isChecked);
        }
    }

    /**
     * Needs the cached org units. With only one unit there is nowhere to move the member. The
     * dialog preselects the member's current unit, or index 0 if it is not in the list. Choosing
     * the same unit only shows a toast; otherwise the old and new ids are sent, and the outcome
     * arrives as RESULT_TRANSFER_ORG_UNIT.
     */
    private void handleTransferOrgUnit() {
        if (wsnOrgUnitBeans != null && !wsnOrgUnitBeans.isEmpty()) {
            if (1 == wsnOrgUnitBeans.size()) {
                ToastUtils.show("【" + userDevice.getUsername() + "】分组只有一个,无法转移");
                return;
            }
            //设置选中项
            int index = 0;
            for (int i = 0; i < wsnOrgUnitBeans.size(); i++) {
                if (wsnOrgUnitBeans.get(i).getOrgunitId() == userDevice.getOrgunitId()) {
                    index = i;
                    break;
                }
            }
            new SingleDialog<>(AccountInfoActivity.this, "用户分组转移", index, wsnOrgUnitBeans, new SingleDialog.SingleChoiceListener<WsnOrgUnitBean>() {
                @Override
                public void convertListItem(CommonViewHolder holder, WsnOrgUnitBean item, int position) {
                    holder.setText(R.id.tv_device_name, item.getName());
                }

                @Override
                public void onSelectItem(int position, WsnOrgUnitBean item) {
                    try {
                        int oldId = userDevice.getOrgunitId();
                        int newId = item.getOrgunitId();
                        if (oldId == newId) {
                            ToastUtils.show("同一个分组，无需转移");
                        } else {
                            AdminHelper.userTransferOrgunitSet(userDevice.getUsername(), userDevice.getOrgunitId(), newId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).show();
        } else {
            ToastUtils.show("用户分组为空");
        }
    }

    /**
     * 异步请求
     */
    public void loadHomeUserOrgUnit() {
        //参数封装
        List<String> params = new ArrayList<String>();
        String homeId = String.valueOf(SmartHomeApp.getInstanceHelper().getHomeId());
        params.add("homeId=" + homeId);
        //创建用户在该服务器的签名
        String sign = SignKeyHelp.createSign(params, AccountUtil.getUser(getActivity()).getSignKeySH(), AccountUtil.getUser(getActivity()).getNumber());
        String url = SmartHomeConstant.getHomeOrgUnitUrl() + "?" + sign;

        // The same tag is given to the listener and the request, using the org unit list
        // operation's enum name.
        String tag = OpDeviceEnum.OP_ORGUNIT_LIST.name();
        CustomStringRequest customStringRequest = new CustomStringRequest(Request.Method.GET, url, null, new CustomListener<String>(this, requestQueue, tag, true) {
            @Override
            public void onSuccess(String response) {
                HomeOrgUnitOrUsersBean orgUnitInfoBean = JSON.parseObject(response, HomeOrgUnitOrUsersBean.class);
                //处理返回的数据
                if (orgUnitInfoBean.getResult()) {
                    wsnOrgUnitBeans.clear();
                    List<WsnOrgUnitBean> tempList = orgUnitInfoBean.getWsnOrgUnitBeans();
                    if (tempList != null) {
                        wsnOrgUnitBeans.addAll(tempList);
                    }
                    handleTransferOrgUnit();
                } else {
                    ToastUtils.show(orgUnitInfoBean.getNote());
                }
            }
        });
        customStringRequest.setTag(tag);
        requestQueue.add(customStringRequest);
    }

    @Override
    public void onClick(View v) {
        // The username is read once for the branches that need it. The user-center branch passes
        // only this name, wrapped in a SmartHomeUserBean.
        String username = userDevice.getUsername();
        switch (v.getId()) {
            case R.id.enable:
                //账户授权
                enableAccountHandle();
                break;
            case R.id.delete:
                //账户删除
                deleteAccountHandle();
                break;
            case R.id.bt_remark:
                //账户备注
                remarkHandle();
                break;
            case R.id.layout_user_center:
                //用户中心
                Intent userCenterIntent = new Intent(this, UsercenterActivity.class);
                SmartHomeUserBean userInfoBean = new SmartHomeUserBean();
                userInfoBean.setUsername(username);
                userCenterIntent.putExtra("userInfoBean", userInfoBean);
                startActivity(userCenterIntent);
                break;
            case R.id.user_device_op_time_tv:
                //用户系统使用授权次数和时间设置功能
                Intent userDeviceOpTimesSetActivityIntent = new Intent(this, UserDeviceOpTimesSetActivity.class);
                userDeviceOpTimesSetActivityIntent.putExtra("userDevice", userDevice);
                startActivity(userDeviceOpTimesSetActivityIntent);
                break;
            case R.id.user_blue_device_authorize:
                //蓝牙设备授权设置功能
                Intent bleDeviceIntent = new Intent(this, BlueDeviceAuthorizeSetActivity.class);
                bleDeviceIntent.putExtra("userDevice", userDevice);
                startActivity(bleDeviceIntent);
                break;
            case R.id.bt_transfer_org_unit:
                //用户分组转移
                showTransferOrgUnitDialog();
                break;
            case R.id.bt_change_org_role:
                //用户角色转移
                showChangeOrgRoleDialog();
                break;
            // Deadline editing follows the same guards as the other grants: creators have no
            // deadline, and nobody edits their own. The screen is started with request code 2000,
            // which onActivityResult matches to refresh the label.
            case R.id.user_deadline:
                if (UserPowerHelper.isHomeCreator(username)) {
                    ToastUtils.show("创建者拥有永久权限，无需设置期限");
                    return;
                }

                if (UserPowerHelper.isOneself(username)) {
                    ToastUtils.show("授权期限是由创建者或管理员分配的，且无法更改自己的授权期限");
                    return;
                }

                String allowOperatorMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.USER_DEADLINE);
                if (StringUtils.isEmpty(allowOperatorMessage)) {
                    Intent userDeadlineSetIntent = new Intent(this, UserCheckInDeadlineSetActivity.class);
                    userDeadlineSetIntent.putExtra("userDevice", userDevice);
                    startActivityForResult(userDeadlineSetIntent, 2000);
                } else {
                    ToastUtils.show(allowOperatorMessage);
                }
                break;
            case R.id.enableAll:
                //全部按钮事件
                enableAllHandle();
                break;
            case R.id.camera_authorize_status:
                //摄像头权限设置
                cameraAuthorizeOnclickHandle();
                break;
            default:
                break;
        }
    }

    /**
     * 用户角色转移
     */
    private void showChangeOrgRoleDialog() {
        String username = userDevice.getUsername();
        if (UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
            //不能改变创建者角色
            if (UserPowerHelper.isHomeCreator(username)) {
                ToastUtils.show("【" + username + "】是创建者，无需更改角色");
                return;
            }
            List<RoleLevelEnum> roles = RoleLevelEnum.getChangeRoles();
            //设置选中项
            int index = 0;
            for (int i = 0; i < roles.size(); i++) {
                if (roles.get(i).getRoleLevel() == userDevice.getRoleId()) {
                    index = i;
                    break;
                }
            }

            new SingleDialog<>(AccountInfoActivity.this, "用户角色变更",index, roles, new SingleDialog.SingleChoiceListener<RoleLevelEnum>() {
                @Override
                public void convertListItem(CommonViewHolder holder, RoleLevelEnum item, int position) {
                    holder.setText(R.id.tv_device_name,item.getRoleDescription());
                }

                @Override
                public void onSelectItem(int position, RoleLevelEnum item) {
                    int oldRole = userDevice.getRoleId();
                    int newRole = item.getRoleLevel();
                    if (oldRole == newRole) {
                        ToastUtils.show("同一个角色，无需变更");
                    } else {
                        AdminHelper.userTransferRoleSet(username,userDevice.getOrgunitId(),newRole);
                    }
                }
            }).show();
        }else{
            ToastUtils.show("抱歉，该功能只有创建者才能操作");
        }

    }

    /**
     * 用户分组转移
     */
    private void showTransferOrgUnitDialog() {
        String username = userDevice.getUsername();
        boolean isHomeCreator = UserPowerHelper.isHomeCreator(username);
        boolean isOneself = UserPowerHelper.isOneself(username);
        if (isHomeCreator && isOneself) {//true,true
            //放行
        } else if (isHomeCreator) {//true,false
            ToastUtils.show("【" + username + "】是创建者，无权操作");
            return;
        } else if (isOneself) {//false,true
            ToastUtils.show("用户分组是由创建者或管理员分配的，且管理员无法转移自己的分组");
            return;
        } else {//false,false
            //放行
        }

        String allowOperatorMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.CHANGE_USER_ORG_UNIT);
        // The first transfer after opening the screen loads the org units, and later ones reuse
        // the cache.
        if (StringUtils.isEmpty(allowOperatorMessage)) {
            if (wsnOrgUnitBeans == null || wsnOrgUnitBeans.isEmpty()) {
                //加载数据
                loadHomeUserOrgUnit();
            } else {
                //执行后续逻辑
                handleTransferOrgUnit();
            }
        } else {
            ToastUtils.show(allowOperatorMessage);
        }
    }

    /**
     * 账户备注
     */
    private void remarkHandle() {
        String username = userDevice.getUsername();
        String allowOperatorMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.USER_REMARK);
        if (StringUtils.isEmpty(allowOperatorMessage)) {
            ModifyItemNoteDialog modifyItemNote = new ModifyItemNoteDialog(AccountInfoActivity.this) {
                @Override
                protected void setItemRemark(String remark) {
                    remark = StringUtils.isEmpty(remark) ? "" : remark;
                    accountRemark.setText("备注：" + remark);
                    AdminHelper.remarkAccount(username, remark);
                    DialogView.loadingShow(AccountInfoActivity.this, "数据提交中,请稍等...");
                }
            };
            modifyItemNote.show();
            modifyItemNote.setTitle("修改备注");
            modifyItemNote.setContentHint("备注");
            modifyItemNote.setContent(userDevice.getRemark() != null ? userDevice.getRemark() : "");
        } else {
            ToastUtils.show(allowOperatorMessage);
        }
    }

    /**
     * 递归设置这个用户所有设备的选中状态
     *
     * @param viewGroup 传入当前view的上一层布局
     * @param isChecked 是否全选
     */
    private void updateDeviceSelectedAllView(ViewGroup viewGroup, boolean isChecked) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof TagCloudLayout) {
                TagCloudLayout tagCloudLayout = (TagCloudLayout) view;
                GridAdminAdapter adapter = (GridAdminAdapter) tagCloudLayout.getAdapter();
                if (adapter != null) {
                    List<Map<String, Object>> items = adapter.getItems();
                    for (Map<String, Object> item : items) {
                        item.put("isSelect", isChecked);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (view instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) view;
                if (radioButton != null) {
                    radioButton.setSelected(isChecked);
                    radioButton.setChecked(isChecked);
                }
            } else if (view instanceof ViewGroup) {
                ViewGroup viewGroup1 = (ViewGroup) view;
                updateDeviceSelectedAllView(viewGroup1, isChecked);
            }
        }
    }

    /**
     * Matches the result's admin code against operation enum names and relays it through the
     * handler. Enable, disable and delete send only the boolean outcome; the others send the whole
     * object so the receiving branch can check the username. Unmatched codes are ignored and leave
     * any loading dialog showing.
     */
    @Override
    public void handleAdmin(BaseAcctAdmin obj) {
        if (OpDeviceEnum.OP_ACCT_ENABLE.name().equals(obj.getAdminCode())) {
            Message enableMsg = new Message();
            enableMsg.what = RESULT_ACCOUNT_ENABLE;
            enableMsg.obj = obj.isResult();
            handler.sendMessage(enableMsg);
        } else if (OpDeviceEnum.OP_ACCT_DISABLE.name().equals(obj.getAdminCode())) {
            Message disableMsg = new Message();
            disableMsg.what = RESULT_ACCOUNT_DISABLE;
            disableMsg.obj = obj.isResult();
            handler.sendMessage(disableMsg);
        } else if (OpDeviceEnum.OP_ACCT_DELETE.name().equals(obj.getAdminCode())) {
            Message deleteMsg = new Message();
            deleteMsg.what = RESULT_ACCOUNT_DELETE;
            deleteMsg.obj = obj.isResult();
            handler.sendMessage(deleteMsg);
        } else if (OpDeviceEnum.OP_ACCT_REMARK.name().equals(obj.getAdminCode())) {
            Message remarkMsg = new Message();
            remarkMsg.what = RESULT_ACCOUNT_REMARK;
            remarkMsg.obj = obj;
            handler.sendMessage(remarkMsg);
        } else if (OpDeviceEnum.OP_ACCT_RESET.name().equals(obj.getAdminCode())) {
            // The reset result carries no payload, and accountInfoHandler has no branch for it.
            // Its only effect is that the loading dialog shown by SaveOnClick is hidden.
            handler.sendEmptyMessage(RESULT_ACCOUNT_RESET);
        } else if (OpDeviceEnum.OP_ACCT_CAMERA_SWICTH_ENABLE.name().equals(obj.getAdminCode())) {
            Message cameraMsg = new Message();
            cameraMsg.what = RESULT_CAMERA_SWITCH_ENABLE;
            cameraMsg.obj = obj;
            handler.sendMessage(cameraMsg);
        } else if (OpDeviceEnum.OP_ACCT_CAMERA_SYNC_ENABLE.name().equals(obj.getAdminCode())) {
            Message cameraSynchronizeMsg = new Message();
            cameraSynchronizeMsg.what = RESULT_CAMERA_SYNC_STATUS;
            cameraSynchronizeMsg.obj = obj;
            handler.sendMessage(cameraSynchronizeMsg);
        } else if (OpDeviceEnum.OP_ACCT_TRANSFER_ORGUNIT_SET.name().equals(obj.getAdminCode())) {
            //用户分组转移设置结果
            Message transferUserOrgUnitMsg = new Message();
            transferUserOrgUnitMsg.what = RESULT_TRANSFER_ORG_UNIT;
            transferUserOrgUnitMsg.obj = obj;
            handler.sendMessage(transferUserOrgUnitMsg);
        } else if (OpDeviceEnum.OP_ACCT_CHANGE_ROLE_SET.name().equals(obj.getAdminCode())) {
            //用户角色变更设置结果
            Message transferUserRoleMsg = new Message();
            transferUserRoleMsg.what = RESULT_CHANGE_ROLE;
            transferUserRoleMsg.obj = obj;
            handler.sendMessage(transferUserRoleMsg);
        } else if (OpDeviceEnum.OP_ACCT_DEVICE_OP_TIMES_SET.name().equals(obj.getAdminCode())) {
            //用户系统使用授权次数和时间设置功能结果
            Message userDeviceOpTimesMsg = new Message();
            userDeviceOpTimesMsg.what = RESULT_ACCT_DEVICE_OP_TIMES_SET;
            userDeviceOpTimesMsg.obj = obj;
            handler.sendMessage(userDeviceOpTimesMsg);
        } else if (OpDeviceEnum.OP_ACCT_BLUE_DEVICE_AUTHORIZE.name().equals(obj.getAdminCode())) {
            //用户系统蓝牙设备授权功能结果
            Message userBlueDeviceMsg = new Message();
            userBlueDeviceMsg.what = RESULT_ACCT_BLUE_DEVICE_AUTHORIZE_SET;
            userBlueDeviceMsg.obj = obj;
            handler.sendMessage(userBlueDeviceMsg);
        }
    }

    /**
     * Hides the loading dialog first for every message, including results with no branch below.
     * Each branch changes local state only on success, and most also require the result's username
     * to equal this member's, so a result for another account cannot alter this page.
     */
    private void accountInfoHandler(Message msg) {
        DialogView.loadingHide();
        switch (msg.what) {
            case RESULT_ACCOUNT_ENABLE:
                // The cast unboxes the Boolean that handleAdmin stored from isResult.
                if ((boolean) msg.obj) {
                    accountEnableView.setBackgroundResource(R.drawable.device_on);
                    userDevice.setEnable(true);
                    ToastUtils.show("开启成功");
                } else {
                    ToastUtils.show("开启失败");
                }
                break;
            case RESULT_ACCOUNT_DISABLE:
                if ((boolean) msg.obj) {
                    accountEnableView.setBackgroundResource(R.drawable.device_off);
                    userDevice.setEnable(false);
                    ToastUtils.show("关闭成功");
                } else {
                    ToastUtils.show("关闭失败");
                }
                break;
            case RESULT_ACCOUNT_DELETE:
                if ((boolean) msg.obj) {
                    ToastUtils.show("删除成功");
                    finish();
                } else {
                    ToastUtils.show("删除失败");
                }
                break;
            case RESULT_ACCOUNT_REMARK:
                BaseAcctAdmin remarkAdmin = (BaseAcctAdmin) msg.obj;
                if (remarkAdmin.isResult()) {
                    ToastUtils.show("备注成功");
                    RenameRemarBean renameRemarBean = remarkAdmin.getRenameRemarBean();
                    if (renameRemarBean != null) {
                        if (renameRemarBean.getUsername().equals(userDevice.getUsername())) {
                            String renameRemark = renameRemarBean.getRenameRemark();
                            userDevice.setRemark(renameRemark);
                        }
                    }
                } else {
                    ToastUtils.show("备注失败");
                }
                break;
            case RESULT_CAMERA_SWITCH_ENABLE:
                BaseAcctAdmin cameraAdmin = (BaseAcctAdmin) msg.obj;
                if (cameraAdmin.isResult()) {
                    CameraSwicthBean cameraSwicthBean = cameraAdmin.getCameraSwicthBean();
                    if (cameraSwicthBean != null && cameraSwicthBean.getUsername().equals(userDevice.getUsername())) {
                        boolean enable = cameraSwicthBean.isEnable();
                        userDevice.setCameraSwitch(enable);
                        cameraAuthorizeStatus.setText(userDevice.isCameraSwitch() ? "摄像头菜单操作授权：（已授权）" : "摄像头菜单操作授权：（未授权）");
                    }
                }
                break;
            case RESULT_CAMERA_SYNC_STATUS:
                BaseAcctAdmin userCameraSynObj = (BaseAcctAdmin) msg.obj;
                if (userCameraSynObj.isResult()) {
                    CameraSyncBean cameraSyncBean = userCameraSynObj.getCameraSyncBean();
                    if (cameraSyncBean != null && cameraSyncBean.getUsername().equals(userDevice.getUsername())) {
                        userDevice.setHomeCameraSync(cameraSyncBean.isEnable());
                    }
                }

                break;
            case RESULT_TRANSFER_ORG_UNIT:
                BaseAcctAdmin handleTransferOrgUnitObj = (BaseAcctAdmin) msg.obj;
                if (handleTransferOrgUnitObj.isResult()) {
                    ToastUtils.show("用户分组转移成功");
                    UserTransferOrgunitBean userTransferOrgunitBean = handleTransferOrgUnitObj.getUserTransferOrgunitBean();
                    if (userTransferOrgunitBean != null && userTransferOrgunitBean.getUsername().equals(userDevice.getUsername())) {
                        int newOrgUnit = userTransferOrgunitBean.getTransferOrgunit();
                        userDevice.setOrgunitId(newOrgUnit);
                        // If the helper does not yet know the new unit's name, the cached org list
                        // is searched by id. If neither source knows it, the label is left with an
                        // empty value.
                        String orgUnitName = HELPER.getOrgUnitName(userDevice.getOrgunitId());
                        if (StringUtils.isEmpty(orgUnitName) && wsnOrgUnitBeans != null) {
                            for (WsnOrgUnitBean wsnOrgUnitBean : wsnOrgUnitBeans) {
                                if (newOrgUnit == wsnOrgUnitBean.getOrgunitId()) {
                                    orgUnitName = wsnOrgUnitBean.getName();
                                    break;
                                }
                            }
                        }
                        // 设置当前用户分组
                        currentOrgUnit.setText(orgUnitName != null ? "所在分组：" + orgUnitName : "所在分组：");
                    }
                } else {
                    ToastUtils.show("用户分组转移失败");
                }
                break;
            case RESULT_CHANGE_ROLE:
                BaseAcctAdmin handleTransferRoleObj = (BaseAcctAdmin) msg.obj;
                if (handleTransferRoleObj.isResult()) {
                    ToastUtils.show("用户角色设置成功");
                    UserRoleBean rserRoleBean = handleTransferRoleObj.getRserRoleBean();
                    if (rserRoleBean != null && rserRoleBean.getUsername().equals(userDevice.getUsername())) {
                        // The new role level is stored first, and the label is then rebuilt from
                        // it, so an unknown level shows an empty role.
                        int transferRole = rserRoleBean.getTransferRole();
                        userDevice.setRoleId(transferRole);

                        RoleLevelEnum roleLevelEnum = RoleLevelEnum.getRoleLevelEnum(userDevice.getRoleId());
                        if (roleLevelEnum != null) {
                            currentRole.setText("当前角色：" + roleLevelEnum.getRoleDescription());
                        } else {
                            currentRole.setText("当前角色：");
                        }
                    }
                } else {
                    ToastUtils.show("用户角色设置失败");
                }
                break;
            case RESULT_ACCT_DEVICE_OP_TIMES_SET:
                BaseAcctAdmin userDeviceTimeOpObj = (BaseAcctAdmin) msg.obj;
                if (userDeviceTimeOpObj.isResult()) {
                    // Only the op-times field is copied from the returned account. userDevice is
                    // kept current because child screens receive it as an extra.
                    UserDevice tempAccount = userDeviceTimeOpObj.getCurrentUserDevice();
                    if (tempAccount != null) {
                        userDevice.setDeviceOpTimes(tempAccount.getDeviceOpTimes());
                    }
                }
                break;
            case RESULT_ACCT_BLUE_DEVICE_AUTHORIZE_SET:
                BaseAcctAdmin userBlueDeviceObj = (BaseAcctAdmin) msg.obj;
                if (userBlueDeviceObj.isResult()) {
                    // Only the Bluetooth device list is copied from the returned account, for the
                    // same reason.
                    UserDevice tempDevice = userBlueDeviceObj.getCurrentUserDevice();
                    if (tempDevice != null) {
                        userDevice.setBlueDevices(tempDevice.getBlueDevices());
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * When the date limit is off, the deadline label shows permanent. Otherwise it shows the
     * creation date to the end date, both formatted by DateUtils. A limit without an end date is
     * shown as a data error rather than guessed.
     */
    private void setUserEndtime() {
        if (!userDevice.isDateEnable()) {
            userDeadline.setText("授权期限（永久）");
        } else {
            if (userDevice.getEndDate() != null) {
                String startDate = DateUtils.format(userDevice.getCreateDate());//开始时间
                String endDate = DateUtils.format(userDevice.getEndDate());//结束时间
                userDeadline.setText("授权期限（" + startDate + " ─ " + endDate + "）");
            } else {
                userDeadline.setText("授权期限（数据错误，无法判断）");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Any exception from removing the listener is caught, so super.onDestroy always runs. This
        // includes the early finish in onCreate, where the listener was never added.
        try {
            MessageHelper.removeAdminListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Not wired up in initView; its public (View) signature fits a layout onClick attribute. After
     * the creator, self and permission checks, it sends the selected device and scene ids, each in
     * a map keyed by username. Example: member "u1" with devices 4 and 9 and scene 3 gives
     * {u1:[4,9]} and {u1:[3]}.
     */
    public void SaveOnClick(View view) {
        String username = userDevice.getUsername();
        if (UserPowerHelper.isHomeCreator(username)) {
            ToastUtils.show("【" + username + "】是创建者，拥有设备最高权限，无需操作");
            return;
        }

        if (UserPowerHelper.isOneself(username)) {
            ToastUtils.show("设备授权是由创建者或管理员分配的，且无法操作自己的设备权限");
            return;
        }
        String allowOperatorMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.DEVICE_AUTHORIZE);
        if (StringUtils.isEmpty(allowOperatorMessage)) {
            //没有设备无法提交
            if (HELPER.getDevices().isEmpty()) {
                ToastUtils.show("当前无设备，无法操作");
                return;
            }
            List<Integer> selectedDevice = getSelectedDevice();
            Map<String, List<Integer>> deviceMap = new HashMap<>();
            Map<String, List<Integer>> sceneMap = new HashMap<>();
            List<Integer> selectedScene = getSelectedScene();
            deviceMap.put(username, selectedDevice);
            sceneMap.put(username, selectedScene);
            AdminHelper.resetUserAccountInfo(deviceMap, sceneMap);
            DialogView.loadingShow(this, "数据提交中,请稍等...");
        } else {
            ToastUtils.show(allowOperatorMessage);
        }
    }

    /**
     * Binds each scene bean to the rb_device radio of admin_device_item. The checked state is
     * drawn from the bean, so the click handlers change beans and call notifyDataSetChanged
     * instead of touching the radios.
     */
    private class UserSceneListAdapter extends CommonAdapter<SelectGeneralBean> {

        public UserSceneListAdapter(Context context, List<SelectGeneralBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, SelectGeneralBean data, int position) {
            RadioButton radioButton = (RadioButton) holder.getView(R.id.rb_device);
            radioButton.setText(data.getName());
            radioButton.setChecked(data.isSelected());
        }
    }
}
