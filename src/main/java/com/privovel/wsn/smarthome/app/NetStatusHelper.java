/*
 * Builds a text report of the active network connection for logging. It gets the active
 * NetworkInfo from the application's ConnectivityManager, starts the report with the first
 * non-loopback address found on any interface, adds the info fields, logs the report under TAG and
 * returns it.
 */
package com.privovel.wsn.smarthome.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.privovel.app.PrivovelApp;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络状态信息获取帮助类
 * 
 */
public class NetStatusHelper {

	private static final String TAG = "NetStatusHelper";

	/**
	 * 获取网络信息
	 */
	public static String getNetworkInfo() {
		final ConnectivityManager cMgr = (ConnectivityManager) PrivovelApp.getInstance()
				.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active; the literal "null" is
		// returned then, so the method never returns a null reference.
		if (info == null) {
			return "null";
		}

		StringBuilder infoBuilder = new StringBuilder();
		infoBuilder.append("\n").append("-----HostIp:").append(GetHostIp()).append("\n");
		infoBuilder.append("-----ExtraInfo:").append(info.getExtraInfo()).append("\n");
		infoBuilder.append("-----Reason:").append(info.getReason()).append("\n");
		infoBuilder.append("-----Subtype:").append(info.getSubtype()).append("\n");
		infoBuilder.append("-----SubtypeName:").append(info.getSubtypeName()).append("\n");
		infoBuilder.append("-----Type:").append(info.getType()).append("\n");
		infoBuilder.append("-----TypeName:").append(info.getTypeName()).append("\n");

		Log.d(TAG, infoBuilder.toString());

		return infoBuilder.toString();

	}

	/**
	 * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
	 * address, which may be IPv6 or link-local; if none is found or any exception is thrown, it
	 * returns null, which the caller's append writes as "null".
	 */
	private static String GetHostIp() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface nif = en.nextElement();
				for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements();) {
					InetAddress ip = inet.nextElement();
					if (!ip.isLoopbackAddress()) {
						return ip.getHostAddress().toString();
					}
				}
			}
		} catch (Exception ex) {
		}
		return null;
	}

}
