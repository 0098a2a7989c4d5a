/*
 * An activity that finds which code row of one brand's remote-code list works with the user's
 * appliance, then saves every key of that row as a template. onCreate reads the extras, picks the
 * first test key and template from the type code, and requests the brand's row list. The user then
 * steps through rows with up, down and again; each step fetches the current key's bytes for the
 * current row and sends them to the device in test mode. After the user confirms and names the
 * template, a worker thread fetches every template key for the chosen row, and mHandler collects
 * the keys on the main thread and submits the template once all have arrived. Device replies come
 * back through the MessageHelper listeners registered in onCreate and removed in onDestroy; row,
 * mIndex, mCount, mKey, air and isSearch are shared across all these steps.
 */
package com.privovel.wsn.smarthome.ui.code_library;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.enums.RCLibTemplateEnum;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.RCLibHelper;
import com.privovel.wsn.smarthome.listener.IOperaLibListener;
import com.privovel.wsn.smarthome.listener.IRCLibOpHardwareResultListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseRCLibCommand;
import com.privovel.wsn.smarthome.obj.BaseRCLibEdit;
import com.privovel.wsn.smarthome.obj.DeviceAirStatus;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCLibKeyObj;
import com.privovel.wsn.smarthome.obj.RCLibTemplateKeyItem;
import com.privovel.wsn.smarthome.ui.code_library.bean.AIR;
import com.privovel.wsn.smarthome.ui.code_library.bean.DeviceRow;
import com.privovel.wsn.smarthome.ui.code_library.util.CallBack;
import com.privovel.wsn.smarthome.ui.code_library.util.HandlerMessage;
import com.privovel.wsn.smarthome.ui.code_library.util.OkHttpUtils;
import com.privovel.wsn.smarthome.ui.code_library.util.StringUtil;
import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity;
import com.norvivex.jwl.utils.LogUtil;
import com.norvivex.jwl.utils.MyToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import com.privovel.app.Constant;

/**
 * 智能匹配页面
 */
public class CodeSmartMatchActivity extends ToolBaseActivity implements View.OnClickListener, IRCLibOpHardwareResultListener, IOperaLibListener {

    // 品牌数量
    private int mTotal = 0;
    // 当前数量
    private int mCount = 1;
    // 当前下标
    private int mIndex = 0;
    // 当前匹配的键值
    private int mKey = 0;
    // 页面传递品牌代码
    private int pos;
    // 页面传递类型名称
    private String name;
    // 页面传递品牌类型
    private int type;
    // 页面传递的设备对象
    private DeviceObj obj;
    /**
     * Assigned directly by CodeSmartMatchActivity$$ViewBinder, which needs them non-private;
     * text_count shows the position as (mCount/mTotal) and text_match starts the first test send.
     */
    TextView text_name;
    TextView text_count;
    TextView text_match;
    // 数据结构
    private DeviceRow row;
    /**
     * Label stored with the single test key in sendKeyVaule; set with mKey by setTextMatch, and
     * not changed when another test button picks a different key.
     */
    private String keyName;
    /**
     * Air-conditioner state, created for type 49152 in setTextMatch or when a status reply
     * arrives; read when building DeviceAirStatus and by air.Search in getKeyValue, and drawn by
     * setAIR.
     */
    private AIR air;
    // 空调模式控件
    private TextView mTextViewModeAuto, mTextViewModeCool,
            mTextViewModeDrying, mTextViewModeWind,
            mTextViewModeWarm, mTextViewRate, mTextViewDir, mTextViewTemp;
    // Mina 助手对象
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    /**
     * Shown only while getKeyValue fetches the template keys; hidden on an error message, on a
     * null key object, or once every key has arrived.
     */
    private ProgressDialog mProgressDialog=null;
    // 用于发送的码库结构
    private List<RCLibKeyObj> libKeyObjs = new ArrayList<>();
    /**
     * Number of template keys received in the current getKeyValue run; handler case 6 compares it
     * with the template's key count to decide when to submit.
     */
    private int size = 0;
    // 模板名称
    private String mGroupName;
    /**
     * Written on the main thread (true before a fetch, false on any error message) and read by the
     * getKeyValue worker before each request; volatile makes the stop visible to that thread.
     */
    private volatile boolean isSearch = true;
    /**
     * Holds whichever AlertDialog is current; each case cancels the shown one before creating the
     * next, so only one is on screen.
     */
    private AlertDialog mDialog = null;
    /**
     * Chosen by setTextMatch from type; stays null for an unlisted type, and in that case saving
     * skips getKeyValue.
     */
    private RCLibTemplateEnum libTemplateEnum;
    /**
     * Key event code attached to the test key: 2 for the air type by default, overwritten by the
     * air buttons in onClick and kept for later sends.
     */
    private int keyEvent = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras fall back to -1 or an empty name, which the check below treats as
        // invalid.
        pos = this.getIntent().getExtras().getInt("pos",-1);
        name = this.getIntent().getExtras().getString("name","");
        type = this.getIntent().getExtras().getInt("type",-1);
        obj = (DeviceObj)this.getIntent().getExtras().getSerializable("deviceObj");
        // Returning right after finish skips the view setup, the count request and the listener
        // registration.
        if(TextUtils.isEmpty(name) || pos == -1 || type == -1 || obj == null){
            MyToast.setToast(context,"添加模板参数错误!");
            finish();
            return;
        }
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Clockopia.ttf");
        // The bound views are used right after super.onCreate, so they must already be bound by
        // then.
        text_count.setTypeface(font);
        text_name.setText(name);
        text_match.setOnClickListener(this);
        // 设置按键
        setTextMatch();

       // 获取品牌数量
       getDeviceCount();

        // Test-send replies arrive in rcLibOpHardwareResultReceived and template-add results in
        // handleBaseLibRCEdit.
        MessageHelper.addRCLibOpHardwareResultListener(this);
        MessageHelper.addOperaLibListener(this);

        // Created here but shown only by showDialog during getKeyValue.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("数据加载中,请稍等......");
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 设置按钮值
     */
    private void setTextMatch(){
        // Maps the type code to the first key to test (mKey), its button label, and the template
        // whose key list getKeyValue later fetches; only the air type also creates AIR and sets
        // keyEvent to 2. An unlisted type leaves mKey at 0, so handler case 2 sends nothing, and
        // leaves libTemplateEnum null.
        switch (type) {
            case 8192:
                mKey = 8203;
                text_match.setText("电源");
                keyName = "电源";
                libTemplateEnum = RCLibTemplateEnum.TV;
                break;
            case 16384:
                mKey = 16385;
                text_match.setText("待机");
                keyName = "待机";
                libTemplateEnum = RCLibTemplateEnum.STB;
                break;
            case 32768:
                mKey = 32769;
                text_match.setText("电源");
                keyName = "电源";
                libTemplateEnum = RCLibTemplateEnum.FANS;
                break;
            case 49152:
                mKey = 49153;
                text_match.setText("电源");
                keyName = "电源";
                air = new AIR();
                libTemplateEnum = RCLibTemplateEnum.AIR;
                keyEvent = 2;
                break;
            case 8448:
                mKey = 8449;
                text_match.setText("电源");
                keyName = "电源";
                libTemplateEnum = RCLibTemplateEnum.IPTV;
                break;
            case 24576:
                mKey = 24587;
                text_match.setText("电源");
                keyName = "电源";
                libTemplateEnum = RCLibTemplateEnum.DVD;
                break;
            case 8960:
                mKey = 8961;
                text_match.setText("拍照");
                keyName = "拍照";
                libTemplateEnum = RCLibTemplateEnum.DC;
                break;
            case 12032:
                mKey = 12033;
                text_match.setText("电源");
                keyName = "电源";
                libTemplateEnum = RCLibTemplateEnum.HW;
                break;
            case 9984:
                mKey = 9985;
                text_match.setText("电源");
                keyName = "电源";
                libTemplateEnum = RCLibTemplateEnum.AP;
                break;
            case 12544:
                mKey = 12545;
                text_match.setText("开");
                keyName = "开";
                libTemplateEnum = RCLibTemplateEnum.ROBOT;
                break;
            case 40960:
                mKey = 40961;
                text_match.setText("开");
                keyName = "开";
                libTemplateEnum = RCLibTemplateEnum.PJT;
                break;
            case 10496:
                mKey = 10507;
                text_match.setText("电源");
                keyName = "电源";
                libTemplateEnum = RCLibTemplateEnum.AUDIO;
                break;
            default:
                break;
        }
    }

    /**
     * 异步获取各板块品牌数量
     */
    private void getDeviceCount(){
        // Requests the code rows for this type and brand; the reply's root list is stored in row,
        // and its size becomes mTotal in handler case 0.
        Map<String,String> params = new HashMap<>();
        // id carries the type code and brand the pos extra.
        params.put("cmd", "device_count");
        params.put("id", "" + type);
        params.put("brand", "" + pos);
        OkHttpUtils.getInstance().asyncPost(Constant.changeIP("http://203.0.113.10:8080/cgi-bin/tttt.cgi"), params, new CallBack<DeviceRow>() {
            @Override
            public void callSuccess(Call call, DeviceRow obj) {
                // A success with a null body is treated as a failure; every failure path posts
                // message 1, which toasts the text and stops any running key search.
                if(obj != null){
                    row = obj;
                    LogUtil.e(TAG,"品牌数量:"+obj.getRoot().size());
                    // row is assigned before the message is posted, so handler case 0 reads the
                    // new list when it updates text_count.
                    HandlerMessage.handlerEmpty(mHandler,0);
                }
                else{
                    HandlerMessage.handlerObject(mHandler,"获取数据失败",1);
                }
            }

            @Override
            public void callFailed(Call call, IOException e) {
                HandlerMessage.handlerObject(mHandler,"网络请求失败",1);
            }

            @Override
            public void callError(Call call, String errorMsg) {
                HandlerMessage.handlerObject(mHandler,errorMsg,1);
            }

            @Override
            public void callNotSuccess(String msg) {
                HandlerMessage.handlerObject(mHandler,msg,1);
            }
        });
    }

    /**
     * 异步获取具体品牌编码
     */
    private void getBrandArray(int key){
        // Fetches one key's code bytes for the row at mIndex. Callers check that row is non-empty,
        // and handler cases 3 and 4 keep mIndex within the list.
        Map<String,String> params = new HashMap<>();
        params.put("cmd", "key_val");
        params.put("id", "" + type);
        // The entry at mIndex is sent, not the index itself: with root [120, 347] and mIndex 1,
        // row=347 is sent.
        params.put("row", "" + row.getRoot().get(mIndex));
        params.put("key", "" + key);
        OkHttpUtils.getInstance().asyncPost(Constant.changeIP("http://203.0.113.10:8080/cgi-bin/tttt.cgi"), params, new CallBack<DeviceRow>() {
            @Override
            public void callSuccess(Call call, DeviceRow obj) {
                if(obj != null && obj.getRoot().size() != 0){
                    // Each returned integer is narrowed to one byte by the cast, which keeps its
                    // low 8 bits: 200 becomes -56 and 255 becomes -1.
                    byte[] b = new byte[obj.getRoot().size()];
                    for (int i = 0; i < obj.getRoot().size(); i++){
                        b[i] = (byte)obj.getRoot().get(i).intValue();
                    }
                    // This local size shadows the field of the same name, so the template key
                    // counter is not touched.
                    int size = obj.getRoot().size();
                    if(size != 0)
                        HandlerMessage.handlerObject(mHandler,b,5);
                    else
                        HandlerMessage.handlerObject(mHandler,"获取数据失败",1);
                }
                else{
                    HandlerMessage.handlerObject(mHandler,"获取数据失败",1);
                }
            }

            @Override
            public void callFailed(Call call, IOException e) {
                HandlerMessage.handlerObject(mHandler,"网络请求失败",1);
            }

            @Override
            public void callError(Call call, String errorMsg) {
                HandlerMessage.handlerObject(mHandler,errorMsg,1);
            }

            @Override
            public void callNotSuccess(String msg) {
                HandlerMessage.handlerObject(mHandler,msg,1);
            }
        });
    }

    /**
     * 发送匹配
     * @param data
     */
    private void sendKeyVaule(final byte[] data){
        // Any exception, including one from the conversion or from reading row, is printed and the
        // send is dropped without a toast. An empty conversion result also ends the method
        // silently.
        try {
            String keyValue = StringUtil.byteToHeString(data);
            if(TextUtils.isEmpty(keyValue)){
                return;
            }
            // Wraps the single test key in a one-element LinkedHashSet for RCLibHelper. The key
            // carries the row value at mIndex, mKey, keyName and the current keyEvent, with group
            // and code ids 0.
            LinkedHashSet<RCLibKeyObj> SetRCLibKeyObj = new LinkedHashSet<>();
            RCLibKeyObj rcLibKeyObj = new RCLibKeyObj();
            rcLibKeyObj.setKeyValue(keyValue);
            rcLibKeyObj.setKeyRow(row.getRoot().get(mIndex));
            rcLibKeyObj.setRcId("");
            rcLibKeyObj.setKeyName(keyName);
            rcLibKeyObj.setKeyId(mKey);
            rcLibKeyObj.setGroupId(0);
            rcLibKeyObj.setCodeId(0);
            rcLibKeyObj.setKeyEvent(keyEvent);
            SetRCLibKeyObj.add(rcLibKeyObj);
            DeviceAirStatus deviceAirStatus = null;
            // Only the air type attaches a DeviceAirStatus, built from the current AIR fields
            // (rate from air.GetState()), the home id from HELPER and the device id; other types
            // pass null.
            if(type == 49152 && air != null){
                deviceAirStatus = new DeviceAirStatus();
                deviceAirStatus.setHomeId(HELPER.getHomeId());
                deviceAirStatus.setGroupId(0);
                deviceAirStatus.setDeviceId(obj.getDeviceId());
                deviceAirStatus.setAirTemp(air.GetTemp());
                deviceAirStatus.setAirRate(air.GetState());
                deviceAirStatus.setAirPower(air.GetPower());
                deviceAirStatus.setAirDir(air.GetWindDir());
                deviceAirStatus.setAirAutoDir(air.GetAutoWindDir());
                deviceAirStatus.setAirMode(air.GetMode());
            }
            // The device's reply to this test-mode send comes back through
            // rcLibOpHardwareResultReceived, which refreshes air from the returned status.
            RCLibHelper.sendRemoteCodeExecTestMode(obj,0,SetRCLibKeyObj,type,deviceAirStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理界面消息
     */
    private Handler mHandler = new Handler(){
        // The message codes are 0 for row list loaded, 1 for error text, 2 to test mKey on the
        // current row, 3 for the next row, 4 for the previous row, 5 for key bytes ready to send,
        // and 6 for one template key fetched. Network callbacks post here instead of touching
        // views or counters themselves.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 0:
                    // For example, 12 rows give mTotal 12 and show (1/12).
                    mTotal = row.getRoot().size();
                    text_count.setText("(" + mCount + "/" + mTotal + ")");
                    break;
                case 1:
                    String m = (String)msg.obj;
                    MyToast.setToast(context,m);
                    // Clearing isSearch makes the getKeyValue worker stop before its next request,
                    // so one failed key aborts the whole template fetch.
                    isSearch = false;
                    cancleDialog();
                    break;
                case 2: // 匹配
                    // mKey 0 means setTextMatch found no key for this type, and nothing is sent;
                    // an empty row list also sends nothing.
                    try {
                        // 判断是否有匹配值
                        if(mKey == 0){
                            return;
                        }
                        if(row != null && row.getRoot().size() != 0)
                            getBrandArray(mKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3: // 向下
                    try {
                        // mCount runs 1..mTotal and mIndex runs 0..mTotal-1. They move together,
                        // so mIndex always equals mCount-1. At the last row both stay put, but
                        // message 2 still resends the current row.
                        if(mCount < mTotal){
                             mCount++;
                             mIndex++;
                        }
                        text_count.setText("(" + mCount + "/" + mTotal + ")");
                        // Queues a test send of mKey for the new row, so each step fires the code
                        // at once.
                        mHandler.sendEmptyMessage(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:// 向上
                    try {
                        // Stops at the first row: pressing up at (1/12) resends row 1 instead of
                        // wrapping around.
                        if(mCount != 1){
                             mCount--;
                             mIndex--;
                        }
                        text_count.setText("(" + mCount + "/" + mTotal + ")");
                        mHandler.sendEmptyMessage(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 5:
                    // Bytes posted by getBrandArray; a null or empty array sends nothing.
                    byte[] data = (byte[])msg.obj;
                    if(data == null || data.length == 0)
                        return;
                    sendKeyVaule(data);
                    break;

                case 6:
                    RCLibKeyObj rcLibKeyObj = (RCLibKeyObj)msg.obj;
                    // A null key object only hides the progress dialog; libKeyObjs and size are
                    // left as they are.
                    if(rcLibKeyObj == null){
                        cancleDialog();
                        return;
                    }
                    // Keys are appended in arrival order. The template is submitted when the count
                    // reaches the template's key list size, so with three template keys the third
                    // arrival triggers it. If any key failed, message 1 has already stopped the
                    // search and this point is not reached.
                    libKeyObjs.add(rcLibKeyObj);
                    size++;
                    if (size >= libTemplateEnum.getTemplateKeys().getKeys().size()){
                        // 全部键值已获取，添加模板
                        cancleDialog();
                        DeviceAirStatus deviceAirStatus = null;
                        // The air template is stored with a fixed starting status (mode 2, auto
                        // direction 1, direction 3, power 1, rate 2, temperature 25), not the
                        // current AIR values.
                        if(type == 49152){
                            deviceAirStatus = new DeviceAirStatus();
                            deviceAirStatus.setAirMode(2);
                            deviceAirStatus.setAirAutoDir(1);
                            deviceAirStatus.setAirDir(3);
                            deviceAirStatus.setAirPower(1);
                            deviceAirStatus.setAirRate(2);
                            deviceAirStatus.setAirTemp(25);
                            deviceAirStatus.setDeviceId(obj.getDeviceId());
                            deviceAirStatus.setGroupId(0);
                            deviceAirStatus.setHomeId(HELPER.getHomeId());
                        }
                        // The outcome arrives later in handleBaseLibRCEdit.
                        RCLibHelper.addRCLibGroupTemplate(obj,type,mGroupName,libKeyObjs,deviceAirStatus);
                    }
                    break;
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.code_activity_smart_match;
    }

    @Override
    public String getToolBarTitleText() {
        return "智能匹配";
    }

    @Override
    public void onClick(View v) {
        // key stays 0 for buttons that only manage dialogs and for types with no mapping; the
        // check at the end then returns without a request.
        int key = 0;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        switch (v.getId()) {
            // There is no break here: after queuing the test send, control falls into the
            // text_four_no case and opens the confirmation dialog.
            case R.id.text_match:
                // 发送匹配指令，然后继续弹出确认对话框
                mHandler.sendEmptyMessage(2);
            // Also reached from the text_four_no button in the key-test dialog, which takes the
            // user back to the row-stepping dialog.
            case R.id.text_four_no:
                if(mDialog != null && mDialog.isShowing())
                    mDialog.cancel();

                // The up, down, again and yes buttons all route back into this onClick, so one
                // listener serves every dialog.
                view = inflater.inflate(R.layout.code_smart_match, null);

                TextView text_up = (TextView) view.findViewById(R.id.text_up);
                text_up.setOnClickListener(this);
                text_up.setBackgroundResource(R.drawable.ic_button_cast_selector);

                TextView text_down = (TextView) view.findViewById(R.id.text_down);
                text_down.setOnClickListener(this);
                text_down.setBackgroundResource(R.drawable.ic_button_cast_selector);

                TextView text_again = (TextView) view.findViewById(R.id.text_again);
                text_again.setOnClickListener(this);
                text_again.setBackgroundResource(R.drawable.ic_button_cast_selector);

                TextView text_yes = (TextView) view.findViewById(R.id.text_yes);
                text_yes.setOnClickListener(this);
                text_yes.setBackgroundResource(R.drawable.ic_button_cast_selector);

                // Storing the dialog in mDialog lets the next case cancel it before showing its
                // own.
                mDialog = new AlertDialog.Builder(context)
                        .setIcon(R.drawable.appic)
                        .setTitle("设置")
                        .setMessage("您的电器是否做出正确反应?")
                        .setView(view).create();
                mDialog.show();
                break;

            // Up and down go through handler cases 4 and 3 to move the row; again resends on the
            // same row.
            case R.id.text_up:
                // 发送匹配指令
                mHandler.sendEmptyMessage(4);
                break;

            case R.id.text_down:
                // 发送匹配指令
                mHandler.sendEmptyMessage(3);
                break;

            case R.id.text_again:
                // 发送匹配指令
                mHandler.sendEmptyMessage(2);
                break;
            case R.id.text_four_yes:

                // Replaces the key-test dialog with the save dialog, which names a template built
                // from the current row.
                if(mDialog != null && mDialog.isShowing())
                    mDialog.cancel();

                view = inflater.inflate(R.layout.code_save_device, null);
                final EditText code_edit = (EditText)view.findViewById(R.id.code_edit_device);
                // mDialog is read at click time, and by then it refers to the save dialog assigned
                // below.
                view.findViewById(R.id.device_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.cancel();
                    }
                });

                view.findViewById(R.id.device_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String string = code_edit.getText().toString().trim();
                        // Trimmed names of 2 to 10 characters pass: "ab" is accepted, while "a" or
                        // an 11-character name gets a toast and keeps the dialog open.
                        if(TextUtils.isEmpty(string) || string.length() < 2){
                            MyToast.setToast(context,"模板名称不能为空,并且长度要大于2!");
                            return;
                        }
                        if(string.length() > 10){
                            MyToast.setToast(context,"模板名字长度不能大于10!");
                            return;
                        }
                        mGroupName = string;
                        // 逐个获取模板按键值
                        if(libTemplateEnum != null){
                            // isSearch is set back to true because an earlier error message may
                            // have left it false, and the worker would then stop at once.
                            isSearch = true;
                            getKeyValue();
                        }
                        // The dialog closes even when libTemplateEnum is null and nothing is
                        // fetched.
                        mDialog.cancel();
                    }
                });

                // setCancelable(false) keeps back presses from closing it; only device_cancle or a
                // valid save closes it.
                mDialog = new AlertDialog.Builder(context)
                        .setIcon(R.drawable.appic)
                        .setTitle("模板保存")
                        .setMessage("点击保存按钮进行模板保存")
                        .setView(view).setCancelable(false).create();
                mDialog.show();
                break;


            case R.id.text_yes:

                if(mDialog != null && mDialog.isShowing())
                    mDialog.cancel();

                // Picks the key-test layout by type: the air layout with power, temperature and
                // mode buttons, the camera layout with a photo button, or a shared three-button
                // layout whose labels are set per type below.
                if(type == 49152){ // 空调
                    view = inflater.inflate(R.layout.code_smart_match_air, null);
                    mTextViewModeAuto = (TextView) view.findViewById(R.id.text_air_mode_auto);
                    mTextViewModeCool = (TextView) view.findViewById(R.id.text_air_mode_cool);
                    mTextViewModeDrying = (TextView) view.findViewById(R.id.text_air_mode_drying);
                    mTextViewModeWind = (TextView) view.findViewById(R.id.text_air_mode_wind);
                    mTextViewModeWarm = (TextView) view.findViewById(R.id.text_air_mode_warm);
                    mTextViewRate = (TextView) view.findViewById(R.id.text_air_rate);
                    mTextViewDir = (TextView) view.findViewById(R.id.text_air_dir);
                    mTextViewTemp = (TextView) view.findViewById(R.id.text_air_temp);
                    Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Clockopia.ttf");
                    mTextViewTemp.setTypeface(font);
                    mTextViewTemp.setText("");

                    TextView text_air_power = (TextView) view.findViewById(R.id.text_air_power);
                    text_air_power.setOnClickListener(this);
                    text_air_power.setBackgroundResource(R.drawable.ic_power_selector);

                    TextView text_air_tempadd = (TextView) view.findViewById(R.id.text_air_tempadd);
                    text_air_tempadd.setOnClickListener(this);
                    text_air_tempadd.setBackgroundResource(R.drawable.ic_button_cast_selector);

                    TextView text_air_tempsub = (TextView) view.findViewById(R.id.text_air_tempsub);
                    text_air_tempsub.setOnClickListener(this);
                    text_air_tempsub.setBackgroundResource(R.drawable.ic_button_cast_selector);

                    TextView text_air_mode = (TextView)view.findViewById(R.id.text_air_mode);
                    text_air_mode.setOnClickListener(this);
                    text_air_mode.setBackgroundResource(R.drawable.ic_button_cast_selector);

                    // Starts the on-screen air state at power 1 and mode 2 and draws it; air is
                    // non-null here because setTextMatch created it for this type.
                    air.SetPower((byte) 1);
                    air.SetMode((byte)2);
                    setAIR();
                }
                else if(type == 8960){ // 照相机
                    view = inflater.inflate(R.layout.code_smart_match_dc, null);
                    // 拍照
                    TextView text_dc_photo = (TextView) view.findViewById(R.id.text_dc_photo);
                    text_dc_photo.setOnClickListener(this);
                    text_dc_photo.setBackgroundResource(R.drawable.ic_button_cast_selector);
                }
                else { // 其他电器
                    view = inflater.inflate(R.layout.code_smart_match_other, null);
                    TextView text_tv_voladd = (TextView) view.findViewById(R.id.text_tv_voladd);
                    text_tv_voladd.setOnClickListener(this);
                    text_tv_voladd.setBackgroundResource(R.drawable.ic_button_cast_selector);

                    TextView text_tv_mute = (TextView) view.findViewById(R.id.text_tv_mute);
                    text_tv_mute.setOnClickListener(this);
                    text_tv_mute.setBackgroundResource(R.drawable.ic_button_cast_selector);

                    TextView text_tv_volsub = (TextView) view.findViewById(R.id.text_tv_volsub);
                    text_tv_volsub.setOnClickListener(this);
                    text_tv_volsub.setBackgroundResource(R.drawable.ic_button_cast_selector);

                    // Only the labels change here; the key each button sends is chosen by type in
                    // the text_tv_* cases further down. Types not listed keep the layout's own
                    // labels.
                    switch (type){
                        case 8192:
                        case 8448:
                            text_tv_voladd.setText("音量+");
                            text_tv_mute.setText("静音");
                            text_tv_volsub.setText("音量-");
                            break;
                        case 16384:
                            text_tv_voladd.setText("音量+");
                            text_tv_mute.setText("导视");
                            text_tv_volsub.setText("音量-");
                            break;
                        case 9984:
                            text_tv_voladd.setText("关闭");
                            text_tv_mute.setText("风速");
                            text_tv_volsub.setText("模式");
                            break;
                        case 32768: // 风扇
                            text_tv_voladd.setText("风量");
                            text_tv_mute.setText("风速");
                            text_tv_volsub.setText("定时");
                            break;
                        case 12032:
                            text_tv_voladd.setText("OK");
                            text_tv_mute.setText("+");
                            text_tv_volsub.setText("设置");
                            break;
                        case 24576:
                            text_tv_voladd.setText("菜单");
                            text_tv_mute.setText("播放");
                            text_tv_volsub.setText("静音");
                            break;
                        case 10496:
                            text_tv_voladd.setText("播放");
                            text_tv_mute.setText("音量+");
                            text_tv_volsub.setText("静音");
                            break;
                        case 12544:
                            text_tv_voladd.setText("OK");
                            text_tv_mute.setText("上");
                            text_tv_volsub.setText("下");
                            break;
                        case 40960: // 投影仪
                            text_tv_voladd.setText("音量+");
                            text_tv_mute.setText("电脑");
                            text_tv_volsub.setText("音量-");
                            break;
                    }
                }

                // All three layouts must contain text_four_no and text_four_yes, since both are
                // looked up after the branch.
                TextView text_four_no = (TextView) view.findViewById(R.id.text_four_no);
                text_four_no.setOnClickListener(this);
                text_four_no.setBackgroundResource(R.drawable.ic_button_cast_selector);

                TextView text_four_yes = (TextView) view.findViewById(R.id.text_four_yes);
                text_four_yes.setOnClickListener(this);
                text_four_yes.setBackgroundResource(R.drawable.ic_button_cast_selector);

                mDialog = new AlertDialog.Builder(context)
                        .setIcon(R.drawable.appic)
                        .setTitle("设置")
                        .setMessage("轻敲下方按钮,并观看您的电器是否全部做出正确响应?")
                        .setView(view).create();
                mDialog.show();
                break;

            case R.id.text_tv_voladd:
                // 自动获取主要键值
                switch (type){
                    case 8192:
                        key = 8201;
                        break;
                    case 16384:
                        key = 16421;
                        break;
                    case 32768: // 风扇
                        key = 32805;
                        break;
                    case 49152:
                        break;
                    case 8960:
                        break;
                    case 8448:
                        key = 8453;
                        break;
                    case 12032:
                        key = 12043;
                        break;
                    case 9984:
                        key = 10007;
                        break;
                    case 24576:
                        key = 24611;
                        break;
                    case 10496:
                        key = 10517;
                        break;
                    case 40960: // 投影仪
                        key = 40993;
                        break;
                    case 12544:
                        key = 12557;
                        break;
                }
                break;

            case R.id.text_tv_mute:
                switch (type){
                    case 8192:
                        key = 8205;
                        break;
                    case 16384:
                        key = 16405;
                        break;
                    case 32768: // 风扇
                        key = 32771;
                        break;
                    case 49152:
                        break;
                    case 8960:
                        break;
                    case 8448:
                        key = 8451;
                        break;
                    case 12032:
                        key = 12037;
                        break;
                    case 9984:
                        key = 9989;
                        break;
                    case 24576:
                        key = 24593;
                        break;
                    case 10496:
                        key = 10509;
                        break;
                    case 40960: // 投影仪
                        key = 40965;
                        break;
                    case 12544:
                        key = 12549;
                        break;
                }
                break;

            case R.id.text_tv_volsub:
                switch (type){
                    case 8192:
                        key = 8193;
                        break;
                    case 16384:
                        key = 16423;
                        break;
                    case 32768: // 风扇
                        key = 32777;
                        break;
                    case 9984:
                        key = 9993;
                        break;
                    case 49152:
                        break;
                    case 8960:
                        break;
                    case 8448:
                        key = 8455;
                        break;
                    case 12032:
                        key = 12035;
                        break;
                    case 24576:
                        key = 24589;
                        break;
                    case 10496:
                        key = 10501;
                        break;
                    case 12544:
                        key = 12551;
                        break;
                    case 40960: // 投影仪
                        key = 40995;
                        break;
                }
                break;

            case R.id.text_dc_photo:
                // The photo button sends the same key that setTextMatch uses for the camera type.
                key = 8961;
                break;

            // Air buttons also set keyEvent, which sendKeyVaule attaches to the test key and which
            // stays set for later sends.
            case R.id.text_air_power: // 电源
                key = 49153;
                keyEvent = 2;
                break;

            case R.id.text_air_tempadd: // 加
                key = 49163;
                keyEvent = 14;
                break;

            case R.id.text_air_tempsub: // 减
                key = 49165;
                keyEvent = 13;
                break;

            case R.id.text_air_mode: // 模式
                key = 49155;
                keyEvent = 1;
                break;
        }
        if(key == 0)
            return;
        // A nonzero key becomes mKey, so later again, up and down presses retest with the last
        // pressed button instead of the initial key.
        mKey = key;
        if(row != null && row.getRoot().size() != 0)
            getBrandArray(key);
    }

    private void setAIR(){
        // Redraws the air dialog from air. With power 1 it highlights the icon for modes 1 to 5,
        // the rate icon and the direction icon; with any other power it resets every icon and
        // blanks the temperature. The mTextView* fields must already have been set by the air
        // dialog in onClick.
        if(air.GetPower() == 1){
            switch (air.GetMode()){
                case 5: // 暖气
                    mTextViewModeAuto.setBackgroundResource(R.drawable.ic_air_auto);
                    mTextViewModeCool.setBackgroundResource(R.drawable.ic_air_mode_cool);
                    mTextViewModeDrying.setBackgroundResource(R.drawable.ic_air_mode_drying);
                    mTextViewModeWind.setBackgroundResource(R.drawable.ic_air_mode_wind);
                    mTextViewModeWarm.setBackgroundResource(R.drawable.ic_air_mode_warm_on);
                    break;
                case 4: // 风
                    mTextViewModeAuto.setBackgroundResource(R.drawable.ic_air_auto);
                    mTextViewModeCool.setBackgroundResource(R.drawable.ic_air_mode_cool);
                    mTextViewModeDrying.setBackgroundResource(R.drawable.ic_air_mode_drying);
                    mTextViewModeWind.setBackgroundResource(R.drawable.ic_air_mode_wind_on);
                    mTextViewModeWarm.setBackgroundResource(R.drawable.ic_air_mode_warm);
                    break;
                case 3: // 干燥
                    mTextViewModeAuto.setBackgroundResource(R.drawable.ic_air_auto);
                    mTextViewModeCool.setBackgroundResource(R.drawable.ic_air_mode_cool);
                    mTextViewModeDrying.setBackgroundResource(R.drawable.ic_air_mode_drying_on);
                    mTextViewModeWind.setBackgroundResource(R.drawable.ic_air_mode_wind);
                    mTextViewModeWarm.setBackgroundResource(R.drawable.ic_air_mode_warm);
                    break;
                case 2: // 冷气
                    mTextViewModeAuto.setBackgroundResource(R.drawable.ic_air_auto);
                    mTextViewModeCool.setBackgroundResource(R.drawable.ic_air_mode_cool_on);
                    mTextViewModeDrying.setBackgroundResource(R.drawable.ic_air_mode_drying);
                    mTextViewModeWind.setBackgroundResource(R.drawable.ic_air_mode_wind);
                    mTextViewModeWarm.setBackgroundResource(R.drawable.ic_air_mode_warm);
                    break;

                case 1: // 自动
                    mTextViewModeAuto.setBackgroundResource(R.drawable.ic_air_auto_on);
                    mTextViewModeCool.setBackgroundResource(R.drawable.ic_air_mode_cool);
                    mTextViewModeDrying.setBackgroundResource(R.drawable.ic_air_mode_drying);
                    mTextViewModeWind.setBackgroundResource(R.drawable.ic_air_mode_wind);
                    mTextViewModeWarm.setBackgroundResource(R.drawable.ic_air_mode_warm);
                    break;
            }
            // Rate values map inversely to icon numbers: 4 shows wind_1, 3 shows wind_2, 2 shows
            // wind_3 and 1 shows auto. Other values leave the previous icon.
            switch (air.GetWindRate()) {
                case 1: // 自动
                    mTextViewRate.setBackgroundResource(R.drawable.ic_air_auto_on);
                    break;
                case 4:
                    mTextViewRate.setBackgroundResource(R.drawable.ic_air_wind_1_on);
                    break;
                case 3:
                    mTextViewRate.setBackgroundResource(R.drawable.ic_air_wind_2_on);
                    break;
                case 2:
                    mTextViewRate.setBackgroundResource(R.drawable.ic_air_wind_3_on);
                    break;
            }

            // An auto-direction value of 1 takes precedence over the fixed direction value.
            if(air.GetAutoWindDir() == 1){
                mTextViewDir.setBackgroundResource(R.drawable.ic_air_auto_on);
            }
            else {
                switch (air.GetWindDir()) {
                    case 1:
                        mTextViewDir.setBackgroundResource(R.drawable.ic_air_dir_1_on);
                        break;
                    case 2:
                        mTextViewDir.setBackgroundResource(R.drawable.ic_air_dir_2_on);
                        break;
                    case 3:
                        mTextViewDir.setBackgroundResource(R.drawable.ic_air_dir_3_on);
                        break;
                }
            }
            // 仅冷气和暖气模式显示温度
            if(air.GetMode() == 2 || air.GetMode() == 5)
                mTextViewTemp.setText(Byte.valueOf(air.GetTemp()).toString());
            else
                mTextViewTemp.setText("");

        }
        else {
            mTextViewModeAuto.setBackgroundResource(R.drawable.ic_air_auto);
            mTextViewModeCool.setBackgroundResource(R.drawable.ic_air_mode_cool);
            mTextViewModeDrying.setBackgroundResource(R.drawable.ic_air_mode_drying);
            mTextViewModeWind.setBackgroundResource(R.drawable.ic_air_mode_wind);
            mTextViewModeWarm.setBackgroundResource(R.drawable.ic_air_mode_warm);
            mTextViewRate.setBackgroundResource(R.drawable.ic_air_auto);
            mTextViewDir.setBackgroundResource(R.drawable.ic_air_auto);
            mTextViewTemp.setText("");
        }
    }

    /**
     * 提交所以查询的值
     */
    private void getKeyValue(){
        // Resets the accumulated keys and the counter before each run, so a retried save starts
        // from an empty list.
        libKeyObjs.clear();
        size = 0;
        final List<RCLibTemplateKeyItem> list = libTemplateEnum.getTemplateKeys().getKeys();
        if(list == null || list.size() == 0)
            return;
        // Makes sure mIndex points inside row before the confirmed row value is read.
        if(row == null || row.getRoot() == null || mIndex >= row.getRoot().size()){
            MyToast.setToast(context,"获取数据失败");
            return;
        }
        // The row value is captured once, so stepping rows while the worker runs does not change
        // which row is fetched.
        final int rowValue = row.getRoot().get(mIndex);
        showDialog();
        // The requests run on a separate thread because syncPost is called in a loop; keys are
        // fetched one after another in template order, and each result is passed to the main
        // thread as message 6 or 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(int i=0; i<list.size(); i++) {
                    // Checked before each request; message 1 clears it, so the loop ends after the
                    // request in progress.
                    if(!isSearch)
                        break;
                    final int key = list.get(i).getKv();
                    final String keyName = list.get(i).getName();
                    Map<String,String> params = new HashMap<>();
                    params.put("cmd", "key_val");
                    params.put("id", "" + type);
                    params.put("row", ""+rowValue);
                    params.put("key", "" + key);
                    OkHttpUtils.getInstance().syncPost(Constant.changeIP("http://203.0.113.10:8080/cgi-bin/tttt.cgi"), params, new CallBack<DeviceRow>() {
                        @Override
                        public void callSuccess(Call call, DeviceRow obj) {
                            if (obj != null && obj.getRoot().size() != 0) {
                                byte[] b = new byte[obj.getRoot().size()];
                                for (int i = 0; i < obj.getRoot().size(); i++) {
                                    b[i] = (byte) obj.getRoot().get(i).intValue();
                                }
                                // For the air type, the raw bytes pass through air.Search together
                                // with the key; a null or empty result counts as a failure.
                                if (type == 49152 && air != null){
                                     b = air.Search(key, b);
                                }
                                if (b == null || b.length == 0) {
                                    HandlerMessage.handlerObject(mHandler, "获取数据失败", 1);
                                    return;
                                }
                                String keyValue = null;
                                // If the conversion throws, the stack trace is printed and the key
                                // is still posted with a null keyValue.
                                try {
                                    keyValue = StringUtil.byteToHeString(b);
                                    if(TextUtils.isEmpty(keyValue)){
                                        HandlerMessage.handlerObject(mHandler, "获取数据失败", 1);
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // No keyEvent is set on template keys, unlike the single test key
                                // in sendKeyVaule.
                                RCLibKeyObj rcLibKeyObj = new RCLibKeyObj();
                                rcLibKeyObj.setCodeId(0);
                                rcLibKeyObj.setGroupId(0);
                                rcLibKeyObj.setRcId("");
                                rcLibKeyObj.setKeyName(keyName);
                                rcLibKeyObj.setKeyValue(keyValue);
                                rcLibKeyObj.setKeyRow(rowValue);
                                rcLibKeyObj.setKeyId(key);
                                HandlerMessage.handlerObject(mHandler, rcLibKeyObj, 6);
                            } else {
                                HandlerMessage.handlerObject(mHandler, "获取数据失败", 1);
                            }
                        }

                        @Override
                        public void callFailed(Call call, IOException e) {
                            HandlerMessage.handlerObject(mHandler, "网络请求失败", 1);
                        }

                        @Override
                        public void callError(Call call, String errorMsg) {
                            HandlerMessage.handlerObject(mHandler, errorMsg, 1);
                        }

                        @Override
                        public void callNotSuccess(String msg) {
                            HandlerMessage.handlerObject(mHandler, msg, 1);
                        }
                    });
                }
            }
        }).start();
    }


    @Override
    public void rcLibOpHardwareResultReceived(BaseRCLibCommand command) {
        // Handles replies to test sends. Only successful replies for this device that carry the
        // OP_RC_CODE_EXEC_TEST code are used, and only the air template id updates state.
        if(command == null){
            MyToast.setToast(context,"返回参数错误!");
            return;
        }
        if(command.isResult() && command.getDeviceId() == obj.getDeviceId() 
                && command.getRcLibCode().equals(OpDeviceEnum.OP_RC_CODE_EXEC_TEST.name())){
            // 空调
            if(command.getTempId() == 49152){
                DeviceAirStatus deviceAirStatus = command.getDeviceAirStatus();
                if(deviceAirStatus != null){
                    if(air == null)
                        air = new AIR();
                    // Each int field from the reply is narrowed to a byte for AIR. setAIR runs
                    // only when the air dialog's views exist, which is checked through
                    // mTextViewModeAuto.
                    air.SetAutoWindDir((byte)deviceAirStatus.getAirAutoDir());
                    air.SetMode((byte)deviceAirStatus.getAirMode());
                    air.SetPower((byte)deviceAirStatus.getAirPower());
                    air.SetTemp((byte)deviceAirStatus.getAirTemp());
                    air.SetWindDir((byte)deviceAirStatus.getAirDir());
                    air.SetWindRate((byte)deviceAirStatus.getAirRate());
                    if(mTextViewModeAuto != null)
                        setAIR();
                }
            }
        }
    }

    @Override
    public void handleBaseLibRCEdit(BaseRCLibEdit baseRCLibEdit) {
         // Receives the outcome of addRCLibGroupTemplate. Success requires the result flag, this
         // device's id and the OP_RC_TEMPLATE_ADD code; it then opens CodeMainActivity without
         // finishing this activity.
         if(baseRCLibEdit == null){
             MyToast.setToast(context,"添加模板失败!");
             return;
         }
        if(baseRCLibEdit.isResult() && baseRCLibEdit.getDeviceId() == obj.getDeviceId()){
            if(baseRCLibEdit.getEditLibRC().equals(OpDeviceEnum.OP_RC_TEMPLATE_ADD.name())){
                 MyToast.setToast(context,"添加模板成功!");
                // 跳转页面
                Intent intent = new Intent(context, CodeMainActivity.class);
                context.startActivity(intent);
            }
            else {
                MyToast.setToast(context,"添加模板失败!");
            }
        }
        else {
            MyToast.setToast(context,"添加模板失败!");
        }
    }

    /**
     * 进度条
     */
    private void showDialog(){
        // The isShowing checks mean repeated show or cancel calls have no further effect.
        if(mProgressDialog != null && !mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    /**
     * 取消进度条
     */
    private void cancleDialog(){
        if(mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listeners added in onCreate and closes any open dialog along with the
        // activity.
        MessageHelper.removeRCLibOpHardwareResultListener(this);
        MessageHelper.removeOperaLibListener(this);
        if(mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        cancleDialog();
    }
}
