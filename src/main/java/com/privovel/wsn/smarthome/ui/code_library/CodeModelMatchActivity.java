/*
 * Builds a remote-control code template for one device: it fetches a code for every key of the
 * chosen template type, then asks RCLibHelper to save them under a name the user gives. onCreate
 * validates the extras and maps the numeric type to an RCLibTemplateEnum. The save button starts
 * getValue, whose background thread posts one HTTP request per key and sends each result or error
 * to mHandler. The handler counts the keys and submits the group when all have arrived; the reply
 * comes back through handleBaseLibRCEdit. isSearch is the stop flag shared by the thread and the
 * handler.
 */
package com.privovel.wsn.smarthome.ui.code_library;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.enums.RCLibTemplateEnum;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.RCLibHelper;
import com.privovel.wsn.smarthome.listener.IOperaLibListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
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
import com.norvivex.jwl.utils.MyToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import com.privovel.app.Constant;

public class CodeModelMatchActivity extends ToolBaseActivity implements IOperaLibListener {
    /**
     * Model name from the extras, shown in edit_name as the default template name.
     */
    private String name;
    /**
     * Row index from the extras; it is sent as the row parameter and stored as each key's row.
     */
    private int pos;
    /**
     * Device type code from the extras. It is sent as the id parameter, chooses the template in
     * onCreate, and turns on the air-conditioner path when it equals 0xc000.
     */
    private int type;
    private DeviceObj obj;
    /**
     * Keys collected in the current run. getValue clears it at the start of each run, and it is
     * only filled from mHandler on the main thread.
     */
    private List<RCLibKeyObj> libKeyObjs = new ArrayList<>();
    EditText edit_name;
    Button button_save;

    /**
     * Validated name captured when save is tapped; it is used when the group is submitted.
     */
    private String groupName;
    /**
     * Number of keys received in the current run. It is compared with the template's key count to
     * detect completion.
     */
    private int size = 0;

    private ProgressDialog mProgressDialog = null;
    private RCLibTemplateEnum libTemplateEnum;
    /**
     * Supplies the home id that goes into the initial air status.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();


    /**
     * Only created for type 0xc000. It transforms each fetched code with its key before the code
     * is stored.
     */
    private AIR air;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        pos = getIntent().getExtras().getInt("pos", -1);
        name = getIntent().getExtras().getString("name", "");
        type = getIntent().getExtras().getInt("type", -1);
        obj = (DeviceObj) getIntent().getExtras().getSerializable("deviceObj");
        // All four extras are required. The -1 and empty defaults mark a missing value, so the
        // screen closes before anything else is set up.
        if (TextUtils.isEmpty(name) || pos == -1 || type == -1 || obj == null) {
            MyToast.setToast(context, "添加模板参数错误!");
            finish();
            return;
        }
        // A type not listed here leaves libTemplateEnum null, and onClick then does nothing when
        // save is tapped.
        switch (type) {
            case 0x4000:
                libTemplateEnum = RCLibTemplateEnum.STB;
                break;
            case 0x6000:
                libTemplateEnum = RCLibTemplateEnum.DVD;
                break;
            case 0x8000:
                libTemplateEnum = RCLibTemplateEnum.FANS;
                break;
            case 0xa000:
                libTemplateEnum = RCLibTemplateEnum.PJT;
                break;
            case 0x2000:
                libTemplateEnum = RCLibTemplateEnum.TV;
                break;
            case 0x2100:
                libTemplateEnum = RCLibTemplateEnum.IPTV;
                break;
            case 0x2900:
                libTemplateEnum = RCLibTemplateEnum.AUDIO;
                break;
            case 0x2300:
                libTemplateEnum = RCLibTemplateEnum.DC;
                break;
            case 0x3100:
                libTemplateEnum = RCLibTemplateEnum.ROBOT;
                break;
            case 0x2700:
                libTemplateEnum = RCLibTemplateEnum.AP;
                break;
            case 0x2f00:
                libTemplateEnum = RCLibTemplateEnum.HW;
                break;
            case 0xc000: // AIR
                air = new AIR();
                libTemplateEnum = RCLibTemplateEnum.AIR;
                break;


        }
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("数据加载中,请稍等......");
        mProgressDialog.setCanceledOnTouchOutside(false);
        // ProgressDialog.cancel() also fires this listener. So a user cancel and cancleDialog both
        // stop the run: the thread exits before its next key, and the handler drops later
        // messages.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isSearch = false;
            }
        });
        edit_name.setText(name);
        // Registers for template results so handleBaseLibRCEdit can receive the reply to the
        // submit; onDestroy removes the registration.
        MessageHelper.addOperaLibListener(this);
    }

    @Override
    public int getLayout() {
        return R.layout.code_activity_model_match;
    }

    @Override
    public String getToolBarTitleText() {
        return "型号匹配";
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_save:
                String s = edit_name.getText().toString().trim();
                // Accepts trimmed names of 2 to 10 characters. "TV" passes; "A" and an
                // 11-character name are rejected with a toast.
                if (TextUtils.isEmpty(s) || s.length() < 2) {
                    MyToast.setToast(context, "模板名称不能为空,并且长度要大于2");
                    return;
                }
                if (s.length() > 10) {
                    MyToast.setToast(context, "模板名字长度不能大于10!");
                    return;
                }
                // A tap while the previous fetch thread is still running is ignored, so two runs
                // never fill libKeyObjs at the same time.
                if (searchThread != null && searchThread.isAlive()) {
                    return;
                }
                groupName = s;
                if (libTemplateEnum != null) {
                    // Set before getValue because an earlier run, an error or a dialog cancel may
                    // have left the flag false, which would stop the new thread at once.
                    isSearch = true;
                    getValue();
                }

                break;
        }
    }

    private volatile boolean isSearch = true;
    private Thread searchThread;

    private void getValue() {
        // Resets the state and drops queued messages from an earlier run, so stale results cannot
        // count toward this one.
        libKeyObjs.clear();
        size = 0;
        mHandler.removeCallbacksAndMessages(null);
        final List<RCLibTemplateKeyItem> list = libTemplateEnum.getTemplateKeys().getKeys();
        // A null or keyless template returns before the dialog is shown, so nothing is fetched or
        // submitted.
        if (list == null || list.size() == 0) {
            return;
        }
        showDialog();
        searchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Requests go out in key order from this background thread. The loop checks
                // isSearch before each key, so an error or cancel stops further requests but not a
                // request already in flight.
                for (int i = 0; i < list.size(); i++) {
                    if (!isSearch) {
                        break;
                    }
                    final int key = list.get(i).getKv();
                    final String keyName = list.get(i).getName();

                    Map<String, String> map = new HashMap<>();
                    map.put("cmd", "key_val");
                    map.put("id", "" + type);
                    map.put("row", "" + pos);
                    map.put("key", "" + key);
                    OkHttpUtils.getInstance().syncPost(Constant.changeIP("http://203.0.113.10:8080/cgi-bin/tttt.cgi"), map, new CallBack<DeviceRow>() {
                        @Override
                        public void callFailed(Call call, IOException e) {
                            HandlerMessage.handlerObject(mHandler, "网络请求失败,请重新添加!", 1);
                        }

                        @Override
                        public void callSuccess(Call call, DeviceRow deviceRow) {
                            // An empty payload counts as a failure for this key, and one failure
                            // message ends the whole run in mHandler.
                            if (deviceRow == null || deviceRow.getRoot().size() == 0) {
                                HandlerMessage.handlerObject(mHandler, "获取数据失败,请重新添加!", 1);
                                return;
                            }
                            byte[] arr = new byte[deviceRow.getRoot().size()];
                            // Each integer becomes one byte by keeping its low 8 bits; for
                            // example, 255 becomes -1 and 0x1A2 becomes 0xA2.
                            for (int i = 0; i < deviceRow.getRoot().size(); i++) {
                                arr[i] = (byte) deviceRow.getRoot().get(i).intValue();
                            }
                            // For air conditioners, the raw bytes are replaced by air.Search's
                            // result for this key. A null or empty result fails the same way as an
                            // empty payload.
                            if (type == 0xc000) {
                                arr = air.Search(key, arr);
                            }
                            if (arr == null || arr.length == 0) {
                                HandlerMessage.handlerObject(mHandler, "获取数据失败,请重新添加!", 1);
                                return;
                            }
                            String hexString = null;
                            try {
                                hexString = StringUtil.byteToHeString(arr);
                                if (TextUtils.isEmpty(hexString)) {
                                    HandlerMessage.handlerObject(mHandler, "获取数据失败,请重新添加!", 1);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Code, group and rc ids are left at 0 or empty here; only the name,
                            // hex value, row and key id come from this fetch.
                            RCLibKeyObj libKeyObj = new RCLibKeyObj();
                            libKeyObj.setCodeId(0);
                            libKeyObj.setGroupId(0);
                            libKeyObj.setRcId("");
                            libKeyObj.setKeyName(keyName);
                            libKeyObj.setKeyValue(hexString);
                            libKeyObj.setKeyRow(pos);
                            libKeyObj.setKeyId(key);
                            // The fetched key reaches libKeyObjs only through mHandler's what 2
                            // case.
                            HandlerMessage.handlerObject(mHandler, libKeyObj, 2);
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
        });
        searchThread.start();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after an error, a dialog cancel or onDestroy are dropped.
            if (!isSearch) {
                return;
            }
            switch (msg.what) {
                // The first error shows its text, clears isSearch so the thread stops before its
                // next key, and closes the dialog. Keys collected so far are not submitted.
                case 1:
                    String errorMsg = (String) msg.obj;
                    MyToast.setToast(context, errorMsg);
                    isSearch = false;
                    cancleDialog();
                    break;
                case 2:
                    RCLibKeyObj libKeyObj = (RCLibKeyObj) msg.obj;
                    if (libKeyObj == null) {
                        MyToast.setToast(context, "添加模板失败,请重新添加!");
                        cancleDialog();
                        return;
                    }
                    libKeyObjs.add(libKeyObj);
                    size++;
                    // Completion is detected by count, not by which keys arrived. With a 12-key
                    // template, the 12th successful message triggers the submit.
                    if (size >= libTemplateEnum.getTemplateKeys().getKeys().size()) {
                        // Closing the dialog here also clears isSearch through its cancel
                        // listener, so any further message is ignored.
                        cancleDialog();
                        DeviceAirStatus airStatus = null;
                        if (type == 0xc000) {
                            airStatus = new DeviceAirStatus();
                            if (air == null) {
                                MyToast.setToast(context, "添加模板失败!");
                                return;
                            }
                            // Fixed starting status for a new air-conditioner template, tied to
                            // this device and the current home.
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
                        // airStatus stays null for every type except 0xc000. The reply arrives in
                        // handleBaseLibRCEdit.
                        RCLibHelper.addRCLibGroupTemplate(obj, type, groupName, libKeyObjs, airStatus);

                    }
                    break;
            }

        }
    };


    @Override
    public void handleBaseLibRCEdit(BaseRCLibEdit baseLibRCEdit) {
        if (baseLibRCEdit == null) {
            MyToast.setToast(context, "添加码库模板失败,请重新添加!");
            return;
        }
        // A failed reply, or a reply for another device, only shows a toast, using the server
        // message when one is given.
        if (!baseLibRCEdit.isResult() || baseLibRCEdit.getDeviceId() != obj.getDeviceId()) {
            String msg = "添加码库模板失败,请重新添加!";
            if (baseLibRCEdit.getMessage() != null)
                msg = baseLibRCEdit.getMessage();
            MyToast.setToast(context, msg);
            return;
        }

        // Only a successful template-add reply for this device opens CodeMainActivity.
        if (baseLibRCEdit.getEditLibRC().equals(OpDeviceEnum.OP_RC_TEMPLATE_ADD.name())) {
            Intent intent = new Intent(context, CodeMainActivity.class);
            context.startActivity(intent);
        }
    }

    private void showDialog() {
        // Showing only when hidden, and cancelling only when shown, lets several messages call
        // these without a double show or cancel.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void cancleDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {

            mProgressDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the fetch loop, drops pending handler messages and unregisters the listener, so no
        // result reaches a destroyed screen.
        isSearch = false;
        mHandler.removeCallbacksAndMessages(null);
        MessageHelper.removeOperaLibListener(this);
    }
}
