/*
 * Runs the screen where a home creator teaches a device the IR codes for the keys of one remote
 * key group. onCreate reads the group and device from the intent, flattens the group's keys into a
 * sticky-header list and registers three server listeners. The study button sends STUDY, and later
 * TEST, commands. Server callbacks are turned into handler messages, so all view updates happen in
 * handleMessage. An OP_RC_CODE_CHECK reply carries the learned code, which saveRCKeyCMD checks and
 * saves onto the key selected in the list. Save and delete replies request a fresh key list, and
 * finish puts the device back into normal mode.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.privovel.app.PrivovelApp;
import com.privovel.wsn.smarthome.adapter.TremoteKeysTestBaseAdapter;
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
import com.privovel.wsn.smarthome.stickylistheaders.ExpandableStickyListHeadersListView;
import com.privovel.wsn.smarthome.stickylistheaders.StickyListHeadersListView;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class TremoteKeysTestActivity extends HomeBaseActivity implements View.OnClickListener, IRCKeyListener,
        IOpCodeMessageListener, IRCKeysOpHardwareResultListener {

    private DeviceObj deviceObj;
    private Button buttonStudy;
    private ExpandableStickyListHeadersListView listView;
    /**
     * Holds each animated view's full height, captured the first time it animates. Weak keys let
     * views that are no longer referenced drop out of the map.
     */
    WeakHashMap<View, Integer> originalViewHeightPool = new WeakHashMap<View, Integer>();
    TremoteKeysTestBaseAdapter testBaseAdapter;
    /**
     * Replaced on RECV_LIST_KEY by the refreshed group with the same group id, so later saves use
     * current data.
     */
    private RCKeyGroupItem currentKeyGroupItem;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both extras are required, and a missing one shows a toast and closes the screen. If the
        // group is missing, deviceObj is still null, so finish sends no normal-mode command.
        Serializable item = intent.getSerializableExtra("KeyGroupItem");
        if (item == null) {
            ToastUtils.show("空调遥控模板参数错误");
            finish();
            return;
        }
        currentKeyGroupItem = (RCKeyGroupItem) item;
        if (currentKeyGroupItem == null) {
            finish();
            return;
        }
        item = intent.getSerializableExtra("deviceObj");
        if (item == null) {
            ToastUtils.show("空调遥控模板参数错误");
            finish();
            return;
        }
        deviceObj = (DeviceObj) item;
        if (deviceObj == null) {
            finish();
            return;
        }

        // Listeners are registered only after initView, so any callback that reaches the handler
        // finds buttonStudy and the adapter already created.
        initView();
        MessageHelper.addRCKeyListener(this);
        MessageHelper.addOpCodeMsgListener(this);
        MessageHelper.addRCKeysOpHardwareResultListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Requests every key of this device. The reply comes back through handleRCMsg as a
     * BaseListRCKey and becomes RECV_LIST_KEY, which rebuilds the list.
     */
    private void refreshRequestCmd() {
        BaseListRCKey aListRCKey = new BaseListRCKey();
        aListRCKey.setDeviceId(deviceObj.getDeviceId());
        aListRCKey.setListRCKey("ALL");
        aListRCKey.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        aListRCKey.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        aListRCKey.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
        aListRCKey.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));

        HELPER.sendHomeCmd(aListRCKey);
    }

    @Override
    public void finish() {
        // Return the device to normal mode before closing
        if (deviceObj != null) {
            // Covers every way of leaving, including the early exits in onCreate once deviceObj
            // has been set.
            BaseRCCommand exitTestCMD = new BaseRCCommand();
            exitTestCMD.setDeviceId(deviceObj.getDeviceId());
            exitTestCMD.setRcCode(OpDeviceEnum.OP_RC_CODE_NORMAL.name());
            exitTestCMD.setHomeId(HELPER.getHomeId());
            exitTestCMD.setUsername(HELPER.getUsername());
            exitTestCMD.setHomeCreator(HELPER.getCreator());
            exitTestCMD.setSysDevice(MobileUtil.getSysDeviceInfo(getActivity()));
            HELPER.sendHomeCmd(exitTestCMD);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes the three registrations made at the end of onCreate, so a destroyed activity gets
        // no further callbacks.
        MessageHelper.removeRCKeyListener(this);
        MessageHelper.removeOpCodeMsgListener(this);
        MessageHelper.removeRCKeysOpHardwareResultListener(this);
        super.onDestroy();
    }

    private void initView() {
        toolbar.setTitle("【" + currentKeyGroupItem.getGroupName() + "】按键学习");
        // Keys are appended type by type in the map's insertion order. RECV_LIST_KEY repeats the
        // same flattening, so the list order stays stable across refreshes.
        LinkedHashMap<String, List<RCKeyObj>> rcKeyObjMap = currentKeyGroupItem.getRcKeyObjMap();
        List<RCKeyObj> keysList = new ArrayList<RCKeyObj>();
        for (String type : rcKeyObjMap.keySet()) {
            List<RCKeyObj> keyObjs = rcKeyObjMap.get(type);
            keysList.addAll(keyObjs);
        }

        listView = (ExpandableStickyListHeadersListView) findViewById(R.id.list);
        listView.setAnimExecutor(new AnimationExecutor());
        testBaseAdapter = new TremoteKeysTestBaseAdapter(this,keysList);
        listView.setAdapter(testBaseAdapter);

        listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {

            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
                    boolean currentlySticky) {
                // Tapping a header toggles that section. The expand or collapse animation runs
                // through AnimationExecutor.
                if (listView.isHeaderCollapsed(headerId)) {
                    listView.expand(headerId);
                } else {
                    listView.collapse(headerId);

                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the selected row clears the selection to -1, and tapping any other row
                // selects it. The adapter's current item is the key a learned code will be saved
                // to.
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
        int visable = View.VISIBLE;
        // Only the home creator sees the study button, so other users cannot start learning.
        if (!helper.getUsername().equals(helper.getCreator())) {
            visable = View.GONE;
        }
        buttonStudy.setVisibility(visable);
        buttonStudy.setOnClickListener(this);
    }

    /**
     * Builds an OP_RC_CODE_EXEC command for this device and group whose key set holds exactly the
     * given key.
     */
    public BaseRCCommand findCommand(RCKeyObj keyObj) {
        BaseRCCommand baseRCCommand = new BaseRCCommand();
        Set<RCKeyObj> rcKeys = new HashSet<RCKeyObj>();
        baseRCCommand.setRcCode("OP_RC_CODE_EXEC");
        baseRCCommand.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        baseRCCommand.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        baseRCCommand.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
        baseRCCommand.setDeviceId(deviceObj.getDeviceId());
        rcKeys.add(keyObj);
        baseRCCommand.setGroupId(currentKeyGroupItem.getGroupId());
        baseRCCommand.setRcKeys(rcKeys);
        baseRCCommand.setSysDevice(MobileUtil.getSysDeviceInfo(this));
        return baseRCCommand;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_study) {
            if (currentKeyGroupItem == null) {
                ToastUtils.show("您还未创建模板哦！");
                return;
            }
            if (currentKeyGroupItem.getAllRCKeyObj().isEmpty()) {
                ToastUtils.show("当前模板按键数为空，无法学习");
                return;
            }
            BaseRCCommand study = new BaseRCCommand();
            study.setDeviceId(deviceObj.getDeviceId());
            // The selected state is not set here. It is set only when op code 403 arrives, so
            // until then every click sends STUDY again. Once the button is selected, a click sends
            // TEST and resets the button straight away.
            if (!buttonStudy.isSelected()) {
                study.setRcCode(OpDeviceEnum.OP_RC_CODE_STUDY.name());
            } else {
                study.setRcCode(OpDeviceEnum.OP_RC_CODE_TEST.name());
                buttonStudy.setSelected(false);
                buttonStudy.setBackgroundResource(R.drawable.t_start);
            }
            study.setHomeId(HELPER.getHomeId());
            study.setUsername(HELPER.getUsername());
            study.setHomeCreator(HELPER.getCreator());
            study.setSysDevice(MobileUtil.getSysDeviceInfo(getActivity()));
            HELPER.sendHomeCmd(study);
        }
    }

    public MinaHelper getHELPER() {
        return HELPER;
    }

    /**
     * An instance field initializer, so it runs when the activity is constructed, before onCreate
     * or finish can use HELPER.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

    @Override
    public int getLayoutId() {
        return R.layout.tremote_test_activity;
    }

    /**
     * Message ids for the handler. Listener callbacks post these ids instead of touching views
     * directly.
     */
    public static final int OPCODE_RECV = 821954;
    public static final int RECV_LIST_KEY = 1408251446;
    public static final int RECV_RC_TEST = 1408301051;
    public static final int RECV_RC_SAVE = 1408301052;
    public static final int RECV_RC_DELETE = 1408301053;
    public static final int RC_KEY_OP_HARDWARE_RESULT = 1408251449;
    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that constructs
     * the activity, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only resets the button to its start state. The hardware result object is not
                // read.
                case RC_KEY_OP_HARDWARE_RESULT:
                    buttonStudy.setSelected(false);
                    buttonStudy.setBackgroundResource(R.drawable.t_start);
                    break;
                // The CHECK reply holds the learned code. The button returns to idle first, so it
                // is reset even when no key is selected and nothing is saved.
                case RECV_RC_TEST:
                    BaseRCCommand baseRCCommandTest = (BaseRCCommand) msg.obj;
                    buttonStudy.setSelected(false);
                    buttonStudy.setBackgroundResource(R.drawable.remote_start_selector);
                    RCKeyObj keyObj = testBaseAdapter.getCurrentItem();
                    if(keyObj == null){
                        ToastUtils.show("还未选择按键，无法保存");
                        return;
                    }
                    saveRCKeyCMD(baseRCCommandTest, keyObj);
                    break;
                // The list refresh for a save was already requested in handleRCMsg. Here the
                // outcome is only reported.
                case RECV_RC_SAVE:
                    BaseRCCommand baseRCCommandSave = (BaseRCCommand) msg.obj;
                    if (baseRCCommandSave.getResult()) {
                        ToastUtils.show("保存按键成功");
                    } else {
                    	showSimpleMyDialog("保存失败", "按键保存失败，请重试！");
                    }
                    break;
                case RECV_RC_DELETE:
                    buttonStudy.setSelected(false);
                    buttonStudy.setBackgroundResource(R.drawable.t_start);
                    BaseRCCommand baseRCCommandDelete = (BaseRCCommand) msg.obj;
                    if (baseRCCommandDelete.getResult()) {
                        ToastUtils.show("删除按键编码成功");
                    } else {
                    	showSimpleMyDialog("删除编码失败", "按键删除失败，请重试！");
                    }
                    break;
                // Reads the helper's cached groups for this device and matches on group id. The
                // adapter's selected position is left unchanged, so the selection stays on the
                // same row index after the refresh.
                case RECV_LIST_KEY:
                    List<RCKeyGroupItem> groupItems = SmartHomeApp.getInstanceHelper().getRCKeyGroupItems(
                            deviceObj.getDeviceId());
                    RCKeyGroupItem matchedItem = null;
                    for (RCKeyGroupItem rcKeyGroupItem : groupItems) {
                        if (rcKeyGroupItem.getGroupId() == currentKeyGroupItem.getGroupId()) {
                            matchedItem = rcKeyGroupItem;
                            break;
                        }
                    }
                    // Nothing to refresh when the current group is no longer listed
                    if (matchedItem == null) {
                        return;
                    }
                    currentKeyGroupItem = matchedItem;

                    LinkedHashMap<String, List<RCKeyObj>> rcKeyObjMap = currentKeyGroupItem.getRcKeyObjMap();
                    List<RCKeyObj> keysList = new ArrayList<RCKeyObj>();
                    for (String type : rcKeyObjMap.keySet()) {
                        List<RCKeyObj> keyObjs = rcKeyObjMap.get(type);
                        keysList.addAll(keyObjs);
                    }
                    testBaseAdapter.setRcKeyObjs(keysList);
                    testBaseAdapter.notifyDataSetChanged();
                    break;

                case OPCODE_RECV:
                    BaseOpResult baseop = (BaseOpResult) msg.obj;
                    // Only op code 403 changes state here. It selects the button and shows the
                    // stop icon, so the next click sends TEST. Every other op code is ignored.
                    if (403 == baseop.getOpCode()) {
                        buttonStudy.setSelected(true);
                        buttonStudy.setBackgroundResource(R.drawable.remote_stop_selector);
                        ToastUtils.show("已进入学习状态");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Saves the code in a CHECK reply onto the selected key. The reply must hold exactly one key.
     * Its name, key id and rc id are overwritten with the selected key's, so the server stores the
     * learned code under that key.
     */
    private void saveRCKeyCMD(BaseRCCommand baseRCCommand, RCKeyObj keyObj) {
        if (currentKeyGroupItem == null) {
            ToastUtils.show("当前模板数据为空，无法操作按键!");
            return;
        }
        Set<RCKeyObj> rcKeyObjs = baseRCCommand.getRcKeys();
        if (rcKeyObjs.size() == 0) {
            ToastUtils.show("按键数据为空，无法保存");
            return;
        }
        if (rcKeyObjs.size() > 1) {
            ToastUtils.show("服务端学习返回多个按键，请重新学习");
            return;
        }
        RCKeyObj keyObjData = rcKeyObjs.iterator().next();
        keyObjData.setKeyName(keyObj.getKeyName());
        keyObjData.setKeyId(keyObj.getKeyId());
        keyObjData.setRcId(keyObj.getRcId());
        System.out.println("CodeId = "+keyObjData.getCodeId());
        int code = keyObjData.getCodeId();
        int deviceId = deviceObj.getDeviceId();
        // Codes of 255 and above need free room on the device. For example, code 300 on a device
        // where hasMoreRemoteKey(deviceId, 255) is false shows a toast and sends nothing. Codes
        // below 255 skip this check.
        if (code >= 0xff) {
            if (!SmartHomeApp.getInstanceHelper().hasMoreRemoteKey(deviceId, 255)) {
                ToastUtils.show("遥控按键按键码值最多为255个，当前已学满，若要继续学习，请删除其它不必要的按键。");
                return;
            }
        }

        // Only positive codes go on to the duplicate check and the save, and 0 or negative codes
        // just show a toast.
        if (code > 0) {
            List<RCKeyObj> keysList = SmartHomeApp.getInstanceHelper().getAllRCKeyObjForDeviceId(deviceId);
            // A duplicate shows a toast and nothing is saved. Relearning the same key in the same
            // group is not a duplicate.
            for (RCKeyObj rcKeyObj : keysList) {
                // Keys with codeId 0 are skipped. For example, with a learned code of 17, an
                // existing key with code 17 in this group but a different key id blocks the save.
                // The same key id is allowed, which is how relearning works. Code 17 in any other
                // group also blocks it.
                int codeId = rcKeyObj.getCodeId();
                if (codeId != 0) {
                    if (codeId == code) {
                        if (currentKeyGroupItem.getGroupId() == rcKeyObj.getGroupId()) {
                            if (rcKeyObj.getKeyId() != keyObj.getKeyId()) {
                                ToastUtils.show("该码【" + rcKeyObj.getKeyName() + "键】已经学习过了");
                                return;
                            }
                        } else {
                            ToastUtils.show("该码【" + rcKeyObj.getKeyName() + "键】在模板【" + rcKeyObj.getGroupName() + "】中已经学习过了");
                            return;
                        }
                    }
                }
            }

            // Reuses the received command, whose key set still holds the single edited key, and
            // changes its rc code, device, template and group before sending.
            baseRCCommand.setRcCode("OP_RC_KEY_SAVE");
            baseRCCommand.setDeviceId(deviceId);
            baseRCCommand.setTemplateId(currentKeyGroupItem.getTempId());
            baseRCCommand.setGroupId(currentKeyGroupItem.getGroupId());
            HELPER.sendHomeCmd(baseRCCommand);
        } else {
            ToastUtils.show("无效的codeId,请重新学习");
        }
    }

    @Override
    public void opCodeMessageReceived(BaseOpResult baseOpResult) {
        Message msg = new Message();
        msg.what = OPCODE_RECV;
        msg.obj = baseOpResult;
        handler.sendMessage(msg);
    }

    @Override
    public void handleRCMsg(Object obj) {
        // Callbacks are dropped once the activity is finishing, and messages for other devices are
        // ignored by the checks below.
        if (isFinishing()) {
            return;
        }
        if (obj instanceof BaseListRCKey) {
            BaseListRCKey aListRCKey = (BaseListRCKey) obj;
            if (deviceObj.getDeviceId() == aListRCKey.getDeviceId()) {
                Message msg = new Message();
                msg.what = RECV_LIST_KEY;
                handler.sendMessage(msg);
            }
        } else if (obj instanceof BaseRCCommand) {
            BaseRCCommand baseRCCommand = (BaseRCCommand) obj;
            if (deviceObj.getDeviceId() == baseRCCommand.getDeviceId()) {
                String rcCode = baseRCCommand.getRcCode();
                // A CHECK reply leads to the save path. A save reply shows its result, then a
                // refresh is requested. A delete reply requests the refresh before its result is
                // posted. In both cases the list update arrives later as its own RECV_LIST_KEY.
                if ("OP_RC_CODE_CHECK".equals(rcCode)) {
                    handler.obtainMessage(RECV_RC_TEST, baseRCCommand).sendToTarget();
                } else if ("OP_RC_KEY_SAVE".equals(rcCode)) {
                    handler.obtainMessage(RECV_RC_SAVE, baseRCCommand).sendToTarget();
                    refreshRequestCmd();
                } else if ("OP_RC_CODE_DELETE".equals(rcCode)) {
                    refreshRequestCmd();
                    handler.obtainMessage(RECV_RC_DELETE, baseRCCommand).sendToTarget();

                }
            }
        }
    }

    @Override
    public void rcKeysOpHardwareResultReceived(BaseRCKeysOpHardwareResult result) {
        // The result is forwarded unchanged. The handler only resets the button and does not
        // inspect it.
        handler.obtainMessage(RC_KEY_OP_HARDWARE_RESULT, result).sendToTarget();
    }

    /**
     * Animates a view's layout height between 0 and its recorded full height over 200 ms to expand
     * or collapse list sections.
     */
    class AnimationExecutor implements ExpandableStickyListHeadersListView.IAnimationExecutor {

        @Override
        public void executeAnim(final View target, final int animType) {
            // animType 0 expands, 1 collapses
            if (animType == 0 && target.getVisibility() == View.VISIBLE) {
                // Expanding a view that is already visible, or collapsing one that is already
                // hidden, is a no-op, so repeated calls do not restart the animation.
                return;
            }
            if (1 == animType
                    && target.getVisibility() != View.VISIBLE) {
                return;
            }
            // The height is recorded only once, so a later call that starts while the view is
            // part-way through a height change does not record that partial height as full.
            if (originalViewHeightPool.get(target) == null) {
                originalViewHeightPool.put(target, target.getHeight());
            }

            final int viewHeight = originalViewHeightPool.get(target);
            // With a viewHeight of 120, expanding animates 0 to 120 and collapsing animates 120 to
            // 0.
            float animStartY = animType == 0 ? 0f : viewHeight;
            float animEndY = animType == 0 ? viewHeight : 0f;

            final ViewGroup.LayoutParams lp = target.getLayoutParams();
            ValueAnimator animator = ValueAnimator.ofFloat(animStartY, animEndY);
            animator.setDuration(200);
            // The view is made visible before the animation starts, so an expand grows visibly
            // from 0 and a collapse stays visible until it ends.
            target.setVisibility(View.VISIBLE);
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {

                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    if (animType == 0) {
                        target.setVisibility(View.VISIBLE);
                    } else {
                        target.setVisibility(View.GONE);
                    }
                    // Restores the full height after either direction, so a view hidden as GONE
                    // comes back at its real size when expanded again.
                    target.getLayoutParams().height = viewHeight;
                }

                @Override
                public void onAnimationCancel(Animator arg0) {

                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame truncates the animated float to whole pixels and requests a new
                    // layout, so the view's height follows the animation.
                    lp.height = ((Float) (animation.getAnimatedValue())).intValue();
                    target.setLayoutParams(lp);
                    target.requestLayout();
                }

            });
            animator.start();
        }
    }
}
