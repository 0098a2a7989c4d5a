package com.velribex.bean;

import java.io.Serializable;

/**
 * Clock settings of a camera (device parameter 8214): time zone offset in seconds,
 * NTP switch (1 on) and NTP server, and the device time as seconds since 1970.
 */
public class DateBean implements Serializable {

	private int now;
	private int timezone;
	private int ntp_enable;
	private String ntp_svr;

	public int getNow() {
		return now;
	}

	public void setNow(int now) {
		this.now = now;
	}

	public int getTimezone() {
		return timezone;
	}

	public void setTimezone(int timezone) {
		this.timezone = timezone;
	}

	public int getNtp_enable() {
		return ntp_enable;
	}

	public void setNtp_enable(int ntp_enable) {
		this.ntp_enable = ntp_enable;
	}

	public String getNtp_svr() {
		return ntp_svr;
	}

	public void setNtp_svr(String ntp_svr) {
		this.ntp_svr = ntp_svr;
	}
}
