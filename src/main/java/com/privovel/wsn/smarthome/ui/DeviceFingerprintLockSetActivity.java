/*
 * Lets the user manage a fingerprint lock's settings, shown for the DeviceObj passed in the
 * launching intent. The fingerprint list, scrambler length and button labels are read by a signed
 * HTTP GET in loadDeviceFingerprint. Every change (password, scrambler length, add, delete,
 * remark, user account, alarm flag, factory reset, leaving entry mode) is sent as a BaseDeviceEdit
 * through MinaHelper.sendHomeCmd, and a loading dialog is shown. Replies come back through
 * deviceEditReceived, which this activity registers with MessageHelper in onCreate and removes in
 * onDestroy. The reply is posted to the handler, which hides the loading dialog, shows a toast,
 * and either reloads the list or switches the add-fingerprint icon.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.privovel.wsn.smarthome.bean.DeviceFingerprintObj;
import com.privovel.wsn.smarthome.bean.FingerprintItem;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.dialog.NumberPickerDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.IBaseDeviceEditListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseDeviceEdit;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.FingerprintOpBean;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.customView.CustomMoreDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * deviceObj is set once in onCreate and read by every command builder, so it must be present
 * before any click handler runs. Whether the lock is in fingerprint-entry mode is not held in a
 * field; it is the selected flag of ivFingerprintEntryOp.
 */
public class DeviceFingerprintLockSetActivity extends HttpBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, CustomMoreDialog.MoreDialogItemOnClick ,IBaseDeviceEditListener {

    /**
     * Set both on the load request and on its listener, so the list requests of this screen can be
     * identified by this tag in requestQueue.
     */
    private static final String REQUESTS_LOAD_DEVICE_FINGERPRINT_TAG = "requestsLoadDeviceFingerprint";
    private Button btDevicePwd;
    private Button btScramblerLen;
    private ListView fingerprintList;
    private ImageView ivFingerprintEntryOp;
    private DeviceObj deviceObj;
    private FingerprintAdapter fingerprintAdapter;
    /**
     * Value of Message.what that marks a forwarded BaseDeviceEdit; the handler ignores any message
     * with another what.
     */
    public static final int BASE_DEVICE_EDIT = 1000;
    /**
     * Taken once when the activity is constructed; only the alarm-flag command uses it, while the
     * other commands fetch SmartHomeApp.getInstanceHelper() again at send time.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    /**
     * Built in a field initializer, so it is bound to the looper of the thread that constructs the
     * activity. Each reply from deviceEditReceived is handled there, in the order it was sent.
     */
    private Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A reply can arrive after the user has left the screen; touching views and toasts at
            // that point is skipped.
            if(isFinishing()){
                return;
            }
            if(msg.what==BASE_DEVICE_EDIT){
                BaseDeviceEdit baseDeviceEdit = (BaseDeviceEdit)msg.obj;
                // On a failed result the server message is shown, or a generic lock error if it is
                // null, and the loading dialog is closed. Neither the list nor the icon changes.
                if(!baseDeviceEdit.isResult()){//false,失败
                    ToastUtils.show(baseDeviceEdit.getMessage()!=null ? baseDeviceEdit.getMessage() : "智能密码锁未知错误");
                    DialogView.loadingHide();
                    return ;
                }

                String editDevice = baseDeviceEdit.getEditDevice();
                int returnType = baseDeviceEdit.getReturnType();
                // For the password and scrambler-length commands only returnType 1 is acted on:
                // toast, close loading, then reload so the button labels show the new values.
                if(returnType==1 && editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_PWD_SET.name())){
                    ToastUtils.show(baseDeviceEdit.getMessage());
                    DialogView.loadingHide();
                    loadDeviceFingerprint();
                }else if(returnType ==1 && editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_SCRAMBLING_LENGTH_SET.name())){
                    ToastUtils.show(baseDeviceEdit.getMessage());
                    DialogView.loadingHide();
                    loadDeviceFingerprint();
                }else if(returnType ==0 && editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_ADD.name())){
                    ToastUtils.show("已进入指纹录入模式");
                    DialogView.loadingHide();
                    refreshFingerprintEntryOpStatus(true);
                }else if(returnType == 1 && editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_ADD.name())){
                    ToastUtils.show(baseDeviceEdit.getMessage());
                    DialogView.loadingHide();
                    refreshFingerprintEntryOpStatus(false);
                    loadDeviceFingerprint();
                }else if(editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_NORMAL.name())){
                    ToastUtils.show("指纹录入结束");
                    DialogView.loadingHide();
                    refreshFingerprintEntryOpStatus(false);
                }else if(editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_REMARK.name())){
                    DialogView.loadingHide();
                    ToastUtils.show(baseDeviceEdit.getMessage());
                    loadDeviceFingerprint();
                }else if(returnType==1 && editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_DELETE.name())){
                    DialogView.loadingHide();
                    ToastUtils.show(baseDeviceEdit.getMessage());
                    loadDeviceFingerprint();
                }else if(returnType ==1 && editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_RESTORE_FACTORY.name())){
                    DialogView.loadingHide();
                    ToastUtils.show(baseDeviceEdit.getMessage());
                    loadDeviceFingerprint();
                }else if(returnType == 1 && editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_SLIDE_NOT_OPEN.name())){
                    DialogView.loadingHide();
                    ToastUtils.show(baseDeviceEdit.getMessage());
                    refreshFingerprintEntryOpStatus(false);
                }else if(editDevice.equals(OpDeviceEnum.OP_DEVICE_SMART_LOCK_FINGERPRINT_ALARM_SET.name())){
                    ToastUtils.show(baseDeviceEdit.getMessage());
                    DialogView.loadingHide();
                    loadDeviceFingerprint();
                }else if(editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_RENAME.name())){
                    DialogView.loadingHide();
                    ToastUtils.show(baseDeviceEdit.getMessage());
                    loadDeviceFingerprint();
                }

            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_fingerprint_lock_set;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without the serialized device there is nothing to edit or address commands to. The
        // activity finishes before initView and before registering the listener, and finish() then
        // skips its normal-mode command because deviceObj is still null.
        Serializable serializableExtra = getIntent().getSerializableExtra("deviceObj");
        if (serializableExtra == null) {
            finish();
            return;
        }
        deviceObj = (DeviceObj) serializableExtra;

        initView();

        // Registered only after initView, so any reply that reaches the handler finds the views
        // already bound.
        MessageHelper.addBaseDEListener(this);

    }

    private void initView(){
        String deviceName = deviceObj.getDeviceName();
        toolbar.setTitle("【" + deviceName + "】指纹密码编辑");
        toolbar.inflateMenu(R.menu.device_finger1_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id){
                    case R.id.finger_refersh:
                        loadDeviceFingerprint();
                        break;
                    case R.id.clear_finger:
                        deviceFingerprintRestoreHandle();
                        break;
                }
                // Returning false leaves the menu item event unconsumed after the refresh or reset
                // has been started.
                return false;
            }
        });
        btDevicePwd = findViewById(R.id.bt_fingerprint_password);
        btScramblerLen = findViewById(R.id.bt_fingerprint_scrambling_length);
        ivFingerprintEntryOp = findViewById(R.id.iv_addd_fingerprint);

        // The screen always starts in the idle, not-entering state. The real lock state is only
        // known from later replies.
        refreshFingerprintEntryOpStatus(false);

        fingerprintList = findViewById(R.id.fingerprint_list);
        fingerprintList.setEmptyView(findViewById(R.id.empty_view));
        // The adapter starts with no data, so the empty view is shown until the first successful
        // load calls setDatas.
        fingerprintAdapter = new FingerprintAdapter(this, null, R.layout.fingerprint_device_item);
        fingerprintList.setAdapter(fingerprintAdapter);
        fingerprintList.setOnItemClickListener(this);

        btDevicePwd.setOnClickListener(this);
        btScramblerLen.setOnClickListener(this);
        ivFingerprintEntryOp.setOnClickListener(this);

    }

    /**
     * Builds the query from username, homeId and deviceId and signs it with the current user's SH
     * sign key and number. It then queues a GET. Called from onStart, the refresh actions and most
     * successful edit replies, so the list is re-read from the server rather than patched locally.
     */
    private void loadDeviceFingerprint(){
        List<String> signKeyList = new ArrayList<>();
        signKeyList.add("username="+HELPER.getUsername());
        signKeyList.add("homeId="+String.valueOf(HELPER.getHomeId()) );
        signKeyList.add("deviceId="+String.valueOf(deviceObj.getDeviceId()));

        User user = AccountUtil.getUser(getActivity());
        // The signed string returned by SignKeyHelp is appended after "?" as the whole query
        // string, so the parameters listed above must match what createSign expects.
        String signKey = SignKeyHelp.createSign(signKeyList, user.getSignKeySH(), user.getNumber());
        String url = SmartHomeConstant.getDeviceFingerprintsUrl() +"?"+signKey;

        // 0 = GET
        CustomStringRequest loadRequest = new CustomStringRequest(Request.Method.GET, url, null, new CustomListener<String>(this,requestQueue,REQUESTS_LOAD_DEVICE_FINGERPRINT_TAG,true) {
            @Override
            public void onSuccess(String response) {
                // A response that parses to null only shows a toast, and the views keep their
                // previous contents.
                DeviceFingerprintObj fingerprintObj = JSON.parseObject(response, DeviceFingerprintObj.class);
                if(fingerprintObj==null){
                    ToastUtils.show("数据为空");
                    return;
                }

                if(fingerprintObj.getResult()){
                    // The current password is never shown; the label is always masked.
                    btDevicePwd.setText("修改管理员密码："+"**********");
                    btScramblerLen.setText("锁扰码长度："+fingerprintObj.getScramblerLength());
                    fingerprintAdapter.setDatas(fingerprintObj.getFingerprintItems());
                    fingerprintAdapter.refresh();
                }else{
                    String errorMsg = fingerprintObj.getCause();
                    // The error text falls back in order: cause, then note, then a generic failure
                    // message if both are empty.
                    if(StringUtils.isEmpty(errorMsg)){
                        errorMsg = fingerprintObj.getNote();
                    }
                    ToastUtils.show(StringUtils.isEmpty(errorMsg) ? "请求数据处理失败" : errorMsg);
                }


            }
        });
        loadRequest.setTag(REQUESTS_LOAD_DEVICE_FINGERPRINT_TAG);
        requestQueue.add(loadRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_fingerprint_password:
                deviceFingerprintPwdOnclickHandle();
                break;
            case R.id.bt_fingerprint_scrambling_length:
                deviceFingerprintLengthOnclickHandle();
                break;
            case R.id.iv_addd_fingerprint:
                addFingerprintOnclickHandle();
                break;
        }
    }

    /**
     * Positions follow the order of the titles given in menuOnclickHandle: 0 refreshes, 1 starts
     * the factory-reset confirmation. The dialog is cancelled before either action.
     */
    @Override
    public void onClick(CustomMoreDialog dialog, View view, int position, String title) {
        switch (position) {
            case 0://刷新界面
                moreDialog.cancel();
                loadDeviceFingerprint();
                break;
            case 1://指纹清除
                moreDialog.cancel();
                deviceFingerprintRestoreHandle();
                break;
        }
    }
    private CustomMoreDialog moreDialog;
    /**
     * The pop-up menu is created on first use and reused afterwards, so its items and anchor view
     * are those of the first call.
     */
    private void menuOnclickHandle(View v){
        if(moreDialog==null){
            moreDialog = new CustomMoreDialog(this,v, CustomMoreDialog.MODE_DEFAULT,new String[]{"刷新界面","指纹清除"},this,true);
        }
        moreDialog.show();
    }

    /**
     * Opens a numeric input dialog. setItemRemark validates the entered text before sending a
     * password-set command, and the handler's PWD_SET branch finishes the flow.
     */
    private void deviceFingerprintPwdOnclickHandle(){
        ModifyItemNoteDialog modifyItemNoteDialog = new ModifyItemNoteDialog(this) {
            @Override
            protected void setItemRemark(String remark) {
                if(StringUtils.isEmpty(remark)){
                    ToastUtils.show("保存失败，请填写具体的6位密码锁");
                    return ;
                }

                // Length must be 3 to 7 characters; for example "12" and "12345678" are rejected
                // here, while "123" passes on to the zero check.
                if(remark.length()<3){
                    ToastUtils.show("密码长度至少为3位");
                    return ;
                }

                if (remark.length()>7){
                    ToastUtils.show("密码长度最多为7位");
                    return;
                }
                // The numeric value is used only to reject all-zero input: "000" parses to 0 and
                // is refused. "0123" parses to 123 and passes, and the original string "0123", not
                // the number, is what gets sent.
                int pwdNumNum = Integer.valueOf(remark);
                if(pwdNumNum<=0){
                    ToastUtils.show("密码不能全为0");
                    return;
                }

                MinaHelper helper = SmartHomeApp.getInstanceHelper();
                BaseDeviceEdit baseDeviceEdit = new BaseDeviceEdit();
                baseDeviceEdit.setEditDevice(OpDeviceEnum.OP_DEVICE_FINGERPRINT_PWD_SET.name());//指纹模块设置

                FingerprintOpBean fingerprintOpBean = new FingerprintOpBean();
                fingerprintOpBean.setFingerprintPwd(remark);

                baseDeviceEdit.setFingerprintOpBean(fingerprintOpBean);

                baseDeviceEdit.setDeviceId(deviceObj.getDeviceId());
                baseDeviceEdit.setUsername(helper.getUsername());
                baseDeviceEdit.setHomeCreator(helper.getCreator());
                baseDeviceEdit.setHomeId(helper.getHomeId());
                baseDeviceEdit.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceFingerprintLockSetActivity.this));
                helper.sendHomeCmd(baseDeviceEdit);

                // The loading dialog stays up until a reply for this device reaches the handler.
                DialogView.loadingShow(DeviceFingerprintLockSetActivity.this,"数据提交中,请稍等...");

            }
        };
        modifyItemNoteDialog.show();
        modifyItemNoteDialog.setTitle("密码锁设置");
        modifyItemNoteDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The dialog's length limit matches the 7-character maximum checked in setItemRemark.
        modifyItemNoteDialog.setContentLength(7);
        modifyItemNoteDialog.setContentHint("输入新的锁密码");


    }

    /**
     * The picker callback sends the chosen value as the new scrambler length straight away, with
     * no confirmation step.
     */
    private void deviceFingerprintLengthOnclickHandle(){
        NumberPickerDialog npDialog = new NumberPickerDialog(this, new NumberPickerDialog.NumberPickerListener() {
            @Override
            public void changed(int val) {
                MinaHelper helper = SmartHomeApp.getInstanceHelper();
                BaseDeviceEdit baseDeviceEdit = new BaseDeviceEdit();
                baseDeviceEdit.setEditDevice(OpDeviceEnum.OP_DEVICE_FINGERPRINT_SCRAMBLING_LENGTH_SET.name());//指纹模块设置
                FingerprintOpBean fingerprintOpBean = new FingerprintOpBean();
                fingerprintOpBean.setScramblerLength(val);

                baseDeviceEdit.setFingerprintOpBean(fingerprintOpBean);
                baseDeviceEdit.setDeviceId(deviceObj.getDeviceId());
                baseDeviceEdit.setUsername(helper.getUsername());
                baseDeviceEdit.setHomeCreator(helper.getCreator());
                baseDeviceEdit.setHomeId(helper.getHomeId());
                baseDeviceEdit.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceFingerprintLockSetActivity.this));

                helper.sendHomeCmd(baseDeviceEdit);

                DialogView.loadingShow(DeviceFingerprintLockSetActivity.this,"数据提交中,请稍等...");
            }
        }, 0, 9, 5);

        npDialog.show();

        // 设置宽度为屏幕宽度
        Display display = getWindowManager().getDefaultDisplay();
        // The window attributes are changed after show(), so the dialog spans the full display
        // width instead of its default size.
        WindowManager.LayoutParams p = npDialog.getWindow().getAttributes();
        p.width = display.getWidth();
        npDialog.getWindow().setAttributes(p);
    }

    /**
     * The icon's selected flag decides the action. When selected (entry mode on), a tap sends the
     * normal-mode command at once. Otherwise a confirmation dialog is shown first, and the add
     * command is sent only from its "开始" button.
     */
    private void addFingerprintOnclickHandle(){
        boolean selected = ivFingerprintEntryOp.isSelected();
        if(selected){
            //正常操作模式
            MinaHelper helper = SmartHomeApp.getInstanceHelper();

            BaseDeviceEdit baseDeviceEdit = new BaseDeviceEdit();
            baseDeviceEdit.setEditDevice(OpDeviceEnum.OP_DEVICE_FINGERPRINT_NORMAL.name());//指纹模块录入结束

            baseDeviceEdit.setDeviceId(deviceObj.getDeviceId());
            baseDeviceEdit.setUsername(helper.getUsername());
            baseDeviceEdit.setHomeCreator(helper.getCreator());
            baseDeviceEdit.setHomeId(helper.getHomeId());
            baseDeviceEdit.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceFingerprintLockSetActivity.this));

            helper.sendHomeCmd(baseDeviceEdit);

            DialogView.loadingShow(DeviceFingerprintLockSetActivity.this,"指纹恢复正常模式指令提交中...");

            return;
        }

        // Here the positive button is the cancel label with no listener, and the negative button
        // carries the start action.
        new PromptMessageDialog.Builder(this)
                .setTitle("添加指纹")
                .setMessage("添加指纹时要把手指放在录入指纹区，录入成功后app将提示录入成功并刷新界面,是否开始录入？")
                .setPositiveButton("取消", null)
                .setNegativeButton("开始", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        MinaHelper helper = SmartHomeApp.getInstanceHelper();
                        BaseDeviceEdit baseDeviceEdit = new BaseDeviceEdit();
                        baseDeviceEdit.setEditDevice(OpDeviceEnum.OP_DEVICE_FINGERPRINT_ADD.name());//指纹模块添加

                        baseDeviceEdit.setDeviceId(deviceObj.getDeviceId());
                        baseDeviceEdit.setUsername(helper.getUsername());
                        baseDeviceEdit.setHomeCreator(helper.getCreator());
                        baseDeviceEdit.setHomeId(helper.getHomeId());
                        baseDeviceEdit.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceFingerprintLockSetActivity.this));
                        helper.sendHomeCmd(baseDeviceEdit);
                        DialogView.loadingShow(DeviceFingerprintLockSetActivity.this,"数据提交中,请稍等...");
                    }
                }).create().show();

    }

    /**
     * Keeps the icon drawable and the selected flag in step; addFingerprintOnclickHandle reads the
     * selected flag back as the entry-mode state.
     */
    private void refreshFingerprintEntryOpStatus(boolean enableEntry){
        ivFingerprintEntryOp.setImageResource(enableEntry? R.drawable.fingerprint_entry_status :  R.drawable.smarthome_add);
        ivFingerprintEntryOp.setSelected(enableEntry);
    }

    /**
     * After the user confirms, sends a factory-reset command for the fingerprint module. A
     * successful reply reloads the list, which should then be empty.
     */
    private void deviceFingerprintRestoreHandle(){
        new PromptMessageDialog.Builder(this)
                .setTitle("指纹复位出厂")
                .setMessage("指纹复位出厂后，该设备的所有指纹都将无效并清除，是否继续？")
                .setPositiveButton("取消", null)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        MinaHelper helper = SmartHomeApp.getInstanceHelper();
                        BaseDeviceEdit baseDeviceEdit = new BaseDeviceEdit();
                        baseDeviceEdit.setEditDevice(OpDeviceEnum.OP_DEVICE_FINGERPRINT_RESTORE_FACTORY.name());
                        baseDeviceEdit.setDeviceId(deviceObj.getDeviceId());
                        baseDeviceEdit.setUsername(helper.getUsername());
                        baseDeviceEdit.setHomeCreator(helper.getCreator());
                        baseDeviceEdit.setHomeId(helper.getHomeId());
                        baseDeviceEdit.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceFingerprintLockSetActivity.this));
                        helper.sendHomeCmd(baseDeviceEdit);

                        DialogView.loadingShow(DeviceFingerprintLockSetActivity.this,"数据提交中,请稍等...");
                    }
                }).create().show();
    }

    @Override
    protected void onStart() {
        super.onStart();

        loadDeviceFingerprint();

    }

    @Override
    public void finish() {
        super.finish();

        // 未传入设备时无需恢复指纹模式
        if (deviceObj == null) {
            return;
        }

        MinaHelper helper = SmartHomeApp.getInstanceHelper();

        BaseDeviceEdit baseDeviceEdit = new BaseDeviceEdit();
        baseDeviceEdit.setEditDevice(OpDeviceEnum.OP_DEVICE_FINGERPRINT_NORMAL.name());//指纹模块录入结束

        baseDeviceEdit.setDeviceId(deviceObj.getDeviceId());
        baseDeviceEdit.setUsername(helper.getUsername());
        baseDeviceEdit.setHomeCreator(helper.getCreator());
        baseDeviceEdit.setHomeId(helper.getHomeId());
        baseDeviceEdit.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceFingerprintLockSetActivity.this));
        helper.sendHomeCmd(baseDeviceEdit);

    }

    /**
     * Binds each FingerprintItem to one row: remark, optional alarm line and the linked user
     * account.
     */
    private class FingerprintAdapter extends CommonAdapter<FingerprintItem>{

        public FingerprintAdapter(Context context, List<FingerprintItem> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, FingerprintItem item, int position) {

            holder.setText(R.id.tv_device_name,"备注："+item.getRemark());

            TextView tvEnableMsg = (TextView) holder.getView(R.id.tv_enable_alarm);
            int entryType = item.getEntryType();
            // The alarm-notification line is shown only for entry types 1 and 129; every other
            // type hides it.
            if(entryType==1 || entryType==129){
                tvEnableMsg.setVisibility(View.VISIBLE);
                tvEnableMsg.setText("异常开门指纹报警通知："+ (item.isEnableAlarm() ? "开启" :"关闭"));
            }else{
                tvEnableMsg.setVisibility(View.GONE);
            }


            String username = item.getUsername();
            // A null or empty username is shown as a blank after the label rather than as "null".
            holder.setText(R.id.tv_username,"指纹用户账号："+ (StringUtils.isEmpty(username) ? "" : username));

        }
    }

    /**
     * Opens a per-fingerprint action dialog. The selected item is captured as final, so every
     * command built from the dialog carries that item's entryType and entryId.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        final FingerprintItem item = fingerprintAdapter.getItem(position);
        if(item==null){
            return;
        }

        StringBuilder title = new StringBuilder();
        title.append("【").append(item.getRemark()).append("】设置");


        // The order of these labels must match the position checks in onItemOnclick: 0 remark, 1
        // delete, 2 alarm toggle, 3 user account.
        List<String> actions = new ArrayList<>();
        actions.add("指纹备注重命名");
        actions.add("删除指纹");
        // The label names the opposite of the current state, for example "关闭" when the alarm is
        // currently enabled.
        actions.add("异常开门指纹报警通知"+(item.isEnableAlarm()? "关闭" : "开启"));

        actions.add("指纹用户账号编辑");



        CustomSingleSelectionDialog<String> selectionDialog = new CustomSingleSelectionDialog<String>(this, actions, title.toString(), R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
            @Override
            public void convertListItem(CommonViewHolder holder, String s, int position) {
                holder.setText(R.id.uuid_text,s);
            }

            @Override
            public void onItemOnclick(int position, String s) {
                if(position ==0){
                    renameFingerprintRemark(item);
                }else if(position==1){
                    // Delete is sent at once, without a confirmation dialog, identified by the
                    // item's entryType and entryId.
                    MinaHelper helper = SmartHomeApp.getInstanceHelper();

                    BaseDeviceEdit baseDeviceEdit = new BaseDeviceEdit();
                    baseDeviceEdit.setEditDevice(OpDeviceEnum.OP_DEVICE_FINGERPRINT_DELETE.name());
                    baseDeviceEdit.setDeviceId(deviceObj.getDeviceId());
                    baseDeviceEdit.setUsername(helper.getUsername());
                    baseDeviceEdit.setHomeCreator(helper.getCreator());
                    baseDeviceEdit.setHomeId(helper.getHomeId());

                    FingerprintOpBean fingerprintOpBean = new FingerprintOpBean();
                    fingerprintOpBean.setEntryType(item.getEntryType());
                    fingerprintOpBean.setEntryId(item.getEntryId());

                    baseDeviceEdit.setFingerprintOpBean(fingerprintOpBean);
                    baseDeviceEdit.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceFingerprintLockSetActivity.this));
                    helper.sendHomeCmd(baseDeviceEdit);

                    DialogView.loadingShow(DeviceFingerprintLockSetActivity.this,"数据提交中,请稍等...");
                }else if(position==2){

                    // The confirmation text explains the state being switched to, chosen from the
                    // item's current alarm flag.
                    String title = item.isEnableAlarm() ?
                            "异常开门指纹报警通知关闭后将保存普通安全指纹，用该指纹开门将不会触发异常报警，是否确认关闭？"
                            :"异常开门指纹报警通知开启后,当用户用该指纹开门时将会触发异常开门报警，服务端将会发送异常报警给授权该设备的用户（为了安全，不推送通知给自己，所以添加指纹的时候请编辑下指纹对应的用户账号），是否确认开启？";

                    new PromptMessageDialog.Builder(DeviceFingerprintLockSetActivity.this)
                            .setTitle("异常开门指纹报警通知")
                            .setMessage(title)
                            .setPositiveButton("取消", null)
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    BaseDeviceEdit edit = new BaseDeviceEdit();
                                    edit.setEditDevice(OpDeviceEnum.OP_DEVICE_SMART_LOCK_FINGERPRINT_ALARM_SET.name());
                                    edit.setDeviceId(deviceObj.getDeviceId());
                                    edit.setUsername(HELPER.getUsername());
                                    edit.setHomeCreator(HELPER.getCreator());
                                    edit.setHomeId(HELPER.getHomeId());
                                    edit.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceFingerprintLockSetActivity.this));
                                    FingerprintOpBean fingerprintOpBean = new FingerprintOpBean();
                                    fingerprintOpBean.setEntryType(item.getEntryType());
                                    fingerprintOpBean.setEntryId(item.getEntryId());
                                    // Sends the inverse of the flag read when the list was loaded,
                                    // so a stale list toggles from the old value.
                                    fingerprintOpBean.setEnableAlarm(!item.isEnableAlarm());
                                    edit.setFingerprintOpBean(fingerprintOpBean);
                                    HELPER.sendHomeCmd(edit);
                                    DialogView.loadingShow(DeviceFingerprintLockSetActivity.this,"数据提交中,请稍等...");


                                }
                            }).create().show();


                }else if(position==3){
                    renameFingerprintUser(item);
                }
            }
        });

        selectionDialog.show();


    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy, so no further replies are delivered to
        // this destroyed activity.
        MessageHelper.removeBaseDEListener(this);
        super.onDestroy();
    }

    @Override
    public void deviceEditReceived(BaseDeviceEdit baseDeviceEdit) {
        if(baseDeviceEdit==null || deviceObj==null){
            return;
        }
        // Replies for other devices are dropped, along with any reply that arrives while deviceObj
        // is null.
        if(baseDeviceEdit.getDeviceId() != deviceObj.getDeviceId()){
            return;
        }

        String editDevice = baseDeviceEdit.getEditDevice();

        // Only operation names from this screen are forwarded; every other editDevice value is
        // ignored here.
        if(editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_PWD_SET.name())
                || editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_SCRAMBLING_LENGTH_SET.name())
                || editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_ADD.name())
                || editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_DELETE.name())
                || editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_RESTORE_FACTORY.name())
                || editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_REMARK.name())
                || editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_NORMAL.name())
                || editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_SLIDE_NOT_OPEN.name())
                || editDevice.equals(OpDeviceEnum.OP_DEVICE_SMART_LOCK_FINGERPRINT_ALARM_SET.name())
                || editDevice.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_RENAME.name())){

            // UI work is passed to the handler rather than done in this callback, so views and
            // toasts are touched on the handler's thread.
            Message msg = new Message();
            msg.obj = baseDeviceEdit;
            msg.what = BASE_DEVICE_EDIT;
            handler.sendMessage(msg);
        }
    }

    /**
     * 重命名备注
     */
    private void renameFingerprintRemark(final FingerprintItem item){
        // Renames the remark of one fingerprint. The dialog is pre-filled with the current remark,
        // and input that is blank after trimming is refused.
        ModifyItemNoteDialog modifyItemNoteDialog = new ModifyItemNoteDialog(this) {
            @Override
            protected void setItemRemark(String remark) {
                // Whitespace-only input such as "   " is refused, but accepted text is sent
                // untrimmed.
                if(StringUtils.isEmpty(remark) || StringUtils.isEmpty(remark.trim())){
                    ToastUtils.show("备注不能为空");
                    return;
                }

                MinaHelper helper = SmartHomeApp.getInstanceHelper();
                BaseDeviceEdit baseDeviceEdit = new BaseDeviceEdit();
                baseDeviceEdit.setEditDevice(OpDeviceEnum.OP_DEVICE_FINGERPRINT_REMARK.name());
                baseDeviceEdit.setDeviceId(deviceObj.getDeviceId());
                baseDeviceEdit.setUsername(helper.getUsername());
                baseDeviceEdit.setHomeCreator(helper.getCreator());
                baseDeviceEdit.setHomeId(helper.getHomeId());

                FingerprintOpBean fingerprintOpBean = new FingerprintOpBean();
                fingerprintOpBean.setRemark(remark);
                fingerprintOpBean.setEntryType(item.getEntryType());
                fingerprintOpBean.setEntryId(item.getEntryId());
                baseDeviceEdit.setFingerprintOpBean(fingerprintOpBean);

                baseDeviceEdit.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceFingerprintLockSetActivity.this));

                helper.sendHomeCmd(baseDeviceEdit);
                DialogView.loadingShow(DeviceFingerprintLockSetActivity.this,"数据提交中,请稍等...");

            }
        };

        modifyItemNoteDialog.show();
        modifyItemNoteDialog.setTitle("指纹备注设置");
        // The content is set after show(), like the title, so it fills the dialog's input once it
        // is on screen.
        modifyItemNoteDialog.setContent(item.getRemark());

    }




    /**
     * 重命名指纹用户账号
     */
    private void renameFingerprintUser(final FingerprintItem item){
        // Links a fingerprint to a user account by sending a RENAME command with the entered
        // username and the item's entry identifiers. Blank input is refused as in the remark
        // dialog.
        ModifyItemNoteDialog modifyItemNoteDialog = new ModifyItemNoteDialog(this) {
            @Override
            protected void setItemRemark(String username) {
                if(StringUtils.isEmpty(username) || StringUtils.isEmpty(username.trim())){
                    ToastUtils.show("指纹用户账号不能为空");
                    return;
                }

                MinaHelper helper = SmartHomeApp.getInstanceHelper();
                BaseDeviceEdit baseDeviceEdit = new BaseDeviceEdit();
                baseDeviceEdit.setEditDevice(OpDeviceEnum.OP_DEVICE_FINGERPRINT_RENAME.name());
                baseDeviceEdit.setDeviceId(deviceObj.getDeviceId());
                baseDeviceEdit.setUsername(helper.getUsername());
                baseDeviceEdit.setHomeCreator(helper.getCreator());
                baseDeviceEdit.setHomeId(helper.getHomeId());

                FingerprintOpBean fingerprintOpBean = new FingerprintOpBean();
                fingerprintOpBean.setUsername(username);
                fingerprintOpBean.setEntryType(item.getEntryType());
                fingerprintOpBean.setEntryId(item.getEntryId());
                baseDeviceEdit.setFingerprintOpBean(fingerprintOpBean);

                baseDeviceEdit.setSysDevice(MobileUtil.getSysDeviceInfo(DeviceFingerprintLockSetActivity.this));

                helper.sendHomeCmd(baseDeviceEdit);
                DialogView.loadingShow(DeviceFingerprintLockSetActivity.this,"数据提交中,请稍等...");

            }
        };

        modifyItemNoteDialog.show();
        modifyItemNoteDialog.setTitle("指纹用户账号设置");
        // A null or empty stored username pre-fills an empty string.
        modifyItemNoteDialog.setContent(StringUtils.isEmpty(item.getUsername()) ? "" : item.getUsername());

    }


}
