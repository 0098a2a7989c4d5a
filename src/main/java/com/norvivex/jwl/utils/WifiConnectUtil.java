/*
 * Reconnects the phone to a chosen Wi-Fi network using WifiManager network configurations, and
 * reports progress as text in messages with what MSG_TIP. getSecurity picks the cipher type from
 * the latest scan. connect runs a new thread that turns Wi-Fi on, waits up to ten seconds for it,
 * removes saved configs with the same SSID, then adds and enables a fresh one built by
 * createWifiInfo. The volatile isConnect flag lets setConnect(false) from another thread stop that
 * thread at its next check.
 */
package com.norvivex.jwl.utils;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * 让手机连回指定的 wifi(配网时手机先连锁的热点，配完要回到家里的 wifi)。
 * 进度文字以 what=3 的消息发给 handler。
 */
public class WifiConnectUtil {

    /** 发给 handler 的提示消息 */
    public static final int MSG_TIP = 3;

    /** 等 wifi 打开的最长时间 */
    private static final long ENABLE_TIMEOUT = 10 * 1000;

    private final WifiManager wifiManager;
    private final Handler handler;
    /** 为 false 时停止连接 */
    private volatile boolean isConnect = true;

    public WifiConnectUtil(WifiManager wifiManager, Handler handler) {
        this.wifiManager = wifiManager;
        this.handler = handler;
    }

    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
    }

    /**
     * Only false affects a running connect, because connect sets the flag back to true each time
     * it starts.
     */
    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    /**
     * 从扫描结果查这个 wifi 的加密方式；扫描结果里没有时按 WPA
     */
    public WifiCipherType getSecurity(String ssid) {
        // Scan results come from the system's latest scan, so a network that is out of range or
        // not yet scanned falls through to the WPA default.
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // The first scan entry with the same SSID decides the result. WEP is checked
                // before PSK, WPA and SAE, so [WEP] gives WEP and [WPA2-PSK-CCMP] gives WPA.
                if (ssid != null && ssid.equals(result.SSID)) {
                    String capabilities = result.capabilities == null ? "" : result.capabilities;
                    if (capabilities.contains("WEP")) {
                        return WifiCipherType.WIFICIPHER_WEP;
                    } else if (capabilities.contains("PSK") || capabilities.contains("WPA")
                            || capabilities.contains("SAE")) {
                        return WifiCipherType.WIFICIPHER_WPA;
                    }
                    // A matching entry that shows none of these markers is treated as an open
                    // network.
                    return WifiCipherType.WIFICIPHER_NOPASS;
                }
            }
        }
        return WifiCipherType.WIFICIPHER_WPA;
    }

    /**
     * 在后台连接：wifi 没开时先打开，再用新配置连 ssid(先删掉同名的旧配置)
     */
    public void connect(final String ssid, final String password, final WifiCipherType type) {
        // The flag is reset before the thread starts, so a stop from an earlier attempt does not
        // cancel this one.
        isConnect = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                long start = System.currentTimeMillis();
                // Polls every 100 ms until Wi-Fi reports enabled, the caller stops, or 10,000 ms
                // pass, which is about 100 rounds at most.
                while (isConnect && !wifiManager.isWifiEnabled()
                        && System.currentTimeMillis() - start < ENABLE_TIMEOUT) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupt ends the attempt without sending a tip.
                        return;
                    }
                }
                // A stop from setConnect(false) during the wait ends the thread here, without
                // sending a message.
                if (!isConnect) {
                    return;
                }
                if (!wifiManager.isWifiEnabled()) {
                    sendTip("无法打开WIFI");
                    return;
                }
                // Existing entries with this name are removed first, so the config added next is
                // not competing with older saved ones.
                removeOld(ssid);
                int netId = wifiManager.addNetwork(createWifiInfo(ssid, password, type));
                // addNetwork returns -1 on failure; the short-circuit then skips enableNetwork and
                // takes the failure branch. Passing true lets the system disable other networks
                // and move to this one.
                boolean enabled = netId != -1 && wifiManager.enableNetwork(netId, true);
                if (enabled) {
                    wifiManager.reconnect();
                    sendTip("正在连接" + ssid);
                } else {
                    sendTip("连接" + ssid + "失败,请手动连接");
                }
            }
        }).start();
    }

    private void removeOld(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return;
        }
        for (WifiConfiguration config : configs) {
            // Saved SSIDs are stored in double quotes, so the name is compared in quoted form,
            // e.g. MyWifi becomes "MyWifi".
            if (config.SSID != null && config.SSID.equals("\"" + ssid + "\"")) {
                wifiManager.removeNetwork(config.networkId);
            }
        }
    }

    private WifiConfiguration createWifiInfo(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        // The quotes mark the SSID and password as text strings rather than hex.
        config.SSID = "\"" + ssid + "\"";
        switch (type) {
            case WIFICIPHER_NOPASS:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WIFICIPHER_WEP:
                config.hiddenSSID = true;
                // Only key slot 0 is filled and wepTxKeyIndex points to it; both open and shared
                // authentication are allowed.
                config.wepKeys[0] = "\"" + password + "\"";
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.wepTxKeyIndex = 0;
                break;
            case WIFICIPHER_WPA:
            default:
                // The default branch shares the WPA setup, so any type other than the two handled
                // above gets a pre-shared key config.
                config.preSharedKey = "\"" + password + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
        }
        return config;
    }

    private void sendTip(String tip) {
        if (handler != null) {
            // obtainMessage takes a message from the pool with what set to MSG_TIP; obj carries
            // the tip text, and when handler is null the tip is dropped.
            Message message = handler.obtainMessage(MSG_TIP);
            message.obj = tip;
            handler.sendMessage(message);
        }
    }
}
