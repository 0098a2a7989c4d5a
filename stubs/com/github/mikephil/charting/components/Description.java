// Stand-in for MPAndroidChart's Description: a text written in the chart's lower right corner.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Description {
	private boolean enabled = true;
	private String text = "Description Label";
	private int textColor = Color.BLACK;
	private float textSize = 8f;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}

	/** Text size in sp. */
	public void setTextSize(float size) {
		this.textSize = size;
	}

	public float getTextSize() {
		return textSize;
	}
}
