// Stand-in for the afinal library's Displayer: puts a loaded (or the failure) bitmap on a view for FinalBitmap.
package net.tsz.afinal.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public interface Displayer {

	/** The image loaded; view is null for FinalBitmap.getBitmapByUrl. */
	void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config);

	/** The image could not be loaded; bitmap is the config's failure bitmap (may be null). */
	void loadFailDisplay(View imageView, Bitmap bitmap);
}
