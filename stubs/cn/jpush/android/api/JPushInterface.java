// Stand-in for JPush's JPushInterface: there is no JPush service here; push only stops and resumes locally and no registration id is ever given. A custom message would reach the app as JPush's broadcast ACTION_MESSAGE_RECEIVED with its text in EXTRA_MESSAGE.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/** JPush 收到自定义消息时发给应用的广播 */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	/** 自定义消息的内容 */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static boolean debugMode;
	private static boolean stopped;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/** 没有 JPush 服务可连接。 */
	public static void init(Context context) {
		stopped = false;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	/** 未在 JPush 注册，没有注册 ID。 */
	public static String getRegistrationID(Context context) {
		return "";
	}

	/** 没有 JPush 服务，别名不会被设置。 */
	public static void setAlias(Context context, int sequence, String alias) {
	}
}
