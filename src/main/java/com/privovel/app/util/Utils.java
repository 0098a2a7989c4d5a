/*
 * Groups small app helpers: link, phone and email patterns, QR code rendering, APK installation,
 * app launching, random numbers, gallery scans, coordinate parsing and device details. APK
 * installation is split across two calls that share the static apkFile. installApk stores the file
 * and either asks for install permission or installs at once. installApkForAndroidO then performs
 * the install for the stored file.
 */
package com.privovel.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.mapapi.model.LatLng;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Utils {

	/** 网址 */
	public static final String webzhengze = "((https?://)|(www\\.))[A-Za-z0-9\\-_]+(\\.[A-Za-z0-9\\-_]+)+(:\\d+)?(/[A-Za-z0-9\\-_\\.~!*'();:@&=+$,/?%#]*)?";
	/** 电话号码：手机号或带区号的固定电话 */
	public static final String phoneZhengze = "(\\+?86)?1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}";
	/** 电子邮箱 */
	public static final String emailzhengze = "[A-Za-z0-9_\\.\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)+";

	/** 等待安装的apk，Android O 获得安装权限后再安装 */
	private static File apkFile;

	/**
	 * 生成二维码图片
	 */
	public static Bitmap createQRCode(Context context, String content, int size) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// A margin of 1 module leaves a thin quiet zone around the code, and the matrix is
			// requested at size × size pixels.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Pixels are laid out row-major at index y × w + x: black for set modules,
					// white otherwise.
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (WriterException e) {
			// Content the encoder cannot handle returns null, so callers must check the bitmap.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 安装apk；Android O 以上没有安装权限时先请求权限(结果码2619)，得到权限后调用 installApkForAndroidO
	 */
	public static void installApk(File file, Context context) {
		// Stored before the permission check so a later installApkForAndroidO call can find the
		// file.
		apkFile = file;
		// Only an Activity can receive the result. A non-Activity context skips the request and
		// installs directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context instanceof Activity
				&& !context.getPackageManager().canRequestPackageInstalls()) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
					Uri.parse("package:" + context.getPackageName()));
			((Activity) context).startActivityForResult(intent, 2619);
			// Request code 2619 identifies the result. The install goes ahead only when the caller
			// later calls installApkForAndroidO.
			return;
		}
		installApkForAndroidO(context);
	}

	/**
	 * 安装最近一次 installApk 传入的apk
	 */
	public static void installApkForAndroidO(Context context) {
		if (apkFile == null)
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri contentUri = FileProvider.getUriForFile(context, "com.privovel.xb.fileProvider", apkFile);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		}
		context.startActivity(intent);
	}

	/**
	 * 打开已安装的应用
	 */
	public static void runApp(String packageName, Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		// The intent is null when the package is not installed or has no launcher activity, and
		// then nothing happens.
		if (intent != null)
			activity.startActivity(intent);
	}

	/**
	 * [min, max) 之间的随机数
	 */
	public static int generateRandom(int min, int max) {
		// nextInt needs a positive bound, so max must exceed min: generateRandom(1, 4) returns 1,
		// 2 or 3. A new Random is built on each call.
		return min + new Random().nextInt(max - min);
	}

	/**
	 * 通知图库扫描新文件
	 */
	public static void updateGallery(Context context, String path,
			MediaScannerConnection.OnScanCompletedListener listener) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null, listener);
	}

	/**
	 * "经度,纬度" 转成坐标
	 */
	public static LatLng getLatLngFromString(String location) {
		String[] arr = location.split(",");
		// The input gives longitude first, while LatLng takes latitude first: "116.4,39.9" gives
		// LatLng(39.9, 116.4).
		return new LatLng(Double.parseDouble(arr[1].trim()), Double.parseDouble(arr[0].trim()));
	}

	public static void closeKeyboard(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 设备标识(ANDROID_ID)
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 手机信息，错误报告中使用
	 */
	public static String getMobileInfo() {
		StringBuilder sb = new StringBuilder();
		// Builds comma-separated key=value pairs in a fixed order.
		sb.append("BRAND=").append(Build.BRAND);
		sb.append(",MODEL=").append(Build.MODEL);
		sb.append(",MANUFACTURER=").append(Build.MANUFACTURER);
		sb.append(",RELEASE=").append(Build.VERSION.RELEASE);
		sb.append(",SDK_INT=").append(Build.VERSION.SDK_INT);
		sb.append(",FINGERPRINT=").append(Build.FINGERPRINT);
		return sb.toString();
	}
}
