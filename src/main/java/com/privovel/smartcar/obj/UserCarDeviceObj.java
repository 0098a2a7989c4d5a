/*
 * Serializable so it can travel as an Intent extra. It declares no serialVersionUID, so the
 * runtime derives one from the class shape, and adding or removing fields changes that id.
 */
package com.privovel.smartcar.obj;

import java.io.Serializable;

/**
 * 用户的一台车卫士设备，随 Intent 的 "userCarDeviceObj" 传给日志、轨迹、账号管理页面：
 * carIeee 设备标识，carName 名称，creator 创建者账号
 */
public class UserCarDeviceObj implements Serializable {
	private String carIeee;
	private String carName;
	private String creator;

	public String getCarIeee() {
		return carIeee;
	}

	public void setCarIeee(String carIeee) {
		this.carIeee = carIeee;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}
}
