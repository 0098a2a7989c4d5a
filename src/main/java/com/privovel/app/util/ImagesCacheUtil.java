/*
 * Writes a JPEG copy of an image when it needs shrinking or rotating, and returns the path to use.
 * A file larger than maxSizeKb is decoded downscaled by BitmapUtil using the orientation. A
 * smaller file with a non-zero orientation is decoded whole and rotated. Otherwise nothing is
 * written and the original path is returned. The two String overloads differ only in where they
 * write, and the Uri overload converts to a path and calls the Context version.
 */
package com.privovel.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

public class ImagesCacheUtil {
	public static String cache(long maxSizeKb, int reqWidth, int reqHeight, String imagePath, int orientation, Context context)
			throws Exception {
		File mediaFile = new File(imagePath);
		Bitmap waterBqp = null;
		// Size is compared in whole KB: 1,500,000 bytes is 1464 KB, which exceeds a maxSizeKb of
		// 1000.
		if (mediaFile.length() / 1024 > maxSizeKb) {
			BitmapFactory.Options options = BitmapUtil.getOptions(imagePath);
			waterBqp = BitmapUtil.getBitmapByPath(imagePath, options, reqWidth, reqHeight, orientation);
		} else if (orientation != 0) {
			waterBqp = BitmapFactory.decodeFile(imagePath);
			Matrix matrix = new Matrix();
			matrix.postRotate(orientation);
			// The matrix rotates during the copy; 90 degrees turns a 4000x3000 bitmap into
			// 3000x4000.
			waterBqp = Bitmap.createBitmap(waterBqp, 0, 0, waterBqp.getWidth(), waterBqp.getHeight(), matrix, true);
		}
		String newImagePath = imagePath;
		if (waterBqp != null) {
			Uri uri = FilePathUtils.getOutputMediaFileUri(1738, context);// 获取输出媒体文件的uri
			String path = uri.getPath();
			File file = new File(path);
			if (file.exists()) {
				// Any existing output is deleted first, so the file holds only the new JPEG,
				// written at quality 80.
				file.delete();
			}
			FileOutputStream fileos = new FileOutputStream(file);
			try {
				waterBqp.compress(Bitmap.CompressFormat.JPEG, 80, fileos);
				fileos.flush();
			} finally {
				fileos.close();
			}
			newImagePath = path;
		}
		return newImagePath;
	};

	/**
	 * 将图片缓存到指定文件名
	 * */
	public static String cache(long maxSizeKb, int reqWidth, int reqHeight, String imagePath, int orientation, String fileName)
			throws Exception {
		File mediaFile = new File(imagePath);
		Bitmap waterBqp = null;
		if (mediaFile.length() / 1024 > maxSizeKb) {
			BitmapFactory.Options options = BitmapUtil.getOptions(imagePath);
			waterBqp = BitmapUtil.getBitmapByPath(imagePath, options, reqWidth, reqHeight, orientation);
		} else if (orientation != 0) {
			waterBqp = BitmapFactory.decodeFile(imagePath);
			Matrix matrix = new Matrix();
			matrix.postRotate(orientation);
			waterBqp = Bitmap.createBitmap(waterBqp, 0, 0, waterBqp.getWidth(), waterBqp.getHeight(), matrix, true);
		}
		String newImagePath = imagePath;
		if (waterBqp != null) {
			// Writes under FileHelpUtil.SDPATH as fileName plus ".JPEG", replacing any file of
			// that name.
			File file = new File(FileHelpUtil.SDPATH, fileName + ".JPEG");
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fileos = new FileOutputStream(file);
			try {
				waterBqp.compress(Bitmap.CompressFormat.JPEG, 80, fileos);
				fileos.flush();
			} finally {
				fileos.close();
			}
			newImagePath = file.getPath();
		}
		return newImagePath;
	};

	public static String cache(long maxSizeKb, int reqWidth, int reqHeight, Uri uri, int orientation, Context context) throws Exception {
		// Carriage returns and newlines in the path are replaced with "%0A" before the path is
		// used.
		String imagePath = uri.getPath().replaceAll("\r|\n", "%0A");
		return cache(maxSizeKb, reqWidth, reqHeight, imagePath, orientation, context);
	}
}
