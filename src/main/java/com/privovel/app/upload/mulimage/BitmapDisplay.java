/*
 * Loads images into ImageViews through FinalBitmap, sized to a square a quarter of the screen
 * width. Display copies a lazily built template config into a fresh config for each call and
 * attaches a MyDisplay. MyDisplay sets the loaded bitmap, or on the first failure reloads from the
 * full image path.
 */
package com.privovel.app.upload.mulimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

public class BitmapDisplay {
	BitmapDisplayConfig bitmapDisplayConfig;
	private static BitmapDisplay instance;

	/**
	 * Creates one shared instance on first use; later calls ignore their context and reuse the
	 * first instance.
	 */
	public static BitmapDisplay getBitmapDisplay(Context context)
	{
		if (instance == null) {
			instance = new BitmapDisplay(context);
		}
		return instance;
	}

	Context activity;

	public BitmapDisplay(Context context)
	{
		this.activity = context;
	}

	/**
	 * Shows thumbnailPath when it is non-null, else imagePath. If loading fails, the displayer
	 * retries once with imagePath.
	 */
	public void Display(ImageView imageView, final String thumbnailPath, String imagePath)
	{
		FinalBitmap bitmap = FinalBitmap.create(activity);
		bitmap.configBitmapLoadThreadSize(2);
		MyDisplay myDisplay = new MyDisplay(imagePath);
		BitmapDisplayConfig sharedConfig = getBitmapConfig();
		// A fresh config per call lets each view carry its own displayer, with its own retry path
		// and flag, while still sharing size and animation.
		BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
		displayConfig.setAnimationType(sharedConfig.getAnimationType());
		displayConfig.setBitmapHeight(sharedConfig.getBitmapHeight());
		displayConfig.setBitmapWidth(sharedConfig.getBitmapWidth());
		displayConfig.setDisplayer(myDisplay);
		bitmap.display(imageView, thumbnailPath == null ? imagePath : thumbnailPath, displayConfig);
	}

	/**
	 * Built once and shared as a template; each Display call copies it into its own config.
	 */
	private BitmapDisplayConfig getBitmapConfig()
	{
		if (this.bitmapDisplayConfig == null)
		{
			this.bitmapDisplayConfig = new BitmapDisplayConfig();
			this.bitmapDisplayConfig.setAnimationType(1);
			// Integer division already truncates, so floor changes nothing; a 1080-pixel-wide
			// screen gives 270 for both width and height.
			int i = (int)Math.floor(this.activity.getResources().getDisplayMetrics().widthPixels / 4);
			this.bitmapDisplayConfig.setBitmapHeight(i);
			this.bitmapDisplayConfig.setBitmapWidth(i);
		}
		return this.bitmapDisplayConfig;
	}

	private class MyDisplay implements Displayer {
		boolean isFirst;
		String sourcePath;

		private MyDisplay(String sourcePath) {
			this.sourcePath = sourcePath;
			this.isFirst = true;
		}

		public void loadCompletedisplay(View view, Bitmap bitmap,
				BitmapDisplayConfig config) {
			((ImageView) view).setImageBitmap(bitmap);
		}

		public void loadFailDisplay(View view, Bitmap bitmap) {
			// 首次加载失败时改用原图路径再试一次
			if (isFirst) {
				isFirst = false;
				FinalBitmap bitmap1 = FinalBitmap.create(activity);
				bitmap1.display(view, sourcePath);
			}
		}
	}
}
