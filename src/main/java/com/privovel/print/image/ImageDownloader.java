/*
 * Loads bitmaps from URLs and keeps a local file copy of each, named by ImageUtil from the image
 * URL. getFileAbsolutePath finds the cached file, setBitmapToFile writes it and
 * removeBitmapFromFile deletes it. All three build the same directory: ImageUtil's external path
 * when it reports an SD card, otherwise the package path, followed by relativePath with a leading
 * slash. imageDownloadResultBitmap and imageDownloadResultPath look in that cache first and
 * download only on a miss. After a download they write the image, and delete the file again if the
 * write fails. The class holds no state of its own.
 */
package com.privovel.print.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownloader {
	private static final String TAG = "AsyncImageLoader";
	/**
	 * Reads the URL's content as a stream and decodes it directly, without touching the file
	 * cache; the sample size is capped at 8, so a request of 16 decodes like 8 (about an eighth of
	 * each side). Any MalformedURLException or IOException is logged and yields null, as does a
	 * stream the decoder cannot read.
	 */
	public static Bitmap loadImage(String path, int sampleSizes) {
		Bitmap bitmapSrc = null;
		try {
			URL u = new URL(path);
			InputStream is = (InputStream)u.getContent();
			BufferedInputStream bis = new BufferedInputStream(is);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSizes > 8 ? 8 : sampleSizes;
			options.inJustDecodeBounds = false;
			bitmapSrc = BitmapFactory.decodeStream(bis, null, options);
			is.close();
		} catch (MalformedURLException e) {
			Log.v(TAG, "MalformedURLException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.v(TAG, "IOException");
			e.printStackTrace();
		}
		return bitmapSrc;
	}
	/**
	 * 获取图片与context,和 子位置relativePath
	 * @param context
	 * @param imageName
	 * @param relativePath
	 * @return
	 */
	public Bitmap getBitmapFromFile(Context context, String imageName,
			String relativePath) {
		// Resolves the file through getFileAbsolutePath, so a null name or a missing file gives
		// null without opening anything; decode or I/O exceptions are printed and also give null.
		Bitmap bitmap = null;

		String imageFilePath = getFileAbsolutePath(context, imageName,
				relativePath);
		if (imageFilePath != null) {
			try {
				File imageFile = new File(imageFilePath);
				if (imageFile.exists()) {
					FileInputStream fis = new FileInputStream(imageFile);
					try {
						bitmap = BitmapFactory.decodeStream(fis);
					} finally {
						// Closing in finally releases the file handle even when decoding throws.
						fis.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 输入参数，获取文件位置
	 * @param context
	 *            上下文
	 * @param imageName
	 *            文件名
	 * @param relativePath
	 *            相对路径
	 * @return
	 */
	public String getFileAbsolutePath(Context context, String imageName,
			String relativePath) {
		// Returns the absolute path only when the file already exists, so the result doubles as a
		// cache-hit test. For example, relativePath "img" and a base of "/x" give directory
		// "/x/img"; "/img" is used as given.
		String fileAbsolutePath = null;
		if (imageName != null) {
			try {
				String path = null;
				if (ImageUtil.getInstance().hasSDCard()) {
					path = ImageUtil.getInstance().getExtPath()
							+ ((relativePath != null && relativePath
									.startsWith("/")) ? relativePath : ("/" + relativePath));
				} else {
					path = ImageUtil.getInstance().getPackagePath(context)
							+ ((relativePath != null && relativePath
									.startsWith("/")) ? relativePath : ("/" + relativePath));
				}
				// File(parent, child) inserts the separator between the directory and imageName.
				File file = new File(path, imageName);
				if (file.exists()) {
					fileAbsolutePath = file.getAbsolutePath();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return fileAbsolutePath;
	}
	/**
	 * 获取图片，具体返回bitmap
	 * 下载图片，返回bitmap,如果第一次下载，保存本地，第二次读取本地。
	 * @param imgUrl
	 * @param relativePath
	 * @param context
	 * @return
	 */
	public Bitmap imageDownloadResultBitmap(String imgUrl,String relativePath,Context context){
		if (imgUrl==null) {
			return null;
		}
		String fileName=ImageUtil.getInstance().getImageName(imgUrl);
		// A cached file is used when present; otherwise the image is fetched and stored.
		Bitmap resultBitmap=getBitmapFromFile(context, fileName, relativePath);
		if (resultBitmap==null) {
			resultBitmap=BitmapHelper.returnBitMap(imgUrl);
			// If the fetched bitmap is null, compress throws inside setBitmapToFile, which then
			// returns false after createNewFile has already made an empty file; that file is
			// removed below.
			boolean isWriteSuccess=setBitmapToFile(relativePath, context, fileName, resultBitmap);
			if (!isWriteSuccess) {
				// Deleting the failed file keeps later lookups from treating an empty or partial
				// file as a cache hit.
				removeBitmapFromFile(relativePath, context, fileName);
			}
		}
		return resultBitmap;
	}
	/**
	 * 下载图片，返回path地址,如果第一次下载，保存本地，第二次读取本地。
	 * @param imgUrl
	 * @param relativePath //图片相对路径
	 * @param context
	 * @return
	 */
	public String imageDownloadResultPath(String imgUrl,String relativePath,Activity context){
		String filePath = "";
		String fileName = null;
		if (imgUrl!=null) {
			fileName=ImageUtil.getInstance().getImageName(imgUrl);
		}
		// When imgUrl is null, fileName stays null, this lookup returns null and the download
		// branch does nothing, so the method returns null.
		filePath=getFileAbsolutePath(context, fileName, relativePath);
		if (filePath!=null) {
			return filePath;
		}else{
			try {
				if (imgUrl!=null) {
					// Decodes straight from the URL stream; the stream is closed in finally, even
					// when decoding fails.
					InputStream in = new URL(imgUrl).openStream();
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					boolean isWriteSuccess=setBitmapToFile(relativePath, context, fileName, bitmap);
					if (!isWriteSuccess) {
						removeBitmapFromFile(relativePath, context, fileName);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A second lookup turns a successful write into its absolute path; after a failed
			// write the file was removed, so this yields null.
			filePath=getFileAbsolutePath(context, fileName, relativePath);
		}
		return filePath;
	}
	
	/**
	 * 删除图片
	 * @param relativePath
	 * @param context
	 * @param fileName
	 */
	private void removeBitmapFromFile(String relativePath,Context context,String fileName) {
		try {
			File file = null;
			String path = null;
			if (ImageUtil.getInstance().hasSDCard()) {
				path = ImageUtil.getInstance().getExtPath()
						+ ((relativePath != null && relativePath.startsWith("/")) ? relativePath
								: ("/" + relativePath));
			} else {
				path = ImageUtil.getInstance().getPackagePath(context)
						+ ((relativePath != null && relativePath.startsWith("/")) ? relativePath
								: ("/" + relativePath));
			}

			file = new File(path, fileName);
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike setBitmapToFile, this writes JPEG at quality 80 into ImageUtil's cache directory and
	 * passes IOException to the caller instead of catching it.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		String defaultPath=ImageUtil.getInstance().getImageCacheDirectory();
		File dirFile = new File(defaultPath);
		//判断文件夹是否存在
		if(!dirFile.exists()){
			dirFile.mkdir();
		}
		File myCaptureFile = new File(defaultPath + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}
	/**
	 * 写图片到文件
	 * 
	 * @param bitmap
	 * @param fileName
	 * @param context
	 * @param relativePath
	 */
	public boolean setBitmapToFile(String relativePath, Context context,String fileName,Bitmap bitmap) {
		// Returns true only when the directory, the file and the compressed bytes are all written;
		// any exception, including a null bitmap, returns false.
		try {
			File file = null;
			String path = null;
			if (ImageUtil.getInstance().hasSDCard()) {
				path = ImageUtil.getInstance().getExtPath()
						+ ((relativePath != null && relativePath.startsWith("/")) ? relativePath
								: ("/" + relativePath));
			} else {
				path = ImageUtil.getInstance().getPackagePath(context)
						+ ((relativePath != null && relativePath.startsWith("/")) ? relativePath
								: ("/" + relativePath));
			}
			
			file = new File(path, fileName);
			if (!file.exists()) {
				File dir=new File(path+"/");
				// mkdirs creates every missing level of the directory, not just the last one.
				dir.mkdirs();
			}
			// createNewFile does nothing to an existing file, and the FileOutputStream opened next
			// truncates it either way.
			file.createNewFile();
			FileOutputStream os = null;
			if (ImageUtil.getInstance().hasSDCard()) {
				os = new FileOutputStream(file);
			} else {
				os = new FileOutputStream(file);
			}
			try {
				// The format comes from the name: "a.png" or "a.PNG" gives PNG, while "a.Png" or
				// "a.jpg" gives JPEG; both are written at quality 100.
				if (fileName!=null&&(fileName.contains(".png")||fileName.contains(".PNG"))) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
				}else{
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				}
				
				os.flush();
			} finally {
				if (os != null) {
					os.close();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
