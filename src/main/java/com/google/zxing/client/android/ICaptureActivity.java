/*
 * Declares what a barcode capture screen exposes: a message Handler, a callback taking a decoded
 * Result with its bitmap and scale factor, viewfinder access and redraw, the CameraManager, and
 * Activity operations.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;

public interface ICaptureActivity {
	public Handler getHandler();
	public void handleDecode(Result result, Bitmap barcode, float scaleFactor);
	public ViewfinderView getViewfinderView();
	public void drawViewfinder();
	/**
	 * finish, setResult, startActivity and getPackageManager match Activity's own signatures, so
	 * an Activity subclass already provides them.
	 */
	public void finish();
	public void setResult(int resultCode, Intent data);
	public CameraManager getCameraManager();
	public Activity getActivity();
	public void startActivity(Intent intent);
	public PackageManager getPackageManager();
}
