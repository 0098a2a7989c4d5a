/*
 * Shows a list of WeatherDetailItem entries in the dynamic-feed row layout. Each row shows the
 * item's tipt and zs joined as its title line and des as the body, with the header image and date
 * views hidden. Rows are recycled through the ViewHolder kept in each view's tag.
 */
package com.privovel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.model.api.WeatherDetailItem;

import java.util.List;

public class WeatherDetailAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<WeatherDetailItem> mData;

	public WeatherDetailAdapter(Context context, List<WeatherDetailItem> datas) {
		mContext = context;
		mData = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public WeatherDetailItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WeatherDetailItem item = getItem(position);

		ViewHolder holder = null;
		// A null convertView means no row is available to recycle, so a new row is inflated and
		// its child views are cached in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_dynamic,null);
			holder = new ViewHolder();
			holder.userNameTv = (TextView) convertView.findViewById(R.id.userNameTv);
			holder.contextTv = (TextView) convertView.findViewById(R.id.contextTv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);
			holder.headerimg = (ImageView) convertView.findViewById(R.id.headerimg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both the image and the date are hidden on every bind, which keeps reused rows in the
		// same layout.
		holder.headerimg.setVisibility(View.GONE);
		// Joins the two fields with " - ", e.g. tipt "UV" and zs "Low" give "UV - Low".
		holder.userNameTv.setText(item.getTipt()+" - "+item.getZs());
		holder.contextTv.setText(item.getDes());
		holder.dateTv.setVisibility(View.GONE);
		return convertView;

	}

	class ViewHolder {
		TextView userNameTv;//title
		TextView contextTv;// summary
		TextView dateTv;//time
		ImageView headerimg; //img
	}

}
