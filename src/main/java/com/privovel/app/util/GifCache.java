/*
 * Keeps one shared cache of AnimatedGifDrawable objects, keyed by resource id and corner as
 * "resId_corner". Each drawable is held through a soft reference, so the garbage collector can
 * reclaim it under memory pressure. getGifDrawable returns the cached drawable if it is still
 * alive, or builds and stores a new one. Entries whose drawable was collected are removed through
 * the reference queue before each insert and in clearCache.
 */
package com.privovel.app.util;

import android.content.Context;

import com.privovel.app.view.giftext.AnimatedGifDrawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Hashtable;

public class GifCache {
	public static boolean stopGif=false;
	public HashMap<Integer,Integer> hmFrame=new HashMap<Integer,Integer>();
	private Hashtable<String, MySoftRef> hashRefs;
	private ReferenceQueue<AnimatedGifDrawable> refQueue;

	private static GifCache cache;

	private GifCache() {
		hashRefs = new Hashtable<String, MySoftRef>();
		refQueue = new ReferenceQueue<AnimatedGifDrawable>();
	}

	public static GifCache getInstance() {
		if (cache == null) {
			cache = new GifCache();
		}
		return cache;
	}

	private void addCacheGifDrawable(AnimatedGifDrawable bitmap,Integer resId,int corner) {
		cleanCache();
		// Example: resId 42 with corner 8 gives key "42_8"; the two-argument getGifDrawable uses
		// corner 0, giving "42_0".
		String key=resId+"_"+corner;
		MySoftRef ref = new MySoftRef(bitmap, refQueue,key);
		hashRefs.put(key, ref);
	}

	private void cleanCache() {
		MySoftRef ref = null;
		// Each collected reference carries its own key, so its stale entry is removed directly
		// without scanning the table.
		while ((ref = (MySoftRef) refQueue.poll()) != null) {
			hashRefs.remove(ref._key);
		}
	}

	public void clearCache() {
		cleanCache();
		hashRefs.clear();
		hmFrame.clear();
		System.gc();
		System.runFinalization();
	}

	public AnimatedGifDrawable getGifDrawable(int resId,Context context){
		return getGifDrawable(resId,context,0);
	}
	
	public AnimatedGifDrawable getGifDrawable(int resId,Context context,int corner) {
		AnimatedGifDrawable bp = null;
		String key=resId+"_"+corner;
		if (hashRefs.containsKey(key)) {
			MySoftRef ref = hashRefs.get(key);
			// get() returns null when the drawable was reclaimed but its reference has not been
			// polled yet; the null check below then rebuilds and re-stores it.
			bp = ref.get();
		}
		if (bp == null) {
			bp = new AnimatedGifDrawable(corner, context, resId);
			addCacheGifDrawable(bp,resId,corner);
		}
		return bp;
	}

	private class MySoftRef extends SoftReference<AnimatedGifDrawable> {
		private String _key = "";

		public MySoftRef(AnimatedGifDrawable bmp,
				ReferenceQueue<AnimatedGifDrawable> q, String key) {
			super(bmp, q);
			_key = key;
		}
	}
}
