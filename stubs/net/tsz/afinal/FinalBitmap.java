// Stand-in for the afinal library's FinalBitmap: loads images (http/https URL or file path) on worker threads and shows them in views.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import net.tsz.afinal.bitmap.core.BitmapCache;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared instance (create returns it; the first non-null Context is kept). An image is looked
 * up in the memory cache, then in the disk cache, then read from its file or downloaded; it is
 * decoded no larger than the config's width/height (or the screen), kept in the memory cache
 * under its url, and handed to the config's Displayer on the main thread. When a view is given a
 * new url before the old one arrived, the old image is dropped.
 */
public class FinalBitmap {

	private static FinalBitmap instance;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<View, String> pending = new WeakHashMap<View, String>();
	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
	private final BitmapCache cache;
	private Context context;
	private int threadSize = 3;
	private ExecutorService executor;

	private FinalBitmap(Context context) {
		this.context = context;
		File dir = context == null ? null : new File(context.getCacheDir(), "afinalCache");
		cache = new BitmapCache((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE), dir);
	}

	/** The shared instance; a null context is allowed once another call has given one. */
	public static synchronized FinalBitmap create(Context ctx) {
		Context app = ctx == null ? null : (ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
		if (instance == null) {
			instance = new FinalBitmap(app);
		} else if (instance.context == null && app != null) {
			instance.context = app;
		}
		return instance;
	}

	/** Number of loading threads; takes effect while no image has been loaded yet. */
	public FinalBitmap configBitmapLoadThreadSize(int size) {
		synchronized (this) {
			if (executor == null && size > 0) {
				threadSize = size;
			}
		}
		return this;
	}

	/** Whether bitmaps pushed out of the memory cache are recycled at once. */
	public FinalBitmap configRecycleImmediately(boolean recycleImmediately) {
		cache.setRecycleImmediately(recycleImmediately);
		return this;
	}

	public BitmapCache getmImageCache() {
		return cache;
	}

	public void clearCache() {
		cache.clearCache();
	}

	public void display(View imageView, String uri) {
		display(imageView, uri, defaultConfig);
	}

	/** Uses loadingBitmap while loading and loadfailBitmap on failure, with the default display. */
	public void display(View imageView, String uri, Bitmap loadingBitmap, Bitmap loadfailBitmap) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadingBitmap(loadingBitmap);
		config.setLoadfailBitmap(loadfailBitmap);
		display(imageView, uri, config);
	}

	public void display(final View imageView, final String uri, BitmapDisplayConfig config) {
		if (imageView == null) {
			return;
		}
		final BitmapDisplayConfig cfg = config == null ? defaultConfig : config;
		synchronized (pending) {
			pending.put(imageView, uri);
		}
		if (uri == null || uri.length() == 0) {
			showFailed(imageView, cfg);
			return;
		}
		Bitmap cached = cache.getBitmapFromMemoryCache(uri);
		if (cached != null) {
			showLoaded(imageView, cached, cfg);
			return;
		}
		if (cfg.getLoadingBitmap() != null) {
			showBitmap(imageView, cfg.getLoadingBitmap(), 0);
		}
		executor().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri, cfg);
				main.post(new Runnable() {
					@Override
					public void run() {
						synchronized (pending) {
							if (!uri.equals(pending.get(imageView))) {
								return; // the view shows another url by now
							}
						}
						if (bitmap == null) {
							showFailed(imageView, cfg);
						} else {
							cache.addToMemoryCache(uri, bitmap);
							showLoaded(imageView, bitmap, cfg);
						}
					}
				});
			}
		});
	}

	/** Loads the image and hands it to config's Displayer with a null view. */
	public void getBitmapByUrl(final String url, final BitmapDisplayConfig config) {
		final BitmapDisplayConfig cfg = config == null ? defaultConfig : config;
		executor().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap cached = url == null ? null : cache.getBitmapFromMemoryCache(url);
				final Bitmap bitmap = cached != null ? cached : (url == null ? null : load(url, cfg));
				main.post(new Runnable() {
					@Override
					public void run() {
						Displayer d = cfg.getDisplayer();
						if (d == null) {
							return;
						}
						if (bitmap == null) {
							d.loadFailDisplay(null, cfg.getLoadfailBitmap());
						} else {
							cache.addToMemoryCache(url, bitmap);
							d.loadCompletedisplay(null, bitmap, cfg);
						}
					}
				});
			}
		});
	}

	private synchronized ExecutorService executor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(threadSize);
		}
		return executor;
	}

	private void showLoaded(View view, Bitmap bitmap, BitmapDisplayConfig cfg) {
		if (cfg.getDisplayer() != null) {
			cfg.getDisplayer().loadCompletedisplay(view, bitmap, cfg);
		} else {
			showBitmap(view, bitmap, cfg.getAnimationType());
		}
	}

	private void showFailed(View view, BitmapDisplayConfig cfg) {
		if (cfg.getDisplayer() != null) {
			cfg.getDisplayer().loadFailDisplay(view, cfg.getLoadfailBitmap());
		} else if (cfg.getLoadfailBitmap() != null) {
			showBitmap(view, cfg.getLoadfailBitmap(), 0);
		}
	}

	/** The default display: the image of an ImageView, the background of any other view. */
	private void showBitmap(View view, Bitmap bitmap, int animationType) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		}
		if (animationType == BitmapDisplayConfig.ANIMATION_FADE_IN) {
			AlphaAnimation fade = new AlphaAnimation(0f, 1f);
			fade.setDuration(300);
			view.startAnimation(fade);
		}
	}

	// ------------------------------------------------------------------ loading (worker thread)

	private Bitmap load(String uri, BitmapDisplayConfig cfg) {
		try {
			File file;
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				file = cache.getDiskCacheFile(uri);
				if (file == null) {
					file = File.createTempFile("afinal", ".img");
					file.deleteOnExit();
				}
				if (!file.exists() || file.length() == 0) {
					download(uri, file);
				}
			} else {
				file = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
			}
			if (!file.exists()) {
				return null;
			}
			return decode(file.getAbsolutePath(), cfg);
		} catch (IOException e) {
			return null;
		}
	}

	private static void download(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(30 * 1000);
		File tmp = new File(file.getPath() + ".tmp");
		try {
			if (conn.getResponseCode() >= 300) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file)) {
				throw new IOException("cannot keep " + file);
			}
		} finally {
			tmp.delete();
			conn.disconnect();
		}
	}

	/** Decodes with a power-of-two sample size so the image is not much larger than needed. */
	private Bitmap decode(String path, BitmapDisplayConfig cfg) {
		int maxW = cfg.getBitmapWidth();
		int maxH = cfg.getBitmapHeight();
		if ((maxW <= 0 || maxH <= 0) && context != null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			maxW = maxW > 0 ? maxW : dm.widthPixels;
			maxH = maxH > 0 ? maxH : dm.heightPixels;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		if (maxW > 0 && maxH > 0) {
			while (opts.outWidth / (sample * 2) >= maxW && opts.outHeight / (sample * 2) >= maxH) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
