/*
 * Lets the user teach a remote-control template one key at a time and save it as a named template.
 * onCreate uses the device id to pick a fragment, a title and a key list, then registers three
 * MessageHelper listeners. startStudy and study put the device into study mode behind a progress
 * dialog with a 30-second timeout. An OP_RC_CODE_CHECK result carries a key value that
 * getStudyData posts over HTTP, and the returned bytes reach handler, whose dialog lets the user
 * test, save into libKeyObjs or relearn. The toolbar finish item sends libKeyObjs as a template,
 * and handleBaseLibRCEdit reports the outcome.
 */
package com.privovel.wsn.smarthome.ui.code_library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.enums.RCLibTemplateEnum;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.RCLibHelper;
import com.privovel.wsn.smarthome.listener.IOpCodeMessageListener;
import com.privovel.wsn.smarthome.listener.IOperaLibListener;
import com.privovel.wsn.smarthome.listener.IRCLibOpHardwareResultListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseOpResult;
import com.privovel.wsn.smarthome.obj.BaseRCLibCommand;
import com.privovel.wsn.smarthome.obj.BaseRCLibEdit;
import com.privovel.wsn.smarthome.obj.DeviceAirStatus;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCLibGroupItem;
import com.privovel.wsn.smarthome.obj.RCLibKeyObj;
import com.privovel.wsn.smarthome.obj.RCLibTemplateKeyItem;
import com.privovel.wsn.smarthome.ui.code_library.bean.CodeDevice;
import com.privovel.wsn.smarthome.ui.code_library.bean.DeviceRow;
import com.privovel.wsn.smarthome.ui.code_library.fragment.CodeBaseFragment;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentAIR;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentAP;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentAUDIO;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentDC;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentDVD;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentFANS;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentHW;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentIPTV;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentPJT;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentROBOT;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentSTB;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentTV;
import com.privovel.wsn.smarthome.ui.code_library.util.CallBack;
import com.privovel.wsn.smarthome.ui.code_library.util.HandlerMessage;
import com.privovel.wsn.smarthome.ui.code_library.util.OkHttpUtils;
import com.privovel.wsn.smarthome.ui.code_library.util.StringUtil;
import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity;
import com.norvivex.jwl.utils.MyToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import com.privovel.app.Constant;

/**
 * Listens for hardware results, op-code messages and template edit results; onCreate adds all
 * three registrations together and onDestroy removes them.
 */
public class CodeSmartStudyActivity extends ToolBaseActivity implements IRCLibOpHardwareResultListener,IOpCodeMessageListener,IOperaLibListener {

    /**
     * onCreate creates the timer handler and the timeout runnable only when the template has keys;
     * study reposts the runnable on this handler.
     */
    private Handler mHandlerTimer = null;
    private Runnable runnableTimeOut = null;
    /**
     * Key id and event of the key being learned. startStudy sets them and the result dialog reads
     * them later, so a new startStudy points a pending save or test at the new key.
     */
    private int mKey = 0;
    private int keyEvent=0;
    private ProgressDialog mProgressDialog = null;
    /**
     * One entry per template key. An empty keyValue marks a key that is not yet learned, and the
     * whole list is sent when the template is saved.
     */
    private List<RCLibKeyObj> libKeyObjs = new ArrayList<>();
    /**
     * Save-template dialog, kept in a field so that a second menu press can cancel the previous
     * one and the button handlers cancel the one currently shown.
     */
    private AlertDialog dialog = null;
    private MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    /**
     * Holds the air-conditioner status that FragmentAIR shows and that test sends use; other
     * device types leave it unset.
     */
    private RCLibGroupItem rcLibGroupItem = new RCLibGroupItem();
    private CodeDevice device;
    private DeviceObj obj;
    private CodeBaseFragment fragment;
    /**
     * Container for the study fragment, filled in by the view binder.
     */
    FrameLayout fragment_study;
    /**
     * Needs both the "device" and the "deviceObj" extras; if either is missing it toasts and
     * finishes. A later setup failure (unknown id, null template or no template keys) also
     * finishes, and listeners are registered only when setup completes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (CodeDevice) getIntent().getSerializableExtra("device");
        obj = (DeviceObj) getIntent().getExtras().getSerializable("deviceObj");
        if (device==null||obj==null){
            MyToast.setToast(context,"参数列表错误!");
            finish();
        }else {
            // The device id selects the fragment, its template enum and the toolbar title. An id
            // that matches no case leaves fragment null, and the outer else then calls finish.
            switch (device.getId()) {
                case 8192: {
                    fragment = new FragmentTV();
                    fragment.setLibTemplateEnum(RCLibTemplateEnum.TV);
                    toolbar.setTitle("电视");
                }
                break;
                case 8448: {
                    fragment = new FragmentIPTV();
                    fragment.setLibTemplateEnum(RCLibTemplateEnum.IPTV);
                    toolbar.setTitle("数字电视");
                }
                break;
                case 8960: {
                    fragment = new FragmentDC();
                    fragment.setLibTemplateEnum(RCLibTemplateEnum.DC);
                    toolbar.setTitle("数码相机");
                }
                break;
                case 9984:{
                    fragment = new FragmentAP();
                    fragment.setLibTemplateEnum(RCLibTemplateEnum.AP);
                    toolbar.setTitle("空气净化器");
                }
                break;
                case 10496: {
                    fragment = new FragmentAUDIO();
                    fragment.setLibTemplateEnum(RCLibTemplateEnum.AUDIO);
                    toolbar.setTitle("音响");
                }
                break;
                case 12032:{
                    fragment = new FragmentHW();
                    fragment.setLibTemplateEnum(RCLibTemplateEnum.HW);
                    toolbar.setTitle("热水器");
                }
                break;
                case 12544:{
                    fragment = new FragmentROBOT();
                    fragment.setLibTemplateEnum(RCLibTemplateEnum.ROBOT);
                    toolbar.setTitle("扫地机");
                }
                break;
                case 16384: {
                    fragment = new FragmentSTB();
                    fragment.setLibTemplateEnum(RCLibTemplateEnum.STB);
                    toolbar.setTitle("机顶盒");
                }
                break;
                case 24576: {
                    fragment = new FragmentDVD();
                    fragment.setLibTemplateEnum(RCLibTemplateEnum.DVD);
                    toolbar.setTitle("影碟机");
                }
                break;
                case 32768: {
                    fragment = new FragmentFANS();
                    fragment.setLibTemplateEnum(RCLibTemplateEnum.FANS);
                    toolbar.setTitle("风扇");
                }
                break;
                case 40960: {
                    fragment = new FragmentPJT();
                    fragment.setLibTemplateEnum(RCLibTemplateEnum.PJT);
                    toolbar.setTitle("投影仪");
                }
                break;
                case 49152: {
                    fragment = new FragmentAIR();
                    fragment.setLibTemplateEnum(RCLibTemplateEnum.AIR);
                    toolbar.setTitle("空调");
                }
                break;
            }
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_study,fragment).commit();
                // The air-conditioner fragment gets a starting status for this home and device.
                // The fixed field values match the ones the save handler sends for id 49152.
                if (fragment instanceof  FragmentAIR){
                    DeviceAirStatus deviceAirStatus = new DeviceAirStatus();
                    deviceAirStatus.setHomeId(HELPER.getHomeId());
                    deviceAirStatus.setGroupId(0);
                    deviceAirStatus.setDeviceId(obj.getDeviceId());
                    deviceAirStatus.setAirMode(2);
                    deviceAirStatus.setAirAutoDir(1);
                    deviceAirStatus.setAirDir(3);
                    deviceAirStatus.setAirPower(1);
                    deviceAirStatus.setAirRate(2);
                    deviceAirStatus.setAirTemp(25);
                    rcLibGroupItem.setDeviceAirStatus(deviceAirStatus);
                    fragment.setRcLibGroupItem(rcLibGroupItem);
                }
                if (fragment.getLibTemplateEnum()==null){
                    finish();
                }else {
                    List<RCLibTemplateKeyItem> templateKeyItems = fragment.getLibTemplateEnum().getTemplateKeys().getKeys();
                    if (templateKeyItems != null && !templateKeyItems.isEmpty()) {
                        // Each template key becomes a key object with group, event, code and row
                        // set to 0, its name and id taken from the template's name and kv, and an
                        // empty value, which isStudy reads as not yet learned.
                        for (RCLibTemplateKeyItem item : templateKeyItems) {
                            RCLibKeyObj item1 = new RCLibKeyObj();
                            item1.setGroupId(0);
                            item1.setKeyEvent(0);
                            item1.setCodeId(0);
                            item1.setKeyRow(0);
                            item1.setKeyValue("");
                            item1.setKeyName(item.getName());
                            item1.setKeyId(item.getKv());
                            libKeyObjs.add(item1);
                        }
                        // The timer, menu, progress dialog and timeout are set up only on this
                        // branch, and study depends on all of them.
                        mHandlerTimer = new Handler();
                        toolbar.inflateMenu(R.menu.code_study_finish);
                        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {
                                    case R.id.study_finish:
                                        // Cancels any earlier save dialog before the field is
                                        // replaced below; after that there is no reference left to
                                        // close it.
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.cancel();
                                        }
                                        View view = LayoutInflater.from(context).inflate(R.layout.code_save_device, null);
                                        final EditText code_edit = (EditText) view.findViewById(R.id.code_edit_device);
                                        view.findViewById(R.id.device_cancle).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.cancel();
                                            }
                                        });

                                        view.findViewById(R.id.device_save).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The name is trimmed and must be 2 to 10 characters
                                                // long. "  ab " becomes "ab" and passes, "a" fails
                                                // the first check, and an 11-character name fails
                                                // the second.
                                                String trim = code_edit.getText().toString().trim();
                                                if (TextUtils.isEmpty(trim) || trim.length() < 2) {
                                                    MyToast.setToast(context, "模板名称不能为空,并且长度要大于2!");
                                                    return;
                                                }
                                                if (trim.length() > 10) {
                                                    MyToast.setToast(context, "模板名字长度不能大于10!");
                                                    return;
                                                }
                                                // Only the air-conditioner id sends an air status,
                                                // built from the same defaults as onCreate rather
                                                // than the live status in rcLibGroupItem; every
                                                // other id sends null.
                                                DeviceAirStatus airStatus = null;
                                                if (device.getId() == 49152) {
                                                    airStatus = new DeviceAirStatus();
                                                    airStatus.setAirMode(2);
                                                    airStatus.setAirAutoDir(1);
                                                    airStatus.setAirDir(3);
                                                    airStatus.setAirPower(1);
                                                    airStatus.setAirRate(2);
                                                    airStatus.setAirTemp(25);
                                                    airStatus.setDeviceId(obj.getDeviceId());
                                                    airStatus.setGroupId(0);
                                                    airStatus.setHomeId(HELPER.getHomeId());
                                                }
                                                // Sends every key, including keys whose value is
                                                // still empty; the result comes back through
                                                // handleBaseLibRCEdit.
                                                RCLibHelper.addRCLibGroupTemplate(obj, device.getId(), trim, libKeyObjs, airStatus);
                                                dialog.cancel();
                                            }
                                        });

                                        // The dialog is not cancelable, so it closes only through
                                        // its two buttons. Both buttons use the field assigned
                                        // here, which is set before show.
                                        dialog = new AlertDialog.Builder(context).setIcon(R.mipmap.ic_launcher).setTitle("模板保存").setMessage("点击保存按钮进行模板保存").setView(view).setCancelable(false).create();
                                        dialog.show();
                                        break;
                                }
                                // Reports the click as not consumed, also for study_finish.
                                return false;
                            }
                        });
                        // Progress dialog shown while a key is being learned; touching outside it
                        // does not dismiss it.
                        mProgressDialog = new ProgressDialog(context);
                        mProgressDialog.setMessage("按键学习中,请稍等......");
                        mProgressDialog.setCanceledOnTouchOutside(false);
                        // On timeout only the progress dialog is hidden; no request is sent to the
                        // device.
                        runnableTimeOut = new Runnable() {
                            @Override
                            public void run() {
                                cancleDialog();
                            }
                        };
                        MessageHelper.addOpCodeMsgListener(this);
                        MessageHelper.addRCLibOpHardwareResultListener(this);
                        MessageHelper.addOperaLibListener(this);
                    }else {
                        finish();
                    }
                }
            } else {
                finish();
            }
        }
    }
    /**
     * Whenever obj is set, closing the screen sends the study normal-mode request for the device
     * and hides progress. Only the onCreate path where the deviceObj extra is null skips this.
     */
    @Override
    public void finish() {
        if (obj!=null){
            RCLibHelper.sendRemoteCodeStudyNormalMode(obj);
            cancleDialog();
        }
        super.finish();
    }

    /**
     * Delegates to the default, which ends in finish above and so also sends the normal-mode
     * request.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Listener removal runs on every path, even when onCreate finished before adding the
     * listeners.
     */
    @Override
    protected void onDestroy() {

        MessageHelper.removeOpCodeMsgListener(this);
        MessageHelper.removeRCLibOpHardwareResultListener(this);
        MessageHelper.removeOperaLibListener(this);
        super.onDestroy();
    }

    @Override
    public int getLayout() {
        return R.layout.code_activity_smart_study;
    }

    @Override
    public String getToolBarTitleText() {
        return "智能学习";
    }

    /**
     * Fetches study data for a key value reported by the device. Every callback forwards to
     * handler: what 1 carries a message string to toast, and what 2 carries the data bytes.
     */
    private void getStudyData(String code){
        Map<String,String>  params = new HashMap<String, String>();
        params.put("cmd","study_data");
        params.put("cmd",code);
        OkHttpUtils.getInstance().asyncPost(Constant.changeIP("http://203.0.113.10:8080/cgi-bin/tttt.cgi"), params, new CallBack<DeviceRow>() {
            @Override
            public void callFailed(Call call, IOException e) {
                HandlerMessage.handlerObject(handler,"网络请求失败!",1);
            }

            @Override
            public void callSuccess(Call call, DeviceRow row) {
                // Success needs a non-null row with a non-empty root. Each integer is narrowed
                // with byteValue, so 170 becomes -86 and 5 stays 5.
                if (row!=null&&row.getRoot().size()!=0) {
                    List<Integer> root = row.getRoot();
                    byte[] bytes = new byte[root.size()];
                    for (int i = 0; i < root.size(); i++) {
                        bytes[i] =  root.get(i).byteValue();
                    }

                    if (bytes.length!=0){
                        HandlerMessage.handlerObject(handler,bytes,2);
                    }else {
                        HandlerMessage.handlerObject(handler,"获取数据失败!",1);
                    }
                }else {
                    HandlerMessage.handlerObject(handler,"获取数据失败!",1);
                }
            }

            @Override
            public void callError(Call call, String message) {
                // Both error callbacks pass their message straight through to be toasted.
                HandlerMessage.handlerObject(handler,message,1);
            }

            @Override
            public void callNotSuccess(String message) {
                HandlerMessage.handlerObject(handler,message,1);
            }
        });
    }
    /**
     * Created during construction, so it handles messages on the looper of the thread that builds
     * the activity. Case 1 toasts and hides progress; case 2 offers the learned code.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    String mes = (String) msg.obj;
                    MyToast.setToast(context,mes);
                    cancleDialog();
                    break;
                case 2:
                    final byte[] code = (byte[]) msg.obj;
                    // Progress is hidden in both branches; an empty code ends the attempt without
                    // showing a dialog.
                    if (code==null||code.length==0){
                        cancleDialog();
                    }else {
                        cancleDialog();
                        String keyValue = null;
                        try {
                            // StringUtil.byteToHeString turns the bytes into the key value string.
                            // Any exception while building the dialog is only printed.
                            keyValue = StringUtil.byteToHeString(code);
                            final String finalKeyValue = keyValue;
                            View view = LayoutInflater.from(context).inflate(R.layout.code_study_finish, null);
                            ((TextView)view.findViewById(R.id.text_study_test)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Test sends only the current key. getKeyObject returns the
                                    // list element itself, so setting its value here also stores
                                    // the value in libKeyObjs, and isStudy then reports the key as
                                    // learned even if the user never saves.
                                    LinkedHashSet<RCLibKeyObj> objs = new LinkedHashSet<>();
                                    RCLibKeyObj keyObject = getKeyObject(mKey);
                                    keyObject.setKeyValue(finalKeyValue);
                                    keyObject.setKeyEvent(keyEvent);
                                    objs.add(keyObject);
                                    // Air-conditioner tests send the live status in
                                    // rcLibGroupItem, which exec-test results keep up to date.
                                    DeviceAirStatus airStatus = null;
                                    if (device.getId()==49152){
                                        airStatus = rcLibGroupItem.getDeviceAirStatus();
                                    }
                                    RCLibHelper.sendRemoteCodeExecTestMode(obj,0,objs,device.getId(),airStatus);
                                }
                            });
                            // A local dialog, separate from the save-template field. Saving writes
                            // the value into the key matching mKey; relearning calls study again,
                            // which restarts the 30-second timer.
                            AlertDialog dialog = new AlertDialog.Builder(context).setIcon(R.drawable.appic).setTitle("学习完成").setView(view).setPositiveButton("保存数据", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    addRCLibKeyObj(mKey, finalKeyValue);
                                    dialogInterface.cancel();
                                }
                            }).setNegativeButton("重新学习", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                    cancleDialog();
                                    study();
                                }
                            }).create();
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Entry point for learning one key. It stores key and event first because the later handler
     * and dialog code read those fields, then asks for confirmation if the key already holds a
     * non-empty value.
     */
    public void startStudy(int key,int event){
        this.mKey = key;
        this.keyEvent = event;
        if (isStudy(key)){
            Dialog dialog = new AlertDialog.Builder(context).setMessage("该按键已经学习过,是否重新学习?").setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    study();
                    di.cancel();
                }
            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).create();
            dialog.setTitle("重新学习");
            dialog.show();
        }else {
            study();
        }
    }

    /**
     * Removing the callback before posting means repeated calls restart a single 30000 ms timeout
     * instead of stacking several. The progress dialog is shown before study mode is requested.
     */
    private void study(){
        mHandlerTimer.removeCallbacks(runnableTimeOut);
        mHandlerTimer.postDelayed(runnableTimeOut,30000);
        showDialog();
        RCLibHelper.sendRemoteCodeStudyMode(obj);
    }
    /**
     * Ignores results whose flag is false or whose device id differs from the studied device. The
     * parameter obj shadows the field, so this.obj is the studied device.
     */
    @Override
    public void rcLibOpHardwareResultReceived(BaseRCLibCommand obj) {
        if(obj == null){
            MyToast.setToast(context, "返回参数列表错误!!");
            cancleDialog();
            return;
        }
        if(obj.isResult() && obj.getDeviceId() == this.obj.getDeviceId()){
            // For a code check only the first key object of the set is read. A null or empty key
            // value starts no fetch, and the progress dialog is left to the timeout.
            if(obj.getRcLibCode().equals("OP_RC_CODE_CHECK")){
                Set<RCLibKeyObj> rcLibKeyObjs = obj.getRcLibKeyObjs();
                RCLibKeyObj next =  rcLibKeyObjs.iterator().next();
                if(next!=null){
                    String keyValue = next.getKeyValue();
                    if(!TextUtils.isEmpty(keyValue)){
                            getStudyData(keyValue);
                    }
                }
            }else if(obj.getRcLibCode().equals(OpDeviceEnum.OP_RC_CODE_EXEC_TEST.name())){ //空调
                // An exec-test result replaces the air status and pushes it to the air fragment,
                // so the next test send uses the status the device reported.
                DeviceAirStatus deviceAirStatus = obj.getDeviceAirStatus();
                if (deviceAirStatus!=null&&fragment!=null&&fragment instanceof FragmentAIR){
                    rcLibGroupItem.setDeviceAirStatus(deviceAirStatus);
                    fragment.setRcLibGroupItem(rcLibGroupItem);
                }
            }
        }
    }

    /**
     * Reload messages are ignored. Of the rest, only opcode 0x019D is acted on: its note is shown,
     * or a default text when the note is null, and progress is hidden.
     */
    @Override
    public void opCodeMessageReceived(BaseOpResult obj) {
        if(obj == null){
            MyToast.setToast(context, "返回参数列表错误!");
            cancleDialog();
        } else {
            if(! obj.isReload()){
                int code = obj.getOpCode();
                if(code == 0x019D){
                    String note = obj.getNote();
                    if(note == null) note = "未知错误!";
                    MyToast.setToast(context, note);
                    cancleDialog();
                }
            }
        }
    }
    /**
     * Success needs a non-null edit, a true result flag, a matching device id and the edit code
     * OP_RC_TEMPLATE_ADD. It then opens CodeMainActivity without finishing this activity; every
     * other case toasts a failure.
     */
    @Override
    public void handleBaseLibRCEdit(BaseRCLibEdit baseRCLibEdit) {
        if (baseRCLibEdit==null){
            MyToast.setToast(context,"添加模板失败!");
        }else {
            if (baseRCLibEdit.isResult() && baseRCLibEdit.getDeviceId() == obj.getDeviceId()){ //设备ID
                if (baseRCLibEdit.getEditLibRC().equals(OpDeviceEnum.OP_RC_TEMPLATE_ADD.name())) { //添加
                    MyToast.setToast(context,"添加模板成功!");
                    Intent intent = new Intent(context,CodeMainActivity.class);
                    context.startActivity(intent);
                }else {
                    MyToast.setToast(context,"添加模板失败!");
                }
            }else {
                MyToast.setToast(context,"添加模板失败!");
            }
        }
    }
    /**
     * Does nothing when the progress dialog was never created or is already showing, so repeated
     * study calls show it only once.
     */
    private void showDialog(){
        if (mProgressDialog!=null){
            if (!mProgressDialog.isShowing()){
                mProgressDialog.show();
            }
        }
    }
    /**
     * Called from the timeout, error paths and finish; the guards make extra calls, or calls
     * before the dialog exists, do nothing.
     */
    private void cancleDialog(){
        if (mProgressDialog!=null){
            if (mProgressDialog.isShowing()){
                mProgressDialog.cancel();
            }
        }
    }

    /**
     * Stores the value in the first key with this id; an id that is not in the template changes
     * nothing.
     */
    private void addRCLibKeyObj(int key,String value){
        for (RCLibKeyObj keyObj:libKeyObjs){
            if (keyObj.getKeyId()==key){
                keyObj.setKeyValue(value);
                break;
            }
        }
    }

    /**
     * Returns the list element itself after stamping it with the current keyEvent, or null when no
     * key has this id.
     */
    private RCLibKeyObj getKeyObject(int key){
        for (RCLibKeyObj keyObj:libKeyObjs){
            if (keyObj.getKeyId()==key){
                keyObj.setKeyEvent(keyEvent);
                return keyObj;
            }
        }
        return null;
    }
    /**
     * A key counts as learned when an entry with its id holds a non-empty value. Every value
     * starts empty, so the first attempt on each key skips the relearn prompt.
     */
    private boolean isStudy(int keyValue){
        for (RCLibKeyObj keyObj:libKeyObjs){
            if (keyObj.getKeyId()==keyValue){
                if (!TextUtils.isEmpty(keyObj.getKeyValue())){
                    return true;
                }
            }
        }
        return false;
    }
}
