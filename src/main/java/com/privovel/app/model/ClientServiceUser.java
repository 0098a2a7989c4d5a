/*
 * Maps one row of the client_service_user table through the afinal annotations, pairing a chat
 * user's id with a cached photo string. The framework fills id as the key. The one-argument
 * constructor sets only user_id, so the photo is added later through setUser_photo.
 */
package com.privovel.app.model;

import com.privovel.app.interfaces.IModel;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 客服聊天中的用户(头像缓存)
 */
@Table(name = "client_service_user")
public class ClientServiceUser implements IModel {

	@Id
	private int id;
	private String user_id;
	private String user_photo;

	public ClientServiceUser() {
	}

	public ClientServiceUser(String user_id) {
		this.user_id = user_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_photo() {
		return user_photo;
	}

	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}
}
