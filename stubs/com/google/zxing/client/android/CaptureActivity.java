// Stand-in for the ZXing scanner app's CaptureActivity: shows the empty scanning frame; there is no camera here, so nothing is ever scanned.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;

/**
 * Shows a black screen with the viewfinder and a note that the camera can't be used; unlike the
 * scanner app, it opens no camera, so nothing is decoded and getHandler gives null.
 */
public class CaptureActivity extends Activity implements ICaptureActivity {

	private ViewfinderView viewfinderView;
	private CameraManager cameraManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cameraManager = new CameraManager(getApplication());
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		viewfinderView = new ViewfinderView(this);
		root.addView(viewfinderView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView status = new TextView(this);
		status.setTextColor(Color.WHITE);
		status.setGravity(Gravity.CENTER);
		status.setPadding(0, 0, 0, 48);
		status.setText("无法使用摄像头，不能扫描");
		root.addView(status, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);
	}

	/** 没有摄像头，也就没有解码线程的 Handler。 */
	@Override
	public Handler getHandler() {
		return null;
	}

	/**
	 * 返回扫描结果：文字放在 "result"；由 "smarthome" 方式打开时同时放在 "UUID"。
	 */
	@Override
	public void handleDecode(Result result, Bitmap barcode, float scaleFactor) {
		String text = result == null ? null : result.getText();
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", text);
		if (getIntent().getBooleanExtra("smarthome", false)) {
			bundle.putString("UUID", text);
		}
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public void drawViewfinder() {
		if (viewfinderView != null) {
			viewfinderView.drawViewfinder();
		}
	}

	@Override
	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
