/*
 * Carries the login command in two string fields with plain getters and setters; the setters store
 * what they are given, with no checks.
 */
package com.privovel.smartcar.obj;

/**
 * 车卫士IM登录命令，以JSON发给车卫士服务器：{"carCmdType":"car_login","username":"..."}
 */
public class BaseCarAppLogin {
	private String carCmdType;
	private String username;

	public String getCarCmdType() {
		return carCmdType;
	}

	public void setCarCmdType(String carCmdType) {
		this.carCmdType = carCmdType;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
