/*
 * Lets the home's creator teach a remote-control device one key code at a time, and lets any user
 * test or delete a learned key. The key rows come from the template group passed in the intent.
 * The user selects a row and presses the study button. When the device reports a learned code,
 * handleRCMsg posts it to the handler, which checks it and sends OP_RC_KEY_SAVE for that row.
 * Listener callbacks are always re-posted to the handler before any view is touched, and save or
 * delete replies trigger a full key-list request whose reply rebuilds the rows from the helper's
 * cached groups.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privovel.app.PrivovelApp;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.IOpCodeMessageListener;
import com.privovel.wsn.smarthome.listener.IRCKeyListener;
import com.privovel.wsn.smarthome.listener.IRCKeysOpHardwareResultListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseListRCKey;
import com.privovel.wsn.smarthome.obj.BaseOpResult;
import com.privovel.wsn.smarthome.obj.BaseRCCommand;
import com.privovel.wsn.smarthome.obj.BaseRCKeysOpHardwareResult;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.wsn.smarthome.obj.RCKeyObj;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 描述：按键学习页面
 */
public class TremoteSingleKeyStudyActivity extends HomeBaseActivity implements View.OnClickListener, IRCKeyListener, IOpCodeMessageListener, IRCKeysOpHardwareResultListener {
    /**
     * Message.what codes that route each listener callback to one handler case; they only need to
     * differ from one another.
     */
    public static final int RC_KEY_OP_HARDWARE_RESULT = 1408251449;
    public static final int OPCODE_RECV = 821954;
    public static final int RECV_LIST_KEY = 1408251446;
    public static final int RECV_RC_TEST = 1408301051;
    public static final int RECV_RC_SAVE = 1408301052;
    public static final int RECV_RC_DELETE = 1408301053;
    /**
     * Helper taken once when the activity is constructed; every outgoing command goes through its
     * sendHomeCmd.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    /**
     * 模板编号和名称
     */
    private RCKeyGroupItem currentKeyGroupItem;
    /**
     * Supplies the device id that addresses every command and filters every incoming reply; it
     * stays null when onCreate exits early.
     */
    private DeviceObj deviceObj;
    private ListView listView;
    private TremoteListAdapter testBaseAdapter;
    /**
     * Time of the last accepted row-button press, read and updated only by isTimeLimitInter.
     */
    private long lastTime = 0;
    private Button buttonStudy;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the activity; callbacks hop here before they change buttons, toasts or the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A learned-code reply first returns the study button to its start look, then
                // needs a selected row; without one the learned code is dropped and nothing is
                // saved.
                case RECV_RC_TEST:
                    BaseRCCommand baseRCCommand = (BaseRCCommand) msg.obj;
                    buttonStudy.setSelected(false);
                    buttonStudy.setBackgroundResource(R.drawable.remote_start_selector);
                    RCKeyObj selectedKey = testBaseAdapter.getCurrentItem();
                    if (selectedKey == null) {
                        ToastUtils.show("还未选择按键，无法保存");
                        return;
                    }
                    saveRCKeyCMD(baseRCCommand, selectedKey);
                    break;

                case RECV_LIST_KEY:
                    // Looks up the group whose id matches the current one in the helper's
                    // refreshed data and replaces currentKeyGroupItem, so later saves use its
                    // fresh template id and key map; if no group matches, the list is left as it
                    // is.
                    for (RCKeyGroupItem item : SmartHomeApp.getInstanceHelper().getRCKeyGroupItems(deviceObj.getDeviceId())) {
                        if (item.getGroupId() == currentKeyGroupItem.getGroupId()) {
                            currentKeyGroupItem = item; //更新一下当前的设备按键模板列表
                            LinkedHashMap<String, List<RCKeyObj>> keyObjLinkedHashMap = currentKeyGroupItem.getRcKeyObjMap();
                            List<RCKeyObj> rcKeyObjList = new ArrayList<>();
                            // Same flattening as initView: the lists are appended in the
                            // LinkedHashMap's insertion order, and that order gives the row
                            // positions.
                            for (String key : keyObjLinkedHashMap.keySet()) {
                                rcKeyObjList.addAll(keyObjLinkedHashMap.get(key));
                            }
                            testBaseAdapter.setDatas(rcKeyObjList);
                            testBaseAdapter.refresh();
                            break;
                        }
                    }
                    break;
                // This case handles the save replies posted from handleRCMsg.
                case RECV_RC_SAVE:
                    BaseRCCommand baseRCCommand1 = (BaseRCCommand) msg.obj;
                    if (baseRCCommand1.getResult()) {
                        ToastUtils.show("保存按键成功");
                    } else {
                        showSimpleMyDialog("保存失败", "按键保存失败，请重试！");
                    }
                    break;

                // Delete replies reset the button to the plain start drawable, not the selector
                // used in the learned-code case.
                case RECV_RC_DELETE:
                    BaseRCCommand baseRCCommand2 = (BaseRCCommand) msg.obj;
                    buttonStudy.setSelected(false);
                    buttonStudy.setBackgroundResource(R.drawable.t_start);
                    if (baseRCCommand2.getResult()) {
                        ToastUtils.show("删除按键编码" + "成功");
                    } else {
                        showSimpleMyDialog("删除编码失败", "按键删除失败，请重试！");
                    }

                    break;
                // The hardware result object is not read; any such callback only returns the study
                // button to its idle state.
                case RC_KEY_OP_HARDWARE_RESULT:
                    buttonStudy.setSelected(false);
                    buttonStudy.setBackgroundResource(R.drawable.t_start);
                    break;
                case OPCODE_RECV:
                    BaseOpResult opResult = (BaseOpResult) msg.obj;
                    // Only opcode 403 puts the button into the selected (stop) state, and that
                    // state decides what the next study-button press sends; other opcodes are
                    // ignored here.
                    if (403 == opResult.getOpCode()) {
                        buttonStudy.setSelected(true);
                        buttonStudy.setBackgroundResource(R.drawable.remote_stop_selector);
                        ToastUtils.show("已进入学习状态");
                    }

                    break;
            }
        }
    };

    /***
     * 提交OP_RC_KEY_SAVE保存命令
     */
    private void saveRCKeyCMD(BaseRCCommand baseRCCommand, RCKeyObj selectedKey) {
        // The learned command must carry exactly one key. Its name, key id and rc id are
        // overwritten with the selected row's values, so the save binds the learned code to that
        // row.
        if (currentKeyGroupItem == null) {
            ToastUtils.show("当前模板数据为空，无法操作按键!");
            return;
        }
        Set<RCKeyObj> selectedKeys = baseRCCommand.getRcKeys();
        if (selectedKeys.size() == 0) {
            ToastUtils.show("按键数据为空，无法保存");
        } else if (selectedKeys.size() > 1) {
            ToastUtils.show("服务端学习返回多个按键，请重新学习");
        } else {
            RCKeyObj rcKeyObj = selectedKeys.iterator().next();
            rcKeyObj.setKeyName(selectedKey.getKeyName());
            rcKeyObj.setKeyId(selectedKey.getKeyId());
            rcKeyObj.setRcId(selectedKey.getRcId());

            System.out.println("CodeId = " + rcKeyObj.getCodeId());

            //校验
            int codeId = rcKeyObj.getCodeId();
            int deviceId = deviceObj.getDeviceId();

            // Capacity check for device type 81: a code below 40 passes without a lookup, while a
            // code of 40 or more, e.g. 40, asks hasMoreRemoteKey(deviceId, 40) and aborts with a
            // toast when it returns false.
            if (deviceObj.getDeviceType() == 81) {
                if (codeId >= 40) {
                    boolean hasMoreRemoteKey = SmartHomeApp.getInstanceHelper().hasMoreRemoteKey(deviceId, 40);
                    if (!hasMoreRemoteKey) {
                        ToastUtils.show("无线控制器遥控按键码值最多为40个，当前已学满，若要继续学习，请删除其它不必要的按键。");
                        return;
                    }
                }
            }

            // The same check for device type 64, with 255 as the threshold passed to
            // hasMoreRemoteKey.
            if (deviceObj.getDeviceType() == 64) {
                if (codeId >= 255) {
                    boolean hasMoreRemoteKey = SmartHomeApp.getInstanceHelper().hasMoreRemoteKey(deviceId, 255);
                    if (!hasMoreRemoteKey) {
                        ToastUtils.show("遥控按键按键码值最多为255个，当前已学满，若要继续学习，请删除其它不必要的按键。");
                        return;
                    }
                }
            }

            // A code of zero or less counts as invalid. For a valid code, e.g. 7, every stored key
            // of the device with code 7 is compared. One in the same group with the same key id is
            // skipped, so the key can be relearned. One in the same group with another key id
            // aborts the save, and one in another group also aborts it. Stored keys with code 0
            // never match.
            if (codeId > 0) {
                for (RCKeyObj compareObj : SmartHomeApp.getInstanceHelper().getAllRCKeyObjForDeviceId(deviceId)) {
                    int compareCodeId = compareObj.getCodeId();
                    if (compareCodeId != 0 && compareCodeId == codeId) {
                        if (currentKeyGroupItem.getGroupId() == compareObj.getGroupId()) {
                            if (compareObj.getKeyId() == selectedKey.getKeyId()) {
                                continue;
                            } else {
                                ToastUtils.show("该码【" + compareObj.getKeyName() + "键】已经学习过了");
                                return;
                            }
                        } else {
                            ToastUtils.show("该码【" + compareObj.getKeyName() + "键】在模板【" + compareObj.getGroupName() + "】中已经学习过了");
                            return;
                        }
                    }
                }


                // The incoming command object is reused: only the rc code and the device, template
                // and group ids are set here, and its other fields and the key set with the copied
                // row fields are sent as received.
                baseRCCommand.setRcCode("OP_RC_KEY_SAVE");
                baseRCCommand.setDeviceId(deviceId);
                baseRCCommand.setTemplateId(currentKeyGroupItem.getTempId());
                baseRCCommand.setGroupId(currentKeyGroupItem.getGroupId());
                HELPER.sendHomeCmd(baseRCCommand);
            } else {
                ToastUtils.show("无效的codeId,请重新学习");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both extras are required; when either is missing, finish is called before initView and
        // before any listener is registered.
        Serializable serializableExtra = intent.getSerializableExtra("KeyGroupItem");
        if (serializableExtra == null) {
            ToastUtils.show("遥控模板参数错误");
            finish();
            return;
        }
        currentKeyGroupItem = (RCKeyGroupItem) serializableExtra;
        if (currentKeyGroupItem == null) {
            finish();
            return;
        }
        Serializable serializableExtra1 = intent.getSerializableExtra("deviceObj");
        if (serializableExtra1 == null) {
            ToastUtils.show("遥控模板参数错误");
            finish();
            return;
        }
        deviceObj = (DeviceObj) serializableExtra1;
        if (deviceObj == null) {
            finish();
            return;
        }
        // Views and the adapter must exist before the listeners are added, because every handler
        // case uses buttonStudy or testBaseAdapter.
        initView();
        MessageHelper.addRCKeyListener(TremoteSingleKeyStudyActivity.this);
        MessageHelper.addOpCodeMsgListener(TremoteSingleKeyStudyActivity.this);
        MessageHelper.addRCKeysOpHardwareResultListener(TremoteSingleKeyStudyActivity.this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void refreshRequestCmd() {
        // Requests all keys of the device; the reply reaches handleRCMsg as a BaseListRCKey and
        // becomes a RECV_LIST_KEY message.
        BaseListRCKey baseListRCKey = new BaseListRCKey();
        baseListRCKey.setDeviceId(deviceObj.getDeviceId());
        baseListRCKey.setListRCKey("ALL");
        baseListRCKey.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        baseListRCKey.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        baseListRCKey.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
        baseListRCKey.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        HELPER.sendHomeCmd(baseListRCKey);
    }

    @Override
    public void finish() {
        // the device may be missing when the intent extras were invalid
        if (deviceObj != null) {
            // Each finish with a known device sends OP_RC_CODE_NORMAL for that device before the
            // activity closes.
            BaseRCCommand baseRCCommand = new BaseRCCommand();
            baseRCCommand.setDeviceId(deviceObj.getDeviceId());
            baseRCCommand.setRcCode(OpDeviceEnum.OP_RC_CODE_NORMAL.name());
            baseRCCommand.setHomeId(HELPER.getHomeId());
            baseRCCommand.setUsername(HELPER.getUsername());
            baseRCCommand.setHomeCreator(HELPER.getCreator());
            baseRCCommand.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
            HELPER.sendHomeCmd(baseRCCommand);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Removes each of the three listeners added in onCreate, so MessageHelper stops calling
        // into this activity.
        MessageHelper.removeRCKeyListener(TremoteSingleKeyStudyActivity.this);
        MessageHelper.removeOpCodeMsgListener(this);
        MessageHelper.removeRCKeysOpHardwareResultListener(TremoteSingleKeyStudyActivity.this);
        super.onDestroy();
    }

    private void initView() {
        // The title uses the group name, and the rows are the group's key lists joined into one
        // flat list.
        toolbar.setTitle("【" + currentKeyGroupItem.getGroupName() + "】按键学习");
        LinkedHashMap<String, List<RCKeyObj>> keyObjLinkedHashMap = currentKeyGroupItem.getRcKeyObjMap();
        List<RCKeyObj> rcKeyObjList = new ArrayList<>();
        for (String key : keyObjLinkedHashMap.keySet()) {
            rcKeyObjList.addAll(keyObjLinkedHashMap.get(key));
        }
        listView = (ListView) findViewById(R.id.list);

        testBaseAdapter = new TremoteListAdapter(TremoteSingleKeyStudyActivity.this, rcKeyObjList, R.layout.tremote_keys_test_item);
        listView.setAdapter(testBaseAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the selected row again clears the selection to -1, and tapping another
                // row selects it; notifyDataSetChanged then redraws every radio button through
                // convert.
                if (testBaseAdapter.getCurrentPosition() == position) {
                    testBaseAdapter.setCurrentPosition(-1);
                } else {
                    testBaseAdapter.setCurrentPosition(position);
                }
                testBaseAdapter.notifyDataSetChanged();

            }
        });

        buttonStudy = (Button) findViewById(R.id.bt_study);
        buttonStudy.setSelected(false);
        MinaHelper helper = SmartHomeApp.getInstanceHelper();
        int visibility = View.VISIBLE;
        // The study button is shown only when the current username equals the home's creator; the
        // row test and delete buttons stay available to everyone.
        if (!helper.getUsername().equals(helper.getCreator())) {
            visibility = View.GONE;
        }
        buttonStudy.setVisibility(visibility);
        buttonStudy.setOnClickListener(this);
    }

    /**
     * Builds an OP_RC_CODE_EXEC command holding just the given key and the current group id; the
     * delete listener changes its rc code afterwards.
     */
    public BaseRCCommand findCommand(RCKeyObj rcKeyObj) {
        BaseRCCommand baseRCCommand = new BaseRCCommand();
        Set<RCKeyObj> rcKeyObjs = new HashSet<>();
        baseRCCommand.setRcCode("OP_RC_CODE_EXEC");
        baseRCCommand.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        baseRCCommand.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        baseRCCommand.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
        baseRCCommand.setDeviceId(deviceObj.getDeviceId());
        rcKeyObjs.add(rcKeyObj);
        baseRCCommand.setGroupId(currentKeyGroupItem.getGroupId());
        baseRCCommand.setRcKeys(rcKeyObjs);
        baseRCCommand.setSysDevice(MobileUtil.getSysDeviceInfo(TremoteSingleKeyStudyActivity.this));
        return baseRCCommand;
    }

    /**
     * Returns true and shows a toast when less than 200 ms have passed since the last accepted
     * press; rejected presses leave lastTime alone. Example: accepted at 1000 ms, a press at 1150
     * ms gives 150 and is rejected, and one at 1250 ms gives 250 and is accepted.
     */
    private boolean isTimeLimitInter() {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastTime;
        if (diff < 200) {
            ToastUtils.show("短时间内操作过快，慢点吧！");
            return true;
        }
        lastTime = currentTime;
        return false;
    }

    @Override
    public void onClick(View v) {
        // Acts as a toggle. In the unselected state it sends OP_RC_CODE_STUDY and waits for opcode
        // 403 to select the button. In the selected state it sends OP_RC_CODE_TEST and resets the
        // button right away, without waiting for a reply.
        if (v.getId() == R.id.bt_study) {
            if (currentKeyGroupItem == null) {
                ToastUtils.show("您还未创建模板哦！");
                return;
            }
            // Studying needs at least one key in the template, since a learned code must be saved
            // onto a row.
            if (currentKeyGroupItem.getAllRCKeyObj().isEmpty()) {
                ToastUtils.show("当前模板按键数为空，无法学习");
                return;
            }
            BaseRCCommand baseRCCommand = new BaseRCCommand();
            baseRCCommand.setDeviceId(deviceObj.getDeviceId());
            if (!buttonStudy.isSelected()) {
                baseRCCommand.setRcCode(OpDeviceEnum.OP_RC_CODE_STUDY.name());
            } else {
                baseRCCommand.setRcCode(OpDeviceEnum.OP_RC_CODE_TEST.name());
                buttonStudy.setSelected(false);
                buttonStudy.setBackgroundResource(R.drawable.t_start);
            }
            baseRCCommand.setHomeId(HELPER.getHomeId());
            baseRCCommand.setUsername(HELPER.getUsername());
            baseRCCommand.setHomeCreator(HELPER.getCreator());
            baseRCCommand.setSysDevice(MobileUtil.getSysDeviceInfo(getActivity()));
            HELPER.sendHomeCmd(baseRCCommand);
        }
    }

    /**
     * Lets the adapter's click listeners reach the activity's helper.
     */
    public MinaHelper getHELPER() {
        return HELPER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tremote_singlekey_study_activity;
    }

    @Override
    public void opCodeMessageReceived(BaseOpResult obj) {
        // Only forwards the result to the handler, where the opcode is examined.
        Message msg = new Message();
        msg.what = OPCODE_RECV;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    public void handleRCMsg(Object object) {
        // Replies that arrive while the activity is finishing are ignored.
        if (isFinishing()) {
            return;
        }
        if (object instanceof BaseListRCKey) {
            BaseListRCKey baseListRCKey = (BaseListRCKey) object;
            // List replies for this device post an empty message; the handler reads the refreshed
            // data from the helper, not from this object.
            if (deviceObj.getDeviceId() == baseListRCKey.getDeviceId()) {
                Message message = new Message();
                message.what = RECV_LIST_KEY;
                handler.sendMessage(message);
            }
        } else if (object instanceof BaseRCCommand) {
            BaseRCCommand baseRCCommand = (BaseRCCommand) object;
            // Only replies for this device are handled, and only the check, save and delete rc
            // codes are handled; any other rc code is ignored.
            if (deviceObj.getDeviceId() == baseRCCommand.getDeviceId())
                if ("OP_RC_CODE_CHECK".equals(baseRCCommand.getRcCode())) {
                    handler.obtainMessage(RECV_RC_TEST, baseRCCommand).sendToTarget();
                } else if ("OP_RC_KEY_SAVE".equals(baseRCCommand.getRcCode())) {
                    handler.obtainMessage(RECV_RC_SAVE, baseRCCommand).sendToTarget();
                    refreshRequestCmd();
                } else if ("OP_RC_CODE_DELETE".equals(baseRCCommand.getRcCode())) {
                    refreshRequestCmd();
                    handler.obtainMessage(RECV_RC_DELETE, baseRCCommand).sendToTarget();
                }
        }
    }

    @Override
    public void rcKeysOpHardwareResultReceived(BaseRCKeysOpHardwareResult obj) {
        // Posted for the handler, which uses it only to reset the study button.
        handler.obtainMessage(RC_KEY_OP_HARDWARE_RESULT, obj).sendToTarget();
    }

    private class TremoteListAdapter extends CommonAdapter<RCKeyObj> {

        /**
         * Index of the selected row in the adapter's data, or -1 when no row is selected.
         */
        private int currentPosition = -1;

        public TremoteListAdapter(Context context, List<RCKeyObj> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, final RCKeyObj rcKeyObj, int position) {
            holder.setText(R.id.tremote_key_name, rcKeyObj.getKeyName());
            TextView textView = (TextView) holder.getView(R.id.tremote_key_status);
            // A key counts as learned when its code id is positive; this decides the status text
            // and colour.
            if (rcKeyObj.getCodeId() > 0) {
                textView.setTextColor(context.getResources().getColor(R.color.door_lock_on));
                textView.setText("学习状态：已学习");
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.door_lock_off));
                textView.setText("学习状态：未学习");
            }

            Button deleteButton = (Button) holder.getView(R.id.tremote_key_delete);
            Button studyButton = (Button) holder.getView(R.id.tremote_key_test);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting needs a learned code and passes the 200 ms throttle; it reuses
                    // findCommand with the rc code changed to OP_RC_CODE_DELETE and singleTest
                    // set.
                    if (rcKeyObj.getCodeId() <= 0) {
                        ToastUtils.show("按键为空，无法删除");
                    } else {
                        if (!isTimeLimitInter()) {
                            BaseRCCommand command = findCommand(rcKeyObj);
                            command.setRcCode("OP_RC_CODE_DELETE");
                            command.setSingleTest(true);
                            getHELPER().sendHomeCmd(command);
                        }
                    }
                }
            });
            studyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Testing also needs a learned code; it sends findCommand's OP_RC_CODE_EXEC
                    // command with singleTest set.
                    if (rcKeyObj.getCodeId() <= 0) {
                        ToastUtils.show("按键还未学习，无法测试");
                    } else {
                        if (!isTimeLimitInter()) {
                            BaseRCCommand command = findCommand(rcKeyObj);
                            command.setSingleTest(true);
                            getHELPER().sendHomeCmd(command);
                        }
                    }
                }
            });

            RadioButton radioButton = (RadioButton) holder.getView(R.id.tremote_key_selected);

            // The radio button is checked only on the row at currentPosition, so at most one row
            // appears selected.
            if (currentPosition == position) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }

        }

        public int getCurrentPosition() {
            return currentPosition;
        }

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
        }

        public RCKeyObj getCurrentItem() {
            // Positions outside the current data give null; e.g. if the list shrinks to 4 rows
            // while position 5 stays selected, no key is returned.
            if (currentPosition != -1 && currentPosition <= getDatas().size() - 1) {
                return getDatas().get(currentPosition);
            }
            return null;
        }
    }

}
