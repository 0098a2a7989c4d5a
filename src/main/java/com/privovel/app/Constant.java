/*
 * Holds the global server URLs and flags. init must run before any field is read: it picks the
 * debug or release base set, passes each through host() so an optional privovel.host system
 * property can redirect it, and only then derives the API paths from the bases already redirected.
 * changeIP and changeHost apply the same redirect to addresses built elsewhere.
 */
package com.privovel.app;

import android.content.Context;

import java.net.URI;

/**
 * 服务器地址等全局设置。init 在 PrivovelApp.onCreate 中最先调用，按 R.string.isDEBUG 选择测试/正式服务器。
 * 设置了 Java 系统属性 privovel.host（如 127.0.0.1 或 127.0.0.1:18080）时，所有服务器地址的主机换成该值，
 * 端口和路径不变（值带端口时用该端口）；没有设置时使用下面的地址。
 */
public class Constant {

	/**
	 * Stays false until init runs.
	 */
	private static boolean isDebug = false;

	// 服务器地址（init 里赋值）
	public static String server_gd;
	public static String server_gt;
	public static String server_app;
	public static String server_manger;
	public static String server_ad;
	public static String server_gf;
	public static String server_cmt;
	public static String server_cms;
	public static String server_agent;
	public static String server_UC;
	public static String server_UC_PC;
	// 聊天socket主机，端口50000见ClientTalker
	public static String server_SOCKET;

	// 接口地址，签名参数直接拼在后面
	public static String PATH_ACC_CHECK_USER_PW;
	public static String PATH_UPLOAD_IMAGE_URL;
	public static String PATH_UPLOAD_FILE_URL;
	public static String PATH_SaveThrowable;
	// 版本文件地址，PrivovelApp 中赋值
	public static String APP_UPDATE_PATH;
	public static String DOWNLOAD_URL;
	public static String SHARE_LOGO;

	// HomePushService 所在进程名的后缀
	public static final String procress_HOME_PUSH = ":homepush";

	public static final String[] colors = { "#F6A623", "#4A90E2", "#7ED321", "#D0021B", "#9013FE", "#50E3C2",
			"#F8C61C", "#BD10E0", "#FF7F50", "#2EB6AA" };

	public static void init(String isDebugStr, Context ctx) {
		// Only "true" in any case, ignoring surrounding spaces, selects debug; null or any other
		// text selects release.
		isDebug = "true".equalsIgnoreCase(isDebugStr == null ? null : isDebugStr.trim());
		if (isDebug) {
			server_gd = host("http://gddev.appvendor.example/");
			server_gt = host("http://gtdev.appvendor.example/");
			server_app = host("http://appdev.appvendor.example");
			server_manger = host("http://mangerdev.appvendor.example/");
			server_ad = host("http://addev.appvendor.example");
			server_gf = host("http://gfdev.appvendor.example/");
			server_cmt = host("http://cmtdev.appvendor.example/");
			server_cms = host("http://cmsdev.appvendor.example/");
			server_agent = host("http://agentdev.appvendor.example/");
			server_UC = host("http://ucdev.appvendor.example/");
			server_UC_PC = host("http://ucpcdev.appvendor.example");
			// The socket server is a bare host rather than a URL, so it goes through changeHost,
			// which keeps no port.
			server_SOCKET = changeHost("203.0.113.30");
		} else {
			server_gd = host("http://gd.appvendor.example/");
			server_gt = host("http://gt.appvendor.example/");
			server_app = host("http://app.appvendor.example");
			server_manger = host("http://manger.appvendor.example/");
			server_ad = host("http://ad.appvendor.example");
			server_gf = host("http://gf.appvendor.example/");
			server_cmt = host("http://cmt.appvendor.example/");
			server_cms = host("http://cms.appvendor.example/");
			server_agent = host("http://agent.appvendor.example/");
			server_UC = host("http://uc.appvendor.example/");
			server_UC_PC = host("http://ucpc.appvendor.example");
			server_SOCKET = changeHost("203.0.113.40");
		}
		// Built after the branch so every path inherits the chosen and possibly redirected base.
		PATH_ACC_CHECK_USER_PW = server_gd + "api/user/checkUserPw.json?";
		PATH_UPLOAD_IMAGE_URL = server_gf + "upload/uploadImage.json?";
		PATH_UPLOAD_FILE_URL = server_gf + "upload/uploadFile.json?";
		PATH_SaveThrowable = server_gd + "api/saveThrowable.json";
		DOWNLOAD_URL = server_gd + "download.html";
		SHARE_LOGO = server_gd + "images/share_logo.png";
	}

	public static boolean isDEBUG() {
		return isDebug;
	}

	/**
	 * 设置了 privovel.host 时把地址的主机换到该主机（本机的替身服务器），其他不变；没有设置时原样返回
	 */
	public static String changeIP(String url) {
		// Null passes through; a string without "://" comes back unchanged.
		return url == null ? null : host(url);
	}

	/**
	 * 主机名或 IP 的同样替换：设置了 privovel.host 时返回本机，否则原样返回
	 */
	public static String changeHost(String host) {
		// Wraps the bare host in a scheme URL so host() can replace the authority, then
		// URI.getHost keeps only the host part; e.g. with property h:9000 the result is h.
		return URI.create(host("tcp://" + host + "/")).getHost();
	}

	// 设置了 privovel.host 时把地址的主机（值带端口时连同端口）换成它
	private static String host(String url) {
		String local = System.getProperty("privovel.host");
		// No property, a blank property, or a url without a scheme leaves the url as it is.
		if (local == null || local.trim().length() == 0 || url.indexOf("://") < 0) {
			return url;
		}
		local = local.trim();
		int start = url.indexOf("://") + 3;
		int end = start;
		// The authority ends at the first '/', '?' or '#', or at the end of the string.
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		String authority = url.substring(start, end);
		int colon = authority.lastIndexOf(':');
		// The old port is kept only when the property has none: authority h0:8080 with property h
		// gives h:8080, while property h:9000 replaces both parts.
		String port = colon < 0 || local.indexOf(':') >= 0 ? "" : authority.substring(colon);
		return url.substring(0, start) + local + port + url.substring(end);
	}
}
