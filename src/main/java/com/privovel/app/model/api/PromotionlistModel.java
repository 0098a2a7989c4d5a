/*
 * Holds a full-reduction rule with a title, a threshold and a cut amount. limit_money is a String
 * while cut_money is a float, so comparing a total against the threshold needs parsing, and float
 * amounts can carry rounding error.
 */
package com.privovel.app.model.api;

import java.io.Serializable;

/**
 * 满减：满 limit_money 减 cut_money
 */
public class PromotionlistModel implements Serializable {
	private String title;
	private String limit_money;
	private float cut_money;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLimit_money() {
		return limit_money;
	}

	public void setLimit_money(String limit_money) {
		this.limit_money = limit_money;
	}

	public float getCut_money() {
		return cut_money;
	}

	public void setCut_money(float cut_money) {
		this.cut_money = cut_money;
	}
}
