/*
 * Lists customer-service chat contacts, with a lock label, avatar, unread badge and highlighted
 * background for the currently open tab. The caller supplies the data list and a Handler.
 * setNowTabId picks which row draws as selected. Taps on a row's right-hand area are posted to the
 * Handler with the row position, leaving the reaction to the Handler's owner.
 */
package com.privovel.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.model.ClientServiceInfoBean;
import com.privovel.app.util.ImageDisplayUtil;

import java.util.List;

public class ClientServiceAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<ClientServiceInfoBean> mData;
	/**
	 * Starts as an empty string rather than null, so nowTabId.equals in getView never throws
	 * before a tab is set.
	 */
	private String nowTabId = "";
	private Handler handler;

	public ClientServiceAdapter(Context mContext,
			List<ClientServiceInfoBean> mData, Handler handler) {
		super();
		this.mContext = mContext;
		this.mData = mData;
		mInflater = LayoutInflater.from(mContext);
		this.handler = handler;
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

	public String getNowTabId() {
		return nowTabId;
	}

	public void setNowTabId(String nowTabId) {
		this.nowTabId = nowTabId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.item_client_service, null);
			holder = new ViewHolder();
			holder.tvClientId = (TextView) convertView
					.findViewById(R.id.tvClientId);
			holder.tvClientName = (TextView) convertView
					.findViewById(R.id.tvClientName);
			holder.tvShopName = (TextView) convertView
					.findViewById(R.id.tvShopName);
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			holder.imgUnread = (ImageView) convertView
					.findViewById(R.id.imgUnread);
			holder.layItem = (LinearLayout) convertView
					.findViewById(R.id.layItem);
			holder.tvLock = (TextView) convertView.findViewById(R.id.tvLock);
			holder.tvLock = (TextView) convertView.findViewById(R.id.tvLock);
			holder.layRight = (LinearLayout) convertView
					.findViewById(R.id.layRight);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position is stored on the avatar view so the Onclick built at the end of this method
		// can read it.
		holder.imgHead.setTag(position);
		ClientServiceInfoBean bean = mData.get(position);
		// Any locked value other than the fixed "未锁定" text is shown verbatim in tvLock. getLocked
		// must not return null, or the equals call throws.
		if (bean.getLocked().equals("未锁定")) {
			holder.tvLock.setVisibility(View.GONE);
		} else {
			holder.tvLock.setVisibility(View.VISIBLE);
			holder.tvLock.setText(bean.getLocked());
		}
		holder.tvClientId.setText("(" + bean.getName() + ")");
		holder.tvClientName.setText(bean.getNickname());
		holder.tvShopName.setText(bean.getShopName());
		ImageDisplayUtil.getAvatar(mContext, holder.imgHead,
				bean.getUser_photo());
		// The name colour is reset on every bind because a recycled row may carry a colour from a
		// previous item.
		holder.tvClientName.setTextColor(mContext.getResources().getColor(
				R.color.normal_text_color));
		// The row whose tab id matches nowTabId gets the chat-selected background on both layouts
		// and never shows the unread badge.
		if (nowTabId.equals(bean.getTabId())) {
			holder.imgUnread.setVisibility(View.GONE);
			holder.layItem.setBackgroundDrawable(convertView.getResources()
					.getDrawable(R.drawable.item_selected_with_chat));
			holder.layRight.setBackgroundDrawable(convertView.getResources()
					.getDrawable(R.drawable.item_selected_with_chat));
		} else {
			// Other rows use the plain background. The unread badge appears only when isNewMsg is
			// true.
			if (!bean.isNewMsg() || nowTabId.equals(bean.getTabId())) {
				holder.imgUnread.setVisibility(View.GONE);
				holder.layItem.setBackgroundDrawable(convertView.getResources()
						.getDrawable(R.drawable.item_selected));
				holder.layRight.setBackgroundDrawable(convertView.getResources()
						.getDrawable(R.drawable.item_selected));
			} else {
				holder.layItem.setBackgroundDrawable(convertView.getResources()
						.getDrawable(R.drawable.item_selected));
				holder.layRight.setBackgroundDrawable(convertView.getResources()
						.getDrawable(R.drawable.item_selected));
				holder.imgUnread.setVisibility(View.VISIBLE);
			}
		}
		// A new listener is attached on each bind, capturing the position tagged above, so a
		// recycled row reports its current position.
		holder.layRight.setOnClickListener(new Onclick(holder));
		return convertView;
	}

	public class ViewHolder {
		LinearLayout layItem;
		LinearLayout layRight;
		TextView tvClientName;
		TextView tvShopName;
		TextView tvLock;
		TextView tvClientId;
		ImageView imgHead;
		ImageView imgUnread;
	}

	/**
	 * index is fixed when the listener is built, from the tag getView has just set.
	 */
	private class Onclick implements View.OnClickListener {
		int index;

		private Onclick(ViewHolder vh) {
			index = (Integer) vh.imgHead.getTag();
		}

		@Override
		public void onClick(View v) {
			// The receiving Handler must dispatch on this same what code and read the row position
			// from arg1.
			Message m = handler.obtainMessage(421114);
			m.arg1 = index;
			m.sendToTarget();
		}
	}
}
