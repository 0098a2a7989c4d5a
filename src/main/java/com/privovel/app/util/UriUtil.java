/*
 * Turns file or content Uris into local file paths, parses query strings into maps, and prefixes
 * relative page and image paths with server addresses. getFilePathFromUri first asks the content
 * provider for a direct path. It copies the data into the cache directory only when no usable path
 * exists.
 */
package com.privovel.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.privovel.app.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class UriUtil {

	/**
	 * Uri 转成文件路径；content 类型取不到路径时复制到缓存目录
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		if (uri == null)
			return null;
		String scheme = uri.getScheme();
		// A Uri without a scheme is treated as a plain path. Schemes other than file and content
		// give null.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index > -1) {
					String path = cursor.getString(index);
					// A reported path counts only if the file exists. Otherwise, or if the query
					// throws, the code falls through to copying.
					if (path != null && new File(path).exists())
						return path;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// 复制到缓存目录
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null)
				return null;
			String name = uri.getLastPathSegment();
			if (name == null)
				name = "file";
			// The name gets a millisecond prefix and unsafe characters become underscores, so "my
			// photo.jpg" turns into "<millis>_my_photo.jpg". Each call writes a new cache file,
			// and nothing here deletes it.
			name = System.currentTimeMillis() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
			File file = new File(context.getCacheDir(), name);
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			// Any copy error returns null; the finally block closes both streams.
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 解析地址中的参数，如 a.htm?cid=1&userno=2 得到 {cid=1, userno=2}
	 */
	public static Map<String, String> URLRequest(String url) {
		Map<String, String> mapRequest = new HashMap<String, String>();
		if (url == null)
			return mapRequest;
		int index = url.indexOf('?');
		if (index < 0)
			return mapRequest;
		String query = url.substring(index + 1);
		// A fragment after # is dropped before splitting.
		int hash = query.indexOf('#');
		if (hash > -1)
			query = query.substring(0, hash);
		for (String param : query.split("&")) {
			// Limit 2 keeps later = signs in the value: "x=a=b" maps x to "a=b" and "flag" maps to
			// "". Empty keys are skipped, a repeated key keeps its last value, and values are not
			// URL-decoded.
			String[] kv = param.split("=", 2);
			if (kv[0].length() == 0)
				continue;
			mapRequest.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		return mapRequest;
	}

	/**
	 * 商品等页面的相对路径转成 cms 服务器地址
	 */
	public static String changeCmsPatp(String url) {
		if (url == null || url.startsWith("http") || url.startsWith("file:") || url.startsWith("APP_CACHE_DIR"))
			return url;
		// A leading slash is removed before appending, so "/goods/1.htm" becomes server_cms +
		// "goods/1.htm".
		return Constant.server_cms + (url.startsWith("/") ? url.substring(1) : url);
	}

	/**
	 * 图片的相对路径转成文件服务器地址
	 */
	public static String getImageUrl(String url) {
		// Unlike changeCmsPatp, a leading slash here marks a local absolute path and is returned
		// unchanged.
		if (url == null || url.startsWith("http") || url.startsWith("file:") || url.startsWith("/"))
			return url;
		return Constant.server_gf + url;
	}
}
