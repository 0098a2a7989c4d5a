/*
 * Holds only the title text of one product promotion, null until set.
 */
package com.privovel.app.model.api;

import java.io.Serializable;

/**
 * 商品促销
 */
public class PromotionprolistModel implements Serializable {
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
