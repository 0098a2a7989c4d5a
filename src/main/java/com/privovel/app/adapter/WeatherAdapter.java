/*
 * Shows a list of weather entries, one row per WeatherItem, using the shared message-center row
 * layout. getView reuses a recycled row through its ViewHolder tag, or inflates a new row and
 * caches its child views. It then fills the cached views: date as title, temperature and weather
 * as the message, wind as the time text, and the item image loaded through ImageDisplayUtil.
 */
package com.privovel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.model.api.WeatherItem;
import com.privovel.app.util.ImageDisplayUtil;
import com.privovel.app.view.giftext.GifText;

import java.util.List;

public class WeatherAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list by reference, so later changes to that list become the rows once the
	 * adapter is told its data changed.
	 */
	private List<WeatherItem> mData;

	public WeatherAdapter(Context context, List<WeatherItem> datas) {
		mContext = context;
		mData = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public WeatherItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow row order and do not stay fixed when items
		// are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WeatherItem item = getItem(position);

		ViewHolder holder = null;
		// A recycled row whose tag is the string "head" is not cast to ViewHolder; a fresh row is
		// inflated instead, so such a row is never reused here.
		if (convertView != null && !convertView.getTag().equals("head")) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.item_message_center, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvMessage = (GifText) convertView.findViewById(R.id.tvMessage);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			holder.imgUnread = (ImageView) convertView.findViewById(R.id.imgUnread);
			holder.layItem = (LinearLayout) convertView.findViewById(R.id.layItem);
			convertView.setTag(holder);
		}

		ImageDisplayUtil.getAvatar(convertView.getContext(), holder.imgHead, item.getImg());
		holder.tvTitle.setText(item.getDate());
		// Joins the two values with one space, e.g. temperature "20°" and weather "Sunny" give
		// "20° Sunny".
		holder.tvMessage.setText(item.getTemperature() + " "+ item.getWeather());
		// Hidden on every bind, so a reused row never keeps an unread marker.
		holder.imgUnread.setVisibility(View.GONE);
		holder.tvTime.setText(item.getWind());

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	public class ViewHolder {
		TextView tvTitle;
		GifText tvMessage;
		TextView tvNum;
		TextView tvTime;
		ImageView imgHead;
		ImageView imgUnread;
		LinearLayout layItem;
	}

}
