/*
 * Edits the hardware linkage of the one device passed in the intent: either a single linkage to
 * another device with a byte-coded target state, or a scene linkage to a list of devices. On
 * create it loads the stored linkage over a signed HTTP GET into the shared
 * deviceHardwareLinkageBean, which the ListView adapter, the RecyclerView adapter, the selection
 * dialogs and the save action all read or write. Save and delete send a BaseDeviceEdit command
 * through the MinaHelper and show a loading dialog. Results come back through deviceEditReceived,
 * which forwards them to a Handler that hides the loading dialog and then updates the bean or
 * closes the screen. The result listener is registered at the end of onCreate and removed in
 * onDestroy.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.privovel.wsn.smarthome.adapter.RecyclerModelListAdapter;
import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.HomeRCKeyGroupBean;
import com.privovel.wsn.smarthome.dialog.ListDialog;
import com.privovel.wsn.smarthome.dialog.MultipleChoiceDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.dialog.SceneRCkeyChooseDialog;
import com.privovel.wsn.smarthome.dialog.SingleDialog;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.IBaseDeviceEditListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseDeviceEdit;
import com.privovel.wsn.smarthome.obj.DeviceHardwareLinkageBean;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.HardwareLinkageBean;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.wsn.smarthome.obj.RCKeyObj;
import com.privovel.wsn.smarthome.obj.SceneDevice;
import com.privovel.wsn.smarthome.obj.SceneRCKey;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.StringUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.helper.OnStartDragListener;
import com.privovel.wsn.smarthome.view.helper.SimpleItemTouchHelperCallback;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Receives edit results as an IBaseDeviceEditListener and handles the clicks of the four controls
 * wired in initView as a View.OnClickListener.
 */
public class DeviceHardwareLinkageEditActivity extends HttpBaseActivity implements IBaseDeviceEditListener, View.OnClickListener {

    /**
     * The what code that deviceEditReceived puts on its messages. It is the only case the Handler
     * handles, so any other message is ignored.
     */
    private static final int DEVICE_HARDWARE_LINKAGE_MESSAGE = 5000;

    /**
     * Gives the session values (username, home id, creator), the device list and the command
     * channel used by save, delete and device selection. It is read once, when the activity is
     * constructed.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    /**
     * The device whose linkage is edited. It comes from the intent in onCreate, and every method
     * after initView expects it to be non-null.
     */
    private DeviceObj deviceObj;
    private DeviceHardwareLinkageAdapter hardwareLinkageAdapter;
    /**
     * Holds the linkage being edited. initView creates it only if it is null. The load callback
     * fills it field by field, the selection dialogs change it, and save reads it. The list from
     * getSceneObjs() is given to modelListAdapter in initView, and the load callback and scene
     * selection edit that list in place with clear and addAll, then notify the adapter.
     */
    private DeviceHardwareLinkageBean deviceHardwareLinkageBean;
    /**
     * Its text also stores the current mode. onClick and save compare it with LINKAGE_TYPE_SINGLE
     * and treat any other text as scene mode.
     */
    private TextView linkageModelView;
    private ListView linkageListView;
    private RecyclerView sceneListView;
    /**
     * Attached to sceneListView in initView so that scene rows can be dragged through
     * SimpleItemTouchHelperCallback.
     */
    private ItemTouchHelper mItemTouchHelper;
    private RecyclerModelListAdapter modelListAdapter;

    /**
     * Each tag is passed to the request listener and set on its request, so the two requests can
     * be told apart in requestQueue.
     */
    private static final String REQUESTS_LOAD_DEVICE_HARDWARE_LINKAGE_TAG = "requestsLoadDeviceHardwareLinkage";
    private static final String REQUESTS_LOAD_DEVICE_RC_TEMPLATE_TAG = "requestLoadDeviceRCTemplate";

    /**
     * Labels shown in the state dialog. onSelectItem compares the chosen label with these
     * constants to pick a byte value, and DeviceHardwareLinkageAdapter maps the stored byte back
     * to one of them. Any change here must keep both directions in step, per device type.
     */
    private static final String LINKAGE_OPEN = "单控开";
    private static final String LINKAGE_CLOSE = "单控关";
    private static final String LINKAGE_STOP = "单控停";
    private static final String LINKAGE_LOCK = "单控锁";
    private static final String LINKAGE_SWITCH = "双控开关";
    private static final String LINKAGE_NORMALLY_OPEN = "单控常开";
    private static final String LINKAGE_WITHIN_OPEN = "单控内开";
    private static final String LINKAGE_UNLOCK = "单控解锁";
    private static final String LINKAGE_LOCKED = "单控上锁";
    /**
     * Shown by the adapter when the stored value matches no byte known for the row's device type,
     * or when the bean is null.
     */
    private static final String LINKAGE_UNKNOWN = "未知联动";

    /**
     * The two mode labels. showLinkageModel offers them, and the load callback writes one of them
     * into linkageModelView.
     */
    private static final String LINKAGE_TYPE_SINGLE = "单一联动";
    private static final String LINKAGE_TYPE_SCENE = "情景联动";

    /**
     * Created without a Looper argument during field initialization, so it runs handleMessage on
     * the looper of the thread that builds the activity. deviceEditReceived posts here so that the
     * view and toast work below runs on that thread.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings({"unchecked"})
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DEVICE_HARDWARE_LINKAGE_MESSAGE:
                    // The loading dialog is hidden for every set or delete result, before the
                    // finishing check and before the device id filter below.
                    DialogView.loadingHide();
                    if (isFinishing()) {
                        return;
                    }

                    // The cast holds because deviceEditReceived is the only sender of this what
                    // code, and it always sets a BaseDeviceEdit as obj.
                    BaseDeviceEdit deviceEdit = (BaseDeviceEdit) msg.obj;
                    //成功处理该数据
                    if (deviceEdit.isResult()) {
                        String editDevice = deviceEdit.getEditDevice();
                        int deviceId = deviceEdit.getDeviceId();
                        // The listener receives results for all devices, so results for other
                        // device ids are dropped here.
                        if (deviceId == deviceObj.getDeviceId()) {
                            if (OpDeviceEnum.OP_DEVICE_HARDWARE_LINKAGE_SET.name().equals(editDevice)) {
                                int returnType = deviceEdit.getReturnType();
                                // Only returnType 1 changes local state. Any other return type is
                                // accepted without a toast or an update.
                                if (returnType == 1) {
                                    HardwareLinkageBean hardwareLinkageBean = deviceEdit.getHardwareLinkageBean();
                                    int linkageType = hardwareLinkageBean.getLinkageType();
                                    // For linkage type 0 (single), the value is copied into the
                                    // bean and the list is redrawn, because the adapter reads the
                                    // value from the bean in convert. An empty value leaves
                                    // everything unchanged and shows no toast.
                                    if (linkageType == 0) {
                                        String linkageValue = hardwareLinkageBean.getLinkageValue();
                                        if (!StringUtils.isEmpty(linkageValue)) {
                                            deviceHardwareLinkageBean.setLinkageValue(linkageValue);
                                            hardwareLinkageAdapter.notifyDataSetChanged();
                                            ToastUtils.show("硬件联动设置成功");
                                        }
                                    } else if (linkageType == 1) {
                                        // For linkage type 1 (scene), only the scene index is
                                        // stored. Neither list is refreshed.
                                        deviceHardwareLinkageBean.setSceneIndex(hardwareLinkageBean.getSceneIndex());
                                        ToastUtils.show("硬件情景设置成功");
                                    }
                                }

                            } else if (OpDeviceEnum.OP_DEVICE_DELETE_HARDWARE_LINKAGE.name().equals(editDevice)) {
                                ToastUtils.show("硬件联动删除成功");
                                // A successful delete closes the screen.
                                finish();
                            }
                        }
                    } else if (deviceEdit.getDeviceId() == deviceObj.getDeviceId()) {
                        // A failure message is shown only when it refers to this device.
                        ToastUtils.show(deviceEdit.getMessage());
                    }
                    break;
            }
        }
    };

    /**
     * Asks for confirmation first. The button with a null listener only dismisses the dialog, and
     * the one with a listener sends the delete.
     */
    private void deleteDeviceHardwareLinkage() {
        new PromptMessageDialog.Builder(this)
                .setTitle("删除设备联动")
                .setMessage("温馨提示：对智能面板设备进行更改时要先对对应的设备硬件的复位键按一下（不要长时间长按，长按有可能造成设备复位）方可继续操作，否则将有可能出现更改无效。")
                .setPositiveButton("取消", null)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A delete command carries only the edited device id and the session
                        // fields. It has no HardwareLinkageBean.
                        BaseDeviceEdit baseDeviceEdit = new BaseDeviceEdit();
                        baseDeviceEdit.setEditDevice(OpDeviceEnum.OP_DEVICE_DELETE_HARDWARE_LINKAGE.name());
                        baseDeviceEdit.setDeviceId(deviceObj.getDeviceId());
                        baseDeviceEdit.setUsername(HELPER.getUsername());
                        baseDeviceEdit.setHomeCreator(HELPER.getCreator());
                        baseDeviceEdit.setHomeId(HELPER.getHomeId());
                        baseDeviceEdit.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
                        HELPER.sendHomeCmd(baseDeviceEdit);

                        // Shown after the command is sent. The Handler hides it when the next set
                        // or delete result arrives.
                        DialogView.loadingShow(DeviceHardwareLinkageEditActivity.this, "数据提交中,请稍等...");
                    }
                })
                .create()
                .show();

    }

    @Override
    public void deviceEditReceived(BaseDeviceEdit message) {
        // A null message is ignored. Otherwise only the hardware linkage set and delete operations
        // are forwarded, and every other edit type is dropped.
        if (message == null) return;
        String editDevice = message.getEditDevice();

        if (OpDeviceEnum.OP_DEVICE_HARDWARE_LINKAGE_SET.name().equals(editDevice)
                || OpDeviceEnum.OP_DEVICE_DELETE_HARDWARE_LINKAGE.name().equals(editDevice)) {
            // The message goes to the Handler, because this callback is not assumed to run on the
            // thread that owns the views.
            Message msg = new Message();
            msg.obj = message;
            msg.what = DEVICE_HARDWARE_LINKAGE_MESSAGE;
            handler.sendMessage(msg);
        }
    }

    /**
     * Decides how the target state of the linked device is chosen. Device types other than
     * IR_CONVERTER and SHUTTER_DOOR get a fixed list of states from getLinkageTypeDatas. Those two
     * types use a remote-key chooser, and their key groups are fetched on demand.
     */
    private void deviceHardwareLinkageStatusOp(final DeviceObj item, int type) {

        int deviceType = item.getDeviceType();
        if (deviceType != DeviceEnum.IR_CONVERTER.getTypeId() && deviceType != DeviceEnum.SHUTTER_DOOR.getTypeId()) {
            // If the device type has no options, a toast is shown and the bean is left untouched.
            List<String> options = getLinkageTypeDatas(item);
            if (options.isEmpty()) {
                ToastUtils.show("所选的设备无法作为联动关联的设备，请选择其它设备");
                return;
            }
            new SingleDialog<String>(this, "联动模式设置", 0, options, new SingleDialog.SingleChoiceListener<String>() {
                @Override
                public void convertListItem(CommonViewHolder helper, String item, int position) {
                    helper.setText(R.id.tv_device_name, item);
                }

                @Override
                public void onSelectItem(int which, String o) {
                    // The linked device is set before the value, and both are set before the list
                    // refresh, so convert decodes the new value against the new device's type.
                    deviceHardwareLinkageBean.setDeviceLinkageObj(item);
                    int iType = item.getDeviceType();
                    if (LINKAGE_SWITCH.equals(o)) {
                        // Each label becomes a byte that is stored as a string through
                        // byteArray2String. The adapter decodes it again with string2byte.
                        deviceHardwareLinkageBean.setLinkageValue(StringUtil.byteArray2String(new byte[]{0x54}));
                    } else if (LINKAGE_OPEN.equals(o)) {
                        // For push windows and curtains, the open byte depends on the device's
                        // direction. For example, direction 2 gives commonDir 1 and open is 0x01,
                        // while direction 0 or less gives commonDir 0 and open is 0x00.
                        if (iType == DeviceEnum.PUSH_WINDOW_OEM.getTypeId() || iType == DeviceEnum.PUSH_WINDOW.getTypeId()
                                || iType == DeviceEnum.WIND_AND_RAIN_PUSH_WINDOW.getTypeId() || iType == DeviceEnum.SMART_CURTAIN.getTypeId() || iType == DeviceEnum.CURTAIN_MOTOR_OEM.getTypeId()) {
                            int direction = item.getDirection();
                            int commonDir = direction > 0 ? 1 : 0;
                            deviceHardwareLinkageBean.setLinkageValue(commonDir == 1 ? StringUtil.byteArray2String(new byte[]{0x01}) : StringUtil.byteArray2String(new byte[]{0x00}));
                        } else if (iType == DeviceEnum.FINGERPRINT_LOCK_TWO.getTypeId()) {
                            // FINGERPRINT_LOCK_TWO uses 0x02 for open. The adapter handles this
                            // type in its own branch and accepts only 0x02 there.
                            deviceHardwareLinkageBean.setLinkageValue(StringUtil.byteArray2String(new byte[]{0x02}));
                        } else {
                            deviceHardwareLinkageBean.setLinkageValue(StringUtil.byteArray2String(new byte[]{0x01}));
                        }
                    } else if (LINKAGE_CLOSE.equals(o)) {
                        // The close byte mirrors the open byte above. With commonDir 1 close is
                        // 0x00, and with commonDir 0 close is 0x01.
                        if (iType == DeviceEnum.PUSH_WINDOW_OEM.getTypeId() || iType == DeviceEnum.PUSH_WINDOW.getTypeId()
                                || iType == DeviceEnum.WIND_AND_RAIN_PUSH_WINDOW.getTypeId() || iType == DeviceEnum.SMART_CURTAIN.getTypeId() || iType == DeviceEnum.CURTAIN_MOTOR_OEM.getTypeId()) {
                            int direction = item.getDirection();
                            int commonDir = direction > 0 ? 1 : 0;
                            deviceHardwareLinkageBean.setLinkageValue(commonDir == 1 ? StringUtil.byteArray2String(new byte[]{0x00}) : StringUtil.byteArray2String(new byte[]{0x01}));
                        } else {
                            deviceHardwareLinkageBean.setLinkageValue(StringUtil.byteArray2String(new byte[]{0x00}));
                        }
                    } else if (LINKAGE_STOP.equals(o)) {
                        // The same byte means different things for different device types. For
                        // example, 0x02 is stop for doors and curtains but within-open for the
                        // glass door controller, so the adapter always decodes by device type.
                        deviceHardwareLinkageBean.setLinkageValue(StringUtil.byteArray2String(new byte[]{0x02}));
                    } else if (LINKAGE_LOCK.equals(o)) {
                        deviceHardwareLinkageBean.setLinkageValue(StringUtil.byteArray2String(new byte[]{0x03}));
                    } else if (LINKAGE_LOCKED.equals(o)) {
                        deviceHardwareLinkageBean.setLinkageValue(StringUtil.byteArray2String(new byte[]{0x00}));
                    } else if (LINKAGE_NORMALLY_OPEN.equals(o)) {
                        deviceHardwareLinkageBean.setLinkageValue(StringUtil.byteArray2String(new byte[]{0x01}));
                    } else if (LINKAGE_WITHIN_OPEN.equals(o)) {
                        deviceHardwareLinkageBean.setLinkageValue(StringUtil.byteArray2String(new byte[]{0x02}));
                    } else if (LINKAGE_UNLOCK.equals(o)) {
                        deviceHardwareLinkageBean.setLinkageValue(StringUtil.byteArray2String(new byte[]{0x03}));
                    }

                    // The list adapter holds only the one linked device, and each selection
                    // replaces it entirely.
                    List<DeviceObj> datas = new ArrayList<>();
                    datas.add(item);
                    hardwareLinkageAdapter.setDatas(datas);
                    hardwareLinkageAdapter.refresh();
                }
            }).show();

        } else {
            // Key groups are cached in modelListAdapter by device id. On a cache miss (null or
            // empty), loadDeviceRCTemplate fetches them and then opens the chooser itself.
            List<RCKeyGroupItem> rcKeyGroupItems = modelListAdapter.getDeviceRCKeyGroupItems(item.getDeviceId());
            if (rcKeyGroupItems == null || rcKeyGroupItems.isEmpty()) {
                loadDeviceRCTemplate(item);
            } else {
                showDeviceTemplateRCKeyChoose(item, rcKeyGroupItems);
            }
        }
    }

    /**
     * Returns the state labels offered for a device type, in display order. IR_CONVERTER and
     * SHUTTER_DOOR get an empty list. Every type not named here falls through to open and close.
     */
    private List<String> getLinkageTypeDatas(DeviceObj item) {
        List<String> options = new ArrayList<>();
        int deviceType = item.getDeviceType();
        // Switches and plugs are the only types offered LINKAGE_SWITCH. The adapter decodes 0x54
        // as that label only for the same five types.
        if (deviceType == DeviceEnum.TOUCH_SWITCH.getTypeId() || deviceType == DeviceEnum.SINGLE_FIRE_TOUCH_SWITCH.getTypeId()
                || deviceType == DeviceEnum.SMART_PLUG.getTypeId() || deviceType == DeviceEnum.SMART_PLUG_86.getTypeId()
                || deviceType == DeviceEnum.SMART_PLUG_SWITCH_118.getTypeId()) {
            options.add(LINKAGE_SWITCH);
            options.add(LINKAGE_OPEN);
            options.add(LINKAGE_CLOSE);
        } else if (deviceType == DeviceEnum.DOOR_LOCK_ONE.getTypeId() || deviceType == DeviceEnum.CELL_DOOR_CONTROLLER.getTypeId()
                || deviceType == DeviceEnum.SECURITY_LOCK.getTypeId() ||
                deviceType == DeviceEnum.FINGERPRINT_LOCK.getTypeId() || deviceType == DeviceEnum.FINGERPRINT_LOCK_TWO.getTypeId()) {
            // The lock group offers only open. The adapter decodes these locks, except
            // FINGERPRINT_LOCK_TWO, with 0x01 for open.
            options.add(LINKAGE_OPEN);
        } else if (deviceType == DeviceEnum.TELESCOPIC_DOOR.getTypeId() || deviceType == DeviceEnum.PUSH_WINDOW_OEM.getTypeId()
                || deviceType == DeviceEnum.PUSH_WINDOW.getTypeId()
                || deviceType == DeviceEnum.WIND_AND_RAIN_PUSH_WINDOW.getTypeId()
                || deviceType == DeviceEnum.SMART_CURTAIN.getTypeId()
                || deviceType == DeviceEnum.CURTAIN_MOTOR_OEM.getTypeId()) {
            options.add(LINKAGE_OPEN);
            options.add(LINKAGE_CLOSE);
            options.add(LINKAGE_STOP);
        } else if (deviceType == DeviceEnum.GLASS_DOOR_CONTROLLER.getTypeId()) {
            // Glass door controller states map to bytes 0x00 to 0x03 in the order the labels are
            // added here.
            options.add(LINKAGE_LOCKED);
            options.add(LINKAGE_NORMALLY_OPEN);
            options.add(LINKAGE_WITHIN_OPEN);
            options.add(LINKAGE_UNLOCK);
        } else if (deviceType == DeviceEnum.WIRELESS_CONTROLLER_TELESCOPIC_DOOR.getTypeId()) {
            // This is the only type offered LINKAGE_LOCK, stored as 0x03.
            options.add(LINKAGE_OPEN);
            options.add(LINKAGE_CLOSE);
            options.add(LINKAGE_STOP);
            options.add(LINKAGE_LOCK);
        } else if (deviceType == DeviceEnum.IR_CONVERTER.getTypeId() || deviceType == DeviceEnum.SHUTTER_DOOR.getTypeId()) {
            // 红外转换器和卷帘门通过按键选择联动，无固定选项
        } else if (deviceType == DeviceEnum.DOOR_LOCK_TWO.getTypeId()) {
            options.add(LINKAGE_OPEN);
            options.add(LINKAGE_CLOSE);
        } else {
            options.add(LINKAGE_OPEN);
            options.add(LINKAGE_CLOSE);
        }

        return options;
    }

    /**
     * Must run after deviceObj is set and before loadDeviceHardwareLinkage, because the load
     * callback uses the adapters and views created here.
     */
    private void initView() {

        toolbar.setTitle("【" + deviceObj.getDeviceName() + "】硬件联动");

        // An existing bean is kept, and a new one is tied to the edited device.
        if (deviceHardwareLinkageBean == null) {
            deviceHardwareLinkageBean = new DeviceHardwareLinkageBean();
            deviceHardwareLinkageBean.setDeviceId(deviceObj.getDeviceId());
            deviceHardwareLinkageBean.setDeviceObj(deviceObj);
        }

        linkageModelView = (TextView) findViewById(R.id.tv_linkage_model);
        linkageListView = (ListView) findViewById(R.id.linkage_list_view);
        // Starts with no data. The load callback or a device selection provides the single row
        // later.
        hardwareLinkageAdapter = new DeviceHardwareLinkageAdapter(this, null, R.layout.device_hardware_linkage_item);
        linkageListView.setAdapter(hardwareLinkageAdapter);
        linkageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceObj item = hardwareLinkageAdapter.getItem(position);
                deviceHardwareLinkageStatusOp(item, 0);
            }
        });

        sceneListView = (RecyclerView) findViewById(R.id.scene_list_view);
        // The scene adapter receives the bean's scene list itself, plus the request queue. The
        // drag-start callback does nothing, so dragging relies on the ItemTouchHelper attached
        // below.
        modelListAdapter = new RecyclerModelListAdapter(this, deviceHardwareLinkageBean.getSceneObjs(), requestQueue,
                new OnStartDragListener() {
                    @Override
                    public void onStartDrag(RecyclerView.ViewHolder holder) {

                    }
                });
        sceneListView.setHasFixedSize(true);
        sceneListView.setAdapter(modelListAdapter);
        sceneListView.setLayoutManager(new LinearLayoutManager(this));
        //增加拖拽功能
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(modelListAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(sceneListView);

        // The mode text view and the select icon both open dialogs. The save and delete buttons
        // open confirmation dialogs first.
        linkageModelView.setOnClickListener(this);
        findViewById(R.id.iv_linkage_select).setOnClickListener(this);
        findViewById(R.id.bt_save_hardware_linkage).setOnClickListener(this);
        findViewById(R.id.bt_delete_hardware_linkage).setOnClickListener(this);
    }

    /**
     * Builds the query from username, home id and device id, and passes it through
     * SignKeyHelp.createSign with the user's sign key and number. The result is appended to the
     * item URL after "?". The response goes through CustomListener, which is created with this
     * activity, the queue and the request tag.
     */
    private void loadDeviceHardwareLinkage() {

        List<String> params = new ArrayList<>();
        params.add("username=" + HELPER.getUsername());
        params.add("homeId=" + String.valueOf(HELPER.getHomeId()));
        params.add("deviceId=" + String.valueOf(deviceObj.getDeviceId()));

        User user = AccountUtil.getUser(getActivity());
        String url = SmartHomeConstant.getDeviceHardwareLinkageItemUrl() + "?" + SignKeyHelp.createSign(params,
                user.getSignKeySH(), user.getNumber());

        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, null,
                new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_DEVICE_HARDWARE_LINKAGE_TAG, true) {
                    @Override
                    public void onSuccess(String response) {
                        // This local bean shadows the field, so the field is always reached as
                        // DeviceHardwareLinkageEditActivity.this. A null parse result is reported
                        // as a request error.
                        DeviceHardwareLinkageBean deviceHardwareLinkageBean = JSON.parseObject(response, DeviceHardwareLinkageBean.class);
                        if (deviceHardwareLinkageBean == null) {
                            ToastUtils.show("请求出错,重试下吧");
                            return;
                        }
                        if (deviceHardwareLinkageBean.getResult()) {
                            // Fields are copied into the existing bean instead of replacing it, so
                            // the adapters and the scene list they already hold stay valid.
                            DeviceHardwareLinkageEditActivity.this.deviceHardwareLinkageBean.setDeviceId(deviceHardwareLinkageBean.getDeviceId());
                            DeviceHardwareLinkageEditActivity.this.deviceHardwareLinkageBean.setDeviceLinkageObj(deviceHardwareLinkageBean.getDeviceLinkageObj());
                            DeviceHardwareLinkageEditActivity.this.deviceHardwareLinkageBean.setHomeId(deviceHardwareLinkageBean.getHomeId());
                            DeviceHardwareLinkageEditActivity.this.deviceHardwareLinkageBean.setLinkageType(deviceHardwareLinkageBean.getLinkageType());
                            DeviceHardwareLinkageEditActivity.this.deviceHardwareLinkageBean.setLinkageValue(deviceHardwareLinkageBean.getLinkageValue());
                            DeviceHardwareLinkageEditActivity.this.deviceHardwareLinkageBean.setSceneIndex(deviceHardwareLinkageBean.getSceneIndex());
                            // Clearing and then adding keeps the same list object that
                            // modelListAdapter was given in initView.
                            DeviceHardwareLinkageEditActivity.this.deviceHardwareLinkageBean.getSceneObjs().clear();
                            DeviceHardwareLinkageEditActivity.this.deviceHardwareLinkageBean.getSceneObjs().addAll(deviceHardwareLinkageBean.getSceneObjs());

                            // Linkage type 0 shows the single-device list. Any other value, for
                            // example 1, shows the scene list instead.
                            if (DeviceHardwareLinkageEditActivity.this.deviceHardwareLinkageBean.getLinkageType() == 0) {
                                linkageModelView.setText(LINKAGE_TYPE_SINGLE);
                                linkageListView.setVisibility(View.VISIBLE);
                                sceneListView.setVisibility(View.GONE);
                                List<DeviceObj> datasTemp = new ArrayList<>();
                                DeviceObj deviceLinkageObj = DeviceHardwareLinkageEditActivity.this.deviceHardwareLinkageBean.getDeviceLinkageObj();
                                // When no device is linked, the single list is set to an empty
                                // list rather than left with old data.
                                if (deviceLinkageObj != null) {
                                    datasTemp.add(deviceLinkageObj);
                                }
                                hardwareLinkageAdapter.setDatas(datasTemp);
                                hardwareLinkageAdapter.refresh();
                            } else {
                                linkageModelView.setText(LINKAGE_TYPE_SCENE);
                                linkageListView.setVisibility(View.GONE);
                                sceneListView.setVisibility(View.VISIBLE);
                                modelListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // The error text falls back from cause to note, and then to a generic
                            // message when both are empty.
                            String cause = deviceHardwareLinkageBean.getCause();
                            if(StringUtils.isEmpty(cause)){
                                cause = deviceHardwareLinkageBean.getNote();
                            }
                            ToastUtils.show(StringUtils.isEmpty(cause) ? "请求数据处理失败" : cause);
                        }
                    }
                });
        request.setTag(REQUESTS_LOAD_DEVICE_HARDWARE_LINKAGE_TAG);
        requestQueue.add(request);
    }

    /**
     * The parameter deviceObj shadows the field. Here it is the device chosen for linkage, not the
     * device being edited. keyType is fixed at 1, and signing follows the same scheme as
     * loadDeviceHardwareLinkage.
     */
    private void loadDeviceRCTemplate(final DeviceObj deviceObj) {

        List<String> params = new ArrayList<>();
        params.add("username=" + SmartHomeApp.getInstanceHelper().getUsername());
        params.add("homeId=" + String.valueOf(SmartHomeApp.getInstanceHelper().getHomeId()));
        params.add("deviceId=" + String.valueOf(deviceObj.getDeviceId()));
        params.add("keyType=1");

        User user = AccountUtil.getUser(getActivity());
        String url = SmartHomeConstant.getDeviceRCTemplateListUrl() + "?" + SignKeyHelp.createSign(params,
                user.getSignKeySH(), user.getNumber());

        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, null,
                new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_DEVICE_RC_TEMPLATE_TAG, true) {
                    @Override
                    public void onSuccess(String response) {

                        HomeRCKeyGroupBean bean = JSON.parseObject(response, HomeRCKeyGroupBean.class);
                        if (bean == null) {
                            ToastUtils.show("数据为空");
                            return;
                        }
                        if (bean.getResult()) {
                            List<RCKeyGroupItem> rcKeyGroupItems = bean.getRcKeyGroupItems();
                            // Non-empty groups are cached before the chooser opens, so the next
                            // selection of the same device skips this request.
                            if (!rcKeyGroupItems.isEmpty()) {

                                modelListAdapter.addDeviceRCKeyGroupItems(deviceObj.getDeviceId(), rcKeyGroupItems);

                                DeviceHardwareLinkageEditActivity.this.showDeviceTemplateRCKeyChoose(deviceObj, rcKeyGroupItems);
                            } else {
                                // An empty group list shows a toast, and the bean is not changed.
                                ToastUtils.show("当前设备还未创建模板或按键还未学习，无法选择按键");
                            }
                        } else {
                            String cause = bean.getCause();
                            if(StringUtils.isEmpty(cause)){
                                cause = bean.getNote();
                            }
                            ToastUtils.show(StringUtils.isEmpty(cause) ? "请求数据处理失败" : cause);
                        }
                    }
                });
        request.setTag(REQUESTS_LOAD_DEVICE_RC_TEMPLATE_TAG);
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_linkage_model:
                showLinkageModel();
                break;
            case R.id.iv_linkage_select:
                // The select icon opens device selection in single mode and scene device selection
                // otherwise, based on the mode label text.
                if (linkageModelView.getText().toString().equals(LINKAGE_TYPE_SINGLE)) {
                    selectDeviceHardwareLinkage();
                } else {
                    selectDeviceSceneHardwareLinkage();
                }
                break;
            case R.id.bt_save_hardware_linkage:
                saveDeviceHardwareLinkage();
                break;
            case R.id.bt_delete_hardware_linkage:
                deleteDeviceHardwareLinkage();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_hardware_linkage_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The edited device must arrive as the "deviceObj" extra. Without it the activity finishes
        // before any view setup, loading or listener registration.
        Serializable serializable = getIntent().getSerializableExtra("deviceObj");
        if (serializable == null) {
            finish();
            return;
        }
        deviceObj = (DeviceObj) serializable;
        // The order matters: views and the bean first, then the network load that fills them, then
        // result registration.
        initView();
        loadDeviceHardwareLinkage();
        MessageHelper.addBaseDEListener(this);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy, so no result reaches deviceEditReceived
        // after this point.
        MessageHelper.removeBaseDEListener(this);
        super.onDestroy();
    }

    /**
     * Labels the linked device's row by decoding the shared bean's linkage value according to the
     * row device's type. For IR_CONVERTER and SHUTTER_DOOR, the label comes from the device's
     * remote keys instead.
     */
    private class DeviceHardwareLinkageAdapter extends CommonAdapter<DeviceObj> {

        public DeviceHardwareLinkageAdapter(Context context, List<DeviceObj> deviceObjList, int layoutId) {
            super(context, deviceObjList, layoutId);
        }

        @Override
        public void convert(CommonViewHolder helper, DeviceObj item, int position) {
            helper.setText(R.id.tv_device_name, item.getDeviceName());
            // If the bean is null, LINKAGE_UNKNOWN is shown whatever the device.
            if (deviceHardwareLinkageBean != null) {
                String linkageValue = deviceHardwareLinkageBean.getLinkageValue();
                int deviceType = item.getDeviceType();
                if (deviceType == DeviceEnum.TOUCH_SWITCH.getTypeId() || deviceType == DeviceEnum.SINGLE_FIRE_TOUCH_SWITCH.getTypeId()
                        || deviceType == DeviceEnum.SMART_PLUG.getTypeId() || deviceType == DeviceEnum.SMART_PLUG_86.getTypeId()
                        || deviceType == DeviceEnum.SMART_PLUG_SWITCH_118.getTypeId()) {
                    // Each branch compares the decoded value with one-byte arrays, so a value of
                    // any other length falls through to LINKAGE_UNKNOWN.
                    if (Arrays.equals(new byte[]{0x54}, StringUtil.string2byte(linkageValue))) {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_SWITCH);
                    } else if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(linkageValue))) {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_OPEN);
                    } else if (Arrays.equals(new byte[]{0x00}, StringUtil.string2byte(linkageValue))) {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_CLOSE);
                    } else {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_UNKNOWN);
                    }
                } else if (deviceType == DeviceEnum.DOOR_LOCK_ONE.getTypeId() || deviceType == DeviceEnum.CELL_DOOR_CONTROLLER.getTypeId()
                        || deviceType == DeviceEnum.SECURITY_LOCK.getTypeId()
                        || deviceType == DeviceEnum.FINGERPRINT_LOCK.getTypeId()) {
                    if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(linkageValue))) {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_OPEN);
                    } else {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_UNKNOWN);
                    }
                } else if (deviceType == DeviceEnum.TELESCOPIC_DOOR.getTypeId() || deviceType == DeviceEnum.PUSH_WINDOW_OEM.getTypeId()
                        || deviceType == DeviceEnum.PUSH_WINDOW.getTypeId() || deviceType == DeviceEnum.WIND_AND_RAIN_PUSH_WINDOW.getTypeId()
                        || deviceType == DeviceEnum.SMART_CURTAIN.getTypeId()
                        || deviceType == DeviceEnum.CURTAIN_MOTOR_OEM.getTypeId()) {
                    // commonDir defaults to 1, which means 0x00 is close and 0x01 is open. Only
                    // the literal type ids listed below read the direction. For example, a listed
                    // type with direction 0 shows 0x00 as open and 0x01 as close, which reverses
                    // the mapping used when the value is chosen.
                    int commonDir = 1;
                    if (deviceType == 89 || deviceType == 96
                            || deviceType == 98 || deviceType == 112
                            || deviceType == 114) {
                        int direction = item.getDirection();
                        commonDir = direction > 0 ? 1 : 0;
                    }

                    if (Arrays.equals(new byte[]{0x00}, StringUtil.string2byte(linkageValue))) {
                        helper.setText(R.id.tv_device_linkage_status, commonDir == 1 ? LINKAGE_CLOSE : LINKAGE_OPEN);
                    } else if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(linkageValue))) {
                        helper.setText(R.id.tv_device_linkage_status, commonDir == 1 ? LINKAGE_OPEN : LINKAGE_CLOSE);
                    } else if (Arrays.equals(new byte[]{0x02}, StringUtil.string2byte(linkageValue))) {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_STOP);
                    } else {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_UNKNOWN);
                    }
                } else if (deviceType == DeviceEnum.GLASS_DOOR_CONTROLLER.getTypeId()) {
                    if (Arrays.equals(new byte[]{0x00}, StringUtil.string2byte(linkageValue))) {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_LOCKED);
                    } else if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(linkageValue))) {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_NORMALLY_OPEN);
                    } else if (Arrays.equals(new byte[]{0x02}, StringUtil.string2byte(linkageValue))) {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_WITHIN_OPEN);
                    } else if (Arrays.equals(new byte[]{0x03}, StringUtil.string2byte(linkageValue))) {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_UNLOCK);
                    } else {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_UNKNOWN);
                    }
                } else if (deviceType == DeviceEnum.WIRELESS_CONTROLLER_TELESCOPIC_DOOR.getTypeId()) {
                    if (Arrays.equals(new byte[]{0x00}, StringUtil.string2byte(linkageValue))) {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_CLOSE);
                    } else if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(linkageValue))) {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_OPEN);
                    } else if (Arrays.equals(new byte[]{0x02}, StringUtil.string2byte(linkageValue))) {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_STOP);
                    } else if (Arrays.equals(new byte[]{0x03}, StringUtil.string2byte(linkageValue))) {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_LOCK);
                    } else {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_UNKNOWN);
                    }
                } else if (deviceType == DeviceEnum.IR_CONVERTER.getTypeId() || deviceType == DeviceEnum.SHUTTER_DOOR.getTypeId()) {
                    // Remote-key devices show a description of the device's stored scene keys, or
                    // a not-set text when there are none. The linkage value is not read for these
                    // types.
                    List<SceneRCKey> sceneRCKeys = item.getSceneRCKeys();
                    if (sceneRCKeys == null || sceneRCKeys.isEmpty()) {
                        helper.setText(R.id.tv_device_linkage_status, "按键未设置");
                    } else {
                        helper.setText(R.id.tv_device_linkage_status, SmartHomeApp.getInstanceHelper().getSceneDescription(sceneRCKeys));
                    }
                } else if (deviceType == DeviceEnum.FINGERPRINT_LOCK_TWO.getTypeId()) {
                    // For FINGERPRINT_LOCK_TWO only 0x02 means open, which matches the byte
                    // written in onSelectItem.
                    if (Arrays.equals(new byte[]{0x02}, StringUtil.string2byte(linkageValue))) {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_OPEN);
                    } else {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_UNKNOWN);
                    }
                } else {
                    // Types not named above use the default mapping: 0x01 is open and 0x00 is
                    // close.
                    if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(linkageValue))) {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_OPEN);
                    } else if (Arrays.equals(new byte[]{0x00}, StringUtil.string2byte(linkageValue))) {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_CLOSE);
                    } else {
                        helper.setText(R.id.tv_device_linkage_status, LINKAGE_UNKNOWN);
                    }
                }
            } else {
                helper.setText(R.id.tv_device_linkage_status, LINKAGE_UNKNOWN);
            }
        }
    }

    /**
     * After confirmation, builds a set command from the mode label text. Single mode requires a
     * linked device and a non-empty value. Scene mode turns each scene device into a SceneDevice.
     * A failed check shows a toast and returns without sending or showing the loading dialog.
     */
    private void saveDeviceHardwareLinkage() {

        new PromptMessageDialog.Builder(this)
                .setTitle("保存设备联动")
                .setMessage("温馨提示：对智能面板设备进行更改时要先对对应的设备硬件的复位键按一下（不要长时间长按，长按有可能造成设备复位）方可继续操作，否则将有可能出现更改无效。")
                .setPositiveButton("取消", null)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String linkageModel = linkageModelView.getText().toString();
                        BaseDeviceEdit baseDeviceEdit = new BaseDeviceEdit();
                        baseDeviceEdit.setEditDevice(OpDeviceEnum.OP_DEVICE_HARDWARE_LINKAGE_SET.name());
                        HardwareLinkageBean linkageBean;
                        if (LINKAGE_TYPE_SINGLE.equals(linkageModel)) {
                            DeviceObj deviceLinkageObj = DeviceHardwareLinkageEditActivity.this.deviceHardwareLinkageBean.getDeviceLinkageObj();
                            if (deviceLinkageObj == null) {
                                ToastUtils.show("还未选择要联动的设备哦");
                                return;
                            }
                            String linkageValue = DeviceHardwareLinkageEditActivity.this.deviceHardwareLinkageBean.getLinkageValue();
                            if (StringUtils.isEmpty(linkageValue)) {
                                ToastUtils.show("联动状态不能为空");
                                return;
                            }

                            linkageBean = new HardwareLinkageBean();
                            linkageBean.setLinkageType(0);
                            // The command carries the linked device's id and its remote keys
                            // alongside the byte value, so key-based devices send their chosen
                            // keys.
                            linkageBean.setDevicelinkageId(deviceLinkageObj.getDeviceId());
                            linkageBean.setLinkageValue(linkageValue);
                            linkageBean.setSceneRCKeys(deviceLinkageObj.getSceneRCKeys());
                        } else {
                            // An empty scene list is not rejected and is sent as an empty scene.
                            List<DeviceObj> sceneObjs = DeviceHardwareLinkageEditActivity.this.deviceHardwareLinkageBean.getSceneObjs();
                            List<SceneDevice> sceneDevices = new ArrayList<>();
                            for (DeviceObj item : sceneObjs) {
                                SceneDevice sceneDevice = new SceneDevice();
                                sceneDevice.setDeviceId(item.getDeviceId());
                                sceneDevice.setOpCode(item.getOpCode());
                                sceneDevice.setOpValue(item.getOpValue());
                                int type = item.getDeviceType();
                                // Remote keys are attached only for the literal device types 64
                                // and 81. Other devices send just the op code and the op value.
                                if (type == 64 || type == 81) {
                                    sceneDevice.setSceneRCKeys(item.getSceneRCKeys());
                                }
                                sceneDevices.add(sceneDevice);
                            }
                            linkageBean = new HardwareLinkageBean();
                            linkageBean.setLinkageType(1);
                            linkageBean.setSceneObjs(sceneDevices);
                        }

                        baseDeviceEdit.setHardwareLinkageBean(linkageBean);
                        // The command's device id is always the edited device, while the linkage
                        // bean names the linked device or devices.
                        baseDeviceEdit.setDeviceId(deviceObj.getDeviceId());
                        baseDeviceEdit.setUsername(HELPER.getUsername());
                        baseDeviceEdit.setHomeCreator(HELPER.getCreator());
                        baseDeviceEdit.setHomeId(HELPER.getHomeId());
                        baseDeviceEdit.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
                        HELPER.sendHomeCmd(baseDeviceEdit);

                        DialogView.loadingShow(DeviceHardwareLinkageEditActivity.this, "数据提交中,请稍等...");
                    }
                })
                .create()
                .show();
    }

    private void selectDeviceHardwareLinkage() {
        // Candidates are the scene-capable devices minus the edited device, so a device cannot
        // link to itself. contains and remove depend on DeviceObj.equals.
        List<DeviceObj> devices = HELPER.getDevicesForScene();
        if (devices.contains(deviceObj)) {
            devices.remove(deviceObj);
        }
        if (devices.isEmpty()) {
            ToastUtils.show("未找到联动可关联的设备");
            return;
        }
        new SingleDialog<DeviceObj>(this, "选择联动所要关联的设备", 0, devices, new SingleDialog.SingleChoiceListener<DeviceObj>() {
            @Override
            public void convertListItem(CommonViewHolder helper, DeviceObj item, int position) {
                helper.setText(R.id.tv_device_name, item.getDeviceName());
            }

            @Override
            public void onSelectItem(int which, DeviceObj item) {

                // Choosing a device leads straight into choosing its state or keys. The bean
                // changes only when that second step completes.
                deviceHardwareLinkageStatusOp(item, 0);
            }
        }).show();
    }

    /**
     * Opens a multi-choice dialog over the scene-capable devices. Devices already in the scene are
     * preselected by index, and their saved op value and keys are copied onto the matching
     * candidate, so the dialog starts from the stored settings.
     */
    private void selectDeviceSceneHardwareLinkage() {
        final List<DeviceObj> devices = HELPER.getDevicesForScene();
        if (!devices.isEmpty()) {

            HashMap<Integer, Boolean> maps = new HashMap<>();
            final List<DeviceObj> sceneObjs = deviceHardwareLinkageBean.getSceneObjs();
            if (sceneObjs != null && !sceneObjs.isEmpty()) {
                for (DeviceObj item : sceneObjs) {
                    if (devices.contains(item)) {
                        int index = devices.indexOf(item);
                        // The map key is the device's position in devices, so the preselection
                        // depends on the dialog using the same list order.
                        maps.put(index, true);
                        devices.get(index).setOpValue(item.getOpValue());
                        devices.get(index).setSceneRCKeys(item.getSceneRCKeys());
                    }
                }
            }

            new MultipleChoiceDialog<DeviceObj>(this, "硬件情景联动设备选择", maps, devices, new MultipleChoiceDialog.MultipleChoiceListener<DeviceObj>() {
                @Override
                public void convertListItem(CommonViewHolder helper, DeviceObj item, int position) {
                    helper.setText(R.id.tv_device_name, item.getDeviceName());
                }

                @Override
                public void sure(List<DeviceObj> sceneDatas) {
                    // Confirming replaces the scene list's contents in place and refreshes the
                    // scene adapter. Cancel leaves the list unchanged.
                    sceneObjs.clear();
                    sceneObjs.addAll(sceneDatas);
                    modelListAdapter.notifyDataSetChanged();
                }

                @Override
                public void cancel() {

                }
            }).show();
        } else {
            ToastUtils.show("当前设备为空，无法编辑");
        }
    }

    /**
     * The parameter deviceObj shadows the field and refers to the device being linked. The
     * chooser's tag data comes from the helper, built from the key groups.
     */
    private void showDeviceTemplateRCKeyChoose(final DeviceObj deviceObj, final List<RCKeyGroupItem> rcKeyGroupItems) {

        List<RCKeyObj> rcKeyObjs = SmartHomeApp.getInstanceHelper().getSceneTagDatas(deviceObj, rcKeyGroupItems);
        SceneRCkeyChooseDialog dialog = new SceneRCkeyChooseDialog(DeviceHardwareLinkageEditActivity.this, rcKeyGroupItems,
                rcKeyObjs, false, new SceneRCkeyChooseDialog.SceneRCkeyChooseListener() {
            @Override
            public void sure(List<SceneRCKey> deviceDatas) {

                List<DeviceObj> datasTemp = new ArrayList<>();
                // An empty selection stores 0x00 and shows a toast, but still links the device
                // with an empty key list below.
                if (deviceDatas == null || deviceDatas.isEmpty()) {
                    deviceHardwareLinkageBean.setLinkageValue(StringUtil.byteArray2String(new byte[]{0x00}));
                    ToastUtils.show("选择按键为空，请重新设置");
                } else {
                    if (deviceDatas.size() == 1) {
                        // A single key's codeId is cast to one byte, which keeps only its low 8
                        // bits. For example, codeId 5 is stored as 0x05, and codeId 300 becomes
                        // 44.
                        deviceHardwareLinkageBean.setLinkageValue(StringUtil.byteArray2String(new byte[]{(byte) deviceDatas.get(0).getCodeId()}));
                    } else {
                        // Selecting more than one key is refused, and nothing in the bean or the
                        // list changes.
                        ToastUtils.show("操作错误，单一联动只能选一个按键");
                        return;
                    }
                }
                // The chosen keys are stored on the device object itself. save sends them as its
                // scene keys, and convert describes them.
                deviceObj.setSceneRCKeys(deviceDatas);
                datasTemp.add(deviceObj);
                deviceHardwareLinkageBean.setDeviceLinkageObj(deviceObj);
                hardwareLinkageAdapter.setDatas(datasTemp);
                hardwareLinkageAdapter.refresh();
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show();
    }

    /**
     * Changing the mode only updates the label and which list is visible. The bean's linkageType
     * is not changed, and save decides the mode from this label text.
     */
    private void showLinkageModel() {
        List<String> uuids = new ArrayList<>();
        uuids.add(LINKAGE_TYPE_SINGLE);
        uuids.add(LINKAGE_TYPE_SCENE);
        new ListDialog<String>(this, "请选择联动类型", uuids, R.layout.item_uuid_list, new ListDialog.HandleSelectitem<String>() {
            @Override
            public void convertListItem(CommonViewHolder holder, String item, int position) {
                holder.setText(R.id.uuid_text, item.toString());
            }

            @Override
            public void getOnclickItem(int position, String item) {
                linkageModelView.setText(item);
                if (LINKAGE_TYPE_SINGLE.equals(item)) {
                    linkageListView.setVisibility(View.VISIBLE);
                    sceneListView.setVisibility(View.GONE);
                } else {
                    linkageListView.setVisibility(View.GONE);
                    sceneListView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDialogDismiss() {
            }
        }).show();
    }
}
