/*
 * Holds int constants for request codes that the hardware sends to the client unprompted.
 */
package com.privovel.wsn.smarthome.net.http;

/**
 * 硬件主动发给客户端的请求编码（hardwareCode）
 */
public class OpHardwareCode {
	public static final int CODE_DEVICE_DELETE = 101;// 复位的设备请求删除
}
