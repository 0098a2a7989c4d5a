/*
 * Decides what to do for an app that a web page describes in JSON, acts on that decision and
 * reports back to the page. doCheckAppInstallStatus compares the installed version of the named
 * package with the requested one. Based on that comparison, the optional check key and an incoming
 * status, it only reports, installs an already downloaded APK, starts a download through
 * DownLoadUtil or launches the app. The chosen code below is written into the reply sent to
 * MobileAppOperate.CallBack.
 */
package com.privovel.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

public class DownloadFromAppstoreUtil {
	/**
	 * These status codes are shared with the page and with DownLoadUtil, which writes INSTALL
	 * after a finished APK download.
	 */
	public static int NOINSTALL = 1;
	public static int UPDATE = 2;
	public static int OPEN = 3;
	public static int INSTALL = 4;

	public static void checkAppInstallStatus(String json, Activity activity,
			WebView hybridWebView) {
		DownloadFromAppstoreUtil.doCheckAppInstallStatus(json, activity,
				hybridWebView);

	}

	public static void doCheckAppInstallStatus(String json, Activity activity,
			WebView hybridWebView) {

		try {
			// The first APP_CHECK marker is removed before parsing. packname, ver and url are all
			// required; if any is missing nothing is reported.
			JSONObject jsonAppinfo = JSONObject.parseObject(json.replaceFirst(
					"APP_CHECK", ""));
			if (jsonAppinfo.containsKey("packname")
					&& jsonAppinfo.containsKey("ver") && jsonAppinfo.containsKey("url")) {
				PackageManager manager = activity.getPackageManager();
				String name = "未知";
				if (jsonAppinfo.containsKey("name")) {
					name = jsonAppinfo.getString("name");
				}
				String packname = jsonAppinfo.getString("packname");
				String ver = jsonAppinfo.getString("ver");
				
				JSONObject jsonAppinfoResult = new JSONObject();
				jsonAppinfoResult.put("packname", packname);
				jsonAppinfoResult.put("name", name);
				int status = 0;
				try {
					// An absent status reads as 0, which matches none of the codes, so the
					// local-install branches are skipped.
					status = jsonAppinfo.getIntValue("status");
				} catch (Exception e) {
				}

				String url = jsonAppinfo.getString("url").trim();
				PackageInfo info = null;
				try {
					info = manager.getPackageInfo(packname, 0);
					jsonAppinfoResult.put("ver", info.versionName);
					// When check is present the method only reports UPDATE or OPEN and starts no
					// install, download or launch.
					if (jsonAppinfo.containsKey("check")) {
						if (compareVersion(info.versionName, ver) < 0) {
							// 更新
							jsonAppinfoResult.put("status", UPDATE);
						} else {
							// 已安装
							jsonAppinfoResult.put("status", OPEN);
						}
					} else {
						if (compareVersion(info.versionName, ver) < 0) {

							if (status == INSTALL) {
								// 本地有一个更新的文件可以安装
								String filePath = FilePathUtils
										.getDownloadFilePath(url, true,
												activity);
								File file = new File(filePath);

								Utils.installApk(file, activity);

								jsonAppinfoResult.put("status", INSTALL);
							} else {

								DownLoadUtil.downloadAppFromAppstore(activity,
										url, name, hybridWebView,
										jsonAppinfoResult);

								// 更新
								jsonAppinfoResult.put("status", UPDATE);
							}

						} else {

							// 已安装
							Utils.runApp(info.packageName, activity);
							jsonAppinfoResult.put("status", OPEN);

						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					if (status == INSTALL) {
						// 本地有一个更新的文件可以安装
						String filePath = FilePathUtils.getDownloadFilePath(
								url, true, activity);
						File file = new File(filePath);
						Utils.installApk(file, activity);

						jsonAppinfoResult.put("status", INSTALL);
					} else {
						// A check request for a package that is not installed ends here, and the
						// reply carries no status key.
						if (!jsonAppinfo.containsKey("check")) {
							DownLoadUtil.downloadAppFromAppstore(activity, url,
									name, hybridWebView, jsonAppinfoResult);
							// 未安装
							jsonAppinfoResult.put("status", NOINSTALL);
						}
					}
				}

				if (hybridWebView != null) {
					hybridWebView.loadUrl("javascript:MobileAppOperate.CallBack("
							+ jsonAppinfoResult.toString() + ")");
				}
			}
		} catch (Exception e) {
			LogerUtil.post(e, "检测失败:" + json + ",错误信息:" + e.getMessage(),
					activity);
		}

	}

	/**
	 * Compares dotted versions field by field and pads the shorter one with 0. For example, 1.2
	 * against 1.10 compares 2 with 10 and is negative, and 1.2 against 1.2.0 is equal. A field
	 * that is not a number, such as 2a, is compared as text, ignoring case.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i].trim() : "0";
			String y = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				c = Long.valueOf(x).compareTo(Long.valueOf(y));
			} catch (NumberFormatException e) {
				c = x.compareToIgnoreCase(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	public static boolean isInstall(Context mContext, String pkName) {
		boolean isInstall = false;
		PackageManager pm = mContext.getPackageManager();
		try {
			pm.getPackageInfo(pkName, 0);
			isInstall = true;
		} catch (PackageManager.NameNotFoundException ex) {

		}
		return isInstall;
	}

}
