/*
 * Lets the user view and change a device's alarm interval, a whole number from 0 to 120. The
 * device comes as a serialized intent extra. The button opens a number dialog whose entry is
 * checked and sent through the shared MinaHelper as a BaseDeviceEdit command while a loading
 * dialog shows. Replies arrive through deviceEditReceived, registered with MessageHelper from
 * onCreate until onDestroy; it keeps only replies for this device and this edit type and passes
 * them to the handler. The handler hides the loading dialog and, on a successful reply, updates
 * deviceObj and the displayed value.
 */
package com.privovel.wsn.smarthome.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.IBaseDeviceEditListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseDeviceEdit;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;

public class DeviceAlarmIntervalSetActivity extends HttpBaseActivity implements View.OnClickListener, IBaseDeviceEditListener {
    /**
     * Message code that routes reply objects from deviceEditReceived to the handler.
     */
    public static final int BASE_DEVICE_EDIT = 1000;
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    private TextView alarmIntervalTextView;
    private DeviceObj deviceObj;
    /**
     * Created with the no-argument constructor while the activity is constructed, so it handles
     * messages on the main thread's looper, where the views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the user leaves; a finishing activity ignores them.
            if (isFinishing()) {
                return;
            }
            if (msg.what == BASE_DEVICE_EDIT) {
                BaseDeviceEdit deviceEdit = (BaseDeviceEdit) msg.obj;
                // A failed reply hides the loading dialog and shows the server message, or a
                // generic one when there is none.
                if (!deviceEdit.isResult()) {
                    String msgStr = deviceEdit.getMessage();
                    if (msgStr != null) {
                        ToastUtils.show(msgStr);
                    } else {
                        ToastUtils.show("报警限制时间设置未知错误");
                    }
                    DialogView.loadingHide();
                    return;
                }
                String type = deviceEdit.getEditDevice();
                int return_type = deviceEdit.getReturnType();
                // Only return type 1 is applied; the new interval is then taken from the reply,
                // not from the value typed, and is stored and shown.
                if (return_type == 1 && type.equals(OpDeviceEnum.OP_DEVICE_ALARM_INTERVAL_SET.name())) {
                    ToastUtils.show(deviceEdit.getMessage());
                    DialogView.loadingHide();
                    deviceObj.setAlarmInterval(deviceEdit.getAlarmInterval());
                    alarmIntervalTextView.setText("报警限制时间：" + deviceObj.getAlarmInterval());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable deviceObjO = getIntent().getSerializableExtra("deviceObj");
        if (deviceObjO != null) {
            this.deviceObj = (DeviceObj) deviceObjO;
        }
        // Checked against the raw extra, so a missing device closes the screen before the title
        // line dereferences deviceObj.
        if (deviceObjO == null) {
            this.finish();
            return;
        }
        toolbar.setTitle("【" + deviceObj.getDeviceName() + "】报警限制时间设置");
        alarmIntervalTextView = (TextView) findViewById(R.id.tv_alarm_interval);
        alarmIntervalTextView.setText("报警限制时间：" + deviceObj.getAlarmInterval());
        findViewById(R.id.btn_alarm_interval_set).setOnClickListener(this);
        // Paired with the removal in onDestroy, so replies are only listened for while this screen
        // exists.
        MessageHelper.addBaseDEListener(this);
    }

    @Override
    protected void onDestroy() {
        MessageHelper.removeBaseDEListener(this);
        super.onDestroy();
    }

    private void alarmIntervalSetOnclickHandle() {
        ModifyItemNoteDialog modifyItemNoteDialog = new ModifyItemNoteDialog(this) {
            @Override
            protected void setItemRemark(String content) {
                if (!StringUtils.isEmpty(content)) {
                    // Length is checked before parsing, so at most three digits reach
                    // Integer.valueOf; for example, 1000 is rejected here and 121 by the range
                    // check below, while 0 and 120 pass.
                    if (content.length() > 3) {
                        ToastUtils.show("报警限制时间范围为0-120");
                        return;
                    }
                    Integer alarmInterval = Integer.valueOf(content);
                    if (alarmInterval < 0 || alarmInterval > 120) {
                        ToastUtils.show("报警限制时间范围为0-120");
                        return;
                    }
                    // The command carries this device's id, the username, home creator and home id
                    // held by the shared helper, and this phone's device info.
                    BaseDeviceEdit baseDevice = new BaseDeviceEdit();
                    baseDevice.setEditDevice(OpDeviceEnum.OP_DEVICE_ALARM_INTERVAL_SET.name());
                    baseDevice.setAlarmInterval(alarmInterval);
                    baseDevice.setDeviceId(deviceObj.getDeviceId());
                    baseDevice.setUsername(HELPER.getUsername());
                    baseDevice.setHomeCreator(HELPER.getCreator());
                    baseDevice.setHomeId(HELPER.getHomeId());
                    baseDevice.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceAlarmIntervalSetActivity.this));
                    HELPER.sendHomeCmd(baseDevice);
                    // The handler hides this dialog when a failed reply, or a successful reply of
                    // return type 1, arrives.
                    DialogView.loadingShow(DeviceAlarmIntervalSetActivity.this, "数据提交中,请稍等...");
                } else {
                    ToastUtils.show("报警限制时间不能为空");
                }
            }
        };
        modifyItemNoteDialog.show();
        // Title, input type, length and hint are set after show; the three-character limit matches
        // the length check in setItemRemark.
        modifyItemNoteDialog.setTitle("报警限制时间重置");
        modifyItemNoteDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        modifyItemNoteDialog.setContentLength(3);
        modifyItemNoteDialog.setContentHint("报警限制时间范围为0-120");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_alarm_interval_set) {
            alarmIntervalSetOnclickHandle();
        }
    }

    @Override
    public void deviceEditReceived(BaseDeviceEdit baseDeviceEdit) {
        // Called for device edits in general; replies for other devices or other edit types are
        // dropped.
        if (baseDeviceEdit == null) {
            return;
        }
        if (deviceObj == null) {
            return;
        }
        int deviceId = deviceObj.getDeviceId();
        if (deviceId != baseDeviceEdit.getDeviceId()) {
            return;
        }
        String type = baseDeviceEdit.getEditDevice();
        if (type.equals(OpDeviceEnum.OP_DEVICE_ALARM_INTERVAL_SET.name())) {
            // Hands the reply to the handler, which makes all view updates on the main thread.
            Message message = new Message();
            message.obj = baseDeviceEdit;
            message.what = BASE_DEVICE_EDIT;
            handler.sendMessage(message);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_alarm_interval_set;
    }
}
