/*
 * Binds camera beans to list rows that show a round thumbnail, the camera id and an optional name.
 * The adapter owns its own list, which setWsnCameraBeans refills in place. getView reuses row
 * views through a Holder kept in the view tag, and it caches each decoded thumbnail on its bean so
 * later binds skip the file read.
 */
package com.privovel.app.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.util.BitmapUtil;
import com.privovel.app.util.DensityUtil;
import com.velribex.bean.WsnCameraBean;
import com.velribex.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class CameraAdapter extends BaseAdapter {
	Activity activity;
	Resources resources;
	LayoutInflater layoutInflater;
	List<WsnCameraBean> dynamicListItemList = new ArrayList<WsnCameraBean>();
	/**
	 * Thumbnail side in pixels: a fifth of the first value from DensityUtil.getDeviceInfo,
	 * truncated by the cast (1080 gives 216).
	 */
	int imgWidth;

	public CameraAdapter(Activity activity) {
		this.activity = activity;
		layoutInflater = activity.getLayoutInflater();
		resources = layoutInflater.getContext().getResources();
		imgWidth = (int) (DensityUtil.getDeviceInfo(activity)[0] * 0.2);
	}

	@Override
	public int getCount() {
		return dynamicListItemList.size();
	}

	@Override
	public WsnCameraBean getItem(int position) {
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
			convertView = layoutInflater.inflate(
					R.layout.item_home_main_list_camera, null);
			holder = new Holder();
			holder.userNameTv = (TextView) convertView
					.findViewById(R.id.userNameTv);
			holder.contextTv = (TextView) convertView
					.findViewById(R.id.contextTv);
			holder.headerimg = (ImageView) convertView
					.findViewById(R.id.headerimg);
			// Forces the image view to a square imgWidth on each side, so the circular bitmap
			// built below fills it exactly.
			holder.headerimg.getLayoutParams().height = imgWidth;
			holder.headerimg.getLayoutParams().width = imgWidth;
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		WsnCameraBean item = getItem(position);
		// A drawable cached on the bean by an earlier bind is reused as is.
		if (item.getDrawable() != null) {
			holder.headerimg.setScaleType(ScaleType.FIT_XY);
			holder.headerimg.setImageDrawable(item.getDrawable());
		} else {
			// On a cache miss, the file named after the camera id plus ".jpg" is loaded. If it
			// exists, it is scaled to imgWidth square, cut to a circle, shown, stored on the bean
			// and the loaded source bitmap is recycled.
			Bitmap bitmapS = FileUtil.getLocalBitmap(item.getCameraId()
					+ ".jpg");
			if (bitmapS != null) {
				Bitmap bitmap = BitmapUtil.createCircleImage(
						BitmapUtil.zoomImg(bitmapS, imgWidth, imgWidth),
						imgWidth);
				BitmapDrawable bitmapDrawable = new BitmapDrawable(resources,
						bitmap);
				holder.headerimg.setScaleType(ScaleType.FIT_XY);
				holder.headerimg.setImageDrawable(bitmapDrawable);
				item.setDrawable(bitmapDrawable);
				bitmapS.recycle();
			} else {
				// With no cached drawable and no local file, the bundled placeholder is shown
				// centred rather than stretched.
				holder.headerimg.setScaleType(ScaleType.FIT_CENTER);
				holder.headerimg
						.setImageResource(R.drawable.dianqi_header_camera);
			}
		}
		holder.contextTv.setText(item.getCameraId());
		String realName = item.getCameraName();
		holder.userNameTv.setText(realName);
		// A null camera name hides the name view. Because views are reused, the visible branch
		// must also run to undo an earlier hide.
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
	}

	public List<WsnCameraBean> getList() {
		return dynamicListItemList;
	}

	public void clearList() {
		if (dynamicListItemList.size() > 0)
			dynamicListItemList.clear();
	}

	/**
	 * Replaces the contents without replacing the list object, so a list obtained earlier from
	 * getList stays the adapter's list. The caller still has to notify the adapter.
	 */
	public void setWsnCameraBeans(List<WsnCameraBean> cameraBeans) {
		clearList();
		this.dynamicListItemList.addAll(cameraBeans);
	}

}
