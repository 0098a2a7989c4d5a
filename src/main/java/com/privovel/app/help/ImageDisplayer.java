/*
 * Displays bitmaps loaded by FinalBitmap, optionally cropped to a circle or given rounded corners.
 * When built with a context and a uri, the transformed bitmap is stored in FinalBitmap's memory
 * cache under that uri. A later load of the same uri then shows the cached copy instead of
 * transforming again.
 */
package com.privovel.app.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.privovel.app.util.BitmapUtil;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapCache;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

public class ImageDisplayer implements Displayer {
	/**
	 * A corner of 100 crops to a circle, any other nonzero value is used as the corner radius, and
	 * 0 leaves the bitmap unchanged.
	 */
	private int corner;
	public ImageDisplayer(){
		}
			String  uri;
	
	public ImageDisplayer(int corner, Context context,String uri){
			this.corner = corner;
			this.context = context;
			this.uri = uri;
		}
			Context context;

			@Override
			public void loadCompletedisplay(View imageView, Bitmap bitmap,
					BitmapDisplayConfig displayConfig) {
				ImageView imageview2 = (ImageView) imageView;
				// Caching only happens when both context and uri are set. The no-argument
				// constructor leaves them null, so it never caches.
				BitmapCache cache = (context == null || uri == null) ? null : FinalBitmap.create(context).getmImageCache();
				Bitmap memoryCachedImage = cache == null ? null : cache.getBitmapFromMemoryCache(uri);
				// On a cache miss the bitmap is transformed and then cached. On a hit the cached
				// bitmap replaces the loaded one.
				if(memoryCachedImage==null){
					
				if (corner==100) {
					bitmap= BitmapUtil.getCroppedBitmap(bitmap);
					
				} else
					if (corner!=0) {
						bitmap= BitmapUtil.getRoundedCornerBitmap(bitmap, corner);
					}
				if (cache != null) {
					cache.addToMemoryCache(uri, bitmap);
				}
				} else {
					bitmap=memoryCachedImage;
				}
				
				imageview2.setImageBitmap(bitmap);
			}

			@Override
			public void loadFailDisplay(View imageView, Bitmap bitmap) {
				// The failure path applies the same corner rule but never touches the cache.
				if (corner==100) {
					((ImageView) imageView).setImageBitmap(BitmapUtil.getCroppedBitmap(bitmap));
					
				} else
					if (corner!=0) {
				((ImageView) imageView).setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, corner));
					
				} else
				((ImageView) imageView).setImageBitmap(bitmap);
				
	}
}
