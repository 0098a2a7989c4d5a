package com.bribevex.android.jwlandroidlib.udp.inter;

/**
 * UdpManager.sendCommond 的结果回调，在主线程调用
 */
public interface CommInter<T> {

    /** 锁回了设置结果 */
    void getDateComm(T data);

    /** 参数错误或超时没有回应 */
    void erro(String msg);

    /** 这条指令结束 */
    void complet();
}
