/*
 * Keeps one Apache MINA TCP connection for the car channel and reports connection and message
 * events to the app as broadcasts whose actions come from CarMessageActionHelper. connect checks
 * the network, stores the account, and then connects on a two-thread pool. Once a session is
 * created, the handler broadcasts success and sends a login built from the stored account. send
 * drops timestamped commands 20 seconds or more off the clock and writes the rest on the pool,
 * broadcasting a failure when the write is not done in time or no session is open. The idle
 * callback sends a JSON heartbeat, and destroy closes the session, disposes the connector and
 * clears the singleton.
 */
package com.privovel.im.car;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.privovel.im.home.CIMDataConfig;
import com.privovel.im.home.HeartbeatBean;
import com.privovel.im.home.HomeSessionDisableException;
import com.privovel.im.home.NetWorkDisableException;
import com.privovel.im.home.WriteToClosedSessionException;
import com.privovel.smartcar.enums.CarCmdEnum;
import com.privovel.smartcar.obj.BaseCarAppLogin;
import com.privovel.wsn.smarthome.obj.TimeCommandBean;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.memo.frame.mina.filter.codec.CharsetCodecFactory;

import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class CarConnectorManager {
	/**
	 * Future of the latest connect attempt; syncConnection waits on it and reads its session so
	 * that a failed connect surfaces as an exception.
	 */
	private ConnectFuture connectFuture;
	/* 将创建的NioSocketConnector对象转成成员变量，这样就可以在下面的代码中对connector对象进行操作了 */
	private NioSocketConnector connector;

	/**
	 * Runs connects and writes off the caller's thread. destroy shuts it down and sets it to null,
	 * and getExecutorService builds a new one on next use.
	 */
	private ExecutorService executor;

	/**
	 * Single instance handed out by getManager; destroy sets it back to null.
	 */
	static CarConnectorManager manager;

	/**
	 * Reached only through getManager. The context is kept for broadcasts and for reading
	 * CIMDataConfig settings for as long as the singleton lives.
	 */
	private CarConnectorManager(Context context) {
		System.out.println("-----------通信初始化----------");
		this.context = context;
		executor = Executors.newFixedThreadPool(2);
		// 创建连接对象
		connector = new NioSocketConnector();

		// With read operations off, incoming messages reach the handler's messageReceived rather
		// than session.read.
		connector.getSessionConfig().setUseReadOperation(false);
		connector.getSessionConfig().setTcpNoDelay(true);
		connector.setConnectTimeoutMillis(10000);// 设置连接超时时间(10秒)
		// 读写空闲60秒后回调IoHandlerAdapter的sessionIdle方法
		connector.getSessionConfig().setBothIdleTime(60);
		connector.getSessionConfig().setKeepAlive(true);
		connector.getSessionConfig().setSendBufferSize(4096);// 设置发送缓冲区大小
		connector.getSessionConfig().setReadBufferSize(4096);// 设置读缓冲区大小
		connector.getSessionConfig().setReceiveBufferSize(4096);// 设置接收缓冲区大小

		// The logger is added before the codec, so it sits closer to the socket in the chain.
		connector.getFilterChain().addLast("logger", new LoggingFilter());
		connector.getFilterChain().addLast(
				"codec",
				new ProtocolCodecFilter(new CharsetCodecFactory()));

		// 设置socket连接的处理器
		connector.setHandler(iohandler);

	}

	/**
	 * 绑定socket context
	 */
	Context context;

	/**
	 * iohandle 事件触发回调
	 */
	IoHandlerAdapter iohandler = new IoHandlerAdapter() {

		/**
		 * 与服务器的会话创建后触发此方法
		 */
		@Override
		public void sessionCreated(IoSession session) throws Exception {
			// Broadcasts success, resets the car manual-stop flag in CIMDataConfig to false, and
			// then logs in with the stored account.
			System.out.println("******************car连接服务器成功:"
					+ session.getLocalAddress());
			Intent intent = new Intent();
			intent.setAction(CarMessageActionHelper
					.getConnectionSuccessAction(context));
			context.sendBroadcast(intent);
			CIMDataConfig.putBoolean(context,
					CIMDataConfig.KEY_CAR_MANUAL_STOP, false);
			// sendLogin goes through send, so the login write is queued on the pool instead of
			// running on this MINA callback thread.
			sendLogin();
		}

		/**
		 * 会话打开时
		 */
		@Override
		public void sessionOpened(IoSession session) throws Exception {
			// 设置读写空闲时间为60秒
			session.getConfig().setBothIdleTime(60);
		}

		/**
		 * 会话关闭时
		 */
		@Override
		public void sessionClosed(IoSession session) throws Exception {
			System.out.println("******************car与服务器断开连接:"
					+ session.getLocalAddress());
			Intent intent = new Intent();
			intent.setAction(CarMessageActionHelper
					.getConnectionClosedAction(context));
			context.sendBroadcast(intent);
		}

		/**
		 * 当连接空闲时发送心跳
		 */
		@Override
		public void sessionIdle(IoSession session, IdleStatus status)
				throws Exception {
			System.out.println("******************car与服务器连接空闲:"
					+ session.getLocalAddress());
			// The heartbeat goes through send, so it uses the pool and gets the same failure
			// broadcast when no session is open.
			HeartbeatBean bean = new HeartbeatBean();
			bean.setDeviceType("Android");
			bean.setHeartbeatCmd("client_heartbeat");
			send(JSON.toJSONString(bean));
		}

		/**
		 * 当连接时发生异常时触发
		 */
		@Override
		public void exceptionCaught(IoSession session, Throwable cause)
				throws Exception {
			System.out.println("******************car与服务器连接异常:"
					+ cause.getMessage());
			Intent intent = new Intent();
			intent.setAction(CarMessageActionHelper
					.getUncaughtExceptionAction(context));
			// Throwable is Serializable, so receivers can read the cause back from the intent
			// extra.
			intent.putExtra("exception", cause);
			context.sendBroadcast(intent);
		}

		/**
		 * 当服务端响应客户端时触发
		 */
		@Override
		public void messageReceived(IoSession session, Object message)
				throws Exception {
			String string = message.toString();
			// Empty messages and any containing a fixed server reply text are dropped without a
			// broadcast.
			if (!StringUtils.isEmpty(string)
					&& !string.contains("未知命令无法解析")) {
				Intent intent = new Intent();
				intent.setAction(CarMessageActionHelper
						.getMessageReceivedAction(context));
				intent.putExtra("message", string);
				context.sendBroadcast(intent);
			}
		}

		/**
		 * 当客户端发送数据到服务端之后触发
		 */
		@Override
		public void messageSent(IoSession session, Object message)
				throws Exception {
			Intent intent = new Intent();
			intent.setAction(CarMessageActionHelper
					.getSendSuccessAction(context));
			intent.putExtra("message", message.toString());
			context.sendBroadcast(intent);

		}

	};

	/**
	 * Synchronized so concurrent first calls build one instance. The first caller's context is
	 * kept, and contexts passed later are ignored.
	 */
	public static synchronized CarConnectorManager getManager(Context context) {
		if (manager == null) {
			manager = new CarConnectorManager(context);
		}
		return manager;
	}

	/**
	 * Only checks that an active network info exists. Any exception, such as a missing service,
	 * yields false.
	 */
	public static boolean netWorkAvailable(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = connectivity.getActiveNetworkInfo();

			return info != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Time in milliseconds of the last login queued by sendLogin; starts at 0, so the first login
	 * is never skipped.
	 */
	private long lastTime;

	/**
	 * Synchronized so queued connects run one after another. A later one that finds a live session
	 * only sends the login again instead of opening another.
	 */
	private synchronized void syncConnection(String cimServerHost,
			int cimServerPort) {
		try {
			if (isConnected()) {
				sendLogin();
				return;
			}

			// A missing host or port 0 ends the attempt with a log line only, with no failure
			// broadcast.
			if (StringUtils.isEmpty(cimServerHost) || cimServerPort == 0) {
				System.out.println("******************car IP为空  " + cimServerHost
						+ ":" + cimServerPort);
				return;
			}
			// 设置连接服务器的IP和端口号
			InetSocketAddress address = new InetSocketAddress(cimServerHost,
					cimServerPort);
			connectFuture = connector.connect(address);
			// Blocks the pool thread until the attempt ends or the 10-second connect timeout
			// expires.
			connectFuture.awaitUninterruptibly();
			// 连接失败时此处抛出异常
			connectFuture.getSession();
		} catch (Exception e) {
			// Any exception here, including the one getSession raises for a failed connect, is
			// broadcast as a connection failure carrying the exception.
			Intent intent = new Intent();
			intent.setAction(CarMessageActionHelper
					.getConnectionFailedAction(context));
			intent.putExtra("exception", e);
			context.sendBroadcast(intent);
			System.out.println("******************car连接服务器失败  " + cimServerHost
					+ ":" + cimServerPort);
		}
	}

	public void connect(String cimServerHost, int cimServerPort) {
		connect(cimServerHost, cimServerPort, null);
	}

	public void connect(final String cimServerHost, final int cimServerPort,
			String account) {
		// A non-null account is saved before the network check, so it is stored even when no
		// connection is attempted.
		if (account != null)
			CIMDataConfig
					.putString(context, CIMDataConfig.KEY_CAR_ACCOUNT, account);
		// 检查网络是否畅通,否则不进行连接动作
		if (!netWorkAvailable(context)) {
			Intent intent = new Intent();
			intent.setAction(CarMessageActionHelper
					.getConnectionFailedAction(context));
			intent.putExtra("exception", new NetWorkDisableException(context
					.getString(R.string.network_disconnected)));
			context.sendBroadcast(intent);
			return;
		}
		// 交给线程池处理
		Runnable runnable = new Runnable() {
			public void run() {
				syncConnection(cimServerHost, cimServerPort);
			}
		};

		// The connect runs on the pool, so this returns at once and the outcome arrives only as
		// broadcasts.
		getExecutorService().submit(runnable);
	}

	public void send(final String cmd) {
		// 检查时间 超时的直接丢弃 不需要发送
		try {
			// Only commands mentioning clientSendTime are checked for age. A parse error is
			// printed and the command is still sent.
			if (cmd != null && cmd.contains("clientSendTime")) {// 包含命令
				TimeCommandBean timeCommandBean = JSON.parseObject(cmd,
						TimeCommandBean.class);
				long clientSendTime = timeCommandBean.getClientSendTime();
				long now = System.currentTimeMillis();
				long absvalue = Math.abs(now - clientSendTime);
				// Uses the absolute gap, so clocks off either way count. For example, with now at
				// 100000 and clientSendTime at 75000 the gap is 25000 ms and the command is
				// dropped.
				if (absvalue >= 20 * 1000) {
					System.out.println("发送数据给服务端失败,发送时间超时：" + absvalue);
					System.out.println("发送数据命令：" + cmd);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Runnable runnable = new Runnable() {
			public void run() {

				IoSession session = getCurrentSession();
				if (session != null && session.isConnected()) {
					// Waits at most 5 seconds. A write still pending after that is broadcast as
					// failed even though it may finish later.
					WriteFuture future = session.write(cmd);

					future.awaitUninterruptibly(5000, TimeUnit.MILLISECONDS);

					if (!future.isWritten()) {
						Intent intent = new Intent();
						intent.setAction(CarMessageActionHelper
								.getSendFailedAction(context));
						intent.putExtra("exception",
								new WriteToClosedSessionException());
						intent.putExtra("message", cmd.toString());
						context.sendBroadcast(intent);
					}
				} else {
					// With no open session the command is not kept for later; it is dropped and
					// reported with HomeSessionDisableException.
					Intent intent = new Intent();
					intent.setAction(CarMessageActionHelper
							.getSendFailedAction(context));
					intent.putExtra("message", cmd.toString());
					intent.putExtra("exception",
							new HomeSessionDisableException());
					context.sendBroadcast(intent);
				}
			}
		};

		getExecutorService().execute(runnable);
	}

	/**
	 * Returns the first session in the connector's managed-session map, or null when there is
	 * none.
	 */
	public IoSession getCurrentSession() {
		// 获取当前连接创建的session
		if (connector.getManagedSessionCount() > 0) {
			Iterator<Long> iterator = connector.getManagedSessions().keySet()
					.iterator();
			if (iterator.hasNext()) {
				Long key = iterator.next();
				return connector.getManagedSessions().get(key);
			}
		}
		return null;
	}

	/**
	 * 关闭连接并释放资源
	 */
	public void destroy() {
		try {
			// The session is closed before the connector is disposed, and the account attribute is
			// removed after closeNow.
			IoSession ss = getCurrentSession();
			if (ss != null) {
				ss.closeNow();
				ss.removeAttribute("account");
			}
			if (connector != null) {
				if (!connector.isDisposed())
					connector.dispose();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			try {
				// The pool field is set to null even when shutdown throws, so a later
				// getExecutorService call makes a fresh pool.
				if (executor != null)
					executor.shutdownNow();
				executor = null;
			} catch (Exception e) {
				e.printStackTrace();
				executor = null;
			}
			// After this the next getManager builds a new instance; callers still holding this one
			// keep its disposed connector.
			manager = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isConnected() {
		try {
			IoSession session = getCurrentSession();
			if (session == null) {
				return false;
			}
			return session.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Broadcasts whether a session is connected as a boolean extra under
	 * CarPushManager.KEY_CIM_CONNECTION_STATUS.
	 */
	public void deliverIsConnected() {
		Intent intent = new Intent();
		intent.setAction(CarMessageActionHelper
				.getConnectionStatusAction(context));
		intent.putExtra(CarPushManager.KEY_CIM_CONNECTION_STATUS, isConnected());
		context.sendBroadcast(intent);
	}

	/**
	 * Closes only a connected session that is not already closing; unlike destroy, it keeps the
	 * connector and pool for a later connect.
	 */
	public synchronized void closeSession() {
		try {
			IoSession session = getCurrentSession();
			if (session != null && session.isConnected()
					&& !session.isClosing())
				session.closeNow(); // 关闭连接
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendLogin() {
		String account = CIMDataConfig.getString(context,
				CIMDataConfig.KEY_CAR_ACCOUNT);

		// No stored account means no login is sent.
		if (StringUtils.isEmpty(account)) {
			return;
		}

		long now = System.currentTimeMillis();
		long abs = Math.abs(now - lastTime);

		// A login within 500 ms of the last one is skipped. For example, calls at t=1000 and
		// t=1300 send only the first.
		if (abs <= 500) {
			System.out.println("*********************连续登录时间间隔过短：" + abs);
			return;
		}
		BaseCarAppLogin car = new BaseCarAppLogin();
		car.setUsername(account);
		car.setCarCmdType(CarCmdEnum.CAR_LOGIN.getCmdType());
		send(JSON.toJSONString(car));
		// lastTime is set once the login is queued, not once it is written, so a failed write
		// still blocks a retry for 500 ms.
		lastTime = now;
	}

	/**
	 * Lazily recreates the pool after destroy has cleared it.
	 */
	private ExecutorService getExecutorService() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(2);
		}
		return executor;
	}
}
