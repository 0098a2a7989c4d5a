/*
 * Door lock arming configuration on top of BaseBean: the home id, a username and that user's
 * arming windows.
 */
package com.privovel.wsn.smarthome.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁布防配置
 */
public class WsnAlarmWorktimeConfig extends BaseBean {
	/**
	 * An int, 0 when unset.
	 */
	private int homeId;
	private String username;
	/**
	 * Starts empty, so having no windows shows up as an empty list; the setter replaces the
	 * reference.
	 */
	private List<WsnAlarmWorktime> wsnAlarmWorktimes = new ArrayList<WsnAlarmWorktime>();

	public int getHomeId() {
		return homeId;
	}

	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public List<WsnAlarmWorktime> getWsnAlarmWorktimes() {
		return wsnAlarmWorktimes;
	}

	public void setWsnAlarmWorktimes(List<WsnAlarmWorktime> wsnAlarmWorktimes) {
		this.wsnAlarmWorktimes = wsnAlarmWorktimes;
	}
}
