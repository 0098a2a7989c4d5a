/*
 * Holds one contact both as a row of contact_base, through the afinal annotations, and as a
 * fastjson and Java-serializable object. The database id is kept out of JSON in both directions.
 * The checked flag is skipped by the table mapping and only holds list selection state. Phone
 * address book entries are built from just a name and a phone, and every other field is filled by
 * setters.
 */
package com.privovel.app.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.privovel.app.interfaces.IModel;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 联系人。保存在表 contact_base 中，按 belongUserId(所属帐号)、userId、type(见 ContactDBHelper.CTYPE_*)区分
 */
@Table(name = "contact_base")
public class ContactBaseBean implements IModel, Serializable {

	/**
	 * Marked Transient so the table mapping does not treat the static serialVersionUID as a
	 * column.
	 */
	@Transient
	private static final long serialVersionUID = 1L;

	/**
	 * The local row key. fastjson neither writes nor reads it, so JSON from the server never sets
	 * or overwrites it.
	 */
	@JSONField(serialize = false, deserialize = false)
	@Id
	private int id;

	private String userId;
	private String userName;
	private String userPhone;
	private String userHeadImageUrl;
	private String userTalkid;
	private String pinyin;
	private String belongUserId;
	private String type;
	private boolean friend;
	/** 列表中是否选中 */
	@Transient
	private boolean checked;

	public ContactBaseBean() {
	}

	/**
	 * 手机通讯录中的联系人
	 */
	public ContactBaseBean(String userName, String userPhone) {
		this.userName = userName;
		this.userPhone = userPhone;
	}

	/**
	 * serialize = false is repeated on the getter so that output fastjson builds through getters
	 * also leaves the id out.
	 */
	@JSONField(serialize = false)
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserHeadImageUrl() {
		return userHeadImageUrl;
	}

	public void setUserHeadImageUrl(String userHeadImageUrl) {
		this.userHeadImageUrl = userHeadImageUrl;
	}

	public String getUserTalkid() {
		return userTalkid;
	}

	public void setUserTalkid(String userTalkid) {
		this.userTalkid = userTalkid;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getBelongUserId() {
		return belongUserId;
	}

	public void setBelongUserId(String belongUserId) {
		this.belongUserId = belongUserId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
