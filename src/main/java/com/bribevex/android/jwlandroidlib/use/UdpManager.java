/*
 * Coordinates a UDP session with a lock over two sockets, an RTP one that carries video and an
 * RTCP one that carries commands, usually through the singleton from getinstance. start stores the
 * session ids, starts a ResendThread and both sockets, and sends the port-mapping request. Replies
 * arrive as strings in the UdpDataCallback. Each recognised reply clears retry state with toInit,
 * and many queue the next step with sendUdpCommandMessage, which sets commandkey, the attempt
 * count and the interval, then wakes ResendThread through the shared lock object. ResendThread
 * sends the pending packet through sendUdpMessage until a reply resets state or attempts run out,
 * then posts a timeout to the Handler, which turns results into UiUdpDataCallback and CommInter
 * calls. close clears udpRunBoo so both loops end, and releases the sockets.
 */
package com.bribevex.android.jwlandroidlib.use;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bribevex.android.jwlandroidlib.ResponseBean.Response;
import com.bribevex.android.jwlandroidlib.udp.JwlRtcpUdpSocket;
import com.bribevex.android.jwlandroidlib.udp.JwlRtpUdpSocket;
import com.bribevex.android.jwlandroidlib.udp.UdpDataCallback;
import com.bribevex.android.jwlandroidlib.udp.inter.CommInter;

import java.io.IOException;
import java.net.SocketException;

public class UdpManager {
    public static final String TAG = UdpManager.class.getSimpleName();

    private Context context;
    private String deviceId;


    private String clientId;
    private String incallId;
    private String pwd;
    public static final int LONGTIME = 1500;
    /**
     * The attempt count used for the handshake steps queued from replies.
     */
    public static final int RESENDCOUNT = 5;
    Intent INTEN;
    private static UdpManager udpManager = null;


    private static UdpDataCallback callback;
    private UiUdpDataCallback uiDataCallback;
    private static Handler mainUiHandler = null;
    /**
     * Sleep between attempts in milliseconds. sendUdpCommandMessage sets it for each command, and
     * toInit resets it to 200.
     */
    public static int RESENDTIME = 100;
    /**
     * The total attempts allowed for the current command.
     */
    private static int reSendcount = 0;
    /**
     * The attempt counter, incremented by ResendThread. A nonzero value means a command is in
     * progress, and sendUdpCommandMessage then refuses new commands.
     */
    private static int initial = 0;

    /**
     * Selects which packet sendUdpMessage builds; 0 matches no case, so nothing is sent.
     */
    private static int commandkey = 0;

    private AliveThread aliveThread;
    private ResendThread resendThread;
    private JwlRtpUdpSocket rtpSocket;//视频传输的UDP通道
    private JwlRtcpUdpSocket rtcpSocket;//指令数据的传输

    private static Object object = new Object();
    /**
     * The flag is set under the lock before notify, so a signal sent while ResendThread is busy is
     * not lost; the wait loop rechecks the flag before blocking.
     */
    private static boolean commandPending = false;


    private String setvalue;
    private int settype;

    private CommInter<Response> commInter;

    /**
     * If socket creation fails, close also clears udpRunBoo and the singleton; start later
     * recreates null sockets. The no-argument Handler binds to the calling thread's Looper, so
     * construct this on a thread that has one.
     */
    public UdpManager() {
        initMainUiHandler();
        initDataCallBack();
        try {
            initSocket();
        } catch (SocketException e) {
            e.printStackTrace();
            close();
        }
    }

    private void initMainUiHandler() {
        mainUiHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                // arg1 200 marks a success posted by sendUiMessage type 1; arg1 100 marks a
                // timeout (type 2) or a busy refusal (type 3).
                if (msg.arg1 == 200){
                    switch (msg.what) {
                        case UdpConfig.RTPMAPPINEINFO:
                        case UdpConfig.RTCPMAPPINEINFO:
                        case UdpConfig.ASKVIDEO:
                            uiDataCallback.commandData(200);
                            break;
                        case UdpConfig.SettCommond:

                            byte[] bts = (byte[])msg.obj;
                            // The command is the text after the first comma, or the whole string
                            // when there is no comma, since indexOf returns -1. Any occurrence of
                            // "100" counts as success: "108,100" gives code 200 with command
                            // "100".
                            String str = new String(bts);

                            String comm = str.substring(str.indexOf(",")+1,str.length());

                            Response setResultBean = new Response();
                            if (str.contains("100")){
                                setResultBean.setCode(200);
                                setResultBean.setMessage("设置成功");
                                setResultBean.setCommand(comm);
                            }else {
                                setResultBean.setCode(300);
                                setResultBean.setMessage("设置失败");
                                setResultBean.setCommand(comm);
                            }
                            if (commInter!=null) {
                                commInter.getDateComm(setResultBean);
                                commInter.complet();
                            }

                            break;
                    }
                }else if (msg.arg1 == 100){
                    // State is cleared first so the UI can queue a new command as soon as it sees
                    // the failure.
                    toInit();
                    switch (msg.what) {
                        case UdpConfig.RTPMAPPINEINFO:
                        case UdpConfig.RTCPMAPPINEINFO:
                        case UdpConfig.ASKVIDEO:
                            uiDataCallback.commandData(msg.what);
                            break;
                        case UdpConfig.SettCommond:
                            uiDataCallback.commandData(msg.what);
                            // Reports to the CommInter stored by the most recent sendCommond call.
                            commInter.erro((String)msg.obj);
                            break;
                        case UdpConfig.Lock_alive:
                            uiDataCallback.commandData(msg.what);
                            break;
                    }

                }
            }
        };
    }


    public String comStr = "";

    /**
     * Type 1 carries the reply bytes as a success, type 2 a timeout and type 3 a busy refusal.
     * Other types post arg1 0, which the handler ignores. The message is handled later on the
     * Handler's thread.
     */
    synchronized void sendUiMessage(int type, int commKey, byte[] obj) {
        Message msg = mainUiHandler.obtainMessage();
        LogHelper.print(this,"commKey = " + commKey);
        msg.what = commKey;
        switch (type) {
            case 1:
                msg.arg1 = 200;
                msg.obj = obj;
                break;
            case 2:
                msg.arg1 = 100;
                msg.obj = "已经超时了, " + commKey + "  没有接收到";
                break;
            case 3:
                msg.arg1 = 100;
                msg.obj = "上一条操作没有完成";
                break;
            default:
                break;
        }
        mainUiHandler.sendMessage(msg);
    }

    private void initDataCallBack() {
        callback = new UdpDataCallback() {
            @Override
            public void commandData(byte[] bts) {
                // Checks run in order, so exact codes such as "103" match before the final
                // substring test for "108".
                comStr = new String(bts);
                if (UdpConfig.RTCP_2.equals(comStr)) {
                    toInit();
                    sendUdpCommandMessage(RESENDTIME, RESENDCOUNT, UdpConfig.RTCPMAPPINEINFO);
                } else if (UdpConfig.RTP_COMM.equals(comStr)) {
                    toInit();
                    sendUdpCommandMessage(RESENDTIME, RESENDCOUNT, UdpConfig.ASKVIDEO);
                } else if (UdpConfig.RTCP_103.equals(comStr)) {
                    toInit();
                    sendUdpCommandMessage(RESENDTIME, RESENDCOUNT, UdpConfig.RequestVideoAndAudio);
                } else if (UdpConfig.RTCP_4.equals(comStr)) {
                    toInit();
                    // A new heartbeat thread starts only when none exists or the previous one has
                    // ended, so repeated "4" replies do not start duplicates.
                    if (aliveThread == null || !aliveThread.isAlive()) {
                        aliveThread = new AliveThread();
                        aliveThread.start();
                    }
                } else if (UdpConfig.RTCP_COMM.equals(comStr)) {
                    toInit();
                } else if (UdpConfig.RTP_COMM.equals(comStr)) {
                    toInit();
                } else if (UdpConfig.heart.equals(comStr)) {
                    toInit();
                } else if (UdpConfig.START_VIDEOnow.equals(comStr)) {
                    toInit();
                    uiDataCallback.commandData(200);
                }else if (UdpConfig.START_VIDEO.equals(comStr)) {
                    toInit();
                    // With a count of 2, ResendThread sends once and, if no reply resets state,
                    // posts a timeout on the second pass.
                    sendUdpCommandMessage(RESENDTIME, 2, UdpConfig.NALUTYPESPSRECEIVE);
                }else if (comStr.contains("108")) {
                    toInit();
                    sendUiMessage(1, UdpConfig.SettCommond,bts);
                }

            }

            @Override
            public void videoData(byte[] bts) {
                // Empty video payloads are dropped, while audio is forwarded as received.
                if (bts.length > 0){
                    uiDataCallback.videoData(bts);
                }
            }

            @Override
            public void audioData(byte[] bts) {
                uiDataCallback.audioData(bts);
            }
        };
    }


    private void initSocket() throws SocketException {
        // Both sockets report to the same callback, so replies from either channel share one
        // dispatch.
        rtpSocket = new JwlRtpUdpSocket(callback);
        rtcpSocket = new JwlRtcpUdpSocket(callback);
    }

    /**
     * 启动重发线程和UDP通道，并发送端口映射
     */
    public void start(Context context, String deviceId, String clientId,String incallId, String host,  UiUdpDataCallback uiDataCallback) {
        // Re-enabled here so the loops can run again after an earlier close.
        UdpConfig.udpRunBoo = true;
        this.context = context;
        this.uiDataCallback = uiDataCallback;
        this.deviceId = deviceId;
        this.incallId = incallId;
        this.clientId = clientId;
        UdpConfig.HOST = host;
        resendThread = new ResendThread();
        resendThread.start();
        if ((rtpSocket == null) || (rtcpSocket == null)) {
            try {
                initSocket();
            } catch (SocketException e) {
                e.printStackTrace();
                close();
            }
        }
        if ((rtcpSocket != null) && (rtpSocket != null)) {
            rtpSocket.start();
            rtcpSocket.start();
            try {
                // The mapping request is sent outside the resend mechanism, so its "2" reply is
                // what drives the next handshake step.
                rtcpSocket.sendCommand(UdpConfig.HOST, UdpConfig.MAPPPORT, rtcpSocket.sendRtpCommand(UdpConfig.MAPPINGINFO, deviceId, clientId));
                rtcpSocket.sendCommand(UdpConfig.HOST, UdpConfig.MAPPPORT, rtcpSocket.sendRtpCommand(UdpConfig.MAPPINGINFO, deviceId, clientId));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds and sends the packet for the current commandkey. RTCPMAPPINEINFO and the first-frame
     * acknowledgement go out on rtpSocket, the rest on rtcpSocket. A null socket is skipped
     * silently, and an IOException is only printed; retrying is left to ResendThread's loop.
     */
    void sendUdpMessage() {
        switch (commandkey) {
            case UdpConfig.RTPMAPPINEINFO:
                if (rtcpSocket != null) {
                    try {
                        rtcpSocket.sendCommand(UdpConfig.HOST, UdpConfig.MAPPPORT, rtcpSocket.sendRtpCommand(UdpConfig.MAPPINGINFO, deviceId, clientId));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case UdpConfig.RTCPMAPPINEINFO:
                if (rtpSocket != null) {
                    try {
                        rtpSocket.sendCommand(UdpConfig.HOST, UdpConfig.MAPPPORT, rtpSocket.sendRtpCommand(UdpConfig.MAPPINGINFO, deviceId, clientId));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case UdpConfig.ASKVIDEO:
                if (rtcpSocket != null) {
                    try {
                        rtcpSocket.sendCommand(UdpConfig.HOST, UdpConfig.MAPPPORT, rtcpSocket.sendAskVideo(UdpConfig.ASKVIDEO, deviceId, clientId,incallId));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case UdpConfig.RequestVideoAndAudio:
                if (rtcpSocket != null) {
                    try {
                        rtcpSocket.sendCommand(UdpConfig.HOST, UdpConfig.MAPPPORT, rtcpSocket.sendRequestVideoAndAudio(UdpConfig.RequestVideoAndAudio, deviceId, clientId));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case UdpConfig.NALUTYPESPSRECEIVE:
                if (rtpSocket != null) {
                    try {
                        rtpSocket.sendCommand(UdpConfig.HOST, UdpConfig.MAPPPORT, rtpSocket.sendNanuFrame(UdpConfig.NALUTYPESPSRECEIVE, deviceId, clientId));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case UdpConfig.SettCommond:
                if (rtcpSocket != null) {
                    try {
                        rtcpSocket.sendCommand(UdpConfig.HOST, UdpConfig.MAPPPORT, rtcpSocket.sendCommond(UdpConfig.SettCommond, deviceId, clientId,settype,setvalue));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void sendUdpCommandMessage(int restime,int rcount, int Comment) {
        // A command is queued only when no attempt is in progress; otherwise a busy message is
        // posted, which the handler turns into toInit plus an error callback.
        if (initial == 0) {
            RESENDTIME = restime;
            reSendcount = rcount;
            commandkey = Comment;
            synchronized (object) {
                commandPending = true;
                object.notify();
            }
        } else {
            sendUiMessage(3, Comment, null);
        }

    }


    /**
     * Clearing initial and reSendcount also ends ResendThread's current loop, because ++initial <=
     * 0 then fails, so a reply stops further resends.
     */
    synchronized void toInit() {
        initial = 0;
        reSendcount = 0;
        RESENDTIME = 200;
        commandkey = 0;
    }

    /**
     * close sets udpManager to null, so the next call builds a new manager with new sockets.
     */
    public static UdpManager getinstance() {
        if (udpManager == null) {
            udpManager = UdpManager.Utils.createUdpManager();
        }
        return udpManager;
    }


    public void sendCommond(int settype, String setvalue, CommInter<Response> commInter) {
        this.commInter = commInter;
        this.settype = settype;
        this.setvalue = setvalue;
        // A set type of 0, an empty value or a value of 20 or more characters is rejected at once
        // and nothing is sent.
        if (settype==0 || TextUtils.isEmpty(setvalue) || setvalue.length()>=20){
            commInter.erro("参数异常为空");
            LogHelper.print(TAG,"参数异常为空");
        }else {
            // Types 9, 10, 12 and 14 send once with no timeout. With a count of 1, ResendThread
            // neither posts a timeout nor calls toInit, so initial stays at 2 and later commands
            // are refused as busy until a reply arrives. Type 15 allows 30 attempts and type 13
            // allows 10, both 100 ms apart; any other type allows 3 attempts 1500 ms apart.
            if (settype==10 || settype==14 || settype==12 || settype==9){
                sendUdpCommandMessage(100, 1, UdpConfig.SettCommond);
            }else if (settype==15){
                sendUdpCommandMessage(100, 30, UdpConfig.SettCommond);
            }else if (settype==13){
                sendUdpCommandMessage(100, 10, UdpConfig.SettCommond);
            }else {
                sendUdpCommandMessage(1500, 3, UdpConfig.SettCommond);
            }
        }


    }

    /**
     * ::::::::::::::::::::::::::::::::::: >>>>>>>将释放的资源在这里实现<<<<<<:::::::::::::::::::::::
     */
    public void close() {
        UdpConfig.udpRunBoo = false;
        // Wakes a waiting ResendThread so it sees the cleared flag and exits; AliveThread stops
        // after its current 3-second sleep.
        synchronized (object) {
            object.notify();
        }
        if (rtpSocket != null) {
            rtpSocket.close();
            rtpSocket = null;
        }
        if (rtcpSocket != null) {
            rtcpSocket.close();
            rtcpSocket = null;
        }
        if (udpManager != null) {
            udpManager = null;
        }
    }

    class AliveThread extends Thread {
        @Override
        public void run() {
            // Sends a heartbeat on both sockets every 3000 ms. Every exception is swallowed,
            // including a NullPointerException after close has nulled the sockets.
            while (UdpConfig.udpRunBoo) {
                try {
                    rtcpSocket.sendCommand(UdpConfig.HOST, UdpConfig.MAPPPORT, rtcpSocket.sendHeartBeat(UdpConfig.HeartBeat, deviceId, clientId));
                    rtpSocket.sendCommand(UdpConfig.HOST, UdpConfig.MAPPPORT, rtpSocket.sendHeartBeat(UdpConfig.HeartBeat, deviceId, clientId));
                } catch (Exception e) {
                }
                try {
                    AliveThread.sleep(3000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    class ResendThread extends Thread {
        @Override
        public void run() {
            while (UdpConfig.udpRunBoo) {
                synchronized (object) {
                    try {
                        // Waiting is skipped when a command is already pending, and the flag is
                        // cleared under the lock before that command is processed.
                        while (!commandPending && UdpConfig.udpRunBoo) {
                            object.wait();
                        }
                        commandPending = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // For a count N other than 1, passes 1 to N-1 each send and sleep, and pass N
                // posts a timeout and resets. With N = 5 that is four sends and then a timeout.
                while (UdpConfig.udpRunBoo && ++initial <= reSendcount) {
                    if (initial == reSendcount && reSendcount != 1) {
                        sendUiMessage(2, commandkey, null);
                        toInit();
                    } else {
                        try {
                            LogHelper.print(this, ".......rsendThread...." + "initial = " + initial + ".....sendkey = " + commandkey);
                            sendUdpMessage();
                            if (reSendcount != 1) {
                                Thread.sleep(RESENDTIME);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                }
                // After a multi-attempt command, state is reset so the next command can be queued.
                if (reSendcount != 1) {
                    toInit();
                }
            }
        }
    }


    /**
     * 发送音频数据
     *
     */
    public void sendAudio(byte[] bts) {
        try {
            // Audio goes out on the command socket with the session device id; an IOException is
            // only printed.
            rtcpSocket.sendAudioData(bts,deviceId);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static class Utils {
        /**
         * Creates the manager only when none exists, and otherwise returns the current one.
         */
        public static UdpManager createUdpManager() {
            if (UdpManager.udpManager == null) {
                udpManager = new UdpManager();
            }
            return udpManager;
        }
    }


}
