/*
 * Static helpers that query the package manager and activity manager about app state. Both answer
 * false rather than throw when input is missing or a system service returns nothing.
 */
package com.velribex.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 应用状态工具类
 */
public class ApplicationUtil {

	/**
	 * 判断指定包名的应用是否已安装
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		if (context == null || StringUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			// An unknown package makes getPackageInfo throw NameNotFoundException, which is mapped
			// to false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 判断本应用是否已退到后台：本应用的进程存在且不在前台时返回true
	 */
	public static boolean isApplicationToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only the process whose name equals this package name is checked. If no such process
			// is listed, the result is false.
			if (packageName.equals(process.processName)) {
				return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
