/*
 * Stores one key and value string pair as a row of privovel_LocalStorage. Rows are keyed by an int
 * id rather than by key, so nothing in this class stops two rows from having the same key.
 */
package com.privovel.app.model;

import com.privovel.app.interfaces.IModel;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 本地键值存储(网页 LocalStorage 使用)
 */
@Table(name = "privovel_LocalStorage")
public class LocalStorage implements IModel {

	@Id
	private int id;
	private String key;
	private String value;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
