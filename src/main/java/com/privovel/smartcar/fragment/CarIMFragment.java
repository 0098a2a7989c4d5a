/*
 * Base class for fragments that talk to the car-guard push service. A subclass calls
 * registerService to bind CarPushService. When the binding arrives, the binder is stored in
 * connectedService and passed to the connectedBinder hook, after which isConnected and
 * netWorkAvailable query it. registerBoradcastReceiver separately listens for the connection,
 * message and network broadcasts. onDestroy undoes both and removes this fragment from
 * CarListenerManager.
 */
package com.privovel.smartcar.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;

import com.privovel.app.PrivovelApp;
import com.privovel.im.car.CarListenerManager;
import com.privovel.im.car.CarMessageActionHelper;
import com.privovel.im.car.CarMessageReceiver;
import com.privovel.im.car.CarPushService;
import com.privovel.im.car.ServiceActionConfig;
import com.privovel.im.home.OnCIMMessageListener;

/**
 *
 * 车卫士IM的Fragment
 *
 */
public abstract class CarIMFragment extends Fragment implements OnCIMMessageListener {

	/**
	 * This is null before the service binds and again after it disconnects, which is why the query
	 * methods check it first.
	 */
	protected CarPushService.ConnectedBinder connectedService; // 车卫士推送服务

	private ServiceConnection conn = new ServiceConnection() { // 车卫士推送服务绑定接口

		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast assumes CarPushService's onBind returns a ConnectedBinder; any other binder
			// would throw ClassCastException here.
			connectedService = (CarPushService.ConnectedBinder) service;
			// The hook runs after the field is set, so overrides may already call isConnected.
			connectedBinder(connectedService);
		}

		public void onServiceDisconnected(ComponentName className) {
			connectedService = null;
		}
	};

	// ----------------------BroadcastReceiver----------------------//

	private CarMessageReceiver carMessageReceiver;

	/**
	 * This must be called while the fragment is attached, because getActivity() is dereferenced.
	 * Each call replaces the field, so only the most recently registered receiver is unregistered
	 * in onDestroy.
	 */
	public void registerBoradcastReceiver() {
		carMessageReceiver = new CarMessageReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		Context appContext = getActivity().getApplication();
		myIntentFilter.addAction(CarMessageActionHelper.getConnectionClosedAction(appContext));
		myIntentFilter.addAction(CarMessageActionHelper.getConnectionFailedAction(appContext));
		myIntentFilter.addAction(CarMessageActionHelper.getConnectionStatusAction(appContext));
		myIntentFilter.addAction(CarMessageActionHelper.getConnectionSuccessAction(appContext));
		myIntentFilter.addAction(CarMessageActionHelper.getMessageReceivedAction(appContext));
		myIntentFilter.addAction(CarMessageActionHelper.getNetworkChanged(appContext));
		myIntentFilter.addAction(CarMessageActionHelper.getSendFailedAction(appContext));
		myIntentFilter.addAction(CarMessageActionHelper.getSendSuccessAction(appContext));
		// The receiver is registered on the application context rather than the activity, so
		// onDestroy must unregister it from that same context.
		appContext.registerReceiver(carMessageReceiver, myIntentFilter);
	}

	// ----------------------构造方法----------------------//

	public CarIMFragment() {
	}

	// ----------------------IM回调----------------------//

	@Override
	public void onConnectionStatus(boolean isOnline) {
	}

	/**
	 * These callbacks have empty bodies so that subclasses override only the events they care
	 * about.
	 */
	@Override
	public void onMessageReceived(String message) {
	}

	@Override
	public void onMessageSentFailed(String message) {
	}

	@Override
	public void onConnectionClosed() {
	}

	@Override
	public void onConnectionFailed(Exception e) {
	}

	@Override
	public void onConnectionSucceed() {
	}

	@Override
	public void onNetworkChanged(NetworkInfo networkInfo) {
	}

	protected void registerService() {
		Intent carintent = new Intent(getActivity(), CarPushService.class);
		carintent.setAction(ServiceActionConfig.ACTION_CAR_SERVICE);
		carintent.setPackage(PrivovelApp.getPackName(getActivity()));

		// BIND_AUTO_CREATE starts the service if it is not running. The returned flag is only
		// printed, so a failed bind leaves connectedService null.
		boolean isFlag = getActivity().getApplicationContext().bindService(carintent, conn, Context.BIND_AUTO_CREATE);
		System.out.println("绑定car服务bindService:" + isFlag);
	}

	//======================在具体的Fragment中使用=======================
	protected boolean isConnected() {
		try {
			// A null binder or a RemoteException both yield false, so callers treat "not bound"
			// the same as "offline".
			return connectedService != null ? connectedService.isConnected() : false;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	protected boolean netWorkAvailable() {
		try {
			return connectedService != null ? connectedService.netWorkAvailable() : false;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// IllegalArgumentException covers unregistering or unbinding something that was never
		// registered, for example when registerService was never called.
		try {
			if (carMessageReceiver != null) {
				getActivity().getApplication().unregisterReceiver(carMessageReceiver);
				carMessageReceiver = null;
			}
			CarListenerManager.removeMessageListener(this);

			// conn is assigned at construction and is never cleared, so unbindService is attempted
			// on every destroy.
			if (conn != null) {
				getActivity().getApplicationContext().unbindService(conn);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// super.onDestroy() runs last, after the cleanup that still needs getActivity().
		super.onDestroy();
	}

	// ========================绑定车卫士后台服务回调=============================

	/**
	 * @param connectedBinder
	 *            : 已绑定的车卫士推送服务
	 */
	protected void connectedBinder(CarPushService.ConnectedBinder connectedBinder) {
	}
}
