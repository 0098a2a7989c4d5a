/*
 * Dispatches socket and chat broadcasts to overridable hooks. A subclass overrides the hooks it
 * needs, calls registerReceiver to listen for all seven actions on the application context, and
 * later calls unregisterReceiver. Four actions carry a Serializable payload under an extra whose
 * key equals the action name. onReceive casts that payload to the expected model and calls the
 * hook only when the result is non-null. Connection events and RECEIVING_MESSAGE pass the raw
 * Intent instead.
 */
package com.privovel.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.privovel.app.model.ClientServiceBean;
import com.privovel.app.model.SocketMessage;
import com.privovel.app.model.TalkMessageItem;

import java.util.Timer;

public class MessageReceiver extends BroadcastReceiver {

	public static final String CONNECT_SUCCESS = "CONNECT_SUCCESS";
	public static final String CONNECT_DISCONNECT = "CONNECT_DISCONNECT";
	public static final String RECEIVING_MESSAGE = "RECEIVING_MESSAGE";
	public static final String RECEIVING_MESSAGE_TALK = "RECEIVING_MESSAGE_TALK";
	public static final String RECEIVING_MESSAGE_USERINFO = "RECEIVING_MESSAGE_USERINFO";
	public static final String RECEIVING_MESSAGE_CS = "RECEIVING_MESSAGE_CS";
	public static final String RECEIVING_MESSAGE_SEARCH = "RECEIVING_MESSAGE_SEARCH";
	/**
	 * Package-private, so code in this package may assign it; unregisterReceiver cancels and
	 * clears it.
	 */
	Timer heartBeatTimer;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		try {
			if (action.equals(CONNECT_SUCCESS)) {
				onConnectSuccess(intent);
			} else if (action.equals(CONNECT_DISCONNECT)) {
				onConnectDisconnect(intent);
			} else if (action.equals(RECEIVING_MESSAGE)) {
				onReceiveMessageIntent(intent);
			} else if (action.equals(RECEIVING_MESSAGE_USERINFO)) {
				// A missing extra, or one of another type whose cast fails and is caught, leaves
				// body null. The broadcast is then dropped without calling the hook.
				ClientServiceBean body = null;
				try {
					body = (ClientServiceBean) intent.getSerializableExtra(RECEIVING_MESSAGE_USERINFO);
				} catch (Exception ex2) {
				}
				if (body == null)
					return;
				onReceiveUserInfo(body);
			} else if (action.equals(RECEIVING_MESSAGE_CS)) {
				ClientServiceBean body = null;
				try {
					body = (ClientServiceBean) intent.getSerializableExtra(RECEIVING_MESSAGE_CS);
				} catch (Exception ex) {
				}
				if (body == null)
					return;

				onReceiveCsMessage(body);
			} else if (action.equals(RECEIVING_MESSAGE_TALK)) {
				TalkMessageItem item = null;
				try {
					item = (TalkMessageItem) intent.getSerializableExtra(RECEIVING_MESSAGE_TALK);
				} catch (Exception ex) {
				}
				if (item == null)
					return;

				onReceiveMessage(item);
			} else if (action.equals(RECEIVING_MESSAGE_SEARCH)) {
				SocketMessage body = null;
				try {
					body = (SocketMessage) intent.getSerializableExtra(RECEIVING_MESSAGE_SEARCH);
				} catch (Exception ex) {

				}
				if (body == null)
					return;

				onReceiveSearchMessage(body);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void registerReceiver(Context context) {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(CONNECT_SUCCESS);
		myIntentFilter.addAction(CONNECT_DISCONNECT);
		myIntentFilter.addAction(RECEIVING_MESSAGE);
		myIntentFilter.addAction(RECEIVING_MESSAGE_TALK);
		myIntentFilter.addAction(RECEIVING_MESSAGE_USERINFO);
		myIntentFilter.addAction(RECEIVING_MESSAGE_CS);
		myIntentFilter.addAction(RECEIVING_MESSAGE_SEARCH);
		// 注册广播
		context.getApplicationContext().registerReceiver(this, myIntentFilter);
	}

	public void unregisterReceiver(Context context) {
		try {
			// The timer is stopped in its own try block first, so it is cancelled even if
			// unregistering then throws because the receiver was never registered.
			if (heartBeatTimer != null) {
				heartBeatTimer.cancel();
				heartBeatTimer = null;
			}
		} catch (Exception ex) {
		}

		try {
			context.getApplicationContext().unregisterReceiver(this);
		} catch (Exception e) {
		}
	}

	/**
	 * These default hooks do nothing, so a subclass only overrides the events it handles.
	 */
	public void onReceiveUserInfo(ClientServiceBean curBody) {
	}

	public void onReceiveSearchMessage(SocketMessage curBody) {
	}

	public void onReceiveMessage(TalkMessageItem item) {
	}

	public void onReceiveCsMessage(ClientServiceBean curBody) {
	}

	public void onReceiveMessageIntent(Intent intent) {
	}

	public void onConnectDisconnect(Intent intent) {
	}

	public void onConnectSuccess(Intent intent) {
	}
}
