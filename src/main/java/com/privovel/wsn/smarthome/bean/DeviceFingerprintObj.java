/*
 * Result holder for a fingerprint lock's entries, extending BaseBean: a lock scramble-code length
 * plus a list of FingerprintItem records, one per stored entry.
 */
package com.privovel.wsn.smarthome.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 指纹锁指纹列表返回
 */
public class DeviceFingerprintObj extends BaseBean {
	private int scramblerLength;//锁扰码长度
	/**
	 * Starts as an empty list, so a result with no entries reads as empty, not null; the getter
	 * returns this same list and the setter stores the given reference as is.
	 */
	private List<FingerprintItem> fingerprintItems = new ArrayList<FingerprintItem>();

	public int getScramblerLength() {
		return scramblerLength;
	}

	public void setScramblerLength(int scramblerLength) {
		this.scramblerLength = scramblerLength;
	}

	public List<FingerprintItem> getFingerprintItems() {
		return fingerprintItems;
	}

	public void setFingerprintItems(List<FingerprintItem> fingerprintItems) {
		this.fingerprintItems = fingerprintItems;
	}
}
