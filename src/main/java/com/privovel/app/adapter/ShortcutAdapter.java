/*
 * Fills one page of six shortcut cells from a list of SystemMenu entries, followed by one "add"
 * cell placed right after the last entry. Page p covers positions p*6 to p*6+5. The add cell
 * appears on the page that holds position list.size(), and slots after it are hidden. Cells are
 * squares with side shortcutWidth, and icons take 70 percent of that.
 */
package com.privovel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.model.SystemMenu;
import com.privovel.app.util.ButtonIcoUtil;
import com.privovel.app.util.StringUtil;

import java.util.List;

public class ShortcutAdapter extends BaseAdapter {

	private int currentPage = 0;

	private List<SystemMenu> list;
	private LayoutInflater inflater;
	private Context mContext;

	private int shortcutWidth;
	public static class ViewHolder {
		public LinearLayout layItem;
		public ImageView imgIcon;
		public TextView tvName;
	}

	public ShortcutAdapter(int currentPage, Context context,
						   List<SystemMenu> list, int shortcutWidth) {
		this.inflater = LayoutInflater.from(context);
		this.currentPage = currentPage;
		this.mContext = context;
		this.shortcutWidth = shortcutWidth;
		this.list = list;
	}

	@Override
	public Object getItem(int i) {
		// Always returns null, so the SystemMenu behind a cell can't be fetched through the
		// adapter.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getCount() {
		// Fixed at six slots per page regardless of how many entries remain.
		return 6;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_shortcut, null, false);
			holder.layItem = (LinearLayout) view.findViewById(R.id.layItem);
			holder.imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					shortcutWidth, shortcutWidth);
			holder.layItem.setLayoutParams(params);
			ViewGroup.LayoutParams imgparams = holder.imgIcon
					.getLayoutParams();
			// The icon is sized to 70 percent of the cell; e.g. a 200 px cell gives a 140 px icon.
			imgparams.width = (int) (0.7 * shortcutWidth);
			imgparams.height = (int) (0.7 * shortcutWidth);
			holder.imgIcon.setLayoutParams(imgparams);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Example: with 7 entries, page 1 slot 0 is position 6, the seventh entry; slot 1 is
		// position 7, which equals list.size() and becomes the add cell; slots 2 to 5 are hidden.
		int position = currentPage * 6 + i;
		if (position == list.size()) {
			// “添加”菜单
			holder.imgIcon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.menu_ico_plus1));
			holder.tvName.setText("添加");
			// Visibility is set in every branch because a recycled view may have been hidden as a
			// trailing slot.
			view.setVisibility(View.VISIBLE);
		} else if (position < list.size()) {
			SystemMenu item = list.get(position);
			view.setVisibility(View.VISIBLE);
			holder.tvName.setText(item.getTitle());
			// A default icon is set before ButtonIcoUtil is called, and an empty image name is
			// replaced with the name menu_ico_hmd.
			holder.imgIcon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.menu_ico_hmd));

			ButtonIcoUtil.displayImg(1, holder.imgIcon, StringUtil.isEmpty(item.getImg()) ?
					"menu_ico_hmd" : item.getImg(), mContext);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}
}
