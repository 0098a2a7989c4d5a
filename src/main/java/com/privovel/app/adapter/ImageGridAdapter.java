/*
 * Three-column photo grid for multi-select; each cell shows a thumbnail through BitmapDisplay and
 * a border when selected. Taps do not change selection here. They send ChangeCheckState with the
 * position to the handler, whose owner changes the items and refreshes. Selection is read from
 * ImageItem.isSelected on every bind.
 */
package com.privovel.app.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privovel.app.R;
import com.privovel.app.upload.mulimage.BitmapDisplay;
import com.privovel.app.upload.mulimage.ImageGridActivity;
import com.privovel.app.upload.mulimage.ImageItem;

import java.util.List;

/**
 * 相册图片多选网格：点击图片向 handler 发 ImageGridActivity.ChangeCheckState，arg1 为位置；
 * 选中的图片加边框。
 */
public class ImageGridAdapter extends BaseAdapter {

	private Activity act;
	private List<ImageItem> dataList;
	private Handler mHandler;
	private int width;

	public ImageGridAdapter(Activity act, List<ImageItem> dataList, Handler mHandler) {
		this.act = act;
		this.dataList = dataList;
		this.mHandler = mHandler;
		// 三列正方形格子
		width = act.getResources().getDisplayMetrics().widthPixels / 3;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public ImageItem getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.item_image_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = width;
			holder.iv.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageItem item = dataList.get(position);
		// The tag is set to the current item's path before loading, so a recycled cell's tag
		// matches the item now bound to it.
		holder.iv.setTag(item.imagePath);
		BitmapDisplay.getBitmapDisplay(act).Display(holder.iv, item.thumbnailPath, item.imagePath);
		// The border is reset on every bind, so recycled cells show their own item's selection.
		convertView.setBackgroundResource(item.isSelected ? R.drawable.bg_border : R.drawable.bg_no_border);
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// obtainMessage ties the message to mHandler, so sendToTarget delivers it there
				// with the position in arg1.
				Message msg = mHandler.obtainMessage();
				msg.what = ImageGridActivity.ChangeCheckState;
				msg.arg1 = position;
				msg.sendToTarget();
			}
		});
		return convertView;
	}

	class Holder {
		ImageView iv;
	}
}
