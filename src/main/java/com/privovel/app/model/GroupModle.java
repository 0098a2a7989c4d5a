/*
 * Maps a group to the contact_group table using the String group_id as the key. The other tables
 * in this package key on an int id instead. It is Serializable and holds a name, a description, an
 * icon name, a creator and a creation time, with no logic of its own.
 */
package com.privovel.app.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 群组，以 group_id 为主键保存在表 contact_group 中
 */
@Table(name = "contact_group")
public class GroupModle implements Serializable {

	/**
	 * Transient keeps the static serialVersionUID out of the table columns.
	 */
	@Transient
	private static final long serialVersionUID = 1L;

	@Id
	private String group_id;
	private String group_name;
	private String group_des;
	/** 群组图标(drawable 名称) */
	private String group_head;
	private String creater;
	/**
	 * A long that reads 0 until set.
	 */
	private long create_time;

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_des() {
		return group_des;
	}

	public void setGroup_des(String group_des) {
		this.group_des = group_des;
	}

	public String getGroup_head() {
		return group_head;
	}

	public void setGroup_head(String group_head) {
		this.group_head = group_head;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
}
