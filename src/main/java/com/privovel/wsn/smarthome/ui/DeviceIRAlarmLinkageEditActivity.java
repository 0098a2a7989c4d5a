/*
 * Edits the alarm linkage schedule of the device passed in the intent: up to three time periods,
 * each with a cyclic, auto-off or delayed mode and its own device lists. onCreate loads the saved
 * periods with a signed POST. addLinkageTime turns each period into a view and nests the block for
 * its mode, built by addLinkageItemView, addAutoLinkageOffItemView or addLinkageDelayItemView. The
 * view tree itself holds the edited state: times, mode and delay or auto-off seconds sit in tags
 * on each period's list root, and chosen devices sit in the RecyclerView adapters.
 * saveDeviceLinkage walks that tree back into DeviceTimeLinkageItemScene objects, checks them with
 * alarmTimerVerify and posts them as JSON, while deleteDeviceLinkage sends a signed GET. A
 * successful save or delete finishes the activity.
 */
package com.privovel.wsn.smarthome.ui;

import android.os.Bundle;
import android.text.InputType;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.adapter.RecyclerModelListAdapter;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.bean.DeviceLinkageTime;
import com.privovel.wsn.smarthome.bean.DeviceTimeLinkageItem;
import com.privovel.wsn.smarthome.bean.DeviceTimeLinkageItemScene;
import com.privovel.wsn.smarthome.bean.DeviceTimeLinkageRetBean;
import com.privovel.wsn.smarthome.dialog.AlarmTimerDialog;
import com.privovel.wsn.smarthome.dialog.ListDialog;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.dialog.MultipleChoiceDialog;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.SceneDevice;
import com.privovel.wsn.smarthome.obj.SceneRCKey;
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

/**
 * onClick serves the save, delete and add-period buttons that initView wires to this activity.
 */
public class DeviceIRAlarmLinkageEditActivity extends HttpBaseActivity implements View.OnClickListener {

    /**
     * Shared helper from the application object; it supplies the username, home id and candidate
     * device list used by every request and by the device picker.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

    /**
     * Holds one inflated period view per time period; its child count is the number of periods,
     * and its child order is the order that is numbered and saved.
     */
    private LinearLayout contentLayout;

    /**
     * One tag per request kind, given both to the request's listener and to the request itself.
     */
    private static final String REQUESTS_LOAD_DEVICE_IR_ALARM_LINKAGE_TAG = "requestsLoadDeviceIRAlarmLinkage";
    private static final String REQUESTS_SAVE_DEVICE_IR_ALARM_LINKAGE_TAG = "requestsSaveDeviceIRAlarmLinkage";
    private static final String REQUESTS_DELETE_DEVICE_IR_ALARM_LINKAGE_TAG = "requestsDeleteIRAlarmDeviceLinkage";

    /**
     * Device whose linkage is edited; it is read from the intent in onCreate and excluded from its
     * own device picker.
     */
    private DeviceObj deviceObj;
    @Override
    public int getLayoutId() {
        return R.layout.activity_device_ir_alarm_linkage_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen needs a device, so a missing extra ends the activity before any view or
        // request is set up.
        Serializable serializableExtra = getIntent().getSerializableExtra("deviceObj");

        if (serializableExtra == null) {
            finish();
            return;
        }

        deviceObj = (DeviceObj) serializableExtra;

        // initView must run first, because addLinkageTime, reached from the load response, adds
        // views to contentLayout.
        initView();
        loadDeviceLinkage();
    }

    private void initView() {
        contentLayout = (LinearLayout) findViewById(R.id.content_root_ly);
        toolbar.setTitle("【"+deviceObj.getDeviceName()+"】报警联动");

        findViewById(R.id.bt_save_linkage).setOnClickListener(this);
        findViewById(R.id.bt_delete_linkage).setOnClickListener(this);
        findViewById(R.id.iv_linkage_timer_add).setOnClickListener(this);

        // The tip tells the user the rules the editing code applies: three periods, cyclic
        // rotation, auto-off delay and drag sorting.
        ExpandableTextView tvTip = (ExpandableTextView) findViewById(R.id.tv_tip);
        String tip = "温馨提示：" +
                "1.红外报警联动最多可设置3个时间段联动，每个时间段可设置不同的联动模式，如果设置了循环联动的话，那么在报警触发联动时系统会自动按设置好的循环联动顺序执行其中一个联动（比如同一时段设置了两个联动，则第一次报警执行联动1，第二次报警执行联动2，第三次报警执行联动1...依次循环），如果设置了自动关联动的话，那么在报警联动触发的时候会按用户自定义的时间延迟后在自动执行关联动；" +
                "2.长按设备可以拖动排序哦。";
        tvTip.setText(tip);
    }

    private void loadDeviceLinkage() {
        // The sign is built with no parameter list and appended to the URL, while username, home
        // id and device id travel in the POST body.
        User user = AccountUtil.getUser(getActivity());
        String sign = SignKeyHelp.createSign(null, user.getSignKeySH(), user.getNumber());
        String url = SmartHomeConstant.getDeviceTimeLinkageItemUrl() +"?"+ sign;

        Map<String,String> params = new HashMap<>();
        params.put("username", HELPER.getUsername());
        params.put("homeId",String.valueOf(HELPER.getHomeId()));
        params.put("deviceId",String.valueOf(deviceObj.getDeviceId()));

        // 1 = POST
        CustomStringRequest request = new CustomStringRequest(Request.Method.POST,url,params,new CustomListener<String>(DeviceIRAlarmLinkageEditActivity.this,requestQueue,REQUESTS_LOAD_DEVICE_IR_ALARM_LINKAGE_TAG,true) {

            @Override
            public void onSuccess(String response) {
                // A null parse result is reported as empty data; otherwise the result flag decides
                // between building views and showing an error.
                DeviceTimeLinkageRetBean retBean = JSON.parseObject(response,DeviceTimeLinkageRetBean.class);

                if (retBean == null) {
                    ToastUtils.show("数据为空");
                    return;
                }

                if (retBean.getResult()) {
                    List<DeviceTimeLinkageItem> deviceTimeLinkageList = retBean.getDeviceTimeLinkageItems();
                    // Each returned item becomes one period view, in server order; addLinkageTime
                    // does not apply the three-period limit that the add button checks.
                    for (DeviceTimeLinkageItem scene : deviceTimeLinkageList) {
                        addLinkageTime(scene);
                    }
                } else {
                    // Error text falls back from cause to note to a fixed message, the same chain
                    // that save and delete use.
                    String msg = retBean.getCause();
                    if (StringUtils.isEmpty(msg)) {
                        msg = retBean.getNote();
                    }
                    if (StringUtils.isEmpty(msg)) {
                        msg = "请求数据处理失败";
                    }
                    ToastUtils.show(msg);
                }
            }
        });

        // The request carries the same tag that its listener was given.
        request.setTag(REQUESTS_LOAD_DEVICE_IR_ALARM_LINKAGE_TAG);
        requestQueue.add(request);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_save_linkage :
                saveDeviceLinkage();
                break;
            case R.id.bt_delete_linkage :
                deleteDeviceLinkage();
                break;
            case R.id.iv_linkage_timer_add :
                // 一个红外报警设备最多允许设置3个联动时间段
                if (contentLayout.getChildCount() >= 3) {
                    ToastUtils.show("一个红外报警设备最多只允许设置3个报警时间段");
                } else {
                    // A new period covers the whole day, 00:00:00 to 23:59:59, in cyclic mode. It
                    // has one empty device list, so one cyclic block is created, and an auto-off
                    // time of 10, the lowest value the auto-off checks accept.
                    final DeviceTimeLinkageItem sceneTimerScene = new DeviceTimeLinkageItem();
                    sceneTimerScene.setStartTime(new Time(0,0,0));
                    sceneTimerScene.setEndTime(new Time(23,59,59));

                    List<List<DeviceObj>> deviceList = new ArrayList<>();
                    deviceList.add(new ArrayList<>());
                    sceneTimerScene.setLinkageValues(deviceList);
                    sceneTimerScene.setLinkageType(0);
                    sceneTimerScene.setAutoOffTime(10);
                    addLinkageTime(sceneTimerScene);
                    refreshViewTag();
                }
                break;
        }
    }

    // 添加联动时间段
    private void addLinkageTime(final DeviceTimeLinkageItem deviceTimeLinkageItem) {
        // 添加一个模板视图到根视图上
        final View includeView = LayoutInflater.from(this).inflate(R.layout.layout_alarm_time_linkage_template, null);
        final TextView timerView = (TextView) includeView.findViewById(R.id.template_timer_item_text);
        TextView tvLinkageTitle = (TextView) includeView.findViewById(R.id.tv_linkage_title);
        final TextView tvLinkageType = (TextView) includeView.findViewById(R.id.tv_linkage_type);
        final LinearLayout listsRootView = (LinearLayout) includeView.findViewById(R.id.template_lists_root_ly);

        // 设置联动有效时间
        String text = "联动有效时间：" + deviceTimeLinkageItem.getStartTime().toString() + "-" + deviceTimeLinkageItem.getEndTime().toString();
        timerView.setText(text);

        // A separate DeviceLinkageTime holds the period bounds in the tag; the reset dialog
        // updates both it and the item.
        DeviceLinkageTime deviceLinkageTime = new DeviceLinkageTime();
        deviceLinkageTime.setStartTime(deviceTimeLinkageItem.getStartTime());
        deviceLinkageTime.setEndTime(deviceTimeLinkageItem.getEndTime());
        listsRootView.setTag(R.id.device_alarm_linkage_time_tag, deviceLinkageTime);

        // 为每个时间段的时间栏设置点击事件监听器并弹窗选择操作
        timerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> datas = new ArrayList<>();
                datas.add("重置通知时间段");
                datas.add("删除通知时间段");
                ListDialog<String> dialog = new ListDialog<String>(DeviceIRAlarmLinkageEditActivity.this,"操作选择",datas,R.layout.item_uuid_list,new ListDialog.HandleSelectitem<String>() {

                    @Override
                    public void convertListItem(CommonViewHolder helper, String item, int position) {
                        helper.setText(R.id.uuid_text,item);
                    }

                    @Override
                    public void getOnclickItem(int position, String item) {
                        // Option 0 reopens the time picker preset to the current bounds. Option 1
                        // removes this whole period view, with all its devices, and renumbers the
                        // rest.
                        if (position == 0) {
                            final AlarmTimerDialog dialog = new AlarmTimerDialog(DeviceIRAlarmLinkageEditActivity.this, new AlarmTimerDialog.AlarmTimerListener() {

                                @Override
                                public void confirmListener(Time startTime, Time endTime) {

                                    // The item and the tag are both updated, so a later mode
                                    // switch and the save path see the same times.
                                    deviceTimeLinkageItem.setStartTime(startTime);
                                    deviceTimeLinkageItem.setEndTime(endTime);

                                    // 给时间选择按钮赋值
                                    String sTime = deviceTimeLinkageItem.getStartTime().toString();
                                    String eTime = deviceTimeLinkageItem.getEndTime().toString();
                                    timerView.setText("联动有效时间："+sTime+"-"+eTime);

                                    DeviceLinkageTime deviceLinkageTime;
                                    // The tag is set when the view is built, so the new-object
                                    // branch only runs if the tag was cleared.
                                    if (listsRootView.getTag(R.id.device_alarm_linkage_time_tag) != null) {
                                        deviceLinkageTime = (DeviceLinkageTime) listsRootView.getTag(R.id.device_alarm_linkage_time_tag);
                                    } else {
                                        deviceLinkageTime = new DeviceLinkageTime();
                                    }
                                    deviceLinkageTime.setStartTime(startTime);
                                    deviceLinkageTime.setEndTime(endTime);
                                    listsRootView.setTag(R.id.device_alarm_linkage_time_tag, deviceLinkageTime);
                                }

                                @Override
                                public void cancelListener() {

                                }
                            });
                            dialog.setCancelable(true);
                            dialog.show();
                            // setDate runs after show, so the picker opens on the period's current
                            // bounds.
                            dialog.setDate(deviceTimeLinkageItem.getStartTime(),deviceTimeLinkageItem.getEndTime());
                        } else if (position == 1) {
                            contentLayout.removeView(includeView);
                            refreshViewTag();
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

        tvLinkageTitle.setText("联动模式");

        // The mode picker lists the three modes in code order 0, 1, 2.
        tvLinkageType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> datas = new ArrayList<>();
                datas.add("循环联动");
                datas.add("自动关联动");
                datas.add("延时联动");
                new ListDialog<String>(DeviceIRAlarmLinkageEditActivity.this,"请选报警联动类型",datas,R.layout.item_uuid_list,new ListDialog.HandleSelectitem<String>() {

                    @Override
                    public void convertListItem(CommonViewHolder helper, String item, int position) {
                        helper.setText(R.id.uuid_text,item.toString());
                    }

                    @Override
                    public void getOnclickItem(int position, String item) {

                        // Picking the mode already shown returns early, so its device blocks are
                        // not cleared.
                        if (item.equals(tvLinkageType.getText())) {
                            return;
                        }

                        tvLinkageType.setText(item);

                        // 清空当前视图
                        listsRootView.removeAllViews();
                        // Mode codes match those read back in addLinkageTime and
                        // saveDeviceLinkage: 0 cyclic, 1 auto-off, 2 delayed.
                        if (item.equals("循环联动")) {
                            deviceTimeLinkageItem.setLinkageType(0);
                            DeviceIRAlarmLinkageEditActivity.this.addLinkageItemView(listsRootView,new ArrayList<DeviceObj>());
                        } else if (item.equals("自动关联动")) {
                            deviceTimeLinkageItem.setLinkageType(1);
                            DeviceIRAlarmLinkageEditActivity.this.addAutoLinkageOffItemView(listsRootView,new ArrayList<DeviceObj>(),new ArrayList<DeviceObj>(),deviceTimeLinkageItem.getAutoOffTime());
                        } else if (item.equals("延时联动")) {
                            deviceTimeLinkageItem.setLinkageType(2);
                            DeviceIRAlarmLinkageEditActivity.this.addLinkageDelayItemView(listsRootView,new ArrayList<DeviceObj>(),deviceTimeLinkageItem.getDelayTime());
                        }

                        // The mode tag is rewritten here because save and refreshViewTag read the
                        // mode only from this tag.
                        listsRootView.setTag(R.id.device_linkage_type_tag,deviceTimeLinkageItem.getLinkageType());
                        refreshViewTag();
                    }

                    @Override
                    public void onDialogDismiss() {

                    }
                }).show();
            }
        });

        // refreshViewTag and saveDeviceLinkage read the mode from this tag, so it is set before
        // any block is built.
        int linkageType = deviceTimeLinkageItem.getLinkageType();
        listsRootView.setTag(R.id.device_linkage_type_tag,linkageType);

        // 0 循环联动, 1 自动关联动, 2 延时联动
        if (linkageType == 0) {
            tvLinkageType.setText("循环联动");
            // Cyclic mode gets one block per device list in linkageValues; for example, two lists
            // give blocks 1 and 2 of the rotation.
            for (List<DeviceObj> values : deviceTimeLinkageItem.getLinkageValues()) {
                addLinkageItemView(listsRootView,values);
            }
        } else if (linkageType == 1) {
            tvLinkageType.setText("自动关联动");
            addAutoLinkageOffItemView(listsRootView,deviceTimeLinkageItem.getOpenDevices(),deviceTimeLinkageItem.getCloseDevices(),deviceTimeLinkageItem.getAutoOffTime());
        } else if (linkageType == 2){
            tvLinkageType.setText("延时联动");
            addLinkageDelayItemView(listsRootView,deviceTimeLinkageItem.getDelayDevices(),deviceTimeLinkageItem.getDelayTime());
        } else {
            // Any other code shows an unknown label and builds no block; such a period is still
            // saved with its numeric mode and empty device lists.
            tvLinkageType.setText("未知联动");
        }

        // Adding the view and then renumbering keeps every period's index prefix in step with its
        // position.
        contentLayout.addView(includeView);
        refreshViewTag();
    }

    // 循环联动视图
    private void addLinkageItemView(final ViewGroup parentView, List<DeviceObj> deviceList) {
        // One cyclic block: a draggable device list plus an edit icon. Its adapter list is what
        // save reads for this step of the rotation.
        final View includeView = LayoutInflater.from(this).inflate(R.layout.layout_alarm_linkage_list_template, null);

        RecyclerView recyclerView = (RecyclerView) includeView.findViewById(R.id.template_linkage_list);

        // The drag listener is empty; reordering comes from the SimpleItemTouchHelperCallback
        // attached below. The order kept in the adapter is the order that getSceneDevices posts.
        RecyclerModelListAdapter adapter = new RecyclerModelListAdapter(this, deviceList, requestQueue, new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            }
        });
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the list's own
        // size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);

        ImageView ivLinkage = (ImageView) includeView.findViewById(R.id.template_iv_linkage_edit);
        ivLinkage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> datas = new ArrayList<String>();
                datas.add("选择联动设备");
                datas.add("增加循环联动");
                datas.add("删除循环联动");
                ListDialog<String> dialog = new ListDialog<String>(DeviceIRAlarmLinkageEditActivity.this,"操作选择",datas,R.layout.item_uuid_list,new ListDialog.HandleSelectitem<String>() {

                    @Override
                    public void convertListItem(CommonViewHolder helper, String item, int position) {
                        helper.setText(R.id.uuid_text,item);
                    }

                    @Override
                    public void getOnclickItem(int position, String item) {
                        // Option 0 opens the device picker for this block's adapter; confirming
                        // there replaces the adapter's list.
                        if (position == 0) {
                            DeviceIRAlarmLinkageEditActivity.this.linkageSelectDialog(adapter);
                        } else if (position == 1) {
                            // 一个时间段最多只允许设置3个循环联动
                            if (parentView.getChildCount() >= 3) {
                                ToastUtils.show("一个时间段最多只允许设置3个循环联动");
                            } else {
                                addLinkageItemView(parentView, new ArrayList<DeviceObj>());
                                refreshViewTag();
                            }
                        } else if (position == 2) {
                            // 每个时间段至少要保留一个循环联动
                            if (parentView.getChildCount() <= 1) {
                                ToastUtils.show("报警时间段联动至少要保留一个联动，如不需要请删除该时间段");
                            } else {
                                parentView.removeView(includeView);
                                refreshViewTag();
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

        parentView.addView(includeView);
    }

    // 自动关闭动作项
    private void addAutoLinkageOffItemView(final ViewGroup parentView, List<DeviceObj> azDeviceList, List<DeviceObj> bzDeviceList, int time) {
        // Auto-off block: an open list run when the alarm fires, a close list run after the
        // auto-off seconds, and the seconds value. One such block is built per auto-off period,
        // and save reads only child 0.
        final View includeView = LayoutInflater.from(this).inflate(R.layout.layout_alarm_linkage_auto_off_template, null);

        // 自动执行开联动设备
        RecyclerView azRecyclerView = (RecyclerView) includeView.findViewById(R.id.template_linkage_open_list);

        final RecyclerModelListAdapter azAdapter = new RecyclerModelListAdapter(this, azDeviceList, requestQueue, new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            }
        });
        azRecyclerView.setHasFixedSize(true);
        azRecyclerView.setAdapter(azAdapter);
        azRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        ItemTouchHelper.Callback azCallback = new SimpleItemTouchHelperCallback(azAdapter);
        new ItemTouchHelper(azCallback).attachToRecyclerView(azRecyclerView);

        ImageView ivLinkageOpen = (ImageView) includeView.findViewById(R.id.template_iv_linkage_open_edit);
        ivLinkageOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceIRAlarmLinkageEditActivity.this.linkageSelectDialog(azAdapter);
            }
        });

        final TextView autoOffTimeView = (TextView) includeView.findViewById(R.id.template_linkage_auto_off_time_text);
        autoOffTimeView.setText("自动关时间：" + time +"S");
        // The seconds live on parentView, the period's list root, where save reads them; the label
        // only mirrors the value.
        parentView.setTag(R.id.device_linkage_auto_off_time_tag,time);

        autoOffTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyItemNoteDialog autoOffTimeDialog = new ModifyItemNoteDialog(DeviceIRAlarmLinkageEditActivity.this) {

                    @Override
                    protected void setItemRemark(String text) {
                        if (!StringUtils.isEmpty(text)) {
                            // Input longer than three digits is refused before parsing, and the
                            // value must then lie in 10 to 600. For example, "5" is refused, while
                            // "060" parses to 60, is shown as 60S and is stored as Integer 60.
                            if (text.length() > 3) {
                                ToastUtils.show("自动关时间范围为10-600S");
                                return;
                            }

                            Integer iTime = Integer.valueOf(text);
                            if (iTime < 10 || iTime > 600) {
                                ToastUtils.show("自动关时间范围为10-600S");
                                return;
                            }
                            text = String.valueOf(iTime);
                            autoOffTimeView.setText("自动关时间：" + text + "S");
                            parentView.setTag(R.id.device_linkage_auto_off_time_tag,iTime);
                        } else {
                            ToastUtils.show("自动关时间不能为空");
                        }
                    }
                };
                autoOffTimeDialog.show();
                autoOffTimeDialog.setTitle("自动关时间重置");

                // TYPE_CLASS_NUMBER requests the numeric keyboard for the text that
                // Integer.valueOf parses.
                autoOffTimeDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
                autoOffTimeDialog.setContentLength(3);

                autoOffTimeDialog.setContentHint("自动关时间范围为10-600S");

            }
        });

        // 自动执行关联动设备
        RecyclerView bzRecyclerView = (RecyclerView) includeView.findViewById(R.id.template_linkage_close_list);

        // The close list has its own adapter, so opening and closing devices are picked and
        // reordered independently.
        final RecyclerModelListAdapter bzAdapter = new RecyclerModelListAdapter(this, bzDeviceList, requestQueue, new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            }
        });
        bzRecyclerView.setHasFixedSize(true);
        bzRecyclerView.setAdapter(bzAdapter);
        bzRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        ItemTouchHelper.Callback bzCallback = new SimpleItemTouchHelperCallback(bzAdapter);
        new ItemTouchHelper(bzCallback).attachToRecyclerView(bzRecyclerView);

        ImageView ivLinkageClose = (ImageView) includeView.findViewById(R.id.template_iv_linkage_close_edit);
        ivLinkageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceIRAlarmLinkageEditActivity.this.linkageSelectDialog(bzAdapter);
            }
        });


        parentView.addView(includeView);
    }

    // 延时联动视图项
    private void addLinkageDelayItemView(final ViewGroup parentView, List<DeviceObj> deviceList, int time) {
        // Delayed block: one device list and the delay seconds. As with auto-off, save reads only
        // child 0 of the list root.
        final View includeView = LayoutInflater.from(this).inflate(R.layout.layout_alarm_linkage_delay_template, null);

        RecyclerView recyclerView = (RecyclerView) includeView.findViewById(R.id.template_linkage_delay_list);

        RecyclerModelListAdapter adapter = new RecyclerModelListAdapter(this, deviceList, requestQueue, new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);

        ImageView ivLinkage = (ImageView) includeView.findViewById(R.id.template_iv_linkage_delay_edit);
        ivLinkage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceIRAlarmLinkageEditActivity.this.linkageSelectDialog(adapter);
            }
        });

        final TextView linkageDelayTimeView = (TextView) includeView.findViewById(R.id.template_linkage_delay_time_text);
        linkageDelayTimeView.setText("延时联动触发时间：" + time +"S");
        // The delay seconds are tagged on the period's list root, and save reads them back as
        // delayTime.
        parentView.setTag(R.id.device_linkage_delay_time_tag,time);

        linkageDelayTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyItemNoteDialog delayTimeDialog = new ModifyItemNoteDialog(DeviceIRAlarmLinkageEditActivity.this) {

                    @Override
                    protected void setItemRemark(String text) {
                        if (!StringUtils.isEmpty(text)) {
                            // The accepted range is 0 to 600, so 0 means no delay; "45" is stored
                            // as Integer 45 and shown as 45S.
                            Integer iTime = Integer.valueOf(text);
                            if (iTime < 0 || iTime > 600) {
                                ToastUtils.show("延时联动时间范围为0-600S");
                                return;
                            }
                            text = String.valueOf(iTime);
                            linkageDelayTimeView.setText("延时联动时间：" + text + "S");
                            parentView.setTag(R.id.device_linkage_delay_time_tag,iTime);
                        } else {
                            ToastUtils.show("延时联动时间不能为空");
                        }
                    }
                };
                delayTimeDialog.show();
                delayTimeDialog.setTitle("延时联动时间重置");

                delayTimeDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
                delayTimeDialog.setContentLength(3);

                delayTimeDialog.setContentHint("延时联动时间范围为0-600S");

            }
        });

        parentView.addView(includeView);
    }

    // 联动设备选择对话框
    private void linkageSelectDialog(RecyclerModelListAdapter adapter) {

        // Candidates come from the helper with the edited device removed through equals, so a
        // device cannot be linked to itself; if no candidates remain, a toast is shown and no
        // picker opens.
        List<DeviceObj> deviceList = HELPER.getDevicesForScene();
        if (deviceList.contains(deviceObj)) {
            deviceList.remove(deviceObj);
        }

        if (deviceList.isEmpty()) {
            ToastUtils.show("当前设备为空，无法编辑");
            return;
        }

        // Each device already in the block is marked by its index in the candidate list; a
        // selection matching candidates 0 and 2 yields {0:true, 2:true}.
        List<DeviceObj> selectedList = adapter.getDatas();
        HashMap<Integer,Boolean> isSelectedData = new HashMap<>();


        // 将动作项的设置同步到当前设备列表
        if (selectedList != null && !selectedList.isEmpty()) {

            for (DeviceObj selectedDevice : selectedList) {
                if (deviceList.contains(selectedDevice)) {
                    int pos = deviceList.indexOf(selectedDevice);
                    isSelectedData.put(pos,true);

                    // The block's op value and RC keys are written onto the matching candidate
                    // object in deviceList, the list handed to the picker.
                    DeviceObj scDevice = deviceList.get(pos);
                    scDevice.setOpValue(selectedDevice.getOpValue());
                    scDevice.setSceneRCKeys(selectedDevice.getSceneRCKeys());
                }
            }
        }

        showMulSelectDialog("联动设备选择", deviceList, isSelectedData, adapter);
    }

    // 设备选择列表对话框
    private void showMulSelectDialog(String title, List<DeviceObj> items, HashMap<Integer,Boolean> isSelectItem, final RecyclerModelListAdapter adapter) {
        // Confirming replaces the block adapter's whole list with the chosen devices and redraws
        // it; cancel leaves the list unchanged.
        new MultipleChoiceDialog<DeviceObj>(DeviceIRAlarmLinkageEditActivity.this, title,  isSelectItem, items, new MultipleChoiceDialog.MultipleChoiceListener<DeviceObj>() {
            @Override
            public void convertListItem(CommonViewHolder helper, DeviceObj item, int position) {
                helper.setText(R.id.tv_device_name,item.getDeviceName());
            }

            @Override
            public void sure(List<DeviceObj> datas) {
                adapter.setDatas(datas);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void cancel() {

            }
        }).show();
    }

    // 保存设备联动
    private void saveDeviceLinkage() {
        // Each period view is turned back into one DeviceTimeLinkageItemScene from its tags and
        // adapters; with no periods, the save is refused before any request.
        int childCount = contentLayout.getChildCount();

        if (childCount == 0) {
            ToastUtils.show("联动设备不能为空");
            return ;
        }

        List<DeviceTimeLinkageItemScene> deviceTimeLinkageItems = new ArrayList<DeviceTimeLinkageItemScene>();
        for (int i=0; i<childCount; i++) {

            View v = contentLayout.getChildAt(i);
            LinearLayout listsRootView = (LinearLayout) v.findViewById(R.id.template_lists_root_ly);

            DeviceTimeLinkageItemScene deviceTimeLinkageItem = new DeviceTimeLinkageItemScene();


            DeviceLinkageTime timerScene;
            // Times come from the tag that the reset dialog keeps current.
            if (listsRootView.getTag(R.id.device_alarm_linkage_time_tag) != null) {
                timerScene = (DeviceLinkageTime) listsRootView.getTag(R.id.device_alarm_linkage_time_tag);
            } else {
                timerScene = new DeviceLinkageTime();
            }

            deviceTimeLinkageItem.setStartTime(timerScene.getStartTime());
            deviceTimeLinkageItem.setEndTime(timerScene.getEndTime());

            List<List<SceneDevice>> linkageValues = new ArrayList<>();

            int linkageType;
            // A missing mode tag is treated as cyclic mode 0.
            if (listsRootView.getTag(R.id.device_linkage_type_tag) != null) {
                linkageType = (int) listsRootView.getTag(R.id.device_linkage_type_tag);
            } else {
                linkageType = 0;
            }

            if (linkageType == 0) {
                // Cyclic mode saves one entry per block in view order and skips blocks with no
                // devices; blocks holding 2, 0 and 1 devices save two lists, of 2 and 1 devices.
                // The auto-off time is fixed at 10 for this mode.
                for (int j=0;j<listsRootView.getChildCount();j++) {
                    RecyclerView rv = (RecyclerView) listsRootView.getChildAt(j).findViewById(R.id.template_linkage_list);
                    RecyclerModelListAdapter adapter = (RecyclerModelListAdapter) rv.getAdapter();
                    List<DeviceObj> list = adapter.getDatas();
                    if (list != null && !list.isEmpty()) {
                        linkageValues.add(getSceneDevices(list));
                    }
                }
                deviceTimeLinkageItem.setAutoOffTime(10);
            } else if (linkageType == 1) {
                // 保存执行动作的设备列表
                if (listsRootView.getChildCount() > 0) {
                    // 取第一个子视图
                    View openCloseView = listsRootView.getChildAt(0);

                    RecyclerView rv = (RecyclerView) openCloseView.findViewById(R.id.template_linkage_open_list);
                    RecyclerModelListAdapter adapter = (RecyclerModelListAdapter) rv.getAdapter();
                    List<DeviceObj> list = adapter.getDatas();
                    deviceTimeLinkageItem.setOpenDevices(getSceneDevices(list));

                    int autoOffTime;
                    if (listsRootView.getTag(R.id.device_linkage_auto_off_time_tag) != null) {
                        autoOffTime = (int) listsRootView.getTag(R.id.device_linkage_auto_off_time_tag);
                    } else {
                        // A missing seconds tag saves 0, which alarmTimerVerify refuses for
                        // auto-off as below 10.
                        autoOffTime = 0;
                    }
                    deviceTimeLinkageItem.setAutoOffTime(autoOffTime);


                    // The close list comes from the same block and is saved as closeDevices;
                    // alarmTimerVerify times only the open list.
                    RecyclerView rv2 = (RecyclerView) openCloseView.findViewById(R.id.template_linkage_close_list);
                    RecyclerModelListAdapter adapter2 = (RecyclerModelListAdapter) rv2.getAdapter();
                    List<DeviceObj> list2 = adapter2.getDatas();
                    deviceTimeLinkageItem.setCloseDevices(getSceneDevices(list2));
                }
            } else if (linkageType == 2){
                if (listsRootView.getChildCount() > 0) {
                    View delayView = listsRootView.getChildAt(0);

                    RecyclerView rv = (RecyclerView) delayView.findViewById(R.id.template_linkage_delay_list);
                    RecyclerModelListAdapter adapter = (RecyclerModelListAdapter) rv.getAdapter();
                    List<DeviceObj> list = adapter.getDatas();
                    deviceTimeLinkageItem.setDelayDevices(getSceneDevices(list));

                    int delayTime;
                    if (listsRootView.getTag(R.id.device_linkage_delay_time_tag) != null) {
                        delayTime = (int) listsRootView.getTag(R.id.device_linkage_delay_time_tag);
                    } else {
                        // Without a tag the delay saves as 0, which lies within the accepted
                        // range.
                        delayTime = 0;
                    }
                    deviceTimeLinkageItem.setDelayTime(delayTime);
                }
            }

            deviceTimeLinkageItem.setLinkageType(linkageType);
            deviceTimeLinkageItem.setLinkageValues(linkageValues);

            deviceTimeLinkageItems.add(deviceTimeLinkageItem);

        }


        // Validation runs on the assembled items, so it checks exactly what would be posted; on
        // failure it has already shown a toast.
        if (!alarmTimerVerify(deviceTimeLinkageItems)) {
            return;
        }

        User user = AccountUtil.getUser(getActivity());
        String sign = SignKeyHelp.createSign(null, user.getSignKeySH(), user.getNumber());
        String url = SmartHomeConstant.getDeviceTimeLinkageItemSaveUrl() +"?"+ sign;

        Map<String,String> params = new HashMap<>();
        params.put("username", HELPER.getUsername());
        params.put("homeId", String.valueOf(HELPER.getHomeId()));
        params.put("deviceId",String.valueOf(deviceObj.getDeviceId()));
        // The whole period list is sent as one JSON string field, next to the account, home and
        // device ids.
        params.put("deviceTimeLinkageItems", JSON.toJSONString(deviceTimeLinkageItems));

        // 1 = POST
        CustomStringRequest request = new CustomStringRequest(Request.Method.POST, url, params, new CustomListener<String>(DeviceIRAlarmLinkageEditActivity.this, requestQueue,REQUESTS_SAVE_DEVICE_IR_ALARM_LINKAGE_TAG,true) {
            @Override
            public void onSuccess(String response) {
                BaseBean retBean = JSON.parseObject(response,BaseBean.class);

                if (retBean == null) {
                    ToastUtils.show("数据为空");
                    return;
                }

                // A successful save closes the editor; a failure keeps the edits on screen.
                if (retBean.getResult()) {
                    ToastUtils.show("报警联动保存成功");
                    finish();
                } else {
                    String msg = retBean.getCause();
                    if (StringUtils.isEmpty(msg)) {
                        msg = retBean.getNote();
                    }
                    if (StringUtils.isEmpty(msg)) {
                        msg = "请求数据处理失败";
                    }
                    ToastUtils.show(msg);
                }
            }
        });

        request.setTag(REQUESTS_SAVE_DEVICE_IR_ALARM_LINKAGE_TAG);
        requestQueue.add(request);

    }

    // 刷新时间段和循环联动的序号显示
    private void refreshViewTag() {
        // Numbers each period as i+1 and, in cyclic mode, each block as i+1.j+1, so the second
        // block of the first period reads 1.2. Blocks of other modes keep their template labels.
        int childCount = contentLayout.getChildCount();
        if (childCount == 0) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            View includeView = contentLayout.getChildAt(i);

            TextView timerView = (TextView) includeView.findViewById(R.id.template_timer_item_text);
            LinearLayout listsRootView = (LinearLayout) includeView.findViewById(R.id.template_lists_root_ly);

            DeviceLinkageTime timerScene;
            if (listsRootView.getTag(R.id.device_alarm_linkage_time_tag) != null) {
                timerScene = (DeviceLinkageTime) listsRootView.getTag(R.id.device_alarm_linkage_time_tag);
            } else {
                timerScene = new DeviceLinkageTime();
            }

            // The label is rebuilt from the time tag, not from the item, so it reflects times set
            // by the reset dialog.
            timerView.setText((i+1)+". 联动有效时间："+timerScene.getStartTime().toString()+"-"+timerScene.getEndTime().toString());

            int linkageType =  (int) listsRootView.getTag(R.id.device_linkage_type_tag);

            if (linkageType == 0) {
                for (int j = 0; j < listsRootView.getChildCount(); j++) {
                    TextView textView = (TextView) listsRootView.getChildAt(j).findViewById(R.id.tv_alarm_linkage_name);
                    textView.setText((i + 1) + "." + (j+1) + " 报警联动编辑");
                }
            }
        }
    }



    // 推送转换
    private List<SceneDevice> getSceneDevices(List<DeviceObj> datas) {

        // Converts picker devices to the posted form in list order, copying id, op code and op
        // value; null or empty input gives an empty list, never null.
        List<SceneDevice> devices = new ArrayList<>();

        if (datas != null && !datas.isEmpty()) {

            for (DeviceObj d : datas) {

                SceneDevice sceneDevice = new SceneDevice();

                sceneDevice.setDeviceId(d.getDeviceId());
                sceneDevice.setOpCode(d.getOpCode());
                sceneDevice.setOpValue(d.getOpValue());

                int deviceType = d.getDeviceType();
                // RC keys are copied only for device types 64 and 81. Other devices are posted
                // without them, and getLinkageTime then counts them at the flat per-device cost.
                if (deviceType == 64 || deviceType == 81) {
                    sceneDevice.setSceneRCKeys(d.getSceneRCKeys());
                }

                devices.add(sceneDevice);
            }
        }

        return devices;
    }

    /**
     * Checks every period in order and stops at the first problem, with a toast naming the period
     * by its 1-based position. It refuses an end time not after the start, an auto-off time
     * outside 10 to 600 or shorter than the open devices need, and any overlap with a later
     * period.
     */
    private boolean alarmTimerVerify(List<DeviceTimeLinkageItemScene> listVo) {

        if (listVo != null && !listVo.isEmpty()) {

            for (int i=0; i<listVo.size(); i++) {
                DeviceTimeLinkageItemScene timerA = listVo.get(i);

                long startDateTimeSeconds = timerA.getStartTime().getTime();
                long endDateTimeSeconds = timerA.getEndTime().getTime();

                // getTime compares millisecond values, so equal bounds such as 08:00:00-08:00:00
                // are refused too.
                if (endDateTimeSeconds <= startDateTimeSeconds) {
                    ToastUtils.show("时间段"+(i+1)+"选择错误，时间段的终点时间不能小于起点时间");
                    return false;
                }

                if (timerA.getLinkageType() == 1) {
                    int autoOffTime = timerA.getAutoOffTime();
                    if (autoOffTime < 10 || autoOffTime > 600) {
                        ToastUtils.show("时间段"+(i+1)+"自动关时间选择错误，自动关时间范围为10-600");
                        return false;
                    }

                    // The open devices' run time in milliseconds must fit within the auto-off
                    // seconds times 1000. One device with 12 RC keys needs 10320 ms, shown as
                    // 10.320 seconds, which exceeds an auto-off of 10 (10000 ms) but fits 11.
                    long sumTime = getLinkageTime(timerA.getOpenDevices());
                    if (sumTime > autoOffTime * 1000) {
                        ToastUtils.show("时间段"+(i+1)+"联动报警的执行时间约"+sumTime / 1000 + "." + String.format("%03d", sumTime % 1000) +"秒，大于自动关时间"+autoOffTime+"秒，无法执行完整的闭环，请重新设置，或调整自动关时间");
                        return false;
                    }
                }

                // Only pairs with j greater than i are compared, so each pair is checked once; the
                // later period's bounds are also checked here before the overlap test.
                for (int j=0; j<listVo.size(); j++) {
                    if (j > i) {
                        DeviceTimeLinkageItemScene timerB = listVo.get(j);
                        long startDateTimeSecondsB = timerB.getStartTime().getTime();
                        long endDateTimeSecondsB = timerB.getEndTime().getTime();

                        if (endDateTimeSecondsB <= startDateTimeSecondsB) {
                            ToastUtils.show("时间段"+(j+1)+"选择错误，时间段的终点时间不能小于起点时间");
                            return false;
                        }

                        // Overlap is decided by DateUtils from the hh:mm:ss strings of both
                        // periods with the HH:mm:ss pattern.
                        if (DateUtils.isOverLaps(timerA.getStartTime().toString(), timerA.getEndTime().toString(), timerB.getStartTime().toString(), timerB.getEndTime().toString(), "HH:mm:ss")) {
                            ToastUtils.show("时间段设置存在重叠，请重新设置");
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Estimates run time in milliseconds: 660 for a device with no RC keys, otherwise 860 per key.
     * One keyless device plus one with three keys gives 660 + 2580 = 3240; null or empty input
     * gives 0.
     */
    private long getLinkageTime(List<SceneDevice> sceneDevices) {
        long sumTime = 0; // 联动时间
        if (sceneDevices != null && !sceneDevices.isEmpty()) {

            for (SceneDevice device : sceneDevices) {

                long perTime;   // 设备联动时间

                List<SceneRCKey> sceneRCKeys = device.getSceneRCKeys();
                if (sceneRCKeys == null || sceneRCKeys.size() <= 0) {
                    perTime = 660;
                } else {
                    perTime = 860 * sceneRCKeys.size();
                }

                sumTime += perTime;
            }
        }

        return sumTime;
    }

    // 删除设备联动的实现
    private void deleteDeviceLinkage() {

        // Unlike load and save, which sign with a null list, the three identifying fields go to
        // createSign as name=value strings. The GET has no params map, so the URL built from the
        // sign is all the request sends.
        List<String> tempList = new ArrayList<String>();
        tempList.add("username=" + HELPER.getUsername());
        tempList.add("homeId="+ String.valueOf(HELPER.getHomeId()));
        tempList.add("deviceId="+ String.valueOf(deviceObj.getDeviceId()));

        User user = AccountUtil.getUser(getActivity());
        String sign = SignKeyHelp.createSign(tempList, user.getSignKeySH(), user.getNumber());

        String url = SmartHomeConstant.getDeviceTimeLinkageItemDeleteUrl() +"?"+ sign;
        // 0 = GET
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET,url,null,new CustomListener<String>(DeviceIRAlarmLinkageEditActivity.this, requestQueue,REQUESTS_DELETE_DEVICE_IR_ALARM_LINKAGE_TAG,true) {

            @Override
            public void onSuccess(String response) {
                BaseBean retBean = JSON.parseObject(response,BaseBean.class);

                if (retBean == null) {
                    ToastUtils.show("数据为空");
                    return;
                }

                // As with save, success closes the editor and failure leaves the screen unchanged.
                if (retBean.getResult()) {
                    ToastUtils.show("报警联动删除成功");
                    finish();
                } else {
                    String msg = retBean.getCause();
                    if (StringUtils.isEmpty(msg)) {
                        msg = retBean.getNote();
                    }
                    if (StringUtils.isEmpty(msg)) {
                        msg = "请求数据处理失败";
                    }
                    ToastUtils.show(msg);
                }
            }
        });

        request.setTag(REQUESTS_DELETE_DEVICE_IR_ALARM_LINKAGE_TAG);
        requestQueue.add(request);


    }

}
