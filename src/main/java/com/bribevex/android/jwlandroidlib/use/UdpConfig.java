/*
 * Holds the shared protocol constants and mutable session state for the UDP link (host, ids, run
 * flag) and builds the byte packets sent to the lock. Each command builder fills a fixed-size body
 * in the same way: the command byte goes at index 0, the current date string is copied from index
 * 1, a 0x01 marker sits right after the date, the device id starts at 15 or 16, and
 * command-specific fields follow. Most builders then pass the body through ByteCipher.process with
 * a fixed key and return that result. getNewBts instead prefixes a 30-byte header to an audio or
 * video payload. udpRunBoo is read by UdpManager's heartbeat and resend loops to decide when to
 * stop.
 */
package com.bribevex.android.jwlandroidlib.use;

import com.bribevex.android.jwlandroidlib.utils.ByteCipher;
import com.bribevex.android.jwlandroidlib.utils.Encryption;
import com.bribevex.android.jwlandroidlib.utils.Utils;

public class UdpConfig {

    public static String version = "";
    public static final int jp = 1;
    public static final int ad = 1;
    public static final int pc = 2;
    public static final int sp = 3;
    public static final int h2 = 2;

    /**
     * Command code that UdpManager passes for every port-mapping packet, both in start and on
     * resends.
     */
    public static final int MAPPINGINFO = 2;

    /**
     * 获取视频音频----4
     */
    public static final int RequestVideoAndAudio = 0x04;


    /**
     * 6心跳
     */
    public static final int HeartBeat = 0x06;
    /**
     * 108设置指令
     */
    public static final int SettCommond = 0x6C;
    public static final int Lock_alive = 0x1F;


    /**
     * 102rtcp端口映射
     */
    public static final int RTCPMAPPINEINFO = 0x66;
    /**
     * 101rtp端口映射
     */
    public static final int RTPMAPPINEINFO = 0x65;
    /**
     * 105rtcp端口映射heart
     */
    public static final int RTCPMAPPINEINFOHeart = 0x69;
    /**
     * 104rtp端口映射heart
     */
    public static final int RTPMAPPINEINFOHeart = 0x68;
    /**
     * 103获取视频音频
     */
    public static final int ASKVIDEO = 0x67;


    public static final String AUDIO_COMM = "FAFA";
    public static final String VIDEO_COMM = "FBFB";

    /**
     * getNanutype
     */
    public static final String NANUTYPE = "nanutype";

    public static final String RTP_COMM = "rtp_comm";
    public static final String RTCP_COMM = "rtcp_comm";

    public static final int VIDEO = 0x02;
    public static final int AUDIO = 0x02;


    /**
     * 为false时心跳线程和重发线程退出
     */
    public static boolean udpRunBoo = true;

    /**
     * 网络地址标识
     */
    public static String HOST = "192.168.1.200";

    /**
     * UDP指令发送端口
     */
    public static final int MAPPPORT = 0x1D73;


    /** rtp的包最大的长度 */
    public static final int DataSize = 0x05DC;
    /**
     * getNewBts追加的包头长度
     */
    public static final int HEAD_BT_SIZE = 30;
    /**
     * 去掉头内容
     */
    public static final int mainHeadSize = 16;
    /**
     * 指令字节在数组中的下标
     */
    public static final int cmdIndex = 0;

    public static int Rcp = 0x3;

    public static int Voice = 0x01;
    /**视频图像显示图像宽度*/
    public static int FRAME_WIDTH = 640;
    /**视频图像显示图像高度*/
    public static int FRAME_HIGHT = 480;
    /**
     * Computed once when the class loads from the initial size, 480 * 640 * 2 = 614400, so later
     * changes to FRAME_WIDTH or FRAME_HIGHT do not update it.
     */
    public static int COUNT = FRAME_HIGHT * FRAME_WIDTH * 2;
    /**判断是否是h264编码的标识*/
    public static boolean H264 = true;

    /**
     * These codes are compared with the text of received replies in UdpManager's callback: "2"
     * queues the RTCP mapping step, "4" starts the heartbeat thread and "103" queues the video and
     * audio request.
     */
    public static final String RTCP_6 = "6";
    public static final String RTCP_4 = "4";
    public static final String RTCP_103 = "103";
    public static final String heart = "heart";
    public static final String RTCP_2 = "2";

    public static String ossid = "";
    public static String ssid = "";
    public static String lockId = "";
    /**
     * Also matched against reply text: "startvideo" queues the first-frame acknowledgement, and
     * "startvideonow" reports 200 straight to the UI callback.
     */
    public static final String START_VIDEO = "startvideo";
    public static final String START_VIDEOnow = "startvideonow";
    public static final String deviceId = "987bf30f93290000";
    public static String ramdomKey = "";

    /**
     * Used as a commandkey in UdpManager, so the resend loop builds the first-frame
     * acknowledgement packet.
     */
    public static final int NALUTYPESPSRECEIVE = 18;


    public static byte[] oldKeyByte = "EXAMPLEKEYEXAMPLEKEYEXAMPLEKEY32".getBytes();
    public static byte[] keyByte = "EXAMPLEKEYEXAMPLEKEYEXAMPLEKEY32".getBytes();


    /**
     * 组装音频和视频UDP
     * udp发送前追加头信息
     */
    public static byte[] getNewBts(byte[] buf,int cmd,String deviceId) {
        // Header bytes 0 to 9 are fixed protocol fields, except that byte 3 carries the low byte
        // of cmd and byte 9 carries the header length 30.
        byte[] bt = new byte[HEAD_BT_SIZE];
        bt[0] = (byte) 2;
        bt[1] = (byte) 8;
        bt[2] = (byte) 0;
        bt[3] = (byte)(cmd &0XFF);
        bt[4] = (byte) 1;
        bt[5] = (byte) 1;
        bt[6] = (byte) 1;
        bt[7] = (byte) 1;
        bt[8] = (byte) 0;
        bt[9] = (byte)HEAD_BT_SIZE;
        // The payload length is stored big-endian in bytes 10 and 11, keeping only its low 16
        // bits; a 1500-byte payload gives 0x05 0xDC, and lengths above 65535 wrap.
        int recLen = buf.length;
        bt[10] = (byte)(recLen>>8 & 0xFF);
        bt[11] = (byte)(recLen & 0xFF);
        bt[12] = (byte) 0;
        bt[13] = (byte) 0;
        byte[] deviceidbt = deviceId.getBytes();
        // The device id fills bytes 14 to 29 only when it encodes to exactly 16 bytes; otherwise
        // those bytes stay zero and no error is raised.
        if (deviceidbt.length == 16) {
            System.arraycopy(deviceidbt, 0, bt, 14, 16);
        }
        // The result is a new array of header plus payload, and the input buffer is left
        // untouched.
        byte[] bt2 = new byte[buf.length + HEAD_BT_SIZE];
        System.arraycopy(bt, 0, bt2, 0, HEAD_BT_SIZE);
        System.arraycopy(buf, 0, bt2, HEAD_BT_SIZE, buf.length);
        return bt2;
    }

    /**
     * If Encryption.encrypt throws, the stack trace is printed and the input array is returned
     * unchanged.
     */
    public static byte[] encryptBts(byte[] buf) {
        try {
            buf = Encryption.encrypt(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf;
    }



    /**
     * Builds a 49-byte body that is not encrypted here (sendMappingInfo encrypts it). A date of n
     * bytes puts the 0x01 marker at n+1, so the marker survives the device id copy at index 16
     * only when n is at most 14.
     */
    public static byte[] sendNormalComm(int cmd, String deviceidstr, int lvinfo) {
        String dateStr = Utils.getCurrentDateString();
        byte[] datebt = dateStr.getBytes();
        byte[] btbody = new byte[49];
        byte[] deviceidbt = deviceidstr.getBytes();
        btbody[cmdIndex] = (byte) (cmd & 0xFF);
        System.arraycopy(datebt, 0, btbody, 1, datebt.length);
        int setResdata = datebt.length + 1;
        btbody[setResdata] = ((byte) 0x01);
        System.arraycopy(deviceidbt, 0, btbody, mainHeadSize, deviceidbt.length);
        // 最后一个字节放lvinfo
        btbody[48] = (byte) (lvinfo & 0xFF);
        return btbody;
    }



    /**
     * Builds a 78-byte set command. Unlike the 48- and 49-byte builders, the device id starts at
     * 15, there is no 0x01 marker, the set type is at 47 and the value fills from 48. At most 30
     * value bytes fit, and UdpManager already rejects values of 20 or more characters.
     */
    public static byte[] sendCommond(int requestType,String deviceidstr,int setype,String value) {
        String dateStr = Utils.getCurrentDateString();
        byte[] datebt = dateStr.getBytes();
        int bodlen = 78;
        byte[] btbody = new byte[bodlen];
        byte[] deviceidbt = deviceidstr.getBytes();
        byte[] valuebt = value.getBytes();
        btbody[0] = (byte) (requestType & 0xFF);
        System.arraycopy(datebt, 0, btbody, 1, datebt.length);
        // 设备号从15开始，设置类型在47，设置值从48开始
        System.arraycopy(deviceidbt,0,btbody,15,deviceidbt.length);
        btbody[47] = ((byte)(setype & 0xFF));
        System.arraycopy(valuebt,0,btbody,48,valuebt.length);
        return ByteCipher.process("PLACEHOLDER_KEY!".getBytes(), btbody);
    }

    /**
     * 给锁发送接收到第一帧数据
     * @param requestType
     * @param deviceidstr
     * @return
     */
    public static byte[] sendNALU(int requestType,String deviceidstr) {
        // Uses the same 48-byte layout as RequestVideoAndAudio. The device id occupies 16 to 47,
        // so an id longer than 32 bytes makes arraycopy throw.
        String dateStr = Utils.getCurrentDateString();
        byte[] datebt = dateStr.getBytes();
        int bodlen = 48;
        byte[] btbody = new byte[bodlen];
        byte[] deviceidbt = deviceidstr.getBytes();
        btbody[0] = (byte) (requestType & 0xFF);
        System.arraycopy(datebt, 0, btbody, 1, datebt.length);
        btbody[1 + datebt.length] = (byte) 0x01;
        LogHelper.print("RequestVideoAndAudio","给锁发送接收到第一帧数据   sendNALU----" + requestType);
        System.arraycopy(deviceidbt,0,btbody,16,deviceidbt.length);
        return ByteCipher.process("PLACEHOLDER_KEY!".getBytes(), btbody);
    }


    public static byte[] RequestVideoAndAudio(int requestType,String deviceidstr) {
        String dateStr = Utils.getCurrentDateString();
        byte[] datebt = dateStr.getBytes();
        int bodlen = 48;
        byte[] btbody = new byte[bodlen];
        byte[] deviceidbt = deviceidstr.getBytes();
        btbody[0] = (byte) (requestType & 0xFF);
        System.arraycopy(datebt, 0, btbody, 1, datebt.length);
        btbody[1 + datebt.length] = (byte) 0x01;
        System.arraycopy(deviceidbt,0,btbody,16,deviceidbt.length);
        LogHelper.print("RequestVideoAndAudio","RequestVideoAndAudio--" + RequestVideoAndAudio+"-"+btbody.length);
        return ByteCipher.process("PLACEHOLDER_KEY!".getBytes(), btbody);
    }


    /**
     * 端口映射请求
     * @param requestType
     * @param port
     * @param deviceidstr
     * @return
     */
    public static byte[] sendMappingInfo(int requestType,int port,String deviceidstr) {
        // The port is passed as lvinfo, so only its low byte reaches index 48; a port of 0x1D73
        // would be sent as 0x73.
        byte[] btbody = sendNormalComm( requestType, deviceidstr,port);
        LogHelper.print("sendMappingInfo",requestType + "sendMappingInfo---"+btbody.length+"---mapping---"+port);
        return ByteCipher.process("PLACEHOLDER_KEY!".getBytes(), btbody);
    }

    /**
     * 心跳
     * @param requestType
     * @param deviceidstr
     * @return
     */
    public static byte[] sendHeartBeat(int requestType,String deviceidstr,int linecnt) {
        // Uses the same layout as sendNormalComm, except that linecnt's low byte goes right after
        // the marker, at date length + 2, and index 48 is left zero.
        String dateStr = Utils.getCurrentDateString();
        byte[] datebt = dateStr.getBytes();
        int bodlen = 49;
        byte[] btbody = new byte[bodlen];
        byte[] deviceidbt = deviceidstr.getBytes();
        btbody[0] = (byte) (requestType & 0xFF);
        System.arraycopy(datebt, 0, btbody, 1, datebt.length);
        int setResdata = datebt.length + 1;
        btbody[setResdata] = ((byte) 0x01);
        btbody[setResdata + 1] = ((byte) (linecnt & 0XFF));
        System.arraycopy(deviceidbt, 0, btbody, 16, deviceidbt.length);
        return ByteCipher.process("PLACEHOLDER_KEY!".getBytes(), btbody);
    }


    /**
     * 获取视频音频请求，clientId放在包尾
     * @param requestType
     * @param deviceidstr
     * @param clientId
     * @return
     */
    public static byte[] sendAskVideo(int requestType,String deviceidstr,String clientId) {
        // Builds an 80-byte body with the client id right-aligned at the end: a 20-byte id fills
        // 60 to 79. Because it is copied last, it overwrites any device id bytes it overlaps, and
        // an id longer than 80 bytes throws.
        String dateStr = Utils.getCurrentDateString();
        byte[] datebt = dateStr.getBytes();
        int bodlen = 80;
        byte[] btbody = new byte[bodlen];
        byte[] deviceidbt = deviceidstr.getBytes();
        byte[] clientbt = clientId.getBytes();
        btbody[0] = (byte) (requestType & 0xFF);
        System.arraycopy(datebt, 0, btbody, 1, datebt.length);
        int setResdata = datebt.length + 1;
        btbody[setResdata] = ((byte) 0x01);
        System.arraycopy(deviceidbt, 0, btbody, 16, deviceidbt.length);
        System.arraycopy(clientbt, 0, btbody, btbody.length - clientbt.length, clientbt.length);
        return ByteCipher.process("PLACEHOLDER_KEY!".getBytes(), btbody);
    }

}
