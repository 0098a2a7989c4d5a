/*
 * Runs a ZigBee firmware flash of one device through a remote burner whose MAC comes in with the
 * intent. The user picks a device model from a server list, which is cached after the first
 * successful load, then confirms to start a chain of burner commands: clear IC, then read the
 * device IEEE address, then upgrade. Burner replies arrive through the IBurnerEditListener
 * callback and are forwarded to a Handler, which sends the next command after each success and
 * drives the progress dialog. burnerProgressInfo collects the record id and hex file name from the
 * chosen model and the long address from the IEEE read, and the upgrade command sends them
 * together. A 10-second watchdog is re-armed after each acknowledged step and closes the dialog if
 * the burner stays silent.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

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
import com.privovel.wsn.smarthome.bean.DeviceModelListResult;
import com.privovel.wsn.smarthome.bean.WsnBurner;
import com.privovel.wsn.smarthome.bean.WsnDeviceModel;
import com.privovel.wsn.smarthome.dialog.ListDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.dialog.ZigBeeBurnerDialog;
import com.privovel.wsn.smarthome.helper.BurnerHelper;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.IBurnerEditListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseBurnerEdit;
import com.privovel.wsn.smarthome.obj.BurnerProgressInfo;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ZigBee设备升级
 */
public class DeviceZigBeeUpgradeActivity extends HomeHttpBaseActivity implements View.OnClickListener, IBurnerEditListener {

    /**
     * Message what-code that handleDeviceDetection stamps on forwarded burner results and that
     * handler checks before processing.
     */
    public static final int BASE_BURNER_OP_EDIT_RESULT = 0x7d1;// 设备检测结果
    /**
     * Watchdog delay in milliseconds: 10000 = 10 s. Each acknowledged step restarts it, so it
     * limits the silence between two replies rather than the length of the whole flash.
     */
    private static final int SET_DELAY_TIME = 10000;
    /**
     * Supplies the agentNumber and homeId parameters for the device model request.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

    private TextView deviceNameView, deviceModelView, deviceIeeeView;
    private WsnBurner wsnBurner;
    private WsnDeviceModel wsnDeviceModel;
    private ListDialog<WsnDeviceModel> deviceModelDialog;
    /**
     * Cache of models from the server; loadUpgradeDevicesData reuses it when non-empty, so the
     * list is fetched at most once per activity after a successful non-empty load.
     */
    private List<WsnDeviceModel> wsnDeviceModels = new ArrayList<>();

    //烧写进度
    private BurnerProgressInfo burnerProgressInfo = new BurnerProgressInfo();

    /**
     * Created lazily on the first burn and then reused; the handler treats "dialog showing" as "a
     * burn chain is in progress".
     */
    private ZigBeeBurnerDialog zigBeeBurnerDialog;
    /**
     * No-arg Handler bound to the thread that constructs the activity; it runs the watchdog and
     * the delayed dismiss after a finished flash.
     */
    private Handler zigBeeBurnerHandler = new Handler();
    /**
     * Watchdog: if the progress dialog is still up when the delay ends, the flash is considered
     * stalled.
     */
    private Runnable zigBeeBurnerTask = new Runnable() {// 烧写超时提示
        @Override
        public void run() {
            if (zigBeeBurnerDialog != null && zigBeeBurnerDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-tests isShowing inside the posted runnable because the dialog may
                        // have been dismissed between the outer check and this run.
                        if (zigBeeBurnerDialog.isShowing()) {
                            zigBeeBurnerDialog.dismiss();
                            ToastUtils.show("烧写器烧写超时，请检查网络是否正常");
                        }
                    }
                });
            }
        }
    };

    /**
     * Tag set on the model list request and passed to its listener, so the request can be
     * identified in the queue.
     */
    private static final String REQUESTS_LOAD_BURNERS_TAG = "requestsLoadBurners";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The burner is required; without it the activity finishes before any view lookup, since
        // every command needs its MAC.
        Serializable serializableExtra = getIntent().getSerializableExtra("wsnBurner");
        if (serializableExtra == null) {
            finish();
            return;
        }
        wsnBurner = (WsnBurner) serializableExtra;

        toolbar.setTitle("烧写器升级设备信息");

        deviceNameView = (TextView) findViewById(R.id.tv_device_name);
        deviceModelView = (TextView) findViewById(R.id.tv_device_model);
        deviceIeeeView = (TextView) findViewById(R.id.tv_device_ieee);
        // Tapping the IEEE text sends a standalone address read; with no burn dialog showing, the
        // reply only updates the text and shows a toast.
        deviceIeeeView.setOnClickListener(this);
        findViewById(R.id.bt_device_model_select).setOnClickListener(this);
        findViewById(R.id.bt_device_zigbee_burner).setOnClickListener(this);

        // Registers for burner results; onDestroy removes the registration.
        MessageHelper.addBurnerEditListener(this);
    }

    /**
     * Called when a list item is picked; copying record id and hex file name into
     * burnerProgressInfo makes the next upgrade command flash this model's firmware.
     */
    private void refreshDeviceModel(WsnDeviceModel deviceModel) {
        wsnDeviceModel = deviceModel;
        burnerProgressInfo.setRecordId(deviceModel.getRecordId());
        burnerProgressInfo.setHexFileName(deviceModel.getHexFileName());
        deviceNameView.setText("设备名称：" + deviceModel.getDeviceName());
        deviceModelView.setText("设备型号：" + deviceModel.getDeviceModel());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_device_ieee:
                readDeviceAddressOnclick(v);
                break;
            case R.id.bt_device_model_select:// 选择升级的固件
                loadUpgradeDevicesData();
                break;
            case R.id.bt_device_zigbee_burner:// 固件烧写操作
                // Burning needs a selected model, because the upgrade command takes its firmware
                // fields from it.
                if (wsnDeviceModel != null) {
                    showDeviceBurnerUpgradeTip();
                } else {
                    ToastUtils.show("请选择要升级的设备名称和型号");
                }
                break;
        }
    }

    //设备烧写升级提示
    private void showDeviceBurnerUpgradeTip() {
        // The button labelled 取消 is set as positive with no listener, while the negative button
        // labelled 烧写 starts the burn.
        new PromptMessageDialog.Builder(DeviceZigBeeUpgradeActivity.this)
                .setTitle("设备ZigBee烧写提示")
                .setMessage("温馨提示：烧写器准备就绪后，在烧写过程中要保持烧写器网络畅通，不要随意去动，是否准备就绪开始烧写？")
                .setPositiveButton("取消", null)
                .setNegativeButton("烧写", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showDeviceZigBeeBurnerDialog();
                    }
                }).create().show();
    }

    //ZigBee升级数据下发
    private void showDeviceZigBeeBurnerDialog() {
        // Drops a watchdog left from an earlier run so only the one armed below is pending.
        zigBeeBurnerHandler.removeCallbacks(zigBeeBurnerTask);

        if (zigBeeBurnerDialog == null) {
            zigBeeBurnerDialog = new ZigBeeBurnerDialog(this);
        }
        if (!zigBeeBurnerDialog.isShowing()) {
            zigBeeBurnerDialog.show();
        }
        // Armed before the first command is sent, so a burner that never answers the clear-IC
        // command still times out after 10 s.
        zigBeeBurnerHandler.postDelayed(zigBeeBurnerTask, SET_DELAY_TIME);
        // 设备烧写过程要不断的下发指令：插除设备IC--->读取设备IEEE--->开始烧写
        clearICOnclick(null);//插除设备IC卡
        zigBeeBurnerDialog.setBurnerProgressTip("烧写器插除IC指令发送");
    }

    /**
     * These command helpers ignore their View argument and are also called with null from code;
     * each sends one command to this burner's MAC.
     */
    public void clearICOnclick(View v) {
        BurnerHelper.burnerClearIC(wsnBurner.getBurnerMac());
    }

    public void readDeviceAddressOnclick(View v) {
        BurnerHelper.burnerReadDeviceAddress(wsnBurner.getBurnerMac());
    }

    public void enterProgrammingModeOnclick(View v) {
        BurnerHelper.burnerEnterProgrammingMode(wsnBurner.getBurnerMac());
    }

    public void upgradeOnclick(View v) {
        // The upgrade needs both a model and a non-empty long address from an earlier successful
        // IEEE read; otherwise only a toast is shown and nothing is sent.
        if (wsnDeviceModel == null) {
            ToastUtils.show("请选择要升级的设备名称和型号");
            return;
        } else {
            if (!StringUtils.isEmpty(burnerProgressInfo.getDeviceLongAddr())) {
                BurnerHelper.burnerUpgrade(wsnBurner.getBurnerMac(), burnerProgressInfo);
            } else {
                ToastUtils.show("烧写器获取设备IEEE失败，请重新获取");
            }
        }
    }

    public void exitProgrammingModeOnclick(View view) {
        BurnerHelper.burnerExitProgrammingMode(wsnBurner.getBurnerMac());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_zigbee_upgrade;
    }

    //从服务端获取设备型号和名称
    private void loadUpgradeDevicesData() {
        // Reuses the cached list instead of requesting it again.
        if (wsnDeviceModels != null && wsnDeviceModels.size() > 0) {
            showDeviceModelListDialog(wsnDeviceModels);
            return;
        }
        User user = AccountUtil.getUser(getActivity());
        // The signed query string is built from the logged-in user's SH sign key and number and is
        // appended to the URL; the form body carries agentNumber and homeId.
        String requestUrl = SmartHomeConstant.getZigbeeUpgradeDevicesUrl() + "?" + SignKeyHelp.createSign(null, user.getSignKeySH(), user.getNumber());
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("agentNumber", HELPER.getUsername());
        requestMap.put("homeId", String.valueOf(HELPER.getHomeId()));
        // 1: POST
        CustomStringRequest request = new CustomStringRequest(Request.Method.POST, requestUrl, requestMap, new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_BURNERS_TAG, true) {
            @Override
            public void onSuccess(String response) {
                // fastjson returns null for an empty body, which is reported as empty data.
                DeviceModelListResult deviceModelListResult = JSON.parseObject(response, DeviceModelListResult.class);
                if (deviceModelListResult == null) {
                    ToastUtils.show("数据为空");
                    return;
                }
                if (deviceModelListResult.getResult()) {
                    List<WsnDeviceModel> newWsnDeviceModels = deviceModelListResult.getWsnDeviceModels();
                    // The cache is replaced only by a non-null list; a null or empty list still
                    // reaches showDeviceModelListDialog, which reports it with a toast.
                    if (newWsnDeviceModels != null) {
                        wsnDeviceModels.clear();
                        wsnDeviceModels.addAll(newWsnDeviceModels);
                    }
                    showDeviceModelListDialog(newWsnDeviceModels);
                } else {
                    // Error text prefers cause, then note, and falls back to a generic message
                    // when both are empty.
                    String token = null;
                    if (!StringUtils.isEmpty(deviceModelListResult.getCause())) {
                        token = deviceModelListResult.getCause();
                    } else {
                        token = deviceModelListResult.getNote();
                    }
                    ToastUtils.show(StringUtils.isEmpty(token) ? "请求数据处理失败" : token);
                }
            }
        });
        request.setTag(REQUESTS_LOAD_BURNERS_TAG);
        requestQueue.add(request);
    }

    /**
     * 选择设备列表
     */
    private void showDeviceModelListDialog(List<WsnDeviceModel> deviceModels) {
        // Nothing to choose from, so no dialog is shown.
        if (deviceModels == null || deviceModels.isEmpty()) {
            ToastUtils.show("数据为空,无法选择，请重试");
            return;
        }

        // The dialog is built once with the first list; later calls reuse it and swap the data
        // through resetDatas.
        if (deviceModelDialog == null) {
            deviceModelDialog = new ListDialog<WsnDeviceModel>(this, "选择设备名称与型号", deviceModels, R.layout.item_burner_device_model_select,
                    new ListDialog.HandleSelectitem<WsnDeviceModel>() {
                @Override
                public void convertListItem(CommonViewHolder holder, WsnDeviceModel bean, int position) {
                    holder.setText(R.id.tv_name_text, "设备名称：" + bean.getDeviceName());
                    holder.setText(R.id.tv_model_text, "设备型号：" + bean.getDeviceModel());
                }

                @Override
                public void getOnclickItem(int position, WsnDeviceModel bean) {
                    // Selecting an item stores the model and its firmware fields for the coming
                    // burn.
                    DeviceZigBeeUpgradeActivity.this.refreshDeviceModel(bean);
                }

                @Override
                public void onDialogDismiss() {
                }
            });
        }
        if (!deviceModelDialog.isShowing()) {
            deviceModelDialog.show();
        }
        // Called on every show, so a reused dialog shows the latest list rather than the one it
        // was built with.
        deviceModelDialog.resetDatas(deviceModels);
    }

    @Override
    protected void onDestroy() {
        // Cancels the watchdog so it cannot run against a destroyed activity, and stops receiving
        // burner results.
        zigBeeBurnerHandler.removeCallbacks(zigBeeBurnerTask);
        MessageHelper.removeBurnerEditListener(this);
        super.onDestroy();
    }

    /**
     * Processes burner results on the handler's thread, where the views and dialogs are touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Results that arrive while the activity is finishing are dropped.
                if (isFinishing()) {
                    return;
                }
                if (msg.what == BASE_BURNER_OP_EDIT_RESULT) {// 任务处理结果
                    BaseBurnerEdit burnerOpEdit = (BaseBurnerEdit) msg.obj;
                    String curBurnerMac = burnerOpEdit.getBurnerMac();
                    // Results carry a burner MAC; results with an empty MAC or one for another
                    // burner are ignored.
                    if (StringUtils.isEmpty(curBurnerMac) || !curBurnerMac.equals(wsnBurner.getBurnerMac())) {
                        return;
                    }
                    // A failed result closes the dialog; the pending watchdog then finds it hidden
                    // and does nothing.
                    if (!burnerOpEdit.isResult()) {
                        if (zigBeeBurnerDialog.isShowing()) {
                            zigBeeBurnerDialog.dismiss();
                        }
                        return;
                    }
                    String burnerOpCode = burnerOpEdit.getBurnerEditCode();// 烧写器的操作指令标识
                    int codeType = burnerOpEdit.getReturnType();// 指令结果类型
                    // An IEEE read success always stores the address. While the burn dialog is
                    // showing, it goes on to the upgrade and re-arms the watchdog; otherwise it
                    // came from tapping the IEEE view and only shows a toast.
                    if (OpDeviceEnum.OP_BURNER_ZIGBEE_READE_DEVICE_IEEE.name().equals(burnerOpCode)) {
                        if (codeType == 1) {// 执行成功
                            burnerProgressInfo.setDeviceLongAddr(burnerOpEdit.getDeviceLongAddr());
                            deviceIeeeView.setText("设备IEEE：" + burnerOpEdit.getDeviceLongAddr());
                            if (zigBeeBurnerDialog != null && zigBeeBurnerDialog.isShowing()) {
                                zigBeeBurnerDialog.setBurnerProgressTip("烧写设备IEEE读取成功");
                                upgradeOnclick(null);
                                zigBeeBurnerDialog.setBurnerProgressTip("烧写器升级指令发送");
                                zigBeeBurnerHandler.removeCallbacks(zigBeeBurnerTask);
                                zigBeeBurnerHandler.postDelayed(zigBeeBurnerTask, SET_DELAY_TIME);
                            } else {
                                ToastUtils.show(burnerOpEdit.getMessage() != null ? burnerOpEdit.getMessage() : "烧写器读取设备IEEE地址成功");
                            }
                        }
                    } else if (OpDeviceEnum.OP_DEVICE_ZIGBEE_CLEAR_IC.name().equals(burnerOpCode)) {
                        // While the dialog is showing, a clear-IC success moves the chain on to
                        // the IEEE read and restarts the 10 s window for that reply.
                        if (codeType == 1) {// 执行成功
                            if (zigBeeBurnerDialog != null && zigBeeBurnerDialog.isShowing()) {
                                zigBeeBurnerDialog.setBurnerProgressTip("烧写器插除IC成功");
                                readDeviceAddressOnclick(null);
                                zigBeeBurnerDialog.setBurnerProgressTip("烧写设备IEEE读取指令发送");
                                zigBeeBurnerHandler.removeCallbacks(zigBeeBurnerTask);
                                zigBeeBurnerHandler.postDelayed(zigBeeBurnerTask, SET_DELAY_TIME);
                            } else {
                                ToastUtils.show(burnerOpEdit.getMessage() != null ? burnerOpEdit.getMessage() : "烧写器插除IC成功");
                            }
                        }
                    } else if (OpDeviceEnum.OP_BURNER_ZIGBEE_ENTER_PROGRAMMING_MODE.name().equals(burnerOpCode)) {
                        // Entering and leaving programming mode only report success; they do not
                        // move the burn chain on.
                        if (codeType == 1) {// 执行成功
                            ToastUtils.show(burnerOpEdit.getMessage() != null ? burnerOpEdit.getMessage() : "烧写器进入烧写模式成功");
                        }
                    } else if (OpDeviceEnum.OP_BURNER_ZIGBEE_EXIT_PROGRAMMING_MODE.name().equals(burnerOpCode)) {
                        if (codeType == 1) {// 执行成功
                            ToastUtils.show(burnerOpEdit.getMessage() != null ? burnerOpEdit.getMessage() : "烧写器退出烧写模式成功");
                        }
                    } else if (OpDeviceEnum.OP_DEVICE_ZIGBEE_UPGRADE.name().equals(burnerOpCode)) {
                        // Each upgrade reply carries a packet count. For example, totalChip 120
                        // and currentChip 30 set the bar to 30 of 120, and a reply with
                        // currentChip 120 ends the flash.
                        BurnerProgressInfo progressInfo = burnerOpEdit.getBurnerProgressInfo();
                        if (codeType == 1) {// 执行成功
                            // Every successful packet restarts the watchdog, so a long flash times
                            // out only after 10 s without progress.
                            zigBeeBurnerHandler.removeCallbacks(zigBeeBurnerTask);
                            zigBeeBurnerHandler.postDelayed(zigBeeBurnerTask, SET_DELAY_TIME);
                            if (zigBeeBurnerDialog != null && zigBeeBurnerDialog.isShowing()) {
                                // The maximum is reset only when the reported total changes, so
                                // repeated replies leave it alone.
                                if (zigBeeBurnerDialog.getMaxProgress() != progressInfo.getTotalChip()) {
                                    zigBeeBurnerDialog.setMaxProgress(progressInfo.getTotalChip());
                                }
                                zigBeeBurnerDialog.setBurnerProgress(progressInfo.getCurrentChip());
                                if (progressInfo.getTotalChip() == progressInfo.getCurrentChip()) {
                                    ToastUtils.show("恭喜您设备ZigBee程序烧写成功");
                                    // The dialog is closed 1.5 s after the last packet, so the
                                    // full bar stays visible until then; the watchdog armed above
                                    // later finds it hidden.
                                    zigBeeBurnerHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (zigBeeBurnerDialog.isShowing()) {
                                                zigBeeBurnerDialog.dismiss();
                                            }
                                        }
                                    }, 1500);
                                }
                            } else {
                                // Without the dialog the progress shows only in a toast, for
                                // example "...共需烧写120包数据，目前已烧写到第30包...".
                                String runPrompt = "烧写器【" + curBurnerMac + "】升级共需烧写" + progressInfo.getTotalChip() + "包数据，目前已烧写到第" + progressInfo.getCurrentChip() + "包,烧写状态成功";
                                ToastUtils.show(runPrompt);
                            }
                        } else if (codeType == 0) {// 执行失败
                            // A failed packet updates the bar but does not re-arm the watchdog, so
                            // the dialog closes 10 s after the last success unless another success
                            // arrives.
                            if (zigBeeBurnerDialog != null && zigBeeBurnerDialog.isShowing()) {
                                zigBeeBurnerDialog.setMaxProgress(progressInfo.getTotalChip());
                                zigBeeBurnerDialog.setBurnerProgress(progressInfo.getCurrentChip());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is only printed, and that result is dropped.
                e.printStackTrace();
            }
        }
    };

    @Override
    public void handleDeviceDetection(BaseBurnerEdit centreOpEdit) {// 转交给handler处理
        try {
            Message msg = new Message();
            msg.obj = centreOpEdit;
            msg.what = BASE_BURNER_OP_EDIT_RESULT;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
