/*
 * Lets the user move an electric box to another Wi-Fi network by posting a signed SETWIRELESS
 * command for the box's MAC, carrying the old and new SSID and password. The box comes from the
 * "boxData" intent extra. The new SSID box is prefilled from the phone's connected network on each
 * resume while it is empty. Tapping either SSID icon runs a permission check, turns Wi-Fi on if
 * needed and starts a one-shot scan; its broadcast receiver fills wifiScanResults and opens a
 * picker, and isFrom decides which box gets the chosen SSID. Receiver registration is tracked so
 * onDestroy can release it if no results arrived.
 */
package com.norvivex.smartpower.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.norvivex.smartpower.bean.Bean;
import com.norvivex.smartpower.bean.BoxData;
import com.norvivex.smartpower.bean.WIfiInformation;
import com.norvivex.smartpower.utils.BoxUtils;
import com.norvivex.smartpower.utils.MD5Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import com.privovel.app.Constant;

public class BoxUpdateOtherNetActivity extends BoxBaseActivity {

    EditText fromWifiSSIDEdit;
    EditText fromWifiPwdEdit;
    ImageView fromWifiPwdImage;

    EditText toWifiSSIDEdit;
    EditText toWifiPwdEdit;
    ImageView toWifiPwdImage;

    private static final String REQUESTS_BOX_WIRELESS_SET_TAG = "requestsBoxWirelessSet";

    /**
     * Must be set before onResume reaches getCurrentWifiInfo, since every Wi-Fi call in this class
     * goes through it.
     */
    private WifiManager wifiManager;
    /**
     * Cache of the last scan, cleared and refilled only by the receiver. While it is non-empty,
     * the SSID icons reopen the picker from it instead of scanning again.
     */
    private List<WIfiInformation> wifiScanResults = new ArrayList<>();
    /**
     * true sends a picked SSID into fromWifiSSIDEdit and false into toWifiSSIDEdit. Each SSID icon
     * sets it before the picker can open.
     */
    boolean isFrom = true;
    /**
     * True from registerReceiver until the receiver unregisters itself or onDestroy does. This
     * keeps onDestroy from unregistering a receiver that is not registered.
     */
    private boolean receiverRegistered;
    /**
     * Stays null when the extra is missing, and setBoxPwd then refuses to send.
     */
    private BoxData boxData;//电箱对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Serializable serializable = getIntent().getSerializableExtra("boxData");
        if (serializable != null) {
            boxData = (BoxData) serializable;
        }
    }

    @Override
    public void intiView() {
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSoftKeyboard();
        // Prefills only while the new SSID box is empty, so text the user typed or picked survives
        // leaving and returning to the screen.
        String ssid = toWifiSSIDEdit.getText().toString();
        if (StringUtils.isEmpty(ssid)) {
            getCurrentWifiInfo();
        }
    }

    public static final int WIFI_REQUEST_PERMISSION_CODE = 10;

    /**
     * Only grantResult[0] is checked, which is CHANGE_WIFI_STATE in the requested order.
     * registerReceiver later checks all three permissions again through checkWifiPermission and
     * asks again if any is still missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        if (requestCode == WIFI_REQUEST_PERMISSION_CODE) {
            if (grantResult.length > 0
                    && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                startSearchWifi();
            }
        }
    }

    /**
     * Returns true below API 23 or when all three permissions are granted. Otherwise it starts an
     * asynchronous request with WIFI_REQUEST_PERMISSION_CODE and returns false, so the caller must
     * stop and let onRequestPermissionsResult continue.
     */
    public boolean checkWifiPermission() {
        boolean request = true;
        if (Build.VERSION.SDK_INT >= 23) {
            int changeWifi = ActivityCompat.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE);
            int accessWifi = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE);
            int accessLocation = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (changeWifi != PackageManager.PERMISSION_GRANTED
                    || accessWifi != PackageManager.PERMISSION_GRANTED
                    || accessLocation != PackageManager.PERMISSION_GRANTED) {

                request = false;
                ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.CHANGE_WIFI_STATE,
                                Manifest.permission.ACCESS_WIFI_STATE,
                                Manifest.permission.ACCESS_FINE_LOCATION}, WIFI_REQUEST_PERMISSION_CODE);
            }
        }
        return request;
    }

    /**
     * 获取当前连接的WiFi信息
     */
    private void getCurrentWifiInfo() {
        // Each early return leaves the box untouched: Wi-Fi off, no connection info, or no usable
        // SSID.
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        if (!wifiEnabled) {
            return;
        }
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null) {
            return;
        }

        String ssid = connectionInfo.getSSID();
        if (StringUtils.isEmpty(ssid)) {
            return;
        }

        // The platform reports a UTF-8 SSID wrapped in double quotes, so HomeNet with quote
        // characters around it becomes HomeNet. A pair of quotes with nothing between them becomes
        // empty and is caught by the next check.
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }

        if (StringUtils.isEmpty(ssid)) {
            return;
        }

        if (isFinishing()) return;

        toWifiSSIDEdit.setText(ssid);
    }


    /***
     * 扫描Wifi
     */
    private void startSearchWifi() {
        // When Wi-Fi is off, it is switched on only after the permissions are confirmed. If a
        // request had to be started, the search resumes from onRequestPermissionsResult instead.
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        if (!wifiEnabled) {

            boolean checkWifiPermission = checkWifiPermission();

            if (!checkWifiPermission) {
                return;
            }

            wifiManager.setWifiEnabled(true);
        }
        // Reached when Wi-Fi was already on or has just been enabled. The scan itself starts
        // inside registerReceiver.
        registerReceiver();
    }

    private void registerReceiver() {
        // Permissions are checked again here because the path where Wi-Fi was already on skipped
        // the earlier check.
        boolean checkWifiPermission = checkWifiPermission();
        if (checkWifiPermission) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            // The receiver is registered before startScan so the results broadcast is not missed.
            // The progress dialog stays up until the receiver closes it.
            registerReceiver(receiver, filter);
            receiverRegistered = true;
            showRequestDialog("WIFI扫描中，请稍等...");
            wifiManager.startScan();
        }
    }

    /**
     * One-shot listener: it handles a single results broadcast and then unregisters itself, so
     * each search produces at most one picker or toast.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast ignored while finishing leaves the receiver registered, and onDestroy
            // then removes it because receiverRegistered is still true.
            if (isFinishing()) {
                return;
            }

            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                List<ScanResult> scanResults = wifiManager.getScanResults();

                // The list is rebuilt from scratch. It keeps only entries whose SSID is non-empty
                // after the same quote stripping used in getCurrentWifiInfo, so networks with
                // blank names are skipped.
                wifiScanResults.clear();

                for (int i = 0; i < scanResults.size(); i++) {
                    ScanResult scanResult = scanResults.get(i);
                    String ssid = scanResult.SSID;

                    if (StringUtils.isEmpty(ssid)) {
                        continue;
                    }

                    if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                        ssid = ssid.substring(1, ssid.length() - 1);
                    }

                    if (StringUtils.isEmpty(ssid)) {
                        continue;
                    }
                    WIfiInformation information = new WIfiInformation();
                    information.setSsid(ssid);
                    information.setBssid(scanResult.BSSID);
                    information.setCapabilities(scanResult.capabilities);
                    information.setLevel(scanResult.level);
                    // calculateSignalLevel with 4 levels yields 0 to 3, which convertListItem maps
                    // to the bar icons.
                    information.setSignalLevel(WifiManager.calculateSignalLevel(scanResult.level, 4));
                    wifiScanResults.add(information);
                }

                // The scanning dialog is closed before the picker or toast appears.
                cancelRequestDialog();

                if (wifiScanResults.size() > 0) {
                    showWifiListDialog(wifiScanResults);
                } else {
                    Toast.makeText(getApplicationContext(), "未扫描到附近WIFI", Toast.LENGTH_SHORT).show();
                }

                unregisterReceiver(receiver);
                receiverRegistered = false;
            }
        }
    };

    /**
     * 展示wifi列表
     *
     * @param wifiScanResults
     */
    public void showWifiListDialog(List<WIfiInformation> wifiScanResults) {
        // Receives the cached list itself. convertListItem draws each row, and onItemOnclick
        // writes only the chosen SSID into the box picked by isFrom, leaving the password boxes as
        // they are.
        new CustomSingleSelectionDialog<WIfiInformation>(BoxUpdateOtherNetActivity.this, wifiScanResults, "设备WIFI连接选择",
                R.layout.item_common_with_icon_list, new CustomSingleSelectionDialog.SelectItemOnclick<WIfiInformation>() {
            @Override
            public void onItemOnclick(int position, WIfiInformation scanResult) {
                //点击事件
                if (isFrom) {
                    fromWifiSSIDEdit.setText(scanResult.getSsid());
                } else {
                    toWifiSSIDEdit.setText(scanResult.getSsid());
                }
            }

            @Override
            public void convertListItem(CommonViewHolder holder, WIfiInformation scanResult, int position) {
                // 设置显示数据
                holder.setText(R.id.item_text, scanResult.getSsid());

                int signalLevel = scanResult.getSignalLevel();

                // Level 0 shows one bar and level 3 shows four. Any other value, which
                // calculateSignalLevel with 4 levels does not produce, falls to the no-signal
                // icon.
                if (signalLevel == 0) {
                    holder.setImageResource(R.id.item_image, R.drawable.wifi_signal_one);
                } else if (signalLevel == 1) {
                    holder.setImageResource(R.id.item_image, R.drawable.wifi_signal_two);
                } else if (signalLevel == 2) {
                    holder.setImageResource(R.id.item_image, R.drawable.wifi_signal_three);
                } else if (signalLevel == 3) {
                    holder.setImageResource(R.id.item_image, R.drawable.wifi_signal_four);
                } else {
                    holder.setImageResource(R.id.item_image, R.drawable.wifi_signal_no);
                }

            }


        }).show();

    }

    /**
     * Single handler for the six views wired by the view binder, dispatched on view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.from_wifi_pwd_image:
                // The icon's selected state tracks whether the password is visible. Unselected
                // means hidden, so a tap reveals the text and selects the icon, and the next tap
                // hides it again.
                if (!view.isSelected()) {
                    fromWifiPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    fromWifiPwdImage.setImageResource(R.drawable.open_eye_selected);
                } else {
                    // TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_PASSWORD masks the
                    // characters.
                    fromWifiPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    fromWifiPwdImage.setImageResource(R.drawable.open_eye);
                }

                // Here view is fromWifiPwdImage itself, so this flips the state the branch above
                // just read.
                fromWifiPwdImage.setSelected(!view.isSelected());

                break;

            case R.id.from_wifi_ssid_image:
                isFrom = true;
                // Later taps reuse the cached list. A scan that found nothing leaves the list
                // empty, so the next tap scans again.
                if (wifiScanResults.isEmpty()) {
                    startSearchWifi();
                } else {
                    showWifiListDialog(wifiScanResults);
                }
                break;

            case R.id.to_wifi_pwd_image:
                if (!view.isSelected()) {
                    toWifiPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    toWifiPwdImage.setImageResource(R.drawable.open_eye_selected);
                } else {
                    toWifiPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    toWifiPwdImage.setImageResource(R.drawable.open_eye);
                }

                toWifiPwdImage.setSelected(!view.isSelected());
                break;

            case R.id.to_wifi_ssid_image:
                isFrom = false;
                if (wifiScanResults.isEmpty()) {
                    startSearchWifi();
                } else {
                    showWifiListDialog(wifiScanResults);
                }
                break;

            case R.id.other_wifi_save:
                setBoxPwd();
                break;

            case R.id.other_wifi_cancel:
                finish();
                break;

        }
    }

    /**
     * Only the new SSID is required. The old SSID and password may be blank and are then sent as
     * empty strings.
     */
    private void setBoxPwd() {

        if (boxData == null) {
            ToastUtils.show("参数错误");
            return;
        }

        String mac = boxData.getMac();
        String fromSsid = fromWifiSSIDEdit.getText().toString().trim();
        String fromPwd = fromWifiPwdEdit.getText().toString().trim();
        String toSsid = toWifiSSIDEdit.getText().toString().trim();
        String toPwd = toWifiPwdEdit.getText().toString().trim();

        if (StringUtils.isEmpty(toSsid)) {
            ToastUtils.show("新的SSID不能为空");
            return;
        }

        // A blank old password stays blank instead of being hashed, so it is sent as an empty
        // value.
        if (!StringUtils.isEmpty(fromPwd)) {
            fromPwd = MD5Util.md5DigAsHex(fromPwd, 16);
        }

        // A TreeMap iterates its keys in sorted order. Every parameter is in the map before
        // getSign runs, and sign itself is put only after the signature has been computed from the
        // rest.
        TreeMap<String, String> map = BoxUtils.getMap(access_token, "PUT_BOX_CONTROL");
        map.put("projectCode", "YOUR_PROJECT_CODE");//项目标识
        map.put("mac", mac);
        map.put("cmd", "SETWIRELESS");
        map.put("value1", fromSsid);//电箱连接的路由原SSID
        map.put("value2", fromPwd);//电箱连接的MD5路由原密码
        map.put("value3", toSsid);//电箱连接的路由新SSID
        map.put("value5", toPwd);//电箱连接路由新密码

        String sign = BoxUtils.getSign(map);
        map.put("sign", sign);

        CustomStringRequest request = new CustomStringRequest(Request.Method.POST, Constant.changeIP("http://open.box-vendor.example/invoke/router.as"), map, new CustomListener<String>(BoxUpdateOtherNetActivity.this, requestQueue, REQUESTS_BOX_WIRELESS_SET_TAG, true) {
            @Override
            public void onSuccess(String response) {
                // The reply can arrive after the user has left, so nothing is shown on a closing
                // screen.
                if (isFinishing()) {
                    return;
                }

                // The expiry check sees the raw response before parsing. The server message is
                // shown either way, and the screen closes only when the bean reports success.
                boxHttpResponseExpirationCheck(response);

                Bean bean = JSON.parseObject(response, Bean.class);
                ToastUtils.show(bean.getMessage());

                if (bean.isSuccess()) {
                    finish();
                }

            }
        });

        // Uses the same tag that was given to the listener, which groups this request under
        // REQUESTS_BOX_WIRELESS_SET_TAG in requestQueue.
        request.setTag(REQUESTS_BOX_WIRELESS_SET_TAG);
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        // Covers a scan that was started but never answered, for example when the user leaves
        // while the scanning dialog is still up.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public int getLayout() {
        return R.layout.update_box_other_net_activity;
    }

    @Override
    public String getToolBarTitleText() {
        return "修改电箱网络";
    }
}
