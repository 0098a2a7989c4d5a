/*
 * Renders coupons in a spinner: the coupon name, grey with an extra notice when disabled, plus one
 * text line per promotion tier and per promotion product. When setTotalPrice has supplied an order
 * total, getView picks the best tier that total reaches and marks it in red with a check mark. The
 * tier lines are rebuilt on each bind, because the row container is reused.
 */
package com.privovel.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.model.CouponModel;
import com.privovel.app.model.api.PromotionlistModel;
import com.privovel.app.model.api.PromotionprolistModel;

import java.math.BigDecimal;
import java.util.List;

public class CouponsSpinnerAdapter extends BaseAdapter {

	/**
	 * Stays null until setTotalPrice is called. While null, no tier is marked.
	 */
	private BigDecimal totalPrice;
	int color;
	int color2;
	int color3;
	Activity act;
	List<CouponModel> coupons;

	public CouponsSpinnerAdapter(Activity act, List<CouponModel> coupons) {
		super();
		this.act = act;
		this.coupons = coupons;
		// color is grey for disabled coupon titles, color2 is green for usable ones, and color3 is
		// red for the chosen tier.
		color = act.getResources().getColor(R.color.gray_888);
		color3 = act.getResources().getColor(R.color.red_new);
		color2 = act.getResources().getColor(R.color.btns_green_box_r3);

	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = act.getLayoutInflater().inflate(R.layout.coupons_spinner_adapter, null);
			holder.title = (TextView) view.findViewById(R.id.title);

			holder.introLL = (LinearLayout) view.findViewById(R.id.introLL);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		CouponModel coupon = coupons.get(position);
		String title = coupon.getName();
		if (coupon.isDisable()) {
			title += "\n未满足使用条件";
			holder.title.setTextColor(color);
		} else {
			holder.title.setTextColor(color2);
		}
		holder.title.setText(title);
		List<PromotionlistModel> promotionlist = coupon.getPromotionlist();
		List<PromotionprolistModel> promotionprolist = coupon.getPromotionprolist();
		// The container is cleared and hidden before each bind, so tier lines from a previously
		// bound coupon do not accumulate in a recycled row.
		holder.introLL.setVisibility(View.GONE);
		holder.introLL.removeAllViews();
		if (promotionlist != null && promotionlist.size() > 0) {
			// -1 means no tier is marked. It stays -1 when the total is unknown, the type is
			// neither 1 nor 2, or no tier's limit_money is reached.
			int choseIndex = -1;
			if (totalPrice != null) {
				int type = coupon.getType();
				// type 1: pick the largest reachable cut
				if (type == 1) {
					// compareTo > -1 means total >= limit_money. Example: total 120 with tiers
					// (limit 100, cut 10), (200, 30), (50, 5) picks index 0, since tier 1 is
					// unreachable and 5 < 10. The save floor of 0 means a cut of 0 is never
					// chosen, and with equal cuts the first one wins.
					float save = 0;
					for (int i = 0, j = promotionlist.size(); i < j; i++) {
						PromotionlistModel promotionlistModel = promotionlist.get(i);
						if (totalPrice.compareTo(new BigDecimal(promotionlistModel.getLimit_money())) > -1) {
							float tempSave = Math.max(save, promotionlistModel.getCut_money());
							if (tempSave > save) {
								save = tempSave;
								choseIndex = i;
							}
						}

					}
				// type 2: pick the lowest reachable discount
				} else if (type == 2) {
					// Starts at 10 and keeps strictly smaller cut_money values among reachable
					// tiers, so a value of 10 or more is never chosen. Reachable values 9.5 and
					// 8.8 select the 8.8 tier.
					float save = 10;
					for (int i = 0, j = promotionlist.size(); i < j; i++) {
						PromotionlistModel promotionlistModel = promotionlist.get(i);
						if (totalPrice.compareTo(new BigDecimal(promotionlistModel.getLimit_money())) > -1) {
							float tempSave = Math.min(save, promotionlistModel.getCut_money());
							if (tempSave < save) {
								save = tempSave;
								choseIndex = i;
							}
						}

					}
				}
			}

			// One TextView is created per tier in list order. Only the index chosen above gets the
			// red colour and the "√ " prefix.
			for (int i = 0, j = promotionlist.size(); i < j; i++) {
				PromotionlistModel promotionlistModel = promotionlist.get(i);
				TextView introTv = new TextView(act);
				if (choseIndex == i) {
					introTv.setTextColor(color3);
					introTv.setText("√ " + promotionlistModel.getTitle());
				} else {
					introTv.setText(promotionlistModel.getTitle());
				}

				holder.introLL.addView(introTv);

			}
			holder.introLL.setVisibility(View.VISIBLE);
		}

		// Product promotions are appended after the tiers and never marked. They reveal the
		// container even when the tier list was empty.
		if (promotionprolist != null && promotionprolist.size() > 0) {
			for (PromotionprolistModel promotionprolistModel : promotionprolist) {
				TextView introTv = new TextView(act);
				introTv.setText(promotionprolistModel.getTitle());
				holder.introLL.addView(introTv);
			}
			holder.introLL.setVisibility(View.VISIBLE);
		}
		return view;
	}

	class Holder {
		LinearLayout introLL;
		TextView title;
	}

}
