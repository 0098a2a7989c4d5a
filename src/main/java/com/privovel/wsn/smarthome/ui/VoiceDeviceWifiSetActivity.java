/*
 * Sends WiFi credentials to a voice device by playing a bundled sound and starting the ElianNative
 * smart-connection broadcast with the phone's current SSID and the typed password. The SSID is
 * read once in onCreate. The send button toggles between starting and stopping the broadcast, and
 * whether the ripple animation is running serves as the toggle state. Stopping, from the button or
 * from onDestroy, runs StopWifiTask off the main thread to release the audio player and stop the
 * connection.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.privovel.app.util.StringUtil;
import com.privovel.canting.util.StringUtils;
import com.privovel.wsn.smarthome.audio.AudioPlayerHelp;
import com.privovel.wsn.smarthome.view.PwdEditText;
import com.privovel.wsn.smarthome.view.RippleLayout;
import com.privovel.xb.R;
import com.mediatek.elian.ElianNative;

/**
 * 功能描述：音箱是设备
 */
public class VoiceDeviceWifiSetActivity extends ToolBarBaseActivity implements View.OnClickListener {

    private EditText wifiNameView;
    private Button wifiSendView;
    private RippleLayout wifiAnimationView;
    private PwdEditText wifiPwdView;
    /**
     * Holds the unquoted network name, or null/empty when none is known; onClick refuses to send
     * while it is empty.
     */
    private String wifiSSID;
    private String wifiPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("声波WiFi设置");

        wifiNameView = (EditText) findViewById(R.id.edit_wifi_name);
        wifiPwdView = (PwdEditText) findViewById(R.id.edit_wifi_pwd);
        wifiAnimationView = (RippleLayout) findViewById(R.id.wifi_animation_layout);
        wifiSendView = (Button) findViewById(R.id.bt_wifi_send);
        wifiSendView.setOnClickListener(this);

        getWifiInfo();
        hideSoftKeyboard();
    }

    /**
     * 获取wifi信息
     */
    private void getWifiInfo() {
        // WifiManager is taken from the application context, as Android requires, so the service
        // does not hold on to this activity on older releases.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            com.hjq.toast.ToastUtils.show("WiFi未开启");
            return;
        }

        final WifiInfo info = wifiManager.getConnectionInfo();
        // getSSID returns the name wrapped in double quotes when it decodes as UTF-8, or "<unknown
        // ssid>" when no network name is available.
        final String ssid = info.getSSID();
        wifiSSID = ssid;
        final int len = ssid.length();
        // An empty SSID leaves wifiSSID as "", which onClick treats as missing.
        if (len == 0)//ssid为空时直接返回
            return;
        if ("<unknown ssid>".equals(ssid)) {
            // Cleared so the send button reports that no WiFi was found instead of broadcasting a
            // placeholder name.
            wifiSSID = null;
            return;
        }
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {//如果wifi名字是”“引起的 请去掉
            // Strips the wrapping quotes, e.g. "\"HomeNet\"" becomes HomeNet.
            wifiSSID = ssid.substring(1, len - 1);
        }

        if (!StringUtil.isEmpty(wifiSSID)) {
            wifiNameView.setText(wifiSSID);
        }
    }

    @Override
    protected void onDestroy() {
        // A StopWifiTask is launched on destroy even if no broadcast was started; exceptions are
        // only printed so super.onDestroy still runs.
        try {
            if (wifiAnimationView.isRippleAnimationRunning()) {
                wifiAnimationView.stopRippleAnimation();
            }
            StopWifiTask stopWifiTask = new StopWifiTask();
            stopWifiTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_device_wifi_set;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_wifi_send:
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (!wifiManager.isWifiEnabled()) {
                    com.hjq.toast.ToastUtils.show("WiFi未开启");
                    return;
                }
                if (StringUtils.isEmpty(wifiSSID)) {
                    com.hjq.toast.ToastUtils.show("抱歉，未搜索到WiFi信息");
                    return;
                }
                // A running animation means a broadcast is in progress, so this press stops it and
                // restores the button text.
                if (wifiAnimationView.isRippleAnimationRunning()) {

                    wifiAnimationView.stopRippleAnimation();
                    wifiSendView.setText("开始WiFi配置");
                    //关闭自动配置
                    StopWifiTask stopWifiTask = new StopWifiTask();
                    stopWifiTask.execute();
                } else {
                    wifiAnimationView.startRippleAnimation();
                    wifiSendView.setText("停止WiFi配置");

                    // The password is read at the moment sending starts; later edits need a stop
                    // and restart to take effect.
                    wifiPwd = wifiPwdView.getText().toString();
                    //开始自动配置
                    try {
                        // Builds an android.resource URI from the package name and the raw
                        // resource id to address the bundled sound.
                        Uri soundPath = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound);
                        AudioPlayerHelp.getInstance().play(getActivity(), soundPath, false);
                        int mAuthMode = 1;
                        int mTimeOutMs = 1;
                        // Both return codes are only printed, so a failed start leaves the button
                        // and animation in the sending state.
                        int ret = ElianNative.InitSmartConnection(null, mAuthMode, mTimeOutMs);
                        int stat = ElianNative.StartSmartConnection(wifiSSID, wifiPwd, "");
                        System.out.print("initSmartConnection = " + ret + " startSmartConnection = " + stat);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                break;
        }
    }


    /**
     * Releases the audio player and stops the smart connection on a background thread; any
     * exception is printed and ignored.
     */
    private class StopWifiTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                AudioPlayerHelp.getInstance().release();
                int res = ElianNative.StopSmartConnection();
                System.out.print("stopSmartConnection = " + res);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Runs the same start sequence as onClick on a background thread, reading wifiSSID and wifiPwd
     * from the fields when it runs, so both must be set beforehand.
     */
    private class SendWifiTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            //开始自动配置
            try {
                Uri soundPath = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound);
                AudioPlayerHelp.getInstance().play(getActivity(), soundPath, false);
                int mAuthMode = 1;
                int mTimeOutMs = 1;
                int ret = ElianNative.InitSmartConnection(null, mAuthMode, mTimeOutMs);
                int stat = ElianNative.StartSmartConnection(wifiSSID, wifiPwd, "");
                System.out.print("initSmartConnection = " + ret + " startSmartConnection = " + stat);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
