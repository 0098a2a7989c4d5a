/*
 * Static bitmap helpers. They cover bounds-only decoding, downsampled decoding from a file with
 * optional rotation, proportional and exact scaling, and rounded-corner and circular masks. They
 * also copy bitmaps, encode to PNG bytes and save as JPEG. The decode helpers share a
 * BitmapFactory.Options: getOptions fills in the size, and getBitmapByPath derives a power-of-two
 * sample size from it before the real decode. The mask helpers draw a shape and then composite the
 * source with SRC_IN, so only pixels inside the shape stay.
 */
package com.privovel.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class BitmapUtil {

	/**
	 * 只读取图片尺寸(outWidth/outHeight)
	 */
	public static BitmapFactory.Options getOptions(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
		// outHeight.
		BitmapFactory.decodeFile(path, options);
		return options;
	}

	/**
	 * 按要求的宽高缩小采样读取图片
	 */
	public static Bitmap getBitmapByPath(String path, BitmapFactory.Options options, int screenWidth,
			int screenHeight) throws FileNotFoundException {
		return getBitmapByPath(path, options, screenWidth, screenHeight, 0);
	}

	/**
	 * 按要求的宽高缩小采样读取图片，并按 orientation(角度)旋转
	 */
	public static Bitmap getBitmapByPath(String path, BitmapFactory.Options options, int screenWidth,
			int screenHeight, int orientation) throws FileNotFoundException {
		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException(path);
		}
		// Passing options reuses earlier bounds; they must come from the same file, and this call
		// changes them.
		if (options == null) {
			options = getOptions(path);
		}
		// Doubles the sample while half the size is still at least the target. For example, for a
		// 4000×3000 image and a 1080×1920 target, 2000 ≥ 1080 gives 2, then 1000 and 750 both fit,
		// so it decodes at 2000×1500.
		int inSampleSize = 1;
		// A zero or negative target decodes at full size.
		if (screenWidth > 0 && screenHeight > 0) {
			while (options.outWidth / (inSampleSize * 2) >= screenWidth
					|| options.outHeight / (inSampleSize * 2) >= screenHeight) {
				inSampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && orientation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(orientation);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// createBitmap can return the same instance, which must not be recycled.
			if (rotated != bitmap)
				bitmap.recycle();
			bitmap = rotated;
		}
		return bitmap;
	}

	/**
	 * 等比缩放到不超过 maxWidth x maxHeight
	 */
	public static Bitmap Scale(Bitmap bitmap, int maxWidth, int maxHeight) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Uses the smaller ratio so both sides fit, and it can enlarge as well. For example,
		// 800×600 into 400×400 gives 0.5, which is 400×300.
		float scale = Math.min((float) maxWidth / w, (float) maxHeight / h);
		// Clamped so very thin images never scale to zero pixels.
		int nw = Math.max(1, Math.round(w * scale));
		int nh = Math.max(1, Math.round(h * scale));
		return Bitmap.createScaledBitmap(bitmap, nw, nh, true);
	}

	/**
	 * 缩放到指定宽高
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		if (bm == null)
			return null;
		Matrix matrix = new Matrix();
		// Independent x and y factors, so the aspect ratio is not kept.
		matrix.postScale((float) newWidth / bm.getWidth(), (float) newHeight / bm.getHeight());
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the white rounded rect was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 裁成圆形(取中间的正方形)
	 */
	public static Bitmap getCroppedBitmap(Bitmap bitmap) {
		return createCircleImage(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()));
	}

	/**
	 * 裁成带白色描边的圆形
	 */
	public static Bitmap getCroppedBitmapWithStroke(Bitmap bitmap) {
		Bitmap circle = getCroppedBitmap(bitmap);
		int size = circle.getWidth();
		// The stroke scales with size but stays at least 2 px: a size of 100 gives 4, and a size
		// of 40 gives 2.
		float stroke = Math.max(2f, size / 25f);
		Canvas canvas = new Canvas(circle);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		// The radius is reduced by half the stroke so the whole stroke stays inside the bitmap.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f - stroke / 2f, paint);
		return circle;
	}

	/**
	 * 生成直径为 min 的圆形图片(源图居中裁剪)
	 */
	public static Bitmap createCircleImage(Bitmap source, int min) {
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The circle is drawn first as the mask; the source is then composited into it.
		canvas.drawCircle(min / 2f, min / 2f, min / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Center crop to a square. For example, a 300×200 source gives side 200, left 50 and top
		// 0, scaled into min×min.
		int side = Math.min(source.getWidth(), source.getHeight());
		int left = (source.getWidth() - side) / 2;
		int top = (source.getHeight() - side) / 2;
		canvas.drawBitmap(source, new Rect(left, top, left + side, top + side), new Rect(0, 0, min, min), paint);
		return target;
	}

	/**
	 * 复制图片
	 */
	public static Bitmap duplicateBitmap(Bitmap bmpSrc) {
		if (bmpSrc == null)
			return null;
		// getConfig can be null for some bitmaps, so ARGB_8888 is used instead; the copy is
		// mutable.
		return bmpSrc.copy(bmpSrc.getConfig() != null ? bmpSrc.getConfig() : Bitmap.Config.ARGB_8888, true);
	}

	/**
	 * 图片转成 PNG 字节数组
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycles only after compressing, because compress needs the pixels.
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 以JPEG保存到指定路径
	 */
	public static void saveImageToSD(Bitmap bitmap, String path) {
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			// Creates missing parent directories; write failures are printed and not rethrown.
			if (parent != null && !parent.exists())
				parent.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
