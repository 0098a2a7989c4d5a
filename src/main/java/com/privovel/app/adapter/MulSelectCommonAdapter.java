/*
 * Multi-select list of push-notice modules. Each row shows a PushNoticeModle name and a checkbox
 * that mirrors isCheck. Rows reuse their views through a holder in the tag. The list must be
 * non-null, since getCount reads its size.
 */
package com.privovel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.model.PushNoticeModle;

import java.util.ArrayList;

/**
 * 推送通知模块多选列表：模块名称和勾选框，勾选状态取自 PushNoticeModle.isCheck。
 */
public class MulSelectCommonAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<PushNoticeModle> mList;

	public MulSelectCommonAdapter(Context context, ArrayList<PushNoticeModle> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PushNoticeModle getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mul_select_common, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.mul_common_name);
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.mul_common_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PushNoticeModle modle = mList.get(position);
		holder.tvName.setText(modle.getName());
		// Set on every bind so a recycled row shows its own model; nothing here writes the state
		// back.
		holder.cbSelect.setChecked(modle.isCheck());
		return convertView;
	}

	/**
	 * Public so click handling can reach cbSelect from a row's tag.
	 */
	public static class ViewHolder {
		public TextView tvName;
		public CheckBox cbSelect;
	}
}
