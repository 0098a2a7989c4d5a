/*
 * Multi-select contact list. Rows show avatar, name and a checkbox mirroring
 * ContactBaseBean.isChecked. The adapter never writes that flag: the screen toggles it through the
 * public ViewHolder and refreshes. As a SectionIndexer it lets the side letter bar jump to the
 * first row for a letter, using each contact's pinyin. The list must be non-null and every pinyin
 * non-empty.
 */
package com.privovel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.util.ImageDisplayUtil;
import com.privovel.app.util.pinyin.PingYinUtil;

import java.util.List;

/**
 * 联系人多选列表：头像、昵称和勾选框，勾选状态取自 ContactBaseBean.isChecked。
 * 点击行时由界面通过 ViewHolder.cbSelect 切换勾选。
 * 侧栏字母索引(ContactIndexBar)按拼音首字母定位到行。
 */
public class MulSelectAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private List<ContactBaseBean> mList;

	public MulSelectAdapter(Context context, List<ContactBaseBean> list) {
		this.mContext = context;
		this.mList = list;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mul_select, parent, false);
			holder = new ViewHolder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.mul_select_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.mul_select_name);
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.mul_select_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContactBaseBean bean = mList.get(position);
		holder.tvName.setText(bean.getUserName());
		// Checked state is reset on every bind, so the bean must be updated or a recycled row will
		// show its stored value.
		holder.cbSelect.setChecked(bean.isChecked());
		ImageDisplayUtil.getAvatar(mContext, holder.imgHead, bean.getUserHeadImageUrl());
		return convertView;
	}

	/**
	 * 首字母为 section 的第一行；'↑' 为第一行，'#' 为第一个非字母开头的行；没有时为 -1
	 */
	@Override
	public int getPositionForSection(int section) {
		// The section arrives as a character code; e.g. 'B' (66) returns the first row whose
		// pinyin starts with b or B, found by a linear scan.
		if (section == '\u2191')
			return 0;
		for (int i = 0; i < mList.size(); i++) {
			char c = Character.toUpperCase(mList.get(i).getPinyin().charAt(0));
			// For '#', the match is the first row whose initial PingYinUtil.isABC rejects.
			if (section == '#' ? !PingYinUtil.isABC(c) : c == section)
				return i;
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// These return fixed values; only getPositionForSection maps anything.
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Public so the screen can reach cbSelect through a clicked row's tag.
	 */
	public static class ViewHolder {
		public ImageView imgHead;
		public TextView tvName;
		public CheckBox cbSelect;
	}
}
