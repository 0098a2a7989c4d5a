package com.bribevex.android.jwlandroidlib.tcp;

/**
 * WifiTcpSocket 的回调，在主线程调用
 */
public interface TCPSocketCallback {

    /** 已连上锁 */
    void connected();

    /** 锁的回复(已去掉包头并解密)：0-15 字节为序列号，16-55 字节为固件版本 */
    void receive(byte[] str);

    /** 连接断开或连不上 */
    void disconnect();
}
