/*
 * Takes the name of the WiFi network the phone is on plus a typed password, and keeps broadcasting
 * them to a voice device through SmartConfigClient until something stops it: a reply, an error, a
 * timeout, a second button press or the activity being destroyed. onCreate reads the SSID once and
 * sets the client's packet interval and receive timeout. The send button switches between
 * startVoiceWifiSetting and stopVoiceWifiSetting based on whether the ripple animation is running,
 * so the animation also serves as the "in progress" flag. A background thread loops on the
 * volatile stopRun field, and stop and onDestroy set that field to end the loop. Listener
 * callbacks are posted to the UI thread with runOnUiThread before they touch any view.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.privovel.app.util.StringUtil;
import com.privovel.canting.util.StringUtils;
import com.privovel.wsn.smarthome.view.PwdEditText;
import com.privovel.wsn.smarthome.view.RippleLayout;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.iflytek.smartconfig.client.SmartConfigClient;
import com.iflytek.smartconfig.listener.RecvListener;
import com.iflytek.smartconfig.message.NotifyMessage;

public class LatestVoiceDeviceWifiSetActivity extends ToolBarBaseActivity implements View.OnClickListener {

    private EditText wifiNameView;
    private PwdEditText wifiPwdView;
    private RippleLayout wifiAnimationView;
    private Button wifiSendView;
    private String wifiSSID;
    private String wifiPwd;
    /**
     * Written from the UI thread and read by the sender thread; volatile makes a change to true
     * visible to that loop so it exits.
     */
    private volatile boolean stopRun = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("语音助手WiFi配置");
        wifiNameView = (EditText) findViewById(R.id.edit_wifi_name);
        wifiPwdView = (PwdEditText) findViewById(R.id.edit_wifi_pwd);
        wifiAnimationView = (RippleLayout) findViewById(R.id.wifi_animation_layout);
        wifiSendView = (Button) findViewById(R.id.bt_wifi_send);//开始配置
        wifiSendView.setOnClickListener(this);
        getWifiInfo();
        initConfig();
        hideSoftKeyboard();
    }

    private void initConfig() {
        SmartConfigClient.setPacketInterval(10);// 设置发包间隔时间
        SmartConfigClient.setRecvTimeOut(60000);
    }

    /**
     * Leaves wifiSSID null when WiFi is off or the system reports an empty or "<unknown ssid>"
     * name, and onClick then refuses to start. Android returns the SSID wrapped in double quotes,
     * so the quotes are stripped: "\"HomeNet\"" becomes HomeNet.
     */
    private void getWifiInfo() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            ToastUtils.show("WiFi未开启");
            return;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        wifiSSID = wifiInfo.getSSID().replace("\"", "");
        int length = wifiSSID.length();
        if (length == 0 || "<unknown ssid>".equals(wifiSSID)) {
            wifiSSID = null;
            return;
        }
        if (!StringUtil.isEmpty(wifiSSID)) {
            wifiNameView.setText(wifiSSID);
        }
    }

    @Override
    protected void onDestroy() {
        // Set before the animation check, so the sender thread ends even when stopVoiceWifiSetting
        // is not called below.
        stopRun = true;
        if (wifiAnimationView != null && wifiAnimationView.isRippleAnimationRunning()) {
            stopVoiceWifiSetting();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_wifi_send) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                ToastUtils.show("WiFi未开启");
                return;
            }
            // wifiSSID was read once in onCreate, so joining a network while this screen is open
            // does not fill it in.
            if (StringUtils.isEmpty(wifiSSID)) {
                ToastUtils.show("抱歉，未搜索到WiFi信息");
                return;
            }
            // Only the animation state records whether a session is running, so each press toggles
            // between start and stop.
            if (!wifiAnimationView.isRippleAnimationRunning()) {
                startVoiceWifiSetting();
            } else {
                stopVoiceWifiSetting();
            }
        }
    }

    private void startVoiceWifiSetting() {
        try {
            wifiPwd = wifiPwdView.getText().toString();
            // Read once on the UI thread; the same int is passed unchanged to every send in the
            // loop.
            final int localIP = getLocalIP(this);
            // Cleared before the thread starts; a flag left true by an earlier stop would
            // otherwise end the new loop at once.
            stopRun = false;
            new Thread() {
                @Override
                public void run() {
                    // The loop has no delay of its own and calls send again on each pass until
                    // stopRun becomes true.
                    while (!stopRun) {
                        try {
                            //发送WIFI配置信息给语音设备
                            SmartConfigClient.send(wifiSSID, wifiPwd, localIP);
                        } catch (Exception e) {
                            // A failed send is only logged, and the loop goes straight on to the
                            // next attempt.
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
            SmartConfigClient.startListen(recvListener);
            wifiAnimationView.startRippleAnimation();
            wifiSendView.setText("停止WiFi配置");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of the three outcomes ends the session the same way, by calling stopVoiceWifiSetting on
     * the UI thread, and then shows a toast.
     */
    private RecvListener recvListener = new RecvListener() {

        @Override
        public void onReceiveTimeOut() {
            LatestVoiceDeviceWifiSetActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopVoiceWifiSetting();
                    ToastUtils.show("接收超时，请重新发送配置");
                }
            });
        }

        @Override
        public void onError(final int errorCode) {
            LatestVoiceDeviceWifiSetActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopVoiceWifiSetting();
                    String error = SmartConfigClient.getErrorDescription(errorCode);
                    // No toast is shown when the client gives no description for the code.
                    if (!StringUtil.isEmpty(error)) {
                        ToastUtils.show(error);
                    }
                }
            });
        }

        @Override
        public void onReceived(final NotifyMessage msg) {
            LatestVoiceDeviceWifiSetActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopVoiceWifiSetting();
                    ToastUtils.show("设备" + msg.getHostName() + "配置完成");
                }
            });
        }
    };

    /**
     * Called from the button, from each listener callback and from onDestroy. When nothing is
     * running it still resets the button text and calls stopListen.
     */
    private void stopVoiceWifiSetting() {
        try {
            stopRun = true;
            wifiAnimationView.stopRippleAnimation();
            wifiSendView.setText("开始WiFi配置");
            SmartConfigClient.stopListen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getLocalIP(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        return info.getIpAddress();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_device_wifi_set;
    }
}
