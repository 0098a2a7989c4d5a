/*
 * Runs one UDP socket for the intercom control channel. A background RtcpThread loops on
 * receive(), which reads the type byte of each packet's header. Command bodies are decrypted with
 * RECEIVE_KEY and their command number is mapped to a fixed reply string for the UdpDataCallback.
 * Audio bodies have their marker stripped and the PCM passed on. The sendXxx builders only
 * assemble header plus body through UdpConfig and return the bytes; the caller hands them to
 * sendCommand, which queues the real send on the shared ThreadPoolHelper pool (sendAudioData sends
 * its own packet that way). start() must run before anything is received, and close() ends the
 * loop by clearing the thread flag and closing the socket.
 */
package com.bribevex.android.jwlandroidlib.udp;

import com.bribevex.android.jwlandroidlib.use.LogHelper;
import com.bribevex.android.jwlandroidlib.use.UdpConfig;
import com.bribevex.android.jwlandroidlib.utils.ByteCipher;
import com.bribevex.android.jwlandroidlib.utils.Encryption;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * RTCP 通道：指令、应答和对讲音频。
 * 包 = 30字节包头(UdpConfig.getNewBts) + 包体。包头第3字节为类型：
 * 1 指令，包体加密，解密后第0字节为指令号；2(UdpConfig.AUDIO) 音频，包体为 "FAFA" + 16位单声道 PCM。
 */
public class JwlRtcpUdpSocket {

    private static final String TAG = JwlRtcpUdpSocket.class.getSimpleName();

    /** 锁发来的指令包体用这个密钥解密(与 RTP 通道相同) */
    private static final byte[] RECEIVE_KEY = "YOUR_16_BYTE_KEY".getBytes();

    /** 包头类型：指令 */
    private static final int TYPE_COMMAND = 1;

    /** 设置指令的成功结果码 */
    private static final int SETTING_OK = 100;

    /**
     * Bound to a free local port by the constructor and used both to receive and to send, so the
     * remote side sees one source port for requests and for audio.
     */
    private DatagramSocket ds;
    /**
     * Null until start() is called, which is why close() checks it before use.
     */
    private RtcpThread rtcpThread;
    private UdpDataCallback callback;

    /**
     * Throws SocketException when no local UDP port can be bound; the socket exists from here on
     * even if start() is never called.
     */
    public JwlRtcpUdpSocket(UdpDataCallback callback) throws SocketException {
        ds = new DatagramSocket();
        this.callback = callback;
    }

    /**
     * Each call creates a new thread; the flag is set before Thread.start() so the loop condition
     * already holds on its first check.
     */
    public void start() {
        rtcpThread = new RtcpThread();
        rtcpThread.setStart(true);
        rtcpThread.start();
    }

    /**
     * 停止收包并关闭端口(阻塞中的 receive 随之结束)
     */
    public void close() {
        // Guards a close() that comes before start().
        if (rtcpThread != null) {
            rtcpThread.setStart(false);
        }
        if (ds != null) {
            ds.close();
        }
    }

    class RtcpThread extends Thread {

        /**
         * Written by close() on the caller's thread and read by the loop on this thread; volatile
         * makes the change visible without locking.
         */
        private volatile boolean isStart;

        public void setStart(boolean isStart) {
            this.isStart = isStart;
        }

        @Override
        public void run() {
            // The loop also ends when the global UdpConfig.udpRunBoo is cleared, but either flag
            // is only rechecked after the current blocking receive returns or throws.
            while (isStart && UdpConfig.udpRunBoo) {
                try {
                    receive();
                } catch (IOException e) {
                    // After close() the pending receive throws because the socket was closed;
                    // isStart is already false then, so that expected error is not logged.
                    if (isStart) {
                        LogHelper.print(TAG, "receive: " + e);
                    }
                }
            }
            // Closes the socket when the loop ends for any reason, including udpRunBoo being
            // cleared without close().
            if (ds != null) {
                ds.close();
            }
        }
    }

    /**
     * Blocks for one datagram, splits it into header and body by HEAD_BT_SIZE, then branches on
     * the header type byte; every outcome goes to the callback, and nothing is returned.
     */
    private void receive() throws IOException {
        byte[] buffer = new byte[UdpConfig.DataSize];
        DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
        ds.receive(dp);
        int recLength = dp.getLength();
        // Packets no longer than the header carry no body and are dropped; with a 30-byte header,
        // a 30-byte packet is ignored and a 31-byte one yields a 1-byte body.
        if (recLength <= UdpConfig.HEAD_BT_SIZE) {
            return;
        }
        // getData returns the whole fixed-size buffer, so the body is cut to recLength minus the
        // header instead of to the buffer length.
        byte[] data = dp.getData();
        // The type is the single byte at offset 3 of the header.
        int type = Encryption.byteArrayToInt(Encryption.getBytes(data, 3, 1));
        byte[] body = Encryption.getBytes(data, UdpConfig.HEAD_BT_SIZE, recLength - UdpConfig.HEAD_BT_SIZE);
        if (type == TYPE_COMMAND) {
            // Decrypted with the fixed receive key; an empty result leaves no command byte, so the
            // packet is dropped.
            byte[] plain = ByteCipher.apply(RECEIVE_KEY, body);
            if (plain.length == 0) {
                return;
            }
            int command = Encryption.byteArrayToInt(Encryption.getBytes(plain, UdpConfig.cmdIndex, 1));
            LogHelper.print(TAG, "command = " + command);
            // Each known command number is turned into a fixed UdpConfig reply string instead of
            // forwarding the body; any other number reports RTCP_COMM.
            switch (command) {
                case UdpConfig.MAPPINGINFO:
                    callback.commandData(UdpConfig.RTCP_2.getBytes());
                    break;
                case UdpConfig.RequestVideoAndAudio:
                    callback.commandData(UdpConfig.RTCP_4.getBytes());
                    break;
                case UdpConfig.HeartBeat:
                    callback.commandData(UdpConfig.heart.getBytes());
                    break;
                case UdpConfig.ASKVIDEO:
                    callback.commandData(UdpConfig.RTCP_103.getBytes());
                    break;
                case UdpConfig.SettCommond:
                    // 第1字节为锁执行设置的结果码，100 为成功
                    int result = plain.length > 1 ? Encryption.byteArrayToInt(Encryption.getBytes(plain, 1, 1)) : 0;
                    // A decrypted body whose byte 1 is 100 yields "108,100"; a one-byte body has
                    // no result byte and yields "108,0".
                    callback.commandData(("108," + result).getBytes());
                    break;
                default:
                    callback.commandData(UdpConfig.RTCP_COMM.getBytes());
                    break;
            }
        } else if (type == UdpConfig.AUDIO) {
            // Audio bodies must start with the AUDIO_COMM marker and carry at least one byte after
            // it; anything else is dropped silently.
            byte[] head = UdpConfig.AUDIO_COMM.getBytes();
            if (body.length > head.length && new String(body, 0, head.length).equals(UdpConfig.AUDIO_COMM)) {
                callback.audioData(Encryption.getBytes(body, head.length, body.length - head.length));
            }
        }
    }

    /**
     * 由线程池发出一个包；端口已关闭时抛 IOException
     */
    public void sendCommand(final String host, final int port, final byte[] bts) throws IOException {
        // Checked on the caller's thread so a closed socket surfaces as an exception here rather
        // than as a send that fails quietly in the pool.
        if (ds == null || ds.isClosed()) {
            throw new IOException("RTCP 端口已关闭");
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // A null payload or a cleared udpRunBoo skips the send; host lookup and send
                    // errors are only logged, since the caller has already returned.
                    if (bts != null && UdpConfig.udpRunBoo) {
                        DatagramPacket dp = new DatagramPacket(bts, bts.length,
                                InetAddress.getByName(host), port);
                        ds.send(dp);
                    }
                } catch (Exception e) {
                    LogHelper.print(TAG, "send: " + e);
                }
            }
        };
        // The pool has three threads, so packets from separate calls may leave in a different
        // order than they were queued.
        ThreadPoolHelper.getInstance().run(runnable);
    }

    /**
     * 端口映射请求
     *
     * @param storey         指令号(UdpConfig.MAPPINGINFO)
     * @param commServerCode 锁的设备号，放在包头
     * @param devCode        本机用户id，放在包体
     */
    public byte[] sendRtpCommand(int storey, String commServerCode, String devCode) {
        // Only builds the packet, a command-type header addressed to commServerCode around the
        // mapping body; nothing is sent until the bytes go to sendCommand.
        byte[] communication = UdpConfig.sendMappingInfo(storey, 4, devCode);
        return UdpConfig.getNewBts(communication, TYPE_COMMAND, commServerCode);
    }

    /**
     * 请求视频，包尾带来电id
     */
    public byte[] sendAskVideo(int storey, String commServerCode, String devCode, String incallId) {
        // Same framing as the mapping request; the body is built by UdpConfig.sendAskVideo with
        // the incoming call id.
        byte[] message = UdpConfig.sendAskVideo(storey, devCode, incallId);
        return UdpConfig.getNewBts(message, TYPE_COMMAND, commServerCode);
    }

    /**
     * 请求锁开始传视频和音频
     */
    public byte[] sendRequestVideoAndAudio(int storey, String commServerCode, String devCode) {
        // Returns the framed packet only; the lock's answer arrives in receive() as the RTCP_4
        // reply.
        byte[] message = UdpConfig.RequestVideoAndAudio(storey, devCode);
        return UdpConfig.getNewBts(message, TYPE_COMMAND, commServerCode);
    }

    /**
     * 设置指令
     *
     * @param settype 设置类型
     * @param value   设置值(少于20字节)
     */
    public byte[] sendCommond(int storey, String commServerCode, String devCode, int settype, String value) {
        // The lock's result for this setting comes back through receive() as "108,<code>".
        byte[] message = UdpConfig.sendCommond(storey, devCode, settype, value);
        return UdpConfig.getNewBts(message, TYPE_COMMAND, commServerCode);
    }

    /**
     * Heartbeat packet in command framing; built here, sent by the caller through sendCommand.
     */
    public byte[] sendHeartBeat(int storey, String commServerCode, String devCode) {
        byte[] heartBeat = UdpConfig.sendHeartBeat(storey, devCode, 4);
        return UdpConfig.getNewBts(heartBeat, TYPE_COMMAND, commServerCode);
    }

    /**
     * 发送一段对讲音频(16位单声道 PCM)
     */
    public void sendAudioData(byte[] bts, String deviceId) throws IOException {
        // Prepends the AUDIO_COMM marker, giving the same layout receive() expects for incoming
        // audio; 320 bytes of PCM after the 4-byte "FAFA" marker make a 324-byte body, sent to
        // UdpConfig.HOST and MAPPPORT under an AUDIO header for deviceId.
        byte[] head = UdpConfig.AUDIO_COMM.getBytes();
        byte[] body = new byte[head.length + bts.length];
        System.arraycopy(head, 0, body, 0, head.length);
        System.arraycopy(bts, 0, body, head.length, bts.length);
        sendCommand(UdpConfig.HOST, UdpConfig.MAPPPORT, UdpConfig.getNewBts(body, UdpConfig.AUDIO, deviceId));
    }
}
