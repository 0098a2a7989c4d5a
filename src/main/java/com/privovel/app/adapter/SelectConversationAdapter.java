/*
 * List of recent conversations to choose from; each row shows an avatar and title from
 * McItem_server. Rows are recycled through a holder stored in the view tag. The list is held by
 * reference and must be non-null.
 */
package com.privovel.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.model.api.McItem_server;
import com.privovel.app.util.ImageDisplayUtil;

import java.util.List;

/**
 * 选择会话列表：最近会话的头像和名称。
 */
public class SelectConversationAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<McItem_server> mList;

	public SelectConversationAdapter(Activity activity, List<McItem_server> list) {
		this.mActivity = activity;
		this.mList = list;
	}

	/**
	 * Returns the same list instance, so the caller can look up the tapped item or change the
	 * contents before notifying.
	 */
	public List<McItem_server> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public McItem_server getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_select_conversation, parent, false);
			holder = new ViewHolder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.conv_img_head);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.conv_tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		McItem_server item = mList.get(position);
		holder.tvTitle.setText(item.getTitle());
		// The avatar is loaded by ImageDisplayUtil from the item's image URL on every bind.
		ImageDisplayUtil.getAvatar(mActivity, holder.imgHead, item.getImg());
		return convertView;
	}

	class ViewHolder {
		ImageView imgHead;
		TextView tvTitle;
	}
}
