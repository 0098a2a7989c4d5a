/*
 * Customer-service message record that can be written with Java serialization; the fixed
 * serialVersionUID keeps the serialized form stable as long as the fields stay the same.
 */
package com.privovel.app.model;

import java.io.Serializable;

/**
 * 客服消息(socket 消息类型 csmsg_*)
 */
public class ClientServiceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field here is a plain string stored as set; nothing in this class checks the action
	 * value.
	 */
	private String action;
	private String msg;
	private String nickname;
	private String user_name;
	private String shopid;
	private String shop_uid;
	/** 是否来自顾客 */
	private boolean fromCustomer;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShop_uid() {
		return shop_uid;
	}

	public void setShop_uid(String shop_uid) {
		this.shop_uid = shop_uid;
	}

	/**
	 * Returns false until setFromCustomer(true) is called.
	 */
	public boolean isFromCustomer() {
		return fromCustomer;
	}

	public void setFromCustomer(boolean fromCustomer) {
		this.fromCustomer = fromCustomer;
	}
}
