/*
 * Maps one notice-type setting to push_notice_modle with an int id key. The one-argument
 * constructor fills custom_id from the number of the user returned by AccountUtil.getUser(null).
 * The empty constructor leaves name and custom_id null.
 */
package com.privovel.app.model;

import com.privovel.app.interfaces.IModel;
import com.privovel.app.util.AccountUtil;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 某类推送通知(PushNoticeType 的名称)是否接收，按帐号(custom_id)保存
 */
@Table(name = "push_notice_modle")
public class PushNoticeModle implements IModel {

	@Id
	private int id;
	private String name;
	private String custom_id;
	/**
	 * Defaults to true, so a setting created without a call to setCheck counts as turned on.
	 */
	private boolean check = true;

	public PushNoticeModle() {
	}

	public PushNoticeModle(String name) {
		this.name = name;
		this.custom_id = AccountUtil.getUser(null).getNumber();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCustom_id() {
		return custom_id;
	}

	public void setCustom_id(String custom_id) {
		this.custom_id = custom_id;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
