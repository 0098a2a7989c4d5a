/*
 * Declares the three callbacks through which command results, video frames and audio chunks reach
 * the UI layer.
 */
package com.bribevex.android.jwlandroidlib.use;

/**
 * UdpManager 交给界面的回调，在主线程以外也会调用(视频、音频数据来自收包线程)。
 */
public interface UiUdpDataCallback {

    /**
     * 200：视频已经开始传，可以播放；其他值为超时或失败的指令号(UdpConfig 中的常量)
     */
    void commandData(int command);

    void videoData(byte[] videoData);

    void audioData(byte[] voiceData);
}
