/*
 * Edits the software linkage of one device passed in the launching intent: which other devices are
 * switched on or off along with it, and up to three notification time windows. onCreate reads the
 * device, initView builds the three lists and their buttons, and loadDeviceLinkage fetches the
 * stored linkage and fills the open, close and time adapters. Edits stay in memory, through the
 * device selection dialog, the time dialogs and drag sorting, until saveDeviceLinkage checks the
 * windows and posts everything. Save and delete close the screen when the server reports success,
 * and every request is signed with the current user's key.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.ListViewForScrollView;
import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.adapter.RecyclerModelListAdapter;
import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.bean.DeviceLinkageBean;
import com.privovel.wsn.smarthome.bean.DeviceLinkageTime;
import com.privovel.wsn.smarthome.dialog.AlarmTimerDialog;
import com.privovel.wsn.smarthome.dialog.ListDialog;
import com.privovel.wsn.smarthome.dialog.MultipleChoiceDialog;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.SceneDevice;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.expandabletextview.ExpandableTextView;
import com.privovel.wsn.smarthome.view.helper.OnStartDragListener;
import com.privovel.wsn.smarthome.view.helper.SimpleItemTouchHelperCallback;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceLinkageEditActivity extends HttpBaseActivity implements View.OnClickListener {
    /**
     * One tag per server call (load, save, delete), set on the request and also handed to its
     * CustomListener.
     */
    private static final String REQUESTS_LOAD_DEVICE_LINKAGE_TAG = "requestsLoadDeviceLinkage";
    private static final String REQUESTS_SAVE_DEVICE_LINKAGE_TAG = "requestsSaveDeviceLinkage";
    private static final String REQUESTS_DELETE_DEVICE_LINKAGE_TAG = "requestsDeleteDeviceLinkage";

    /**
     * Device whose linkage is edited; set from the intent extra in onCreate, and its id goes into
     * every request and is excluded from the selectable devices.
     */
    private DeviceObj deviceObj;

    private ListViewForScrollView linkageTimeListView;

    /**
     * Holds the time windows; the list it returns from getDatas is what addLinkageTime grows, the
     * row menu edits, and saveDeviceLinkage checks and sends.
     */
    private LinkageTimeListAdapter linkageTimeListAdapter;

    /**
     * Source of the username and home id for every request, and of the candidate devices offered
     * in the selection dialog.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    private RecyclerView openListView;
    private RecyclerModelListAdapter openListAdapter;
    /**
     * Backing list of openListAdapter; it is cleared and refilled in place on load and on dialog
     * confirm, never reassigned, so the list object handed to the adapter stays the one being
     * changed.
     */
    private List<DeviceObj> openLinkageDatas = new ArrayList<>();
    private RecyclerView closeListView;
    private RecyclerModelListAdapter closeListAdapter;
    private List<DeviceObj> closeLinkageDatas = new ArrayList<>();
    /**
     * Each helper wraps its list's adapter in SimpleItemTouchHelperCallback and is attached to the
     * matching RecyclerView in initView.
     */
    private ItemTouchHelper openLinkageItemTouchHelper;
    private ItemTouchHelper closeLinkageItemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Serializable serializableExtra = intent.getSerializableExtra("deviceObj");
        // Without the device extra there is nothing to edit; the early return also keeps initView
        // from reading a null deviceObj for the toolbar title.
        if(serializableExtra==null){
            finish();
            return;
        }else {
            this.deviceObj = (DeviceObj) serializableExtra;
        }
        initView();
        // Loading comes after initView because the success callback writes into adapters that
        // initView creates.
        loadDeviceLinkage();
    }

    private void initView() {
        toolbar.setTitle("【" +
                deviceObj.getDeviceName() + "】" + "软件联动");

        linkageTimeListView = findViewById(R.id.linkage_time_list);//通知时间段
        // Starts with no data; loadDeviceLinkage or addLinkageTime supplies the list later.
        linkageTimeListAdapter = new LinkageTimeListAdapter(this, null, R.layout.device_linkage_time_item);
        linkageTimeListView.setAdapter(linkageTimeListAdapter);
        // Tapping a row offers two actions: option 0 reopens the time picker for that window, and
        // option 1 deletes it. The outer click position is captured final so both actions act on
        // the tapped row.
        linkageTimeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                List<String> list = new ArrayList<>();
                list.add("重置通知时间段");
                list.add("删除通知时间段");
                ListDialog<String> dialog = new ListDialog<>(DeviceLinkageEditActivity.this, "操作选择", list,
                        R.layout.item_uuid_list, new ListDialog.HandleSelectitem<String>() {
                    @Override
                    public void convertListItem(CommonViewHolder holder, String bean, int i) {
                        holder.setText(R.id.uuid_text, bean);
                    }

                    @Override
                    public void getOnclickItem(int which, String bean) {
                        if (which == 0) {
                            final DeviceLinkageTime linkageTime =
                                    linkageTimeListAdapter.getItem(position);
                            AlarmTimerDialog timerDialog = new AlarmTimerDialog(DeviceLinkageEditActivity.this,
                                    new AlarmTimerDialog.AlarmTimerListener() {
                                        @Override
                                        public void confirmListener(Time start, Time end) {
                                            // Writes the new times into the same DeviceLinkageTime
                                            // held by the adapter, so no list replacement is
                                            // needed; refresh just redraws.
                                            linkageTime.setStartTime(start);
                                            linkageTime.setEndTime(end);
                                            linkageTimeListAdapter.refresh();
                                        }

                                        @Override
                                        public void cancelListener() {

                                        }
                                    });
                            timerDialog.setCancelable(true);
                            timerDialog.show();
                            // Presets the picker with the window's current start and end.
                            timerDialog.setDate(linkageTime.getStartTime(), linkageTime.getEndTime());
                        } else if (which == 1) {
                            List<DeviceLinkageTime> datas =
                                    linkageTimeListAdapter.getDatas();
                            // A lone window cannot be deleted, which keeps the list non-empty as
                            // saveDeviceLinkage requires; with two windows, deleting one leaves
                            // one, and a further delete only shows the toast.
                            if (datas.size() == 1) {
                                ToastUtils.show("至少得保留一个时间段");
                            } else {
                                datas.remove(position);
                                linkageTimeListAdapter.refresh();
                            }

                        }
                    }

                    @Override
                    public void onDialogDismiss() {

                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

            }
        });

        openListView = findViewById(R.id.linkage_open_list);
        // The drag listener does nothing here, so any reordering comes from the ItemTouchHelper
        // attached further down.
        openListAdapter = new RecyclerModelListAdapter(this,
                openLinkageDatas, requestQueue, new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            }
        });
        // Fixed-size layout, adapter and vertical linear layout are set before the touch helper
        // attaches to the view.
        openListView.setHasFixedSize(true);
        //设置适配器
        openListView.setAdapter(openListAdapter);
        openListView.setLayoutManager(new LinearLayoutManager(this));

        openLinkageItemTouchHelper =
                new ItemTouchHelper(new SimpleItemTouchHelperCallback(openListAdapter));
        openLinkageItemTouchHelper.attachToRecyclerView(openListView);


        closeListView = findViewById(R.id.linkage_close_list);
        // Built the same way as the open list, but over closeLinkageDatas.
        closeListAdapter = new RecyclerModelListAdapter(this,
                closeLinkageDatas, requestQueue, new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            }
        });
        closeListView.setHasFixedSize(true);
        //设置适配器
        closeListView.setAdapter(closeListAdapter);
        closeListView.setLayoutManager(new LinearLayoutManager(this));

        closeLinkageItemTouchHelper =
                new ItemTouchHelper(new SimpleItemTouchHelperCallback(closeListAdapter));
        closeLinkageItemTouchHelper.attachToRecyclerView(closeListView);

        int deviceType = deviceObj.getDeviceType();
        // For these lock types the close-linkage header and list are hidden, so only open linkage
        // can be chosen in the UI; closeLinkageDatas is still filled on load and still sent as
        // closeValue on save.
        if (deviceType == DeviceEnum.DOOR_LOCK_ONE.getTypeId() ||
                deviceType == DeviceEnum.CELL_DOOR_CONTROLLER.getTypeId() ||
                deviceType == DeviceEnum.SECURITY_LOCK.getTypeId() ||
                deviceType == DeviceEnum.FINGERPRINT_LOCK.getTypeId() ||
                deviceType == DeviceEnum.FINGERPRINT_LOCK_TWO.getTypeId() ||
                deviceType == DeviceEnum.VISUAL_SMART_LOCK.getTypeId()) {
            findViewById(R.id.iv_close_linkage_ly).setVisibility(View.GONE);
            closeListView.setVisibility(View.GONE);
        }

        // All five buttons route to onClick, which dispatches on the view id.
        findViewById(R.id.iv_open_linkage_select).setOnClickListener(this);
        findViewById(R.id.iv_close_linkage_select).setOnClickListener(this);
        findViewById(R.id.bt_save_linkage).setOnClickListener(this);
        findViewById(R.id.bt_delete_linkage).setOnClickListener(this);
        findViewById(R.id.iv_linkage_timer_add).setOnClickListener(this);
        ExpandableTextView tvTip = findViewById(R.id.tv_tip);
        tvTip.setText("温馨提示：1.APP软件联动功能只适用于手机操作单个设备(手动操作硬件、执行情景模式和蓝牙操作设备均无效)；" +
                "2.0802智能锁支持指纹开门联动，0803/0804/0805/0806智能锁支持IC卡、指纹、密码开门联动；" +
                "3.长按设备可以拖动排序哦。");
    }

    /**
     * 联动设备关联选择
     */
    private void linkageSelectDialog(boolean open) {
        // Candidates come from the helper's scene device list with the edited device removed, so a
        // device cannot be linked to itself; contains, remove and indexOf all rely on DeviceObj
        // equality.
        List<DeviceObj> devices = this.HELPER.getDevicesForScene();
        if (devices.contains(deviceObj)) {
            devices.remove(deviceObj);
        }
        // With no other devices the dialog is not opened at all.
        if (devices.isEmpty()) {
            ToastUtils.show("当前设备为空，无法编辑");
            return;
        }

        String title;
        List<DeviceObj> linkageDatas;
        // Keys are positions in devices that the dialog should show as already checked.
        HashMap<Integer, Boolean> map = new HashMap<>();
        if (open) {
            linkageDatas = this.openLinkageDatas;
            title = "联动开设备选择";
        } else {
            linkageDatas = this.closeLinkageDatas;
            title = "联动关设备选择";
        }

        // Marks each currently linked device as checked and copies its saved operation onto the
        // candidate entry. Example: with devices [A, B, C] and linked list [B], index 1 maps to
        // true and the candidate B takes the linked B's opValue and sceneRCKeys, so confirming the
        // dialog keeps those settings.
        if (linkageDatas != null && !linkageDatas.isEmpty()) {
            for (DeviceObj item : linkageDatas) {
                if (devices.contains(item)) {
                    int index = devices.indexOf(item);
                    map.put(index, true);

                    // This local variable shadows the deviceObj field within the loop body.
                    DeviceObj deviceObj = devices.get(index);
                    deviceObj.setOpValue(item.getOpValue());
                    deviceObj.setSceneRCKeys(item.getSceneRCKeys());
                }
            }
        }

        showMulSelectDialog(title, devices, map, open);
    }

    /**
     * linkageStatus true targets the open list, false the close list.
     */
    private void showMulSelectDialog(String title, List<DeviceObj> list, final HashMap<Integer, Boolean> map,
                                     final boolean linkageStatus) {

        MultipleChoiceDialog<DeviceObj> dialog = new MultipleChoiceDialog<>(this, title, map, list,
                new MultipleChoiceDialog.MultipleChoiceListener<DeviceObj>() {
                    @Override
                    public void convertListItem(CommonViewHolder holder, DeviceObj bean, int position) {
                        holder.setText(R.id.tv_device_name, bean.getDeviceName());
                    }

                    @Override
                    public void sure(List<DeviceObj> selectList) {
                        // Confirming replaces the whole target list with the selection, so
                        // unchecked devices drop out and the order follows the dialog's returned
                        // list.
                        if (linkageStatus) {
                            openLinkageDatas.clear();
                            openLinkageDatas.addAll(selectList);
                            openListAdapter.notifyDataSetChanged();
                        } else {
                            closeLinkageDatas.clear();
                            closeLinkageDatas.addAll(selectList);
                            closeListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
        dialog.show();
    }

    private void loadDeviceLinkage() {
        // Signs the username, homeId and deviceId pairs with the user's signKeySH and number; the
        // signed string becomes the whole query of the GET.
        User user = AccountUtil.getUser(getActivity());
        List<String> params = new ArrayList<>();
        params.add("username=" + this.HELPER.getUsername());
        params.add("homeId=" + String.valueOf(this.HELPER.getHomeId()));
        params.add("deviceId=" + String.valueOf(deviceObj.getDeviceId()));
        String sign = SignKeyHelp.createSign(params, user.getSignKeySH(), user.getNumber());
        String url = SmartHomeConstant.getDeviceLinkageItemUrl() + "?" + sign;
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET,
                url,
                null,
                new CustomListener<String>(this, requestQueue,
                        REQUESTS_LOAD_DEVICE_LINKAGE_TAG, true) {
                    @Override
                    public void onSuccess(String response) {
                        DeviceLinkageBean bean = JSON.parseObject(response, DeviceLinkageBean.class);
                        if (bean == null) {
                            ToastUtils.show("数据为空");
                            return;
                        }
                        // On success both device lists are emptied first and refilled only from
                        // non-null, non-empty server lists, so a missing list leaves that side
                        // empty. The time list is replaced with whatever the server returned.
                        if (bean.getResult()) {
                            openLinkageDatas.clear();
                            List<DeviceObj> openDevices = bean.getOpenDevices();
                            if (openDevices != null && !openDevices.isEmpty()) {
                                openLinkageDatas.addAll(openDevices);
                            }
                            openListAdapter.notifyDataSetChanged();

                            closeLinkageDatas.clear();
                            List<DeviceObj> closeDevices = bean.getCloseDevices();
                            if (closeDevices != null && !closeDevices.isEmpty()) {
                                closeLinkageDatas.addAll(closeDevices);
                            }
                            closeListAdapter.notifyDataSetChanged();
                            
                            List<DeviceLinkageTime> linkageTimes = bean.getDeviceLinkageTimes();
                            linkageTimeListAdapter.setDatas(linkageTimes);
                            linkageTimeListAdapter.notifyDataSetChanged();
                        } else {
                            // The error message falls back from cause to note to a generic text,
                            // in that order.
                            String cause = bean.getCause();
                            if (StringUtils.isEmpty(cause)) {
                                cause = bean.getNote();
                            }
                            ToastUtils.show(StringUtils.isEmpty(cause) ? "请求数据处理失败" : cause);

                        }
                    }
                });
        request.setTag(REQUESTS_LOAD_DEVICE_LINKAGE_TAG);
        this.requestQueue.add(request);
    }

    private void saveDeviceLinkage() {
        // Save needs at least one time window, and all windows must pass alarmTimerVerify; either
        // failure stops before any request is built.
        List<DeviceLinkageTime> datas = linkageTimeListAdapter.getDatas();
        if (datas == null || datas.isEmpty()) {
            ToastUtils.show("联动时间参数不能为空");
            return;
        }
        boolean timeIsOk = alarmTimerVerify(datas);
        if (!timeIsOk) {
            return;
        }

        List<String> params = new ArrayList<>();
        params.add("username=" + this.HELPER.getUsername());
        params.add("homeId=" + String.valueOf(this.HELPER.getHomeId()));
        params.add("deviceId=" + String.valueOf(deviceObj.getDeviceId()));
        // version=1 goes into the signed query, while the device lists and windows travel in the
        // POST body.
        params.add("version=1");

        Map<String, String> pars = new HashMap<>();
        // Both device lists are sent as JSON arrays of SceneDevice; an empty list is sent as an
        // empty array rather than left out.
        pars.put("openValue", getJsonString(openLinkageDatas));
        pars.put("closeValue", getJsonString(closeLinkageDatas));

        pars.put("deviceLinkageTimes", JSON.toJSONString(datas));

        User user = AccountUtil.getUser(getActivity());
        String sign = SignKeyHelp.createSign(params, user.getSignKeySH(), user.getNumber());
        String url = SmartHomeConstant.getDeviceLinkageItemSaveUrl() + "?" + sign;
        CustomStringRequest request = new CustomStringRequest(Request.Method.POST,
                url,
                pars,
                new CustomListener<String>(this, requestQueue,
                        REQUESTS_SAVE_DEVICE_LINKAGE_TAG, true) {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean bean = JSON.parseObject(response, BaseBean.class);
                        if (bean == null) {
                            ToastUtils.show("数据为空");
                            return;
                        }

                        if (bean.getResult()) {
                            ToastUtils.show("联动保存成功");
                            // A successful save shows a toast and closes the screen; any other
                            // result leaves the screen open with the edits intact.
                            finish();
                        } else {
                            String cause = bean.getCause();
                            if (StringUtils.isEmpty(cause)) {
                                cause = bean.getNote();
                            }
                            ToastUtils.show(StringUtils.isEmpty(cause) ? "请求数据处理失败" : cause);

                        }
                    }
                });
        request.setTag(REQUESTS_SAVE_DEVICE_LINKAGE_TAG);
        this.requestQueue.add(request);
    }

    /**
     * Returns true when the windows are usable; on the first bad window or overlapping pair it
     * shows a toast naming the problem and returns false. Window numbers in messages are 1-based.
     */
    private boolean alarmTimerVerify(List<DeviceLinkageTime> list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        for (int i = 0; i < list.size(); i++) {
            DeviceLinkageTime item = list.get(i);
            // Compares millisecond values, so a window whose end is not later than its start is
            // rejected, including equal ends and a window such as 22:00:00 to 02:00:00 on one base
            // date. Example: window 1 from 10:00:00 to 09:00:00 fails with message number 1.
            long start = item.getStartTime().getTime();
            long end = item.getEndTime().getTime();
            if (end <= start) {
                ToastUtils.show("时间段" + (i + 1)
                        + "选择错误，时间段的终点时间不能小于起点时间");
                return false;
            }

            // Only j greater than i does any work, so each pair of windows is compared once; with
            // three windows the pairs are (1,2), (1,3) and (2,3).
            for (int j = 0; j < list.size(); j++) {
                if (j > i) {
                    DeviceLinkageTime indexItem = list.get(j);
                    long indexStart = indexItem.getStartTime().getTime();
                    long indexEnd = indexItem.getEndTime().getTime();

                    if (indexEnd <= indexStart) {
                        ToastUtils.show("时间段" + (j + 1)
                                + "选择错误，时间段的终点时间不能小于起点时间");
                        return false;
                    }
                    // Overlap is judged on the Time string forms in HH:mm:ss pattern; for example
                    // 08:00:00–12:00:00 and 10:00:00–14:00:00 pass the order checks and then reach
                    // this test.
                    if (DateUtils.isOverLaps(item.getStartTime().toString(), item.getEndTime().toString(),
                            indexItem.getStartTime().toString(),
                            indexItem.getEndTime().toString(), "HH:mm:ss")) {
                        ToastUtils.show("时间段设置存在重叠，请重新设置");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void deleteDeviceLinkage() {
        // Sends the same signed username, homeId and deviceId query as the load request, to the
        // delete URL.
        User user = AccountUtil.getUser(getActivity());
        List<String> params = new ArrayList<>();
        params.add("username=" + this.HELPER.getUsername());
        params.add("homeId=" + String.valueOf(this.HELPER.getHomeId()));
        params.add("deviceId=" + String.valueOf(deviceObj.getDeviceId()));
        String sign = SignKeyHelp.createSign(params, user.getSignKeySH(), user.getNumber());
        String url = SmartHomeConstant.getDeviceLinkageItemDeleteUrl() + "?" + sign;
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET,
                url,
                null,
                new CustomListener<String>(this, requestQueue,
                        REQUESTS_DELETE_DEVICE_LINKAGE_TAG, true) {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean bean = JSON.parseObject(response, BaseBean.class);
                        if (bean == null) {
                            ToastUtils.show("数据为空");
                            return;
                        }
                        if (bean.getResult()) {
                            ToastUtils.show("联动删除成功");
                            // A successful delete closes the screen; failures show the server's
                            // cause or note.
                            finish();
                        } else {
                            String cause = bean.getCause();
                            if (StringUtils.isEmpty(cause)) {
                                cause = bean.getNote();
                            }
                            ToastUtils.show(StringUtils.isEmpty(cause) ? "请求数据处理失败" : cause);

                        }
                    }
                });
        request.setTag(REQUESTS_DELETE_DEVICE_LINKAGE_TAG);
        this.requestQueue.add(request);
    }


    /**
     * Converts each linked device to a SceneDevice carrying deviceId, opCode and opValue, in list
     * order. Only device types 64 and 81 also get their sceneRCKeys copied; for other types that
     * field is not set.
     */
    private String getJsonString(List<DeviceObj> devices) {
        List<SceneDevice> sceneDevices = new ArrayList<>();

        for (DeviceObj deviceInfo : devices) {
            SceneDevice sceneDevice = new SceneDevice();
            sceneDevice.setDeviceId(deviceInfo.getDeviceId());
            sceneDevice.setOpCode(deviceInfo.getOpCode());
            sceneDevice.setOpValue(deviceInfo.getOpValue());
            int type = deviceInfo.getDeviceType();
            if (type == 64 || type == 81) {
                sceneDevice.setSceneRCKeys(deviceInfo.getSceneRCKeys());
            }
            sceneDevices.add(sceneDevice);
        }
        return JSON.toJSONString(sceneDevices);
    }

    @Override
    public void onClick(View view) {
        // Ids that are not one of the five registered buttons fall through and do nothing.
        switch (view.getId()) {
            case R.id.iv_open_linkage_select:
                linkageSelectDialog(true);
                break;
            case R.id.iv_close_linkage_select:
                linkageSelectDialog(false);
                break;
            case R.id.bt_save_linkage:
                saveDeviceLinkage();
                break;
            case R.id.bt_delete_linkage:
                deleteDeviceLinkage();
                break;
            case R.id.iv_linkage_timer_add:
                addLinkageTime();
                break;
        }
    }

    private void addLinkageTime() {
        List<DeviceLinkageTime> datas = linkageTimeListAdapter.getDatas();
        // At most three windows are allowed; a fourth tap only shows the limit message.
        if (datas.size() >= 3) {
            ToastUtils.show("最多只能设置3个报警时间段");
            return;
        }

        // The new window starts where the last one ends, or at 00:00:00 when there is none, and
        // always ends at 23:59:59. Example: after 00:00:00–08:00:00 the new row is
        // 08:00:00–23:59:59; if the last window already ends at 23:59:59, the new one has equal
        // ends and fails alarmTimerVerify until edited.
        DeviceLinkageTime linkageTime = new DeviceLinkageTime();
        if (datas.isEmpty()) {
            linkageTime.setStartTime(new Time(0, 0, 0));
        } else {
            int lastIndex = datas.size() - 1;
            linkageTime.setStartTime(datas.get(lastIndex).getEndTime());
        }
        linkageTime.setEndTime(new Time(23, 59, 59));
        datas.add(linkageTime);
        // Passes back the same list that getDatas returned before refreshing the view.
        linkageTimeListAdapter.setDatas(datas);
        linkageTimeListAdapter.refresh();
    }

    @Override
    public int getLayoutId() {
        // Layout resource for this screen, returned to HttpBaseActivity.
        return R.layout.activity_device_linkage_edit;
    }

    /**
     * Shows each time window as one text row in the notification time list.
     */
    private class LinkageTimeListAdapter extends CommonAdapter<DeviceLinkageTime> {

        public LinkageTimeListAdapter(Context context, List<DeviceLinkageTime> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, DeviceLinkageTime bean, int position) {
            // Row text is a 1-based label followed by start and end from Time.toString; for
            // example position 0 with 08:00:00 and 18:00:00 gives "时间段1：08:00:00-18:00:00".
            holder.setText(R.id.timer_item_text, "时间段" + (position + 1) + "：" +
                    bean.getStartTime().toString() + "-" + bean.getEndTime().toString());
        }
    }

}
