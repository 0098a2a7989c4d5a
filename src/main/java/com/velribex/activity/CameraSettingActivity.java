/*
 * Lists the settings actions for one camera passed in the "device" extra and carries them out.
 * onCreate fills two lists: a fixed edit/delete list, and a second list built from the keys of an
 * ordered map of setting names to codes, which is filled only when the camera type is 100.
 * Choosing a setting maps its label back to a code and opens the matching screen, or asks for
 * confirmation before delete, reboot or factory restore. Delete is an HTTP GET whose success
 * updates the cached camera list, broadcasts a refresh and finishes. Reboot and restore call
 * NativeCaller on a background thread, and results reported through callBack_setParam reach
 * operateHandler, which opens CountdownWindow.
 */
package com.velribex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.ListViewForScrollView;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.smarthomeswitchview.SmartHomeMainView;
import com.privovel.wsn.smarthome.ui.HttpBaseActivity;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.adapter.SettingListAdapter;
import com.velribex.bean.BaseResultBean;
import com.velribex.bean.WsnCameraBean;
import com.velribex.bean.WsnCameraList;
import com.velribex.interfaces.SettingsListener;
import com.velribex.service.BridgeService;
import com.velribex.util.ContentCommon;

import hsl.p2pipcam.nativecaller.NativeCaller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 功能：摄像机设置 包含功能：编辑摄像机、删除摄像机、摄像机网络设置、修改密码、报警设置、TF卡设置、别名设置、设备时钟设置、重启摄像机、固件升级、恢复出厂设置
 */
public class CameraSettingActivity extends HttpBaseActivity implements AdapterView.OnItemClickListener, SettingsListener {

    /**
     * Request codes for startActivityForResult; onActivityResult closes this screen when any of
     * the four returns RESULT_OK.
     */
    protected static final int REQUESTS_MODIFY_PASSWORD = 500;

    protected static final int REQUESTS_MODIFY_CAMERA = 501;

    protected static final int REQUESTS_CAMERA_WIFI_SET = 2000;

    protected static final int REQUESTS_CAMERA_FIRMWARE_UPGRADE_SET = 3000;

    /**
     * Used both as the listener's tag and as the request's tag, so the delete request can be found
     * in requestQueue by this name.
     */
    protected static final String REQUESTS_DELETE_TAG = "RequestDelete";


    /**
     * Operation types; showOperationDialog uses them to pick the dialog text and the action run on
     * confirm.
     */
    protected static final int OPERATION_DELETE_TYPE = 0;

    protected static final int OPERATION_REBOOT_TYPE = 1;

    protected static final int OPERATION_RESTORE_FACTORY_TYPE = 2;

    // 根据标识控制摄像机设置项的展示

    /**
     * 有序的设置项集合（设置项名称 -> 设置项编号）
     */
    private LinkedHashMap<String, String> settingItems = new LinkedHashMap<String, String>();

    private String cameraName;

    /**
     * Camera type from the device; initData adds setting items only when it equals 100.
     */
    private int status;

    /**
     * Setting labels in the map's insertion order, filled by getSetKeys; a position in mListView
     * indexes into this list.
     */
    private List<String> listItems;

    private ListViewForScrollView editListView = null;

    private ListViewForScrollView mListView;

    /**
     * Labels of the edit/delete list; its click handler compares the tapped label, not the
     * position.
     */
    private List<String> commonListItems;

    private WsnCameraBean device;

    /**
     * Taken from the intent; sent as the username in the delete request and passed on to the edit
     * and password screens.
     */
    private String userNumber;

    /**
     * Set once the handler has opened CountdownWindow, so a second success message for the same
     * operation is ignored.
     */
    private boolean isJumpTime = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = null;
        Intent intent = getIntent();
        userNumber = intent.getStringExtra("userNumber");
        Serializable serievableExtra = intent.getSerializableExtra("device");
        if (serievableExtra != null) {
            this.device = (WsnCameraBean) serievableExtra;
            this.cameraName = device.getCameraName();
            this.status = device.getCameraType();

            toolbar.setTitle("【" + cameraName + "】" + getResources().getString(R.string.setting));

            // initData must follow the device assignment because it reads the camera id, and it
            // must precede the adapters, which are built from the lists it fills.
            initData();
            findView();
            SettingListAdapter adapter = new SettingListAdapter(this, commonListItems);
            editListView.setAdapter(adapter);
            editListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (commonListItems.get(position).equals(getResources().getString(R.string.del_camera))) {
                        showOperationDialog(OPERATION_DELETE_TYPE);
                    } else if (commonListItems.get(position).equals(getResources().getString(R.string.edit_camera))) {
                        Intent intent = new Intent(CameraSettingActivity.this, AddOrModifyCameraActivity.class);
                        intent.putExtra("device", device);
                        intent.putExtra("userNumber", userNumber);
                        startActivityForResult(intent, REQUESTS_MODIFY_CAMERA);
                    }
                }
            });

            // getSetKeys fills listItems from the map, so mListView positions line up with the
            // map's keys.
            final List<String> setKeys = getSetKeys();

            SettingListAdapter adapter1 = new SettingListAdapter(this, setKeys);
            mListView.setAdapter(adapter1);
            mListView.setOnItemClickListener(this);
            // Registered only when a device is present. finish() or onDestroy() unregisters it.
            BridgeService.addSettingsListener(this);
        } else {
            ToastUtils.show("参数为空，无法进行该操作");
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any of the four request codes returning RESULT_OK closes this screen as well; every
        // other result goes to the superclass.
        if ((requestCode == REQUESTS_MODIFY_PASSWORD) && (resultCode == Activity.RESULT_OK)) {
            finish();
        } else if ((requestCode == REQUESTS_CAMERA_WIFI_SET) && (resultCode == Activity.RESULT_OK)) {
            finish();
        } else if ((requestCode == REQUESTS_MODIFY_CAMERA) && (resultCode == Activity.RESULT_OK)) {
            finish();
        } else if ((requestCode == REQUESTS_CAMERA_FIRMWARE_UPGRADE_SET) && (resultCode == Activity.RESULT_OK)) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 方法：findView
     */
    private void findView() {
        editListView = (ListViewForScrollView) findViewById(R.id.editcameralist);
        mListView = (ListViewForScrollView) findViewById(R.id.settinglist);

    }

    private void initData() {
        commonListItems = new ArrayList<String>();
        listItems = new ArrayList<String>();
        Resources res = getResources();
        commonListItems.add(res.getString(R.string.edit_camera));
        commonListItems.add(res.getString(R.string.del_camera));
        // For any other camera type the map stays empty and the second list shows no items.
        if (status == 100) {

            settingItems.put(res.getString(R.string.setting_wifi), "0");
            settingItems.put("修改密码", "1");
            settingItems.put(res.getString(R.string.setting_alerm), "2");
            settingItems.put("TF卡设置", "3");
            // The alias item is left out for camera ids that begin with "VST", which shifts every
            // later item up by one position.
            if (!device.getCameraId().startsWith("VST")) {
                settingItems.put("别名设置", "9");
            }
            settingItems.put("设备时钟设置", "7");
            settingItems.put("重启摄像机","5");
            settingItems.put("固件升级","8");
            settingItems.put("恢复出厂设置","6");
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position maps to a label and the label to a code. Example: for a "VST" camera position 4
        // is "设备时钟设置", code "7", which opens SettingDateActivity; for other cameras position 4 is
        // "别名设置", code "9".
        switch (settingItems.get(listItems.get(position))) {
            case "0":
                Intent networkIntent = new Intent(this, SettingWifiActivity.class);
                networkIntent.putExtra("device", device);
                startActivityForResult(networkIntent, REQUESTS_CAMERA_WIFI_SET);
                break;
            case "1":
                Intent pwdIntent = new Intent(this, SettingUserActivity.class);
                pwdIntent.putExtra("device", device);
                pwdIntent.putExtra("userNumber", userNumber);
                startActivityForResult(pwdIntent, REQUESTS_MODIFY_PASSWORD);
                break;
            case "2":
                Intent alarmIntent = new Intent(this, SettingAlarmActivity.class);
                alarmIntent.putExtra("device", device);
                startActivity(alarmIntent);
                break;
            case "3":
                Intent tFIntent = new Intent(this, SettingSDCardActivity.class);
                tFIntent.putExtra("device", device);
                startActivity(tFIntent);
                break;
            case "5":
                showOperationDialog(OPERATION_REBOOT_TYPE);
                break;
            case "6":
                showOperationDialog(OPERATION_RESTORE_FACTORY_TYPE);
                break;
            case "7":
                cameraName = device.getCameraName();
                status = device.getCameraType();

                Intent dateIntent = new Intent(this, SettingDateActivity.class);
                dateIntent.putExtra("device", device);
                startActivity(dateIntent);
                break;
            case "8":
                Intent firmIntent = new Intent(this, FirmInfoActivity.class);
                firmIntent.putExtra("device", device);
                startActivityForResult(firmIntent, REQUESTS_CAMERA_FIRMWARE_UPGRADE_SET);
                break;
            case "9":
                Intent aliasIntent = new Intent(this, SettingAliasActivity.class);
                aliasIntent.putExtra("device", device);
                startActivity(aliasIntent);
                break;
            default:
                break;
        }

    }

    
    private List<String> getSetKeys() {
        // A LinkedHashMap key set iterates in insertion order, so the list follows the order of
        // the put calls in initData.
        Set<String> set = settingItems.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            listItems.add(iterator.next());
        }

        // listItems is appended to without clearing, so this runs once, from onCreate.
        return listItems;
    }

    private void deleteCamera() {
        // The user number and camera id are URL-encoded before the parameters are signed.
        List<String> params = new ArrayList<String>();
        params.add("username=" + URLEncoderUtil.urlEncoder(userNumber));
        params.add("cameraId=" + URLEncoderUtil.urlEncoder(device.getCameraId()));
        params.add("version=2");
        // The query string comes from SignKeyHelp.createSign, given these parameters and the
        // logged-in user's sign key and number.
        String url = SmartHomeConstant.getHomeBaseHttp()
                + "/wsncamera/deleteCamera.json?"
                + SignKeyHelp.createSign(params, AccountUtil.getUser(getActivity()).getSignKeySH(), AccountUtil.getUser(getActivity()).getNumber());
        // 0：GET 请求
        CustomStringRequest request = new CustomStringRequest(0, url, null, new CustomListener<String>(CameraSettingActivity.this, requestQueue, REQUESTS_DELETE_TAG, true) {
            @Override
            public void onSuccess(String result) {
                requestSuccessHandle(result);
            }
        });
        // The response body is handed to requestSuccessHandle from the listener's onSuccess.
        request.addHeader("Accept-Encoding", "gzip, deflate");
        request.setTag(REQUESTS_DELETE_TAG);
        requestQueue.add(request);
    }

    private void requestSuccessHandle(String result) {
        // A null result from parsing is treated as a failed delete.
        BaseResultBean baseResultBean = JSON.parseObject(result, BaseResultBean.class);
        if (baseResultBean == null) {
            // 解析错误
            ToastUtils.show("删除失败,请重试");
            return;
        }
        if (baseResultBean.isSuccess()) {
            // 请求成功,更新首页
            SmartHomeMainView.homeDataSyncRequest = true;

            String cameraId = this.device.getCameraId();
            String jsonCache = PrivovelApp.getInstance().getStringFromSetting("CAMERA_DEVICES");
            // The cache is changed only when it is non-empty and holds a camera whose id matches
            // ignoring case; only the first match is removed.
            if (!StringUtils.isEmpty(jsonCache)) {
                WsnCameraList cameraList = JSON.parseObject(jsonCache, WsnCameraList.class);
                List<WsnCameraBean> deviceList = cameraList.getCameras();
                WsnCameraBean deviceInfo = null;
                for (WsnCameraBean bean : deviceList) {
                    if (bean.getCameraId().equalsIgnoreCase(cameraId)) {
                        deviceInfo = bean;
                        break;
                    }
                }
                if (deviceInfo != null) {
                    deviceList.remove(deviceInfo);
                    // The remaining cameras are saved under "CAMERA_DEVICES" in a new wrapper
                    // marked successful.
                    cameraList = new WsnCameraList();
                    cameraList.setSuccess(true);
                    cameraList.setCameras(deviceList);

                    //刷新摄像头列表缓存数据
                    PrivovelApp.getInstance().saveStringToSetting("CAMERA_DEVICES", JSON.toJSONString(cameraList));
                }
            }



            // 刷新首页摄像头
            Intent intent = new Intent("refresh_camera_receiver");
            // Broadcast with the deleted camera's id and opType 5 before this screen closes.
            intent.putExtra("uuid", cameraId);
            intent.putExtra("opType", 5);// 删除
            this.sendBroadcast(intent);
            //返回上一页
            this.finish();
        } else {
            // 请求结果失败
            ToastUtils.show(baseResultBean.getError());
        }
    }

    private void showOperationDialog(final int operationType) {

        // For an unknown type the title and message stay null.
        String title = null;
        String message = null;
        switch (operationType) {
            case OPERATION_DELETE_TYPE:
                title = "删除摄像机";
                message = "确定删除摄像机？";
                break;
            case OPERATION_REBOOT_TYPE:
                title = "重启摄像机";
                message = "确定重启摄像机？";
                break;
            case OPERATION_RESTORE_FACTORY_TYPE:
                title = "恢复出厂设置";
                message = "确定恢复出厂设置吗(恢复出厂设置后,要确保摄像机网线与路由器相连，否则将无法连接到摄像机)？";
                break;
            default:
                break;
        }

        // The button labelled cancel only dismisses the dialog; the one labelled confirm runs the
        // chosen operation.
        Dialog dialog = new PromptMessageDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (operationType) {
                    case OPERATION_DELETE_TYPE:
                        deleteCamera();
                        break;
                    case OPERATION_REBOOT_TYPE:
                        // The native call runs off the main thread; its result is not read here,
                        // since the outcome arrives through callBack_setParam.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 9984：重启摄像机
                                NativeCaller.SetParam(device.getUserId(), ContentCommon.SET_PARAM_REBOOT, "");
                            }
                        }).start();
                        break;
                    case OPERATION_RESTORE_FACTORY_TYPE:
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 10000：恢复出厂设置
                                int errorCode = NativeCaller.SetParam(device.getUserId(), ContentCommon.SET_PARAM_RESTORE_FACTORY, "");
                                // A return code of 85 with a "VSTC" id posts the same success
                                // message the callback would send. Other codes post nothing, and a
                                // code at or below zero shows a failure toast.
                                if (errorCode == 85 && device.getCameraId().startsWith("VSTC")) {
                                    Message msg = operateHandler.obtainMessage();
                                    msg.what = ContentCommon.SET_PARAM_RESTORE_FACTORY;
                                    msg.arg1 = 1;
                                    msg.arg2 = 0;
                                    operateHandler.sendMessage(msg);
                                } else {
                                    if (errorCode <= 0) {
                                        ToastUtils.show("恢复出厂失败，请检查摄像头是否在线");
                                    }
                                }
                            }
                        }).start();
                        break;
                    default:
                        break;
                }
            }
        }).create();
        dialog.show();
    }

    /**
     * Created with the activity on its thread, so handleMessage runs there even when messages come
     * from the worker threads or native callbacks.
     */
    private Handler operateHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Messages arriving while the screen is closing are dropped.
            if (isFinishing()) return;
            if (msg.what == ContentCommon.SET_PARAM_REBOOT) {
                if (msg.arg1 == 1) {
                    // Both the restore thread and the callback can post success, so only the first
                    // one opens CountdownWindow.
                    if (isJumpTime) {
                        return;
                    }
                    isJumpTime = true;
                    ToastUtils.show("操作成功，正在重启摄像机");
                    Intent intent = new Intent(CameraSettingActivity.this, CountdownWindow.class);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.show("重启摄像机失败，当前摄像头连接不上");
                }
            } else if (msg.what == ContentCommon.SET_PARAM_RESTORE_FACTORY) {
                if (msg.arg1 == 1) {
                    if (isJumpTime) {
                        return;
                    }
                    isJumpTime = true;
                    ToastUtils.show("恢复出厂设置成功，正在重启摄像机");
                    // The home screen is told about the restore with opType 7 before this screen
                    // closes.
                    Intent intent1 = new Intent("refresh_camera_receiver");
                    intent1.putExtra("uuid", device.getCameraId());
                    intent1.putExtra("opType", 7);// 恢复出厂设置
                    CameraSettingActivity.this.sendBroadcast(intent1);
                    Intent intent = new Intent(CameraSettingActivity.this, CountdownWindow.class);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.show("恢复出厂设置失败，当前摄像头连接不上");
                }
            }
        }
    };

    @Override
    public void callBack_setParam(long userId, long paramType, int result) {
        // Results for other cameras are ignored by the userId check; the result becomes arg1, and
        // the handler treats 1 as success.
        if (isFinishing())return;
        if (userId == device.getUserId()) {
            if (paramType == ContentCommon.SET_PARAM_REBOOT) {
                Message msg = operateHandler.obtainMessage();
                msg.what = ContentCommon.SET_PARAM_REBOOT;
                msg.arg1 = result;
                msg.arg2 = 0;
                operateHandler.sendMessage(msg);
            } else if (paramType == ContentCommon.SET_PARAM_RESTORE_FACTORY) {
                Message msg = operateHandler.obtainMessage();
                msg.what = ContentCommon.SET_PARAM_RESTORE_FACTORY;
                msg.arg1 = result;
                msg.arg2 = 0;
                operateHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void finish() {
        // Unregistering here stops callbacks as soon as the screen starts closing, before
        // onDestroy runs.
        BridgeService.removeSettingsListener(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        BridgeService.removeSettingsListener(this);
        super.onDestroy();
    }

    @Override
    public void callBack_getParam(long userId, long paramType, String result) {

    }

    @Override
    public void recordFileList(long userId, int type, String endFlag, String fileList, int fileCount) {

    }

    @Override
    public void recordFileList2(long userId, String fileList) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.setting;
    }
}
