/*
 * Shows the snapshots of one day as a grid of thumbnails with a full-width image laid over it.
 * onCreate keeps only the paths from the list extra that still exist, builds the title and fills
 * the grid through PictureAdapter. PictureAdapter decodes each thumbnail near a third of the
 * screen width and keeps it in an LRU cache keyed by path. A grid tap decodes the chosen picture
 * near screen width into bigImage, and tapping that image or pressing back hides it again.
 */
package com.velribex.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.privovel.wsn.smarthome.ui.ToolBarBaseActivity;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 某一天的本地快照：以宫格显示缩略图，点击显示大图，再点大图（或返回键）回到宫格。
 * 由LocalPictureActivity传入 did、list（图片路径）、date 和 camera_name。
 */
public class ShowLocalPicGridActivity extends ToolBarBaseActivity implements AdapterView.OnItemClickListener {

	private List<String> pictures = new ArrayList<String>();
	private GridView gridView;
	private ImageView bigImage;
	private int thumbSize;
	private LruCache<String, Bitmap> thumbnailCache;

	@Override
	public int getLayoutId() {
		return R.layout.show_local_pic_grid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the toolbar none of the setup below runs, and the grid stays unbound.
		if (toolbar == null) {
			return;
		}
		// The cast is unchecked. A missing extra leaves pictures empty, so the grid shows its
		// empty view.
		ArrayList<String> list = (ArrayList<String>) getIntent().getSerializableExtra("list");
		if (list != null) {
			// 只显示仍存在的文件
			for (String path : list) {
				if (path != null && new File(path).exists()) {
					pictures.add(path);
				}
			}
		}
		String date = getIntent().getStringExtra("date");
		String cameraName = getIntent().getStringExtra("camera_name");
		StringBuilder title = new StringBuilder();
		if (!StringUtils.isEmpty(cameraName)) {
			title.append("【").append(cameraName).append("】");
		}
		// Example: the name Door with no date gives the title 【Door】快照.
		title.append(date == null ? "快照" : date);
		toolbar.setTitle(title.toString());

		// This is both the cell height and the decode target; a 1080 px wide screen gives 360.
		thumbSize = getResources().getDisplayMetrics().widthPixels / 3;
		// The cache limit is counted in bytes because sizeOf returns each bitmap's byte count. It
		// is a sixteenth of the heap limit, so a 256 MB limit gives 16 MB.
		thumbnailCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		gridView = (GridView) findViewById(R.id.local_pic_grid);
		bigImage = (ImageView) findViewById(R.id.local_pic_big);
		gridView.setEmptyView(findViewById(R.id.local_pic_empty));
		gridView.setAdapter(new PictureAdapter());
		gridView.setOnItemClickListener(this);
		bigImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBigImage();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int width = getResources().getDisplayMetrics().widthPixels;
		// The large image is decoded on every tap and is not cached. If the file cannot be
		// decoded, the grid stays as it is.
		Bitmap bitmap = decode(pictures.get(position), width);
		if (bitmap == null) {
			return;
		}
		bigImage.setImageBitmap(bitmap);
		bigImage.setVisibility(View.VISIBLE);
	}

	private void hideBigImage() {
		bigImage.setVisibility(View.GONE);
		// Clearing the drawable drops the view's reference to the full-size bitmap once it is
		// hidden.
		bigImage.setImageDrawable(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the overlay first, and only a later back press reaches the normal handling.
		// The null check covers key events that arrive before onCreate has set bigImage.
		if (keyCode == KeyEvent.KEYCODE_BACK && bigImage != null && bigImage.getVisibility() == View.VISIBLE) {
			hideBigImage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 按目标宽度缩小解码，文件无法解码时返回null
	 */
	private static Bitmap decode(String path, int targetWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This bounds-only pass fills outWidth without allocating pixels, and its return value is
		// ignored.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		if (targetWidth > 0) {
			// The power-of-two sample grows only while halving once more still leaves at least the
			// target width. Example: a width of 4000 and a target of 1080 give 2000, which passes,
			// then 1000, which stops the loop. The sample is 2 and the decoded width is 2000.
			while (options.outWidth / (sampleSize * 2) >= targetWidth) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public String getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ShowLocalPicGridActivity.this)
						.inflate(R.layout.item_camera_local_pic_grid, parent, false);
				// The height is set only on inflate; recycled cells keep it.
				convertView.findViewById(R.id.local_pic_grid_image).getLayoutParams().height = thumbSize;
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.local_pic_grid_image);
			String path = getItem(position);
			Bitmap bitmap = thumbnailCache.get(path);
			if (bitmap == null) {
				bitmap = decode(path, thumbSize);
				if (bitmap != null) {
					thumbnailCache.put(path, bitmap);
				}
			}
			// A null bitmap also clears a recycled cell, so it does not show another picture.
			image.setImageBitmap(bitmap);
			return convertView;
		}
	}
}
