package com.velribex.bean;

/**
 * One audio packet queued in a CustomBuffer: its head (length) and the PCM bytes.
 */
public class CustomBufferData {
	public CustomBufferHead head;
	public byte[] data;
}
