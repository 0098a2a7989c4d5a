/*
 * Shows one image file scaled to the screen and lets the user rotate it in 90° steps or mark it
 * for deletion. The result goes back on the launching intent itself, so the caller gets its own
 * extras plus `EXTRA_ROTATE` or `EXTRA_IF_DELETE`.
 */
package com.privovel.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.privovel.app.R;
import com.privovel.app.util.BitmapUtil;
import com.privovel.app.view.dialog.DialogView;

import java.io.FileNotFoundException;

import net.tsz.afinal.annotation.view.ViewInject;

public class ViewImageActivity extends BasicFinalActivity {
	
	public static final String EXTRA_FILE_PATH="EXTRA_FILE_PATH";
	public static final String EXTRA_INDEX="EXTRA_INDEX";
	public static final String EXTRA_ROTATE="EXTRA_ROTATE";
	public static final String EXTRA_IF_DELETE="EXTRA_IF_DELETE";
	private static final String TAG="ViewImageActivity";
	private String imagePath;
	/**
	 * Current rotation in degrees, kept in the range 0–359. It starts from the caller's
	 * `EXTRA_ROTATE`.
	 */
	private int rotate=0;
	@ViewInject(id=R.id.imageView)
	ImageView imageView;
	
	@ViewInject(click="RotateOnClick",id=R.id.rotateBtn)
	Button rotateBtn;

	/** 位图 */
	private Bitmap bitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_image);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Intent intent=getIntent();
		imagePath=intent.getStringExtra(EXTRA_FILE_PATH);
		rotate=intent.getIntExtra(EXTRA_ROTATE, 0);
		 int screenWidth=this.getWindowManager().getDefaultDisplay().getWidth();
		 int screenHeigth=this.getWindowManager().getDefaultDisplay().getHeight();
		 try {
			 // Decodes at screen size with the incoming rotation applied. If the path is bad, the
			 // activity toasts and finishes.
			 bitmap=BitmapUtil.getBitmapByPath(imagePath, BitmapUtil.getOptions(imagePath),screenWidth,screenHeigth,rotate);
			 Log.d(TAG, "图片压缩后大小："+bitmap.getWidth()+","+bitmap.getHeight());
		 } catch (FileNotFoundException e) {
			 e.printStackTrace();
			 DialogView.toastShow(this.getApplicationContext(),"图片路径错误，请重试");
			 this.finish();
		 }
		 imageView.setImageBitmap(bitmap);
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the return button, so the current rotation is always reported.
		ReturnOnClick(null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap!=null){
			bitmap.recycle();
			bitmap=null;
		}
	}

	public void ReturnOnClick(View v){
		// Reuses the launching intent so that extras such as `EXTRA_INDEX` travel back unchanged
		// alongside the rotation.
		getIntent().putExtra(EXTRA_ROTATE, rotate);
		this.setResult(RESULT_OK, getIntent());
		this.finish();
	}
	
	public void DeleteOnClick(View v){
		getIntent().putExtra(EXTRA_IF_DELETE,true);
		this.setResult(RESULT_OK, getIntent());
		this.finish();
	}
	
	public void RotateOnClick(View v){
		Log.d(TAG, "RotateOnClick");
		Matrix matrix = new Matrix();
		matrix.postRotate(90);//90度
		// Each tap rebuilds the displayed bitmap rotated a further 90° from the current one.
		bitmap =Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		imageView.setImageBitmap(bitmap);
		// Wraps around at a full turn; for example, 270 plus 90 gives 0.
		rotate=(rotate+90)%360;
	}
	
}
