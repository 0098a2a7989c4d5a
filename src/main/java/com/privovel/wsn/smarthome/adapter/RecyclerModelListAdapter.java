/*
 * Shows a list of devices as draggable RecyclerView rows, each with the device name and a control
 * that reflects and edits the device's current operation value. onBindViewHolder reads each
 * DeviceObj's type and opValue to choose either an on/off image or a text button with a state
 * label. Tapping either control calls changeDeviceStatus, which changes opValue in memory, either
 * directly or through a selection dialog, and then redraws the rows. For two device types the
 * control instead picks scene keys from a key template, which is fetched over the network per
 * device and then kept in a per-device map. Drag and swipe callbacks reorder or remove entries in
 * the same list the rows are drawn from.
 */
package com.privovel.wsn.smarthome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.HomeRCKeyGroupBean;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.SceneRCkeyChooseDialog;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.wsn.smarthome.obj.RCKeyObj;
import com.privovel.wsn.smarthome.obj.SceneRCKey;
import com.privovel.wsn.smarthome.util.StringUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.helper.ItemTouchHelperAdapter;
import com.privovel.wsn.smarthome.view.helper.ItemTouchHelperViewHolder;
import com.privovel.wsn.smarthome.view.helper.OnStartDragListener;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the ItemTouchHelperAdapter, so moves and dismissals reported by the touch helper
 * edit datas directly.
 */
public class RecyclerModelListAdapter
        extends RecyclerView.Adapter<RecyclerModelListAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * 缓存的设备对应的默认的模板
     */
    private  Map<Integer, List<RCKeyGroupItem>> cashRCDeviceTemplate = new HashMap<>();

    /**
     * Stores or replaces the template for a device, so a later tap on that device opens the key
     * dialog without a network request.
     */
    public void addDeviceRCKeyGroupItems(int deviceId, List<RCKeyGroupItem> rcKeyGroupItems) {
        cashRCDeviceTemplate.put(deviceId, rcKeyGroupItems);
    }

    /**
     * Returns null both when no template is cached and when null was stored for the device.
     */
    public List<RCKeyGroupItem> getDeviceRCKeyGroupItems(int deviceId){
        if (cashRCDeviceTemplate.containsKey(deviceId)){
            return cashRCDeviceTemplate.get(deviceId);
        }
        return null;
    }

    /**
     * Given both to the template request and to its listener, so those requests can be identified
     * in the shared queue by this one tag.
     */
    private static final String REQUESTS_LOAD_DEVICE_RC_TEMPLATE_TAG = "requestLoadDeviceRCTemplate";

    /**
     * 拖动开始监听
     */
    private OnStartDragListener mDragStartListener = null;
    /**
     * Kept by reference: swaps, removals and opValue edits made here show up in the list the
     * caller passed in, unless null was passed and an empty list was created instead.
     */
    private List<DeviceObj> datas;
    /**
     * Holds only the most recently inflated row; each holder keeps its own views.
     */
    private View view;
    private Context context;
    /**
     * Supplied by the caller and used only to send the template request.
     */
    private RequestQueue requestQueue;

    public RecyclerModelListAdapter(Context context, List<DeviceObj> datas,
                                    RequestQueue requestQueue,OnStartDragListener dragStartListener) {
        this.mDragStartListener = dragStartListener;
        this.context = context;
        this.datas = datas;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        this.requestQueue = requestQueue;
    }

    /**
     * Every row uses the same layout; viewType is ignored.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //用来设置每个条目用什么样的布局显示作用
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_models_list, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // 按下时开始拖动
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN starts the drag at once, so the row can be dragged from any touch
                // point; returning false leaves the event to the row's normal touch handling.
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });

        // The listeners below capture this DeviceObj, so a tap edits the object that was bound
        // here; rebinding after notifyDataSetChanged attaches new listeners.
        final DeviceObj deviceObj = datas.get(position);
        holder.tvDeviceName.setText(deviceObj.getDeviceName());

        int deviceType = deviceObj.getDeviceType();
        String opValue = deviceObj.getOpValue();

        // These types get the on/off image. The same list is checked in changeDeviceStatus, so the
        // two checks must be kept in step.
        if (deviceType == 0x01 || deviceType == 0x04 || deviceType == 0x10 || deviceType == 0x11 || deviceType == 0x12 || deviceType == 0x31
                || deviceType == 0x49 || deviceType == 0x4A || deviceType == 0x50 || deviceType == 0x53 || deviceType == 0x55) {
            holder.ivSwitch.setVisibility(View.VISIBLE);
            holder.btDeviceStatus.setVisibility(View.GONE);
            // opValue is compared as decoded bytes. Only exactly one byte 0x01 shows the on image,
            // and any other content, including longer arrays, shows off.
            if (Arrays.equals(new byte[]{0x01},StringUtil.string2byte(opValue))) {
                holder.ivSwitch.setBackgroundResource(R.drawable.device_on);
            } else {
                holder.ivSwitch.setBackgroundResource(R.drawable.device_off);
            }
            holder.ivSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeDeviceStatus(deviceObj);
                }
            });
        } else {
            holder.ivSwitch.setVisibility(View.GONE);
            holder.btDeviceStatus.setVisibility(View.VISIBLE);
            // The label is cleared first because holders are reused. Types matched by none of the
            // branches below keep this empty label.
            holder.btDeviceStatus.setText("");

            if (deviceType == 0x40 || deviceType == 0x51) {
                List<SceneRCKey> sceneRCKeys = deviceObj.getSceneRCKeys();
                // Null and empty key lists both show the unset text.
                if (sceneRCKeys == null || sceneRCKeys.isEmpty()) {
                    holder.btDeviceStatus.setText("按键未设置");
                } else {
                    holder.btDeviceStatus.setText(SmartHomeApp.getInstanceHelper().getSceneDescription(sceneRCKeys));
                }
            } else if (deviceType == 0x4B) {
                // Only the single byte 0x02 counts as on, which is the value changeDeviceStatus
                // writes for this type.
                if (Arrays.equals(new byte[]{0x02}, StringUtil.string2byte(opValue))) {
                    holder.btDeviceStatus.setText("开");
                } else {
                    holder.btDeviceStatus.setText("未知状态");
                }
            } else if (deviceType == 0x52) {
                // Same three-state scheme that changeDeviceStatus writes for this type: 0x00, 0x01
                // and 0x02 map to 关, 开 and 停.
                if (Arrays.equals(new byte[]{0x00}, StringUtil.string2byte(opValue))) {
                    holder.btDeviceStatus.setText("关");
                } else if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) {
                    holder.btDeviceStatus.setText("开");
                } else if (Arrays.equals(new byte[]{0x02}, StringUtil.string2byte(opValue))) {
                    holder.btDeviceStatus.setText("停");
                } else {
                    holder.btDeviceStatus.setText("未知");
                }
            } else if (deviceType == 0x54) {
                // Four states, 0x00 to 0x03 in order, matching the order of the choices in the
                // dialog for this type.
                if (Arrays.equals(new byte[]{0x00}, StringUtil.string2byte(opValue))) {
                    holder.btDeviceStatus.setText("上锁");
                } else if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) {
                    holder.btDeviceStatus.setText("常开");
                } else if (Arrays.equals(new byte[]{0x02}, StringUtil.string2byte(opValue))) {
                    holder.btDeviceStatus.setText("内开");
                } else if (Arrays.equals(new byte[]{0x03}, StringUtil.string2byte(opValue))) {
                    holder.btDeviceStatus.setText("解锁");
                } else {
                    holder.btDeviceStatus.setText("未知");
                }
            } else if (deviceType == 0x56) {
                // Four states, with 0x03 added as 锁 after the same 关/开/停 mapping used for 0x52.
                if (Arrays.equals(new byte[]{0x00}, StringUtil.string2byte(opValue))) {
                    holder.btDeviceStatus.setText("关");
                } else if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) {
                    holder.btDeviceStatus.setText("开");
                } else if (Arrays.equals(new byte[]{0x02}, StringUtil.string2byte(opValue))) {
                    holder.btDeviceStatus.setText("停");
                } else if (Arrays.equals(new byte[]{0x03}, StringUtil.string2byte(opValue))) {
                    holder.btDeviceStatus.setText("锁");
                } else {
                    holder.btDeviceStatus.setText("未知");
                }
            } else if (deviceType == 0x60 || deviceType == 0x62 || deviceType == 0x70 || deviceType == 0x72) {
                // 方向为正时开、关的显示互换
                int direction = deviceObj.getDirection();
                // A direction above zero keeps 0x00 as 关 and 0x01 as 开, while zero or a negative
                // direction swaps them. For example, direction 1 with opValue 0x01 shows 开, and
                // direction 0 with the same value shows 关. 0x02 is 停 either way, and any other
                // value shows 关.
                boolean ni = direction > 0 ? true : false;
                if (Arrays.equals(new byte[]{0x00}, StringUtil.string2byte(opValue))) {
                    if (ni) {
                        holder.btDeviceStatus.setText("关");
                    } else {
                        holder.btDeviceStatus.setText("开");
                    }
                } else if (Arrays.equals(new byte[]{0x01}, StringUtil.string2byte(opValue))) {
                    if (ni) {
                        holder.btDeviceStatus.setText("开");
                    } else {
                        holder.btDeviceStatus.setText("关");
                    }
                } else if (Arrays.equals(new byte[]{0x02}, StringUtil.string2byte(opValue))) {
                    holder.btDeviceStatus.setText("停");
                } else {
                    holder.btDeviceStatus.setText("关");
                }
            }
            // Bound in every non-switch case, including types whose label stays empty.
            holder.btDeviceStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeDeviceStatus(deviceObj);
                }
            });
        }
    }

    /**
     * 点击切换设备状态
     */
    private void changeDeviceStatus(final DeviceObj deviceObj) {
        // Only the in-memory DeviceObj is changed. Each branch that edits it calls
        // notifyDataSetChanged, so every visible row is rebound from the new opValue.
        int deviceType = deviceObj.getDeviceType();
        String opValue = deviceObj.getOpValue();

        if (deviceType == 0x01 || deviceType == 0x04 || deviceType == 0x10 || deviceType == 0x11 || deviceType == 0x12 || deviceType == 0x31
                || deviceType == 0x49 || deviceType == 0x4A || deviceType == 0x50 || deviceType == 0x53 || deviceType == 0x55) {
            // For these four types the tap only turns the device on. A device already at 0x01 gets
            // a toast and no change.
            if (deviceType == 0x49 || deviceType == 0x4A || deviceType == 0x50 || deviceType == 0x55) {
                // 这些设备只能开
                if (Arrays.equals(new byte[]{0x01},StringUtil.string2byte(opValue))) {
                    ToastUtils.show("该设备只支持开功能");
                } else {
                    deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x01}));
                    notifyDataSetChanged();
                }
            } else {
                // Other switch types toggle: exactly 0x01 becomes 0x00, and anything else becomes
                // 0x01.
                if (Arrays.equals(new byte[]{0x01},StringUtil.string2byte(opValue))) {
                    deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x00}));
                    notifyDataSetChanged();
                } else {
                    deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x01}));
                    notifyDataSetChanged();
                }
            }
        } else if (deviceType == 0x4B) {
            // Every tap writes 0x02 and then reports that only on is supported, even when the
            // value was already 0x02.
            deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x02}));
            notifyDataSetChanged();
            ToastUtils.show("设备【" + deviceObj.getDeviceName() + "】只有开操作");
        } else if (deviceType == 0x40 || deviceType == 0x51) {
            // 已缓存模板则直接弹出按键选择，否则先加载模板
            if (cashRCDeviceTemplate.containsKey(deviceObj.getDeviceId())) {
                showDeviceTemplateRCKeyChoose(deviceObj, cashRCDeviceTemplate.get(deviceObj.getDeviceId()));
            } else {
                // The request is asynchronous and the dialog opens from its success callback.
                // Nothing is cached until then, so a second tap before the reply sends another
                // request.
                loadDeviceRCTemplate(deviceObj);
            }
        } else if (deviceType == 0x52) {
            // Positions 0, 1 and 2 (开, 关, 停) write 0x01, 0x00 and 0x02, which onBindViewHolder
            // shows back as the same words.
            final List<String> strings = Arrays.asList("开", "关", "停");
            CustomSingleSelectionDialog<String> dialog = new CustomSingleSelectionDialog<>(context,
                    strings, "按键选择", R.layout.item_uuid_list,
                    new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
                        @Override
                        public void convertListItem(CommonViewHolder holder, String item, int position) {
                            holder.setText(R.id.uuid_text, item.toString());
                        }

                        @Override
                        public void onItemOnclick(int position, String result) {
                            switch (position) {
                                case 0:
                                    deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x01}));
                                    notifyDataSetChanged();
                                    break;
                                case 1:
                                    deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x00}));
                                    notifyDataSetChanged();
                                    break;
                                case 2:
                                    deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x02}));
                                    notifyDataSetChanged();
                                    break;
                            }
                        }
                    });
            dialog.show();
        } else if (deviceType == 0x54) {
            // Positions 0 to 3 write 0x00 to 0x03 in order, matching the lock labels in
            // onBindViewHolder.
            final List<String> strings = Arrays.asList("上锁", "常开", "内开", "解锁");
            CustomSingleSelectionDialog<String> dialog = new CustomSingleSelectionDialog<>(context,
                    strings, "按键选择", R.layout.item_uuid_list,
                    new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
                        @Override
                        public void convertListItem(CommonViewHolder holder, String item, int position) {
                            holder.setText(R.id.uuid_text, item.toString());
                        }

                        @Override
                        public void onItemOnclick(int position, String result) {
                            switch (position) {
                                case 0:
                                    deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x00}));
                                    notifyDataSetChanged();
                                    break;
                                case 1:
                                    deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x01}));
                                    notifyDataSetChanged();
                                    break;
                                case 2:
                                    deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x02}));
                                    notifyDataSetChanged();
                                    break;
                                case 3:
                                    deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x03}));
                                    notifyDataSetChanged();
                                    break;
                            }
                        }
                    });
            dialog.show();
        } else if (deviceType == 0x56) {
            // The list order differs from the byte values: 开 writes 0x01 and 关 writes 0x00, while
            // 停 and 锁 write 0x02 and 0x03.
            final List<String> strings = Arrays.asList("开", "关", "停", "锁");
            CustomSingleSelectionDialog<String> dialog = new CustomSingleSelectionDialog<>(context,
                    strings, "按键选择", R.layout.item_uuid_list,
                    new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
                        @Override
                        public void convertListItem(CommonViewHolder holder, String item, int position) {
                            holder.setText(R.id.uuid_text, item.toString());
                        }

                        @Override
                        public void onItemOnclick(int position, String result) {
                            switch (position) {
                                case 0:
                                    deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x01}));
                                    notifyDataSetChanged();
                                    break;
                                case 1:
                                    deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x00}));
                                    notifyDataSetChanged();
                                    break;
                                case 2:
                                    deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x02}));
                                    notifyDataSetChanged();
                                    break;
                                case 3:
                                    deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x03}));
                                    notifyDataSetChanged();
                                    break;
                            }
                        }
                    });
            dialog.show();
        } else if (deviceType == 0x59 || deviceType == 0x60 || deviceType == 0x62 || deviceType == 0x70 || deviceType == 0x72) {
            final List<String> strings = Arrays.asList("开", "关", "停");
            CustomSingleSelectionDialog<String> dialog = new CustomSingleSelectionDialog<>(context,
                    strings, "按键选择", R.layout.item_uuid_list,
                    new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
                        @Override
                        public void convertListItem(CommonViewHolder holder, String item, int position) {
                            holder.setText(R.id.uuid_text, item.toString());
                        }

                        @Override
                        public void onItemOnclick(int position, String result) {
                            // 方向为正时开、关的取值互换
                            boolean ni = deviceObj.getDirection() > 0;
                            // Writes are the inverse of the label mapping in onBindViewHolder, so
                            // the chosen word is what the row then shows. With direction 1, 开
                            // writes 0x01, which is shown as 开; with direction 0, 开 writes 0x00,
                            // which is also shown as 开.
                            switch (position) {
                                case 0:
                                    if (ni) {
                                        deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x01}));
                                        notifyDataSetChanged();
                                    } else {
                                        deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x00}));
                                        notifyDataSetChanged();
                                    }
                                    break;
                                case 1:
                                    if (ni) {
                                        deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x00}));
                                        notifyDataSetChanged();
                                    } else {
                                        deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x01}));
                                        notifyDataSetChanged();
                                    }
                                    break;
                                case 2:
                                    deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x02}));
                                    notifyDataSetChanged();
                                    break;
                            }
                        }
                    });
            dialog.show();
        } else {
            // The remaining types toggle only when their opCode is 0x20; otherwise the tap does
            // nothing. Their label is not drawn from opValue, so the row text does not change
            // either way.
            if (deviceObj.getOpCode() == 0x20) {
                if (Arrays.equals(new byte[]{0x01},StringUtil.string2byte(opValue))) {
                    deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x00}));
                } else {
                    deviceObj.setOpValue(StringUtil.byteArray2String(new byte[]{0x01}));
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 显示设备模板的按键选择对话框
     */
    private void showDeviceTemplateRCKeyChoose(final DeviceObj deviceObj, final List<RCKeyGroupItem> groupItemList) {

        // getSceneTagDatas builds the key objects listed in the dialog from the device and the
        // template groups.
        List<RCKeyObj> rcKeyObjList = SmartHomeApp.getInstanceHelper().getSceneTagDatas(deviceObj, groupItemList);
        SceneRCkeyChooseDialog dialog = new SceneRCkeyChooseDialog(context,groupItemList,rcKeyObjList,
                true,new SceneRCkeyChooseDialog.SceneRCkeyChooseListener() {
            @Override
            public void sure(List<SceneRCKey> sceneRCKeys) {
                // Confirming replaces the device's whole scene key list. The rebind then shows the
                // new description, or the unset text if the list is empty.
                deviceObj.setSceneRCKeys(sceneRCKeys);
                notifyDataSetChanged();
            }

            // Cancelling leaves the device's keys unchanged.
            @Override
            public void cancel() {

            }
        });
        dialog.show();
    }

    /**
     * 加载通过设备获得设备默认模板
     */
    private void loadDeviceRCTemplate(final DeviceObj deviceObj){
        // Parameters are name=value strings, and keyType is always 1 here.
        List<String> cmdParams = new ArrayList<>();
        cmdParams.add("username="+SmartHomeApp.getInstanceHelper().getUsername());
        cmdParams.add("homeId="+String.valueOf(SmartHomeApp.getInstanceHelper().getHomeId()));
        cmdParams.add("deviceId="+String.valueOf(deviceObj.getDeviceId()));
        cmdParams.add("keyType="+String.valueOf(1));
        //签名验证
        User user = AccountUtil.getUser(context);
        String signKey = user.getSignKeySH();
        // createSign receives the parameter list, the user's smart-home sign key and the user
        // number. Its result is appended after '?' as the whole query string.
        String sign = SignKeyHelp.createSign(cmdParams,signKey, user.getNumber());
        String url = SmartHomeConstant.getDeviceRCTemplateListUrl()+"?"+ sign;
        // 0 为 GET 请求
        CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.GET, url, null,
                new CustomListener<String>(context, requestQueue,
                        REQUESTS_LOAD_DEVICE_RC_TEMPLATE_TAG, true) {
                    @Override
                    public void onSuccess(String response) {
                        HomeRCKeyGroupBean rcKeyGroupBean = JSON.parseObject(response,HomeRCKeyGroupBean.class);
                        if (rcKeyGroupBean == null){
                            ToastUtils.show("数据为空");
                            return;
                        }
                        if (rcKeyGroupBean.getResult()){
                            List<RCKeyGroupItem> rcKeyGroupItems = rcKeyGroupBean.getRcKeyGroupItems();
                            // Only a non-empty template is cached. An empty one shows a toast and
                            // leaves the cache unset, so the next tap asks the server again.
                            if (!rcKeyGroupItems.isEmpty()){
                                // 缓存设备默认模板
                                cashRCDeviceTemplate.put(deviceObj.getDeviceId(),rcKeyGroupItems);

                                showDeviceTemplateRCKeyChoose(deviceObj,rcKeyGroupItems);
                            }else {
                                ToastUtils.show("当前设备还未创建模板或按键还未学习，无法选择按键");
                            }
                        }else {
                            // The message falls back from cause to note to a fixed text, moving to
                            // the next step only when the previous one is empty.
                            String cause = rcKeyGroupBean.getCause();
                            if (StringUtils.isEmpty(cause)){
                                cause = rcKeyGroupBean.getNote();
                            }
                            if (StringUtils.isEmpty(cause)){
                                cause = "请求数据处理失败";
                            }
                            ToastUtils.show(cause);
                        }
                    }
                });
        stringRequest.setTag(REQUESTS_LOAD_DEVICE_RC_TEMPLATE_TAG);
        // Adding the request to the queue sends it; nothing here waits for the reply, so
        // changeDeviceStatus returns at once.
        requestQueue.add(stringRequest);
    }

    @Override
    public void onItemDismiss(int position) {
        // The entry is removed from the backing list before notifying, so the removal animation
        // sees the new count.
        datas.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // When the two positions are neighbours, as in a one-step drag, the swap leaves datas in
        // the order the rows show after the move. Returning true tells the caller the move was
        // applied.
        Collections.swap(datas, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        // Counts the live list, which shrinks as rows are dismissed.
        return datas.size();
    }


    /**
     * Returns the live list, so it reflects drags, removals and opValue edits made in this
     * adapter.
     */
    public List<DeviceObj> getDatas() {
        return datas;
    }


    /**
     * Replaces the list without notifying and without the null check the constructor makes. The
     * caller must pass a non-null list and call notifyDataSetChanged to redraw.
     */
    public void setDatas(List<DeviceObj> datas) {
        this.datas = datas;
    }


    /**
     * 视图辅助类
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchHelperViewHolder {
        TextView tvDeviceName;
        ImageView ivSwitch;
        Button btDeviceStatus;

        /**
         * Looks up the three views once per holder, so binding does not search the layout again.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_device_name);
            ivSwitch = (ImageView) itemView.findViewById(R.id.switch_device_status);
            btDeviceStatus = (Button) itemView.findViewById(R.id.change_device_status);
        }


        @Override
        public void onItemSelected() {
            // Highlights the row with a fixed colour while the touch helper has it selected for
            // drag or swipe.
            itemView.setBackgroundColor(Color.parseColor("#F0F0F0"));
        }

        @Override
        public void onItemClear() {
            // A transparent background, so the row does not return to any background set in
            // the layout.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

    }
}
