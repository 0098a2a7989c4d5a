/*
 * Collects a name from one text field and, depending on the index extra, sends it to the server as
 * a lock, password or fingerprint name. initView checks the extras that index needs, shows a toast
 * and closes when any is empty, then installs the toolbar complete action, which passes non-empty
 * input to setName. setName picks the JWLHttpUtil request for the index. Its success callback
 * either syncs a lock rename to the smart home server and returns the name as a result, or toasts
 * the server reply and opens another screen. Indexes 4, 5 and 6 register this activity with
 * OpenActivityManager once their extras pass the checks, and finish unregisters it.
 */
package com.norvivex.jwl.activity.device_info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.privovel.app.util.AccountUtil;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.norvivex.jwl.activity.JWLBaseActivity;
import com.norvivex.jwl.activity.device_open.FingerManagerAvtivity;
import com.norvivex.jwl.activity.device_open.PwsdManagerActivity;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.call_back.FinalCallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.FinalHttpUtil;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.MyToast;
import com.norvivex.jwl.utils.OpenActivityManager;
import com.norvivex.jwl.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * index=1:锁名字
 * index=2:密码名字
 * index=3:指纹名字
 * index=4:添加指纹名字
 * index=5:编辑指纹名字
 * index=6:添加密码名字
 */
public class SetDeviceNameActivity extends JWLBaseActivity {
    EditText device_name_edit;
    ImageView clear;
    /**
     * Index is kept as a string and compared to "1" to "6". Any other value passes initView but
     * matches no case in setName, so the complete action sends nothing.
     */
    private String index;
    private String deviceId;
    private String type;
    private String fingerId, passwordId, incallId;
    private String id;//添加或编辑指纹,添加或编辑密码时使用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.jwl_activity_set_device_name;
    }

    @Override
    public void initView() {
        // The extras bundle is read directly. deviceId and index are needed for every index, so an
        // empty one ends the screen before any per-index check runs.
        deviceId = getIntent().getExtras().getString("deviceId");
        index = getIntent().getExtras().getString("index");
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(index)) {
            MyToast.setToast(context, "参数列表不能为空!");
            finish();
            return;
        }
        // Indexes 2 and 6 both rename a password and need passwordId and type. id is read but may
        // be empty.
        if (index.equals("2") || index.equals("6")) {
            passwordId = getIntent().getExtras().getString("passwordId");
            id = getIntent().getExtras().getString("id");
            type = getIntent().getExtras().getString("type");
            if (TextUtils.isEmpty(passwordId) || TextUtils.isEmpty(type)) {
                MyToast.setToast(context, "参数列表不能为空!");
                finish();
                return;
            }
            // Only the add and edit flows (4, 5, 6) register with OpenActivityManager, matching
            // the indexes that finish removes again.
            if (index.equals("6")) {
                OpenActivityManager.getInstance().addActivity(this);
            }
        } else if (index.equals("3") || index.equals("5")) {
            fingerId = getIntent().getExtras().getString("fingerId");
            id = getIntent().getExtras().getString("id");
            type = getIntent().getExtras().getString("type");
            if (TextUtils.isEmpty(fingerId) || TextUtils.isEmpty(type)) {
                MyToast.setToast(context, "参数列表不能为空!");
                finish();
                return;
            }
            if (index.equals("5")) {
                OpenActivityManager.getInstance().addActivity(this);
            }
        } else if (index.equals("4")) {
            // Index 4 needs no existing fingerprint id. It needs incallId for the setting request
            // and reads deviceId a second time from the same extras.
            type = getIntent().getExtras().getString("type");
            incallId = getIntent().getExtras().getString("incallId");
            deviceId = getIntent().getExtras().getString("deviceId");
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(incallId) || TextUtils.isEmpty(deviceId)) {
                MyToast.setToast(context, "参数列表不能为空!");
                finish();
                return;
            }
            OpenActivityManager.getInstance().addActivity(this);
        }
        // The complete menu is added only after validation, so a screen closed for missing extras
        // never wires the save action.
        toolbar.inflateMenu(R.menu.jwl_menu_complete);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // This local id hides the id field and holds the menu item id, not the password or
                // fingerprint id.
                int id = item.getItemId();
                if (id == R.id.complete) {
                    String deviceName = device_name_edit.getText().toString();
                    if (TextUtils.isEmpty(deviceName)) {
                        MyToast.setToast(context, "请输入昵称");
                    } else {
                        setName(deviceName);
                    }
                }
                // Returning false marks the menu click as not consumed.
                return false;
            }
        });
    }

    @Override
    public String getToolBarTitleText() {
        return "设置名字";
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_clear:
                // Clearing an empty field only repeats the prompt toast. Otherwise the text is
                // reset to an empty string.
                String text = device_name_edit.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    MyToast.setToast(context, "请输入昵称");
                } else {
                    device_name_edit.setText("");
                }
                break;
        }
    }

    private void setName(final String deviceName) {
        // Each case sends deviceName with the ids read in initView for that index. Failures from
        // these requests are reported through this activity's error, which shows them as a toast.
        switch (index) {
            case "1"://设置锁名字
                JWLHttpUtil.updateDeviceName(context, this, "updateDeviceName", new CallBack<String>() {

                    @Override
                    public void callSuccess(String result) {
                        // A lock rename is pushed to the smart home server only after the lock
                        // server accepts it.
                        renameLockDevice(deviceName);
                    }
                }, userId, token, deviceId, deviceName);
                break;
            case "2"://设置密码名字
                JWLHttpUtil.modifyPasswordName(context, this, "modifyPasswordName", new CallBack<String>() {

                    @Override
                    public void callSuccess(String result) {
                        // Shows the server result as a toast, then opens PwsdZhiWenActivity with
                        // the new name under pwsdName and result code 2.
                        intent(PwsdZhiWenActivity.class, "pwsdName", deviceName, 2, result);
                    }
                }, userId, token, deviceId, passwordId, deviceName, id, type);
                break;
            case "3"://设置指纹名字
                JWLHttpUtil.modifyFingerName(context, this, "modifyFingerName", new CallBack<String>() {

                    @Override
                    public void callSuccess(String result) {
                        intent(PwsdZhiWenActivity.class, "zhiwenName", deviceName, 3, result);
                    }
                }, userId, token, deviceId, id, deviceName, fingerId, type);
                break;
            case "4"://添加指纹名字
                JWLHttpUtil.setting(context, this, "setting", new CallBack<String>() {

                    @Override
                    public void callSuccess(String result) {
                        intent2(result, FingerManagerAvtivity.class);
                    }
                }, userId, token, incallId, deviceId, "AddFingprinTag:" + type + "/" + deviceName);
                break;
            case "5":
                JWLHttpUtil.modifyFingerName(context, this, "modifyFingerName", new CallBack<String>() {

                    @Override
                    public void callSuccess(String result) {
                        // Same request as case 3. On success it toasts the result, opens the
                        // fingerprint manager and closes this screen.
                        intent2(result, FingerManagerAvtivity.class);
                    }
                }, userId, token, deviceId, id, deviceName, fingerId, type);
                break;
            case "6":
                JWLHttpUtil.modifyPasswordName(context, this, "modifyPasswordName", new CallBack<String>() {

                    @Override
                    public void callSuccess(String result) {
                        intent2(result, PwsdManagerActivity.class);
                    }
                }, userId, token, deviceId, passwordId, deviceName, id, type);
                break;
        }
    }

    /**
     * 同步锁名字到智能家居服务器
     */
    private void renameLockDevice(final String deciceName) {
        // Each entry is a ready key=value pair. Only deviceName is URL-encoded as UTF-8, and the
        // other values are added as they are.
        final List<String> list = new ArrayList<String>();// 定义参数列表
        list.add("homeId=" + SmartHomeApp.getInstanceHelper().getHomeId());
        list.add("homeCreator=" + SmartHomeApp.getInstanceHelper().getCreator());
        list.add("username=" + AccountUtil.getUser(context).getName());
        list.add("longAddr=" + deviceId);
        list.add("deviceName=" + StringUtil.encode(deciceName,"UTF-8"));
        String url = SmartHomeConstant.getRenameLockDevice();
        FinalHttpUtil.get(context, list, url, new FinalCallBack() {

            @Override
            public void success(String result) {
            }

            @Override
            public void failure(String message) {
                // A failed sync is shown as a toast with the server message.
                MyToast.setToast(context, message);
            }

            @Override
            public void doSomeThing() {
                // Hands the new name back to the calling screen with result code 1 under
                // deviceName, then closes.
                Intent intent = new Intent(context, DeviceInfoActivity.class);
                intent.putExtra("deviceName", deciceName);
                setResult(1, intent);
                finish();
            }
        });
    }

    /**
     * Used by indexes 2 and 3. It toasts the server message and starts the target class with one
     * string extra and a result code, but unlike intent2 it does not call finish itself.
     */
    private void intent(Class<? extends Activity> from, String str, String deviceName, int resultCode, String message) {
        MyToast.setToast(context, message);
        ActivityIntent.intentString1ReturnResult(context, this, from, resultCode, str, deviceName);
    }

    /**
     * Used by the add and edit flows. It toasts the message, opens the manager screen and then
     * closes this one.
     */
    private void intent2(String message, Class<? extends Activity> form) {
        MyToast.setToast(context, message);
        ActivityIntent.intent(context, form);
        finish();
    }

    @Override
    public void exception(ExceptionHandle.ResponeThrowable responeThrowable) {

    }

    @Override
    public void successNotData(String jwlms) {

    }

    /**
     * Shows request errors as a toast. The other listener hooks below do nothing.
     */
    @Override
    public void error(String error, String errTag) {
        MyToast.setToast(context, error);
    }

    @Override
    public void complete(String errTag) {

    }

    @Override
    public void finish() {
        super.finish();
        // The constant comes first in each comparison, so a null index left by an early exit from
        // initView is handled without an exception.
        if ("4".equals(index) || "5".equals(index) || "6".equals(index)) {
            OpenActivityManager.getInstance().removeActivity(this);
        }
    }
}
