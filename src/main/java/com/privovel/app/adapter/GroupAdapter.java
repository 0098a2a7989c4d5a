/*
 * Lists chat groups, with name, description, a member count and a head icon. The member count
 * comes from a GroupDb lookup on every bind, not from the model. The head icon comes from a
 * drawable whose name is stored on the group.
 */
package com.privovel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.model.GroupModle;
import com.privovel.app.model.help.GroupDb;
import com.privovel.app.util.StringUtil;

import java.util.List;

public class GroupAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<GroupModle> mData;

	public GroupAdapter(Context mContext, List<GroupModle> mData) {
		super();
		this.mContext = mContext;
		this.mData = mData;
		mInflater = LayoutInflater.from(mContext);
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adp_groupadapter, null);
			holder = new ViewHolder();
			holder.tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
			holder.tvGroupDes = (TextView) convertView.findViewById(R.id.tvGroupDes);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		GroupModle bean = mData.get(position);
		holder.tvGroupName.setText(bean.getGroup_name());
		// Empty or missing descriptions are replaced by the fixed placeholder text, decided by
		// StringUtil.isEmpty.
		holder.tvGroupDes.setText(StringUtil.isEmpty(bean.getGroup_des()) ? "未填写群组描述" : bean.getGroup_des());
		// The count is queried from GroupDb each time a row is bound, so scrolling repeats the
		// lookup for each visible group.
		holder.tvNum.setText("(" + (GroupDb.getInstance().getMemberCountByGroupid(bean.getGroup_id())) + ")");
		// group_head is treated as a drawable resource name in this app's package, with
		// head_default_yixin used when it is null. getIdentifier yields 0 when no drawable has
		// that name.
		int resID = mContext.getResources().getIdentifier(bean.getGroup_head() == null ? "head_default_yixin" : bean.getGroup_head(), "drawable",
				PrivovelApp.getPackName(mContext));
		holder.imgHead.setImageResource(resID);

		return convertView;
	}

	public class ViewHolder {
		TextView tvGroupName;
		TextView tvGroupDes;
		TextView tvNum;
		ImageView imgHead;
	}
}
