/*
 * Simplest TimeCommand: a settable long send time, zero until set.
 */
package com.privovel.wsn.smarthome.obj;

/**
 * 读取消息中的发送时间
 */
public class TimeCommandBean implements TimeCommand {
	private long clientSendTime;

	public long getClientSendTime() {
		return clientSendTime;
	}

	public void setClientSendTime(long clientSendTime) {
		this.clientSendTime = clientSendTime;
	}
}
