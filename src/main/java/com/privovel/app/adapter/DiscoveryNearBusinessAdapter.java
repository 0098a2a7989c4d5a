/*
 * Lists nearby businesses with avatar, title, tags, address and a distance label measured from a
 * location fixed at construction. One row, chosen by setCheckIndex, gets a distinct background and
 * pin icon. Tapping a distance label posts an EVENT_PositionBtnClick message carrying that row's
 * position to the supplied Handler.
 */
package com.privovel.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.privovel.app.R;
import com.privovel.app.model.BusinessModel_near;
import com.privovel.app.util.DensityUtil;
import com.privovel.app.util.DistanceUtil;
import com.privovel.app.util.ImageDisplayUtil;

import java.util.List;

public class DiscoveryNearBusinessAdapter extends BaseAdapter {
	private Activity mActivity;
	/**
	 * what code for distance-label taps. The message obj carries the tapped row position as an
	 * Integer.
	 */
	public static final int EVENT_PositionBtnClick = 12;
	private List<BusinessModel_near> list;
	Handler handler;
	LatLng latlng;

	public DiscoveryNearBusinessAdapter(Activity activity, List<BusinessModel_near> list, Handler handler, LatLng latlng) {
		this.mActivity = activity;
		this.list = list;
		this.handler = handler;
		this.latlng = latlng;
	}

	/**
	 * Changing the highlighted row redraws the whole list, so the old and new rows both update.
	 */
	public void setCheckIndex(int checkIndex) {
		this.checkIndex = checkIndex;

		DiscoveryNearBusinessAdapter.this.notifyDataSetChanged();
	}

	/**
	 * A single listener is shared by all rows. It reads the position from the tapped view's tag,
	 * which getView sets on tvDistance before attaching this listener.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int tag = (Integer) v.getTag();
			Message m = handler.obtainMessage(EVENT_PositionBtnClick);
			m.obj = tag;

			handler.sendMessage(m);

		}
	};
	/**
	 * Defaults to 0, so the first row is highlighted until setCheckIndex is called.
	 */
	private int checkIndex = 0;

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Both pin drawables are loaded once, on first need, and the same instances are reused by
	 * every row.
	 */
	private Drawable defaultDrawable;
	private Drawable currentDrawable;

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mActivity).inflate(R.layout.item_near_discoverybusiness, null, false);
			holder.imgHead = (ImageView) view.findViewById(R.id.imgHead);
			holder.tvDistance = (TextView) view.findViewById(R.id.tvDistance);
			holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			holder.tvGroups = (TextView) view.findViewById(R.id.tvGroups);
			holder.tvAddress = (TextView) view.findViewById(R.id.tvAddress);
			// Caps the title width at 35% of the first value from DensityUtil.getDeviceInfo. This
			// is set only when the row is inflated, because the limit never changes per item.
			holder.tvTitle.setMaxWidth((int) (DensityUtil.getDeviceInfo(mActivity)[0] * 0.35));
			holder.frameLayout = (LinearLayout) view.findViewById(R.id.frameLayout);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The highlighted row gets its own background colour and the ico_map_pin2 icon above the
		// distance. Every other row gets white and ico_map_pin3. Both branches set both values,
		// because rows are recycled.
		if (position == checkIndex) {
			holder.frameLayout.setBackgroundColor(-1294);
			if (currentDrawable == null) {
				currentDrawable = mActivity.getResources().getDrawable(R.drawable.ico_map_pin2);
			}
			holder.tvDistance.setCompoundDrawablesWithIntrinsicBounds(null, currentDrawable, null, null);
		} else {
			holder.frameLayout.setBackgroundColor(Color.WHITE);
			if (defaultDrawable == null) {
				defaultDrawable = mActivity.getResources().getDrawable(R.drawable.ico_map_pin3);
			}
			holder.tvDistance.setCompoundDrawablesWithIntrinsicBounds(null, defaultDrawable, null, null);
		}

		BusinessModel_near bModel = (BusinessModel_near) getItem(position);
		holder.tvTitle.setText(bModel.getTitle());
		ImageDisplayUtil.getAvatar(mActivity, holder.imgHead, bModel.getShopPhoto(), 0);
		// The distance is always measured from the latlng given to the constructor. It is not
		// updated if the user moves.
		String length = DistanceUtil.getDistance(latlng, bModel.getLatLng());
		holder.tvDistance.setText(length);
		holder.tvDistance.setTag(position);
		holder.tvDistance.setOnClickListener(onClickListener);
		holder.tvGroups.setText("标签：" + bModel.getTags());
		holder.tvAddress.setText(bModel.getAddress());
		return view;
	}

	public static class ViewHolder {
		LinearLayout frameLayout;
		ImageView imgHead;
		TextView tvAddress;
		TextView tvTitle;
		TextView tvGroups;
		TextView tvDistance;
	}
}
