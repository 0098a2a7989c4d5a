/*
 * Screen for one camera's storage, chosen by the deviceSerial intent extra: it shows the TF card
 * status, offers refresh and format actions, opens the cloud storage page, and shows and toggles
 * all-day TF recording. Card status and formatting call EZOpenSDK on background threads and post
 * results back with runOnUiThread, checking isFinishing first. The recording switch goes through
 * the signed HTTP API via the inherited requestQueue. The button's selected state holds the last
 * known switch value, which tfAllDayRecordingOpHandle inverts to pick the next request.
 */
package com.videogo.devicemgt;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.bean.EZFulldayRecordSwitchStatus;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.ui.HttpBaseActivity;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.videogo.EzvizApplication;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EZStorageDeviceActivity extends HttpBaseActivity implements View.OnClickListener {

    private String mDeviceSerial;
    private TextView tfStorageStatus;
    private Button btAllDayRecording;
    /**
     * Tag given to both the status request and the set request, on their listeners and on the
     * requests themselves.
     */
    private static final String REQUESTS_LOAD_TF_ALL_DAY_RECORDING_STATUS_TAG = "requestsLoadTFAllDayRecordingStatus";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        // Read before findViews and the two loads, which all use it. A missing extra leaves it
        // null, which then reaches the SDK as null and the URLs as "cameraId=null".
        mDeviceSerial = getIntent().getStringExtra("deviceSerial");
        findViews();
        initViews();
        loadStorageInfo();
        // The SDK status read runs on its own thread and the switch request runs through the
        // queue, so their results can arrive in either order.
        loadTFAllDayRecordingStatus(mDeviceSerial);
    }

    private void initTitleBar(){
        final String title = getResources().getString(R.string.ez_device_storage_status);
        // toolbar comes from the base class and must already exist, since this runs right after
        // super.onCreate.
        toolbar.setTitle(title);
    }

    private void findViews() {
        tfStorageStatus = (TextView) findViewById(R.id.tf_storage_status);
        btAllDayRecording = (Button) findViewById(R.id.bt_all_day_recording);

    }

    private void initViews() {
        findViewById(R.id.cloud_storage_layout).setOnClickListener(this);
        findViewById(R.id.tf_storage_layout).setOnClickListener(this);
        btAllDayRecording.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Handles only the three views registered in initViews; any other id does nothing.
        switch (view.getId()) {
            case R.id.cloud_storage_layout:
                cloudStorageOpHandle();
                break;
            case R.id.tf_storage_layout:
                tfStorageOpHandle();
                break;
            case R.id.bt_all_day_recording:
                tfAllDayRecordingOpHandle();
                break;
        }
    }

    private void cloudStorageOpHandle() {
        try {
            // isInstance is false for null, so the page opens only when getOpenSDK returns an
            // object. A BaseException from openCloudPage is printed and nothing is shown to the
            // user.
            if (EZOpenSDK.class.isInstance(EzvizApplication.getOpenSDK())) {
                EZOpenSDK.getInstance().openCloudPage(mDeviceSerial);
            }
        } catch (BaseException e) {
            e.printStackTrace();
        }
    }

    private void tfStorageOpHandle() {
        // Order matters: onItemOnclick maps position 0 to a status refresh and 1 to formatting, so
        // reordering this array changes what each entry does.
        final String[] strs= {"TF卡状态刷新","TF卡格式化"};
        new CustomSingleSelectionDialog<String>(this, Arrays.asList(strs), "TF卡操作", R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
            @Override
            public void convertListItem(CommonViewHolder viewHolder, String item, int position) {
                // Each option's text goes into the uuid_text view of the item_uuid_list row layout
                // passed above.
                viewHolder.setText(R.id.uuid_text, item);
            }

            @Override
            public void onItemOnclick(int position, String item) {
                switch (position){
                    case 0:
                        loadStorageInfo();
                        break;
                    case 1:
                        formatStorage();
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    private void loadStorageInfo() {
        // Set at once on the UI thread. The SDK call blocks, so it runs on a new thread and every
        // view update is posted back with runOnUiThread.
        tfStorageStatus.setText("TF卡状态：状态加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<EZStorageStatus> storageList = EzvizApplication.getOpenSDK().getStorageStatus(mDeviceSerial);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The result is dropped if the activity is finishing when it arrives.
                            if (!isFinishing()) {
                                if (storageList != null && !storageList.isEmpty()) {
                                    // Only the first entry's status is shown, even when several
                                    // storages are reported. For example, status 2 shows the
                                    // unformatted text, and any value outside 0 to 3 shows
                                    // unknown.
                                    int time = storageList.get(0).getStatus();
                                    if(time == 0){
                                        tfStorageStatus.setText("TF卡状态：正常");
                                    } else if (time == 1) {
                                        tfStorageStatus.setText("TF卡状态：存储介质错");
                                    } else if (time == 2) {
                                        tfStorageStatus.setText("TF卡状态：未格式化");
                                    } else if (time == 3) {
                                        tfStorageStatus.setText("TF卡状态：正在格式化");
                                    } else {
                                        tfStorageStatus.setText("TF卡状态：未知");
                                    }
                                } else {
                                    // A null or empty list is shown as no card inserted.
                                    tfStorageStatus.setText("TF卡状态：未插卡");
                                }
                            }
                        }
                    });
                } catch (BaseException e) {
                    e.printStackTrace();
                    // On failure, the status line and a toast both report the error, again only
                    // while the activity is not finishing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                tfStorageStatus.setText("TF卡状态：获取异常，请重新获取");
                                ToastUtils.show("获取设备TF卡信息失败");
                            }
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Formats each storage the device reports, by its index, on a background thread, and posts one
     * toast per storage with that storage's result. The status line is not refreshed afterwards.
     */
    private void formatStorage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The list is fetched again rather than taken from loadStorageInfo, so
                    // formatting acts on the storages the device reports now.
                    List<EZStorageStatus> storageList = EzvizApplication.getOpenSDK().getStorageStatus(mDeviceSerial);
                    if (storageList != null && !storageList.isEmpty()) {
                        for (EZStorageStatus storageStatus : storageList) {
                            // A BaseException here or from getStorageStatus jumps to the catch, so
                            // later storages in the list are not formatted and only the stack
                            // trace is printed.
                            final boolean formatResult = EzvizApplication.getOpenSDK().formatStorage(mDeviceSerial, storageStatus.getIndex());
                            // formatResult is final so this Runnable can read it, and each loop
                            // pass captures its own value.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        ToastUtils.show("TF卡格式化操作" + (formatResult ? "成功" : "失败"));
                                    }
                                }
                            });
                        }
                    } else {
                        // Shown when the device reports no storage, so nothing is formatted.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    ToastUtils.show("未获取到TF卡信息，无法格式化");
                                }
                            }
                        });
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 加载TF卡全天录像状态
     * @param deviceSerial  设备序列号
     */
    public void loadTFAllDayRecordingStatus(String deviceSerial) {
        // Parameters are collected as name=value strings and passed, with the user's SH sign key
        // and id, to SignKeyHelp.createSign. Its output is the whole query string after
        // "status.json?".
        String userId = AccountUtil.getUser(getActivity()).getNumber();
        List<String> list = new ArrayList<>();
        list.add("username="+userId);
        list.add("cameraId="+deviceSerial);
        String url = SmartHomeConstant.getHomeBaseHttp()+"/admin/wsncamera/fullday/record/switch/status.json?"+SignKeyHelp.createSign(list, AccountUtil.getUser(getActivity()).getSignKeySH(), userId);
        CustomStringRequest request = new CustomStringRequest(com.duowan.mobile.netroid.Request.Method.GET, url, null, new CustomListener<String>(this,requestQueue,REQUESTS_LOAD_TF_ALL_DAY_RECORDING_STATUS_TAG,true) {
            @Override
            public void onSuccess(String response) {
                //如果页面关闭
                if(isFinishing()){
                    // Once the activity is finishing, the response is ignored and no view is
                    // touched.
                    return;
                }
                EZFulldayRecordSwitchStatus bean = JSON.parseObject(response, EZFulldayRecordSwitchStatus.class);
                if (bean == null) {
                    // A body that parses to null is ignored with no feedback and leaves the button
                    // unchanged.
                    return;
                }
                if (bean.getResult() == false) {
                    // A false result shows cause, or note when cause is null, and leaves the
                    // button as it was.
                    ToastUtils.show(bean.getCause() != null ? bean.getCause() : bean.getNote());
                    return;
                }
                // Only enable equal to 1 counts as on. A value of 0, or any other value, sets the
                // off drawable and clears the selected state, which tfAllDayRecordingOpHandle
                // later reads.
                boolean allDayRecording = bean.getEnable() == 1;
                btAllDayRecording.setBackgroundResource(allDayRecording ? R.drawable.autologin_on : R.drawable.autologin_off);
                btAllDayRecording.setSelected(allDayRecording);
            }
        });

        request.setTag(REQUESTS_LOAD_TF_ALL_DAY_RECORDING_STATUS_TAG);
        requestQueue.add(request);
    }

    /**
     * TF卡全天录像操作处理
     */
    private void tfAllDayRecordingOpHandle(){
        // The selected state stands for the current switch value: selected sends enable 0 and
        // unselected sends 1. A tap before the status load returns therefore asks to turn
        // recording on.
        boolean allDayRecording = btAllDayRecording.isSelected();
        int enable = allDayRecording?0:1;
        setTFAllDayRecordingStatus(mDeviceSerial,enable);
    }

    /**
     * 设置TF卡全天录像开关状态
     * @param deviceSerial  设备序列号
     * @param enable 0:关闭，1:开启
     */
    public void setTFAllDayRecordingStatus(String deviceSerial,final int enable) {
        String userId = AccountUtil.getUser(getActivity()).getNumber();
        List<String> list = new ArrayList<>();
        list.add("username="+userId);
        list.add("cameraId="+deviceSerial);
        // enable is the one parameter added to the status query's list, so it is part of the
        // signed set as well.
        list.add("enable="+enable);
        String url = SmartHomeConstant.getHomeBaseHttp()+"/admin/wsncamera/fullday/record/switch/set.json?" + SignKeyHelp.createSign(
                list, AccountUtil.getUser(getActivity()).getSignKeySH(), userId);
        // Uses the same tag and listener setup as the status request.
        CustomStringRequest request = new CustomStringRequest(com.duowan.mobile.netroid.Request.Method.GET, url, null, new CustomListener<String>(this,requestQueue,REQUESTS_LOAD_TF_ALL_DAY_RECORDING_STATUS_TAG,true) {
            @Override
            public void onSuccess(String response) {
                //如果页面关闭
                if(isFinishing()){
                    return;
                }
                BaseBean bean = JSON.parseObject(response, BaseBean.class);
                if (bean == null) {
                    return;
                }
                if (bean.getResult() == false) {
                    ToastUtils.show(bean.getCause() != null ? bean.getCause() : bean.getNote());
                    return;
                }

                // The new state comes from the requested enable, not from the response. For
                // example, enable 1 sets the on drawable and selected, so the next tap sends 0.
                boolean allDayRecording = enable == 1;
                btAllDayRecording.setBackgroundResource(allDayRecording ? R.drawable.autologin_on : R.drawable.autologin_off);
                btAllDayRecording.setSelected(allDayRecording);
            }
        });

        request.setTag(REQUESTS_LOAD_TF_ALL_DAY_RECORDING_STATUS_TAG);
        requestQueue.add(request);

    }

    @Override
    public int getLayoutId() {
        // The layout must contain tf_storage_status, bt_all_day_recording, cloud_storage_layout
        // and tf_storage_layout, which findViews and initViews look up by id.
        return R.layout.activity_storage_device;
    }
}
