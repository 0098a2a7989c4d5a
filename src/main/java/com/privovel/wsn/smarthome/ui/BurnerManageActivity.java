/*
 * Shows the burners registered to the current agent and home, fetched with a signed POST and drawn
 * by the inner list adapter. Tapping a row opens a dialog of operations. Rename, reset,
 * software-version and delete each pass the burner's MAC to BurnerHelper and show a loading
 * dialog; ZigBee upgrade opens another activity instead. Replies come back through
 * handleDeviceDetection, which is registered in onCreate and removed in onDestroy. It forwards
 * each reply to a Handler that hides loading, shows a toast and updates the row with the same MAC.
 * Adding a burner goes through AddBurnerActivity for a result, after which the list reloads and
 * the home connection is reinitialized.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.BurnerListResult;
import com.privovel.wsn.smarthome.bean.WsnBurner;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.helper.BurnerHelper;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.IBurnerEditListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseBurnerEdit;
import com.privovel.wsn.smarthome.obj.DeviceOperate;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.customView.CustomMoreDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 烧写器管理
 */
public class BurnerManageActivity extends HttpBaseActivity implements IBurnerEditListener, CustomMoreDialog.MoreDialogItemOnClick, View.OnClickListener {
    /**
     * 添加烧写器请求码
     */
    private static final int ADD_BURNER_REQUEST_CODE = 1000;
    /**
     * 烧写器返回
     */
    public static final int BURNER_RESULT_CODE = 1001;
    /**
     * 烧写器编辑消息
     */
    public static final int BASE_BURNER_OP_EDIT_RESULT = 2001;
    /**
     * 请求标签
     */
    private final static String REQUESTS_LOAD_BURNERS_TAG = "requestsLoadBurners";

    /**
     * 烧写器列表
     */
    private ListView burnerManageListView;
    /**
     * 烧写器适配器
     */
    private BurnerManageListAdapter burnerManageListAdapter;

    /**
     * Read once when the activity is built. Its username and home id become the agentNumber and
     * homeId request parameters, and the arguments to initHomeConnection after a burner is added.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

    @Override
    public int getLayoutId() {
        return R.layout.activity_burner_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        burnerManageListView = (ListView) findViewById(R.id.bt_burner_manage_listView);
        // The adapter starts with null data. Rows appear only after loadBurnerData succeeds and
        // calls setDatas; until then the empty view set on the next line is shown.
        burnerManageListAdapter = new BurnerManageListAdapter(this, null, R.layout.burner_manage_item);
        burnerManageListView.setEmptyView(findViewById(R.id.empty_list_view));
        burnerManageListView.setAdapter(burnerManageListAdapter);
        burnerManageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's WsnBurner is passed on, so every later operation on that row is
                // keyed by this burner's MAC.
                deviceItemOnClickHandle(burnerManageListAdapter.getItem(position));
            }
        });
        toolbar.setTitle("硬件固件升级");
        toolbar.inflateMenu(R.menu.burner_manager_menu);
        // The two menu entries do the same as the two choices handled in onClick(CustomMoreDialog,
        // ...). The listener returns false for every item.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.add_burner: {
                        //添加烧写器
                        Intent mIntent = new Intent(BurnerManageActivity.this, AddBurnerActivity.class);
                        // Started for a result so that onActivityResult can reload the list when
                        // the add screen reports BURNER_RESULT_CODE.
                        startActivityForResult(mIntent, ADD_BURNER_REQUEST_CODE);
                    }
                    break;
                    case R.id.refresh_interface:
                        loadBurnerData();
                        break;
                }
                return false;
            }
        });
        // Burner operation replies reach this screen only through handleDeviceDetection, so
        // registration has to happen here, before any operation can be sent.
        MessageHelper.addBurnerEditListener(BurnerManageActivity.this);
        loadBurnerData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match. Request 1000 with result 1001 reloads; request 1000 with any
        // other result, or any other request code, goes to the superclass.
        if (requestCode == ADD_BURNER_REQUEST_CODE && resultCode == BURNER_RESULT_CODE) {
            // After the reload, the home connection is reinitialized with the same username and
            // home id that the list request uses.
            loadBurnerData();
            //初始化烧写器连接
            PrivovelApp.getInstance().initHomeConnection(HELPER.getUsername(), HELPER.getHomeId());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 加载烧写器数据
     */
    private void loadBurnerData() {
        User user = AccountUtil.getUser(getActivity());
        // The signature query is built from the logged-in user's SH sign key and number and
        // appended after "?". The agent and home identifiers travel in the POST body instead.
        String requestURL = SmartHomeConstant.getAgentsBurnersUrl() + "?" + SignKeyHelp.createSign(null, user.getSignKeySH(), user.getNumber());
        Map<String, String> params = new HashMap<String, String>();
        params.put("agentNumber", HELPER.getUsername());
        params.put("homeId", String.valueOf(HELPER.getHomeId()));
        // 1 = POST
        CustomStringRequest refreshToken = new CustomStringRequest(Request.Method.POST, requestURL, params, new CustomListener<String>(BurnerManageActivity.this, requestQueue, REQUESTS_LOAD_BURNERS_TAG, true) {
            @Override
            public void onSuccess(String response) {
                // If the body parses to null, a "数据为空" toast is shown and the current list stays
                // as it is.
                BurnerListResult responseObj = JSON.parseObject(response, BurnerListResult.class);
                if (responseObj == null) {
                    ToastUtils.show("数据为空");
                    return;
                }
                // On success the server's list replaces the adapter data as a whole, rather than
                // being merged with the rows already shown.
                if (responseObj.getResult()) {
                    List<WsnBurner> wsnBurners = responseObj.getWsnBurners();
                    burnerManageListAdapter.setDatas(wsnBurners);
                    burnerManageListAdapter.notifyDataSetChanged();
                } else {
                    // The error text is chosen in this order: a non-empty cause, else the note,
                    // else a fixed message. For example, cause "" with note "busy" shows "busy",
                    // and both empty shows "请求数据处理失败".
                    String cause = "";
                    if (!StringUtils.isEmpty(responseObj.getCause())) {
                        cause = responseObj.getCause();
                    } else {
                        cause = responseObj.getNote();
                    }
                    ToastUtils.show(StringUtils.isEmpty(cause) ? "请求数据处理失败" : cause);
                }

            }
        });
        // The same tag string is given both to the listener and to the request itself.
        refreshToken.setTag(REQUESTS_LOAD_BURNERS_TAG);
        requestQueue.add(refreshToken);
    }


    /**
     * 终端点击操作
     *
     * @param item
     */
    public void deviceItemOnClickHandle(final WsnBurner item) {
        // The operation list is rebuilt on every tap. Choices are matched back by their
        // operateType string, not by position, so reordering getBurnerOperate changes only the
        // display order.
        List<DeviceOperate> burnerOperates = getBurnerOperate(item);

        String deviceName = item.getBurnerName();
        CustomSingleSelectionDialog uuidSingleSelectionDialog = null;
        uuidSingleSelectionDialog = new CustomSingleSelectionDialog<DeviceOperate>(BurnerManageActivity.this, burnerOperates, "【" + deviceName + "】" + "操作", R.layout.item_uuid_list,
                new CustomSingleSelectionDialog.SelectItemOnclick<DeviceOperate>() {
                    @Override
                    public void onItemOnclick(int position, DeviceOperate options) {
                        String operateType = options.getOperateType();
                        // Each branch compares against an enum constant's name(), which is the
                        // same value getBurnerOperate stored. A type with no branch does nothing.
                        if (operateType.equals(OpDeviceEnum.OP_BURNER_RENAME.name())) {
                            //烧写器重命名
                            burnerRenameOp(item);
                        } else if (operateType.equals(OpDeviceEnum.OP_DEVICE_ZIGBEE_UPGRADE.name())) {
                            //设备ZigBEE版本升级
                            Intent intent = new Intent(BurnerManageActivity.this, DeviceZigBeeUpgradeActivity.class);
                            // The whole burner object goes in as the "wsnBurner" extra, so
                            // WsnBurner has to remain storable in an Intent.
                            intent.putExtra("wsnBurner", item);
                            startActivity(intent);
                        }else if (operateType.equals(OpDeviceEnum.OP_BURNER_ZIGBEE_RESET.name())) {
                            //烧写器复位
                            burnerResetOp(item);

                        } else if (operateType.equals(OpDeviceEnum.OP_BURNER_SOFTWARE_VERSION.name())) {
                            //烧写器软件版本
                            burnerSoftwareVerOp(item);
                        } else if (operateType.equals(OpDeviceEnum.OP_BURNER_DELETE.name())) {
                            //烧写器删除
                            burnerDeleteOp(item);
                        }
                    }

                    @Override
                    public void convertListItem(CommonViewHolder holder, DeviceOperate bean, int position) {
                        holder.setText(R.id.uuid_text, bean.getTitle());
                    }
                });
        uuidSingleSelectionDialog.show();


    }

    /**
     * 烧写器重命名
     *
     * @param item
     */
    private void burnerRenameOp(final WsnBurner item) {
        ModifyItemNoteDialog burnerNoteDialog = new ModifyItemNoteDialog(BurnerManageActivity.this) {
            @Override
            protected void setItemRemark(String remark) {
                // Input is checked in three steps: empty, then blank after trimming, then
                // unchanged from the current name. Only input that passes all three is sent. For
                // example, current name "Lab" and input "  Lab " trims to "Lab" and is rejected as
                // unchanged.
                if (StringUtils.isEmpty(remark)) {
                    ToastUtils.show("名称不能为空");
                    return;
                }
                remark = remark.trim();
                //修改新名称
                if (remark.length() == 0) {
                    ToastUtils.show("名称长度要大于0");
                    return;
                } else if(remark.equals(item.getBurnerName())){
                    ToastUtils.show("名称一样，无需修改");
                    return;
                }
                // The row is not renamed here. The handler renames it, and hides the loading
                // dialog shown next, when the OP_BURNER_RENAME reply arrives.
                BurnerHelper.renameBurner(item.getBurnerMac(),remark);
                DialogView.loadingShow(BurnerManageActivity.this,"数据提交中,请稍等...");
            }
        };
        burnerNoteDialog.show();
        burnerNoteDialog.setTitle("设备重命名");
        burnerNoteDialog.setContentHint("输入新的名称");
        // The field is prefilled with the current name, so the user edits it rather than retyping
        // it.
        burnerNoteDialog.setContent(item.getBurnerName());
    }

    /**
     * 烧录器复位
     *
     * @param item
     */
    private void burnerResetOp(final WsnBurner item) {
        // The reset is attached through setNegativeButton under the "确定" label. The "取消" label
        // sits in the positive slot with a null listener, so it only closes the dialog.
        PromptMessageDialog.Builder builder = new PromptMessageDialog.Builder(BurnerManageActivity.this)
                .setTitle("复位")
                .setMessage("确定要复位吗？")
                .setPositiveButton("取消", null)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reset changes no row. The handler hides loading and shows a toast only
                        // when the reset reply carries returnType 1.
                        BurnerHelper.burnerReset(item.getBurnerMac());
                        DialogView.loadingShow(BurnerManageActivity.this,"数据提交中,请稍等...");
                    }
                });
        builder.create().show();
    }

    /**
     * 烧录器软件版本查看
     *
     * @param item
     */
    private void burnerSoftwareVerOp(final WsnBurner item) {
        // This query sends at once, without a confirmation dialog. The row's version text is
        // filled in from the reply that carries returnType 1.
        BurnerHelper.burnerSoftwareVer(item.getBurnerMac());
        DialogView.loadingShow(BurnerManageActivity.this,"数据提交中,请稍等...");

    }

    /**
     * 删除烧录器
     *
     * @param item
     */
    private void burnerDeleteOp(final WsnBurner item) {
        PromptMessageDialog.Builder builder = new PromptMessageDialog.Builder(BurnerManageActivity.this)
                .setTitle("删除")
                .setMessage("删除后数据将不可恢复，确定要删除 吗？")
                .setPositiveButton("取消", null)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row stays until the OP_BURNER_DELETE reply arrives. The handler then
                        // removes it by MAC, or reloads the whole list if no row matches.
                        BurnerHelper.deleteBurner(item.getBurnerMac());
                        DialogView.loadingShow(BurnerManageActivity.this,"数据提交中,请稍等...");
                    }
                });
        builder.create().show();
    }

    /**
     * 烧录器操作
     *
     * @return
     */
    private List<DeviceOperate> getBurnerOperate(WsnBurner item) {
        // Builds five fixed entries in display order: rename, reset, software version, delete and
        // ZigBee upgrade. Each entry pairs a title shown in the dialog with the enum name used for
        // dispatch.
        List<DeviceOperate> deviceOperates = new ArrayList<>();
        DeviceOperate deviceOperate1 = new DeviceOperate();
        deviceOperate1.setTitle("烧写器重命名");
        deviceOperate1.setOperateType(OpDeviceEnum.OP_BURNER_RENAME.name());
        deviceOperates.add(deviceOperate1);

        DeviceOperate deviceOperate2 = new DeviceOperate();
        deviceOperate2.setTitle("烧写器复位");
        deviceOperate2.setOperateType(OpDeviceEnum.OP_BURNER_ZIGBEE_RESET.name());
        deviceOperates.add(deviceOperate2);

        DeviceOperate deviceOperate3 = new DeviceOperate();
        deviceOperate3.setTitle("烧写器软件版本");
        deviceOperate3.setOperateType(OpDeviceEnum.OP_BURNER_SOFTWARE_VERSION.name());
        deviceOperates.add(deviceOperate3);

        DeviceOperate deviceOperate4 = new DeviceOperate();
        deviceOperate4.setTitle("烧写器删除");
        deviceOperate4.setOperateType(OpDeviceEnum.OP_BURNER_DELETE.name());
        deviceOperates.add(deviceOperate4);

        DeviceOperate deviceOperate6 = new DeviceOperate();
        deviceOperate6.setTitle("设备ZigBee版本升级");
        deviceOperate6.setOperateType(OpDeviceEnum.OP_DEVICE_ZIGBEE_UPGRADE.name());
        deviceOperates.add(deviceOperate6);

        return deviceOperates;
    }

    /**
     * 烧写器列表适配器
     */
    private class BurnerManageListAdapter extends CommonAdapter<WsnBurner> {

        public BurnerManageListAdapter(Context context, List<WsnBurner> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);

        }

        @Override
        public void convert(CommonViewHolder holder, WsnBurner item, int position) {
            // An empty name is shown as "烧写器". While the version is null, only the "软件版本：" prefix
            // is shown, for example until a version reply sets it.
            String burnerName = item.getBurnerName();
            holder.setText(R.id.tv_burner_name, "烧写器名称：" + (StringUtils.isEmpty(burnerName) ? "烧写器" : burnerName));
            holder.setText(R.id.tv_burner_mac, "烧写器MAC：" + item.getBurnerMac());
            StringBuffer burnerVerStr = new StringBuffer("软件版本：");
            if (item.getSoftwareVer() != null) {
                burnerVerStr.append(item.getSoftwareVer());
            }
            holder.setText(R.id.tv_burner_version, burnerVerStr.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the addBurnerEditListener call made in onCreate.
        MessageHelper.removeBurnerEditListener(BurnerManageActivity.this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onClick(CustomMoreDialog dialog, View view, int position, String item) {
        // Positions follow the label array built in MoreActionOnClick: 0 is refresh and 1 is add.
        // Both cases close the dialog after acting.
        switch (position) {
            case 0:
                loadBurnerData();
                moreDialog.cancel();
                break;
            case 1:
                //添加烧写器
                Intent mIntent = new Intent(BurnerManageActivity.this, AddBurnerActivity.class);
                startActivityForResult(mIntent, ADD_BURNER_REQUEST_CODE);
                moreDialog.cancel();
                break;
        }
    }

    private CustomMoreDialog moreDialog;

    /**
     * 更多操作
     */
    public void MoreActionOnClick(View v) {
        // The dialog is created once, with the view passed on the first call, and the same
        // instance is shown again on later calls.
        if (moreDialog == null) {
            moreDialog = new CustomMoreDialog(this, v, CustomMoreDialog.MODE_DEFAULT, new String[]{"刷新界面", "添加烧写器"}, this, true);
        }
        moreDialog.show();
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Replies that arrive after the activity starts finishing are dropped, so a closing
            // screen gets no toast and no list change.
            if (isFinishing()) {
                return;
            }
            if (msg.what == BASE_BURNER_OP_EDIT_RESULT) {
                BaseBurnerEdit baseBurnerEdit = (BaseBurnerEdit) msg.obj;
                // A false result ends handling here for every operation type: it shows the reply's
                // message or a default, hides loading and skips the dispatch below.
                if (!baseBurnerEdit.isResult()) {
                    //如果为false说明错误发生
                    String contentMsg = "烧写器未知错误";
                    if (baseBurnerEdit.getMessage() != null) {
                        contentMsg = baseBurnerEdit.getMessage();
                    }
                    ToastUtils.show(contentMsg);
                    DialogView.loadingHide();
                    return;
                }
                String optionsEdit = baseBurnerEdit.getBurnerEditCode();
                // The MAC in the reply is the key each branch below uses to find the affected row.
                String eui64 = baseBurnerEdit.getBurnerMac();
                int returnType = baseBurnerEdit.getReturnType();
                if (OpDeviceEnum.OP_BURNER_RENAME.name().equals(optionsEdit)) {
                    //烧写器重命名
                    DialogView.loadingHide();
                    String message = "烧写器重命名成功";
                    if (baseBurnerEdit.getMessage() != null) {
                        message = baseBurnerEdit.getMessage();
                    }
                    ToastUtils.show(message);

                    // Only the first row whose MAC equals the reply's MAC takes the new name; the
                    // list is then redrawn.
                    for (WsnBurner item : burnerManageListAdapter.getDatas()) {
                        String burnerMac = item.getBurnerMac();
                        if (eui64.equals(burnerMac)) {
                            item.setBurnerName(baseBurnerEdit.getReBurnerName());
                            break;
                        }
                    }
                    burnerManageListAdapter.notifyDataSetChanged();
                } else if (OpDeviceEnum.OP_BURNER_DELETE.name().equals(optionsEdit)) {
                    //烧写器删除
                    DialogView.loadingHide();
                    String message = "烧写器删除成功";
                    if (baseBurnerEdit.getMessage() != null) {
                        message = baseBurnerEdit.getMessage();
                    }
                    ToastUtils.show(message);
                    List<WsnBurner> datas = burnerManageListAdapter.getDatas();
                    WsnBurner removeObj = null;
                    // The matching row is found first and removed after the loop ends.
                    for (WsnBurner item : datas) {
                        String burnerMac = item.getBurnerMac();
                        if (eui64.equals(burnerMac)) {
                            removeObj = item;
                            break;
                        }
                    }
                    if (removeObj != null) {
                        datas.remove(removeObj);
                        burnerManageListAdapter.notifyDataSetChanged();
                    } else {
                        // A delete reply for a MAC that is not in the list triggers a full reload
                        // from the server instead of a local edit.
                        loadBurnerData();
                    }
                } else if (OpDeviceEnum.OP_BURNER_SOFTWARE_VERSION.name().equals(optionsEdit)) {
                    //烧写器软件版本
                    if (returnType == 1) {
                        DialogView.loadingHide();
                        String message = "烧写器软件版本查看成功";
                        if (baseBurnerEdit.getMessage() != null) {
                            message = baseBurnerEdit.getMessage();
                        }
                        ToastUtils.show(message);

                        for (WsnBurner item : burnerManageListAdapter.getDatas()) {
                            String burnerMac = item.getBurnerMac();
                            if (eui64.equals(burnerMac)) {
                                item.setSoftwareVer(baseBurnerEdit.getSoftwareVer());
                                break;
                            }
                        }
                        burnerManageListAdapter.notifyDataSetChanged();
                    }

                } else if (OpDeviceEnum.OP_BURNER_ZIGBEE_RESET.name().equals(optionsEdit)) {
                    //烧写器重置
                    if (returnType == 1) {
                        DialogView.loadingHide();
                        String message = "烧写器复位成功";
                        if (baseBurnerEdit.getMessage() != null) {
                            message = baseBurnerEdit.getMessage();
                        }
                        ToastUtils.show(message);
                    }
                }
            }


        }

    };

    /**
     * 处理烧写器操作回复 2001
     *
     * @param baseBurnerEdit
     */
    @Override
    public void handleDeviceDetection(BaseBurnerEdit baseBurnerEdit) {
        // Wraps the reply as message BASE_BURNER_OP_EDIT_RESULT (2001) and posts it to the
        // Handler. The Handler is created while the activity is built on the main thread, so
        // handleMessage, with its list and dialog updates, runs on that thread.
        android.os.Message msg = new android.os.Message();
        msg.obj = baseBurnerEdit;
        msg.what = BASE_BURNER_OP_EDIT_RESULT;
        handler.sendMessage(msg);
    }


}
