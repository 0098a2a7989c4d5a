/*
 * Resolves a Uri to a local File. A file Uri maps straight to its path. A content Uri first tries
 * the media store's data column and falls back to copying the stream into a temporary file. Any
 * other scheme gives null. closeSilently is the shared close helper used here and by the crop
 * activity.
 */
package com.privovel.app.crop;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪相关的文件工具。
 */
public class CropUtil {

	private static final String SCHEME_FILE = "file";
	private static final String SCHEME_CONTENT = "content";

	/**
	 * 取 Uri 对应的本地文件：file:// 直接取路径；content:// 先查媒体库的路径，
	 * 查不到就把内容复制到临时文件。取不到时返回 null。
	 */
	public static File getFromMediaUri(ContentResolver resolver, Uri uri) {
		if (uri == null)
			return null;
		if (SCHEME_FILE.equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		if (SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = resolver.query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					if (index != -1) {
						String path = cursor.getString(index);
						// A path is returned only when the file exists on disk; otherwise the copy
						// fallback runs.
						if (path != null && new File(path).exists()) {
							return new File(path);
						}
					}
				}
			} catch (Exception e) {
				// 有的内容提供者没有 _data 列，下面改为复制内容
			} finally {
				if (cursor != null)
					cursor.close();
			}
			// Also reached after a failed, empty or column-less query.
			return copyToTempFile(resolver, uri);
		}
		return null;
	}

	private static File copyToTempFile(ContentResolver resolver, Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = resolver.openInputStream(uri);
			if (in == null)
				return null;
			// Created in the default temporary directory with a .jpg suffix, whatever the content
			// is; nothing here deletes it.
			File file = File.createTempFile("media_", ".jpg");
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return file;
		} catch (IOException e) {
			return null;
		} finally {
			closeSilently(in);
			closeSilently(out);
		}
	}

	/**
	 * A null argument is ignored and close failures are swallowed, so this can sit in finally
	 * blocks without hiding an earlier exception.
	 */
	public static void closeSilently(java.io.Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}
}
