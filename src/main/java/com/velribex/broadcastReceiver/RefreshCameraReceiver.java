/*
 * Receives the camera-refresh broadcast and forwards its uuid and opType extras to
 * CameraListenerHelper.onRefresh, catching any exception the callback throws.
 */
package com.velribex.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velribex.interfaces.CameraListenerHelper;

/**
 * 刷新摄像机数据广播处理
 */
public class RefreshCameraReceiver extends BroadcastReceiver {
    public static final String ACTION_NAME = "refresh_camera_receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String uuid = intent.getStringExtra("uuid");
        int opType = intent.getIntExtra("opType", 0);
        // Only opType 1 to 8 is passed on; a missing extra defaults to 0 and is dropped.
        if (opType > 0 && opType < 9) {
            try {
                CameraListenerHelper.onRefresh(uuid, opType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
