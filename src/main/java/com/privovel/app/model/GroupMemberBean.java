/*
 * Links one user to one group as a row of contact_group_member, with an int id key filled by the
 * table mapping. The two-argument constructor also sets creater to the user id of the user
 * returned by AccountUtil.getUser(null). The no-argument constructor leaves all three strings null
 * so rows can be loaded.
 */
package com.privovel.app.model;

import com.privovel.app.interfaces.IModel;
import com.privovel.app.util.AccountUtil;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 群组成员，creater 为当前帐号
 */
@Table(name = "contact_group_member")
public class GroupMemberBean implements IModel {

	@Id
	private int id;
	private String group_id;
	private String user_id;
	private String creater;

	public GroupMemberBean() {
	}

	public GroupMemberBean(String group_id, String user_id) {
		this.group_id = group_id;
		this.user_id = user_id;
		this.creater = AccountUtil.getUser(null).getUserId();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}
}
