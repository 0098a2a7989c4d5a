/*
 * Lets a screen find boxes on the local network by listening for UDP datagrams on port 9898 for up
 * to eight seconds. startSearchBox builds the progress dialog and timeout on first use, stops any
 * earlier search, posts the timeout, starts a UdpReceiveThread and shows the dialog.
 * closeSearchBox undoes all of this and is also what the timeout runs. The thread trims each
 * datagram at its last '>' and posts it to ReceiveHandler. That handler parses the text as XML
 * with DeviceHandler and passes each device found to the subclass's receiveDevice.
 */
package com.norvivex.smartpower.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.privovel.wsn.smarthome.util.StringUtils;
import com.norvivex.smartpower.bean.BoxDevice;
import com.norvivex.smartpower.utils.DeviceHandler;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 通过UDP搜索设备
 */

public abstract class BoxUdpActivity extends BoxBaseActivity {

    private static final int RECEIVE_PORT = 9898;

    private UdpReceiveThread udpReceiveThread;
    private ReceiveHandler receiveHandler = new ReceiveHandler();
    private WifiManager manager;
    private ProgressDialog mProgressDialog = null;
    private Runnable runnableTimeOut = null;
    /**
     * Search timeout: 8 × 1000 = 8000 ms after the start, closeSearchBox runs unless something
     * closed the search earlier.
     */
    private long delayMillis = 8 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs only on the first search, when the dialog is still null. The receive thread's
     * constructor needs the WifiManager set here.
     */
    private void init() {
        runnableTimeOut = new Runnable() {
            @Override
            public void run() {
                closeSearchBox();
            }
        };
        manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("设备搜索中,请稍等...");
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /***
     * 开始搜索设备
     */
    public void startSearchBox() {
        if (mProgressDialog == null) {
            init();
        }
        // Ending any running search first leaves one thread and one pending timeout. This must
        // come before the new timeout is posted, because it removes that callback.
        closeSearchBox();
        receiveHandler.postDelayed(runnableTimeOut, delayMillis);
        udpReceiveThread = new UdpReceiveThread();
        udpReceiveThread.start();
        showDialog();
    }

    /***
     * 结束搜索设备
     */
    public void closeSearchBox() {
        cancelDialog();
        receiveHandler.removeCallbacks(runnableTimeOut);
        if (udpReceiveThread != null) { /**避免udp线程被多次关闭*/
            udpReceiveThread.kill();
            udpReceiveThread = null;
        }
    }

    protected void showDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    protected void cancelDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped so that a failure while stopping the thread or dialog does not escape
            // onDestroy.
            closeSearchBox();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * UDP接收线程
     */
    class UdpReceiveThread extends Thread {
        /**
         * Volatile because kill(), on another thread, closes and clears the socket while run() is
         * blocked in receive.
         */
        private volatile DatagramSocket receiveSocket;
        private volatile boolean threadRun = true;
        private WifiManager.MulticastLock lock;

        public UdpReceiveThread() {
            lock = manager.createMulticastLock("wifi");
        }

        @Override
        public void run() {
            super.run();
            try {
                if (receiveSocket == null) {
                    // Binds the fixed port on all addresses. If the socket cannot be opened, the
                    // exception ends the loop and the finally block cleans up.
                    receiveSocket = new DatagramSocket(new InetSocketAddress(RECEIVE_PORT));
                    receiveSocket.setReuseAddress(true);
                    receiveSocket.setReceiveBufferSize(1024 * 10);
                }
                while (threadRun) {
                    // The multicast lock is held around each receive so the Wi-Fi stack delivers
                    // multicast packets while the thread waits.
                    lock.acquire();
                    // Uses a fresh 2048-byte buffer per packet, so longer datagrams are cut to
                    // that size.
                    byte data[] = new byte[2048];
                    DatagramPacket packet = new DatagramPacket(data, data.length);
                    receiveSocket.receive(packet);
                    String result = new String(packet.getData(), packet.getOffset(), packet.getLength());
                    lock.release();
                    if (!StringUtils.isEmpty(result)) {
                        Message msg = new Message();
                        msg.what = 1;
                        // Drops anything after the last '>'. If there is no '>', lastIndexOf gives
                        // -1, the cut is substring(0, 0), and an empty string is posted.
                        result = result.substring(0, result.lastIndexOf('>') + 1);
                        msg.obj = result;
                        receiveHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Also reached when kill() closes the socket, since the blocked receive then
                // throws. Frees whatever run() still holds.
                threadRun = false;
                DatagramSocket socket = receiveSocket;
                if (socket != null) {
                    socket.close();
                }
                // 接收被中断时释放组播锁
                if (lock.isHeld()) {
                    lock.release();
                }
            }
        }

        public void kill() {
            try {
                // Closing the socket is what unblocks receive(); the flag alone would stop the
                // loop only after the next packet arrived.
                threadRun = false;
                interrupt();
                if (receiveSocket != null) {
                    receiveSocket.close();
                    receiveSocket = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                stop();
            }
        }
    }

    /**
     * 接收UDP并处理
     */
    class ReceiveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            Log.i(TAG, result);
            try {
                // Empty when the datagram had no '>'.
                if (StringUtils.isEmpty(result)) {
                    return;
                }
                SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
                // 禁止解析外部实体
                try {
                    // Turns off external entities so the parser fetches nothing named inside a
                    // received packet. If the parser lacks a feature, the exception is ignored and
                    // parsing goes on.
                    saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception ignored) {
                }
                SAXParser saxParser = saxParserFactory.newSAXParser();
                DeviceHandler dHandler = new DeviceHandler();
                saxParser.parse(new ByteArrayInputStream(result.getBytes()), dHandler);
                BoxDevice boxDevice = dHandler.getBoxDevice();
                // Null when the XML held no device; nothing is reported in that case.
                if (boxDevice != null) {
                    receiveDevice(boxDevice);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 收到一台设备的广播；搜索不停止，找到要找的设备时由子类调用 closeSearchBox() */
    abstract void receiveDevice(BoxDevice boxDevice);

}
