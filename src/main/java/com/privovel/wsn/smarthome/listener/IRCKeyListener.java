/*
 * Takes an untyped Object, so implementers must tell key lists from other remote messages by type.
 */
package com.privovel.wsn.smarthome.listener;

/**
 * 遥控器消息（listRCKey / rcCode），由实现者判断类型
 */
public interface IRCKeyListener {
    void handleRCMsg(Object data);
}
