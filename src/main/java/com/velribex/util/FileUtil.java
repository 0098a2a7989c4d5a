/*
 * Writes bitmaps, drawables and input streams to files and reads bitmaps back, all under the fixed
 * folder from getSDPATH(). Names are appended straight to that path, which ends in "/", so callers
 * pass relative names such as "a.jpg". The save methods first call createSDFile, which makes the
 * folder and an empty file, then write into it.
 */
package com.velribex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.privovel.app.util.FilePathUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    
	/** 
	 * 将bitmap存储成文件 
	 */
	public static File bitmapTofile(Bitmap bm, String name) throws IOException {
		File myCaptureFile = null;
		try {
			myCaptureFile = createSDFile(name);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 keeps the most JPEG detail; the whole image is encoded in memory before the
		// file is opened.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] buffer = baos.toByteArray();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(myCaptureFile);
			fos.write(buffer);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (fos != null) {
				// Closing in finally releases the file even when write throws.
				fos.close();
			}
		}
		return myCaptureFile;
	}

	/** 
	 * 将drawable存储成文件 
	 */
	public static File drawableTofile(Drawable drawable, String name)
			throws IOException {
		File myCaptureFile = null;
		try {
			myCaptureFile = createSDFile(name);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		// The drawable must be a BitmapDrawable; any other kind throws ClassCastException here.
		Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] buffer = baos.toByteArray();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(myCaptureFile);
			fos.write(buffer);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
		return myCaptureFile;

	}

	/** 
	 * 创建目录 
	 */
	public static File createSDDir(String dir) {
		File dirFile = new File(getSDPATH() + dir);
		// mkdir makes only the last folder level and its result is ignored, so the File is
		// returned even when nothing was created.
		dirFile.mkdir();
		return dirFile;
	}

	/** 
	 * 创建文件 
	 */
	public static File createSDFile(String fileName) throws IOException {
		String myCaptureFilePath = getSDPATH();
		File file = new File(myCaptureFilePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		File myCaptureFile = new File(myCaptureFilePath + fileName);
		// createNewFile leaves an existing file in place; the FileOutputStream opened later
		// truncates it, so saving again overwrites.
		myCaptureFile.createNewFile();
		return myCaptureFile;

	}
  
	/** 
	 * 读取bitmap 
	 */
	public static Bitmap getLocalBitmap(String url) {
		try {
			String sllString = url;
			String sdpath = getSDPATH();
			File imageFile = new File(sdpath, sllString);

			if (imageFile.exists()) {
				FileInputStream fis = new FileInputStream(imageFile);
				Bitmap bmp;
				try {
					// decodeStream returns null for data it cannot decode, and that null is passed
					// back.
					bmp = BitmapFactory.decodeStream(fis);
				} finally {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return bmp;
			} else {
				return null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 
	 * 获取文件路径 
	 */
	public static String getSDPATH() {
		return FilePathUtils.getCacheDir() + "/PrivovelIpcam/homePage/";
	}
    
	/** 
	 * 判断某个文件是否存在 
	 */
	public static boolean isFileExist(String fileName){
		File file = new File(getSDPATH() + fileName);
		return file.exists();
	}

	/** 
	 * 将数据流存储成文件 
	 */
	public static File saveUrlAs(String dir, String fileName, InputStream is) {
		File file = null;
		DataOutputStream dos = null;
		DataInputStream dis = null;
		try {
			createSDDir(dir);
			// dir is joined to fileName with no separator, so it should end in "/": "img/" and
			// "a.jpg" give getSDPATH() + "img/a.jpg".
			file = createSDFile(dir + fileName);
			dis = new DataInputStream(is);
			dos = new DataOutputStream(new FileOutputStream(file));// 建立文件输出流
			byte[] bytes = new byte[4096];// 每次最多读取4096byte
			int read;
			while ((read = dis.read(bytes)) > 0) {// 从输入流中读取内容
				dos.write(bytes, 0, read);// 向文件中写入内容
			}

		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the partly written file is deleted and null is returned.
			if (file != null) {
				file.delete();
				file = null;
			}
		} finally {
			try {
				// dos is null if the file was never opened, and the resulting NullPointerException
				// is caught here; the input stream is left open for the caller to close.
				dos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return file;
	}

}
