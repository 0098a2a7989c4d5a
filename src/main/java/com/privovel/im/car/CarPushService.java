/*
 * Runs in the background and owns the car push connection through a static CarConnectorManager. It
 * acts on each start intent according to its SERVICE_ACTION extra, as sent by CarPushManager.
 * Every action except destroy first calls init, which builds the manager once and schedules a
 * repeating alarm that broadcasts to CarKeepAliveReceiver. The destroy action cancels that alarm,
 * destroys the manager and sets it to null, so the next action rebuilds both. Bound clients use
 * ConnectedBinder to query the connection, send data and set the isLogin flag that the keep-alive
 * branch reads.
 */
package com.privovel.im.car;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.privovel.im.home.CIMDataConfig;
import com.privovel.wsn.smarthome.util.StringUtils;

public class CarPushService extends Service {

	private IBinder binder = new ConnectedBinder();

	/**
	 * Static, so it is shared by every instance of the service. init() builds it when there is none:
	 * once per process, and again after a destroy.
	 */
	static CarConnectorManager manager;

	/**
	 * The alarm's broadcast and its AlarmManager are kept so the destroy action can cancel the
	 * schedule.
	 */
	PendingIntent pendingIntent;

	AlarmManager alarmManager;

	/**
	 * Belongs to each instance and is not persisted. It changes only through setLogin, which the
	 * binder's setConnectedLogin calls, and the keep-alive branch sends a login while it is false.
	 */
	private boolean isLogin = false;

	private void init() {
		// The manager's null check also guards the alarm, so the alarm is scheduled once per
		// manager rather than on every start command.
		if (manager == null) {
			manager = CarConnectorManager.getManager(getApplicationContext());

			// 开始交互保活服务
			pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(
					this, CarKeepAliveReceiver.class),
					PendingIntent.FLAG_CANCEL_CURRENT);

			alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

			// Fires first 30000 ms (30 s) from now and then every 30 s; RTC_WAKEUP lets it wake
			// the device. Because of FLAG_CANCEL_CURRENT, any earlier PendingIntent for the same
			// broadcast is cancelled and replaced.
			alarmManager.setRepeating(
					AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis()
							+ 30000L,
					30000L, pendingIntent);
		}
	}


	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class ConnectedBinder extends Binder {

		/**
		 * 判断服务是否已经连接成功
		 *
		 * @return
		 * @throws RemoteException
		 */
		public boolean isConnected() throws RemoteException {
			if (manager != null) {
				return manager.isConnected();
			} else {
				return false;
			}
		}

		/**
		 * 确认网络是否可用
		 *
		 * @return
		 * @throws RemoteException
		 */
		public boolean netWorkAvailable() throws RemoteException {
			// Reports false whenever no manager exists, even if the network is up.
			if (manager != null) {
				return CarConnectorManager
						.netWorkAvailable(getApplicationContext());
			}
			return false;
		}

		/**
		 * 连接服务
		 * @param host
		 * @param port
		 * @param password
		 * @param timeout
		 * @param fileUrl
		 * @throws RemoteException
		 */
		public void connectHome(String host, int port, String password,
				int timeout, String fileUrl) throws RemoteException {
		}

		/**
		 * 发送数据
		 * @param reqContent
		 * @throws RemoteException
		 */
		public void send(String reqContent) throws RemoteException {
			// Send failures are printed and swallowed, so the caller gets no error back.
			if (manager != null) {
				try {
					manager.send(reqContent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 设置CarPushService的登录状态
		 * @param isLogin
		 * @throws RemoteException
		 */
		public void setConnectedLogin(boolean isLogin) throws RemoteException {
			setLogin(isLogin);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// A null intent is ignored. Every return in this method asks the system to redeliver
			// the last intent if the process is killed.
			return Service.START_REDELIVER_INTENT;
		}

		String serviceAction = intent.getStringExtra(CarPushManager.SERVICE_ACTION);

		if (StringUtils.isEmpty(serviceAction)) {
			return Service.START_REDELIVER_INTENT;
		}

		// Skipping init for destroy avoids creating a manager and an alarm only to tear them down.
		if (!CarPushManager.ACTION_DESTORY.equals(serviceAction)) {
			init();
		}

		//连接车联网网关
		if (CarPushManager.ACTION_CONNECTION.equals(serviceAction)) {

			String host = intent.getStringExtra(CIMDataConfig.KEY_CAR_IM_SERVIER_HOST);

			// The default port 18881 applies only when the extra is absent; CarPushManager's init
			// always supplies one.
			int port = intent.getIntExtra(CIMDataConfig.KEY_CAR_IM_SERVIER_PORT, 18881);

			String username = intent.getStringExtra(CIMDataConfig.KEY_CAR_ACCOUNT);

			// An empty host means no connect is attempted, although init has already run above.
			if (!StringUtils.isEmpty(host) && manager != null) {
				manager.connect(host, port, username);
			}
		}

		//向车联网网关推送消息
		if (CarPushManager.ACTION_SENDREQUEST.equals(serviceAction)) {
			if (manager != null) {
				try {
					String send_body = intent.getStringExtra(CarPushManager.KEY_SEND_BODY);
					manager.send(send_body);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		//断开网关连接
		if (CarPushManager.ACTION_DISCONNECTION.equals(serviceAction)) {
			if (manager != null) {
				// closeSession keeps the manager and the alarm. The keep-alive branch stays idle
				// because stop has already set the manual-stop flag.
				manager.closeSession();
			}
		}

		//断开相关连接服务
		if (CarPushManager.ACTION_DESTORY.equals(serviceAction)) {
			try {
				if (manager != null) {
					// The alarm fields are assigned in init() together with the manager, or looked up here
					// when an earlier instance created the manager.
					if (pendingIntent == null) {
						// Request code 0 with an intent for the same receiver matches the
						// PendingIntent registered in init, so the cancel reaches that alarm.
						pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(
								this, CarKeepAliveReceiver.class),
								PendingIntent.FLAG_UPDATE_CURRENT);
					}
					if (alarmManager == null) {
						alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					}
					alarmManager.cancel(pendingIntent);

					pendingIntent.cancel();

					manager.destroy();
					// Setting the static field to null lets the next init build a fresh manager
					// and reschedule the alarm.
					manager = null;
				}
				// Runs whether or not a manager existed.
				stopSelf();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//获取连接网关的状态
		if (CarPushManager.ACTION_CONNECTION_STATUS.equals(serviceAction)) {
			if (manager != null) {
				// The status is not returned here; it is left to deliverIsConnected to report it.
				manager.deliverIsConnected();
			}
		}

        //若断开则重新连接网关并登录
		if (CarPushManager.ACTION_CONNECTION_KEEPALIVE.equals(serviceAction)) {
			boolean isStop = CIMDataConfig.getBoolean(this, CIMDataConfig.KEY_CAR_MANUAL_STOP);
			boolean isDestory = CIMDataConfig.getBoolean(this, CIMDataConfig.KEY_CAR_IM_DESTORYED);
			// Keep-alive does nothing after stop or destory, even though init above may already
			// have recreated the manager.
			if (isStop || isDestory)
				return Service.START_REDELIVER_INTENT;
			if (manager != null) {
				if (!manager.isConnected()) {
					// Host and port come from this intent's extras, not from CIMDataConfig, and a
					// missing port falls back to 18881. This two-argument connect takes no
					// username.
					String host = intent
							.getStringExtra(CIMDataConfig.KEY_CAR_IM_SERVIER_HOST);
					int port = intent.getIntExtra(
							CIMDataConfig.KEY_CAR_IM_SERVIER_PORT, 18881);

					manager.connect(host, port);
				} else {
					// When the connection is up but not marked logged in, the login is sent again.
					if (!isLogin()) {
						manager.sendLogin();
					}
				}
			}
		}

		return Service.START_REDELIVER_INTENT;
	}
}
