/*
 * Image-loader displayer that passes both loaded and failure bitmaps through
 * BitmapUtil.getCroppedBitmap before showing them.
 */
package com.privovel.app.help;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.privovel.app.util.BitmapUtil;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

/**
 * 以圆形显示图片(头像)
 */
public class CroppedImageDisplayer implements Displayer {

	@Override
	public void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config) {
		show(imageView, bitmap);
	}

	@Override
	public void loadFailDisplay(View imageView, Bitmap bitmap) {
		show(imageView, bitmap);
	}

	private void show(View imageView, Bitmap bitmap) {
		// A null view or bitmap leaves the view unchanged.
		if (imageView == null || bitmap == null)
			return;
		Bitmap cropped = BitmapUtil.getCroppedBitmap(bitmap);
		// An ImageView gets the result as its image; any other view gets it as a background
		// drawable.
		if (imageView instanceof ImageView) {
			((ImageView) imageView).setImageBitmap(cropped);
		} else {
			imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), cropped));
		}
	}
}
