/*
 * Lists settings rows from maps: the "text" key holds the label String and the "image" key an
 * Integer drawable id, which is set as the image's background. Rows alternate between two
 * background colours by position, and views are reused through a holder kept in each row's tag.
 */
package com.privovel.wsn.smarthome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.xb.R;

import java.util.List;
import java.util.Map;

//设置适配器
public class SettingsAdapter extends BaseAdapter {

	// 上下文对象
	private Context context;

	private LayoutInflater inflater;

	// 存放数据的List
	private List<Map<String, Object>> list;

	public SettingsAdapter(Context context, List<Map<String, Object>> list) {
		super(); // 调用BaseAdapter(超类)的构造函数
		this.context = context; // 获得上下文对象
		// 获取LayoutInflater对象
		inflater = LayoutInflater.from(context);

		this.list = list;
	}

	@Override
	public int getCount() {
		// 返回list的Item条数
		return list.size();
	}

	/**
	 * Returns the position itself, not the row's map.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.item_setting, null);

			holder.text = (TextView) convertView.findViewById(R.id.text_setting);
			holder.image = (ImageView) convertView.findViewById(R.id.image_seeting);

			convertView.setTag(holder);

		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		// True for even positions: position 0 gives (0+1)%2 = 1 and list_color_1, position 1 gives
		// 0 and list_color_2.
		if ((position + 1) % 2 == 1) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.list_color_1));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.list_color_2));
		}

		// 设置布局id里面的内容
		holder.text.setText((String) list.get(position).get("text"));
		// The "image" value must be an Integer, or the cast fails.
		holder.image.setBackgroundResource((Integer) list.get(position).get("image"));

		return convertView;
	}

	private class ItemHolder {
		TextView text;
		ImageView image;
	}
}
