/*
 * Shows the details of one lock device passed in through the intent and lets the user rename,
 * update or delete it, switch it on or off remotely, pick a bell sound and arm a local on/off
 * setting. initView reads the DeviceInfo and a caller type from the extras and restores the bell
 * and open settings from the prfs preferences. setDeviceInfo then fills the views and installs the
 * remote on/off toggle listener. Clicks arrive in onClick from the view binder and are routed by
 * view id. Network calls go through JWLHttpUtil with this activity as listener, so results come
 * back through error, exception and complete. finish is overridden so that closing also notifies
 * the caller by type and dismisses the fingerprint and password dialogs.
 */
package com.norvivex.jwl.activity.device_info;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.privovel.app.util.AccountUtil;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.helper.UserPowerHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.smarthomeswitchview.SmartHomeMainView;
import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.norvivex.jwl.activity.JWLBaseActivity;
import com.norvivex.jwl.activity.MainActivity;
import com.norvivex.jwl.bean.DeviceInfo;
import com.norvivex.jwl.bean.Musice;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.call_back.FinalCallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.FileUtil;
import com.norvivex.jwl.utils.FinalHttpUtil;
import com.norvivex.jwl.utils.FingerPrintUtil;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.LogUtil;
import com.norvivex.jwl.utils.MyToast;
import com.norvivex.jwl.view.FingerDialog;
import com.norvivex.jwl.view.MusicDialog;
import com.norvivex.jwl.view.PasswordDialog;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoActivity extends JWLBaseActivity {

    ToggleButton device_open_toggle;
    TextView device_name;
    LinearLayout device_name_layout;
    TextView device_wifi;
    TextView device_xulie;
    TextView device_update;
    TextView text_new;
    LinearLayout device_update_layout;
    TextView device_manager;
    LinearLayout device_zhiwen_layout;
    LinearLayout device_user_layout;
    LinearLayout user_name_layout;
    TextView device_delete;
    LinearLayout user_layout;
    LinearLayout bell_name_layout;
    TextView bell_name;
    ToggleButton open_device_set;


    /**
     * Set once in initView from the "deviceInfo" extra. Later handlers read it without a null
     * check and rely on initView finishing the activity when it is missing.
     */
    private DeviceInfo deviceInfo;

    /**
     * Status codes that setDoorbell sends. setDeviceInfo checks the toggle when the device status
     * equals 7, so a checked toggle and DEVICE_OPEN line up.
     */
    private static final String DEVICE_OPEN = "7";
    private static final String DEVICE_CLOSE = "8";
    private FingerDialog dialog;
    private String pass;
    /**
     * Caller type from the extras. finish opens MainActivity for "1" and raises the home sync flag
     * for "2", and an empty value makes initView close the activity.
     */
    private String type;
    /**
     * Mirrors the "is_open" preference. When true, the next tap on open_device_set needs a
     * fingerprint or password before the setting turns off. When false, a tap turns it on at once.
     */
    private boolean is_open = false;
    private PasswordDialog passwordDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayout() {
        return R.layout.jwl_activity_device_info;
    }

    @Override
    public void initView() {
        // Both extras are required. A missing device or an empty type shows a toast and finishes,
        // and the return keeps setDeviceInfo from running on missing data.
        deviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable("deviceInfo");
        type = getIntent().getExtras().getString("type");
        if (deviceInfo == null || TextUtils.isEmpty(type)) {
            MyToast.setToast(context, "参数列表不能为空!!");
            finish();
            return;
        }

        // Only the background image of open_device_set shows this setting; its checked state is
        // not used.
        is_open = prfs.getBoolean("is_open", false);
        if (is_open) {
            open_device_set.setBackgroundResource(R.mipmap.kaiguan_open);
        } else {
            open_device_set.setBackgroundResource(R.mipmap.kaiguan_close);
        }
        // Only user type "2" hides the manager row. onClick also refuses renaming for "2", but
        // lets these users delete without the home creator check.
        if (deviceInfo.getDeviceUserType().equals("2")) {
            user_layout.setVisibility(View.GONE);
        } else {
            String userName = deviceInfo.getUserName();
            // strip the account prefix before showing the manager's name
            if (userName.contains("xiaobazhineng")) {
                userName = userName.replace("xiaobazhineng", "");
                device_manager.setText(userName);
            } else {
                device_manager.setText(userName);
            }

        }

        // A saved bell name is shown only while its file still exists. If the file is gone, the
        // stored path is cleared and the default label is shown, but the saved name is kept.
        String musicName = prfs.getString("bell_name", "");
        String musicPath = prfs.getString("bell_path", "");
        if (TextUtils.isEmpty(musicName)) {
            bell_name.setText("默认铃声");
        } else {
            if (FileUtil.isExists(musicPath)) {
                bell_name.setText(musicName);
            } else {
                bell_name.setText("默认铃声");
                prfs.edit().putString("bell_path", "").commit();
            }

        }
        setDeviceInfo();
    }

    private void setDeviceInfo() {
        device_name.setText(deviceInfo.getDeviceName());
        device_wifi.setText(deviceInfo.getDeviceSSID());
        device_xulie.setText(deviceInfo.getDeciceNumber());
        // The new-version marker is hidden only when the device reports the latest version;
        // otherwise it keeps the layout's visibility.
        if (deviceInfo.isLastVersion()) {
            text_new.setVisibility(View.GONE);
        }
        device_update.setText(deviceInfo.getVersion());
        // Any status other than 7 leaves the toggle unchecked. The listener is attached after
        // this, so setting the initial state sends no request.
        if (deviceInfo.getDeviceStatues() == 7) {
            device_open_toggle.setChecked(true);
        } else {
            device_open_toggle.setChecked(false);
        }

        device_open_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setDoorbell makes the toggle unclickable while its request is pending. Changes
                // made in that time, such as the revert in exception, are ignored instead of
                // sending another request.
                if (!buttonView.isClickable()) {
                    return;
                }
                if (isChecked) {
                    setDoorbell(DEVICE_OPEN);
                } else {
                    setDoorbell(DEVICE_CLOSE);
                }
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_name_layout: {
                if (deviceInfo.getDeviceUserType().equals("2")) {
                    MyToast.setToast(context, "您不是管理员,无法修改名字!");
                    return;
                } else {
                    // Other user types must also be the home creator to rename. The rename screen
                    // is started with request code 1, and its answer arrives in onActivityResult.
                    if (UserPowerHelper.isHomeCreator(AccountUtil.getUser(context).getName())) {
                        ActivityIntent.intentString2ForResult(context, this, SetDeviceNameActivity.class, 1, "deviceId",
                                deviceInfo.getDeviceId(), "index", "1");
                    } else {
                        MyToast.setToast(context, "您不是家居创建者,无法修改名字!");
                    }

                }
                break;
            }
            case R.id.device_update_layout: {
                if (deviceInfo.isLastVersion()) {
                    MyToast.setToast(context, "当前锁为最新版本,不用升级!");
                    return;
                } else {
                    ActivityIntent.intent(context, UpdateDeviceActivity.class);
                }
                break;
            }
            case R.id.device_zhiwen_layout: {
                ActivityIntent.intentString1(context, PwsdZhiWenActivity.class, "deviceId", deviceInfo.getDeviceId());
                break;
            }
            case R.id.device_user_layout: {
                ActivityIntent.intentString1(context, UserListActivity.class, "deviceId", deviceInfo.getDeviceId());
                break;
            }
            case R.id.device_delete: {
                // Both allowed paths only open the confirmation dialog; the server call itself
                // runs in delete.
                if (deviceInfo.getDeviceUserType().equals("2")) {
                    deleteDevice();
                } else {
                    if (UserPowerHelper.isHomeCreator(AccountUtil.getUser(context).getName())) {
                        deleteDevice();
                    } else {
                        MyToast.setToast(context, "您不是家居创建者,无法删除锁!");
                    }

                }
                break;
            }
            case R.id.bell_name_layout: {
                // Reading the bell list needs storage access. Without it, the request uses code 0,
                // which onRequestPermissionsResult matches so that setMusic runs once access is
                // granted.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    setMusic();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
                break;
            }
            case R.id.open_device_set: {
                setOpen();
                break;
            }
        }

    }

    private void setMusic() {
        List<Musice> list = FileUtil.getMusic(context);

        String musicName = prfs.getString("bell_name", "");
        // A null list or a list with at most one entry counts as nothing to choose, so the dialog
        // is never shown with a single entry.
        if (list == null || list.size() <= 1) {
            MyToast.setToast(context, "没有可选择的声音文件!");
            return;
        }
        // Pre-selects the saved bell by name, or entry 0 when nothing is saved. For example, if
        // the saved name equals entry 3's name, only entry 3 is checked, because the loop stops at
        // the first match. If no entry matches, no row starts checked.
        if (TextUtils.isEmpty(musicName)) {
            list.get(0).setCheck(true);
        } else {
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getName().equals(musicName)) {
                    list.get(j).setCheck(true);
                    break;
                }
            }
        }
        MusicDialog musicDialog = new MusicDialog(context, list, new MusicDialog.OnSelectListener() {
            @Override
            public void setMuiceName(String name, String path) {
                if (!TextUtils.isEmpty(name)) {

                    // Choosing the default clears both keys, so initView and the next setMusic
                    // treat it as no saved bell. Any other choice stores its path and name. An
                    // empty name changes nothing.
                    if (name.equals("默认铃声")) {
                        prfs.edit().putString("bell_path", "").commit();
                        prfs.edit().putString("bell_name", "").commit();
                    } else {
                        prfs.edit().putString("bell_path", path).commit();
                        prfs.edit().putString("bell_name", name).commit();
                    }
                    bell_name.setText(name);
                }
            }
        });
        musicDialog.show();
    }

    private void deleteDevice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("删除");
        builder.setMessage("您是否确定删除锁?");

        // The delete request starts only after confirmation, and the dialog is cancelled as soon
        // as the request is started, not when it finishes.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                delete();
                dialogInterface.cancel();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.show();
    }

    /**
     * Removes the device on the lock server. For type "2" users that ends the flow. For other
     * users, the device is then also removed from the home by deleteLockDevice before the activity
     * closes.
     */
    private void delete() {
        JWLHttpUtil.deleteDevice(context, this, "deleteDevice", new CallBack<String>() {
            @Override
            public void callSuccess(String value) {
                if (deviceInfo.getDeviceUserType().equals("2")) {
                    finish();
                } else {
                    deleteLockDevice();
                }

            }

        }, userId, token, deviceInfo.getDeviceId());
    }

    private void deleteLockDevice() {
        List<String> list = new ArrayList<String>();
        // Parameters are passed as key=value strings. The device id goes as longAddr, and the
        // number shown in device_xulie goes as serialNumber.
        list.add("homeId=" + SmartHomeApp.getInstanceHelper().getHomeId());
        list.add("homeCreator=" + SmartHomeApp.getInstanceHelper().getCreator());
        list.add("username=" + AccountUtil.getUser(context).getName());
        list.add("longAddr=" + deviceInfo.getDeviceId());
        list.add("serialNumber=" + deviceInfo.getDeciceNumber());

        String url = SmartHomeConstant.getDeleteLockDevice();
        FinalHttpUtil.get(context, list, url, new FinalCallBack() {
            @Override
            public void success(String value) {

            }

            @Override
            public void failure(String error) {
                // The server's error text is shown with a request to have the device removed by
                // hand, because the lock-side delete has already gone through.
                MyToast.setToast(context, error + ",请联系管理员手动删除");
            }

            @Override
            public void doSomeThing() {
                // success does nothing itself; the activity is closed here.
                finish();
            }
        });
    }


    /**
     * Runs on every call to finish, including the early exit in initView and both delete paths.
     * super.finish has already run, so an exception in the caller notification or dialog cleanup
     * is only printed.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            if (type.equals("1")) {
                ActivityIntent.intent(context, MainActivity.class);
            } else if (type.equals("2")) {
                // For type "2", no screen is opened; the static homeDataSyncRequest flag on
                // SmartHomeMainView is raised instead.
                SmartHomeMainView.homeDataSyncRequest = true;
            }

            // Open dialogs are dismissed before the references are dropped, so no dialog window
            // stays attached to the closing activity.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
            if (passwordDialog != null) {
                if (passwordDialog.isShowing()) {
                    passwordDialog.dismiss();
                }
                passwordDialog = null;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Disables the toggle until complete or exception turns it back on. The success callback is
     * empty because the toggle already shows the new state.
     */
    private void setDoorbell(String status) {
        device_open_toggle.setClickable(false);
        JWLHttpUtil.setDoorbell(context, this, "setDoorbell", new CallBack<String>() {
            @Override
            public void callSuccess(String value) {
            }
        }, userId, token, deviceInfo.getDeviceId(), status);
    }

    /**
     * Turning the setting on needs no check and is saved at once. Turning it off goes through
     * callFingerPrint and happens only when a fingerprint or the password succeeds.
     */
    private void setOpen() {
        if (is_open) {
            callFingerPrint();
        } else {
            is_open = true;
            open_device_set.setBackgroundResource(R.mipmap.kaiguan_open);
            prfs.edit().putBoolean("is_open", is_open).commit();
        }
    }

    /**
     * The saved unlock password is read first because every fallback callback depends on it. With
     * no password saved, the user is told to set one; otherwise the password dialog is shown. The
     * log shows only whether a password exists, never its value.
     */
    private void callFingerPrint() {
        pass = prfs.getString("open_pass", "");
        LogUtil.e(TAG, "开锁密码pass:" + (TextUtils.isEmpty(pass) ? "" : "******"));
        FingerPrintUtil.getInstance(context).callFingerPrint(new FingerPrintUtil.OnCallBackListenr() {
            @Override
            public void onSupportFailed() {
                if (TextUtils.isEmpty(pass)) {
                    MyToast.setToast(context, "当前设备无指纹或密码，请先到开锁界面设置!");
                } else {
                    showPassDialog();
                }

            }

            @Override
            public void onInsecurity() {
                if (TextUtils.isEmpty(pass)) {
                    MyToast.setToast(context, "当前设备无指纹或密码，请先到开锁界面设置!");
                } else {
                    showPassDialog();
                }

            }

            @Override
            public void onEnrollFailed() {
                if (TextUtils.isEmpty(pass)) {
                    MyToast.setToast(context, "当前设备无指纹或密码，请先到开锁界面设置!");
                } else {
                    showPassDialog();
                }
            }

            @Override
            public void onAuthenticationStart() {
                // The fingerprint dialog is created once and reused. Its password option falls
                // back to the password dialog only when a password is saved.
                if (dialog == null) {
                    dialog = new FingerDialog(context, new FingerDialog.OnPassListener() {
                        @Override
                        public void setPass() {
                            if (TextUtils.isEmpty(pass)) {
                                MyToast.setToast(context, "当前设备无密码,请使用指纹或到开锁界面设置密码");
                            } else {
                                showPassDialog();
                            }

                        }
                    });
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }

            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                MyToast.setToast(context, errString.toString());
            }

            @Override
            public void onAuthenticationFailed() {
                MyToast.setToast(context, "验证失败!");
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                MyToast.setToast(context, helpString.toString());
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // A match closes the fingerprint dialog and turns the setting off, with the same
                // three steps as the password dialog's openDevice.
                if (dialog!=null&&dialog.isShowing()){
                    dialog.cancel();
                }
                is_open = false;
                open_device_set.setBackgroundResource(R.mipmap.kaiguan_close);
                prfs.edit().putBoolean("is_open", is_open).commit();
            }
        });
    }

    private void showPassDialog() {
        // The password dialog is created on first use and kept until finish. Its openDevice
        // callback turns the setting off, just as a fingerprint match does.
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(context, new PasswordDialog.OnPenListener() {
                @Override
                public void openDevice() {
                    is_open = false;
                    open_device_set.setBackgroundResource(R.mipmap.kaiguan_close);
                    prfs.edit().putBoolean("is_open", is_open).commit();
                }
            });
        }
        if (!passwordDialog.isShowing()) {
            passwordDialog.show();
            // Clearing FLAG_ALT_FOCUSABLE_IM after show lets the soft keyboard appear for the
            // dialog's input field.
            passwordDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the rename screen. Result code 1 carries the new name in the
        // "deviceName" extra; any other result leaves the shown name unchanged.
        if (requestCode == 1 && resultCode == 1) {
            String name = data.getExtras().getString("deviceName");
            device_name.setText(name);
        }
    }

    @Override
    public void successNotData(String msg) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 is the storage request from the bell row. An empty result array, which Android
        // returns when the request is interrupted, counts as denied.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setMusic();
            } else {
                MyToast.setToast(context, "无权限读取音乐列表!");
            }
        }
    }

    @Override
    public void error(String error, String type) {
        // Only the message is shown. Re-enabling the toggle is left to complete.
        MyToast.setToast(context, error);
    }


    @Override
    public void exception(ExceptionHandle.ResponeThrowable exception) {
        MyToast.setToast(context, "网络异常,请稍后重试");
        // An unclickable toggle means a setDoorbell request was pending. Its checked state is
        // flipped back before it is made clickable, so the listener sees the flip while still
        // blocked and sends nothing. For example, the user checks the toggle and "7" is sent; the
        // call fails, and the toggle returns to unchecked without "8" being sent.
        if (!device_open_toggle.isClickable()) {
            device_open_toggle.setChecked(!device_open_toggle.isChecked());
            device_open_toggle.setClickable(true);
        }
    }

    @Override
    public void complete(String type) {
        // Re-enables the toggle when a request finishes, so the user's next change reaches
        // setDoorbell again.
        device_open_toggle.setClickable(true);
    }

    @Override
    public String getToolBarTitleText() {
        return "设备详情";
    }
}
