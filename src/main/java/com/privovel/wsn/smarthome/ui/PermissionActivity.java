/*
 * A screen with no layout that asks for the permissions named in the "permissions" extra. It calls
 * reInitPush on the application only when every one of them is granted. It finishes in every case,
 * and finishes at once when the extra is missing or empty.
 */
package com.privovel.wsn.smarthome.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.privovel.app.PrivovelApp;

/**
 * 推送SDK需要权限时打开的无界面Activity：申请"permissions"里的权限，全部获得后重新注册推送，然后关闭。
 */
public class PermissionActivity extends Activity {
    /**
     * Only request code this screen uses. A result with any other code is ignored and does not
     * finish the screen.
     */
    private static final int PERMISSION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            // Starts false for an empty result array, which the platform returns when the request
            // is interrupted, so an interrupted request counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            // Registration failed for want of these permissions; with all of them it is tried again.
            if (granted) {
                PrivovelApp.getInstance().reInitPush(this);
            }
            finish();
        }
    }
}
