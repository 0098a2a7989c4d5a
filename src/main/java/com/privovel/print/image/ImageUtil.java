/*
 * Lazily creates one shared instance under the class lock and builds storage paths through it.
 * These are the external storage root, the app's files directory, an image cache folder under
 * external storage, and a file name cut from an image URL.
 */
package com.privovel.print.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 图片缓存的路径：有SD卡时放在外部存储，否则放在应用的 files 目录
 */
public class ImageUtil {

	private static ImageUtil instance;

	private ImageUtil() {
	}

	public static synchronized ImageUtil getInstance() {
		if (instance == null) {
			instance = new ImageUtil();
		}
		return instance;
	}

	/** 外部存储是否已挂载可读写 */
	public boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 外部存储根目录 */
	public String getExtPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 应用私有的 files 目录 */
	public String getPackagePath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * 图片地址中的文件名（最后一个 "/" 之后、"?" 之前），如 "http://a/b/logo.png?v=2" 为 "logo.png"
	 */
	public String getImageName(String url) {
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		// lastIndexOf gives -1 when no slash remains, so the whole text becomes the name; for
		// example, "logo.png?v=2" gives "logo.png".
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/** 图片缓存目录，以分隔符结尾 */
	public String getImageCacheDirectory() {
		// Built from getExtPath alone. The trailing separator lets a name from getImageName be
		// appended directly.
		return getExtPath() + File.separator + "PrivovelApp" + File.separator + "imagecache" + File.separator;
	}
}
