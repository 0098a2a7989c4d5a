// Stand-in for the Ezviz open SDK's EZStorageStatus: one storage card of a device.
package com.videogo.openapi.bean;

public class EZStorageStatus {

	private int index;
	private int status;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
