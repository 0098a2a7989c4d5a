/*
 * Shows the gateways bound to one home and lets the user refresh the list, bind a new gateway, and
 * rename, restart, delete or inspect a gateway. The home arrives as the serialized "HomeObj"
 * extra, and without it the screen closes at once. Each refresh sends a listGateway command
 * through the SmartHomeApp helper, and the reply comes back later through doListGateway, which
 * replaces the adapter's data; replies to edit commands trigger another refresh and hide the
 * loading dialog. Detection replies go through a Handler that patches the gateway with the
 * matching IEEE and redraws the list. Both MessageHelper listeners are registered in onCreate and
 * removed in onDestroy.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.privovel.app.PrivovelApp;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.listener.IDeviceDetectionListener;
import com.privovel.wsn.smarthome.listener.IGatewayListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseDeviceDetectionCommand;
import com.privovel.wsn.smarthome.obj.BaseGatewayEdit;
import com.privovel.wsn.smarthome.obj.BaseListGateway;
import com.privovel.wsn.smarthome.obj.GatewayObj;
import com.privovel.wsn.smarthome.obj.HomeObj;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.customView.CustomMoreDialog;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.io.Serializable;
import java.util.List;

/**
 * Receives gateway-list and device-detection replies by registering itself with MessageHelper, and
 * receives item clicks from the more-actions dialog.
 */
public class GatewayManageActivity extends HomeBaseActivity implements IGatewayListener,IDeviceDetectionListener,
        CustomMoreDialog.MoreDialogItemOnClick {
    /**
     * List whose rows expand to show the rename, restart, delete and version-info buttons wired up
     * in registerListener.
     */
    private ActionSlideExpandableListView listView;
    /**
     * Starts with null data and is filled only when the first listGateway reply reaches
     * doListGateway.
     */
    private CameraDeviceListAdapter listAdapter;
    /**
     * Set in onCreate from the intent; refreshCMD and both bind-gateway paths read it, so it must
     * be non-null before any of them runs.
     */
    private HomeObj homeObj;
    /**
     * Built lazily on first use and then reused; its item order decides the positions handled in
     * onClick.
     */
    private CustomMoreDialog moreDialog;

    /**
     * The dialog is anchored to the view passed on the first call only; later calls reuse that
     * first anchor.
     */
    public void MoreActionOnClick(View view) {
        if (moreDialog == null) {
            moreDialog = new CustomMoreDialog(this, view,
                    CustomMoreDialog.MODE_DEFAULT,
                    new String[]{"刷新界面",
                            "添加网关"},
                    this, true);
        }
        moreDialog.show();
    }

    @Override
    public void doListGateway(Object data) {
        // One callback carries two reply kinds: a full list replaces the rows, while an edit
        // acknowledgement only causes a fresh list request.
        if (data instanceof BaseListGateway) {
            BaseListGateway lgCMD = (BaseListGateway) data;
            // The adapter's list is replaced wholesale, so any version fields patched earlier by
            // the handler are lost until new detection replies arrive.
            listAdapter.setDatas(lgCMD.getGateways());
            listAdapter.refresh();
        } else if (data instanceof BaseGatewayEdit) {
            // Re-requesting the list makes renamed or deleted gateways show correctly; the loading
            // dialog shown by the edit action is hidden here whatever the reply contains.
            refreshCMD();
            DialogView.loadingHide();
        }
    }

    @Override
    public void handleDeviceDetection(BaseDeviceDetectionCommand deviceDetectionObj) {
        // Only hardware-version detection replies are forwarded; replies with any other
        // checkDevice value are dropped at this point.
        if (OpDeviceEnum.OP_DEVICE_HD_VERSION_DETECTION.name().equals(deviceDetectionObj.getCheckDevice())) {
            Message message = new Message();
            message.obj = deviceDetectionObj;
            // The handler does the list update so that the isFinishing guard in handleMessage
            // applies before the adapter is touched.
            message.what = GatewayManageActivity.BASE_HD_VERSION_REFRESH_EDIT;
            handler.sendMessage(message);
        }

    }

    @Override
    public void onClick(CustomMoreDialog dialog, View view, int pos, String showMess) {
        // pos is the index in the label array given at creation: 0 is the refresh label and 1 is
        // the add-gateway label.
        switch (pos) {
            case 0:
                refreshCMD();
                moreDialog.cancel();
                break;
            case 1:
                //绑定网关
                Intent intent = new Intent(GatewayManageActivity.this, BindingActivity.class);
                intent.putExtra("mUsername", homeObj.getUsername());
                intent.putExtra("homename", homeObj.getHomeName());
                // With FLAG_ACTIVITY_CLEAR_TOP, if BindingActivity is already in the task, the
                // activities above it are cleared rather than a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                moreDialog.cancel();
                break;
        }
    }

    /**
     * The message code posted by handleDeviceDetection and matched in handleMessage.
     */
    public static final int BASE_HD_VERSION_REFRESH_EDIT = 1001;


    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity,
     * which is the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has started finishing are dropped, so the
            // adapter is never updated on a closing screen.
            if (isFinishing()) {
                return;
            }
            if (msg.what == GatewayManageActivity.BASE_HD_VERSION_REFRESH_EDIT) {
                BaseDeviceDetectionCommand baseDeviceDetectionCommand = (BaseDeviceDetectionCommand) msg.obj;
                String checkDevice = baseDeviceDetectionCommand.getCheckDevice();
                String gatewayIEEE = baseDeviceDetectionCommand.getGatewayIEEE();

                // A reply is applied only when its returnType is non-zero, its deviceId is zero or
                // negative, and it names a gateway IEEE; for example returnType 1, deviceId 0,
                // IEEE "X" passes, while deviceId 5 is skipped.
                if (baseDeviceDetectionCommand.getReturnType() != 0 && baseDeviceDetectionCommand.getDeviceId() <= 0 && !StringUtils.isEmpty(gatewayIEEE)) {
                    if (OpDeviceEnum.OP_DEVICE_HD_VERSION_DETECTION.name().equals(checkDevice)) {
                        // Each branch scans the adapter list in order, writes one field on the
                        // first gateway whose IEEE matches, and stops; if no gateway matches,
                        // nothing changes but the list is still redrawn.
                        for (GatewayObj gateway : listAdapter.getDatas()) {
                            if (gateway.getGatewayIEEE().equals(gatewayIEEE)) {
                                gateway.setHdVer(baseDeviceDetectionCommand.getHdVer());
                                break;
                            }
                        }
                        listAdapter.refresh();
                    } else if (OpDeviceEnum.OP_DEVICE_FIRMWARE_VERSION_DETECTION.name().equals(checkDevice)) {
                        for (GatewayObj gateway : listAdapter.getDatas()) {
                            if (gateway.getGatewayIEEE().equals(gatewayIEEE)) {
                                gateway.setVer(baseDeviceDetectionCommand.getVer());
                                break;
                            }
                        }
                        listAdapter.refresh();
                    } else if (OpDeviceEnum.OP_GATEWAY_NETWORK_CHIP_SOFTWARE_VERSION.name().equals(checkDevice)) {
                        for (GatewayObj gateway : listAdapter.getDatas()) {
                            if (gateway.getGatewayIEEE().equals(gatewayIEEE)) {
                                gateway.setSoftwareVer(baseDeviceDetectionCommand.getSoftwareVer());
                                break;
                            }
                        }
                        listAdapter.refresh();
                    } else if (OpDeviceEnum.OP_DEVICE_MODEL_GET.name().equals(checkDevice)) { //获取网关model
                        for (GatewayObj gateway : listAdapter.getDatas()) {
                            if (gateway.getGatewayIEEE().equals(gatewayIEEE)) {
                                gateway.setDeviceModel(baseDeviceDetectionCommand.getDeviceModel());
                                break;
                            }
                        }
                        listAdapter.refresh();
                    } else if (OpDeviceEnum.OP_DEVICE_HD_NAME_GET.name().equals(checkDevice)) {
                        for (GatewayObj gateway : listAdapter.getDatas()) {
                            if (gateway.getGatewayIEEE().equals(gatewayIEEE)) {
                                gateway.setHdDeviceName(baseDeviceDetectionCommand.getHdDeviceName());
                                break;
                            }
                        }
                        listAdapter.refresh();
                    } else if (OpDeviceEnum.OP_DEVICE_MANUFACTURER_NAME_GET.name().equals(checkDevice)) {
                        for (GatewayObj gateway : listAdapter.getDatas()) {
                            if (gateway.getGatewayIEEE().equals(gatewayIEEE)) {
                                gateway.setManufacturerName(baseDeviceDetectionCommand.getManufacturerName());
                                break;
                            }
                        }
                        listAdapter.refresh();
                    } else if (OpDeviceEnum.OP_DEVICE_ZIGBEE_VERSION_GET.name().equals(checkDevice)) {
                        for (GatewayObj gateway : listAdapter.getDatas()) {
                            if (gateway.getGatewayIEEE().equals(gatewayIEEE)) {
                                gateway.setZigbeeVer(baseDeviceDetectionCommand.getZigbeeVer());
                                break;
                            }
                        }
                        listAdapter.refresh();
                    }
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The extra is cast without a type check, so it must be a HomeObj whenever it is present.
        Serializable serializableExtra = intent.getSerializableExtra("HomeObj");
        if (serializableExtra != null) {
            homeObj = (HomeObj) serializableExtra;
        }
        // Returning right after finish keeps the toolbar and list setup below from running without
        // a home.
        if (homeObj == null) {
            finish();
            return;
        }

        toolbar.setTitle(homeObj.getHomeName());
        toolbar.inflateMenu(R.menu.gate_manager_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                switch (id) {
                    case R.id.add_gateway:
                        Intent intent = new Intent(GatewayManageActivity.this, BindingActivity.class);
                        intent.putExtra("mUsername", homeObj.getUsername());
                        intent.putExtra("homename", homeObj.getHomeName());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case  R.id.refersh:
                        refreshCMD();
                        break;

                }

                // Returns false for every item, reporting the click as not consumed even though
                // each handled case has already acted.
                return false;
            }
        });
        listView = (ActionSlideExpandableListView) findViewById(R.id.list);
        // The empty view set next is shown until the first list reply supplies data.
        listAdapter = new CameraDeviceListAdapter(this, null, R.layout.gateway_manage_item);
        listView.setEmptyView(findViewById(R.id.empty_list_view));
        listView.setAdapter(listAdapter);
        // The detection listener is added here and the gateway listener at the end of
        // registerListener; onDestroy removes both.
        MessageHelper.addDeviceDetectionListener(this);
        registerListener();
    }

    @Override
    protected void onDestroy() {
        MessageHelper.removeGatewayListener(this);
        MessageHelper.removeDeviceDetectionListener(this);
        super.onDestroy();
    }

    /**
     * Re-requests the list every time the screen becomes visible, including after returning from
     * BindingActivity or GatewayHardwareInfoActivity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        refreshCMD();
    }

    /**
     * Takes the username from the app helper but the home id from homeObj, so the list is always
     * for the home passed to this screen.
     */
    private void refreshCMD() {
        BaseListGateway lgCMD = new BaseListGateway();
        lgCMD.setListGateway("listGateway");
        lgCMD.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        lgCMD.setHomeId(homeObj.getHomeId());
        lgCMD.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        SmartHomeApp.getInstanceHelper().sendHomeCmd(lgCMD);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gateway_manage;
    }

    private void registerListener() {

        // The listener is called only for the four button ids listed as the trailing arguments of
        // this call.
        listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            @Override
            public void onClick(View itemView, View clickedView, int position) {
                // Captured as final so the dialog callbacks below act on the gateway that was
                // clicked, even if the list is refreshed meanwhile.
                final GatewayObj item = listAdapter.getItem(position);
                if (clickedView.getId() == R.id.bt_gateway_rename) {
                    ModifyItemNoteDialog modifyItemNoteDialog = new ModifyItemNoteDialog(GatewayManageActivity.this) {
                        @Override
                        protected void setItemRemark(final String newName) {
                            //名称为空时不提交
                            if (StringUtils.isEmpty(newName) || newName.trim().length() < 1) {
                                ToastUtils.show("名称不能为空,并且长度要大于1");
                                return;
                            } else {
                                BaseGatewayEdit editObj = new BaseGatewayEdit();
                                editObj.setEditGateway(OpDeviceEnum.OP_GATEWAY_RENAME.name());
                                // operationHomeId comes from the gateway's own home while homeId
                                // comes from the app helper; the two are sent as separate fields.
                                editObj.setOperationHomeId(item.getHomeId());
                                editObj.setGatewayIEEE(item.getGatewayIEEE());
                                editObj.setGatewayName(item.getGatewayName());
                                // The name is sent trimmed, so an entry of "  hall " is sent as
                                // "hall"; input that trims to empty was already rejected above.
                                editObj.setGatewayNewName(newName.trim());
                                editObj.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
                                editObj.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
                                editObj.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
                                editObj.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
                                SmartHomeApp.getInstanceHelper().sendHomeCmd(editObj);
                                // The loading dialog stays up until doListGateway receives the
                                // matching BaseGatewayEdit reply.
                                DialogView.loadingShow(GatewayManageActivity.this.getActivity(), "数据提交中,请稍等...");

                            }
                        }
                    };

                    // The title, hint and current name are set after show(), so the dialog already
                    // exists when these setters run.
                    modifyItemNoteDialog.show();
                    modifyItemNoteDialog.setTitle("重命名");
                    modifyItemNoteDialog.setContentHint("输入新的名称");
                    modifyItemNoteDialog.setContent(item.getGatewayName());
                } else if (clickedView.getId() == R.id.bt_gateway_reset) {
                    //网关重启。
                    final String gatewayIEEE = item.getGatewayIEEE();
                    PromptMessageDialog.Builder builder = new PromptMessageDialog.Builder(GatewayManageActivity.this);
                    // The cancel label sits on the positive button with no listener, so it only
                    // closes the dialog; the command is sent from the negative button.
                    builder.setTitle("网关重启").setMessage("确定要重启网关【" + gatewayIEEE + "】吗？")
                            .setPositiveButton("取消", null).setNegativeButton("确定", new
                            DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    BaseGatewayEdit editObj = new BaseGatewayEdit();
                                    // Carries the same identity fields as rename but no new name;
                                    // the reply is handled like any other edit acknowledgement.
                                    editObj.setEditGateway(OpDeviceEnum.OP_GATEWAY_RESTART.name());
                                    editObj.setOperationHomeId(item.getHomeId());
                                    editObj.setGatewayIEEE(item.getGatewayIEEE());
                                    editObj.setGatewayName(item.getGatewayName());
                                    editObj.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
                                    editObj.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
                                    editObj.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
                                    editObj.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
                                    SmartHomeApp.getInstanceHelper().sendHomeCmd(editObj);
                                    DialogView.loadingShow(GatewayManageActivity.this.getActivity(), "数据提交中,请稍等...");
                                }
                            })
                            .create().show();

                } else if (clickedView.getId() == R.id.bt_gateway_delete) {
                    //网关删除。
                    final String gatewayIEEE = item.getGatewayIEEE();
                    PromptMessageDialog.Builder builder = new PromptMessageDialog.Builder(GatewayManageActivity.this);
                    builder.setTitle("网关删除").setMessage("网关删除后，该网关下的所有设备也都将恢复到出厂设置，可能会导致设备无法正常使用，需重新添加,"
                            + "确定要删除网关【" + gatewayIEEE + "】吗？")
                            .setPositiveButton("取消", null).setNegativeButton("确定", new
                            DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    BaseGatewayEdit editObj = new BaseGatewayEdit();
                                    // Sends the delete operation for this gateway's IEEE; the
                                    // refresh after the edit reply removes it from the list.
                                    editObj.setEditGateway(OpDeviceEnum.OP_GATEWAY_DELEET.name());
                                    editObj.setOperationHomeId(item.getHomeId());
                                    editObj.setGatewayIEEE(item.getGatewayIEEE());
                                    editObj.setGatewayName(item.getGatewayName());
                                    editObj.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
                                    editObj.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
                                    editObj.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
                                    editObj.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
                                    SmartHomeApp.getInstanceHelper().sendHomeCmd(editObj);
                                    DialogView.loadingShow(GatewayManageActivity.this.getActivity(), "数据提交中,请稍等...");
                                }
                            })
                            .create().show();

                } else if (clickedView.getId() == R.id.bt_gateway_version_info) {
                    //跳转详情
                    Intent intent = new Intent(GatewayManageActivity.this, GatewayHardwareInfoActivity.class);
                    // The whole GatewayObj is handed to the detail screen as an intent extra.
                    intent.putExtra("gatewayObj", item);
                    startActivity(intent);
                }
            }
        }, R.id.bt_gateway_rename, R.id.bt_gateway_reset, R.id.bt_gateway_delete, R.id.bt_gateway_version_info);
        MessageHelper.addGatewayListener(this);
    }

    /**
     * Binds each GatewayObj to one row of the gateway_manage_item layout, showing its name and
     * IEEE.
     */
    private class CameraDeviceListAdapter extends CommonAdapter<GatewayObj> {


        public CameraDeviceListAdapter(Context context, List<GatewayObj> datas, int layoutId) {
            super(context, datas, layoutId);

        }

        @Override
        public void convert(CommonViewHolder holder, GatewayObj item, int pos) {
            String gatewayName = item.getGatewayName();
            holder.setText(R.id.gateway_name,
                    "网关名称：" + (StringUtils.isEmpty(gatewayName) ? GatewayManageActivity.this.getActivity().getString(R.string.app_name) + "智能网关" : gatewayName));
            holder.setText(R.id.gateway_ieee, "网关UUID：" + item.getGatewayIEEE());
        }
    }
}
