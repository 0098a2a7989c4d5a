/*
 * Holds progress data for one burning job: the log and record ids, the hex file name, the device's
 * long address, the user, and currentChip out of totalChip. Each field is an independent getter
 * and setter pair, with no checks between fields.
 */
package com.privovel.wsn.smarthome.obj;

public class BurnerProgressInfo {
    private String logId;
    private String recordId;
    private String hexFileName;
    /**
     * Nothing ties currentChip to totalChip, so a reader computing a fraction, for example 3 of
     * 10, must handle a totalChip of 0 itself.
     */
    private int totalChip;
    private int currentChip;
    private String deviceLongAddr;
    private String username;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getHexFileName() {
        return hexFileName;
    }

    public void setHexFileName(String hexFileName) {
        this.hexFileName = hexFileName;
    }

    public int getTotalChip() {
        return totalChip;
    }

    public void setTotalChip(int totalChip) {
        this.totalChip = totalChip;
    }

    public int getCurrentChip() {
        return currentChip;
    }

    public void setCurrentChip(int currentChip) {
        this.currentChip = currentChip;
    }

    public String getDeviceLongAddr() {
        return deviceLongAddr;
    }

    public void setDeviceLongAddr(String deviceLongAddr) {
        this.deviceLongAddr = deviceLongAddr;
    }

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLogId() {
		return this.logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

}
