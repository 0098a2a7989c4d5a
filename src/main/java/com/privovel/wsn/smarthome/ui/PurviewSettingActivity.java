/*
 * Shows and edits the operation privileges of one administrator role, which arrives in the
 * launching intent under "role". onCreate checks that the role needs verification and closes the
 * screen if not. Otherwise it fills the checkboxes from the cached privileges of the logged-in
 * user when that user holds the same role, asks the server for the full privilege list, and
 * registers for replies. Replies come in through handleHomeAdminPurview and are posted to a
 * Handler, which redraws the checkboxes. Saving turns the checked boxes into a comma-separated
 * list of operation ids and sends it for the role.
 */
package com.privovel.wsn.smarthome.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.ModifyUserPrivilege;
import com.privovel.wsn.smarthome.bean.WsnUserPrivilege;
import com.privovel.wsn.smarthome.enums.RoleLevelEnum;
import com.privovel.wsn.smarthome.enums.UserRoleOpEnum;
import com.privovel.wsn.smarthome.helper.HomeAdminPurviewHelper;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.UserPowerHelper;
import com.privovel.wsn.smarthome.listener.IHomeAdminPurviewListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseHomeAdminPurview;
import com.privovel.wsn.smarthome.obj.UserPurviewBean;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 管理员权限管理
 */

public class PurviewSettingActivity extends HomeBaseActivity implements View.OnClickListener, IHomeAdminPurviewListener {

    /**
     * Each checkbox stands for exactly one UserRoleOpEnum operation. A new operation needs a
     * field, a lookup in findViews, a line in initCheckBoxs and a block in saveAdminPurview, or it
     * will not be shown or saved.
     */
    private CheckBox addUser;
    private CheckBox userAuthorize;
    private CheckBox cameraSwitchAuthorize;
    private CheckBox userDeadline;
    private CheckBox userDeviceOpTimes;
    private CheckBox userRemark;
    private CheckBox changeUserOrgUnit;
    private CheckBox deleteUser;

    private CheckBox addDevice;
    private CheckBox renameDevice;
    private CheckBox enableDevice;
    private CheckBox curtainDirection;
    private CheckBox resetDevice;
    private CheckBox deviceAuthorize;
    private CheckBox deviceTemplateOp;
    private CheckBox bluePinOp;
    private CheckBox doorAlarmSet;
    private CheckBox doorAutoCloseSet;
    private CheckBox deleteDevice;

    private CheckBox deviceLinkage;

    private CheckBox addSpace;
    private CheckBox renameSpace;
    private CheckBox editSpace;
    private CheckBox deleteSpace;

    private CheckBox addScene;
    private CheckBox renameScene;
    private CheckBox editScene;
    private CheckBox authorizeScene;
    private CheckBox deletescene;

    /**
     * The what code the listener puts on every reply message, and the only case the handler acts
     * on.
     */
    public static final int HOME_ADMIN_PURVIEW_OP_RECV = 915155;

    /**
     * The role being edited. It stays null when the intent carries no role, and onCreate then
     * finishes. saveAdminPurview reads it without a null check and relies on onCreate having set
     * it.
     */
    RoleLevelEnum roleLevelEnum;

    /**
     * Shared helper from the application object. This screen uses it only for the cached
     * UserPurviewBean of the logged-in user.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This class never sets a content view itself, so the layout from getLayoutId must be in
        // place after super.onCreate for the findViewById calls in findViews to find the
        // checkboxes.
        super.onCreate(savedInstanceState);
        findViews();

        Button saveButton = findViewById(R.id.bt_save_admin_purview);
        saveButton.setOnClickListener(this);

        //can change the person admin purview
        Serializable roleEnum = getIntent().getSerializableExtra("role");
        // The cast throws ClassCastException if the "role" extra is some other Serializable type.
        if (roleEnum != null) {
            roleLevelEnum = (RoleLevelEnum) roleEnum;
        }
        if (roleLevelEnum != null) {
            // Only roles that UserPowerHelper says need verification can be edited here; for any
            // other role the screen closes at once.
            if (UserPowerHelper.isNeedRoleVerify(roleLevelEnum.getRoleLevel())) {
                toolbar.setTitle("【" + roleLevelEnum.getRoleDescription() + "】权限设置");
                saveButton.setText(roleLevelEnum.getRoleDescription() + "权限提交");
                UserPurviewBean userPurviewBean = HELPER.getUserPurviewBean();
                if (userPurviewBean != null) {
                    // This prefill shows stored values before the server answers, but only when
                    // the logged-in user's own role is the one being edited. For other roles the
                    // boxes stay at their layout defaults until the list reply arrives.
                    if (userPurviewBean.getRoleId() == roleLevelEnum.getRoleLevel()) {
                        String adminPrivilege = userPurviewBean.getAdminPrivilege();
                        initCheckBoxs(adminPrivilege);
                    }
                }
                // The list request is asynchronous. Its reply reaches handleHomeAdminPurview once
                // this listener is registered, and the handler hides the loading dialog shown
                // here.
                HomeAdminPurviewHelper.listAdminPurview();
                DialogView.loadingShow(this, "加载中...");
                MessageHelper.addHomeAdminPurviewListener(this);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_admin_purview_setting;
    }


    /**
     * Applies a server privilege list in one pass over its entries. An entry for the edited role
     * redraws the checkboxes. An entry for the logged-in user's role overwrites the cached
     * adminPrivilege, so later checks read fresh values. Example: editing role 2 while the user
     * holds role 3, with entries role 2 "1,5" and role 3 "2", sets the boxes from "1,5" and caches
     * "2". A null reply or an unset role does nothing.
     */
    private void handlePurviewListResult(BaseHomeAdminPurview basePurview) {
        if (null != basePurview && roleLevelEnum != null) {
            List<WsnUserPrivilege> listPurviews = basePurview.getWsnUserPrivileges();
            // An empty list leaves the boxes and the cache as they are.
            if (listPurviews.isEmpty()) {
                return;
            }
            UserPurviewBean userPurviewBean = HELPER.getUserPurviewBean();
            int roldId = roleLevelEnum.getRoleLevel();

            for (WsnUserPrivilege wsnUserPrivilege : listPurviews) {
                //显示当前需要修改的管理员权限
                if ( wsnUserPrivilege.getRoleId() == roldId) {
                    // initCheckBoxs sets every box each time, so if several entries share the role
                    // id, the last one decides.
                    initCheckBoxs(wsnUserPrivilege.getOperations());
                }
                //保存当前用户的权限
                if (userPurviewBean != null) {
                    // This runs even when the entry is not the edited role, so the cache is kept
                    // current for whatever role the user holds.
                    if (userPurviewBean.getRoleId() == wsnUserPrivilege.getRoleId()) {
                        userPurviewBean.setAdminPrivilege(wsnUserPrivilege.getOperations());
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the activity is torn down, so late replies no longer post into this
        // screen.
        MessageHelper.removeHomeAdminPurviewListener(this);
        super.onDestroy();
    }

    private void findViews() {
        addUser = findViewById(R.id.cb_add_user);
        userAuthorize = findViewById(R.id.cb_user_authorize);
        cameraSwitchAuthorize = findViewById(R.id.cb_camera_switch_authorize);
        userDeadline = findViewById(R.id.cb_user_deadline);
        userDeviceOpTimes = findViewById(R.id.cb_user_device_op_times);
        userRemark = findViewById(R.id.cb_user_remark);
        changeUserOrgUnit = findViewById(R.id.cb_change_user_org_unit);
        deleteUser = findViewById(R.id.cb_delete_user);

        addDevice = findViewById(R.id.cb_add_device);
        renameDevice = findViewById(R.id.cb_rename_device);
        enableDevice = findViewById(R.id.cb_enable_device);
        curtainDirection = findViewById(R.id.cb_curtain_direction_set);
        resetDevice = findViewById(R.id.cb_reset_device);
        deviceAuthorize = findViewById(R.id.cb_device_authorize);
        deviceTemplateOp = findViewById(R.id.cb_device_template_op);
        bluePinOp = findViewById(R.id.cb_blue_pin_op);
        doorAlarmSet = findViewById(R.id.cb_door_alarm_set);
        doorAutoCloseSet = findViewById(R.id.cb_door_auto_close_set);
        deleteDevice = findViewById(R.id.cb_delete_device);


        deviceLinkage = findViewById(R.id.cb_device_linkage);


        addSpace = findViewById(R.id.cb_add_space);
        renameSpace = findViewById(R.id.cb_rename_space);
        editSpace = findViewById(R.id.cb_edit_space);
        deleteSpace = findViewById(R.id.cb_delete_space);

        addScene = findViewById(R.id.cb_add_scene);
        renameScene = findViewById(R.id.cb_rename_scene);
        editScene = findViewById(R.id.cb_edit_scene);
        authorizeScene = findViewById(R.id.cb_authorize_scene);
        deletescene = findViewById(R.id.cb_delete_scene);
    }

    /**
     * Sets every checkbox to true or false from hasPower on the given privilege string, so a box
     * whose operation is absent from the string ends up unchecked rather than keeping its old
     * state.
     */
    private void initCheckBoxs(String adminPrivilege) {

        addUser.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.ADD_USER));
        userAuthorize.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.USER_AUTHORIZE));
        cameraSwitchAuthorize.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.CAMERA_SWITCH_AUTHORIZE));
        userDeadline.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.USER_DEADLINE));
        userDeviceOpTimes.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.USER_DEVICE_OP_TIMES));
        userRemark.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.USER_REMARK));
        changeUserOrgUnit.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.CHANGE_USER_ORG_UNIT));
        deleteUser.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.DELETE_USER));


        addDevice.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.ADD_DEVICE));
        renameDevice.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.RENAME_DEVICE));
        enableDevice.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.ENABLE_DEVICE));
        curtainDirection.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.CURTAIN_DIRECTION_SET));
        resetDevice.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.RESET_DEVICE));
        deviceAuthorize.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.DEVICE_AUTHORIZE));
        deviceTemplateOp.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.DEVICE_TEMPLATE_OP));
        bluePinOp.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.BLUE_PIN_OP));
        doorAlarmSet.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.DOOR_ALARM_SET));
        doorAutoCloseSet.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.DOOR_AUTO_CLOSE_SET));
        deleteDevice.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.DELETE_DEVICE));

        deviceLinkage.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.DEVICE_LINKAGE));

        addSpace.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.ADD_SPACE));
        renameSpace.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.RENAME_SPACE));
        editSpace.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.EDIT_SPACE));
        deleteSpace.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.DELETE_SPACE));

        addScene.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.ADD_SCENE));
        renameScene.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.RENAME_SCENE));
        editScene.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.EDIT_SCENE));
        authorizeScene.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.AUTHORIZE_SCENE));
        deletescene.setChecked(UserPowerHelper.hasPower(adminPrivilege, UserRoleOpEnum.DELETE_SCENE));
    }

    @Override
    public void onClick(View v) {
        // Only the save button is registered with this listener; any other id falls through with
        // no effect.
        int vId = v.getId();
        switch (vId) {
            case R.id.bt_save_admin_purview:
                saveAdminPurview();
                break;
        }
    }

    /**
     * 保存管理员权限
     */
    private void saveAdminPurview() {
        //遍历权限值
        StringBuilder strBuilder = new StringBuilder();
        // Appends the op id of each checked box in a fixed order, each followed by a comma. For
        // example, if only add user and edit scene are checked, the builder holds
        // "<addUserId>,<editSceneId>," before the trim below.
        if (addUser.isChecked()) {
            strBuilder.append(UserRoleOpEnum.ADD_USER.getOpId()).append(",");
        }
        if (userAuthorize.isChecked()) {
            strBuilder.append(UserRoleOpEnum.USER_AUTHORIZE.getOpId()).append(",");
        }
        if (cameraSwitchAuthorize.isChecked()) {
            strBuilder.append(UserRoleOpEnum.CAMERA_SWITCH_AUTHORIZE.getOpId()).append(",");
        }
        if (userDeadline.isChecked()) {
            strBuilder.append(UserRoleOpEnum.USER_DEADLINE.getOpId()).append(",");
        }
        if (userDeviceOpTimes.isChecked()) {
            strBuilder.append(UserRoleOpEnum.USER_DEVICE_OP_TIMES.getOpId()).append(",");
        }
        if (userRemark.isChecked()) {
            strBuilder.append(UserRoleOpEnum.USER_REMARK.getOpId()).append(",");
        }
        if (changeUserOrgUnit.isChecked()) {
            strBuilder.append(UserRoleOpEnum.CHANGE_USER_ORG_UNIT.getOpId()).append(",");
        }
        if (deleteUser.isChecked()) {
            strBuilder.append(UserRoleOpEnum.DELETE_USER.getOpId()).append(",");
        }
        if (addDevice.isChecked()) {
            strBuilder.append(UserRoleOpEnum.ADD_DEVICE.getOpId()).append(",");
        }
        if (renameDevice.isChecked()) {
            strBuilder.append(UserRoleOpEnum.RENAME_DEVICE.getOpId()).append(",");
        }
        if (enableDevice.isChecked()) {
            strBuilder.append(UserRoleOpEnum.ENABLE_DEVICE.getOpId()).append(",");
        }
        if (curtainDirection.isChecked()) {
            strBuilder.append(UserRoleOpEnum.CURTAIN_DIRECTION_SET.getOpId()).append(",");
        }
        if (resetDevice.isChecked()) {
            strBuilder.append(UserRoleOpEnum.RESET_DEVICE.getOpId()).append(",");
        }
        if (deviceAuthorize.isChecked()) {
            strBuilder.append(UserRoleOpEnum.DEVICE_AUTHORIZE.getOpId()).append(",");
        }
        if (deviceTemplateOp.isChecked()) {
            strBuilder.append(UserRoleOpEnum.DEVICE_TEMPLATE_OP.getOpId()).append(",");
        }
        if (bluePinOp.isChecked()) {
            strBuilder.append(UserRoleOpEnum.BLUE_PIN_OP.getOpId()).append(",");
        }
        if (doorAlarmSet.isChecked()) {
            strBuilder.append(UserRoleOpEnum.DOOR_ALARM_SET.getOpId()).append(",");
        }
        if (doorAutoCloseSet.isChecked()) {
            strBuilder.append(UserRoleOpEnum.DOOR_AUTO_CLOSE_SET.getOpId()).append(",");
        }
        if (deleteDevice.isChecked()) {
            strBuilder.append(UserRoleOpEnum.DELETE_DEVICE.getOpId()).append(",");
        }
        if (deviceLinkage.isChecked()) {
            strBuilder.append(UserRoleOpEnum.DEVICE_LINKAGE.getOpId()).append(",");
        }
        if (addSpace.isChecked()) {
            strBuilder.append(UserRoleOpEnum.ADD_SPACE.getOpId()).append(",");
        }
        if (renameSpace.isChecked()) {
            strBuilder.append(UserRoleOpEnum.RENAME_SPACE.getOpId()).append(",");
        }
        if (editSpace.isChecked()) {
            strBuilder.append(UserRoleOpEnum.EDIT_SPACE.getOpId()).append(",");
        }
        if (deleteSpace.isChecked()) {
            strBuilder.append(UserRoleOpEnum.DELETE_SPACE.getOpId()).append(",");
        }
        if (addScene.isChecked()) {
            strBuilder.append(UserRoleOpEnum.ADD_SCENE.getOpId()).append(",");
        }
        if (renameScene.isChecked()) {
            strBuilder.append(UserRoleOpEnum.RENAME_SCENE.getOpId()).append(",");
        }
        if (editScene.isChecked()) {
            strBuilder.append(UserRoleOpEnum.EDIT_SCENE.getOpId()).append(",");
        }
        if (authorizeScene.isChecked()) {
            strBuilder.append(UserRoleOpEnum.AUTHORIZE_SCENE.getOpId()).append(",");
        }
        if (deletescene.isChecked()) {
            // As the last operation, delete scene is appended with no comma. So the string ends in
            // a comma only when this box is unchecked and another box is checked.
            strBuilder.append(UserRoleOpEnum.DELETE_SCENE.getOpId());
        }
        String adminPrivilege = strBuilder.toString();
        // Drops that one trailing comma. If no box is checked, the string stays empty and is sent
        // as empty operations for the role.
        if (adminPrivilege.endsWith(",")) {
            adminPrivilege = adminPrivilege.substring(0, adminPrivilege.length() - 1);
        }
        ModifyUserPrivilege userPrivilege = new ModifyUserPrivilege();
        // The operations are saved against the role being edited, not against the logged-in user.
        userPrivilege.setRoleId(roleLevelEnum.getRoleLevel());
        userPrivilege.setOperations(adminPrivilege);
        // The save is asynchronous. Its reply comes back through handleHomeAdminPurview with a
        // non-list op code, and the handler then requests the list again, so the boxes are redrawn
        // from what the server stored.
        HomeAdminPurviewHelper.setAdminPurview(userPrivilege);
        DialogView.loadingShow(this, "数据提交中...");
    }

    /**
     * Created while the activity is being built, so it is tied to the thread that constructs the
     * activity. Listener replies are replayed here whatever thread delivers them, which keeps
     * checkbox updates on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loading dialog is hidden for every message before its type is checked, so any
            // reply ends both the load and the save spinners.
            DialogView.loadingHide();
            switch (msg.what) {
                case HOME_ADMIN_PURVIEW_OP_RECV: {
                    BaseHomeAdminPurview basePurview = (BaseHomeAdminPurview) msg.obj;
                    if (basePurview != null) {
                        if (basePurview.isResult()) {
                            //处理数据结果
                            String optCode = basePurview.getHomeAdminPurviewCode();
                            // A list reply is applied directly. Any other successful op code, such
                            // as the save result, triggers a fresh list request, and that reply
                            // comes back here under the list code.
                            if (OpDeviceEnum.OP_ADMIN_PURVIEW_LIST.name().equals(optCode)) {
                                //处理结果
                                handlePurviewListResult(basePurview);
                            } else {
                                HomeAdminPurviewHelper.listAdminPurview();
                            }
                        } else {
                            //操作失败
                            ToastUtils.show(basePurview.getMessage());
                        }
                    }
                }
                break;
            }
        }
    };

    @Override
    public void handleHomeAdminPurview(BaseHomeAdminPurview basePurview) {
        // Wraps the reply under HOME_ADMIN_PURVIEW_OP_RECV so that the handler's switch picks it
        // up.
        Message msg = new Message();
        msg.what = HOME_ADMIN_PURVIEW_OP_RECV;
        msg.obj = basePurview;
        // Queued rather than handled inline, so this callback returns at once and the UI work runs
        // later on the handler's thread.
        handler.sendMessage(msg);
    }

}
