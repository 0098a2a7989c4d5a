// Stand-in for MPAndroidChart's AxisBase: range, labels, grid and colours of a chart axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Without setAxisMinimum/Maximum the axis spans the data. Labels are labelCount values spread
 * evenly over the range (ends included), no closer than the granularity, written by the value
 * formatter.
 */
public abstract class AxisBase {

	private boolean enabled = true;
	private float axisMinimum;
	private float axisMaximum;
	private boolean customMinimum = false;
	private boolean customMaximum = false;
	private IAxisValueFormatter valueFormatter;
	private int labelCount = 6;
	private boolean forceLabels = false;
	private float granularity = 0f;
	private boolean drawGridLines = true;
	private boolean drawAxisLine = true;
	private boolean drawLabels = true;
	private int textColor = Color.BLACK;
	private float textSize = 10f;
	private int gridColor = Color.rgb(220, 220, 220);
	private int axisLineColor = Color.GRAY;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setAxisMinimum(float min) {
		this.axisMinimum = min;
		this.customMinimum = true;
	}

	public void setAxisMaximum(float max) {
		this.axisMaximum = max;
		this.customMaximum = true;
	}

	public boolean isAxisMinCustom() {
		return customMinimum;
	}

	public boolean isAxisMaxCustom() {
		return customMaximum;
	}

	public float getAxisMinimum() {
		return axisMinimum;
	}

	public float getAxisMaximum() {
		return axisMaximum;
	}

	/** Sets the range the chart draws: the custom ends where given, else the data's. */
	public void calculate(float dataMin, float dataMax) {
		if (!customMinimum) {
			axisMinimum = dataMin;
		}
		if (!customMaximum) {
			axisMaximum = dataMax;
		}
		if (axisMaximum == axisMinimum) {
			axisMaximum += 1f;
			if (!customMinimum) {
				axisMinimum -= 1f;
			}
		}
	}

	public void setValueFormatter(IAxisValueFormatter formatter) {
		this.valueFormatter = formatter;
	}

	/** The formatter set, else one writing the value with at most one decimal. */
	public IAxisValueFormatter getValueFormatter() {
		if (valueFormatter == null) {
			return new IAxisValueFormatter() {
				@Override
				public String getFormattedValue(float value, AxisBase axis) {
					return value == Math.round(value) ? String.valueOf(Math.round(value))
							: String.valueOf(Math.round(value * 10) / 10f);
				}
			};
		}
		return valueFormatter;
	}

	public void setLabelCount(int count) {
		this.labelCount = count;
	}

	/** With force, exactly count labels are drawn even when that breaks the granularity. */
	public void setLabelCount(int count, boolean force) {
		this.labelCount = count;
		this.forceLabels = force;
	}

	public int getLabelCount() {
		return labelCount;
	}

	public boolean isForceLabelsEnabled() {
		return forceLabels;
	}

	public void setGranularity(float granularity) {
		this.granularity = granularity;
	}

	public float getGranularity() {
		return granularity;
	}

	public void setDrawGridLines(boolean enabled) {
		this.drawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	public void setDrawAxisLine(boolean enabled) {
		this.drawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return drawAxisLine;
	}

	public void setDrawLabels(boolean enabled) {
		this.drawLabels = enabled;
	}

	public boolean isDrawLabelsEnabled() {
		return drawLabels;
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}

	/** Label text size in sp. */
	public void setTextSize(float size) {
		this.textSize = size;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setGridColor(int color) {
		this.gridColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setAxisLineColor(int color) {
		this.axisLineColor = color;
	}

	public int getAxisLineColor() {
		return axisLineColor;
	}

	/** The label values over the current range. */
	public float[] getLabelValues() {
		int count = Math.max(2, labelCount);
		float range = axisMaximum - axisMinimum;
		float step = range / (count - 1);
		if (!forceLabels && granularity > 0 && step < granularity) {
			step = granularity;
			count = (int) Math.floor(range / step) + 1;
		}
		float[] values = new float[Math.max(1, count)];
		for (int i = 0; i < values.length; i++) {
			values[i] = Math.min(axisMaximum, axisMinimum + i * step);
		}
		return values;
	}
}
