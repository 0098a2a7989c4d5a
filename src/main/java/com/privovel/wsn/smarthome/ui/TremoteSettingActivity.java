/*
 * Lists the remote-control key groups (templates) of one device and lets the user rename, delete
 * or clear them, replace their keys from a backup, and bind a camera to each. refresh() fills the
 * list from HELPER.getRCKeyGroupItems. Edits are built as BaseRCEdit commands and passed to
 * HELPER.sendHomeCmd. The activity registers with MessageHelper so handleBaseRCEdit and
 * handleRCMsg can react by re-requesting or reloading the list. Backup lists, the camera list and
 * camera binding use signed GET requests on requestQueue, whose onSuccess callbacks parse JSON
 * with fastjson. onCreate needs a DeviceObj extra named deviceObj, because most later methods read
 * deviceObj.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.RCTemplateEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.HomeRCKeyGroupBean;
import com.privovel.wsn.smarthome.bean.RCTemplateCamera;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.dialog.SingleDialog;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.IOperaListener;
import com.privovel.wsn.smarthome.listener.IRCKeyListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseListRCKey;
import com.privovel.wsn.smarthome.obj.BaseRCEdit;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.bean.WsnCameraBean;
import com.velribex.bean.WsnCameraList;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 卷闸门模板设置页面
 */
public class TremoteSettingActivity extends HttpBaseActivity implements IOperaListener, IRCKeyListener {
    /**
     * Shared helper that supplies the username, creator, home id and cached key groups, and sends
     * every home command built on this screen.
     */
    MinaHelper                  HELPER                                    = SmartHomeApp.getInstanceHelper();
    private DeviceObj           deviceObj;
    private ActionSlideExpandableListView listView;
    private TremoteSettingListAdapter     listAdapter;

    /**
     * Each tag is both set on its request and passed to its CustomListener, so the request and its
     * listener share one name.
     */
    private final static String REQUESTS_POST_CAMERA_TAG = "requestsPostCamera";
    private final static String REQUESTS_LOAD_CAMERA_TAG = "requestsLoadCamera";
    private static final String REQUESTS_LOAD_BACKUP_RCTEMPLATE_TAG = "requestLoadBackupRCTemplate";
    /**
     * Message.what code that routes a key-clear result from handleBaseRCEdit to the handler below.
     */
    public static final int    RECV_OP_RC_TEMPLATE_CLEAR                = 1408251449;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread, so the toast and refresh run there.
     */
    private Handler                   handler                      = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == RECV_OP_RC_TEMPLATE_CLEAR) {
                BaseRCEdit other = (BaseRCEdit) msg.obj;
                // On success the full key list is requested again so the screen can rebuild from
                // the new data; on failure only the server message is shown.
                if (other.isResult()) {
                    ToastUtils.show("遥控模板按键清零成功");
                    refreshRequestCmd();
                } else {
                    ToastUtils.show(other.getMessage());
                }
            }
        }};
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设备对象传递
        Serializable temp = super.getIntent().getSerializableExtra("deviceObj");
        // Calling finish() inside onCreate makes the system skip onStart and onResume, so
        // refresh() and refreshRequestCmd() never run with a null deviceObj.
        if (temp == null) {
            ToastUtils.show("卷闸门遥控模板参数错误");
            super.finish();
            return;
        }
        deviceObj = (DeviceObj) temp;
        toolbar.setTitle("【" + deviceObj.getDeviceName() + "】模板设置");
        listView = (ActionSlideExpandableListView) super.findViewById(R.id.list);
        // The adapter starts with no data; refresh() in onStart supplies the first list.
        listAdapter = new TremoteSettingListAdapter(this, null, R.layout.tremote_template_setting_item);
        listView.setEmptyView(super.findViewById(R.id.empty_list_view));
        listView.setAdapter(listAdapter);
        registerListener();
        // 消息监听注册
        MessageHelper.addRCKeyListener(this);
        MessageHelper.addOperaListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tremote_template_setting;
    }

    @Override
    public void handleBaseRCEdit(BaseRCEdit other) {
        // editRC names the operation a result belongs to; a result without it is ignored.
        try {
            String editRC = other.getEditRC();
            if (StringUtils.isEmpty(editRC)) {
                return;
            }
            boolean success = other.isResult();
            // Delete and rename only trigger a refresh when they succeed, and their failures are
            // dropped here; a key-clear result goes to the handler either way, which shows its
            // message on failure.
            if (success && editRC.equals(OpDeviceEnum.OP_RC_TEMPLATE_DELETE.name())) {
                refreshRequestCmd();
            } else if (success && editRC.equals(OpDeviceEnum.OP_RC_TEMPLATE_RENAME.name())) {
                refreshRequestCmd();
            }  else if (editRC.equals(OpDeviceEnum.OP_RC_TEMPLATE_KEYS_CLEAR.name())) {
                Message msg = handler.obtainMessage(RECV_OP_RC_TEMPLATE_CLEAR, other);
                msg.sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 摄像头列表回调
     * @param rcKeyGroupItem
     * @param cameraDeviceBeanList
     */
    public void handleCameraResult(final RCKeyGroupItem rcKeyGroupItem, final List<WsnCameraBean> cameraDeviceBeanList) {
        // The group name only feeds the dialog title; each row shows a camera's name and id, and
        // picking one starts the binding request for this group.
        final String groupName = rcKeyGroupItem.getGroupName();
        CustomSingleSelectionDialog<WsnCameraBean> dialog = new CustomSingleSelectionDialog<WsnCameraBean>(this, cameraDeviceBeanList, "选择摄像头【" + groupName + "】", R.layout.item_home_select_camera, new CustomSingleSelectionDialog.SelectItemOnclick<WsnCameraBean>() {

            @Override
            public void convertListItem(CommonViewHolder holder, WsnCameraBean cameraDeviceBean, int position) {
                holder.setText(R.id.text_content_one, cameraDeviceBean.getCameraName());
                holder.setText(R.id.text_content_two, cameraDeviceBean.getCameraId());
            }

            @Override
            public void onItemOnclick(int position, WsnCameraBean object) {
                // Only the chosen camera's id is sent on; postDeviceCameraHandle stores the bean
                // the server returns.
                postDeviceCameraHandle(rcKeyGroupItem, object.getCameraId());
            }
        });
        dialog.show();
    }

    @Override
    public void handleRCMsg(final Object obj) {
        // Messages that arrive while the activity is finishing are ignored.
        if (super.isFinishing()) {
            return;
        }
        try {
            // Only list results for this screen's device cause a redraw, and the redraw reads
            // HELPER's cache rather than the message payload.
            if (obj instanceof BaseListRCKey) {
                BaseListRCKey other = (BaseListRCKey) obj;
                if (deviceObj.getDeviceId() == other.getDeviceId()) {
                    // 刷新为最新的数据
                    refresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before super.onDestroy() so MessageHelper stops calling back into
        // a destroyed activity.
        MessageHelper.removeRCKeyListener(this);
        MessageHelper.removeOperaListener(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is not read, so deviceObj keeps the value from onCreate.
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity returns to the foreground, for example after
        // TemplateRCDownloadActivity closes, so the list is requested again.
        refreshRequestCmd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs before onResume, so the cached groups appear at once and refreshRequestCmd
        // follows.
        refresh();
    }

    private void registerListener() {
        // The view ids passed after the listener are the buttons inside an expanded row that call
        // onClick; position indexes the adapter.
        listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            @Override
            public void onClick(View itemView, View clickedView, int position) {
                // The item is captured by the dialogs below, so they act on the row as it was when
                // tapped.
                final RCKeyGroupItem item = listAdapter.getItem(position);
                if (clickedView.getId() == R.id.bt_template_rename) {
                    ModifyItemNoteDialog dialog = new ModifyItemNoteDialog(TremoteSettingActivity.this) {
                        @Override
                        protected void setItemRemark(String newName) {
                            // Examples: null or "" is rejected; " a " trims to one character and
                            // is rejected; "ab" passes. The untrimmed newName is what gets sent.
                            if (StringUtils.isEmpty(newName) || newName.trim().length() < 2) {
                                ToastUtils.show("名称不能为空,并且长度要大于2");
                                return;
                            }
                            // The comparison is exact, so "ab " against an existing "ab" still
                            // counts as a new name.
                            if (newName.equals(item.getGroupName())) {
                                ToastUtils.show("与原有模板名称一样，无需重命名");
                                return;
                            }
                            // The rename command carries the group's template, device, home and
                            // group ids plus the new name in setGrounpNewName.
                            BaseRCEdit other = new BaseRCEdit();
                            other.setEditRC(OpDeviceEnum.OP_RC_TEMPLATE_RENAME.name());
                            other.setTemplateId(item.getTempId());
                            other.setDeviceId(item.getDeviceId());
                            other.setHomeId(item.getHomeId());
                            other.setGrounpNewName(newName);
                            other.setGrounpId(item.getGroupId());
                            other.setUsername(TremoteSettingActivity.this.HELPER.getUsername());
                            other.setHomeCreator(TremoteSettingActivity.this.HELPER.getCreator());
                            other.setSysDevice(MobileUtil.getSysDeviceInfo(TremoteSettingActivity.this.getActivity()));
                            TremoteSettingActivity.this.HELPER.sendHomeCmd(other);
                        }
                    };
                    dialog.show();
                    dialog.setTitle("遥控模板重命名");
                    dialog.setContentHint("输入新的名称");
                    dialog.setContent(item.getGroupName());
                } else if (clickedView.getId() == R.id.bt_template_delete) {
                    // The null positive button is labelled cancel; the delete command is sent only
                    // from the negative button labelled confirm.
                    new PromptMessageDialog.Builder(TremoteSettingActivity.this).setTitle("遥控模板删除").setMessage("删除后数据将不可恢复，确定要删除 吗？").setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface arg0, final int arg1) {
                            BaseRCEdit other = new BaseRCEdit();
                            other.setEditRC(OpDeviceEnum.OP_RC_TEMPLATE_DELETE.name());
                            other.setTemplateId(item.getTempId());
                            other.setDeviceId(item.getDeviceId());
                            other.setHomeId(item.getHomeId());
                            other.setGrounpName(item.getGroupName());
                            other.setGrounpId(item.getGroupId());
                            other.setUsername(HELPER.getUsername());
                            other.setHomeCreator(HELPER.getCreator());
                            other.setSysDevice(MobileUtil.getSysDeviceInfo(getActivity()));
                            HELPER.sendHomeCmd(other);
                        }
                    }).create().show();
                } else if (clickedView.getId() == R.id.bt_template_download) {
                    // A target that already holds learned keys must be cleared first. With 3
                    // learned keys the prompt reads "…里有3个按键已学习过…" and only the clear command is
                    // sent, so the user must tap download again after the clear. With 0 the backup
                    // list loads directly.
                    int learnedKeySize = item.getLearnedKeySize();
                    if (learnedKeySize > 0) {
                        String prompt = "【" + item.getGroupName() + "】里有";
                        String msg = "个按键已学习过，若要下载对应类型的模板,原有模板【"+item.getGroupName()+"】的按键值要先清零方可继续(清零后原有数据将不可恢复，请谨慎操作)，是否清零？";
                        new PromptMessageDialog.Builder(TremoteSettingActivity.this).setTitle("遥控模板下载").setMessage(prompt + learnedKeySize + msg).setPositiveButton("取消", null).setNegativeButton("清零", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface arg0, final int arg1) {
                                BaseRCEdit other = new BaseRCEdit();
                                other.setEditRC(OpDeviceEnum.OP_RC_TEMPLATE_KEYS_CLEAR.name());
                                other.setTemplateId(item.getTempId());
                                other.setDeviceId(item.getDeviceId());
                                other.setHomeId(item.getHomeId());
                                other.setGrounpName(item.getGroupName());
                                other.setGrounpId(item.getGroupId());
                                other.setUsername(HELPER.getUsername());
                                other.setHomeCreator(HELPER.getCreator());
                                other.setSysDevice(MobileUtil.getSysDeviceInfo(getActivity()));
                                HELPER.sendHomeCmd(other);
                            }
                        }).create().show();
                    } else {
                        // No learned keys, so backups of the same template type can be offered
                        // straight away.
                        loadBackupRCTemplateList(item);
                    }
                } else if (clickedView.getId() == R.id.bt_home_camera_set) {
                    // Binding starts by loading the cameras the user may use in this home.
                    loadCameraHandle(item);
                }
            }
        }, R.id.bt_template_rename, R.id.bt_template_delete, R.id.bt_template_download, R.id.bt_home_camera_set);
        // Opens backup management without extras; the list is re-requested in onResume when the
        // user comes back.
        super.findViewById(R.id.bt_template_backup_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(TremoteSettingActivity.this, TemplateBackupManageActivity.class);
                TremoteSettingActivity.this.startActivity(intent);
            }
        });
    }
    /**
     * Shows the backups for targetGroupItem in a single-choice dialog; choosing one opens
     * TemplateRCDownloadActivity with the device, the target group and the chosen source group.
     */
    private void showUserRCTemplateDialog(final RCKeyGroupItem targetGroupItem, List<RCKeyGroupItem> backupRCTemplateList) {
        // 选择备份的某个模板
        new SingleDialog<RCKeyGroupItem>(this, "选择所要下载的模版", 0, backupRCTemplateList, new SingleDialog.SingleChoiceListener<RCKeyGroupItem>() {
            @Override
            public void convertListItem(final CommonViewHolder holder, RCKeyGroupItem item, final int position) {
                // When tempId maps to an RCTemplateEnum its name is put in front, giving
                // "【name】group"; otherwise only the group name is shown.
                RCTemplateEnum rcTemplateEnum = RCTemplateEnum.getRCTemplateEnum(item.getTempId());
                StringBuilder sb = new StringBuilder();
                if (rcTemplateEnum != null) {
                    sb.append("【");
                    sb.append(rcTemplateEnum.getName());
                    sb.append("】");
                    sb.append(item.getGroupName());
                } else {
                    sb.append(item.getGroupName());
                }
                holder.setText(R.id.tv_device_name, sb.toString());
            }

            @Override
            public void onSelectItem(int which, RCKeyGroupItem item) {
                // A backup with no learned keys has nothing to copy, so it is refused and the
                // dialog stays the only way to pick another.
                int learnedKeySize = item.getLearnedKeySize();
                if (learnedKeySize <= 0) {
                    String str = "抱歉，备份模板【" + item.getGroupName() + "】";
                    ToastUtils.show(str + "的已学按键数为0，无法下载,请换个备份模板");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(TremoteSettingActivity.this, TemplateRCDownloadActivity.class);
                intent.putExtra("deviceObj", deviceObj);
                intent.putExtra("targetGroupItem", targetGroupItem);
                intent.putExtra("sourceGroupItem", item);
                TremoteSettingActivity.this.startActivity(intent);
            }
        }).show();
    }
    /**
     * Asks for every key group of this device by setting listRCKey to "ALL". Device info is taken
     * from the application instance, not the activity.
     */
    private void refreshRequestCmd() {
        BaseListRCKey other = new BaseListRCKey();
        other.setDeviceId(deviceObj.getDeviceId());
        other.setListRCKey("ALL");
        other.setHomeId(HELPER.getHomeId());
        other.setUsername(HELPER.getUsername());
        other.setHomeCreator(HELPER.getCreator());
        other.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        HELPER.sendHomeCmd(other);
    }
    /**
     * Reloads only from HELPER's cache and redraws; it sends nothing.
     */
    private void refresh() {
        List<RCKeyGroupItem> rcKeyGroupItemList = HELPER.getRCKeyGroupItems(deviceObj.getDeviceId());
        listAdapter.setDatas(rcKeyGroupItemList);
        listAdapter.refresh();
    }


    /**
     * Row adapter for the key groups; the row layout also holds the action buttons handled in
     * registerListener.
     */
    private class TremoteSettingListAdapter extends CommonAdapter<RCKeyGroupItem> {

        /**
         * 直接调用父类 CommonAdapter 的构造器 传递三个参数
         * @param context
         * @param data
         * @param layoutId
         */
        public TremoteSettingListAdapter(Context context, List<RCKeyGroupItem> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, RCKeyGroupItem item, int position) {
            holder.setText(R.id.tv_template_name, item.getGroupName());
            StringBuilder sb = new StringBuilder();
            sb.append("摄像头：");
            WsnCameraBean cameraDeviceBean = item.getCameraDeviceBean();
            // Examples: camera "Door" with id "c1" gives "摄像头：Door(c1)"; a null name gives
            // "摄像头：(c1)"; no camera leaves just "摄像头：".
            if (cameraDeviceBean != null) {
                sb.append(cameraDeviceBean.getCameraName() != null ? cameraDeviceBean.getCameraName() : "");
                sb.append("(");
                sb.append(cameraDeviceBean.getCameraId());
                sb.append(")");
            }
            holder.setText(R.id.tv_template_camera_name, sb.toString());
        }
    }


    /**
     * Requests the user's backups that share targetGroupItem's template id, then opens the picker
     * or explains why it cannot.
     */
    private void loadBackupRCTemplateList(final RCKeyGroupItem targetGroupItem) {
        List<String> params = new ArrayList<String>();
        params.add("username=" + HELPER.getUsername());
        params.add("tempId=" + String.valueOf(targetGroupItem.getTempId()));
        // 加载数据
        String sign = SignKeyHelp.createSign(params, AccountUtil.getUser(getActivity()).getSignKeySH(), AccountUtil.getUser(this.getActivity()).getNumber());
        String url = SmartHomeConstant.getBackupRCTemplateListUrl() + "?" + sign;
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, null, new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_BACKUP_RCTEMPLATE_TAG, true) {
            @Override
            public void onSuccess(final String string) {
                // A null parse result gets a generic toast; result false falls back from cause to
                // note to a fixed message.
                HomeRCKeyGroupBean groupBean = JSON.parseObject(string, HomeRCKeyGroupBean.class);
                if (groupBean == null) {
                    ToastUtils.show("数据为空");
                    return;
                }
                if (groupBean.getResult()) {
                    List<RCKeyGroupItem> backupRCTemplateList = groupBean.getRcKeyGroupItems();
                    // An empty list means no backup of the same type exists, so no dialog opens.
                    if (backupRCTemplateList.isEmpty()) {
                        ToastUtils.show("暂无找到同类型的遥控备份");
                    } else {
                        showUserRCTemplateDialog(targetGroupItem, backupRCTemplateList);
                    }
                } else {
                    String message = groupBean.getCause();
                    if (StringUtils.isEmpty(message)) {
                        message = groupBean.getNote();
                    }
                    if (StringUtils.isEmpty(message)) {
                        message = "请求数据处理失败";
                    }
                    ToastUtils.show(message);
                }
            }
        });
        request.setTag(REQUESTS_LOAD_BACKUP_RCTEMPLATE_TAG);
        requestQueue.add(request);
    }

    /**
     * Loads the cameras authorized for this user in the current home and hands a non-empty list to
     * handleCameraResult.
     */
    public void loadCameraHandle(final RCKeyGroupItem rcKeyGroupItem) {
        List<String> params = new ArrayList<String>();
        params.add("username=" + HELPER.getUsername());
        params.add("homeId=" + String.valueOf(HELPER.getHomeId()));
        // 加载数据
        String sign = SignKeyHelp.createSign(params, AccountUtil.getUser(getActivity()).getSignKeySH(), AccountUtil.getUser(this.getActivity()).getNumber());
        String url = SmartHomeConstant.getHomeBaseHttp() + "/wsncamera/getUserAuthorizeCameraList.json?" + sign;
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, null, new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_CAMERA_TAG, true) {
            @Override
            public void onSuccess(final String string) {
                WsnCameraList cameraList = JSON.parseObject(string, WsnCameraList.class);
                // Three outcomes: success with cameras opens the picker, success with none asks
                // the user to add one, and null or failure shows a toast.
                if (cameraList != null && cameraList.isSuccess()) {
                    if (cameraList.getCameras().isEmpty()) {
                        ToastUtils.show("抱歉，您还未添加摄像头,请先添加再来操作");
                    } else {
                        // 回调
                        handleCameraResult(rcKeyGroupItem, cameraList.getCameras());
                    }
                } else if (cameraList == null) {
                    ToastUtils.show("数据为空");
                } else {
                    ToastUtils.show(cameraList.getError());
                }
            }
        });
        request.setTag(REQUESTS_LOAD_CAMERA_TAG);
        requestQueue.add(request);
    }

    /**
     * Binds cameraId to this group of the device. Unlike the other requests, username is filled
     * from HELPER.getCreator().
     */
    public void postDeviceCameraHandle(final RCKeyGroupItem rcKeyGroupItem, final String cameraId) {
        List<String> params = new ArrayList<String>();
        params.add("username=" + HELPER.getCreator());
        params.add("homeId=" + String.valueOf(HELPER.getHomeId()));
        params.add("deviceId=" + String.valueOf(deviceObj.getDeviceId()));
        // cameraId is the only value URL-encoded; the other parameters are numbers turned into
        // strings.
        params.add("cameraId=" + URLEncoderUtil.urlEncoder(cameraId));
        params.add("groupId=" + String.valueOf(rcKeyGroupItem.getGroupId()));
        String sign = SignKeyHelp.createSign(params, AccountUtil.getUser(getActivity()).getSignKeySH(), AccountUtil.getUser(this.getActivity()).getNumber());
        String url = SmartHomeConstant.getTemplateCameraSetUrl() + "?" + sign;
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, null, new CustomListener<String>(this, requestQueue, REQUESTS_POST_CAMERA_TAG, true) {
            @Override
            public void onSuccess(final String string) {
                // A null parse result stops with a toast; on failure the note is shown, falling
                // back to the cause.
                RCTemplateCamera temp = JSON.parseObject(string, RCTemplateCamera.class);
                if (temp == null) {
                    ToastUtils.show("数据为空");
                    return;
                }
                if (!temp.getResult()) {
                    ToastUtils.show(temp.getNote() != null ? temp.getNote() : temp.getCause());
                } else {
                    ToastUtils.show(temp.getNote() != null ? temp.getNote() : "设置成功");
                    // The camera bean from the response replaces the row's camera, and the list is
                    // redrawn locally without asking for the list again.
                    WsnCameraBean cameraBean = temp.getCameraDeviceBean();
                    rcKeyGroupItem.setCameraDeviceBean(cameraBean);
                    listAdapter.refresh();
                }
            }
        });
        // The tag matches the one given to the listener, so both refer to this request.
        request.setTag(REQUESTS_POST_CAMERA_TAG);
        requestQueue.add(request);
    }
}
