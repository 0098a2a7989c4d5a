/*
 * Shows a feed of posts, each with an optional avatar, author name, post date and text. The list
 * passed to the constructor is held by reference, so the caller changes its contents and then
 * notifies the adapter. getView recycles rows through a Holder kept in the view tag.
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
import com.privovel.app.model.api.DynamicListItem;
import com.privovel.app.util.ImageDisplayUtil;

import java.util.List;

public class DynamicAdapter extends BaseAdapter {

	Activity activity;
	LayoutInflater layoutInflater;
	List<DynamicListItem> dynamicListItemList;

	public DynamicAdapter(Activity activity, List<DynamicListItem> dynamicListItemList) {
		this.activity = activity;
		layoutInflater = activity.getLayoutInflater();
		this.dynamicListItemList = dynamicListItemList;
	}

	@Override
	public int getCount() {
		return dynamicListItemList.size();
	}

	@Override
	public DynamicListItem getItem(int position) {
		return this.dynamicListItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_dynamic, null);
			holder = new Holder();
			holder.userNameTv = (TextView) convertView.findViewById(R.id.userNameTv);
			holder.contextTv = (TextView) convertView.findViewById(R.id.contextTv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);
			holder.headerimg = (ImageView) convertView.findViewById(R.id.headerimg);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		DynamicListItem item = getItem(position);
		String headImage = item.getHeadImage();
		// A null head image hides the avatar, and a non-null one makes it visible again. Both
		// branches are needed because a recycled row may have been hidden.
		if (headImage != null) {
			holder.headerimg.setVisibility(View.VISIBLE);
			ImageDisplayUtil.getAvatar(activity, holder.headerimg, headImage, 100);
		} else {
			holder.headerimg.setVisibility(View.GONE);
		}
		holder.dateTv.setText(item.getPost_date());
		holder.contextTv.setText(item.getContent());
		String realName = item.getRealName();
		holder.userNameTv.setText(realName);
		// A null real name hides the name view. The visible branch restores it for recycled rows.
		if (realName != null)
		{
			holder.userNameTv.setText(realName);
			holder.userNameTv.setVisibility(View.VISIBLE);
		} else {
			holder.userNameTv.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		ImageView headerimg;
		TextView userNameTv;
		TextView contextTv;
		TextView dateTv;
	}

}
