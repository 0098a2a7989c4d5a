/*
 * Shows a loaded bitmap scaled to a maximum width and height, or unscaled when either limit is 0.
 * On failure the fallback bitmap goes to an ImageView's image, or to any other view's background.
 */
package com.privovel.app.help;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.privovel.app.util.BitmapUtil;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

public class PictureDisplayer implements Displayer {
	int maxHeight, maxWidth;

	public PictureDisplayer(int px, int py) {
		maxWidth = px;
		maxHeight = py;
	}
	
	@Override
	public void loadCompletedisplay(View imageView, Bitmap bitmap,
			BitmapDisplayConfig displayConfig) {
		ImageView imageview2 = (ImageView) imageView;
		// A zero in either limit turns scaling off.
		if (maxWidth == 0 || maxHeight == 0)
			imageview2.setImageBitmap(bitmap);
		else {
			Bitmap tempBitmap = BitmapUtil.Scale(bitmap, maxWidth, maxHeight);
			imageview2.setImageBitmap(tempBitmap);
		}

	}

	@Override
	public void loadFailDisplay(View imageView, Bitmap bitmap) {

		// Views that are not ImageViews get the bitmap as a background drawable instead.
		if (imageView instanceof ImageView) {
			((ImageView) imageView).setImageBitmap(bitmap);
		} else {
			imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}

	}

}
