/*
 * Callback contract for home IM events: send failure, received message text, connection closed,
 * failed or succeeded, a status flag and network changes.
 */
package com.privovel.im.home;

import android.net.NetworkInfo;

public interface OnCIMMessageListener {
    //发送到服务器端失败
    void onMessageSentFailed(String description);
    //接收到信息
    void onMessageReceived(String message);
    //连接关闭
    void onConnectionClosed();
    //连接推送服务器失败
    void onConnectionFailed(Exception e);
    //连接服务器成功
    void onConnectionSucceed();
    //网络连接状态
    void onConnectionStatus(boolean status);
    //网络链接信息
    void onNetworkChanged(NetworkInfo networkInfo);
}
