/*
 * Extracts zip archives from a file path or from the app's assets into a folder. Each public
 * method opens a stream, passes it to the shared private unzip and closes it in finally. The
 * private method reads entries in order, creating folders and writing files.
 */
package com.privovel.app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压缩
 */
public class ZipUtil {

	/**
	 * 解压 zipFile 到 folderPath(已有文件覆盖)
	 */
	public static void unzip(String zipFile, String folderPath) throws IOException {
		InputStream in = new FileInputStream(zipFile);
		try {
			// An archive given by path always overwrites existing files.
			unzip(in, folderPath, true);
		} finally {
			in.close();
		}
	}

	/**
	 * 解压 assets 中的 zip 文件到 outputDirectory
	 * 
	 * @param isReWrite
	 *            已有文件是否覆盖
	 */
	public static void unZip(Context context, String assetName, String outputDirectory, boolean isReWrite)
			throws IOException {
		InputStream in = context.getAssets().open(assetName);
		try {
			unzip(in, outputDirectory, isReWrite);
		} finally {
			in.close();
		}
	}

	private static void unzip(InputStream in, String folderPath, boolean isReWrite) throws IOException {
		File dir = new File(folderPath);
		if (!dir.exists())
			dir.mkdirs();
		ZipInputStream zis = new ZipInputStream(in);
		byte[] buffer = new byte[8192];
		ZipEntry entry;
		while ((entry = zis.getNextEntry()) != null) {
			File file = new File(dir, entry.getName());
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// An entry whose canonical path lies outside the target folder, such as a name with
			// "../", aborts the whole extraction with IOException. Files already written stay in
			// place.
			if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator))
				throw new IOException("Invalid zip entry: " + entry.getName());
			if (entry.isDirectory()) {
				if (!file.exists())
					file.mkdirs();
				continue;
			}
			// With isReWrite false, an existing file is skipped and its entry data is not read.
			if (file.exists() && !isReWrite)
				continue;
			File parent = file.getParentFile();
			// Parents are created because an archive may list a file before its folder entry, or
			// without one.
			if (parent != null && !parent.exists())
				parent.mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				int count;
				while ((count = zis.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
			}
			zis.closeEntry();
		}
	}
}
