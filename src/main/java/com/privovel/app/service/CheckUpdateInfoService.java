/*
 * Hosts a CheckUpdateInfoHelp as both a started and a bound service. onCreate builds the helper
 * with a Handler; each start command runs startCheck(false), and binding returns the helper's
 * binder. When the helper sends CLOSE, the service unbinds the helper's connection if present and
 * stops itself; onUnbind and onDestroy unbind it too, ignoring any error such as a connection
 * already released.
 */
package com.privovel.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.privovel.app.help.CheckUpdateInfoHelp;

/**
 * 检查更新服务
 *
 */
public class CheckUpdateInfoService extends Service {
    CheckUpdateInfoHelp checkUpdateInfoHelp;
    Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return checkUpdateInfoHelp.binder;
    }

    @Override
    public void onCreate() {
        // Created in onCreate on the main thread, so CLOSE messages are handled on the main
        // looper.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message CLOSE from the helper ends the service.
                if (msg.what == CheckUpdateInfoHelp.CLOSE) {
                    stopSelfService();
                }
            }
        };
        // Must exist before onBind and onStartCommand, which both dereference it.
        checkUpdateInfoHelp = new CheckUpdateInfoHelp(
                CheckUpdateInfoService.this, handler);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        try {
            if (checkUpdateInfoHelp.conn != null)
                unbindService(checkUpdateInfoHelp.conn);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkUpdateInfoHelp.startCheck(false);
        // The system will not recreate the service after killing it to rerun a check.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        try {
            if (checkUpdateInfoHelp.conn != null)
                unbindService(checkUpdateInfoHelp.conn);
        } catch (Exception e) {
        }
        return super.onUnbind(intent);
    }

    /**
     * 停止服务
     */
    protected void stopSelfService() {
        try {
            if (checkUpdateInfoHelp.conn != null)
                unbindService(checkUpdateInfoHelp.conn);
        } catch (Exception e) {
        }
        stopSelf();
    }

}
