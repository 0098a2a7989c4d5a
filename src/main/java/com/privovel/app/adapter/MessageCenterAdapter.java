/*
 * Binds message-centre items from the server to rows showing an avatar, a title, a subtitle in a
 * GifText, an unread marker and the post time relative to now. Rows are recycled through
 * ViewHolder tags, and every shown field is rewritten on each bind.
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
import com.privovel.app.model.api.McItem_server;
import com.privovel.app.util.DateUtil;
import com.privovel.app.util.ImageDisplayUtil;
import com.privovel.app.view.giftext.GifText;

import java.util.List;

public class MessageCenterAdapter extends BaseAdapter {

	private Context mContext;
	private List<McItem_server> mData;
	private LayoutInflater mInflater;

	public MessageCenterAdapter(Context context, List<McItem_server> data) {
		this.mContext = context;
		this.mData = data;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder  ;
		final McItem_server bean = mData.get(position);

		// A recycled view whose tag is the string "head" is not reused; a new row is inflated in
		// its place.
		if (convertView == null || convertView!=null&&convertView.getTag().equals("head")) {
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
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageDisplayUtil.getAvatar(convertView.getContext(), holder.imgHead, bean.getImg());
		holder.tvTitle.setText(bean.getTitle());
		holder.tvMessage.setText(bean.getSecTitle());
		// The unread marker is shown only while the item is unread.
		holder.imgUnread.setVisibility(bean.isReaded() ?View.GONE :View.VISIBLE);
		// Post time is formatted relative to now, so the text is refreshed only when the row is
		// rebound.
		holder.tvTime.setText(DateUtil.toStringDateFromNow(bean.getPost_time()));

		return convertView;
	}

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
