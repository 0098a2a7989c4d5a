/*
 * Lists the devices that support an auto-lock delay (the anti-theft door auto-close setting),
 * shows each one's delay, and lets the user pick a new value and send it as a home command.
 * refreshView pulls the device list from the shared app helper into the adapter. It runs on resume
 * and whenever a delay-time or command message arrives. Both listeners are registered in onCreate
 * and removed in onDestroy. A picked value is not written to the list directly; it appears only
 * after a later callback refreshes the rows.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.dialog.NumberPickerDialog;
import com.privovel.wsn.smarthome.enums.UserRoleOpEnum;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.UserPowerHelper;
import com.privovel.wsn.smarthome.listener.ICmdListener;
import com.privovel.wsn.smarthome.listener.IDelayTimeListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseDelayTimeCommand;
import com.privovel.wsn.smarthome.obj.BaseDeviceEdit;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.StateObj;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 防盗门自动关延时时间设置，可以针对设备进行延时时间设置，
 */
public class DeviceDelayTimeListActivity extends HomeBaseActivity implements ICmdListener,
        IDelayTimeListener {

    /**
     * Created in onCreate with no data; refreshView supplies the device list before anything is
     * shown.
     */
    private ListAdapter listAdapter;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("防盗门自动关延时设置");

        listView = findViewById(R.id.list);
        // A null list is passed on purpose: the rows are filled on the first onResume, and until
        // then the empty view is displayed.
        listAdapter = new ListAdapter(this, null, R.layout.device_delay_time_item);
        listView.setEmptyView(findViewById(R.id.empty_list_view));
        listView.setAdapter(listAdapter);

        // These registrations are paired with the removals in onDestroy, so callbacks stop once
        // the activity is destroyed.
        MessageHelper.addDelayTimeListener(this);
        MessageHelper.addCmdListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list each time the screen comes back to the foreground, so changes made
        // elsewhere are shown.
        refreshView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageHelper.removeCmdListener(this);
        MessageHelper.removeDelayTimeListener(this);
    }

    /**
     * Called from onResume and from both listener callbacks; it always rereads the helper's full
     * list instead of patching single rows.
     */
    private void refreshView() {
        MinaHelper helper = SmartHomeApp.getInstanceHelper();
        List<DeviceObj> datas = helper.getDevicesForDelayTime();
        listAdapter.setDatas(datas);
        listAdapter.refresh();
    }

    /**
     * Builds the row text; for example, 15 gives "延时时间：15s", and 0 gives "延时时间：0s（不自动上锁）".
     */
    private String getdelayTimeDescription(int delayTime) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("延时时间：");
        buffer.append(delayTime);
        buffer.append("s");
        // Zero and negative values both get the "no auto-lock" suffix.
        if (delayTime <= 0) {
            buffer.append("（不自动上锁）");
        }

        return buffer.toString();
    }

    private class ListAdapter extends CommonAdapter<DeviceObj> {

        public ListAdapter(Context mContext, List<DeviceObj> mDatas, int mLayoutId) {
            super(mContext, mDatas, mLayoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, final DeviceObj item, final int position) {
            holder.setText(R.id.tv_device_name, item.getDeviceName());
            holder.setText(R.id.tv_device_delay_time, getdelayTimeDescription(item.getDelayTime()));

            Button btSetTime = (Button) holder.getView(R.id.bt_set_time);
            btSetTime.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    List<Integer> incValues = new ArrayList<>();
                    incValues.add(1);
                    incValues.add(2);

                    // Runs with the value chosen in the dialog; the permission check happens here,
                    // at confirm time, not when the dialog is opened.
                    NumberPickerDialog.NumberPickerListener l = new NumberPickerDialog.NumberPickerListener() {
                        @Override
                        public void changed(int newValue) {
                            // 判断权限并操作
                            String msg = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.DOOR_AUTO_CLOSE_SET);
                            // A non-empty message means the role lacks DOOR_AUTO_CLOSE_SET: the
                            // message is shown as a toast and no command is sent.
                            if (!StringUtils.isEmpty(msg)) {
                                ToastUtils.show(msg);
                                return;
                            }

                            MinaHelper help = SmartHomeApp.getInstanceHelper();
                            BaseDeviceEdit baseCommand = new BaseDeviceEdit();
                            // The edit type is sent as the enum constant's name string, alongside
                            // the device, user, new delay and home identity.
                            baseCommand.setEditDevice(OpDeviceEnum.OP_DEVICE_SET_DELAY_TIME.name());
                            baseCommand.setDeviceId(item.getDeviceId());
                            baseCommand.setUsername(help.getUsername());
                            baseCommand.setDelayTime(newValue);
                            baseCommand.setHomeCreator(help.getCreator());
                            baseCommand.setHomeId(help.getHomeId());
                            baseCommand.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceDelayTimeListActivity.this));

                            // The row is not updated here; the new value shows only after
                            // delayTimeReceived or cmdReceived refreshes the list.
                            help.sendHomeCmd(baseCommand);
                        }
                    };

                    // 设置预设时间
                    NumberPickerDialog dialog = new NumberPickerDialog(DeviceDelayTimeListActivity.this, l, 0, 60, item.getDelayTime(), incValues);
                    dialog.show();

                    WindowManager wm = getWindowManager();
                    Display display = wm.getDefaultDisplay();
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    // Widens the dialog to the full display width; this is applied after show()
                    // has been called.
                    params.width = display.getWidth();
                    dialog.getWindow().setAttributes(params);
                }
            });
        }
    }

    @Override
    public void delayTimeReceived(BaseDelayTimeCommand command) {
        // Messages with no command or no device are ignored and do not trigger a refresh.
        if (command == null || command.getDeviceObj() == null) {
            return;
        }

        DeviceObj obj = command.getDeviceObj();
        DeviceObj deviceObj = SmartHomeApp.getInstanceHelper().getDevice(obj.getDeviceId());
        // If the id is not in the helper's cache, nothing is updated, but the list is still
        // refreshed.
        if (deviceObj != null) {
            deviceObj.setDelayTime(command.getDelayTime());
        }

        refreshView();
    }

    @Override
    public void cmdReceived(String macAddress, StateObj stateObj) {
        refreshView();
    }

    @Override
    public int getLayoutId() {
        // This layout must contain the list, empty_list_view and toolbar views used in onCreate.
        return R.layout.activity_device_delay_time;
    }
}
