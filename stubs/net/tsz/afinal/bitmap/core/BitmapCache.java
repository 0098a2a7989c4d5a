// Stand-in for the afinal library's BitmapCache: FinalBitmap's memory cache (LRU by bytes) and its disk cache of downloaded files.
package net.tsz.afinal.bitmap.core;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BitmapCache {

	private final LruCache<String, Bitmap> memory;
	private final File diskDir;
	private volatile boolean recycleImmediately = false;

	/** memoryBytes caps the memory cache; diskDir (may be null) keeps downloaded images. */
	public BitmapCache(int memoryBytes, File diskDir) {
		this.diskDir = diskDir;
		memory = new LruCache<String, Bitmap>(memoryBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				if (evicted && recycleImmediately && oldValue != null && !oldValue.isRecycled()) {
					oldValue.recycle();
				}
			}
		};
	}

	/** When true, bitmaps pushed out of the memory cache are recycled at once. */
	public void setRecycleImmediately(boolean recycleImmediately) {
		this.recycleImmediately = recycleImmediately;
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		if (key == null) {
			return null;
		}
		Bitmap b = memory.get(key);
		if (b != null && b.isRecycled()) {
			memory.remove(key);
			return null;
		}
		return b;
	}

	public void addToMemoryCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			memory.put(key, bitmap);
		}
	}

	/** The file a downloaded image of this url is kept in, or null without a disk cache. */
	public File getDiskCacheFile(String url) {
		if (diskDir == null) {
			return null;
		}
		if (!diskDir.exists()) {
			diskDir.mkdirs();
		}
		return new File(diskDir, md5(url));
	}

	/** Empties the memory cache and deletes the cached files. */
	public void clearCache() {
		memory.evictAll();
		if (diskDir != null) {
			File[] files = diskDir.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
		}
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
