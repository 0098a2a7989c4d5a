/*
 * Holds a single vprice string for a product variant, null until set.
 */
package com.privovel.app.model.product;

import java.io.Serializable;

/**
 * 商品规格
 */
public class ProductSKUModle implements Serializable {
	private String vprice;

	public String getVprice() {
		return vprice;
	}

	public void setVprice(String vprice) {
		this.vprice = vprice;
	}
}
