/*
 * Handles choosing a photo from the camera or the gallery and, if wanted, cropping it. The caller
 * starts with getDialog, showChooserActicity or a pick method, then passes onActivityResult data
 * to checkChooserResult and capituredImage. With cropping on, capituredImage starts
 * CropImageActivity and returns true only when the final image comes back. firstUri holds the
 * source image and croppedUri the crop output between these steps, so one instance must handle the
 * whole sequence.
 */
package com.privovel.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;

import com.privovel.app.activity.AddMessageImageActivity;
import com.privovel.app.crop.CropImageActivity;
import com.privovel.app.view.dialog.DialogView;

import java.io.File;

/**
 * 照片选择工具类 1\打开相机相册 2\截取指定大小图片
 */
public class ImagePickHelper {
	private static final String ActivityNotFound_Album = "打开相册失败，可能您手机上未安装相册应用";

	private static final String ActivityNotFound_Camera = "打开相机失败，可能您手机上未安装相机应用";

	public static final int CROP_IMAGE = 2;

	private static final String SdcardNotFound = "找不到存储卡，无法创建文件";

	private Activity activity = null;

	/**
	 * The aspect ratio sent to the crop screen. calcAspectXY keeps aspectY at 10000 and scales
	 * aspectX to match.
	 */
	private int aspectX = 10000;

	private int aspectY = 10000;

	private int cropHeight = 200;

	private File croppedFile = null;

	private int cropWidth = 200;

	private AlertDialog dialog = null;

	private Uri firstUri = null;

	private boolean isCrop = false;

	public static final int PICK_FROM_CAMERA = 1;
	public static final int PICK_FROM_FILE = 3;

	public static final int REQUEST_CODE_CHOOSER_ACTIVITY = 124845;

	private File firstFile;

	private Uri croppedUri;

	/**
	 * With cropping on, croppedFile must not be null. Any existing file is deleted, and its Uri
	 * becomes the crop output target.
	 */
	public ImagePickHelper(Activity activity, boolean isCrop, File firstFile,
			File croppedFile) {
		this.activity = activity;
		this.isCrop = isCrop;
		this.firstFile = firstFile;
		this.croppedFile = croppedFile;
		if (isCrop) {
			croppedFile.delete();
			croppedUri = Uri.fromFile(croppedFile);
		}
	}

	/**
	 * 按裁剪宽高计算宽高比
	 */
	private void calcAspectXY() {
		// The fixed 10000 base keeps the ratio in integer math: 300x200 gives aspectX 15000 and
		// aspectY 10000. A cropHeight of 0 throws ArithmeticException.
		aspectX = cropWidth * 10000 / cropHeight;
		aspectY = 10000;
	}

	/**
	 * 处理照片获取结果，
	 * @return true: 返回的是最终照片  false: 返回的是中转照片 
	 */
	public boolean capituredImage(int requestCode, int resultCode, Intent intent) {
		// A cancelled or failed result returns false, the same value as an intermediate step.
		if (resultCode != Activity.RESULT_OK) {
			return false;
		}
		switch (requestCode) {
		case PICK_FROM_CAMERA:
			// The camera has already written to firstUri, set in pickFromCamera, so no intent data
			// is read here.
			if (isCrop) {
				doCrop();
				return false;
			} else {
				return true;
			}
		case CROP_IMAGE:
			return true;
		case PICK_FROM_FILE:
			// The gallery returns the chosen image's Uri in the result data, and it becomes the
			// crop source.
			firstUri = intent.getData();
			if (isCrop) {
				doCrop();
				return false;
			} else {
				return true;
			}
		default:
			break;
		}
		return false;
	}

	public void checkChooserResult(int requestCode, int resultCode, Intent data) {
		//选择照片来源: 相机拍照或者从本地相册选择
		if (requestCode == REQUEST_CODE_CHOOSER_ACTIVITY) {
			if (resultCode == Activity.RESULT_OK) {
				//INDEX = 3 表示相册，其他表示相机
				int index = data.getIntExtra("INDEX", 3);
				if (index == 3) {
					pickFromAlbum();
				} else {
					pickFromCamera();
				}
			}
		}
	}
	/**
	 * 启动裁剪界面截取图片
	 */
	private void doCrop() {
		// Cropping starts only when external storage is mounted; otherwise this returns silently,
		// and capituredImage has already returned false.
		if (newImageFileCutted() == null) {
			return;
		}
		// The source Uri is turned into a file path by UriUtil and back into a file Uri, so the
		// crop screen always gets a file Uri.
		File imageCapture = new File(getImageCapturePath());
		Uri imageCaptureUri = Uri.fromFile(imageCapture);
		Intent intent = new Intent();
		intent.setData(imageCaptureUri);
		intent.setComponent(new ComponentName(activity, CropImageActivity.class));
		intent.putExtra("outputX", cropWidth);
		intent.putExtra("outputY", cropHeight);
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("output", croppedUri);
		activity.startActivityForResult(intent, CROP_IMAGE);
	}

	public int getCropHeight() {
		return cropHeight;
	}

	public void setCropHeight(int cropHeight) {
		this.cropHeight = cropHeight;
		calcAspectXY();
	}

	public int getCropWidth() {
		return cropWidth;
	}

	public void setCropWidth(int cropWidth) {
		this.cropWidth = cropWidth;
		calcAspectXY();
	}

	/**
	 * 图片选择对话框
	 */
	public AlertDialog getDialog() {
		// The dialog is built once and reused. Item 0 opens the camera; any other item opens the
		// album.
		if (dialog == null) {
			String[] mStrings = { "拍照获取", "从相册选取" };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item, mStrings);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("选择照片");
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						pickFromCamera();
					} else {
						pickFromAlbum();
					}
				}
			});
			dialog = builder.create();
		}
		return dialog;
	}

	/**获取拍照或相册选取的原始图片路径
	 */
	public String getImageCapturePath() {
		return UriUtil.getFilePathFromUri(activity, firstUri);
	}
	public Uri getImageCaptureUri() {
		return firstUri;
	}

	/**获取裁剪后图片的地址
	 */
	public Uri getImageCaptureUriCutted() {
		return croppedUri;
	}

	/**获取裁剪后图片的路径
	 */
	public String getImageCropedPath() {
		return UriUtil.getFilePathFromUri(activity, croppedUri);
	}

	private boolean isSDCARDMounted() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	private File newImageFileCutted() {
		if (isSDCARDMounted()) {
			try {
				// If createNewFile fails, a toast is shown but the file is still returned, so
				// cropping goes ahead.
				croppedFile.createNewFile();
			} catch (Exception e) {
				DialogView.toastShow(activity, SdcardNotFound);
			}
			return croppedFile;
		}
		return null;
	}

	/**
	 * 从相册选取图片
	 */
	public void pickFromAlbum() {
		try {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			activity.startActivityForResult(intent, PICK_FROM_FILE);
		} catch (Exception e) {
			e.printStackTrace();
			DialogView.toastShow(activity, ActivityNotFound_Album);
		}
	}

	public void pickFromCamera() {
		// firstFile is the camera output target. Without it, only a toast is shown and the camera
		// is not opened.
		if (firstFile==null) {
			DialogView.toastShow(activity, SdcardNotFound);
			return;
		}
		firstUri = Uri.fromFile(firstFile);
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, firstUri);
			intent.putExtra("return-data", false);
			activity.startActivityForResult(intent, PICK_FROM_CAMERA);
		} catch (Exception e) {
			e.printStackTrace();
			DialogView.toastShow(activity, ActivityNotFound_Camera);
		}
	}

	public void setCropConfig(int width, int height) {
		this.cropWidth = width;
		this.cropHeight = height;
		// Unlike setCropWidth and setCropHeight, this stores the raw sizes as the aspect. For
		// example, 300,200 gives aspectX 300 and aspectY 200, the same ratio without the 10000
		// scaling.
		aspectX = width;
		aspectY = height;
	}

	public void showChooserActicity() {
		Intent chooserIntent = new Intent(activity, AddMessageImageActivity.class);
		activity.startActivityForResult(chooserIntent, REQUEST_CODE_CHOOSER_ACTIVITY);
	}
}
