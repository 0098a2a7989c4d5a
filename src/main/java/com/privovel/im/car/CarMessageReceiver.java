/*
 * Receives the push channel's broadcasts, compares each intent action with the names
 * CarMessageActionHelper builds from the context, and calls a matching callback method. Most
 * callbacks then loop over CarListenerManager.getCIMListeners() and pass the same event, in list
 * order, to every registered listener. The send-success and uncaught-exception broadcasts go to
 * handlers with empty bodies. Extras are read by fixed keys: "exception" as a Serializable,
 * "message" as a String, and "KEY_CIM_CONNECTION_STATUS" as a boolean, the same string
 * CarPushManager defines.
 */
package com.privovel.im.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.privovel.im.home.OnCIMMessageListener;

/**
 * 交互消息广播接受器
 */
public final class CarMessageReceiver extends BroadcastReceiver implements
		OnCIMMessageListener {

	public Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in the public field and overwritten on every broadcast, so it always holds the
		// context of the most recent one.
		this.context = context;
		// 1 判断是网络通道广播
		String action = intent.getAction();
		// Requires a non-null action, since equals is called on it directly. Branches are tried in
		// order, the first match wins, and an unknown action falls through with no callback.
		if (action.equals(CarMessageActionHelper.getNetworkChanged(context))) {
			// 如果断网,connectivity.getActiveNetworkInfo()等于null
			// 如果连网,可以通过activeNetInfo.getTypeName()获取类型
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The null from a disconnected device is passed on unchanged, so each listener's
			// onNetworkChanged must accept null.
			onNetworkChanged(connectivity.getActiveNetworkInfo());

			// 2 判断是服务正常启动广播
		} else if (action.equals(CarMessageActionHelper
				.getConnectionSuccessAction(context))) {
			onConnectionSucceed();

			// 3 判断是服务停止广播
		} else if (action.equals(CarMessageActionHelper
				.getConnectionClosedAction(context))) {
			// 接收服务已经停止运行
			onConnectionClosed();

			// 4 判断是接收错误消息广播
		} else if (action.equals(CarMessageActionHelper
				.getConnectionFailedAction(context))) {
			Exception ex = (Exception) intent
					.getSerializableExtra("exception");
			// ex is null when the broadcast carries no "exception" extra.
			onConnectionFailed(ex);

			// 5 判断是接收消息广播
		} else if (action.equals(CarMessageActionHelper
				.getMessageReceivedAction(context))) {
			// 5.1 获取message
			String message = intent.getStringExtra("message");
			onMessageReceived(message);

			// 6 判断是发送失败广播
		} else if (action.equals(CarMessageActionHelper
				.getSendFailedAction(context))) {
			Exception ex = (Exception) intent
					.getSerializableExtra("exception");
			String message = intent.getStringExtra("message");
			// Only the message reaches listeners, because onSentFailed drops the exception.
			onSentFailed(ex, message);

			// 7 判断是发送成功广播
		} else if (action.equals(CarMessageActionHelper
				.getSendSuccessAction(context))) {
			String message = intent.getStringExtra("message");
			onSentSucceed(message);

			// 8 判断是发生异常广播
		} else if (action.equals(CarMessageActionHelper
				.getUncaughtExceptionAction(context))) {
			// 8.1 接收异常错误信息
			Exception e = (Exception) intent.getSerializableExtra("exception");
			onUncaughtException(e);
		} else if (action.equals(CarMessageActionHelper.getConnectionStatusAction(context))) {
			boolean isConnected = intent.getBooleanExtra("KEY_CIM_CONNECTION_STATUS", false);
			// Defaults to false when the extra is missing, so an incomplete broadcast reports
			// disconnected.
			onConnectionStatus(isConnected);
		}
	}

	/**
	 * 发送失败
	 *
	 * @param e
	 * @param message
	 */
	private void onSentFailed(Exception e, String message) {
		onMessageSentFailed(message);
	}

	private void dispatchMessage(String message) {
	}

	/**
	 * 收到服务器发送过来的消息
	 *
	 * @param message
	 */
	public void onMessageReceived(String message) {
		// 处理当前收到的消息
		dispatchMessage(message);
		// Only this forwarding loop is wrapped. An exception from one listener is printed and ends
		// the loop, so listeners later in the list miss that message, but onReceive does not
		// throw.
		try {
			for (int i = 0; i < CarListenerManager.getCIMListeners().size(); i++) {
				CarListenerManager.getCIMListeners().get(i)
						.onMessageReceived(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送中发生异常
	 *
	 * @param message
	 */
	public void onMessageSentFailed(String message) {
		// There is no try here, so an exception from a listener propagates out of onReceive and
		// skips the remaining listeners.
		for (int i = 0; i < CarListenerManager.getCIMListeners().size(); i++) {
			CarListenerManager.getCIMListeners().get(i)
					.onMessageSentFailed(message);
		}
	}

	/**
	 * 发送成功
	 *
	 * @param message
	 */
	private void onSentSucceed(String message) {
	}

	/**
	 * 网络改变
	 *
	 * @param info
	 */
	public void onNetworkChanged(NetworkInfo info) {
		for (int i = 0; i < CarListenerManager.getCIMListeners().size(); i++) {
			CarListenerManager.getCIMListeners().get(i)
					.onNetworkChanged(info);
		}
	}

	/**
	 * 数据通道连接成功
	 */
	public void onConnectionSucceed() {
		for (int i = 0; i < CarListenerManager.getCIMListeners().size(); i++) {
			CarListenerManager.getCIMListeners().get(i).onConnectionSucceed();
		}
	}

	/**
	 * 数据通道连接失败
	 *
	 * @param e
	 */
	public void onConnectionFailed(Exception e) {
		for (int i = 0; i < CarListenerManager.getCIMListeners().size(); i++) {
			CarListenerManager.getCIMListeners().get(i).onConnectionFailed(e);
		}
	}

	/**
	 * 连接状态回调
	 *
	 * @param isConnected
	 */
	@Override
	public void onConnectionStatus(boolean isConnected) {
		for (int i = 0; i < CarListenerManager.getCIMListeners().size(); i++) {
			CarListenerManager.getCIMListeners().get(i).onConnectionStatus(isConnected);
		}
	}

	/**
	 * 数据通道关闭连接
	 */
	public void onConnectionClosed() {
		for (int i = 0; i < CarListenerManager.getCIMListeners().size(); i++) {
			CarListenerManager.getCIMListeners().get(i).onConnectionClosed();
		}
	}

	/**
	 * 发生异常
	 *
	 * @param error
	 */
	private void onUncaughtException(Throwable error) {

	}
}
