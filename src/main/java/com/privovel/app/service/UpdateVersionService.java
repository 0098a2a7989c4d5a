/*
 * Downloads an app update APK in the background and reports progress, failure and completion
 * through one custom notification. onStartCommand clears the appcache directory and handles a
 * cancel request from the notification's button. Otherwise it asks AppUpdateUtil for update info,
 * and the callback builds the URL and target file and starts a DownloadTask. The handler accepts
 * message codes 1 to 4 from the task, updates currentState and the notification, installs the APK
 * on success and stops the service on success or failure. currentState, the throttling timestamp
 * and the static task reference are shared between these paths.
 */
package com.privovel.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.activity.UpdateVersionActivity;
import com.privovel.app.handler.CheckUpdateHandler;
import com.privovel.app.help.DownloadTask;
import com.privovel.app.util.AppUpdateUtil;
import com.privovel.app.util.FilePathUtils;
import com.privovel.app.util.MD5Util;
import com.privovel.app.util.NotifiConstant;
import com.privovel.app.util.Utils;
import com.privovel.app.view.dialog.DialogView;

import java.io.File;
import java.text.DecimalFormat;

/**
 *
 * 文件下载服务
 */

public class UpdateVersionService extends Service {

    /**
     * Static so that a later start command carrying the cancel extra can reach the task that is
     * already running.
     */
    static DownloadTask downloadTask;

    /**
     * Single id under which every status of the download notification is posted, replaced and
     * cancelled; it is also the request code of its PendingIntents.
     */
    public static int notifyId = 232421;

    /**
     * State codes kept in currentState and passed to notifyLowVersionNotification to choose how
     * the notification is drawn.
     */
    public static final int successDownLoad = 1005;
    public static final int failDownLoad = 1004;
    public static final int loadDownLoad = 1006;
    public static final int loadCancel = 1010;

    /**
     * 0 means not yet reporting; onStartCommand checks for loadDownLoad so that it never starts a
     * second download.
     */
    private int currentState = 0;

    String path;

    String downloadFilePath;

    /**
     * Holds the time in milliseconds of the last progress refresh, used to throttle notification
     * updates.
     */
    long nowCurrentState = 0;

    int fileLenght;

    int nowCurrent;

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj carries the progress as an Integer out of 100; fileLenght is fixed at
                // 100, so a value of 37 gives 37 * 100 / 100 = 37%.
                case 1:// 更新进度条

                    currentState = loadDownLoad;
                    nowCurrent = (int) msg.obj;
                    long nowTime = System.currentTimeMillis();
                    // Refreshes at most once per second; startDownLoad resets the timestamp to 0,
                    // so the first progress message of a download is always drawn.
                    if (nowTime - nowCurrentState > 1000) {
                        nowCurrentState = nowTime;
                        fileLenght = 100;
                        ShowNotification(fileLenght, nowCurrent);
                    }

                    break;
                case 2:// 下载失败
                    currentState = failDownLoad;
                    DialogView.toastShow(UpdateVersionService.this
                            .getApplicationContext(), "更新失败！");
                    notifyLowVersionNotification(
                            0,
                            0,
                            failDownLoad,
                            getNotification(
                                    getApplicationContext(),
                                    getString(R.string.app_name)
                                            + "版本更新"));

                    // Stopping does not remove the failure notification, whose tap reopens
                    // UpdateVersionActivity.
                    stopSelf();

                    break;
                case 3:// 下载成功
                    currentState = successDownLoad;
                    notifyLowVersionNotification(
                            0,
                            0,
                            successDownLoad,
                            getNotification(
                                    getApplicationContext(),
                                    getString(R.string.app_name)
                                            + "版本更新"));
                    // Installation is launched first, then the success notification posted just
                    // above is removed.
                    Utils.installApk(new File(downloadFilePath),
                            UpdateVersionService.this);

                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                            .cancel(notifyId);

                    stopSelf();
                    break;
                // Cancel report: records loadCancel and removes the notification without stopping
                // the service.
                case 4:
                    currentState = loadCancel;
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                            .cancel(notifyId);
                    break;
                default:
                    break;
            }
        }

    };

    // 显示进度
    protected void ShowNotification(int total, int current) {
        // From the handler, currentState is already loadDownLoad; the 0 case maps a
        // not-yet-reporting state to the downloading layout.
        notifyLowVersionNotification(
                total,
                current,
                currentState == 0 ? loadDownLoad : currentState,
                getNotification(getApplicationContext(), getString(
                        R.string.app_name) + "版本更新"));
    }


    /**
     * Builds a new notification for every status update, after asking the app to create the report
     * channel; filename is shown as the name text in the custom layout.
     */
    public Notification getNotification(Context context, String filename) {
        PrivovelApp.getInstance().createNotificationChannel(context, NotifiConstant.REPORT_CHANNEL_ID, NotifiConstant.REPORT_CHANNEL_TEXT, NotifiConstant.REPORT_IMPORTANCE, false);
        Notification notification = new NotificationCompat.Builder(context, NotifiConstant.REPORT_CHANNEL_ID).
                setSmallIcon(R.drawable.notic_ico_small).
                setContentTitle("下载提醒").setAutoCancel(true).build();

        // Replaces the builder's flags with auto-cancel plus ongoing, so the user cannot swipe the
        // notification away.
        notification.flags = Notification.FLAG_AUTO_CANCEL
                | Notification.FLAG_ONGOING_EVENT;
        notification.contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_app_download);
        // 设置进度
        notification.contentView.setProgressBar(
                R.id.update_notification_progressbar, 100, 0, false);
        // 设置下载文件名
        notification.contentView.setTextViewText(R.id.download_name, filename);
        /**
         * 点击取消
         */
        Intent startintent = new Intent(context, UpdateVersionService.class);
        // The cancel button restarts this service with cancel=true; FLAG_UPDATE_CURRENT with the
        // fixed request code reuses one PendingIntent across updates.
        startintent.putExtra("cancel", true);
        PendingIntent startIntent = PendingIntent.getService(context,
                notifyId, startintent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentView.setOnClickPendingIntent(R.id.cancelBtn, startIntent);

        return notification;
    }

    // 按下载状态更新Notification
    private void notifyLowVersionNotification(int fileLenght, int nowCurrent,
                                              int currentState, Notification notification) {

        // The parameters shadow the fields of the same names, so only the values passed in are
        // used here.
        switch (currentState) {
            case loadDownLoad:// 正在下载

                int mProgress = 0;
                if (nowCurrent == 0) {
                    mProgress = 0;
                } else {
                    // Integer percentage of nowCurrent over fileLenght, for example 45 of 100
                    // gives 45; a zero nowCurrent skips the division.
                    mProgress = (nowCurrent * 100 / fileLenght);
                }

                DecimalFormat df = new DecimalFormat("0.00");

                notification.contentView.setTextViewText(
                        R.id.update_notification_progresstext, "正在下载："
                                + mProgress + "%");
                notification.contentView.setProgressBar(
                        R.id.update_notification_progressbar, 100, mProgress,
                        false);
                break;

            case failDownLoad:// 下载失败
                notification.contentView.setTextViewText(
                        R.id.update_notification_progresstext, "下载出错");
                // A max of 0 shows an empty bar for the error state.
                notification.contentView.setProgressBar(
                        R.id.update_notification_progressbar, 0, 0, false);
                Intent faileintent = new Intent(getApplicationContext(),
                        UpdateVersionActivity.class);
                faileintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);

                // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code,
                // so the activity receives the current intent and extras.
                notification.contentIntent = PendingIntent
                        .getActivity(getApplicationContext(),
                                notifyId, faileintent,
                                PendingIntent.FLAG_CANCEL_CURRENT);

                break;

            case successDownLoad:// 下载完成
                notification.contentView.setTextViewText(
                        R.id.update_notification_progresstext, "下载完成");
                notification.contentView.setProgressBar(
                        R.id.update_notification_progressbar, 100, 100, false);
                notification.contentView.setTextViewText(R.id.cancelBtn,
                        "点击安装");
                Intent successintent = new Intent(getApplicationContext(),
                        UpdateVersionActivity.class);
                successintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Lets UpdateVersionActivity find the downloaded APK.
                successintent.putExtra("downloadFilePath", downloadFilePath);

                notification.contentIntent = PendingIntent
                        .getActivity(getApplicationContext(),
                                notifyId, successintent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                // The cancel button, relabelled for installing, now opens the same activity intent
                // as the notification body.
                notification.contentView.setOnClickPendingIntent(R.id.cancelBtn, notification.contentIntent);
                break;
            default:
                break;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting under the fixed notifyId replaces the previous status instead of adding another
        // notification.
        notificationManager.notify(notifyId, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The appcache folder is cleared on each start unless a download is running; renaming it
        // first frees the name, so mkdirs below creates a new empty directory.
        File file = new File(FilePathUtils.getCacheDir() + "/appcache");
        if (file.exists() && currentState != loadDownLoad) {
            File file2 = new File(FilePathUtils.getCacheDir() + "/appcache2");
            file.renameTo(file2);
            FilePathUtils.deleteDirectory(file2);
        }
        file.mkdirs();
        // A tap on the notification's cancel button arrives here: the task flag is set, the
        // notification removed and the service stopped.
        boolean isCancel = intent.getBooleanExtra("cancel", false);
        if (isCancel) {
            if (downloadTask != null) {
                downloadTask.setCancel(true);
            }
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(notifyId);
            stopSelf();
            return START_REDELIVER_INTENT;
        }

        // A download already in progress is kept, and this start command does nothing more.
        if (currentState == loadDownLoad) {
            return START_REDELIVER_INTENT;
        }

        // Resets state; the next progress message switches it back to loadDownLoad.
        currentState = 0;

        // Download setup happens in the overridden successDownLoad callback, not in this method.
        AppUpdateUtil.getUpdateInfo(this, new CheckUpdateHandler(this, false) {

            @Override
            public void successDownLoad() {
                String url = AppUpdateUtil.getInfo(UpdateVersionService.this)
                        .getUrl();
                // The random query value gives every request a distinct URL, while the file name
                // is the MD5 of the bare URL, so the same URL always maps to the same .apk path.
                path = url + "?_=" + Math.random();
                downloadFilePath = FilePathUtils.getCacheDir()
                        + "/appcache/" + MD5Util.getMD5Str(url) + ".apk";

                UpdateVersionService.this.startDownLoad();
            }
        });

        // START_REDELIVER_INTENT has the system restart the service with this intent if its
        // process is killed before it stops.
        return START_REDELIVER_INTENT;
    }

    private void startDownLoad() {
        nowCurrentState = 0;
        // Each call replaces the static task, so a later cancel reaches only the newest download.
        downloadTask = new DownloadTask(getApplicationContext(),
                downloadFilePath, handler);
        downloadTask.execute(path);
    }


}
