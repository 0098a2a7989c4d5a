/*
 * Lets the user view and edit which devices a curtain remote-control device is bound to, and the
 * control direction of each binding. onCreate takes the DeviceObj from the intent, builds the
 * list, fetches the current bindings over HTTP and registers for device-edit reports. The list
 * adapter holds the single working copy of the bindings. The fetch, the multi-choice picker, the
 * direction dialog and the success report all write into it, and the submit button sends its
 * contents through DeviceHelper. The result comes back asynchronously through deviceEditReceived,
 * which forwards matching reports to the handler to update the screen.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.CurtainRCBean;
import com.privovel.wsn.smarthome.dialog.MultipleChoiceDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.dialog.SingleDialog;
import com.privovel.wsn.smarthome.helper.DeviceHelper;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.IBaseDeviceEditListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseDeviceEdit;
import com.privovel.wsn.smarthome.obj.CurtainRCItem;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceRCBindEditActivity extends HttpBaseActivity implements View.OnClickListener, IBaseDeviceEditListener {
    /**
     * The same string is passed to the CustomListener and set as the request tag, tying the load
     * request to one identifier in requestQueue.
     */
    private static final String REQUESTS_LOAD_CURTAIN_RC_DEVICE_DATAS_TAG = "requestsLoadCurtainRCDeviceDatas";
    /**
     * Message.what value the handler checks to recognise a forwarded BaseDeviceEdit;
     * deviceEditReceived is its only sender here.
     */
    public static final int BASE_DEVICE_EDIT = 1000;
    private ListView deviceListView;
    private AssociatedDeviceListAdapter deviceListAdapter;
    private DeviceObj deviceObj;
    /**
     * Shared helper from the application. It is used here for device-name lookup by short address,
     * for the account username and home id, and for the list of bindable curtain RC items.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the device there is nothing to edit, so the activity closes before any view or
        // listener is set up.
        Serializable deviceObjTemp = getIntent().getSerializableExtra("deviceObj");
        if (deviceObjTemp == null) {
            finish();
            return;
        }
        deviceObj = (DeviceObj) deviceObjTemp;

        // initView must run before the load, because the load's success callback writes into
        // deviceListAdapter.
        initView();

        loadCurtainRCDeviceDatas();

        // 控制设备上报监听
        MessageHelper.addBaseDEListener(this);
    }

    private void initView() {
        toolbar.setTitle("【" + deviceObj.getDeviceName() + "】绑定设备信息");

        deviceListView = (ListView) findViewById(R.id.associated_device_list);

        // The adapter starts with no data; rows appear only after the load, a picker selection or
        // a success report fills it.
        deviceListAdapter = new AssociatedDeviceListAdapter(this, null, R.layout.curtain_rc_device_item);
        deviceListView.setAdapter(deviceListAdapter);

        this.findViewById(R.id.iv_associated_device_select).setOnClickListener(this);
        this.findViewById(R.id.bt_device_bind_post).setOnClickListener(this);

        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final CurtainRCItem item = deviceListAdapter.getItem(position);
                if (item == null) return;
                showDeviceDirectionDialog(item);
            }
        });
    }
    /**
     * Renders one bound item per row: the device name resolved from its short address through
     * HELPER, and its direction. Any direction value above 0 reads as forward, and 0 or below
     * reads as reverse.
     */
    private class AssociatedDeviceListAdapter extends CommonAdapter<CurtainRCItem> {

        public AssociatedDeviceListAdapter(Context context, List<CurtainRCItem> mData, int layoutId) {
            super(context, mData, layoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, CurtainRCItem item, int position) {
            // 设备名称
            String shortAddr = item.getShortAddr();
            String deviceNameForShortAddr = HELPER.getDeviceNameForShortAddr(shortAddr);
            holder.setText(R.id.tv_device_name, deviceNameForShortAddr);

            if(item.getDirection()>0){
                holder.setText(R.id.tv_device_direction, "控制方向：顺向");
            }else{
                holder.setText(R.id.tv_device_direction, "控制方向：逆向");
            }
        }

    }
    /**
     * Opens a single-choice dialog to change one item's direction. The choice is written straight
     * into the item held by the adapter, so it reaches the device only when the list is later
     * submitted.
     */
    private void showDeviceDirectionDialog(final CurtainRCItem item){
        String deviceNameForShortAddr = HELPER.getDeviceNameForShortAddr(item.getShortAddr());
        StringBuilder title = new StringBuilder()
                .append("【"+deviceNameForShortAddr+"】")
                .append("控制方向设置");

        List<String> mData = new ArrayList<>();
        mData.add("顺向控制");
        mData.add("逆向控制");

        // 顺向（direction > 0）对应第 0 项
        int currentSelectIndex = 1;
        if(item.getDirection()>0){
            currentSelectIndex = 0;
        }
        new SingleDialog<String>(this,
                title.toString(),
                currentSelectIndex,
                mData,
                new SingleDialog.SingleChoiceListener<String>() {
                    @Override
                    public void convertListItem(CommonViewHolder holder, String listBean, int position) {
                        // 设备名称
                        holder.setText(R.id.tv_device_name, listBean);
                    }

                    @Override
                    public void onSelectItem(int index, String listBean) {

                        // Index 0 (forward) stores 1 and index 1 (reverse) stores 0. For example,
                        // an item with direction 3 opens on index 0, and if the user picks reverse
                        // it is saved as 0.
                        int direction = 0;
                        if(0 == index){
                            direction = 1;
                        }
                        item.setDirection(direction);
                        deviceListAdapter.refresh();
                    }
                }).show();
    }


    /**
     * 获取窗帘遥控设备的关联设备
     */
    private void loadCurtainRCDeviceDatas() {
        User user = AccountUtil.getUser(getActivity());
        String url = SmartHomeConstant.getCurtainRCDeviceDatasUrl();
        // The signature query string, built from the logged-in user's sign key and number, is
        // appended to the URL, while the POST body carries the username, home id and device id.
        url += "?" + SignKeyHelp.createSign(null, user.getSignKeySH(), user.getNumber());

        Map<String, String> params = new HashMap<>();
        params.put("username", HELPER.getUsername());
        params.put("homeId", String.valueOf(HELPER.getHomeId()));
        params.put("deviceId", String.valueOf(deviceObj.getDeviceId()));

        CustomStringRequest request = new CustomStringRequest(Request.Method.POST, url,
                params, new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_CURTAIN_RC_DEVICE_DATAS_TAG, true) {
            @Override
            public void onSuccess(String json) {

                // A null parse result is reported as empty data. A false result flag shows the
                // server's cause, else its note, else a generic failure text.
                CurtainRCBean bean = JSON.parseObject(json, CurtainRCBean.class);
                if (bean == null) {
                    ToastUtils.show("数据为空");
                    return;
                }
                if (bean.getResult()) {
                    // On success the server's list replaces whatever the adapter held.
                    deviceListAdapter.setDatas(bean.getCurtainRCItems());
                    deviceListAdapter.refresh();

                } else {
                    String cause = bean.getCause();
                    if (StringUtils.isEmpty(cause)) {
                        cause = bean.getNote();
                    }
                    ToastUtils.show(StringUtils.isEmpty(cause) ? "请求数据处理失败" : cause);
                }

            }
        });
        request.setTag(REQUESTS_LOAD_CURTAIN_RC_DEVICE_DATAS_TAG);
        requestQueue.add(request);
    }


    /**
     * 窗帘遥控 设备的选择
     */
    private void curtainRCDeviceSelectDialog() {
        //获取所有的窗帘遥控设备
        List<CurtainRCItem> mData = HELPER.getCurtainRCItems();
        // With no candidates the picker is not shown at all.
        if (mData.isEmpty()) {
            ToastUtils.show("当前无适合窗帘遥控绑定的设备，无法编辑");
            return;
        }

        HashMap<Integer, Boolean> defSelectPos = new HashMap<>();
        String title = "【" + deviceObj.getDeviceName() + "】设备绑定";

        // 设置默认选中项
        List<CurtainRCItem> datas = deviceListAdapter.getDatas();
        // Preselects each candidate whose short address matches an item already in the list, and
        // copies that item's direction onto the candidate so a reselected binding keeps its
        // direction. Every listed item is compared with every candidate, so a repeated short
        // address marks each matching index.
        if (datas != null && !datas.isEmpty()) {
            for (CurtainRCItem d : datas) {
                for (int i = 0; i < mData.size(); i++) {
                    CurtainRCItem item = mData.get(i);
                    if (item.getShortAddr().equals(d.getShortAddr())) {
                        defSelectPos.put(i, true);
                        item.setDirection(d.getDirection());
                    }
                }
            }
        }

        showCurtainRCDeviceDialog(title, mData, defSelectPos);
    }

    /**
     * 窗帘遥控设备绑定 选择对话框
     * @param title          标题
     * @param mData          数据
     * @param mDefSelectPos  默认选中项
     */
    private void showCurtainRCDeviceDialog(String title, List<CurtainRCItem> mData, HashMap<Integer, Boolean> mDefSelectPos) {

        // The default-check map is keyed by position in mData, with true for each preselected row.
        MultipleChoiceDialog<CurtainRCItem> dialog = new MultipleChoiceDialog<CurtainRCItem>(this, title, mDefSelectPos, mData, new MultipleChoiceDialog.MultipleChoiceListener<CurtainRCItem>() {
            @Override
            public void convertListItem(CommonViewHolder holder, CurtainRCItem item, int position) {
                // 设备名称
                String shortAddr = item.getShortAddr();
                String deviceNameForShortAddr = HELPER.getDeviceNameForShortAddr(shortAddr);
                holder.setText(R.id.tv_device_name, deviceNameForShortAddr);
            }

            @Override
            public void sure(List<CurtainRCItem> selectList) {
                // Confirming replaces the whole list with the checked items, so unchecking a bound
                // device drops it from what will be submitted; cancel leaves the list unchanged.
                deviceListAdapter.setDatas(selectList);
                deviceListAdapter.refresh();
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show();
    }

    /**
     * 保存 绑定 前提示
     */
    private void saveCurtainRCBind() {

        // Asks the user to press the hardware reset key briefly before making changes; only the 确定
        // button submits.
        PromptMessageDialog.Builder builder = new PromptMessageDialog.Builder(this);
        builder.setTitle("窗帘遥控设备绑定")
                .setMessage("温馨提示：对窗帘遥控设备进行更改时要先对对应的设备硬件的复位键按一下（不要长时间长按，长按有可能造成设备复位）方可继续操作，否则将有可能出现更改无效。")
                .setPositiveButton("取消", null)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        List<CurtainRCItem> datas = deviceListAdapter.getDatas();
                        // Sends the adapter's current list for this device and shows a loading
                        // view. That view stays until the handler receives a failure or a success
                        // report with returnType 1.
                        DeviceHelper.deviceDeviceCurtainRCSet(deviceObj, datas);
                        DialogView.loadingShow(DeviceRCBindEditActivity.this, "数据提交中,请稍等...");
                    }
                }).create().show();

    }
    /**
     * Created with the activity, so report handling and all adapter and toast updates run on the
     * looper thread it binds to, not on the thread that calls deviceEditReceived.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 界面不再进行刷新
            if(isFinishing()){
                return;
            }

            if (msg.what == BASE_DEVICE_EDIT) {
                BaseDeviceEdit edit = (BaseDeviceEdit) msg.obj;

                int returnType = edit.getReturnType();
                if (!edit.isResult()) {
                    DialogView.loadingHide();
                    ToastUtils.show(edit.getMessage() != null ? edit.getMessage() : "窗帘遥控设置失败");

                } else {
                    // Only a success with returnType 1 hides the loading view and replaces the
                    // list with the items the report returns; a success of any other type leaves
                    // the screen as it is.
                    if (returnType == 1) {
                        DialogView.loadingHide();
                        //刷新列表
                        String message = edit.getMessage()!=null?edit.getMessage():"窗帘遥控设置成功";
                        ToastUtils.show(message);
                        deviceListAdapter.setDatas(edit.getCurtainRCItems());
                        deviceListAdapter.refresh();
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes the listener registered in onCreate before the activity is torn down.
        MessageHelper.removeBaseDEListener(this);
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_associated_device_select:
                curtainRCDeviceSelectDialog();
                break;
            case R.id.bt_device_bind_post:
                saveCurtainRCBind();
                break;
        }
    }

    @Override
    public void deviceEditReceived(BaseDeviceEdit edit) {
        // Null reports and reports without an edit-device name are ignored. Only reports named
        // after OP_DEVICE_CURTAIN_RC_SET are passed on, so edits of other device types never reach
        // the handler.
        if (edit == null) return;
        String editDevice = edit.getEditDevice();

        if (StringUtils.isEmpty(editDevice)) return;
        if (editDevice.equals(OpDeviceEnum.OP_DEVICE_CURTAIN_RC_SET.name())) {
            Message msg = new Message();
            msg.obj = edit;
            msg.what = BASE_DEVICE_EDIT;
            handler.sendMessage(msg);
        }
    }

    @Override
    public int getLayoutId() {
        // Layout supplying the list and the select and submit views looked up in initView.
        return R.layout.activity_device_rc_bind_edit;
    }
}
