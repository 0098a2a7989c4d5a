/*
 * Reads facts about the phone and app: a device id with a serial-number fallback, a cached
 * model-and-id string built from it, Bluetooth LE support and state, tablet screen size, the
 * package name and the name of the current process. Most lookups catch exceptions, print them and
 * return false, null or an empty string instead of throwing.
 */
package com.privovel.wsn.smarthome.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

/**
 * 移动设备工具库。
 * 
 */
public class MobileUtil {

	public static String ACTION_BLUE_OPEN = "ACTION_BLUE_OPEN";
	public static String ACTION_BLUE_CLOSE = "ACTION_BLUE_CLOSE";
	public static String BLUE_ACTION = "BLUE_ACTION";
	
	/**
	 * 获得手机的IMEI号码。
	 * 
	 * @param context
	 * @return 返回手机的IMEI值。
	 */
	public static String getMobileIMEI(Context context) {
		String deviceId = null;
		try {
			TelephonyManager tm =
				(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception here, such as a missing phone-state permission, leaves deviceId null;
			// a null id from the service is replaced by Build.SERIAL.
			deviceId = tm.getDeviceId();
			if (deviceId == null) {
				deviceId = android.os.Build.SERIAL;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deviceId;
	}
	
	/**
	 * 系统设备信息
	 */
	public static String sysDeviceInfo;

	/**
	 * 系统设备信息
	 * 
	 * @return
	 */
	public static String getSysDeviceInfo(Context context) {
		try {
			// Computed once and kept in the static field; later calls return the cached text,
			// shaped Android-<model>-<id>, with "null" in place of a missing id.
			if (StringUtils.isEmpty(sysDeviceInfo)) {
				sysDeviceInfo = "Android-" + android.os.Build.MODEL + "-" + getMobileIMEI(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sysDeviceInfo;
	}

	/**
	 * 判断当前设备是否支持BLE4.0。
	 * 
	 * @return true表示支持，false表示不支持。
     */
	public static boolean isSupportBLE(Context context) {
        try {
            // The system feature flag alone is not enough: a BluetoothManager with a non-null
            // adapter must also exist.
            boolean isBLE = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
			if (isBLE) {
				final BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
				if (bm != null && bm.getAdapter() != null) {
					isBLE = true;
				} else {
					isBLE = false;
				}
			}
			return isBLE;
        } catch (Exception e) {
            e.printStackTrace();
        }

		return false;
	}

	/**
	 * 判断手机的蓝牙功能有没有打开。
	 * 
	 * @return　如果蓝牙打开，则返回true，否则返回false。
	 */
	public static boolean isOpenBlue() {

		try {
			BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();
			if (blueAdapter != null && blueAdapter.isEnabled()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	
	/**
	 * 判断当前设备是否是平板。
	 * 
	 * @return 如果当前设备是平板电脑，则返回true，否则返回false。
	 */
	public static boolean isTablet(Context context) {
		try {
			// Masks out the screen-size bucket; LARGE and XLARGE both count as tablets, NORMAL and
			// SMALL do not.
			return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 获取当前应用程序的包名。
	 *
	 * @param context
	 * @return
     */
	public static String getPackageName(Context context) {
		String pkgName = "";
		try {
			// Only a missing package is caught, and the empty string is returned then.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			pkgName = packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pkgName;
	}


	/**
	 * 获取系统当前运行的进程名。
	 *
	 * @param context
	 * @return
     */
	public static String getCurProcessName(Context context) {
		try {
			int pid = android.os.Process.myPid();
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			// Finds the entry whose pid matches this process; a null list throws inside the try,
			// so both that case and no match return null.
			for (ActivityManager.RunningAppProcessInfo item : am.getRunningAppProcesses()) {
				if (item.pid == pid) {
					return item.processName;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
