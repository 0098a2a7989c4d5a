/*
 * Contract for any message that reports the time the client sent it.
 */
package com.privovel.wsn.smarthome.obj;

/**
 * 带客户端发送时间的命令
 */
public interface TimeCommand {
	long getClientSendTime();
}
