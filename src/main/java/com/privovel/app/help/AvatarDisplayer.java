/*
 * Shows bitmaps delivered by the afinal bitmap loader, with corners optionally rounded at radius
 * 10 through BitmapUtil. The isCorner flag is set once by the constructor and applies to both the
 * success and the failure path. The success path always sets the bitmap as ImageView content. The
 * failure path does that only for an ImageView and otherwise sets the bitmap as the view's
 * background drawable.
 */
package com.privovel.app.help;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.privovel.app.util.BitmapUtil;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

public class AvatarDisplayer implements Displayer {
	private boolean isCorner = false;
	
	public AvatarDisplayer() {
		
	}
	
	public AvatarDisplayer(boolean isCorner) {
		this.isCorner = isCorner;
	}
	
	@Override
	public void loadCompletedisplay(View imageView, Bitmap bitmap,
			BitmapDisplayConfig config) {
		ImageView view = (ImageView) imageView;
		
		if (this.isCorner) {
			view.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 10));
		} else {
			view.setImageBitmap(bitmap);
		}
	}

	@Override
	public void loadFailDisplay(View imageView, Bitmap bitmap) {
		if (imageView instanceof ImageView) {			
			if (this.isCorner) {
				((ImageView)imageView).setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 10));
			} else {
				((ImageView)imageView).setImageBitmap(bitmap);
			}
		} else {
			// A view that is not an ImageView cannot take a content bitmap, so the fallback image
			// becomes its background instead.
			if (this.isCorner) {
				imageView.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.getRoundedCornerBitmap(bitmap, 10)));
			} else {
				imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}
	}

}
