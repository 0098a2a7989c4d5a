/*
 * Screen for one HVAC gateway. It takes a DeviceObj from the intent extras, posts a signed request
 * for the gateway's HVAC devices, then shows one device at a time in a fragment chosen by address
 * prefix, either directly or through a picker dialog. Commands go out through HVACHelper from the
 * overflow menu, the rename dialog and a raw debug send box. Replies arrive through the
 * HVACCmdListener callback, are filtered by home and device id, and are posted to the handler. The
 * handler applies renames, appends debug text and merges status lists into hvacDevices, which the
 * HTTP callback, picker and menu also read.
 */
package com.privovel.wsn.smarthome.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.HVACMenu;
import com.privovel.wsn.smarthome.bean.HvacDevicesBean;
import com.privovel.wsn.smarthome.dialog.ListDialog;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.fragment.FreshAirFragment;
import com.privovel.wsn.smarthome.fragment.GroundWarmFragment;
import com.privovel.wsn.smarthome.fragment.HVACAirFragment;
import com.privovel.wsn.smarthome.helper.HVACHelper;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.HVACCmdListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseHVACCommand;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.HvacDevice;
import com.privovel.wsn.smarthome.obj.HvacItemCmd;
import com.privovel.wsn.smarthome.ui.code_library.fragment.BaseHVACFragment;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.customView.CustomMoreDialog;
import com.norvivex.jwl.utils.MyToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:暖通设备主界面.
 */
public class HVACMainActivity extends HomeHttpBaseActivity implements HVACCmdListener, CustomMoreDialog.MoreDialogItemOnClick {

    /**
     * The six view fields are filled by ButterKnife.bind in onCreate and cleared by unbind in
     * onDestroy.
     */
    Button more_bt;
    Button title_back;//返回
    TextView title_view;//标题
    TextView dataReceiveLog;
    EditText dataSendLog;
    LinearLayout hvacTestRoot;

    /**
     * Its home id is compared with each incoming command's home id.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    private Context context;
    private DeviceObj deviceObj;
    /**
     * Replaced on each HTTP load, or filled and merged by status replies in the handler, which
     * also edits entries in place.
     */
    private List<HvacDevice> hvacDevices;
    /**
     * Built once; later calls only reload its data with resetDatas.
     */
    private ListDialog<HvacDevice> hvacDeviceDialog;
    /**
     * Set only in showDeviceDetails; the device query and rename actions target it.
     */
    private HvacDevice currentHvacDevice = null;
    /**
     * Non-null once any device page has been shown, which changes what a reload and a picker
     * dismissal do.
     */
    private BaseHVACFragment fragment = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        context = this;
        Bundle bundle = getIntent().getExtras();
        deviceObj = (DeviceObj) bundle.getSerializable("deviceObj");
        // Without a deviceObj no request can be built, so the screen toasts and finishes before
        // registering the listener or loading.
        if (deviceObj == null) {
            MyToast.setToast(context, "暖通设备网关参数错误");
            finish();
            return;
        }
        // Registration makes HVACCmdReceived get replies; onDestroy removes it.
        MessageHelper.addHVACCmdListener(this);

        // Lets the receive log scroll as debug lines are appended.
        dataReceiveLog.setMovementMethod(ScrollingMovementMethod.getInstance());

        loadHvacDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSoftKeyboard();
    }

    public DeviceObj getDeviceObj() {
        return deviceObj;
    }

    /**
     * Reloads the list for the deviceObj already held; the new intent's extras are not read.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadHvacDevice();
    }

    /**
     * Posts homeId and deviceId as form parameters to the HVAC devices URL. A sign query string
     * built from the user's SH sign key and number is appended to the URL.
     */
    private void loadHvacDevice() {
        if (deviceObj == null) return;

        int homeId = SmartHomeApp.getInstanceHelper().getHomeId();
        User user = AccountUtil.getUser(context);
        String number = user.getNumber();
        int deviceId = deviceObj.getDeviceId();

        Map<String, String> params = new HashMap<String, String>();
        params.put("homeId", String.valueOf(homeId));
        params.put("deviceId", String.valueOf(deviceId));

        String url = SmartHomeConstant.getHVACDevices() + "?" + SignKeyHelp.createSign(null, user.getSignKeySH(), number);
        CustomStringRequest deviceRequest = new CustomStringRequest(Request.Method.POST, url,
                params, new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_CAMERA_TAG, true) {
            @Override
            public void onSuccess(String jsonObject) {
                // The response can arrive after the screen has started finishing, so it is ignored
                // then.
                if (HVACMainActivity.this.isFinishing()) return;
                HvacDevicesBean bean = JSON.parseObject(jsonObject, HvacDevicesBean.class);
                if (bean.getResult()) {
                    List<HvacDevice> hvacDevices = bean.getHvacDevices();
                    setHvacDevices(hvacDevices);
                    // An empty list closes the screen only on a reload after a page was shown. On
                    // the first load the screen stays with no page.
                    if (hvacDevices == null || hvacDevices.size() == 0) {
                        if (fragment != null) finish();
                        return;
                    }
                    // With one device, its page opens only if this activity is the top activity of
                    // the foremost running task; otherwise the screen finishes.
                    if (hvacDevices.size() == 1) {
                        ActivityManager mAm = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        ComponentName topActivity = mAm.getRunningTasks(1).get(0).topActivity;
                        if (HVACMainActivity.class.getName().equals(topActivity.getClassName())) {
                            showDeviceDetails(hvacDevices.get(0));
                        } else {
                            finish();
                        }
                    } else {
                        // With several devices, a reload reopens the entry whose address matches
                        // the previous fragment's device. For example, if the previous address is
                        // still in the fresh list, that fresh entry opens; if it is gone, the
                        // first device opens. With no prior device, the picker shows.
                        if (fragment != null) {
                            //定位到上次选择的设备
                            HvacDevice hvacDevice = fragment.getHvacDevice();
                            if (hvacDevice != null) {
                                for (HvacDevice device : hvacDevices) {
                                    if (device.getDeviceAddr().equals(hvacDevice.getDeviceAddr())) {
                                        showDeviceDetails(device);
                                        return;
                                    }
                                }
                                showDeviceDetails(hvacDevices.get(0));
                            } else {
                                selectedHVACDeviceDialog();
                            }
                        } else {
                            selectedHVACDeviceDialog();
                        }
                    }
                } else {
                    // On failure the cause is toasted if present, else the note; with neither,
                    // nothing is shown.
                    if (!TextUtils.isEmpty(bean.getCause())) {
                        MyToast.setToast(context, bean.getCause());
                    } else {
                        if (!TextUtils.isEmpty(bean.getNote())) {
                            MyToast.setToast(context, bean.getNote());
                        }
                    }
                }
            }
        });
        deviceRequest.setTag(REQUESTS_LOAD_CAMERA_TAG);
        requestQueue.add(deviceRequest);
    }

    private CustomMoreDialog moreDialog;

    /**
     * Built lazily with three fixed items, then reused.
     */
    private void moreActionOnClick(View view) {
        if (moreDialog == null) {
            moreDialog = new CustomMoreDialog(this, view, CustomMoreDialog.MODE_DEFAULT, new String[]{
                    HVACMenu.HVAC_GATEWAY_DEVICE_QUERY, HVACMenu.CURRENT_HVAC_DEVICE_QUERY, HVACMenu.CURRENT_HVAC_DEVICE_RENAME}, this, true);
        }
        moreDialog.show();
    }

    //CustomMoreDialog回调
    @Override
    public void onClick(CustomMoreDialog dialog, View item, int pos, String itemText) {
        // Each send toasts at once without waiting for a reply; any reply comes back later through
        // HVACCmdReceived.
        if (HVACMenu.HVAC_GATEWAY_DEVICE_QUERY.equals(itemText)) {
            HVACHelper.sendHVACCmd(deviceObj, OpDeviceEnum.OP_HVAC_STATUS_QUERY.name(), "01", 0x50, 0xff, 0xff, "FF FF");
            MyToast.setToast(context, "指令已发送");
        } else if (HVACMenu.HVAC_GATEWAY_DEVICE_STATUS_QUERY.equals(itemText)) {
            HVACHelper.sendHVACCmd(deviceObj, OpDeviceEnum.OP_HVAC_STATUS_QUERY.name(), "01", 0x50, 0x02, 0xff, "FF FF");
            MyToast.setToast(context, "指令已发送");
        } else if (HVACMenu.CURRENT_HVAC_DEVICE_QUERY.equals(itemText)) {
            // This query uses the current device's gateway and address in place of the fixed
            // values above.
            if (currentHvacDevice != null) {
                HVACHelper.sendHVACCmd(deviceObj, OpDeviceEnum.OP_HVAC_STATUS_QUERY.name(), currentHvacDevice.getGateway(), 0x50, 0x01, 0x01, currentHvacDevice.getDeviceAddr());
                MyToast.setToast(context, "指令已发送");
            } else {
                MyToast.setToast(context, "该暖通设备网关还未连接设备哦!");
            }
        } else if (HVACMenu.CURRENT_HVAC_DEVICE_RENAME.equals(itemText)) {
            showHvacDeviceRenameDialog();
        }
        // The menu closes after any item, including text that matches no branch.
        moreDialog.cancel();
    }

    /**
     * The local name is not changed here. It only changes when the handler receives the rename
     * reply for the same gateway and address.
     */
    private void showHvacDeviceRenameDialog() {
        if (currentHvacDevice != null) {
            ModifyItemNoteDialog renameDialog = new ModifyItemNoteDialog(this) {
                @Override
                protected void setItemRemark(String remark) {
                    // Rejects null or empty names and names whose trimmed length is under 2, so "a
                    // " fails and "ab" passes.
                    if (StringUtils.isEmpty(remark) || remark.trim().length() < 2) {
                        ToastUtils.show("名称不能为空,并且长度要大于2");
                        return;
                    }
                    if (remark.equals(currentHvacDevice.getDeviceName())) {
                        ToastUtils.show("与原有模板名称一样，无需重命名");
                        return;
                    }
                    HvacItemCmd cmd = new HvacItemCmd();
                    cmd.setGateway(currentHvacDevice.getGateway());
                    cmd.setDeviceAddr(currentHvacDevice.getDeviceAddr());
                    cmd.setRename(remark);
                    HVACHelper.hvacDeviceRename(deviceObj, cmd);
                }
            };
            // Title, hint and content are set after show(), and the field is prefilled with the
            // current name.
            renameDialog.show();
            renameDialog.setTitle("设备重命名");
            renameDialog.setContentHint("输入新的名称");
            renameDialog.setContent(currentHvacDevice.getDeviceName());
        } else {
            MyToast.setToast(context, "设备为空，无法重命名");
        }
    }

    private void selectedHVACDeviceDialog() {
        if (hvacDevices != null && !hvacDevices.isEmpty()) {
            showHVACDeviceListDialog(hvacDevices);
        } else {
            MyToast.setToast(context, "该暖通设备网关还未连接设备哦!");
        }
    }

    /**
     * The dialog is built on the first call, so onDialogDismiss reads the list passed that first
     * time. Later calls only swap the shown data.
     */
    private void showHVACDeviceListDialog(final List<HvacDevice> hvacDevices) {
        if (hvacDeviceDialog == null) {
            hvacDeviceDialog = new ListDialog<HvacDevice>(this, "选择暖通网关设备", hvacDevices, R.layout.item_uuid_list, new ListDialog.HandleSelectitem<HvacDevice>() {
                @Override
                public void convertListItem(CommonViewHolder viewHolder, HvacDevice obj, int position) {
                    viewHolder.setText(R.id.uuid_text, obj.getDeviceName());
                }

                @Override
                public void getOnclickItem(int position, HvacDevice obj) {
                    showDeviceDetails(obj);
                }

                @Override
                public void onDialogDismiss() {
                    // 200 ms after the picker closes, if no page has been shown yet, the first
                    // device opens. Closing the picker without a choice still leaves a page on
                    // screen.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!hvacDevices.isEmpty() && fragment == null) {
                                showDeviceDetails(hvacDevices.get(0));
                            }
                        }
                    }, 200);
                }
            });
        }
        // Show first, then resetDatas refreshes the rows whether the dialog was just opened or
        // already open.
        if (!hvacDeviceDialog.isShowing()) hvacDeviceDialog.show();
        hvacDeviceDialog.resetDatas(hvacDevices);
    }

    /**
     * Picks the fragment by address prefix. For example, "41…" gives FreshAirFragment, "4203"
     * gives GroundWarmFragment, and anything else gives HVACAirFragment. Each call creates a new
     * fragment that replaces the content of code_fragment, with deviceObj and the device passed as
     * arguments.
     */
    private void showDeviceDetails(HvacDevice hvacDevice) {
        String deviceAddr = hvacDevice.getDeviceAddr();
        if (deviceAddr.startsWith("41")) {
            fragment = new FreshAirFragment();
        } else if (deviceAddr.startsWith("42")) {
            fragment = new GroundWarmFragment();
        } else {
            fragment = new HVACAirFragment();
        }
        // Every branch above assigns a fragment, so this block always runs.
        if (fragment != null) {
            Bundle args = new Bundle();
            args.putSerializable("deviceObj", deviceObj);
            args.putSerializable("hvacDevice", hvacDevice);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.code_fragment, fragment).commit();
            currentHvacDevice = hvacDevice;
            refreshTitle();
        }
    }

    /**
     * The title keeps its old text while no device is selected.
     */
    private void refreshTitle() {
        if (currentHvacDevice != null) {
            title_view.setText(currentHvacDevice.getDeviceName());
        }
    }

    /**
     * Receives the clicks forwarded by the view binder; each case matches one id wired there.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_more_bt:
                moreActionOnClick(v);
                break;
            case R.id.code_title_back:
                finish();
                break;
            case R.id.code_title_view:
                selectedHVACDeviceDialog();
                break;
            case R.id.close_data_receive_img:
                dataReceiveLog.setText("");
                break;
            case R.id.close_data_sent_img:
                dataSendLog.setText("");
                break;
            case R.id.bt_send:
                // Strips all whitespace and requires at least 6 characters, so a 5-character input
                // toasts an error. Then a space is inserted after every two characters. For
                // example, "50 0102ff" becomes "500102ff", then "50 01 02 ff". With an odd length
                // the last character stands alone: "123456789" becomes "12 34 56 78 9".
                String textVal = dataSendLog.getText().toString().replaceAll("\\s*", "");
                if (textVal.length() < 6) {
                    MyToast.setToast(context, "指令错误");
                    return;
                }
                String cmdDefault = textVal.replaceAll("(.{2})", "$1 ").trim();
                HVACHelper.sendHVACCmdDebug(deviceObj, cmdDefault);
                MyToast.setToast(context, "指令已发送");
                break;
        }
    }

    public List<HvacDevice> getHvacDevices() {
        return hvacDevices;
    }

    public void setHvacDevices(List<HvacDevice> hvacDevices) {
        this.hvacDevices = hvacDevices;
    }

    /**
     * Commands for another home or gateway are dropped. Matching ones go to the handler, which was
     * created with the activity and runs its work on that looper's thread.
     */
    @Override
    public void HVACCmdReceived(BaseHVACCommand object) {
        if (object != null && deviceObj != null) {
            if (object.getHomeId() == HELPER.getHomeId() && object.getDeviceId() == deviceObj.getDeviceId()) {
                Message message = new Message();
                message.what = BASE_HVAC_RECEIVE_CMD;
                message.obj = object;
                handler.sendMessage(message);
            }
        }
    }

    private static final int BASE_HVAC_RECEIVE_CMD = 1000;
    /**
     * Besides command messages, it also runs the picker's delayed runnable; onDestroy clears both.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BASE_HVAC_RECEIVE_CMD:
                    BaseHVACCommand cmd = (BaseHVACCommand) msg.obj;
                    // A failed command toasts its message, or a default text, and stops there.
                    if (!cmd.isResult()) {
                        String tipMsg = cmd.getMessage() != null ? cmd.getMessage() : "暖通设备操作失败";
                        MyToast.setToast(context, tipMsg);
                        return;
                    }
                    String hvacCode = cmd.getHvacCode();
                    // Renames match local devices by gateway plus address. The title refresh and
                    // success toast happen only when the reply has items and a local list exists;
                    // either way this branch returns.
                    if (OpDeviceEnum.OP_HVAC_DEVICE_RENAME.name().equals(hvacCode)) {
                        List<HvacItemCmd> hvacItemCmds = cmd.getHvacItemCmds();
                        if (hvacItemCmds != null && !hvacItemCmds.isEmpty() && hvacDevices != null) {
                            for (HvacItemCmd itemCmd : hvacItemCmds) {
                                String gateway = itemCmd.getGateway();
                                String deviceAddr = itemCmd.getDeviceAddr();
                                for (HvacDevice device : hvacDevices) {
                                    if (device.getGateway().equals(gateway) && device.getDeviceAddr().equals(deviceAddr)) {
                                        device.setDeviceName(itemCmd.getRename());
                                        break;
                                    }
                                }
                            }
                            refreshTitle();
                            MyToast.setToast(context, "设备重命名成功");
                        }
                        return;
                    }
                    // Any other reply is processed only when its return type is 1.
                    if (1 == cmd.getReturnType()) {
                        if (OpDeviceEnum.OP_HVAC_CMD_SEND_OR_RECEIVE_DEBUG.name().equals(hvacCode)) {
                            // Debug receive text is appended only while the test panel is visible.
                            if (hvacTestRoot != null && hvacTestRoot.getVisibility() == View.VISIBLE) {
                                String cmdLog = cmd.getCmdReceiveDebug();
                                dataReceiveLog.append("\n" + cmdLog);
                            }
                        } else {
                            List<HvacDevice> hvacDevices = cmd.getHvacDevices();
                            if (hvacDevices == null || hvacDevices.isEmpty()) return;
                            // The first status list received is taken as is. After that, each
                            // incoming device whose gateway and address match has its status
                            // copied onto the local entry; unmatched devices are appended. For
                            // example, local [A, B] plus incoming [B', C] gives [A, B, C], with B
                            // holding B''s status.
                            if (HVACMainActivity.this.hvacDevices == null || HVACMainActivity.this.hvacDevices.isEmpty()) {
                                HVACMainActivity.this.hvacDevices = hvacDevices;
                            } else {
                                for (HvacDevice device : hvacDevices) {
                                    String gateway = device.getGateway();
                                    String deviceAddr = device.getDeviceAddr();
                                    boolean isUpdation = false;
                                    for (HvacDevice device2 : HVACMainActivity.this.hvacDevices) {
                                        if (device2.getGateway().equals(gateway) && device2.getDeviceAddr().equals(deviceAddr)) {
                                            device2.setStatus(device.getStatus());
                                            isUpdation = true;
                                            break;
                                        }
                                    }
                                    if (!isUpdation) {
                                        HVACMainActivity.this.hvacDevices.add(device);
                                    }
                                }
                                // If no page has been shown yet, the first device opens. Otherwise
                                // the visible BaseHVACFragment is synced with the merged entry
                                // that matches its device.
                                if (!HVACMainActivity.this.hvacDevices.isEmpty() && fragment == null) {
                                    showDeviceDetails(HVACMainActivity.this.hvacDevices.get(0));
                                } else {
                                    Fragment vf = getVisibleFragment();
                                    if (vf instanceof BaseHVACFragment) {
                                        BaseHVACFragment hvacFragment = (BaseHVACFragment) vf;
                                        HvacDevice hvacDevice = hvacFragment.getHvacDevice();
                                        String gateway = hvacDevice.getGateway();
                                        String deviceAddr = hvacDevice.getDeviceAddr();
                                        for (HvacDevice device : HVACMainActivity.this.hvacDevices) {
                                            if (device.getGateway().equals(gateway) && device.getDeviceAddr().equals(deviceAddr)) {
                                                hvacFragment.stateSync(device);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Returns the first visible fragment in the manager's list, or null if none is visible.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hvac_main_activity;
    }

    /**
     * Unbinds views, removes the listener and clears all queued messages and runnables before the
     * base teardown.
     */
    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        MessageHelper.removeHVACCmdListener(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The same tag is given to the request and to its listener.
     */
    private static final String REQUESTS_LOAD_CAMERA_TAG = "requestsLoadCamera";
}
