/*
 * Pairs a device id string with a BitmapDrawable; both are set by the constructor and can be
 * replaced through setters without any checks.
 */
package com.velribex.bean;

import android.graphics.drawable.BitmapDrawable;

public class ImageUpdate {
	
	private String did;
	private BitmapDrawable drawable;
	
	public ImageUpdate(String did, BitmapDrawable drawable) {
		this.did = did;
		this.drawable = drawable;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public BitmapDrawable getDrawable() {
		return drawable;
	}

	public void setDrawable(BitmapDrawable drawable) {
		this.drawable = drawable;
	}

	
}
