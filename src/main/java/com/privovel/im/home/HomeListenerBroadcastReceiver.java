/*
 * Base receiver that turns the connector's broadcasts into listener callbacks and drives
 * reconnection through HomePushManager.init. Subclasses supply message, send-failure and
 * network-change handling, plus the remaining OnCIMMessageListener callbacks. Reconnection follows
 * a session close and a connection failure (5 s later), each only while a network is present. It
 * also follows a send failure for a missing session, and regaining a network when no listeners are
 * registered.
 */
package com.privovel.im.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.privovel.wsn.smarthome.smarthomeswitchview.SmartHomeMainView;
import com.norvivex.jwl.utils.GZipUtil;

import java.util.List;

public abstract class HomeListenerBroadcastReceiver extends
        BroadcastReceiver implements OnCIMMessageListener {
    public Context context;

    @Override
    public abstract void onMessageReceived(String message);

    @Override
    public abstract void onMessageSentFailed(String message);

    @Override
    public abstract void onNetworkChanged(NetworkInfo networkInfo);

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is kept for the delayed handler and later helper calls.
        this.context = context;
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)
                || action.equals(Intent.ACTION_SCREEN_ON)) {
            // ignored
        }
        else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            // ignored
        }
        else if (action.equals(HomeMessageActionHelper
                .getNetworkChanged(this.context))) {

            ConnectivityManager cm = (ConnectivityManager) this.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            onDevicesNetworkChanged(info);
        }
        else if (action.equals("ACTION_SESSION_CLOSE")) {
            dispatchConnectionClosed();
        }
        else if (action.equals(HomeMessageActionHelper
                .getConnectionFailedAction(this.context))) {
            // The extra may be NetWorkDisableException or any exception caught while connecting.
            onConnectionFailed((Exception) intent.getSerializableExtra("exception"));
        }
        else if (action.equals("ACTION_SESSION_CREATE_SUCCESS")) {
            dispatchConnectionSucceed();
        }
        else {
            // The message extra is read once for all remaining actions.
            String msg = intent.getStringExtra("message");
            if (action.equals("ACTION_MESSAGE_RECEIVED")) {
                try {
                    String gzip = intent.getStringExtra("gzip");
                    // A missing gzip flag is treated as plain text; a decompression failure is
                    // printed and the message is dropped.
                    if (!TextUtils.isEmpty(gzip)) {
                        if (gzip.equals("true")) {
                            onMessageReceived(GZipUtil.uncompress(msg));
                        }
                        else {
                            onMessageReceived(msg);
                        }

                    }
                    else {
                        this.onMessageReceived(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else if (action.equals(HomeMessageActionHelper
                    .getSendFailedAction(this.context))) {
                onSentFailed((Exception) intent.getSerializableExtra("exception"), msg);
            }
            else if (action.equals(HomeMessageActionHelper
                    .getSendSuccessAction(this.context))) {
                onSentSucceed(msg);
            }
            else if (action.equals(HomeMessageActionHelper
                    .getUncaughtExceptionAction(this.context))) {
                onUncaughtException((Exception) intent.getSerializableExtra("exception"));
            }
            else if (action.equals(HomeMessageActionHelper
                    .getConnectionStatusAction(this.context))) {

                onConnectionStatus(intent.getBooleanExtra(
                        HomePushManager.KEY_CIM_CONNECTION_STATUS, false));

            }
        }
    }

    /**
     * The subclass is told first, then a reconnect starts if a network is available.
     */
    private void dispatchConnectionClosed() {
        this.onConnectionClosed();
        if (HomeConnectorManager.netWorkAvailable(this.context)) {
            HomePushManager.init(context);
        }
    }


    @Override
    public void onConnectionFailed(Exception e) {
        // The retry is delayed 5 s, and the handler checks the network again when it fires.
        if (HomeConnectorManager.netWorkAvailable(this.context)) {
            connectionHandler.sendMessageDelayed(connectionHandler.obtainMessage(), 5000);
        }
    }
    /**
     * Any message posted here triggers a reconnect, provided a network is available at that
     * moment.
     */
    Handler connectionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (HomeConnectorManager.netWorkAvailable(context)) {
                HomePushManager.init(context);
            }
        }
    };

    private void dispatchConnectionSucceed() {
        this.onConnectionSucceed();
    }

    /**
     * Broadcasts arriving within 5 s of registerHomeBroadcastTime, on either side, are ignored
     * entirely, including onNetworkChanged. For example, registration at 10 000 and a broadcast at
     * 14 000 give 4 000, so it is skipped.
     */
    private void onDevicesNetworkChanged(NetworkInfo networkInfo) {
        long time = SmartHomeMainView.registerHomeBroadcastTime;
        long interval = System.currentTimeMillis() - time;
        interval = Math.abs(interval);

        if (interval <= 5000) {
            System.out.println("网络广播注册相差:" + interval + ",取消通知");
            return;
        }
        if (networkInfo != null && networkInfo.isConnected()) {
            List<OnCIMMessageListener> listeners = HomeListenerManager
                    .getCIMListeners();
            // A connection is started here only when no listeners are registered.
            if (listeners == null || listeners.isEmpty()) {
                HomePushManager.init(context);

            }
        }
        this.onNetworkChanged(networkInfo);

    }

    /**
     * A missing session triggers a reconnect instead of a callback; other failures, such as a
     * write timeout, reach onMessageSentFailed.
     */
    private void onSentFailed(Exception exception, String msg) {
        if (exception instanceof HomeSessionDisableException) {
            HomePushManager.init(context);
        }
        else
            this.onMessageSentFailed(msg);
    }

    private void onSentSucceed(String msg) {

    }

    private void onUncaughtException(Throwable exception) {

    }
}
