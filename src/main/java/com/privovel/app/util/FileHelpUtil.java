/*
 * Writes bitmaps to disk, creates, measures, empties and deletes folders, and hashes files. A
 * file's MD5 is the key in a SharedPreferences store that maps already uploaded files to their
 * server addresses. getFileMD5, SaveUploadFileInfo and getUploadFileInfoByMd5 work together so the
 * same file need not be uploaded twice. loadDeleteFile sends a signed delete request to the file
 * server.
 */
package com.privovel.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.model.UploadFileInfo;
import com.privovel.app.model.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 文件操作
 */
public class FileHelpUtil {

	/** 上传前压缩图片的临时目录 */
	public static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "formats"
			+ File.separator;

	/** 大小单位：1 B，2 KB，3 MB，4 GB */
	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	/**
	 * 保存图片为 dirPath/picName.JPEG
	 */
	public static void saveBitmap(Bitmap bm, String picName, String dirPath) {
		// IO errors are printed and swallowed, so callers get no signal that the file was not
		// written.
		try {
			File dir = new File(dirPath);
			if (!dir.exists())
				dir.mkdirs();
			File f = new File(dir, picName + ".JPEG");
			// An existing file with the same name is removed first so the new image fully replaces
			// it.
			if (f.exists())
				f.delete();
			FileOutputStream out = new FileOutputStream(f);
			try {
				// Compresses as JPEG at quality 90. The finally block closes the stream even when
				// compress or flush throws.
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文件夹存在或创建成功时返回true
	 */
	public static boolean isFolderExists(String strFolder) {
		File file = new File(strFolder);
		if (!file.exists()) {
			// mkdirs also creates missing parents; a false result means the folder could not be
			// made.
			return file.mkdirs();
		}
		return true;
	}

	/**
	 * 清空临时目录 SDPATH
	 */
	public static void deleteDir() {
		File dir = new File(SDPATH);
		if (!dir.exists() || !dir.isDirectory())
			return;
		// Only the contents of SDPATH are removed and the folder itself is kept. listFiles returns
		// null on an IO error, which ends the call.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isFile())
				file.delete();
			else if (file.isDirectory())
				FilePathUtils.deleteDirectory(file);
		}
	}

	/**
	 * 先改名再删除(文件或文件夹)，避免删除中的文件被再次使用
	 */
	public static void renameAndDelete(String path) {
		File file = new File(path);
		if (!file.exists())
			return;
		// Renaming to path_<millis> frees the original path at once. If the rename fails, the
		// delete runs on the original name.
		File to = new File(path + "_" + System.currentTimeMillis());
		if (file.renameTo(to))
			file = to;
		if (file.isDirectory())
			FilePathUtils.deleteDirectory(file);
		else
			file.delete();
	}

	/**
	 * 文件或文件夹的大小，sizeType 见 SIZETYPE_*
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		File file = new File(filePath);
		// Folders are summed recursively by getFolderSize. A missing path gives 0 because
		// File.length returns 0 for it.
		long blockSize = file.isDirectory() ? getFolderSize(file) : file.length();
		switch (sizeType) {
		case SIZETYPE_KB:
			return blockSize / 1024.0;
		case SIZETYPE_MB:
			return blockSize / 1048576.0;
		case SIZETYPE_GB:
			return blockSize / 1073741824.0;
		// Example: 2048 bytes with SIZETYPE_KB gives 2.0. SIZETYPE_B and any unknown type return
		// the raw byte count.
		default:
			return blockSize;
		}
	}

	private static long getFolderSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files == null)
			return 0;
		for (File f : files) {
			// Nested folders recurse. An unreadable folder adds 0 because its listFiles returned
			// null.
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/**
	 * 文件内容的MD5(小写十六进制)，读取失败返回null
	 */
	public static String getFileMD5(File file) {
		if (file == null || !file.isFile())
			return null;
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// Reads in 8 KB blocks so large files are hashed without loading them whole.
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// Each byte becomes two lowercase hex digits, high nibble first: 0x0A gives "0a",
				// so the result is 32 characters.
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a missing algorithm or a read error, yields null, and the
			// finally block still closes the stream.
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 记录已上传文件(按文件MD5)的服务器地址，再次发送同一文件时不再上传
	 */
	public static void SaveUploadFileInfo(String md5, String url) {
		if (md5 == null || url == null)
			return;
		// apply writes asynchronously. A later call with the same md5 replaces the stored url.
		PrivovelApp.getInstance().getSharedPreferences("uploadFileInfo", Context.MODE_PRIVATE).edit()
				.putString(md5, url).apply();
	}

	/**
	 * 按文件MD5取已上传文件的信息，没有时返回null
	 */
	public static UploadFileInfo getUploadFileInfoByMd5(String md5) {
		if (md5 == null)
			return null;
		// Reads the same "uploadFileInfo" store that SaveUploadFileInfo writes.
		String url = PrivovelApp.getInstance().getSharedPreferences("uploadFileInfo", Context.MODE_PRIVATE)
				.getString(md5, null);
		if (url == null)
			return null;
		return new UploadFileInfo(md5, url);
	}

	/**
	 * 通知文件服务器删除已上传的文件
	 * 
	 * @param fileId
	 *            文件ID(见 ImageDisplayUtil.getImageID)
	 * @param type
	 *            文件所在模块：document 图片，fileApi 语音等文件
	 */
	public static void loadDeleteFile(String fileId, String type) {
		try {
			User user = AccountUtil.getUser(null);
			List<String> params = new ArrayList<String>();
			// The file id is URL-encoded before SignKeyHelp.createSign turns the parameter list
			// into the signed query string.
			params.add("id=" + URLEncoder.encode(fileId, "UTF-8"));
			String url = Constant.server_gf + type + "/delete.json?"
					+ SignKeyHelp.createSign(params, user.getSignKeyGF(), user.getNumber());
			// The empty callback ignores the response, so the request is fire-and-forget. Errors
			// while building it are printed and dropped.
			new FinalHttpTool().get(url, new AjaxCallBack<String>() {
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
