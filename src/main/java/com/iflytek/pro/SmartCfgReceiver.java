/*
 * Listens for UDP notification datagrams on a background thread and passes each parsed message,
 * error code or timeout to a RecvListener. startReceive binds port 10255 and starts RecvThread.
 * stopReceive clears the thread's flags and closes the socket. The thread shares the outer running
 * flag and the static receiveTimeout, and closes the socket itself when its loop ends.
 * getErrorMessage turns onError codes into text.
 */
package com.iflytek.pro;

import android.util.Log;

import com.iflytek.smartconfig.listener.RecvListener;
import com.iflytek.smartconfig.message.NotifyMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.HashMap;

public class SmartCfgReceiver {

	/**
	 * Total receive window in milliseconds, counted from thread start; static, so
	 * setReceiveTimeout also changes the window of a thread already running.
	 */
	private static int receiveTimeout = 60000;
	private RecvThread recvThread;
	
	public final static HashMap<Integer, String> errorMessages = new HashMap<>();
	static {
		errorMessages.put(2003, "正在等待结果");
		errorMessages.put(2001, "端口异常");
		errorMessages.put(2002, "扫描超时");
	}
	
	public static SmartCfgReceiver instance;
	public static SmartCfgReceiver getInstance(){
		if(instance == null){
			instance = new SmartCfgReceiver();
		}
		return instance;
	}
	
	/**
	 * Returns null for any code other than the three registered above.
	 */
	public static String getErrorMessage(int code){
		return errorMessages.get(code);
	}

	private volatile boolean running = false;
	private DatagramSocket socket = null;

	private SmartCfgReceiver() {
		
	}
	
	public void startReceive(RecvListener listener) {
		running = true;
        // A live thread means a receive is in progress, so the caller gets 2003 and the port is
        // not bound twice.
        if (recvThread != null && recvThread.isAlive()) {
            if(listener != null){
                listener.onError(2003);
            }
            return;
        }

        try {
		// Throws SocketException if the port is already bound, reported as 2001.
		socket = new DatagramSocket(10255);
		} catch (SocketException e) {
			e.printStackTrace();
			if(listener != null){
				listener.onError(2001);
			}
			recvThread = null;
			return;
		}

		recvThread = new RecvThread(socket);
		recvThread.setListener(listener);
		recvThread.start();
	}

    public void stopReceive() {
        // Flags are cleared before the socket is closed, so the SocketException from the unblocked
        // receive leads to loop exit rather than another receive.
        if (recvThread != null) {
            recvThread.stopRecv();
            recvThread = null;
        }

        if (socket != null) {
            socket.close();
        }
    }

    public void setReceiveTimeout(int timeout) {
        SmartCfgReceiver.receiveTimeout = timeout;
    }


    private class RecvThread extends Thread{

        private DatagramSocket socket;
        private RecvListener listener;
        private volatile boolean stopped = false;

        public RecvThread(DatagramSocket socket){
            super("RecvSmartCfgThread");
            this.socket = socket;
        }

        public void stopRecv() {
            interrupt();
            // This clears the outer running flag and this thread's own flag, so the loop exits
            // after the current receive or sleep. The blocked receive is released only when
            // stopReceive closes the socket, which makes it throw SocketException.
            stopped = true;
            running = false;
        }

        public void setListener(RecvListener listener){
            this.listener = listener;
        }

        @Override
        public void run() {
            super.run();
            byte[] buffer;
            DatagramPacket packet;
            long startTime = System.currentTimeMillis();
            int timeout;
            while (running && !stopped) {
                buffer = new byte[1024];
                packet = new DatagramPacket(buffer, buffer.length);
                try {
                    // remaining time of the overall receive window
                    timeout = (int) (receiveTimeout - System.currentTimeMillis() + startTime);
                    if(timeout <= 0){
                        timeout = 10;
                    }
                    socket.setSoTimeout(timeout);
                    Log.d("RecvRemoteHelper", "mRecvSmcfgSocket | receive");
                    socket.receive(packet);
                    NotifyMessage message = NotifyMessage.parseMessage(packet.getData(), 0, packet.getLength());
                    if(listener != null){
                        if (null != message) {
                            listener.onReceived(message);
                        } else {
                            // An unparseable datagram is reported with the same code as a port
                            // failure.
                            listener.onError(2001);
                        }
                    }

                    Logger.log("RecvRemoteHelper", "receive smartConfigConnect acknowledgement.");
                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                // Checked on every pass, so the timeout fires once the window ends even while
                // datagrams keep arriving.
                if(System.currentTimeMillis() - startTime > receiveTimeout){
                    if(listener != null){
                        listener.onReceiveTimeOut();
                        Log.e("RecvRemoteHelper", "RecvSmartCfgThread | onReceiveTimeOut ");
                    }
                    break;
                }
            }
            // Runs after both a stop and a timeout.
            socket.close();
            Logger.log("RecvRemoteHelper", "close udp socket.");
        }
    }

}
