/*
 * Keeps a static list of message listeners for the car push connection. getCIMListeners returns
 * the same list, so callers add to it directly and remove by equals.
 */
package com.privovel.im.car;

import com.privovel.im.home.OnCIMMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 车联网长连接消息的监听者列表
 */
public class CarListenerManager {

	private static final ArrayList<OnCIMMessageListener> cimListeners = new ArrayList<OnCIMMessageListener>();

	public static void removeMessageListener(OnCIMMessageListener listener) {
		cimListeners.remove(listener);
	}

	public static List<OnCIMMessageListener> getCIMListeners() {
		return cimListeners;
	}
}
