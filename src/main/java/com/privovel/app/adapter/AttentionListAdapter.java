/*
 * Binds a list of ContactBaseBean to rows showing avatar, name and phone. It uses the view-holder
 * pattern, so each recycled row looks up its views once. The list is held by reference: caller
 * changes show after notifyDataSetChanged. It must not be null, since getCount reads its size.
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
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.util.ImageDisplayUtil;

import java.util.List;

/**
 * 关注我的人列表：头像、昵称和电话。
 */
public class AttentionListAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<ContactBaseBean> mList;
	private LayoutInflater mInflater;

	public AttentionListAdapter(Activity activity, List<ContactBaseBean> list) {
		this.mActivity = activity;
		this.mList = list;
		this.mInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ContactBaseBean getItem(int position) {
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
			// A new row is inflated with the parent for layout params but not attached, and its
			// holder is kept in the view tag for reuse.
			convertView = mInflater.inflate(R.layout.item_attention_list, parent, false);
			holder = new ViewHolder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.att_img_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.att_tv_name);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.att_tv_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContactBaseBean bean = mList.get(position);
		holder.tvName.setText(bean.getUserName());
		holder.tvPhone.setText(bean.getUserPhone());
		// The avatar is set on every bind, including recycled rows, through ImageDisplayUtil with
		// the activity as context.
		ImageDisplayUtil.getAvatar(mActivity, holder.imgHead, bean.getUserHeadImageUrl());
		return convertView;
	}

	class ViewHolder {
		ImageView imgHead;
		TextView tvName;
		TextView tvPhone;
	}
}
