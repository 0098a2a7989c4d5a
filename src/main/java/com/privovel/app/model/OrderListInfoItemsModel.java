/*
 * Holds one ordered product's name, count and price, all as strings, so callers must parse count
 * and price before doing any arithmetic.
 */
package com.privovel.app.model;

import java.io.Serializable;

/**
 * 订单中的商品
 */
public class OrderListInfoItemsModel implements Serializable {
	private String name;
	private String count;
	private String price;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
