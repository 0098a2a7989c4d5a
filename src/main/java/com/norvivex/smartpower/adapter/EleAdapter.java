/*
 * Shows per-channel electricity readings in a RecyclerView, and draws shunt entries with a second
 * layout under the main entry they belong to. Channel names and current power come from the owning
 * BoxElectricQuantityActivity, while the last-month and total figures come from each BoxPower.Data
 * item.
 */
package com.norvivex.smartpower.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privovel.wsn.smarthome.view.MarqueeTextView;
import com.privovel.xb.R;
import com.norvivex.smartpower.activity.BoxElectricQuantityActivity;
import com.norvivex.smartpower.bean.BoxPower;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class EleAdapter extends
		RecyclerView.Adapter<EleAdapter.EleHolder> {
	private static final int TYPE_ONE = 0, TYPE_TWO = 1;
	private BoxElectricQuantityActivity context;
	private List<BoxPower.Data> datas;

	public EleAdapter(BoxElectricQuantityActivity context,
						List<BoxPower.Data> datas) {
		this.context = context;
		// A null list becomes an empty one, so getItemCount and getItemViewType need no null
		// checks; a non-null list is kept by reference.
		this.datas = datas == null ? new ArrayList<BoxPower.Data>() : datas;
	}

	@Override
	public int getItemViewType(int position) {
		long gather = datas.get(position).getGatherAddr();
		// A gather address of -1 marks a main item.
		if (gather == -1) {
			return TYPE_ONE;
		}
		// The first row has no earlier row to match, so it is always a main item.
		if (position == 0)
			return TYPE_ONE;
		// a shunt item belongs to an earlier main item whose address matches its gather address
		for (int i = 0; i < position; i++) {
			// With row 0 holding addr 5 and gather -1, and row 1 holding gather 5, row 1 gets
			// TYPE_TWO; a gather address with no matching earlier main row falls through to
			// TYPE_ONE.
			BoxPower.Data data1 = datas.get(i);
			if (data1.getGatherAddr() == -1 && data1.getAddr() == gather) {
				return TYPE_TWO;
			}
		}
		return TYPE_ONE;

	}

	@Override
	public EleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_ONE) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.box_ele_item, parent, false);
			EleHolder holder = new EleHolder(view);
			holder.ele_line.setVisibility(View.VISIBLE);
			return holder;
		}
		if (viewType == TYPE_TWO) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.box_ele_shunt_item, parent, false);
			EleHolder holder = new EleHolder(view);
			// Shunt rows hide the divider line that main rows show.
			holder.ele_line.setVisibility(View.GONE);

			return holder;
		}
		// getItemViewType returns only the two known types, so this fallback mirrors TYPE_ONE.
		View view = LayoutInflater.from(context).inflate(
				R.layout.box_ele_item, parent, false);
		EleHolder holder = new EleHolder(view);
		holder.ele_line.setVisibility(View.VISIBLE);

		return holder;
	}

	@Override
	public void onBindViewHolder( final EleHolder holder,
			final int position) {
		final BoxPower.Data data1 = datas.get(position);

		holder.title.setText(context.getChannelName(String.valueOf(data1
				.getAddr())));
		holder.ele_num_last_month.setText(String.valueOf(data1
				.getElectricity()));
		float nameNum = context.getChannelPower(String.valueOf(data1
				.getAddr()));
		holder.ele_num_year.setText(String.valueOf(nameNum));
		// This month's figure is the channel's current power minus the item's total electricity,
		// rounded half-up to two decimals; for example, 120.5 - 100.237 = 20.263 shows as 20.26.
		BigDecimal b2 = new BigDecimal(nameNum
				- data1.getTotalElectricity());
		float monthNum = b2.setScale(2, BigDecimal.ROUND_HALF_UP)
				.floatValue();    //返回保留两位小数的结果
		holder.ele_num_month.setText(String.valueOf(monthNum));
		holder.title.setSelected(true);

		holder.ele_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

	}

	public List<BoxPower.Data> getDatas() {
		return datas;
	}

	public void setDatas(List<BoxPower.Data> datas) {
		this.datas = datas == null ? new ArrayList<BoxPower.Data>() : datas;
		// Redraws every row because any row's type can change when the list changes.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return datas != null ? datas.size() : 0;
	}

	public static class EleHolder extends RecyclerView.ViewHolder {

		MarqueeTextView title;
		TextView ele_num_text;
		TextView ele_num_month;
		TextView ele_num_last_month;
		TextView ele_num_year;
		ImageView ele_image;
		View ele_line;

		public EleHolder(View itemView) {
			super(itemView);
			// Fills the fields through the view binder, which requires every id, including the
			// divider line, in both item layouts.
			ButterKnife.bind(this, itemView);

		}
	}
}
