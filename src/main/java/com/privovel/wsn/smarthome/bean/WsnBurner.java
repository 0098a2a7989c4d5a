/*
 * Serializable description of one burner device: its MAC string, display name and software
 * version.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;

/**
 * 烧录器
 */
public class WsnBurner implements Serializable {
	/**
	 * Kept as a String; its format is not checked here.
	 */
	private String burnerMac;
	private String burnerName;
	/**
	 * A String, so any version comparison has to parse it elsewhere.
	 */
	private String softwareVer;//软件版本

	public String getBurnerMac() {
		return burnerMac;
	}

	public void setBurnerMac(String burnerMac) {
		this.burnerMac = burnerMac;
	}

	public String getBurnerName() {
		return burnerName;
	}

	public void setBurnerName(String burnerName) {
		this.burnerName = burnerName;
	}

	public String getSoftwareVer() {
		return softwareVer;
	}

	public void setSoftwareVer(String softwareVer) {
		this.softwareVer = softwareVer;
	}
}
