/*
 * Bound service that gives callers a ConnectedBinder. Its methods forward to a single
 * HomeConnectorManager held in a static field. onCreate creates the manager and the binder only if
 * they are still null, so both persist across instances within the process. onDestroy closes the
 * session, destroys the manager, clears both statics, stops itself and kills the home push
 * process. Every binder method returns early or false when the manager is null.
 */
package com.privovel.im.home;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.privovel.wsn.smarthome.util.StringUtils;

public class HomePushService extends Service {

	private static String TAG = HomePushService.class.getName();

	private static HomeConnectorManager homeConnectorManager;

	private static IBinder binder;

	/**
	 * Static, so the flag is shared by all instances; it is changed only through
	 * setConnectedLogin.
	 */
	private static boolean login = false;

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		HomePushService.login = login;
	}

	public class ConnectedBinder extends Binder {

		public void connectHome(String host, int port, String account,
				int homeId, String searchKey) throws RemoteException {

			// An empty host ends the call before the manual-stop flag or the key is written.
			if (StringUtils.isEmpty(host)) {
				return;
			}
			if (homeConnectorManager == null) {
				return;
			}
			// Clears manual stop, as HomePushManager.init does, so a connect requested directly
			// through the binder is not blocked later.
			CIMDataConfig.putBoolean(HomePushService.this,
					CIMDataConfig.KEY_HOME_MANUAL_STOP, false);
			if (!StringUtils.isEmpty(searchKey)) {
				CIMDataConfig.putString(HomePushService.this,
						CIMDataConfig.KEY_HOME_KEY, searchKey);
			}
			homeConnectorManager.connect(host, port, account, homeId);

		}

		public void send(String string) {
			if (homeConnectorManager != null)
				try {
					homeConnectorManager.send(string);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

		public boolean netWorkAvailable() throws RemoteException {
			if (homeConnectorManager == null)
				return false;
			// Returns false when no manager exists, even if the device has a network.
			return HomeConnectorManager
					.netWorkAvailable(HomePushService.this.getApplicationContext());
		}

		public boolean isConnected() throws RemoteException {

			if (homeConnectorManager == null)
				return false;

			return homeConnectorManager.isConnected();

		}

		public void setConnectedLogin(boolean isLogin) throws RemoteException {

			HomePushService.this.setLogin(isLogin);

		}

	}

	 

	@Override
	public IBinder onBind(Intent intent) {
		// Returns the shared binder that onCreate created.
		return HomePushService.binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "家居进程开启");
		if (homeConnectorManager == null) {
			homeConnectorManager = HomeConnectorManager
					.getManager(this.getApplicationContext());
		}
		if (HomePushService.binder == null) {
			HomePushService.binder = new ConnectedBinder();
		}
	}
	
	@Override
	public void onDestroy() {
		try{
			Log.d(TAG, "家居进程销毁");
			// The session is closed before destroy so the connection is shut down while the
			// manager still exists.
			if (homeConnectorManager != null)
				homeConnectorManager.closeSession();
			if (homeConnectorManager != null)
				homeConnectorManager.destroy();
			// Clearing both statics makes the next onCreate build a new manager and binder.
			homeConnectorManager = null;
			HomePushService.binder = null;
			//关闭Service
			this.stopSelf();
			HomePushManager.forciblyKillHomeProcess(this);
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}

	 

}
