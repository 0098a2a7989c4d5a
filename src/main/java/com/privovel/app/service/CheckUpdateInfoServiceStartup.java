/*
 * Runs a one-off update check at app startup on the IntentService worker thread. It requests
 * update info through AppUpdateUtil and, once that download succeeds, calls checkVer and then the
 * helper's updatemodule; a failed download is ignored.
 */
package com.privovel.app.service;

import android.app.IntentService;
import android.content.Intent;

import com.privovel.app.handler.CheckUpdateHandler;
import com.privovel.app.help.CheckUpdateInfoHelp;
import com.privovel.app.util.AppUpdateUtil;

/**
 * 启动检测更新时使用
 *
 */
public class CheckUpdateInfoServiceStartup extends IntentService {

    public CheckUpdateInfoServiceStartup() {
        super("CheckUpdateInfoServiceStartup");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Built before the request with a null handler, unlike CheckUpdateInfoService, and
        // captured by the success callback.
        final CheckUpdateInfoHelp checkUpdateInfoHelp = new CheckUpdateInfoHelp(
                CheckUpdateInfoServiceStartup.this, null);
        AppUpdateUtil.getUpdateInfo(getApplicationContext(),
                new CheckUpdateHandler(getApplicationContext(), false) {
                    @Override
                    public void successDownLoad() {
                        AppUpdateUtil.checkVer(
                                CheckUpdateInfoServiceStartup.this, null);
                        checkUpdateInfoHelp.updatemodule();
                    }

                    @Override
                    public void faileDownload(String explain) {
                    }

                });

    }

}
