/*
 * Receives video and control packets over a single UDP socket, reassembles fragmented video frames
 * and hands finished frames or command strings to a UdpDataCallback. After start(), a background
 * thread repeatedly calls receive(), which reads each datagram's header type byte: type 1 packets
 * are decrypted and mapped to short command strings, and all others are treated as numbered frame
 * fragments written at their offset into a shared frame buffer. When a higher frame number
 * arrives, the previous buffer is delivered (raw when the header's format byte is 2, otherwise
 * through the native decoder) and new buffers are allocated. Outgoing commands reuse the same
 * socket, so replies return to the receive loop.
 */
package com.bribevex.android.jwlandroidlib.udp;

import com.bribevex.android.jwlandroidlib.use.UdpConfig;
import com.bribevex.android.jwlandroidlib.utils.ByteCipher;
import com.bribevex.android.jwlandroidlib.utils.Encryption;
import com.jwlkj.idc.jni.JwlJni;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import lombok.SneakyThrows;

public class JwlRtpUdpSocket {

    private RtpThread rtpThead;
    private DatagramSocket ds;
    private static final String TAG = JwlRtpUdpSocket.class.getSimpleName();

    @SneakyThrows
    public JwlRtpUdpSocket(UdpDataCallback callback) {
        if (ds == null) {
            ds = new DatagramSocket();
        }
        this.callback = callback;
    }

    public void start() {
        rtpThead = new RtpThread();
        rtpThead.setStart(true);
        rtpThead.start();
    }

    /**
     * Does nothing unless start() was called. Closing the socket makes a blocked receive() throw a
     * SocketException, an IOException caught in run(), so the loop can then see the cleared flag
     * and stop.
     */
    public void close() {
        if (rtpThead != null) {
            rtpThead.setStart(false);
            DatagramSocket s = ds;
            if (s != null) {
                s.close();
            }
        }
    }

    class RtpThread extends Thread {

        /**
         * Volatile so that the flag cleared by close() on another thread is seen by the loop.
         */
        private volatile boolean isStart;

        public void setStart(boolean isStart) {
            this.isStart = isStart;
        }

        @Override
        public void run() {
            while (isStart) {
                try {
                    if (isStart) {
                        receive();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs once the loop ends, so the socket is closed and cleared even if close() was
            // never called.
            try {
                if (ds != null) {
                    ds.close();
                    ds = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The five fields below carry state across packets: frameNumber is the highest frame number
     * seen, oldFrameSize is the size recorded at the last frame's final packet, and result marks
     * whether the first video packet was handled.
     */
    private byte[] buffer;
    int frameNumber = 0;

    int curFrameNo = 0;
    boolean canDeliverFrame = false;
    int oldFrameSize = 0;

    int result = 0;

    @SneakyThrows
    private void receive() throws IOException {
        // When the flag is off this returns without reading, and the thread loop simply calls
        // again.
        if (!UdpConfig.udpRunBoo) return;
        buffer = new byte[UdpConfig.DataSize];
        DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
        ds.receive(dp);
        recLength = dp.getLength();
        if (recLength == 0) return;
        byte[] data = dp.getData();
        int type = Encryption.byteArrayToInt(Encryption.getBytes(data, 3, 1));
        int constantType = Encryption.byteArrayToInt(Encryption.getBytes(data, 4, 1));
        // Type 1 packets carry a command byte: the payload after the header is run through
        // ByteCipher with a fixed key, and its first byte 2 or 6 becomes "rtp_comm" or "heart";
        // other values are ignored.
        if (type == 1 && recLength > UdpConfig.HEAD_BT_SIZE) {
            byte[] data1 = new byte[recLength - UdpConfig.HEAD_BT_SIZE];
            System.arraycopy(data, UdpConfig.HEAD_BT_SIZE, data1, 0, data1.length);
            byte[] myKey = "YOUR_16_BYTE_KEY".getBytes();
            byte[] buf_key = ByteCipher.apply(myKey, data1);
            byte[] jwlRtpComm = Encryption.getBytes(buf_key, 0, 1);
            int command = Encryption.byteArrayToInt(jwlRtpComm);
            if (command == 2) {
                callback.commandData("rtp_comm".getBytes());
            } else if (command == 6) {
                callback.commandData("heart".getBytes());
            }
            return;
        }
        byte[] dataNew = new byte[data.length - UdpConfig.HEAD_BT_SIZE];
        System.arraycopy(data, UdpConfig.HEAD_BT_SIZE, dataNew, 0, dataNew.length);
        // The payload starts with a 20-byte sub-header of five 4-byte integers; fragment data
        // begins at byte 20.
        int frameNo = Encryption.byteArrayToInt2(Encryption.getBytes(dataNew, 0, 4));
        int packNum = Encryption.byteArrayToInt2(Encryption.getBytes(dataNew, 4, 4));
        int packSeq = Encryption.byteArrayToInt2(Encryption.getBytes(dataNew, 8, 4));
        int frameSize = Encryption.byteArrayToInt2(Encryption.getBytes(dataNew, 12, 4));
        int offSet = Encryption.byteArrayToInt2(Encryption.getBytes(dataNew, 16, 4));
        // Rejects fragments that cannot describe a real frame, including when packNum packets of
        // buffer length minus 50 bytes could not cover frameSize. With a 1450-byte buffer each
        // packet covers 1400, so a 3000-byte frame needs packNum of at least 3.
        if (frameSize <= 0 || packNum <= 0 || packNum > frameSize
                || (long) packNum * (buffer.length - 50) < frameSize
                || packSeq < 0 || packSeq >= packNum
                || offSet < 0 || offSet > frameSize) {
            return;
        }
        // Only frame numbers from 1 to 20139 are processed.
        if (frameNo > 0 && frameNo < 20140) {
            if (2 == constantType) {
                UdpConfig.H264 = true;
            } else {
                UdpConfig.H264 = false;
            }
            // A newer frame number closes the previous frame: it is delivered first, then fresh
            // buffers sized by this packet's frameSize and packNum replace it.
            if (frameNumber < frameNo) {
                frameNumber = frameNo;
                if (datas != null
                        && judgeByte != null) {
                    if (2 == constantType) {
                        if (frameNo - curFrameNo == 1) {
                            canDeliverFrame = true;
                        }

                        // A previous frame whose first NAL unit is type 5 (an H.264 IDR slice) is
                        // allowed through, but the loop below still cancels delivery if any packet
                        // flag is zero.
                        int importantFrame = getImportFrame(datas);
                        if (importantFrame == 5) {
                            canDeliverFrame = true;
                        }
                        // only deliver the frame when every packet of it has arrived
                        for (int i = 0; i < judgeByte.length; i++) {
                            if (judgeByte[i] == 0) {
                                canDeliverFrame = false;
                            }
                        }
                        if (canDeliverFrame) {
                            callback.videoData(datas);
                        }
                    } else {
                        // For the other format the native decoder produces the output, and results
                        // of 100 bytes or fewer are dropped.
                        byte[] Out_datas = JwlJni.decodeVideo(datas, oldFrameSize);

                        if (Out_datas.length > 100) {
                            callback.videoData(Out_datas);
                        }
                    }
                }
                datas = new byte[frameSize];
                judgeByte = new int[packNum];
            }
            // Fragments of frames older than the one being assembled are discarded.
            if (frameNo < frameNumber) {
                return;
            }
            try {
                //第一次收到数据帧，发命令给遥控端，请求发送视频帧
                if (result == 0) {
                    result = 1;
                    if (2 == constantType) {
                        JwlJni.openH264(UdpConfig.FRAME_WIDTH,
                                UdpConfig.FRAME_HIGHT);
                    }

                    callback.commandData("startvideonow".getBytes());
                    callback.commandData("startvideo".getBytes());
                }
                // The last packet fills the rest of the frame, from offSet to frameSize.
                if (packSeq + 1 == packNum) {
                    System.arraycopy(dataNew, 20, datas, offSet, (frameSize
                            - offSet));
                    judgeByte[packSeq] = 1;
                    oldFrameSize = frameSize;
                    int importantFrame = getImportFrame(datas);
                    // Type 7 is an H.264 sequence parameter set. When the frame that starts with
                    // it is complete, start is requested again and delivery is enabled.
                    if (importantFrame == 7) {
                        for (int i = 0; i < judgeByte.length; i++) {
                            if (judgeByte[i] == 0) {
                                return;
                            }
                        }
                        callback.commandData("startvideo".getBytes());
                        canDeliverFrame = true;
                    }
                } else {
                    judgeByte[packSeq] = 1;
                    // Middle packets copy the received length minus 50 bytes at their offset and
                    // mark their sequence slot.
                    System.arraycopy(dataNew, 20, datas, offSet, (recLength - 50));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The frame being assembled and one arrival flag per packet; both are replaced together when a
     * newer frame begins.
     */
    byte[] datas = null;
    int[] judgeByte;

    private UdpDataCallback callback;
    int recLength = 0;


    /**
     * Scans for the first 00 00 00 01 start code whose next byte has the top bit clear and returns
     * that byte's low five bits, the NAL unit type. For example, 00 00 00 01 67 gives 7. Returns 0
     * if none is found before the last four bytes.
     */
    public int getImportFrame(byte[] bytes) {
        int importantFrame = 0;
        for (int i = 0; i < bytes.length; i++) {
            if (i > bytes.length - 5) {
                importantFrame = 0;
                break;
            }
            if (bytes[i] == 0 && bytes[i + 1] == 0 && bytes[i + 2] == 0
                    && bytes[i + 3] == 1) {
                if ((0x80 & (bytes[i + 4])) == 0) {
                    importantFrame = (0x1F & (bytes[i + 4]));
                    break;
                }
            }
        }
        return importantFrame;
    }


    /**
     * Sends on a pool thread through the receiving socket, so replies reach receive(). Nothing is
     * sent when bts is null or the run flag is off, and any failure, including host lookup, is
     * only printed.
     */
    public void sendCommand(final String host, final int port, final byte[] bts) throws IOException {


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (bts != null && UdpConfig.udpRunBoo) {
                        DatagramPacket dp = new DatagramPacket(bts, bts.length,
                                InetAddress.getByName(host), port);
                        ds.send(dp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        ThreadPoolHelper.getInstance().run(runnable);


    }

    /**
     * These three methods only build packets through UdpConfig, each wrapped by getNewBts with 1
     * and the server code; sending them is left to sendCommand.
     */
    public byte[] sendRtpCommand(int storey, String commServerCode, String devCode) {
        byte[] communication = UdpConfig.sendMappingInfo(storey, 5, devCode);
        return UdpConfig.getNewBts(communication, 1, commServerCode);
    }

    public byte[] sendHeartBeat(int storey, String commServerCode, String devCode) {
        byte[] heartBeat = UdpConfig.sendHeartBeat(storey, devCode, 5);
        return UdpConfig.getNewBts(heartBeat, 1, commServerCode);
    }

    public byte[] sendNanuFrame(int storey, String commServerCode, String devCode) {
        byte[] message = UdpConfig.sendNALU(storey, devCode);
        return UdpConfig.getNewBts(message, 1, commServerCode);
    }
}
