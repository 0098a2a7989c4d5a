// Stand-in for MPAndroidChart's Legend: the colour key of the lines under the chart.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Legend {
	private boolean enabled = true;
	private int textColor = Color.BLACK;
	private float textSize = 10f;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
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
