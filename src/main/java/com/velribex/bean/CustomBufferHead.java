package com.velribex.bean;

/**
 * Head of one audio packet in a CustomBuffer: the number of valid bytes in its data.
 */
public class CustomBufferHead {
	public int length;
}
