/*
 * Contract an activity host exposes to shared helpers: finishing, launching activities or
 * services, reaching and reloading the current web view, and a GPS-location flag.
 */
package com.privovel.app.interfaces;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.privovel.app.view.WebView_CustomView;

public interface IBaseActivity {

	public boolean isFinishing();
	public void finish();
	public Activity getActivity();
	public void reloadCurrentWebView();
	public void startActivity(Intent in);
	public void startActivityForResult(Intent in,int x);
	public ComponentName startService(Intent in);
	public WebView_CustomView getCurrentWebView()throws Exception;
	public boolean isGPSLocation();
	public void setGPSLocation(boolean isGPSLocation);
	/**
	 * Fields declared in an interface are implicitly public static final, so this is a constant
	 * that is always null.
	 */
	public Bundle bundle=null;
}
