/*
 * Group member grid: one cell per ContactBaseBean with avatar and name, plus a trailing add cell.
 * The remove flag shows a delete badge on member cells only. Every view is set on each bind, so a
 * recycled cell can switch between member and add roles safely.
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
 * 群成员头像网格：每个成员一格（头像和昵称），最后一格是添加按钮。
 * 删除模式下成员格右上角显示删除标记。
 */
public class SelectHeadAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<ContactBaseBean> mList;
	private boolean remove = false;

	public SelectHeadAdapter(Activity activity, List<ContactBaseBean> list) {
		this.mActivity = activity;
		this.mList = list;
	}

	/**
	 * Does not redraw; call notifyDataSetChanged after changing it.
	 */
	public void setRemove(boolean remove) {
		this.remove = remove;
	}

	@Override
	public int getCount() {
		// 多出的一格是添加按钮
		return mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the add cell.
		return position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_select_head, parent, false);
			holder = new ViewHolder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.head_img);
			holder.tvName = (TextView) convertView.findViewById(R.id.head_name);
			holder.imgDelete = (ImageView) convertView.findViewById(R.id.head_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The add cell clears the name and hides the badge, because a recycled view may have shown
		// a member.
		if (position == mList.size()) {
			holder.imgHead.setImageResource(R.drawable.addicon);
			holder.tvName.setText("");
			holder.imgDelete.setVisibility(View.GONE);
		} else {
			ContactBaseBean bean = mList.get(position);
			ImageDisplayUtil.getAvatar(mActivity, holder.imgHead, bean.getUserHeadImageUrl());
			holder.tvName.setText(bean.getUserName());
			// The badge follows the remove flag, and only on member cells.
			holder.imgDelete.setVisibility(remove ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imgHead;
		TextView tvName;
		ImageView imgDelete;
	}
}
