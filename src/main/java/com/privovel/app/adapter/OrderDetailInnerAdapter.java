/*
 * Renders OrderDetailInnerAdapterItem entries as rows with an optional title and up to three text
 * cells, each with an optional icon, plus a background and a click target. The layout defaults to
 * item_text, but the second constructor accepts any layout with the same view ids. The title view
 * may be missing from that layout, but textView1 to textView3 and linearLayout are used without
 * null checks. Rows with a nonzero id forward clicks to the caller's listener, with the id as the
 * row's tag.
 */
package com.privovel.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.model.OrderDetailInnerAdapterItem;
import com.privovel.app.util.ButtonIcoUtil;

import java.util.List;

public class OrderDetailInnerAdapter extends BaseAdapter {

	public OrderDetailInnerAdapter(List<OrderDetailInnerAdapterItem> list,
			Activity act, OnClickListener l) {
		this.listItem = list;
		this.act = act;
		this.onClickListener = l;
		this.res = R.layout.item_text;
	}

	public OrderDetailInnerAdapter(List<OrderDetailInnerAdapterItem> list,
			Activity act, OnClickListener l, int res) {
		this.listItem = list;
		this.act = act;
		this.onClickListener = l;
		this.res = res;
	}

	/**
	 * Inflates the rows and supplies the application context used for loading icons.
	 */
	Activity act;
	List<OrderDetailInnerAdapterItem> listItem;

	int res;
	OnClickListener onClickListener;

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public OrderDetailInnerAdapterItem getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h = null;
		if (convertView == null) {
			h = new Holder();
			convertView = act.getLayoutInflater().inflate(res, null);
			h.t1 = (TextView) convertView.findViewById(R.id.textView1);
			h.t2 = (TextView) convertView.findViewById(R.id.textView2);
			h.t3 = (TextView) convertView.findViewById(R.id.textView3);
			h.title = (TextView) convertView.findViewById(R.id.title);
			h.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.linearLayout);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		final OrderDetailInnerAdapterItem d = getItem(position);
		// The title view may be missing from a custom layout, so it is only bound when present; a
		// null title hides it.
		if (h.title != null) {
			CharSequence t = d.getTitle();
			if (t != null) {
				h.title.setText(t);
				h.title.setVisibility(View.VISIBLE);
			} else {
				h.title.setVisibility(View.GONE);
			}
		}
		CharSequence t1 = d.getT1();
		if (t1 != null) {
			String i1 = d.getI1();
			if (i1 != null) {
				// ButtonIcoUtil puts the icon named by i1 onto the text view; without an icon name
				// the compound drawables are cleared so a recycled row loses its old icon.
				ButtonIcoUtil.displayImg(1, h.t1, i1, act.getApplicationContext());
			} else {
				h.t1.setCompoundDrawables(null, null, null, null);
			}
			h.t1.setVisibility(View.VISIBLE);
			h.t1.setText(t1);
		} else {
			h.t1.setVisibility(View.GONE);
			h.t1.setText("");
		}

		CharSequence t2 = d.getT2();
		if (t2 != null) {
			String i2 = d.getI2();
			if (i2 != null) {
				ButtonIcoUtil.displayImg(1, h.t2, i2, act.getApplicationContext());
			} else {
				h.t2.setCompoundDrawables(null, null, null, null);
			}
			h.t2.setVisibility(View.VISIBLE);
			h.t2.setText(t2);
		} else {
			// The middle cell uses INVISIBLE instead of GONE, keeping its space so the third cell
			// stays in place when the second is empty.
			h.t2.setVisibility(View.INVISIBLE);
			h.t2.setText("");
		}

		CharSequence t3 = d.getT3();
		if (t3 != null) {
			String i3 = d.getI3();
			if (i3 != null) {
				ButtonIcoUtil.displayImg(1, h.t3, i3, act.getApplicationContext());
			} else {
				h.t3.setCompoundDrawables(null, null, null, null);
			}
			h.t3.setVisibility(View.VISIBLE);
			h.t3.setText(t3);
		} else {
			h.t3.setVisibility(View.GONE);
			h.t3.setText("");
		}
		// Zero counts as no color set, and the row then gets the item_selected drawable; so the
		// color value 0 itself can't be applied through this field.
		int backgroupColor = d.getBackgroupColor();
		if (backgroupColor != 0)
			h.linearLayout.setBackgroundColor(backgroupColor);
		else
			h.linearLayout.setBackgroundResource(R.drawable.item_selected);

		// The id goes into the row's tag for the caller's listener to read; id 0 marks a row that
		// can't be clicked, and the listener is removed so a recycled row stops responding.
		int id = d.getId();
		if (id != 0) {
			h.linearLayout.setTag(id);
			h.linearLayout.setOnClickListener(onClickListener);
		} else {
			h.linearLayout.setTag(0);
			h.linearLayout.setOnClickListener(null);
		}

		return convertView;
	}

	class Holder {
		TextView t1, t2, t3, title;
		LinearLayout linearLayout;
	}

}
