// Stand-in for the iFlytek SmartConfig SDK's SmartConfigClient: nothing is broadcast and no device answers, so listening ends in a time-out.
package com.iflytek.smartconfig.client;

import com.iflytek.pro.SmartCfgReceiver;
import com.iflytek.smartconfig.listener.RecvListener;

import java.util.Timer;
import java.util.TimerTask;

public class SmartConfigClient {

	private static int packetInterval = 10;
	private static int recvTimeOut = 60000;
	private static Timer timer;

	public static void setPacketInterval(int intervalMs) {
		packetInterval = intervalMs;
	}

	public static void setRecvTimeOut(int timeOutMs) {
		recvTimeOut = timeOutMs;
	}

	/**
	 * One send round: the Wi-Fi details are not transmitted (no SmartConfig transport here); the
	 * call only takes its packet interval, so a send loop does not spin.
	 */
	public static void send(String ssid, String password, int localIp) {
		try {
			Thread.sleep(Math.max(1, packetInterval));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** 开始监听设备应答：没有设备会应答，超时后回调 onReceiveTimeOut。 */
	public static synchronized void startListen(final RecvListener listener) {
		stopListen();
		timer = new Timer("SmartConfigListen", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (SmartConfigClient.class) {
					timer = null;
				}
				if (listener != null) {
					listener.onReceiveTimeOut();
				}
			}
		}, Math.max(0, recvTimeOut));
	}

	public static synchronized void stopListen() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public static String getErrorDescription(int errorCode) {
		return SmartCfgReceiver.getErrorMessage(errorCode);
	}
}
