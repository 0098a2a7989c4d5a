/*
 * Gives IM fragments a broadcast receiver for home messaging events, registered on the application
 * context rather than the activity. A subclass must call registerHomeBroadcastReceiver to start
 * listening. onDestroy unregisters the receiver from the same application context and clears the
 * field.
 */
package com.privovel.wsn.smarthome.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.privovel.im.home.HomeMessageActionHelper;
import com.privovel.wsn.smarthome.receiver.CustomHomeMessageBroadcastReceiver;

public abstract class HomeIMFragment extends IMFragment {
	
	private CustomHomeMessageBroadcastReceiver customHomeMessageBroadcastReceiver;

	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; catching it lets super.onDestroy still run.
		try {
			if (customHomeMessageBroadcastReceiver != null) {
				getActivity().getApplication().unregisterReceiver(customHomeMessageBroadcastReceiver);
				customHomeMessageBroadcastReceiver = null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	public void registerHomeBroadcastReceiver() {
		customHomeMessageBroadcastReceiver = new CustomHomeMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		Context application = getActivity().getApplication();
		// Three actions are fixed strings; the rest are built by HomeMessageActionHelper from the
		// application context.
		intentFilter.addAction("ACTION_SESSION_CLOSE");
		intentFilter.addAction(HomeMessageActionHelper.getConnectionFailedAction(application));
		intentFilter.addAction(HomeMessageActionHelper.getConnectionStatusAction(application));
		intentFilter.addAction("ACTION_SESSION_CREATE_SUCCESS");
		intentFilter.addAction("ACTION_MESSAGE_RECEIVED");
		intentFilter.addAction(HomeMessageActionHelper.getNetworkChanged(application));
		intentFilter.addAction(HomeMessageActionHelper.getSendFailedAction(application));
		intentFilter.addAction(HomeMessageActionHelper.getSendSuccessAction(application));
		// From Android 13 an export flag can be given; RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps from reaching this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			application.registerReceiver(customHomeMessageBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			application.registerReceiver(customHomeMessageBroadcastReceiver, intentFilter);
		}
	}
}
