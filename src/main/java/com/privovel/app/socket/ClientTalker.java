/*
 * Bound service that keeps one Apache MINA TCP connection to the message server and lets clients
 * send text through it. Clients bind with the static bind and receive a ClientTalkerBinder. Its
 * postStr writes straight to the session when connected; otherwise it queues the text and calls
 * connect. The session only becomes usable after SamplMinaClientHander stores it and broadcasts
 * CONNECT_SUCCESS, and this service's receiver then replays the queued text after a two-second
 * delay. Connection work runs on one single-thread executor, which onDestroy also uses to dispose
 * the connector.
 */
package com.privovel.app.socket;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.model.SocketMessage;
import com.privovel.app.receiver.MessageReceiver;
import com.privovel.app.util.AccountUtil;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class ClientTalker extends Service {

    /**
     * Tracks connections added by bind and removed by unbind; static, so it is shared by all
     * instances.
     */
    static Set<ServiceConnection> serviceConnectionSet = new HashSet<ServiceConnection>();

    public static void bind(Context context, ServiceConnection conn, int flags) {
        context.bindService(new Intent(context, ClientTalker.class), conn, flags);
        serviceConnectionSet.add(conn);
    }

    public static SocketMessage createGetCacheMsg(boolean keepConnection, Context ctx) {
        final SocketMessage sm = new SocketMessage();
        // The noquit type is chosen when the caller asks to keep the connection or the static keep
        // flag is set; for example createGetCacheMsg(false, ctx) with keep true still gives
        // getMsg_noquit.
        if (keepConnection || isKeep()) {
            sm.setType("getMsg_noquit");
        } else {
            sm.setType("getMsg");
        }
        sm.setMessage(PrivovelApp.getAndroid_id(null));
        sm.setMyTalkId(AccountUtil.getUser(ctx).getTalkUUID());
        return sm;
    }

    public static SocketMessage createQuitMsg(Context ctx) {
        final SocketMessage m = new SocketMessage();
        m.setType("quit");
        m.setMyTalkId(AccountUtil.getUser(ctx).getTalkUUID());
        return m;
    }

    /**
     * Static flag read by createGetCacheMsg; setKeep ignores its context argument.
     */
    static boolean keep;

    public static boolean isKeep() {
        return keep;
    }

    public static void setKeep(Context ctx, boolean keep1) {
        ClientTalker.keep = keep1;
    }

    public static void unbind(Context context, ServiceConnection conn) {
        serviceConnectionSet.remove(conn);
        context.unbindService(conn);
    }

    public class ClientTalkerBinder extends Binder {
        final SamplMinaClientHander h = new SamplMinaClientHander(ClientTalker.this);
        NioSocketConnector connector;
        ConnectFuture connectFuture;

        /**
         * Sends a quit message only while connected, then closes once pending writes are flushed.
         */
        public void close() {
            final IoSession s = getSession();
            if (s != null) {
                if (s.isConnected()) {
                    s.write(createQuitMsg(ClientTalker.this));
                }
                s.closeOnFlush();
            }
        }

        public synchronized void connect() {
            final IoSession s = getSession();
            // An existing session means the connection is up, so listeners get CONNECT_SUCCESS at
            // once and queued posts are replayed.
            if (s != null) {
                Intent intent = new Intent("CONNECT_SUCCESS");
                sendBroadcast(intent);
                return;
            }
            // The single-thread executor runs attempts one after another, so the pending-future
            // check and the assignment of connectFuture never overlap.
            newSingleThreadExecutor.execute(new Runnable() {

                public void run() {
                    try {
                        if (connectFuture != null && !connectFuture.isDone()) {
                            return;
                        }
                        // The connector is built once and reused for later reconnects.
                        if (connector == null) {
                            connector = new NioSocketConnector();
                            final SocketSessionConfig cfg = connector.getSessionConfig();
                            cfg.setTcpNoDelay(true);
                            // An idle time of 50 seconds in both directions triggers the handler's
                            // sessionIdle, which writes a heartbeat.
                            cfg.setBothIdleTime(50);
                            cfg.setKeepAlive(true);
                            cfg.setUseReadOperation(false);
                            connector.getFilterChain().addLast("codec",
                                    new ProtocolCodecFilter(new MyTextLineCodecFactory()));
                            connector.setHandler(h);
                            // Connect timeout in seconds.
                            connector.setConnectTimeout(30);
                        }
                        // The session from this future is not used directly; the handler stores it
                        // only after the server's connect reply.
                        connectFuture = connector.connect(new InetSocketAddress(Constant.server_SOCKET, 50000));
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("TCP 客户端连接异常");
                    }
                }
            });
        }

        public IoSession getSession() {
            return h.getSession();
        }

        public void postStr(String str) {
            postStr(str, true);
        }

        public void postStr(SocketMessage sj) {
            postStr(JSONObject.toJSONString(sj));
        }

        /**
         * When not connected and storePost is true, str is queued unless it equals the last queued
         * entry: posting A, A, B, A queues A, B, A.
         */
        public void postStr(String str, boolean storePost) {
            final IoSession ss = getSession();
            if (ss == null || !ss.isConnected()) {
                if (storePost) {
                    int size = cachePostStr.size();
                    if (size > 0) {
                        if (!cachePostStr.get(size - 1).equals(str)) {
                            cachePostStr.add(str);
                        }
                    } else {
                        cachePostStr.add(str);
                    }

                }
                // connect runs on every post while disconnected; a repeated call returns early
                // while an attempt is still pending.
                connect();
                return;
            }
            ss.write(str);

        }

    }

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    /**
     * The binder and its handler are created with the service, so every bound client shares one
     * connection.
     */
    ClientTalkerBinder binder = new ClientTalkerBinder();
    /**
     * Text posted while disconnected, kept in order until the next replay.
     */
    List<String> cachePostStr = new ArrayList<String>();

    ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {

        super.onCreate();
        msgR.registerReceiver(this);
    }

    MessageReceiver msgR = new MessageReceiver() {

        @Override
        public void onConnectSuccess(Intent intent) {
            new Handler().postDelayed(new Runnable() {

                public void run() {
                    // Replays with storePost false, so an entry that fails again is not queued a
                    // second time; the list is cleared after the loop.
                    for (int i = 0; i < cachePostStr.size(); i++) {
                        final String ss = cachePostStr.get(i);
                        binder.postStr(ss, false);
                    }
                    cachePostStr.clear();
                }
            }, 2000);

        }
    };

    @Override
    public void onDestroy() {

        super.onDestroy();
        msgR.unregisterReceiver(this);
        binder.close();
        // Disposal is queued behind any pending connect task; shutdown still lets it run but
        // accepts no new tasks.
        newSingleThreadExecutor.execute(new Runnable() {

            public void run() {
                if (binder.connector != null) {
                    binder.connector.dispose();
                }
            }
        });
        newSingleThreadExecutor.shutdown();
    }

}
