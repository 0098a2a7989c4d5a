/*
 * Abstract fragment base for the IM message listener. All connection and network callbacks are
 * empty, so subclasses override only what they need, and on destroy it unregisters itself from
 * HomeListenerManager.
 */
package com.privovel.wsn.smarthome.fragment;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.privovel.im.home.HomeListenerManager;
import com.privovel.im.home.OnCIMMessageListener;

public abstract class IMFragment extends Fragment implements OnCIMMessageListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Any exception from unregistering is swallowed so that super.onDestroy still runs.
		try{
			HomeListenerManager.removeMessageListener(this);
		}catch(Exception e){
		}
		super.onDestroy();
	}

	@Override
	public void onConnectionClosed() {
	}

	@Override
	public void onConnectionFailed(Exception error) {
	}

	@Override
	public void onConnectionStatus(boolean status) {
	}

	@Override
	public void onConnectionSucceed() {
	}

	@Override
	public void onNetworkChanged(NetworkInfo info){
	}
}
