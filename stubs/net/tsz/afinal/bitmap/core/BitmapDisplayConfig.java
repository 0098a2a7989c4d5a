// Stand-in for the afinal library's BitmapDisplayConfig: how FinalBitmap sizes and shows one image.
package net.tsz.afinal.bitmap.core;

import android.graphics.Bitmap;

import net.tsz.afinal.bitmap.display.Displayer;

public class BitmapDisplayConfig {

	/** Animation type: the image fades in when shown by the default displayer. */
	public static final int ANIMATION_FADE_IN = 1;

	private int bitmapWidth;
	private int bitmapHeight;
	private Bitmap loadingBitmap;
	private Bitmap loadfailBitmap;
	private int animationType;
	private Displayer displayer;

	public BitmapDisplayConfig() {
	}

	/** Largest width the image is decoded to (0: no limit beyond the screen). */
	public void setBitmapWidth(int bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	/** Largest height the image is decoded to (0: no limit beyond the screen). */
	public void setBitmapHeight(int bitmapHeight) {
		this.bitmapHeight = bitmapHeight;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	/** Shown while the image loads. */
	public void setLoadingBitmap(Bitmap loadingBitmap) {
		this.loadingBitmap = loadingBitmap;
	}

	public Bitmap getLoadingBitmap() {
		return loadingBitmap;
	}

	/** Handed to the displayer when loading fails. */
	public void setLoadfailBitmap(Bitmap loadfailBitmap) {
		this.loadfailBitmap = loadfailBitmap;
	}

	public Bitmap getLoadfailBitmap() {
		return loadfailBitmap;
	}

	public void setAnimationType(int animationType) {
		this.animationType = animationType;
	}

	public int getAnimationType() {
		return animationType;
	}

	/** Replaces the default display (image of an ImageView, else the background). */
	public BitmapDisplayConfig setDisplayer(Displayer displayer) {
		this.displayer = displayer;
		return this;
	}

	public Displayer getDisplayer() {
		return displayer;
	}
}
