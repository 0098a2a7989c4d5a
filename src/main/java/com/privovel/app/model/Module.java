/*
 * Maps one module entry to the app_module table with an int id key and two strings, key and url,
 * each null until set. Nothing here checks the format of url.
 */
package com.privovel.app.model;

import com.privovel.app.interfaces.IModel;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 待下载的网页模块：key 模块名，url 模块zip地址
 */
@Table(name = "app_module")
public class Module implements IModel {

	@Id
	private int id;
	private String key;
	private String url;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
