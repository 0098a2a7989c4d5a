/*
 * Serializable holder for a service category, an integer id and a display name, each exposed
 * through a plain getter and setter.
 */
package com.privovel.app.model.product;

import java.io.Serializable;

/**
 * 服务分类
 */
public class ProductServerCategory implements Serializable {
	private int cid;
	private String name;

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
