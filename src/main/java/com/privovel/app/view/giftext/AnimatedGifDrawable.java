/*
 * Decodes a raw GIF resource into frames, scales each one to drawSize by drawSize pixels and adds
 * it as a frame of an AnimationDrawable. The current frame index is not kept in the drawable but
 * in GifCache's hmFrame map, keyed by resource id, so every drawable built from the same resource
 * shares one position. A Handler-posted ticker calls nextFrame every 200 ms while the drawable is
 * still reachable, and getDrawable reads the stored index back to pick the frame to paint.
 */
package com.privovel.app.view.giftext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.privovel.app.util.GifCache;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class AnimatedGifDrawable extends AnimationDrawable {

	int resId;

	public AnimatedGifDrawable(int drawSize,Context context, int id) {
		this.resId=id;
		InputStream is = context.getResources().openRawResource(id);
		GifDecoder decoder = new GifDecoder();
		decoder.read(is);

		for (int i = 0; i < decoder.getFrameCount(); i++) {
			Bitmap frame = decoder.getFrame(i);

			int w = frame.getWidth();
			int h = frame.getHeight();
			
			
			// sx and sy are computed separately, so frames are stretched to a square whatever
			// their aspect ratio; e.g. a 40x20 frame with drawSize 60 scales by 1.5 and 3.
			float zoomPx= drawSize;
			float sx= (zoomPx / w);
			float sy=(zoomPx / h);
			Matrix matrix = new Matrix(); 
//			 resize the Bitmap
			matrix.postScale(sx, sy); 
		  
			Bitmap ba = Bitmap.createBitmap(frame,0,0,w,h,matrix,true);
			
			// Width and height are re-read from the scaled bitmap so the frame bounds match its
			// new size.
			w=ba.getWidth();
			h=ba.getHeight();
			
			frame.recycle();
			
			BitmapDrawable drawable=new BitmapDrawable(ba);
			drawable.setBounds(0, 0, w, h);
			addFrame(drawable, decoder.getDelay(i));
			
			// The drawable's own bounds come from the first frame only.
			if (i == 0) {
				setBounds(0, 0, w, h);
			}
		}
		final Handler mHandler = new Handler();
		// Holding the drawable through a WeakReference lets the ticker stop reposting once the
		// drawable has been collected.
		mHandler.post(frameTicker(mHandler, new WeakReference<AnimatedGifDrawable>(this)));
	}

	private static Runnable frameTicker(final Handler handler, final WeakReference<AnimatedGifDrawable> ref) {
		return new Runnable() {
			@Override
			public void run() {
				AnimatedGifDrawable d = ref.get();
				if (d == null) return;
				d.nextFrame();
				// Reposts every 200 ms regardless of the per-frame delays passed to addFrame.
				handler.postDelayed(this, 200);
			}
		};
	}

	public interface UpdateListener {
		public void update();

	}

	/**
	 * Returns the frame at the index GifCache holds for this resource, or frame 0 if none has been
	 * stored yet.
	 */
	public Drawable getDrawable() {
		int frame = 0;
		if (GifCache.getInstance().hmFrame.containsKey(resId)) {
			frame = GifCache.getInstance().hmFrame.get(resId);
		}
		return getFrame(frame);
	}

	/**
	 * The first call for a resource stores 1; later calls store (current + 1) mod frame count, so
	 * with 4 frames index 3 wraps to 0. Any exception is swallowed and the index stays as it was.
	 */
	public void nextFrame() {
		try {
			int next = 1;
			if (GifCache.getInstance().hmFrame.containsKey(resId)) {
				int total = getNumberOfFrames();
				if (total > 0)
					next = (GifCache.getInstance().hmFrame.get(resId) + 1)
							% total;
			}
			GifCache.getInstance().hmFrame.put(resId, next);
		}catch (Exception e) {
		}

	}
}
