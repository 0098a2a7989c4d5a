/*
 * Keeps one MINA TCP session to a home server, created through a shared singleton, and reports its
 * events as broadcasts scoped to the app's package. connect stores host, port, account and home id
 * in CIMDataConfig, then runs syncConnection on a small thread pool. The IoHandler callbacks
 * broadcast session creation, closing, received and sent messages, failures and exceptions. Once a
 * session is created, a login built from the stored account and home id goes out through send,
 * which checks a freshness window, signs the text when a home key is stored, and writes it on the
 * pool. destroy tears everything down and clears the singleton, so the next getManager call builds
 * a new instance.
 */
package com.privovel.im.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.obj.BaseAppCmd;
import com.privovel.wsn.smarthome.obj.BaseAppLogin;
import com.privovel.wsn.smarthome.obj.LoginInfo;
import com.privovel.wsn.smarthome.obj.TimeCommandBean;
import com.privovel.wsn.smarthome.util.HomeEncryptionUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.memo.frame.mina.filter.codec.CharsetCodecFactory;
import com.norvivex.jwl.utils.GZipUtil;

import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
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

public class HomeConnectorManager extends IoHandlerAdapter {

    /**
     * Session attribute that holds the time in ms of the last received message; it is set on
     * creation and on every receive, and read by sessionIdle.
     */
    private final String KEY_LAST_HEART_TIME = "KEY_LAST_HEART_TIME";
    private String TAG = HomeConnectorManager.class.getName();
    private NioSocketConnector connector;
    /**
     * Two-thread pool shared by connect attempts and sends; getExecutorService recreates it lazily
     * after destroy has nulled it.
     */
    private ExecutorService executor;
    Context context;
    /**
     * Set by getManager and cleared by destroy; syncConnection gives up when it is null.
     */
    static HomeConnectorManager manager;
    /**
     * True while syncConnection waits on the connect future; connect's task skips connecting while
     * it is set, so a request made meanwhile is dropped rather than queued.
     */
    private boolean isConnecting = false;
    /**
     * Cancelled and cleared at the start of every connect by clearCloseTimer.
     */
    static Timer closeTimer;
    /**
     * Remembers the home id and time of the last login sent, for sendLogin's 500 ms repeat check.
     */
    private HomeLoginVerification homeLoginVerification;

    /**
     * The connector is built once per instance; the 50 s both-idle time drives sessionIdle, and
     * the codec filter turns bytes into strings, which is why the handlers call
     * message.toString().
     */
    private HomeConnectorManager(Context context) {
        System.out.println("-----------家居通信初始化----------");
        this.context = context;
         executor = Executors.newFixedThreadPool(2);
        connector = new NioSocketConnector();
        connector.setConnectTimeoutMillis(15000);
        // With read operations off, incoming data reaches this class only through messageReceived.
        connector.getSessionConfig().setUseReadOperation(false);
        connector.getSessionConfig().setTcpNoDelay(true);
        connector.getSessionConfig().setBothIdleTime(50);

        connector.getSessionConfig().setKeepAlive(true);
        connector.getSessionConfig().setSendBufferSize(4096);
        connector.getSessionConfig().setReadBufferSize(4096);
        connector.getSessionConfig().setReceiveBufferSize(4096);
        connector.getFilterChain().addLast(
                "logger",
                new LoggingFilter());
        connector.getFilterChain().addLast(
                "codec",
                new ProtocolCodecFilter(new CharsetCodecFactory()));
        connector.setHandler(this);
        homeLoginVerification = new HomeLoginVerification();
    }

    /**
     * Synchronized so concurrent first calls create one instance; the context from the first call
     * is kept and later contexts are ignored.
     */
    public static synchronized HomeConnectorManager getManager(Context context){
        if (manager==null){
            manager = new HomeConnectorManager(context);
        }
        return manager;
    }

    /**
     * Counts any active network as available, even one still connecting; a failing service lookup
     * yields false.
     */
    public static boolean netWorkAvailable(Context context) {
        try {
            ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cwjManager.getActiveNetworkInfo();
            return ni != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void clearCloseTimer() {
        if (closeTimer != null) {
            closeTimer.cancel();
            closeTimer = null;
        }
    }

    /**
     * Only a connected session that is not already closing is closed; sessionClosed then
     * broadcasts the close.
     */
    public synchronized void closeSession() {
        try {
            IoSession session = getCurrentSession();
            if (session != null && session.isConnected()&&!session.isClosing()) {
                session.closeNow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * syncConnection connects to the host and port passed here, while sendLogin later reads the
     * stored account and home id.
     */
    public void connect(String host, int port, String account, int homeId) {
        clearCloseTimer();
        // Values are saved only when valid; for example, port 0 or an empty account leaves the
        // previously stored entries in place.
        if (!StringUtils.isEmpty(host)&&port > 0) {
            CIMDataConfig.putString(context,CIMDataConfig.KEY_HOME_IM_SERVIER_HOST, host);
            CIMDataConfig.putInt(context,
                    CIMDataConfig.KEY_HOME_IM_SERVIER_PORT, port);
        }
        if (!StringUtils.isEmpty(account)&&homeId > 0) {
            CIMDataConfig
                    .putString(context, CIMDataConfig.KEY_HOME_ACCOUNT, account);
            CIMDataConfig.putInt(context,
                    CIMDataConfig.KEY_HOME_ID, homeId);
        }

        // Without a network, a connection-failed broadcast carrying NetWorkDisableException is
        // sent and no attempt is made; the receiver retries only once a network is present.
        if (!netWorkAvailable(context)) {
            Intent brocastIntent = new Intent();
            brocastIntent.setAction(HomeMessageActionHelper.getConnectionFailedAction(context));
            brocastIntent.putExtra("exception", new NetWorkDisableException(context.getString(R.string.network_disconnected)));
            brocastIntent.setPackage(context.getPackageName());
            context.sendBroadcast(brocastIntent);
            return;
        }

        // Runs off the caller's thread because syncConnection blocks until the connect future
        // completes, for up to the 15 s timeout.
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                if (!isConnecting) {
                    syncConnection(host, port);

                } else {
                    Log.d(TAG, "client session is connecting, please wait...");
                }
            }
        });
    }

    public void deliverIsConnected() {
        Intent brocastIntent = new Intent();
        brocastIntent.setAction(HomeMessageActionHelper.getConnectionStatusAction(context));
        brocastIntent.putExtra(HomePushManager.KEY_CIM_CONNECTION_STATUS, isConnected());
        brocastIntent.setPackage(context.getPackageName());
        context.sendBroadcast(brocastIntent);
    }
    /**
     * The session is closed before the connector is disposed. A failure there is printed, and
     * shutdown continues with the pool. shutdownNow interrupts pending sends and connects, and
     * nulling manager makes getManager build a fresh connector.
     */
    public void destroy() {
        try {
            System.out.println("Application invocation HomeConnectorManager destroy method") ;
            IoSession session = getCurrentSession();
            if (session != null)
                session.closeNow();
            if (connector!=null&&!connector.isDisposed())
            connector.dispose();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        }
        try {
            try {
                if (executor != null) {
                    executor.shutdownNow();
                }
                executor = null;
            } catch (Exception e2) {
                e2.printStackTrace();
                executor = null;
            }
            manager = null;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Only broadcasts the cause; the session is left as it is.
     */
    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        Log.d(TAG, "******************CIM与服务器连接异常:" + cause.getMessage());
        Intent brocastIntent = new Intent();
        brocastIntent.setAction(
                HomeMessageActionHelper.getUncaughtExceptionAction(context));
        brocastIntent.putExtra("exception", cause);
        brocastIntent.setPackage(context.getPackageName());
        context.sendBroadcast(brocastIntent);
    }

    /**
     * Returns the first session in the managed map's iteration order, or null when none exist;
     * normally there is at most one.
     */
    private IoSession getCurrentSession() {
        if (connector.getManagedSessionCount() > 0) {
            Map<Long, IoSession> ss = connector.getManagedSessions();
            for (Iterator it = ss.keySet().iterator(); it.hasNext(); ) {
                Long sessionId = (Long) it.next();
                return ss.get(sessionId);
            }
        }
        return null;
    }

    private int getCurrentSessionSize() {
        if (connector != null) {
            int session_size = connector.getManagedSessionCount();
            Log.d(TAG, "******************家居连接数"
                    + session_size);
            return session_size;
        }
        return 0;
    }

    private ExecutorService getExecutorService() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2);
        }
        return executor;
    }

    /**
     * A missing attribute yields 0, so sessionIdle's interval becomes the current time and the
     * session is closed.
     */
    private long getLastHeartbeatTime(IoSession session) {
        Object object = session.getAttribute(KEY_LAST_HEART_TIME);
        return object != null ? Long.parseLong(object.toString()) : 0;
    }

    /**
     * True only for an existing session that is connected and not closing; any exception yields
     * false.
     */
    public boolean isConnected() {
        try {
            IoSession session = getCurrentSession();
            if (session == null)
                return false;
            final boolean isSessionConnect = session.isConnected();
            if (isSessionConnect && !session.isClosing())
                return isSessionConnect;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Only text containing clientSendTime is checked. It is parsed as a TimeCommandBean and
     * rejected when the gap between clientSendTime and now is at least 20 000 ms. For example, a
     * gap of 19 999 ms passes and 20 000 ms fails. A parse failure also returns false; text
     * without the marker always passes.
     */
    private boolean messageAuthentication(String messageBody) {
        try {
            if (!StringUtils.isEmpty(messageBody)
                    && messageBody.contains("clientSendTime")) {
                TimeCommandBean timeBean = JSON.parseObject(messageBody, TimeCommandBean.class);
                long clientSendTime = timeBean.getClientSendTime();
                long currentTime = System.currentTimeMillis();
                long timeInterval = Math.abs(currentTime - clientSendTime);
                if (timeInterval >= 20000) {
                    Log.d(TAG, "发送数据给服务端失败,发送时间超时：" + timeInterval + ",数据命令为：" + messageBody);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Without a stored home key the body goes out unchanged. Otherwise it is wrapped in a
     * BaseAppCmd with the sign time, version, user name and a signature from HomeEncryptionUtil.
     * An empty account is only logged, and any exception falls back to the raw body.
     */
    private String messageEncryption(String messageBody) {
        try {
            final String homeKey = CIMDataConfig.getString(
                    context, CIMDataConfig.KEY_HOME_KEY);

            if (StringUtils.isEmpty(homeKey)) {
                Log.d(TAG, "--------------数据签名为空----------------");
                return messageBody;
            }
            BaseAppCmd baseAppDevice = new BaseAppCmd();
            String cfgUserName = CIMDataConfig.getString(
                    context, CIMDataConfig.KEY_HOME_ACCOUNT);
            if (StringUtils.isEmpty(cfgUserName)) {
                Log.d(TAG, "--------------账号为空----------------");
            }
            // The same time value goes into both signTime and the signature, so the two stay
            // consistent.
            long time = System.currentTimeMillis();
            final String signVersion = "1.0";
            baseAppDevice.setBody(messageBody);
            baseAppDevice.setSignTime(time);
            baseAppDevice.setSignVersion(signVersion);
            baseAppDevice.setSignUn(cfgUserName);
            baseAppDevice.setSignVerify(HomeEncryptionUtil.messageEncryption(messageBody, cfgUserName, signVersion, homeKey, time));
            return JSON.toJSONString(baseAppDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageBody;
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        Log.d(TAG, "received message");
        // The receive time is refreshed before filtering, so even dropped messages count as
        // activity for sessionIdle.
        setLastHeartbeatTime(session);
        String msg = message.toString();

        // Empty messages and those containing the fixed marker text are not broadcast.
        if (StringUtils.isEmpty(msg) || msg.contains("未知命令无法解析")) {
            return;
        }

        try {
            Intent brocastIntent = new Intent();
            brocastIntent.setAction("ACTION_MESSAGE_RECEIVED");
            // The threshold is 80 * 1024 = 81 920 chars. Shorter text goes out plain with gzip
            // "false", and longer text is compressed with gzip "true", which the receiver checks
            // to keep large payloads small inside the intent.
            if (msg.length() < 80 * 1024) {
                brocastIntent.putExtra("message", msg);
                brocastIntent.putExtra("gzip", "false");
            } else {
                brocastIntent.putExtra("message", GZipUtil.compress(msg));
                brocastIntent.putExtra("gzip", "true");
            }
            brocastIntent.setPackage(context.getPackageName());
            context.sendBroadcast(brocastIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fires once a write completes; writes do not renew the activity stamp used by the idle
     * check. The broadcast carries the written object, which is the signed envelope when signing
     * applied, not the caller's text.
     */
    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        Log.d(TAG, "messageSent");
        Intent brocastIntent = new Intent();
        brocastIntent.setAction(HomeMessageActionHelper.getSendSuccessAction(context));
        brocastIntent.putExtra("message", message.toString());
        brocastIntent.setPackage(context.getPackageName());
        context.sendBroadcast(brocastIntent);
    }

    /**
     * The freshness check runs on the caller's thread, and a rejected message is dropped with no
     * broadcast. Accepted messages are signed and written on the pool. A write not finished within
     * 5 s broadcasts WriteToClosedSessionException. A missing or disconnected session broadcasts
     * HomeSessionDisableException, which the receiver answers by reinitialising.
     */
    public void send(String msg) {

        if (messageAuthentication(msg))
            getExecutorService().execute(new Runnable() {

                @Override
                public void run() {
                    IoSession session = getCurrentSession();
                    if (session != null && session.isConnected()) {
                        // Signing happens here, so signTime is the moment of writing, not of the
                        // send call.
                        WriteFuture future = session.write(messageEncryption(msg));
                        // Blocks a pool thread for up to 5 s; with two threads, at most two writes
                        // can wait at once.
                        future.awaitUninterruptibly(5, TimeUnit.SECONDS);
                        if (!future.isWritten()) {
                            Intent brocastIntent = new Intent();
                            brocastIntent
                                    .setAction(HomeMessageActionHelper.getSendFailedAction(context));
                            brocastIntent.putExtra("exception",
                                    new WriteToClosedSessionException());
                            // The failure broadcast carries the caller's text, not the signed
                            // envelope.
                            brocastIntent.putExtra("message", msg.toString());
                            brocastIntent.setPackage(context.getPackageName());
                            context.sendBroadcast(brocastIntent);
                            Log.d(TAG, "send message fail,message written time out");
                            Log.d(TAG, "session status "+session.getLocalAddress()+" isActive:"+session.isActive()+" isConnected:"+session.isConnected()+" isClosing:"+session.isClosing());
                            if(session.isClosing()){
                                Log.d(TAG, "send message fail and session status closing is true");
                            }
                        }
                    } else {
                        Intent brocastIntent = new Intent();
                        brocastIntent.setAction(
                                HomeMessageActionHelper.getSendFailedAction(context));
                        brocastIntent.putExtra("message", msg.toString());
                        brocastIntent.putExtra("exception",
                                new HomeSessionDisableException());
                        brocastIntent.setPackage(context.getPackageName());
                        context.sendBroadcast(brocastIntent);
                        Log.d(TAG, "send message fail,session is null or close");
                    }

                }
            });
    }

    // force skips the check against logging in twice for the same home in quick succession
    private void sendLogin(boolean force) {
        // Account and home id come from stored config, so they reflect the last valid values
        // passed to connect.
        final String account = CIMDataConfig.getString(
                context, CIMDataConfig.KEY_HOME_ACCOUNT);
        final int homeId = CIMDataConfig.getInt(context, CIMDataConfig.KEY_HOME_ID);
        if (!StringUtils.isEmpty(account)&&homeId!=0) {
            long newTime = System.currentTimeMillis();
            if (!force) {
                // For example, a login for home 7 at t=1000 followed by one at 1400 gives 400,
                // which is at most 500, so it is skipped; at 1600 the gap is 600 and it is sent.
                // abs also covers a clock moving backwards.
                long time = Math.abs(newTime - homeLoginVerification.getLastTime());
                if (homeLoginVerification.getHomeId() == homeId
                        && time <= 500) {
                    System.out.println("*********************连续登录时间间隔过短：" + time);
                    return;
                }
            }
            BaseAppLogin login = new BaseAppLogin();
            login.setAcctCode("login");
            login.setUsername(account);
            login.setHomeId(homeId);
            LoginInfo info = new LoginInfo();
            info.setDeviceType(SmartHomeApp.getInstanceHelper().getHomeLoginType());
            login.setLoginInfo(info);

            send(JSON.toJSONString(login));

            // Recorded as soon as send is called, because send only queues the write and its
            // outcome arrives later by broadcast.
            homeLoginVerification.setHomeId(homeId);
            homeLoginVerification.setLastTime(newTime);
        }
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        Log.d(TAG, "******************CIM与服务器断开连接:" + session.getLocalAddress());
        Intent brocastIntent = new Intent();
        brocastIntent.setAction("ACTION_SESSION_CLOSE");
        brocastIntent.setPackage(context.getPackageName());
        context.sendBroadcast(brocastIntent);
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        Log.d(TAG, "******************CIM连接服务器成功:" + session.getLocalAddress());

        getCurrentSessionSize();
        setLastHeartbeatTime(session);
        Intent brocastIntent = new Intent();
        brocastIntent.setAction("ACTION_SESSION_CREATE_SUCCESS");
        brocastIntent.setPackage(context.getPackageName());
        context.sendBroadcast(brocastIntent);

        CIMDataConfig.putBoolean(context, CIMDataConfig.KEY_HOME_MANUAL_STOP, false);

        sendLogin(true);
    }

    /**
     * Reached after 50 s without I/O. If nothing was read for 100 000 ms, the session is closed;
     * otherwise a heartbeat goes out. With last activity at 0, a heartbeat is sent at 50 000. If
     * nothing is received after it, the next idle at 100 000 closes the session.
     */
    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        Log.d(TAG, "******************CIM与服务器连接空闲:" + session.getLocalAddress()+" isActive:"+session.isActive()+" isConnected:"+session.isConnected()+" isClosing:"+session.isClosing());
        // Only received messages refresh the stamp, so heartbeats alone cannot keep an unanswered
        // session open.
        long interval = System.currentTimeMillis()
                - getLastHeartbeatTime(session);
        if (interval >= 100000) {
            Log.d(TAG, "sessionIdle, keepAlive time out,client try close session ");
            session.closeNow();
        } else {
            HeartbeatBean heartbeat_request = new HeartbeatBean();
            heartbeat_request.setDeviceType("Android");
            heartbeat_request.setHeartbeatCmd("client_heartbeat");
            // The heartbeat goes through send, so it is signed when a home key is stored; it has
            // no clientSendTime and always passes the freshness check.
            send(JSON.toJSONString(heartbeat_request));
        }

    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        // Applies the same 50 s both-idle time to the session's own config.
        session.getConfig().setBothIdleTime(50);
    }

    private void setLastHeartbeatTime(IoSession session) {
        // Stored as a Long; getLastHeartbeatTime reads it back through toString and parseLong.
        session.setAttribute(KEY_LAST_HEART_TIME, System.currentTimeMillis());
    }

    /**
     * Synchronized, so queued attempts run one at a time; a later one that finds the session
     * connected only sends a non-forced login. An empty host or port 0 returns without any
     * broadcast.
     */
    private synchronized void syncConnection(String host, int port) {
        try {
            if (StringUtils.isEmpty(host) || port == 0) {
                System.out.println("******************IP为空  " + host + ":" + port);
                return;
            }
            if (isConnected()) {
                sendLogin(false);
                return;
            }
            if (manager == null) {
                System.out.println("the HomeConnectorManager is null");
                return;
            }
            if (connector.isDisposed()) {
                System.out.println("the connector disposed");
            }

                isConnecting = true;

            final InetSocketAddress address = new InetSocketAddress(host, port);

            ConnectFuture connFuture = connector.connect(address);
            // Waits until the connect succeeds, fails or reaches the 15 s timeout.
            connFuture.awaitUninterruptibly();
            // getSession rethrows a failed connect, sending it to the catch block, which
            // broadcasts the failure.
            connFuture.getSession();

            isConnecting = false;

        } catch (Exception e) {
            // Reset here so the next connect request is not skipped as still pending.
            isConnecting = false;
            Intent brocastIntent = new Intent();
            brocastIntent.setAction(
                    HomeMessageActionHelper.getConnectionFailedAction(context));
            brocastIntent.putExtra("exception", e);
            brocastIntent.setPackage(context.getPackageName());
            context.sendBroadcast(brocastIntent);
            System.out.println("******************CIM连接服务器失败  " + host + ":" + port);
            e.printStackTrace();
        }
    }

}
