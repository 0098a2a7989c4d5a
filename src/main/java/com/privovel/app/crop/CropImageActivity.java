/*
 * Loads the picture named by the intent's data Uri and shrinks it by powers of two until its long
 * side is at most MAX_SIZE, then hands it to CropImageView with the requested aspect ratio. When
 * the done button is pressed, saveCrop asks the view for the crop in bitmap pixels, cuts it out,
 * scales it if needed, writes it as JPEG to the output Uri and finishes with a result code.
 * onCreate, saveCrop and onDestroy share the loaded bitmap, and onDestroy recycles it.
 */
package com.privovel.app.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.privovel.app.R;
import com.privovel.app.activity.BasicFinalActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * 图片裁剪界面。
 * 输入：intent 的 data 为原图 Uri；extra "outputX"/"outputY" 为输出尺寸（0 表示按裁剪框原大小），
 * "aspectX"/"aspectY" 为裁剪框宽高比，"output" 为保存结果的 Uri。
 * 结果：保存成功 RESULT_OK；取消 RESULT_CANCELED；失败 RESULT_ERROR，extra "error" 为异常。
 */
public class CropImageActivity extends BasicFinalActivity {

	public static final int RESULT_ERROR = 1216;
	/** 载入原图时长边的上限 */
	private static final int MAX_SIZE = 2048;

	private CropImageView cropImageView;
	/**
	 * The decoded, downsampled source picture, owned by this activity and recycled only in
	 * onDestroy.
	 */
	private Bitmap bitmap;
	/**
	 * The target size read in onCreate; saveCrop scales only when both values are greater than
	 * zero.
	 */
	private int outputX, outputY;
	private Uri outputUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
		Button btnCancel = (Button) findViewById(R.id.crop_btn_cancel);
		Button btnDone = (Button) findViewById(R.id.crop_btn_done);
		btnCancel.setText("取消");
		btnDone.setText("确定");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCrop();
			}
		});

		Intent intent = getIntent();
		outputX = intent.getIntExtra("outputX", 0);
		outputY = intent.getIntExtra("outputY", 0);
		// Passed straight to the view, where a zero on either side gives a free-form crop box.
		int aspectX = intent.getIntExtra("aspectX", 0);
		int aspectY = intent.getIntExtra("aspectY", 0);
		outputUri = intent.getParcelableExtra("output");
		try {
			// A null Uri and an undecodable stream both give null here, so both end as an error
			// result and the activity closes before showing anything.
			bitmap = loadBitmap(intent.getData());
			if (bitmap == null) {
				throw new IllegalArgumentException("无法读取图片:" + intent.getData());
			}
			cropImageView.setImage(bitmap, aspectX, aspectY);
		} catch (Exception e) {
			setResultException(e);
			finish();
		}
	}

	private Bitmap loadBitmap(Uri uri) throws Exception {
		if (uri == null)
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so no pixel memory is allocated; the stream is
		// closed and reopened for the real decode because it cannot be rewound.
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			CropUtil.closeSilently(in);
		}
		// The sample size doubles until the long side fits: a 5000x3000 image gives 5000, then
		// 2500, then 1250, so sample is 4 and about 1250x750 is decoded. If the bounds pass
		// failed, the dimensions are negative and sample stays 1.
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			CropUtil.closeSilently(in);
		}
	}

	private void saveCrop() {
		Rect rect = cropImageView.getCropRect();
		// When both the output Uri and the crop rect are missing, the missing output Uri is the
		// error reported.
		if (rect == null || outputUri == null) {
			setResultException(new IllegalStateException(outputUri == null ? "没有指定保存位置" : "裁剪范围无效"));
			finish();
			return;
		}
		OutputStream out = null;
		try {
			// getCropRect has already clamped rect to the bitmap, so the bounds given here stay
			// inside it.
			Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
			if (outputX > 0 && outputY > 0) {
				Bitmap scaled = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
				// The checks keep the loaded bitmap from being recycled here, because onDestroy
				// recycles it and createBitmap or createScaledBitmap may return it unchanged.
				if (scaled != cropped && cropped != bitmap) {
					cropped.recycle();
				}
				cropped = scaled;
			}
			out = getContentResolver().openOutputStream(outputUri);
			// Always JPEG at quality 90, whatever the output Uri names.
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			if (cropped != bitmap) {
				cropped.recycle();
			}
			// Success echoes the output Uri back under the same "output" key.
			setResult(RESULT_OK, new Intent().putExtra("output", outputUri));
		} catch (Exception e) {
			setResultException(e);
		} finally {
			CropUtil.closeSilently(out);
		}
		// Reached after success and after a caught exception, so the screen closes once done is
		// handled.
		finish();
	}

	private void setResultException(Throwable throwable) {
		setResult(RESULT_ERROR, new Intent().putExtra("error", (Serializable) throwable));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the source bitmap and clears the field; saveCrop must not run after this.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
