/*
 * Downloads the file named by a URL into the shared Download directory and mirrors its progress in
 * a status-bar notification. FinalHttpTool runs the transfer and calls back onStart, then
 * onLoading repeatedly, then onSuccess or onFailure. The builder and manager set in onStart are
 * reused by the later callbacks, so those callbacks rely on onStart having run first. When the
 * saved file ends in .apk it is handed to the installer, and the caller's JSON object is marked
 * INSTALL and sent to the page's MobileAppOperate.CallBack.
 */
package com.privovel.app.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.PrivovelApp;
import com.privovel.app.view.dialog.DialogView;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

public class DownLoadUtil {

	public static void downloadAppFromAppstore(Activity activity, String url,
			String name, WebView hybridWebView, JSONObject jsonAppinfo) {
		FinalHttpTool httpUtil = new FinalHttpTool();
		// The saved name is the URL's last path segment, placed directly in the external Download
		// directory by FilePathUtils.
		final String savePath = FilePathUtils
				.getDownloadFilePath(url, true, activity);
		httpUtil.download(url, savePath, false, new AjaxCallBack<File>() {

			private NotificationCompat.Builder mNotifyBuilder;
			private NotificationManager notificationManager;
			// Every notify and cancel uses this fixed id, so each update replaces the same
			// notification entry.
			private int notifyID = 1;

			@Override
			public void onStart() {
				String ns = Context.NOTIFICATION_SERVICE;

				notificationManager = (NotificationManager) activity

				.getSystemService(ns);

				PrivovelApp.getInstance().createNotificationChannel(activity,
						NotifiConstant.REPORT_CHANNEL_ID,
						NotifiConstant.REPORT_CHANNEL_TEXT,
						NotifiConstant.REPORT_IMPORTANCE, false);

				mNotifyBuilder = new NotificationCompat.Builder(activity,
						NotifiConstant.REPORT_CHANNEL_ID)

				.setTicker(name + " 开始下载")

				.setContentTitle(name + " 正在下载")

				.setSmallIcon(android.R.drawable.stat_sys_download);

				mNotifyBuilder.setContentIntent(PendingIntent.getActivity(
						activity, 0, new Intent(), 0));

				notificationManager.notify(notifyID, mNotifyBuilder.build());

				DialogView.toastShow(activity, name + "开始下载");

			}

			@Override
			public void onSuccess(File t) {
				String filePath = t.getAbsolutePath();

				mNotifyBuilder.setContentTitle(name + " 下载完成")
						.setTicker(name + " 下载完成")
						.setProgress(0, 0, false).setContentText("点击安装")
						.setSmallIcon(android.R.drawable.stat_sys_download_done);

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Uri contentUri = FileProvider.getUriForFile(activity,
							"com.privovel.xb.fileProvider", t);
					intent.setDataAndType(contentUri,
							"application/vnd.android.package-archive");
				} else {
					intent.setDataAndType(Uri.fromFile(t),
							"application/vnd.android.package-archive");
				}
				PendingIntent pIntent = PendingIntent.getActivity(activity, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				mNotifyBuilder.setContentIntent(pIntent);

				notificationManager.notify(notifyID, mNotifyBuilder.build());
				if (filePath.endsWith(".apk")) {
					// 安装
					Utils.installApk(t, activity);
					// This changes the same JSON object that DownloadFromAppstoreUtil already sent
					// to the page with UPDATE or NOINSTALL. The page therefore gets a second
					// callback for it, now with status INSTALL.
					jsonAppinfo.put("status", DownloadFromAppstoreUtil.INSTALL);
					if (hybridWebView != null) {
						hybridWebView.loadUrl("javascript:MobileAppOperate.CallBack("
								+ jsonAppinfo.toString() + ")");
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				notificationManager.cancel(notifyID);
				DialogView.toastShow(activity, "请求失败了,请检查网络");
			}

			@Override
			public void onLoading(long count, long current) {

				// Progress is current divided by count, times 100, truncated; 512 of 2048 bytes
				// gives 25.
				mNotifyBuilder
						.setProgress(
								100,
								Integer.valueOf((int) Math.abs((((double) current / count) * 100))),
								false);

				notificationManager.notify(notifyID, mNotifyBuilder.build());
			}

		});
	}
}
