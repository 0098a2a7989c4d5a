/*
 * Row data for one customer in the customer-service list; each getter returns what its setter
 * stored.
 */
package com.privovel.app.model;

/**
 * 客服列表中的客户
 */
public class ClientServiceInfoBean {
	private String name;
	private String nickname;
	private String shopName;
	private String user_photo;
	/**
	 * locked is kept as text rather than a boolean; this class does not interpret it.
	 */
	private String locked;
	private String tabId;
	/**
	 * Defaults to false until setNewMsg is called.
	 */
	private boolean newMsg;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getUser_photo() {
		return user_photo;
	}

	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}

	public String getLocked() {
		return locked;
	}

	public void setLocked(String locked) {
		this.locked = locked;
	}

	public String getTabId() {
		return tabId;
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public boolean isNewMsg() {
		return newMsg;
	}

	public void setNewMsg(boolean newMsg) {
		this.newMsg = newMsg;
	}
}
