/*
 * Turns update-check messages into toasts and overridable hooks. Subclasses override the empty
 * start, failure and version-check methods to react. A successful info fetch triggers the version
 * check by passing this handler to AppUpdateUtil.checkVer.
 */
package com.privovel.app.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privovel.app.util.AppUpdateUtil;
import com.privovel.app.view.dialog.DialogView;

import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public abstract class CheckUpdateHandler extends Handler {
    Context context;
    /**
     * When false, every toast is suppressed but the hooks still run.
     */
    boolean showToast = true;

    public CheckUpdateHandler(Context context, boolean showToast) {
        this.context = context;
        this.showToast = showToast;
    }

    @Override
    public void handleMessage(Message msg) {
        // A null context means no message is handled, not even the hooks.
        if (context == null) return;
        switch (msg.what) {
            case AppUpdateUtil.GET_UPDATEINFO_SUCCESS:
                AppUpdateUtil.checkToolMenuList(context);
                successDownLoad();
                break;
            case AppUpdateUtil.GET_UPDATEINFO_FAILURE:
                Throwable error = (Throwable) msg.obj;
                // A failure message without a Throwable in obj is dropped silently, and the
                // failure hook is skipped.
                if (error == null) return;
                String errorMsg = null;
                // Classes are compared exactly, so a subclass of either exception falls to the
                // generic branch and shows its own message, which may be null.
                if (error.getClass().equals(ConnectTimeoutException.class))
                    errorMsg = "连接超时,请点击确定按钮重试";
                else if (error.getClass().equals(UnknownHostException.class))
                    errorMsg = "找不到服务器,请确认网络是否正常连接,请点击确定按钮重试";
                else
                    errorMsg = error.getMessage();
                if (showToast)
                    DialogView.toastShow(context, errorMsg);
                faileDownload(errorMsg);
                break;
            case AppUpdateUtil.GET_UPDATEINFO_START:
                if (showToast)
                    DialogView.toastShow(context,
                            "正在获取新版信息");
                startDownLoad();
                break;
            case AppUpdateUtil.CHECK_APPVER_OK:
                if (showToast)
                    DialogView.toastShow(context,
                            "已经是最新版本");
                appVersioncheckOK();
                break;
            case AppUpdateUtil.CHECK_APPVER_HAVE_NEW:
                if (showToast)
                    DialogView.toastShow(context,
                            "当前有新版本可更新，下拉通知栏查看详情");
                // Both version outcomes end in the same hook; only the toast text tells them
                // apart.
                appVersioncheckOK();
                break;
        }
    }

    /**
     * 正在下载新版中....
     */
    public void startDownLoad() {

    }

    /**
     * 下载失败
     */
    public void faileDownload(String error) {
    }

    /**
     * 下载新版成功
     */
    public void successDownLoad() {
        // An override that does not call super skips the version check.
        AppUpdateUtil.checkVer(context, this);
    }

    /**
     * 检查版本信息成功
     */
    public void appVersioncheckOK() {
    }
}
