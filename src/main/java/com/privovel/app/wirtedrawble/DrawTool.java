package com.privovel.app.wirtedrawble;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Base class for the board tools. init must run before draw or getBitmap, since init creates the
 * bitmap, canvas and paint sized from initData.
 */
public abstract class DrawTool {

	protected AbstractInit mAbstractInit;
	protected Canvas mCanvas;
	protected Bitmap mBitmap;
	protected Paint mPaint;
	
	/**
	 * Default do nothing.
	 * @param canvasBak
	 */
	public void draw(Canvas canvasBak) {
		
	}
	
	/**
	 * Get the bitmap of the tool.
	 * @return
	 */
	public Bitmap getBitmap(){
		return mBitmap;
	}
	
	/**
	 * init the <b>DrawTool</b>
	 * @param initData
	 */
	public void init(AbstractInit initData){
		mAbstractInit = initData;
		// The bitmap always covers the full board size, so tool layers overlay each other at
		// (0,0).
		mBitmap = Bitmap.createBitmap(mAbstractInit.getSize().getWidth(), 
				mAbstractInit.getSize().getHeight(), Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mPaint = new Paint();
	}
	
	/**
	 * Draw the object onto a canvas
	 */
	public abstract void draw();
}
