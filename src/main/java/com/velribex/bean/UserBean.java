/*
 * Holds user and password strings; only user3 and pwd3 have accessors, and they stay null until
 * they are set.
 */
package com.velribex.bean;

public class UserBean {
	/**
	 * @return the pwd3
	 */
	public String getPwd3() {
		return pwd3;
	}

	private String pwd1;
	private String pwd2;
	private String pwd3;
	private String user1;
	private String user2;
	private String user3;
	public String getUser3() {
		return user3;
	}

	public void setPwd3(String pwd3) {
		this.pwd3 = pwd3;
	}

	public void setUser3(String user3) {
		this.user3 = user3;
	}


	

}
