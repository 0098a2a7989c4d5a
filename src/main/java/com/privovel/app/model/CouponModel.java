/*
 * Carries one coupon entry: a name, a numeric type, a disabled flag, and two promotion lists, one
 * of PromotionlistModel and one of PromotionprolistModel. It has no logic of its own. Both lists
 * stay null until set, so callers must check them before iterating.
 */
package com.privovel.app.model;

import com.privovel.app.model.api.PromotionlistModel;
import com.privovel.app.model.api.PromotionprolistModel;
import java.util.List;

/**
 * 优惠券
 */
public class CouponModel {
	private String name;
	private int type;
	private boolean disable;
	private List<PromotionlistModel> promotionlist;
	private List<PromotionprolistModel> promotionprolist;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	public List<PromotionlistModel> getPromotionlist() {
		return promotionlist;
	}

	public void setPromotionlist(List<PromotionlistModel> promotionlist) {
		this.promotionlist = promotionlist;
	}

	public List<PromotionprolistModel> getPromotionprolist() {
		return promotionprolist;
	}

	public void setPromotionprolist(List<PromotionprolistModel> promotionprolist) {
		this.promotionprolist = promotionprolist;
	}
}
