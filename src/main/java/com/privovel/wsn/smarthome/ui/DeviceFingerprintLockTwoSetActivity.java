/*
 * Lets a user manage the members of one smart lock passed in through the "deviceObj" extra: it
 * lists the registered fingerprint, password and IC card users, and sends commands to add, delete,
 * re-note or rename them, toggle their alarm, reset the admin password or restore factory
 * settings. The list comes from a signed HTTP GET run on every onStart and again after each
 * handled reply. Each command is built as a BaseDeviceEdit, sent through the shared MinaHelper,
 * and followed by a loading dialog. Replies arrive in deviceEditReceived, which filters them by
 * device and edit type and passes them to the handler. The handler hides the dialog, shows the
 * message and reloads the list.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.app.FingerPrintUserTypeEnum;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.DeviceFingerprintObj;
import com.privovel.wsn.smarthome.bean.FingerprintItem;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.IBaseDeviceEditListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseDeviceEdit;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.FingerprintOpBean;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.customView.CustomMoreDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dranenex.des3.Des3;

/**指纹密码锁设置*/
public class DeviceFingerprintLockTwoSetActivity extends HttpBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CustomMoreDialog.MoreDialogItemOnClick, IBaseDeviceEditListener {
    
    /**
     * Message.what value that routes a lock reply from deviceEditReceived to the handler.
     */
    public static final int BASE_DEVICE_EDIT = 1000;
    /**
     * Tag set on the list request and passed to its listener, so the request can be identified in
     * the shared request queue.
     */
    private static final String REQUESTS_LOAD_DEVICE_FINGERPRINT_TAG = "requestsLoadDeviceFingerprint";
    /**
     * Shared helper that supplies the current username, home id and home creator for every request
     * and command, and sends each command through sendHomeCmd.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    private Button btDevicePwd;
    private ImageView ivFingerprintEntryOp;
    private ListView fingerprintList;
    /**
     * Starts with no data and is refilled from each successful load.
     */
    private FingerprintAdapter fingerprintAdapter;//指纹ListView适配器
    private DeviceObj deviceObj;//设备信息
    private CustomMoreDialog moreDialog;//菜单提示列表对话
    /**
     * Created along with the activity, so replies passed in by deviceEditReceived do their toast,
     * dialog and reload work on this handler's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the user has left; skipping them then avoids toasts, dialog
            // calls and a reload on a closing screen.
            if(isFinishing()) return;
            if (msg.what == BASE_DEVICE_EDIT) { //指纹密码锁操作结果消息
                BaseDeviceEdit hostDeviceLockObj = (BaseDeviceEdit) msg.obj;
                // A failed reply shows the server message, or a fixed fallback when that is null,
                // and hides the loading dialog without reloading.
                if (!hostDeviceLockObj.isResult()) {
                    ToastUtils.show( hostDeviceLockObj.getMessage() != null ? hostDeviceLockObj.getMessage() : "指纹密码锁未知错误");
                    DialogView.loadingHide();
                    return;
                }
                // Each branch below shows the message, hides the loading dialog and reloads the
                // list. The admin password, add, delete, factory restore and member set branches
                // also require return type 1, while the remark, alarm and rename branches need
                // only a matching type. A reply that matches no branch leaves the loading dialog
                // shown.
                String editDevice = hostDeviceLockObj.getEditDevice();
                if (hostDeviceLockObj.getReturnType() == 1 && editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_PWD_SET.name())) {
                    ToastUtils.show(hostDeviceLockObj.getMessage());
                    DialogView.loadingHide();
                    loadDeviceFingerprint();//重新加载指纹数据
                } else if (hostDeviceLockObj.getReturnType() == 1 && editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_ADD.name())) {
                    ToastUtils.show( hostDeviceLockObj.getMessage());
                    DialogView.loadingHide();
                    loadDeviceFingerprint();//重新加载指纹数据
                } else if (editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_REMARK.name())) {
                    ToastUtils.show( hostDeviceLockObj.getMessage());
                    DialogView.loadingHide();
                    loadDeviceFingerprint();//重新加载指纹数据
                } else if (hostDeviceLockObj.getReturnType() == 1 && editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_DELETE.name())) {
                    ToastUtils.show( hostDeviceLockObj.getMessage());
                    DialogView.loadingHide();
                    loadDeviceFingerprint();//重新加载指纹数据
                } else if (hostDeviceLockObj.getReturnType() == 1 && editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_RESTORE_FACTORY.name())) {
                    ToastUtils.show( hostDeviceLockObj.getMessage());
                    DialogView.loadingHide();
                    loadDeviceFingerprint();//重新加载指纹数据
                } else if (hostDeviceLockObj.getReturnType() == 1 && editDevice.equals(OpDeviceEnum.OP_DEVICE_SMART_LOCK_MANAGE_USER_SET.name())) {
                    ToastUtils.show( hostDeviceLockObj.getMessage());
                    DialogView.loadingHide();
                    loadDeviceFingerprint();//重新加载指纹数据
                } else if (editDevice.equals(OpDeviceEnum.OP_DEVICE_SMART_LOCK_FINGERPRINT_ALARM_SET.name())) {
                    ToastUtils.show( hostDeviceLockObj.getMessage());
                    DialogView.loadingHide();
                    loadDeviceFingerprint();//重新加载指纹数据
                } else if (editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_RENAME.name())) {
                    DialogView.loadingHide();
                    ToastUtils.show( hostDeviceLockObj.getMessage());
                    loadDeviceFingerprint();//重新加载指纹数据
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the device there is nothing to show or command. Finishing inside onCreate keeps
        // onStart, which loads by device id, from running, and skips listener registration.
        Intent intent = getIntent();
        Serializable serializableExtra = intent.getSerializableExtra("deviceObj");
        if (serializableExtra == null) {
            finish();
            return;
        }
        deviceObj = (DeviceObj) serializableExtra;
        initView();
        // Registers for lock replies; the matching removal is in onDestroy, so replies reach this
        // activity only between the two.
        MessageHelper.addBaseDEListener(this);
    }

    private void initView() {
        String deviceName = deviceObj.getDeviceName();
        // The title embeds the device's name between 【】 brackets.
        toolbar.setTitle("【" + deviceName + "】指纹密码编辑");
        toolbar.inflateMenu(R.menu.device_finger2_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Toolbar menu items reuse the same actions as the more-dialog: factory restore
                // and reload.
                switch (item.getItemId()){
                    case R.id.factory_reset:
                        deviceFingerprintRestoreHandle();//设备指纹恢复出厂
                        break;
                    case R.id.finger_refersh:
                        loadDeviceFingerprint();//重新加载指纹数据
                        break;
                }
                // Returns false even for handled items, so the click is reported as not consumed.
                return false;
            }
        });
        btDevicePwd = findViewById(R.id.bt_fingerprint_password);
        ivFingerprintEntryOp = findViewById(R.id.iv_addd_fingerprint);
        fingerprintList = findViewById(R.id.fingerprint_list);
        // The empty view shows whenever the adapter has no rows, including before the first load
        // returns.
        fingerprintList.setEmptyView(findViewById(R.id.empty_view));
        // The adapter starts with null data; loadDeviceFingerprint supplies the rows later.
        fingerprintAdapter = new FingerprintAdapter(this, null, R.layout.fingerprint_user_item);
        fingerprintList.setAdapter(fingerprintAdapter);
        fingerprintList.setOnItemClickListener(this);
        btDevicePwd.setOnClickListener(this);
        ivFingerprintEntryOp.setOnClickListener(this);
    }

    /**加载设备指纹密码信息*/
    private void loadDeviceFingerprint() {
        // The query carries username, home id and device id. SignKeyHelp.createSign combines them
        // with the user's sign key and number into the signed query string that is appended after
        // "?".
        List<String> params = new ArrayList<>();
        params.add("username=" + HELPER.getUsername());
        params.add("homeId=" + HELPER.getHomeId());
        params.add("deviceId=" + deviceObj.getDeviceId());
        User user = AccountUtil.getUser(getActivity());
        String paramsJson = SignKeyHelp.createSign(params, user.getSignKeySH(), user.getNumber());
        String url = SmartHomeConstant.getDeviceFingerprintsUrl() + "?" + paramsJson;
        // The listener is bound to this activity, the request queue and the tag above.
        CustomStringRequest customJsonRequest = new CustomStringRequest(Request.Method.GET, url, null, new CustomListener<String>(DeviceFingerprintLockTwoSetActivity.this, requestQueue, REQUESTS_LOAD_DEVICE_FINGERPRINT_TAG, true) {
            @Override
            public void onSuccess(String response) {
                // fastjson maps the body to DeviceFingerprintObj; a null result only shows a toast
                // and keeps the current rows.
                DeviceFingerprintObj deviceKeysObj = JSON.parseObject(response, DeviceFingerprintObj.class);
                if(deviceKeysObj == null) {
                    ToastUtils.show("数据为空");
                    return;
                }
                if (deviceKeysObj.getResult()) {//返回成功
                    // The admin password itself is never shown; after a successful load the button
                    // gets a fixed masked label.
                    btDevicePwd.setText("修改管理员密码：**********");
                    // Replaces the whole row list with the server's items, then redraws.
                    fingerprintAdapter.setDatas(deviceKeysObj.getFingerprintItems());
                    fingerprintAdapter.refresh();
                } else {
                    // Error text falls back from cause to note to a fixed message. A reply with an
                    // empty cause and note "x" shows "x"; with both empty it shows the generic
                    // failure text.
                    String message = deviceKeysObj.getCause();
                    if(StringUtils.isEmpty(message)) {
                        message = deviceKeysObj.getNote();
                    }
                    ToastUtils.show(StringUtils.isEmpty(message) ? "请求数据处理失败" : message);
                }
            }
        });
        customJsonRequest.setTag(REQUESTS_LOAD_DEVICE_FINGERPRINT_TAG);
        requestQueue.add(customJsonRequest);
    }

    /**
     * 添加指纹用户操作处理
     */
    private void addFingerprintOnclickHandle() {
        // The order of these labels fixes the positions handled in onItemOnclick: 0 fingerprint, 1
        // password, 2 IC card.
        List<String> dataLists = new ArrayList<>();
        dataLists.add("注册普通指纹用户");
        dataLists.add("注册普通密码用户");
        dataLists.add("注册IC卡用户");
        String deviceName = deviceObj.getDeviceName();//设备备注
        CustomSingleSelectionDialog<String> customDialogListView = new CustomSingleSelectionDialog<String>(this,
                dataLists, "【" + deviceName + "】注册用户", R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {

            @Override
            public void onItemOnclick(int position, String item) {
                // Fingerprint and IC card registration send only the entry type. Manage command 1
                // is paired with entry type 1 for fingerprint, 2 for password and 4 for IC card.
                if(position == 0) {//注册普通指纹用户
                    BaseDeviceEdit hostDeviceLockObj = new BaseDeviceEdit();
                    // All three registration kinds use OP_DEVICE_SMART_LOCK_MANAGE_USER_SET, so
                    // one handler branch covers their replies.
                    hostDeviceLockObj.setEditDevice(OpDeviceEnum.OP_DEVICE_SMART_LOCK_MANAGE_USER_SET.name());//操作指纹锁编号
                    hostDeviceLockObj.setDeviceId(deviceObj.getDeviceId());//设备编号
                    hostDeviceLockObj.setUsername(HELPER.getUsername());//用户名
                    hostDeviceLockObj.setHomeCreator(HELPER.getCreator());
                    hostDeviceLockObj.setHomeId(HELPER.getHomeId());
                    hostDeviceLockObj.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceFingerprintLockTwoSetActivity.this));
                    FingerprintOpBean fingerprintOpBean = new FingerprintOpBean();
                    fingerprintOpBean.setManageTypeCmd(1);
                    fingerprintOpBean.setEntryType(1);//注册用户类型
                    hostDeviceLockObj.setFingerprintOpBean(fingerprintOpBean);
                    HELPER.sendHomeCmd(hostDeviceLockObj);//发送注册指纹命令
                    DialogView.loadingShow(DeviceFingerprintLockTwoSetActivity.this, "数据提交中,请稍等...");
                } else if(position == 1) {//注册密码用户
                    // setItemRemark receives the text the user confirms in the dialog; here it is
                    // the new member's password.
                    ModifyItemNoteDialog modifyItemNoteDialog = new ModifyItemNoteDialog(DeviceFingerprintLockTwoSetActivity.this) {//添加普通用户密码

                        @Override
                        protected void setItemRemark(String remark) {
                            if(!StringUtils.isEmpty(remark)) {//密码有填写
                                // The required length depends on device type:
                                // FINGERPRINT_LOCK_AUTO locks take 8 digits, and every other type
                                // takes 6.
                                if(deviceObj.getDeviceType() == DeviceEnum.FINGERPRINT_LOCK_AUTO.getTypeId()) {
                                    if(remark.length() != 8) {
                                        ToastUtils.show("密码长度固定为8位");//密码长度限定为8位
                                        return;
                                    }
                                } else {
                                    if(remark.length() != 6) {
                                        ToastUtils.show("密码长度固定为6位");//密码长度限定为6位
                                        return;
                                    }
                                }
                                // Only the parsed value is checked and the original string is
                                // sent, so leading zeros are kept. "00000000" parses to 0 and is
                                // refused, while "00000123" parses to 123 and goes out as
                                // "00000123". The largest 8-digit value, 99999999, fits in an int.
                                int intValue = Integer.valueOf(remark).intValue();
                                if (intValue <= 0) {
                                    ToastUtils.show("密码不能全为0");
                                    return;
                                }
                                BaseDeviceEdit hostDeviceLockObj = new BaseDeviceEdit();
                                hostDeviceLockObj.setEditDevice(OpDeviceEnum.OP_DEVICE_SMART_LOCK_MANAGE_USER_SET.name());//操作指纹锁编号
                                hostDeviceLockObj.setDeviceId(deviceObj.getDeviceId());//设备编号
                                hostDeviceLockObj.setUsername(HELPER.getUsername());//用户名
                                hostDeviceLockObj.setHomeCreator(HELPER.getCreator());
                                hostDeviceLockObj.setHomeId(HELPER.getHomeId());
                                hostDeviceLockObj.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceFingerprintLockTwoSetActivity.this));
                                FingerprintOpBean fingerprintOpBean = new FingerprintOpBean();
                                fingerprintOpBean.setManageTypeCmd(1);
                                fingerprintOpBean.setEntryType(2);//注册用户类型
                                try {
                                    // The password is Des3-encoded with the user's sign key, the
                                    // same key used to sign HTTP requests. If encoding throws, a
                                    // toast is shown and no command is sent.
                                    remark = Des3.encode(remark, AccountUtil.getUser(getActivity()).getSignKeySH());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.show("密码加密失败");
                                    return;
                                }
                                fingerprintOpBean.setPwd(remark);//注册的密码
                                hostDeviceLockObj.setFingerprintOpBean(fingerprintOpBean);
                                // The loading dialog opened after sending is closed only by the
                                // handler, once a reply for this device arrives.
                                HELPER.sendHomeCmd(hostDeviceLockObj);//发送注册密码命令
                                DialogView.loadingShow(DeviceFingerprintLockTwoSetActivity.this, "数据提交中,请稍等...");//指纹数据提交处理中，请稍等
                            } else {
                                // Empty input is refused with a message naming the length this
                                // device type needs.
                                if(deviceObj.getDeviceType() == DeviceEnum.FINGERPRINT_LOCK_AUTO.getTypeId()) {
                                    ToastUtils.show("保存失败，请填写具体的8位密码锁");//密码长度限定为8位
                                } else {
                                    ToastUtils.show("保存失败，请填写具体的6位密码锁");//密码长度限定为6位
                                }
                            }
                        };
                    };
                    // Title, numeric input, maximum length and hint are set after show(), and they
                    // match the same 8- or 6-digit rule that setItemRemark checks.
                    modifyItemNoteDialog.show();
                    modifyItemNoteDialog.setTitle("普通用户密码添加");
                    modifyItemNoteDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
                    if(deviceObj.getDeviceType() == DeviceEnum.FINGERPRINT_LOCK_AUTO.getTypeId()) {
                        modifyItemNoteDialog.setContentLength(8);
                        modifyItemNoteDialog.setContentHint("普通用户密码固定为8位");
                    } else {
                        modifyItemNoteDialog.setContentLength(6);
                        modifyItemNoteDialog.setContentHint("普通用户密码固定为6位");
                    }
                } else if(position == 2) {//注册IC卡用户
                    BaseDeviceEdit hostDeviceLockObj = new BaseDeviceEdit();
                    hostDeviceLockObj.setEditDevice(OpDeviceEnum.OP_DEVICE_SMART_LOCK_MANAGE_USER_SET.name());//操作指纹锁编号
                    hostDeviceLockObj.setDeviceId(deviceObj.getDeviceId());//设备编号
                    hostDeviceLockObj.setUsername(HELPER.getUsername());//用户名
                    hostDeviceLockObj.setHomeCreator(HELPER.getCreator());
                    hostDeviceLockObj.setHomeId(HELPER.getHomeId());
                    hostDeviceLockObj.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceFingerprintLockTwoSetActivity.this));
                    FingerprintOpBean fingerprintOpBean = new FingerprintOpBean();
                    fingerprintOpBean.setManageTypeCmd(1);
                    fingerprintOpBean.setEntryType(4);//注册用户类型
                    hostDeviceLockObj.setFingerprintOpBean(fingerprintOpBean);
                    HELPER.sendHomeCmd(hostDeviceLockObj);//发送注册IC卡命令
                    DialogView.loadingShow(DeviceFingerprintLockTwoSetActivity.this, "数据提交中,请稍等...");
                }
            }

            // Binds each label to the dialog row's text view.
            @Override
            public void convertListItem(CommonViewHolder holder, String item, int position) {
                holder.setText(R.id.uuid_text, item);
            }
        });
        customDialogListView.show();
    }
    
    /**管理员密码提交处理*/
    private void deviceFingerprintPwdOnclickHandle() {
        // The admin password is always 8 digits for every device type, unlike member passwords,
        // which depend on type.
        ModifyItemNoteDialog modifyItemNoteDialog = new ModifyItemNoteDialog(this) {

            @Override
            protected void setItemRemark(String remark) {
                if(!StringUtils.isEmpty(remark)) {//密码有填写
                    if(remark.length() != 8) {
                        ToastUtils.show("密码长度固定为8位");//密码长度限定为8位
                        return;
                    }
                    // Same all-zero check as for member passwords, so "00000000" is refused.
                    int intValue = Integer.valueOf(remark).intValue();
                    if (intValue <= 0) {
                        ToastUtils.show("密码不能全为0");
                        return;
                    }
                    BaseDeviceEdit hostDeviceLockObj = new BaseDeviceEdit();
                    // The admin password command carries only the encoded password, set through
                    // setFingerprintPwd rather than setPwd.
                    hostDeviceLockObj.setEditDevice(OpDeviceEnum.OP_DEVICE_FINGERPRINT_PWD_SET.name());//操作指纹锁编号
                    FingerprintOpBean fingerprintOpBean = new FingerprintOpBean();
                    try {
                        remark = Des3.encode(remark, AccountUtil.getUser(getActivity()).getSignKeySH());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("密码加密失败");
                        return;
                    }
                    fingerprintOpBean.setFingerprintPwd(remark);//指纹锁管理密码命令
                    hostDeviceLockObj.setFingerprintOpBean(fingerprintOpBean);
                    hostDeviceLockObj.setDeviceId(deviceObj.getDeviceId());//设备编号
                    hostDeviceLockObj.setUsername(HELPER.getUsername());//用户名
                    hostDeviceLockObj.setHomeCreator(HELPER.getCreator());
                    hostDeviceLockObj.setHomeId(HELPER.getHomeId());
                    hostDeviceLockObj.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceFingerprintLockTwoSetActivity.this));
                    HELPER.sendHomeCmd(hostDeviceLockObj);
                    DialogView.loadingShow(DeviceFingerprintLockTwoSetActivity.this, "数据提交中,请稍等...");//指纹数据提交处理中，请稍等
                } else {
                    ToastUtils.show("保存失败，请填写具体的8位密码锁");//密码长度限定为8位
                }
            };
        };
        modifyItemNoteDialog.show();
        modifyItemNoteDialog.setTitle("管理员密码重置");
        modifyItemNoteDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        modifyItemNoteDialog.setContentLength(8);
        modifyItemNoteDialog.setContentHint("管理员密码长度固定为8位");
    }

    /**设备恢复出厂处理*/
    private void deviceFingerprintRestoreHandle() {
        // In this dialog the positive slot is labelled cancel and does nothing, while the negative
        // slot is labelled confirm and sends the restore command.
        new PromptMessageDialog.Builder(this)
                .setTitle("恢复出厂设置").setMessage("智能锁恢复出厂后，该设备的成员用户指纹、密码和IC卡都将无效并清除，是否继续？")
                .setPositiveButton("取消", null)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Factory restore sends no op bean, only the device and home identity
                        // fields.
                        BaseDeviceEdit hostDeviceLockObj = new BaseDeviceEdit();
                        hostDeviceLockObj.setEditDevice(OpDeviceEnum.OP_DEVICE_FINGERPRINT_RESTORE_FACTORY.name());//操作指纹锁编号
                        hostDeviceLockObj.setDeviceId(deviceObj.getDeviceId());//设备编号
                        hostDeviceLockObj.setUsername(HELPER.getUsername());
                        hostDeviceLockObj.setHomeCreator(HELPER.getCreator());
                        hostDeviceLockObj.setHomeId(HELPER.getHomeId());
                        hostDeviceLockObj.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceFingerprintLockTwoSetActivity.this));
                        HELPER.sendHomeCmd(hostDeviceLockObj);
                        DialogView.loadingShow(DeviceFingerprintLockTwoSetActivity.this, "数据提交中,请稍等...");//指纹数据提交处理中，请稍等
                    }
                }).create()
                .show();
    }

    @Override
    public void deviceEditReceived(BaseDeviceEdit hostDeviceLockObj) {
        // Only replies for this activity's device are handled; a null reply, or one arriving while
        // deviceObj is unset, is ignored.
        if (hostDeviceLockObj == null || deviceObj == null || hostDeviceLockObj.getDeviceId() != deviceObj.getDeviceId())
            return;
        String editDevice = hostDeviceLockObj.getEditDevice();
        // Only these six edit types are forwarded; a reply of any other type never reaches the
        // handler.
        if (editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_PWD_SET.name())//指纹管理密码设置
                || editDevice.equals(OpDeviceEnum.OP_DEVICE_SMART_LOCK_MANAGE_USER_SET.name())//智能门锁成员用户设置
                || editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_RESTORE_FACTORY.name())//指纹恢复出厂设置
                || editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_REMARK.name())//重命名用户指纹备注
                || editDevice.equals(OpDeviceEnum.OP_DEVICE_SMART_LOCK_FINGERPRINT_ALARM_SET.name())//普通用户类型异常开门指纹报警通知设置
                || editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_RENAME.name())){ //重命名用户指纹账户名称
            // Passes the reply to the handler instead of touching views here, so all UI work runs
            // on the handler's thread.
            Message msg = new Message();
            msg.obj = hostDeviceLockObj;
            msg.what = BASE_DEVICE_EDIT;
            handler.sendMessage(msg);//消息通知
        }
    }

    private void menuOnclickHandle(View view) {
        if (moreDialog == null) {
            moreDialog = new CustomMoreDialog(this, view, CustomMoreDialog.MODE_DEFAULT,
                    new String[]{"刷新界面", "恢复出厂设置"}, this, true);
        }
        moreDialog.show();// 刷新菜单列表管理列表
    }

    @Override
    public void onClick(CustomMoreDialog dialog, View view, int item, String itemName) {
        // Item positions follow the label array given to moreDialog: 0 reloads and 1 starts
        // factory restore. The dialog is cancelled before either action.
        switch (item) {
            case 0:
                moreDialog.cancel();
                loadDeviceFingerprint();//重新加载指纹数据
                break;
            case 1:
                moreDialog.cancel();
                deviceFingerprintRestoreHandle();//设备指纹恢复出厂
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The admin password button opens the reset dialog, and the add icon opens the
        // registration choice.
        int id = view.getId();
        switch (id) {
            case R.id.bt_fingerprint_password:
                deviceFingerprintPwdOnclickHandle();//管理员密码提交处理
                break;
            case R.id.iv_addd_fingerprint:
                addFingerprintOnclickHandle();
                break;
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than only in onCreate refreshes the list every time the screen
        // becomes visible again, such as after returning from another activity.
        loadDeviceFingerprint();//加载设备指纹密码信息
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, so no further replies reach this activity.
        MessageHelper.removeBaseDEListener(this);
        super.onDestroy();
    }
    
    /**
     * Binds each FingerprintItem to one row of fingerprint_user_item.
     */
    private class FingerprintAdapter extends CommonAdapter<FingerprintItem> {

        public FingerprintAdapter(Context context, List<FingerprintItem> mDatas, int layoutId) {
            super(context, mDatas, layoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, FingerprintItem t, int position) {
            holder.setText(R.id.tv_user_remark, "备注：" + t.getRemark());
            // The type column combines entry id and type description; see
            // getFingerprintLockUserTypeDescription.
            holder.setText(R.id.tv_user_type, "类型：" + getFingerprintLockUserTypeDescription(t));
            TextView tvEnableAlarm = (TextView) holder.getView(R.id.tv_enable_alarm);
            int lockType = t.getEntryType();//1、129为指纹用户
            // Entry types 1 and 129 both count as fingerprint users. Only they show the alarm row;
            // other rows hide it with GONE so it takes no space.
            boolean isFingerUser = (lockType == 1 || lockType == 129);
            if(isFingerUser) {//只有指纹用户显示异常开门指纹报警通知
                tvEnableAlarm.setVisibility(View.VISIBLE);
                tvEnableAlarm.setText("异常开门指纹报警通知："+(t.isEnableAlarm() ? "开启" : "关闭"));
            } else {
                tvEnableAlarm.setVisibility(View.GONE);
            }
            String username = t.getUsername();//用户账号名称
            // A null or empty username shows as an empty value after the label.
            holder.setText(R.id.tv_username, "用户账号：" + (StringUtils.isEmpty(username) ? "" : username));//用户账号名称
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds a per-user action menu whose positions depend on entry type, so the selection
        // handler below branches on isFingerUser at position 2.
        FingerprintItem item = fingerprintAdapter.getItem(position);
        if(item == null) return;
        StringBuilder titleBuidler = new StringBuilder("【");
        titleBuidler.append(item.getRemark()).append("】设置");
        List<String> dataLists = new ArrayList<>();
        dataLists.add("用户备注");
        dataLists.add("用户删除");
        int lockType = item.getEntryType();//1、129为指纹用户
        boolean isFingerUser = (lockType == 1 || lockType == 129);
        if(isFingerUser) {//只有指纹用户有异常开门指纹报警通知设置
            // The label names the action a tap will take, which is the opposite of the current
            // state: an item with the alarm enabled shows the turn-off label.
            dataLists.add("异常开门指纹报警通知"+(item.isEnableAlarm() ? "关闭" : "开启"));
        }
        // A fingerprint user gets four rows (note, delete, alarm, account), and any other user
        // gets three (note, delete, account). For example, a password user with entry type 2 has
        // account edit at position 2, where a fingerprint user has it at 3.
        dataLists.add("用户账号编辑");
        CustomSingleSelectionDialog<String> customDialogListView = new CustomSingleSelectionDialog<String>(this,
                dataLists, titleBuidler.toString(), R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {

            @Override
            public void convertListItem(CommonViewHolder holder, String item, int position) {
                holder.setText(R.id.uuid_text, item);
            }

            @Override
            public void onItemOnclick(int position, String itemName) {
                if(position == 0) {//用户备注重命名
                    renameFingerprintRemark(item);
                } else if(position == 1) {//用户删除
                    // Delete reuses the member set command with manage command 2, and identifies
                    // the user by entry type plus entry id.
                    BaseDeviceEdit hostDeviceLockObj = new BaseDeviceEdit();
                    hostDeviceLockObj.setEditDevice(OpDeviceEnum.OP_DEVICE_SMART_LOCK_MANAGE_USER_SET.name());//操作指纹锁编号
                    hostDeviceLockObj.setDeviceId(deviceObj.getDeviceId());//设备编号
                    hostDeviceLockObj.setUsername(HELPER.getUsername());//用户名
                    hostDeviceLockObj.setHomeCreator(HELPER.getCreator());
                    hostDeviceLockObj.setHomeId(HELPER.getHomeId());
                    hostDeviceLockObj.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceFingerprintLockTwoSetActivity.this));
                    FingerprintOpBean fingerprintOpBean = new FingerprintOpBean();
                    fingerprintOpBean.setManageTypeCmd(2);//删除操作
                    fingerprintOpBean.setEntryType(item.getEntryType());//注册用户类型
                    fingerprintOpBean.setEntryId(item.getEntryId());//注册用户实际位置编号
                    hostDeviceLockObj.setFingerprintOpBean(fingerprintOpBean);
                    HELPER.sendHomeCmd(hostDeviceLockObj);//发送删除用户命令
                    DialogView.loadingShow(DeviceFingerprintLockTwoSetActivity.this, "数据提交中,请稍等...");//指纹数据提交处理中，请稍等
                } else if(position == 2) {
                    if(isFingerUser) {//指纹用户此项为异常开门指纹报警通知设置
                        // The confirmation text depends on whether the alarm is currently on.
                        String message = item.isEnableAlarm() ? "异常开门指纹报警通知关闭后将保存普通安全指纹，用该指纹开门将不会触发异常报警，是否确认关闭？" 
                                : "异常开门指纹报警通知开启后,当用户用该指纹开门时将会触发异常开门报警，服务端将会发送异常报警给授权该设备的用户（为了安全，不推送通知给自己，所以添加指纹的时候请编辑下指纹对应的用户账号），是否确认开启？";
                        new PromptMessageDialog.Builder(DeviceFingerprintLockTwoSetActivity.this)
                                .setTitle("异常开门指纹报警通知").setMessage(message)
                                .setPositiveButton("取消", null)
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        BaseDeviceEdit hostDeviceLockObj = new BaseDeviceEdit();
                                        hostDeviceLockObj.setEditDevice(OpDeviceEnum.OP_DEVICE_SMART_LOCK_FINGERPRINT_ALARM_SET.name());//操作指纹锁编号
                                        hostDeviceLockObj.setDeviceId(deviceObj.getDeviceId());//设备编号
                                        hostDeviceLockObj.setUsername(HELPER.getUsername());//用户名
                                        hostDeviceLockObj.setHomeCreator(HELPER.getCreator());
                                        hostDeviceLockObj.setHomeId(HELPER.getHomeId());
                                        hostDeviceLockObj.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceFingerprintLockTwoSetActivity.this));
                                        FingerprintOpBean fingerprintOpBean = new FingerprintOpBean();
                                        fingerprintOpBean.setEntryType(item.getEntryType());//注册用户类型
                                        fingerprintOpBean.setEntryId(item.getEntryId());//注册用户实际位置编号
                                        // Sends the opposite of the current flag; the reload after
                                        // the reply refreshes the row's alarm text.
                                        fingerprintOpBean.setEnableAlarm(!item.isEnableAlarm());//快捷指纹报警设置指令
                                        hostDeviceLockObj.setFingerprintOpBean(fingerprintOpBean);
                                        HELPER.sendHomeCmd(hostDeviceLockObj);
                                        DialogView.loadingShow(DeviceFingerprintLockTwoSetActivity.this, "数据提交中,请稍等...");//指纹数据提交处理中，请稍等
                                    }
                                }).create()
                                .show();
                    } else {//密码用户或者IC卡用户此项为用户账号编辑
                        renameFingerprintUser(item);//用户账号编辑重命名
                    }
                } else if(position == 3) {//用户账号重命名
                    renameFingerprintUser(item);//用户账号编辑重命名
                }
            }
        });
        customDialogListView.show();
    }
    
    /**用户备注重命名*/
    private void renameFingerprintRemark(FingerprintItem item) {
        ModifyItemNoteDialog modifyItemNoteDialog = new ModifyItemNoteDialog(this) {//修改用户指纹备注

            @Override
            protected void setItemRemark(String remark) {
                // Null, empty and whitespace-only notes are refused, but a non-blank note is sent
                // untrimmed, so " a " goes out with its spaces.
                if(StringUtils.isEmpty(remark) || StringUtils.isEmpty(remark.trim())) {
                    ToastUtils.show("备注不能为空");
                    return;
                }
                BaseDeviceEdit hostDeviceLockObj = new BaseDeviceEdit();
                hostDeviceLockObj.setEditDevice(OpDeviceEnum.OP_DEVICE_FINGERPRINT_REMARK.name());//操作指纹锁编号
                hostDeviceLockObj.setDeviceId(deviceObj.getDeviceId());//设备编号
                hostDeviceLockObj.setUsername(HELPER.getUsername());//用户名
                hostDeviceLockObj.setHomeCreator(HELPER.getCreator());
                hostDeviceLockObj.setHomeId(HELPER.getHomeId());
                FingerprintOpBean fingerprintOpBean = new FingerprintOpBean();
                fingerprintOpBean.setRemark(remark);//用户指纹备注
                fingerprintOpBean.setEntryType(item.getEntryType());//注册用户类型
                // The user is targeted by entry type plus entry id, the same pair that delete and
                // alarm use.
                fingerprintOpBean.setEntryId(item.getEntryId());//注册用户实际位置
                hostDeviceLockObj.setFingerprintOpBean(fingerprintOpBean);
                hostDeviceLockObj.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceFingerprintLockTwoSetActivity.this));
                HELPER.sendHomeCmd(hostDeviceLockObj);
                DialogView.loadingShow(DeviceFingerprintLockTwoSetActivity.this, "数据提交中,请稍等...");//指纹数据提交处理中，请稍等
            };
        };
        modifyItemNoteDialog.show();
        modifyItemNoteDialog.setTitle("用户备注重命名");
        // Pre-fills the dialog with the current note.
        modifyItemNoteDialog.setContent(item.getRemark());
    }
    
    /**用户账号编辑重命名*/
    private void renameFingerprintUser(FingerprintItem item) {
        ModifyItemNoteDialog modifyItemNoteDialog = new ModifyItemNoteDialog(this) {//修改用户名字

            @Override
            protected void setItemRemark(String remark) {
                // Same blank check as the note rename; the account name is also sent untrimmed.
                if(StringUtils.isEmpty(remark) || StringUtils.isEmpty(remark.trim())) {
                    ToastUtils.show("用户账号不能为空");
                    return;
                }
                MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
                BaseDeviceEdit hostDeviceLockObj = new BaseDeviceEdit();
                hostDeviceLockObj.setEditDevice(OpDeviceEnum.OP_DEVICE_FINGERPRINT_RENAME.name());//操作指纹锁编号
                hostDeviceLockObj.setDeviceId(deviceObj.getDeviceId());//设备编号
                hostDeviceLockObj.setUsername(HELPER.getUsername());//用户名
                hostDeviceLockObj.setHomeCreator(HELPER.getCreator());
                hostDeviceLockObj.setHomeId(HELPER.getHomeId());
                FingerprintOpBean fingerprintOpBean = new FingerprintOpBean();
                // The account name travels in the op bean, while the outer username field stays
                // the logged-in user.
                fingerprintOpBean.setUsername(remark);//用户账号名称
                fingerprintOpBean.setEntryType(item.getEntryType());//注册用户类型
                fingerprintOpBean.setEntryId(item.getEntryId());//注册用户实际位置
                hostDeviceLockObj.setFingerprintOpBean(fingerprintOpBean);
                hostDeviceLockObj.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceFingerprintLockTwoSetActivity.this));
                HELPER.sendHomeCmd(hostDeviceLockObj);
                DialogView.loadingShow(DeviceFingerprintLockTwoSetActivity.this, "数据提交中,请稍等...");//指纹数据提交处理中，请稍等
            }
        };
        modifyItemNoteDialog.show();
        modifyItemNoteDialog.setTitle("用户账号设置");
        // A null username pre-fills as empty.
        modifyItemNoteDialog.setContent(StringUtils.isEmpty(item.getUsername()) ? "" : item.getUsername());
    }
    
    /**
     * Builds the type column text. Entry id 3 with a type that forUserTypeId recognises gives "3号"
     * plus that type's description; an unmapped entry type gives "3号用户".
     */
    private String getFingerprintLockUserTypeDescription(FingerprintItem item) {
        int entryId = item.getEntryId();//注册用户编号
        FingerPrintUserTypeEnum fingerPrintUserTypeEnum = FingerPrintUserTypeEnum.forUserTypeId(item.getEntryType());
        return entryId + "号" + (fingerPrintUserTypeEnum != null ? fingerPrintUserTypeEnum.getDescription() : "用户");
    }

    @Override
    public int getLayoutId() {
        // Layout id supplied to the base activity for this screen.
        return R.layout.activity_device_fingerprint_lock_two_set;
    }
}
