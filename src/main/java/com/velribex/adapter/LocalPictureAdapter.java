/*
 * Lists snapshot dates with their picture counts, and in thumbnail mode up to four thumbnails per
 * row. The data is a date list and a date-to-paths map that the caller supplies and replaces.
 * getThumbnail decodes each thumbnail near the row height and keeps it in an LRU cache keyed by
 * path that lives as long as the adapter. setMode, updateGroup and updateChild only swap fields,
 * and the list redraws with them once the caller notifies it.
 */
package com.velribex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.xb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地快照按日期分组的列表：每行显示日期和张数，MODE_THUMBNAIL(1)时再显示当天前几张
 * 图片的缩略图，缩略图高度为构造时给出的行高。
 */
public class LocalPictureAdapter extends BaseAdapter {

	/** 只显示日期和张数 */
	public static final int MODE_TEXT = 0;
	/** 显示缩略图 */
	public static final int MODE_THUMBNAIL = 1;

	private LayoutInflater inflater;
	private List<String> groupList;
	private Map<String, ArrayList<String>> childMap;
	private int itemHeight;
	private int mode = MODE_TEXT;
	private final LruCache<String, Bitmap> thumbnailCache;

	public LocalPictureAdapter(Activity activity, List<String> groupList,
			Map<String, ArrayList<String>> childMap, int itemHeight) {
		this.inflater = LayoutInflater.from(activity);
		this.groupList = groupList;
		// Both collections are held by reference, not copied.
		this.childMap = childMap;
		this.itemHeight = itemHeight;
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 16);
		thumbnailCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void updateGroup(List<String> groupList) {
		this.groupList = groupList;
	}

	public void updateChild(Map<String, ArrayList<String>> childMap) {
		this.childMap = childMap;
	}

	@Override
	public int getCount() {
		// A null date list shows no rows.
		return groupList == null ? 0 : groupList.size();
	}

	@Override
	public String getItem(int position) {
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_camera_local_picture, parent, false);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.local_pic_date);
			holder.count = (TextView) convertView.findViewById(R.id.local_pic_count);
			holder.thumbs = new ImageView[]{
					(ImageView) convertView.findViewById(R.id.local_pic_thumb1),
					(ImageView) convertView.findViewById(R.id.local_pic_thumb2),
					(ImageView) convertView.findViewById(R.id.local_pic_thumb3),
					(ImageView) convertView.findViewById(R.id.local_pic_thumb4)};
			for (ImageView thumb : holder.thumbs) {
				// Thumbnail heights are set only on inflate; recycled rows keep them.
				thumb.getLayoutParams().height = itemHeight;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String date = getItem(position);
		// A null map, or a date missing from it, shows 0张 and no thumbnails.
		List<String> pictures = childMap == null ? null : childMap.get(date);
		int size = pictures == null ? 0 : pictures.size();
		holder.date.setText(date);
		holder.count.setText(size + "张");
		for (int i = 0; i < holder.thumbs.length; i++) {
			ImageView thumb = holder.thumbs[i];
			// Slots past the day's count, and all slots in text mode, are hidden and cleared so
			// recycled rows show no old pictures. Example: two pictures in thumbnail mode fill
			// slots 0 and 1 and hide slots 2 and 3.
			if (mode == MODE_THUMBNAIL && i < size) {
				thumb.setVisibility(View.VISIBLE);
				thumb.setImageBitmap(getThumbnail(pictures.get(i)));
			} else {
				thumb.setVisibility(View.GONE);
				thumb.setImageDrawable(null);
			}
		}
		return convertView;
	}

	/**
	 * 按行高缩小解码图片，结果缓存；文件无法解码时返回null
	 */
	private Bitmap getThumbnail(String path) {
		Bitmap bitmap = thumbnailCache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		if (itemHeight > 0) {
			// This sizes by height, not width. Example: a height of 3000 with itemHeight 200
			// passes at 1500, 750 and 375, then stops at 187. The sample is 8 and the decoded
			// height is 375.
			while (options.outHeight / (sampleSize * 2) >= itemHeight) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		bitmap = BitmapFactory.decodeFile(path, options);
		// Failed decodes are not cached, so they are tried again on each bind.
		if (bitmap != null) {
			thumbnailCache.put(path, bitmap);
		}
		return bitmap;
	}

	private static class ViewHolder {
		TextView date;
		TextView count;
		ImageView[] thumbs;
	}
}
