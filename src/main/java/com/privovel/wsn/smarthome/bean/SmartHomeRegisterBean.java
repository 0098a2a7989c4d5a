/*
 * Home registration result on top of BaseBean: the new home's id, name and creator, plus a nested
 * login result.
 */
package com.privovel.wsn.smarthome.bean;

/**
 * 注册家庭返回
 */
public class SmartHomeRegisterBean extends BaseBean {
	/**
	 * An int here, while LoginResult keeps the home id as a String.
	 */
	private int homeId;
	private String homeName;
	private String homeUsername;//家庭创建者
	/**
	 * Nested login result, null until set, so a caller must check it before use.
	 */
	private AcctLoginRetBean acctLoginRetBean;

	public int getHomeId() {
		return homeId;
	}

	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}

	public String getHomeName() {
		return homeName;
	}

	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}

	public String getHomeUsername() {
		return homeUsername;
	}

	public void setHomeUsername(String homeUsername) {
		this.homeUsername = homeUsername;
	}

	public AcctLoginRetBean getAcctLoginRetBean() {
		return acctLoginRetBean;
	}

	public void setAcctLoginRetBean(AcctLoginRetBean acctLoginRetBean) {
		this.acctLoginRetBean = acctLoginRetBean;
	}
}
