package com.velribex.bean;

import java.io.Serializable;

/**
 * WiFi settings of a camera (device parameter 8211). authtype: 0 none, 1 WEP, 2..5 the
 * WPA/WPA2 kinds; key1 is the WEP key, wpa_psk the WPA key; dbm0 the signal in percent.
 */
public class WifiBean implements Serializable {

	private int enable;
	private String ssid;
	private int channel;
	private int mode;
	private int authtype;
	private String key1;
	private String wpa_psk;
	private int dbm0;

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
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

	public int getAuthtype() {
		return authtype;
	}

	public void setAuthtype(int authtype) {
		this.authtype = authtype;
	}

	public String getKey1() {
		return key1;
	}

	public void setKey1(String key1) {
		this.key1 = key1;
	}

	public String getWpa_psk() {
		return wpa_psk;
	}

	public void setWpa_psk(String wpa_psk) {
		this.wpa_psk = wpa_psk;
	}

	public int getDbm0() {
		return dbm0;
	}

	public void setDbm0(int dbm0) {
		this.dbm0 = dbm0;
	}
}
