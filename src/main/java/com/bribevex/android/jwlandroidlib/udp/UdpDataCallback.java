package com.bribevex.android.jwlandroidlib.udp;

/**
 * 收包线程交给 UdpManager 的数据
 */
public interface UdpDataCallback {

    /**
     * 锁/服务器的应答，内容为 UdpConfig 中的指令串："2"、"4"、"103"、"heart"、"rtcp_comm"、"rtp_comm"、
     * "startvideonow"、"startvideo"，设置结果为 "108,结果码"(100 为成功)
     */
    void commandData(byte[] bts);

    /** 一帧视频 */
    void videoData(byte[] bts);

    /** 一段音频，16位单声道 PCM */
    void audioData(byte[] bts);
}
