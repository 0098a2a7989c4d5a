/*
 * Holds one scanned network as a camera reports it, with no logic of its own. WifiScanListAdapter
 * shows ssid, dbm0 and security for each entry and turns the security code into a label; the other
 * fields are only carried.
 */
package com.velribex.bean;

import java.io.Serializable;

/**
 * One network of the camera's WiFi scan (device parameter 8212). security uses the same
 * codes as WifiBean.authtype, dbm0/dbm1 are signal strengths in percent.
 */
public class WifiScanBean implements Serializable {

	private String did;
	private String ssid;
	private String mac;
	/**
	 * WifiScanListAdapter labels codes 0 to 5; any other value shows as an empty label.
	 */
	private int security;
	private int channel;
	private int mode;
	/**
	 * WifiScanListAdapter shows this value followed by a percent sign, for example 80 as "80%".
	 */
	private int dbm0;
	/**
	 * Not read by WifiScanListAdapter, which shows dbm0 only.
	 */
	private int dbm1;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getSecurity() {
		return security;
	}

	public void setSecurity(int security) {
		this.security = security;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getDbm0() {
		return dbm0;
	}

	public void setDbm0(int dbm0) {
		this.dbm0 = dbm0;
	}

	public int getDbm1() {
		return dbm1;
	}

	public void setDbm1(int dbm1) {
		this.dbm1 = dbm1;
	}
}
