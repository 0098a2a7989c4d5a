package com.velribex.bean;

import java.util.LinkedList;

/**
 * First-in first-out buffer of audio packets, filled by the audio callback and read by
 * AudioPlayer's thread. All methods are synchronized, so both threads may use it at once.
 */
public class CustomBuffer {

	private final LinkedList<CustomBufferData> dataList = new LinkedList<CustomBufferData>();

	/**
	 * Appends a packet. A null packet or one without data is ignored.
	 */
	public synchronized void addData(CustomBufferData data) {
		if (data == null || data.data == null) {
			return;
		}
		dataList.addLast(data);
	}

	/**
	 * Takes the oldest packet out of the buffer, or returns null when it is empty.
	 */
	public synchronized CustomBufferData RemoveData() {
		if (dataList.isEmpty()) {
			return null;
		}
		return dataList.removeFirst();
	}

	/**
	 * 清空缓冲区
	 */
	public synchronized void ClearAll() {
		dataList.clear();
	}
}
