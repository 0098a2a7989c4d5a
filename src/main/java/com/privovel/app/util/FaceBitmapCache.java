/*
 * Keeps decoded emoticon bitmaps in a process-wide static map, so each raw resource is decoded and
 * scaled once per size.
 */
package com.privovel.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FaceBitmapCache {

	private static FaceBitmapCache cache;
	static Map<String, Bitmap> cahceFaceMap = new HashMap<String, Bitmap>();

	public static FaceBitmapCache getInstance() {
		if (cache == null) {
			cache = new FaceBitmapCache();
		}
		return cache;
	}

	public Bitmap getBitmap(int faceid, Context context, int width, int height) {
		// The key joins id and size; for example id 7 at 48x48 gives 7_48_48. This class never
		// removes entries from the map.
		String key = faceid + "_" + width + "_" + height;
		Bitmap bitmap = cahceFaceMap.get(key);
		if (bitmap == null) {
			InputStream is = context.getResources().openRawResource(faceid);
			Bitmap originalBitmap;
			try {
				originalBitmap = BitmapFactory.decodeStream(is);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			// A zero width or height keeps the image at the size it was decoded at.
			if (width == 0 || height == 0) {
				bitmap = originalBitmap;
			} else {
				bitmap = BitmapUtil.Scale(originalBitmap, width, height);
			}
			cahceFaceMap.put(key, bitmap);
		}
		return bitmap;
	}

}
