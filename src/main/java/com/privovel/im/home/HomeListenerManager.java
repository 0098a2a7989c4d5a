/*
 * Keeps a static list of message listeners for the home push connection and returns that shared
 * list itself. After each addition, the whole list is re-sorted with a comparator built from the
 * given context.
 */
package com.privovel.im.home;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 智能家居长连接消息的监听者列表(按 HomeMessageReceiveComparator 排序)
 */
public class HomeListenerManager {

	private static final ArrayList<OnCIMMessageListener> cimListeners = new ArrayList<OnCIMMessageListener>();

	public static void registerMessageListener(OnCIMMessageListener listener, Context mcontext) {
		// contains uses equals, so registering the same listener twice keeps one entry and skips
		// the sort.
		if (!cimListeners.contains(listener)) {
			cimListeners.add(listener);
			// 按照接收顺序倒序
			Collections.sort(cimListeners, new HomeMessageReceiveComparator(mcontext));
		}
	}

	public static void removeMessageListener(OnCIMMessageListener listener) {
		cimListeners.remove(listener);
	}

	public static List<OnCIMMessageListener> getCIMListeners() {
		return cimListeners;
	}

	public static void clearHomeIMListeners() {
		cimListeners.clear();
	}
}
