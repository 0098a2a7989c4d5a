/*
 * Loads images from URLs into views through one shared FinalBitmap loader. That loader is created
 * on the first call with loading and failure placeholder bitmaps. Every getInstant call replaces
 * the shared config's displayer with a PictureDisplayer for the requested width and height, and
 * ShowPicture uses that config right away.
 */
package com.privovel.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.privovel.app.R;
import com.privovel.app.help.PictureDisplayer;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class PictureShowUtil {
	public static PictureShowUtil zoomPicUtil;

	FinalBitmap finalBitmap;
	BitmapDisplayConfig displayConfig;

	public static PictureShowUtil getInstant(Context cx, int width, int height) {
		if (zoomPicUtil == null) {

			zoomPicUtil = new PictureShowUtil();
			zoomPicUtil.finalBitmap = FinalBitmap.create(cx);

			zoomPicUtil.finalBitmap.configRecycleImmediately(false);
			zoomPicUtil.displayConfig = new BitmapDisplayConfig();
			Bitmap failBitmap = BitmapFactory.decodeResource(cx.getResources(), R.drawable.image_download_fail);
			Bitmap loadingBitmap = BitmapFactory.decodeResource(cx.getResources(), R.drawable.image_download_ing);
			zoomPicUtil.displayConfig.setLoadfailBitmap(failBitmap);
			zoomPicUtil.displayConfig.setLoadingBitmap(loadingBitmap);

		}
		// The config is shared, so this runs on every call and the size from the latest call
		// applies to the displays that follow.
		zoomPicUtil.displayConfig.setDisplayer(new PictureDisplayer(width, height));

		return zoomPicUtil;
	}

	public static void ShowPicture(Context cx, View imageView, String url, int width, int height) {

		// An empty URL is treated like null, and both are replaced with a fixed fallback address
		// so the failure placeholder is shown. Both getInstant calls return the same instance.
		if (url != null && url.length() == 0)
			url = null;
		getInstant(cx, width, height).finalBitmap.display(imageView,
				url == null ? "http://images.example/404" : url,
				getInstant(cx, width, height).displayConfig);
	}

}
