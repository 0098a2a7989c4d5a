/*
 * Sends home Wi-Fi settings to a lock over TCP and reads its one reply. startTcpConnect connects
 * on a new thread, publishes the socket and blocks in readReply; sendWifiData packs and encrypts
 * the settings and writes them on a single-thread executor through that shared socket, so it must
 * follow connected or the packet is dropped. Each event reaches the callback on the main thread,
 * and the reader thread always posts disconnect at the end.
 */
package com.bribevex.android.jwlandroidlib.tcp;

import android.os.Handler;
import android.os.Looper;

import com.bribevex.android.jwlandroidlib.use.LogHelper;
import com.bribevex.android.jwlandroidlib.use.UdpConfig;
import com.bribevex.android.jwlandroidlib.utils.ByteCipher;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 配网：手机连上锁的热点后，经 TCP 把家里 wifi 的名字、密码、随机码和服务器地址发给锁，锁回序列号和版本。
 * 包格式与 UDP 相同：30字节包头(UdpConfig.getNewBts，第10、11字节为包体长度，高位在前) + 加密的包体。
 * 锁回复一次后这次配网就结束，连接随之关闭。
 */
public class WifiTcpSocket {

    private static final String TAG = WifiTcpSocket.class.getSimpleName();

    /** 发往锁的包体用这个密钥加密(与 UDP 指令相同) */
    private static final byte[] SEND_KEY = "PLACEHOLDER_KEY!".getBytes();
    /** 锁回的包体用这个密钥解密 */
    private static final byte[] RECEIVE_KEY = "YOUR_16_BYTE_KEY".getBytes();

    /** 配网指令号 */
    private static final int CMD_WIFI_SET = 0x01;
    /** 包体各字段长度：指令1、wifi名32、密码64、随机码8、服务器IP4 */
    private static final int SSID_SIZE = 32;
    private static final int PWD_SIZE = 64;
    private static final int RANDOM_SIZE = 8;
    private static final int IP_SIZE = 4;

    /**
     * Bounds only the connect, in milliseconds; no read timeout is set, so the reader waits until
     * the lock replies or the socket closes.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;

    private static WifiTcpSocket instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
    /**
     * Read on the main thread when each event runs, so a later setDataCallBack also gets events
     * already posted; while null, events are dropped.
     */
    private TCPSocketCallback callback;
    private Socket socket;

    private WifiTcpSocket() {
    }

    public static synchronized WifiTcpSocket getInstance() {
        if (instance == null) {
            instance = new WifiTcpSocket();
        }
        return instance;
    }

    public void setDataCallBack(TCPSocketCallback callback) {
        this.callback = callback;
    }

    /**
     * 在后台连接锁，连上后回调 connected，随后一直读到锁回复或断开
     */
    public void startTcpConnect(final String host, final int port) {
        // Each call opens its own thread and socket; a second call replaces the shared socket
        // field, so sendWifiData writes to the newest connection.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                    socket = s;
                    LogHelper.print(TAG, "connected " + host + ":" + port);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.connected();
                        }
                    });
                    // Blocks for a whole packet; if the stream ends early, readFully throws
                    // EOFException, which lands in the catch below.
                    final byte[] reply = readReply(s.getInputStream());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.receive(reply);
                        }
                    });
                } catch (IOException e) {
                    LogHelper.print(TAG, "tcp: " + e);
                } finally {
                    close(s);
                    // The Handler runs posts in order, so receive, when posted, comes before
                    // disconnect; a failed connect gets only disconnect.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.disconnect();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 把 wifi 信息发给锁
     *
     * @param ssid   家里 wifi 的名字
     * @param pwd    wifi 密码
     * @param random 4位随机码，绑定时服务器据此认出这把锁
     * @param ip     锁上线要连的服务器 IP，4段
     */
    public void sendWifiData(String ssid, String pwd, String random, int[] ip) {
        // A new array is all zeros, so short fields come out zero-padded; the body is 1 + 32 + 64
        // + 8 + 4 = 109 bytes, with SSID at 1, password at 33, random code at 97 and IP at 105.
        byte[] body = new byte[1 + SSID_SIZE + PWD_SIZE + RANDOM_SIZE + IP_SIZE];
        int index = 0;
        body[index] = (byte) CMD_WIFI_SET;
        index += 1;
        putString(body, index, SSID_SIZE, ssid);
        index += SSID_SIZE;
        putString(body, index, PWD_SIZE, pwd);
        index += PWD_SIZE;
        putString(body, index, RANDOM_SIZE, random);
        index += RANDOM_SIZE;
        // At most four entries; each int keeps its low byte, so 300 becomes 44, and a null ip
        // throws NullPointerException.
        for (int i = 0; i < IP_SIZE && i < ip.length; i++) {
            body[index + i] = (byte) (ip[i] & 0xFF);
        }
        // Built on the caller's thread, so UdpConfig.deviceId is read at call time; the body is
        // encrypted before getNewBts frames it.
        final byte[] packet = UdpConfig.getNewBts(ByteCipher.process(SEND_KEY, body), CMD_WIFI_SET, UdpConfig.deviceId);
        sendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Socket s = socket;
                if (s == null || s.isClosed()) {
                    LogHelper.print(TAG, "sendWifiData: 没有连接");
                    return;
                }
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(packet);
                    out.flush();
                } catch (IOException e) {
                    LogHelper.print(TAG, "sendWifiData: " + e);
                    // Closing here also makes the reader's blocked read fail, so that thread ends
                    // with disconnect.
                    close(s);
                }
            }
        });
    }

    /**
     * 读一个包：包头，按包头里的长度读包体，解密后返回
     */
    private byte[] readReply(InputStream in) throws IOException {
        DataInputStream input = new DataInputStream(in);
        byte[] head = new byte[UdpConfig.HEAD_BT_SIZE];
        input.readFully(head);
        // Big-endian 16-bit length, masked against sign extension: bytes 0x01 and 0x2C give 256 +
        // 44 = 300, within 0 to 65535.
        int length = ((head[10] & 0xFF) << 8) | (head[11] & 0xFF);
        byte[] body = new byte[length];
        input.readFully(body);
        return ByteCipher.apply(RECEIVE_KEY, body);
    }

    /** 以 UTF-8 写入定长字段，超长截断，不足补0 */
    private void putString(byte[] dst, int offset, int size, String value) {
        if (value == null) {
            return;
        }
        // Truncation counts bytes, not characters: eleven three-byte characters make 33 bytes, and
        // the last byte is cut mid-character.
        byte[] bts = value.getBytes(java.nio.charset.Charset.forName("UTF-8"));
        System.arraycopy(bts, 0, dst, offset, Math.min(bts.length, size));
    }

    private void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            LogHelper.print(TAG, "close: " + e);
        }
        // Clears the field only if it still points to this socket, so closing an older connection
        // leaves a newer one in place.
        if (socket == s) {
            socket = null;
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
