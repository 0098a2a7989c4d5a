// Stand-in for MPAndroidChart's LineDataSet: the points of one line, its label and how it is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {

	/** How points are joined; the stand-in chart joins them with straight lines, steps for STEPPED. */
	public enum Mode {
		LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER
	}

	private final List<Entry> values;
	private String label;
	private Mode mode = Mode.LINEAR;
	private int color = Color.rgb(140, 234, 255);
	private float lineWidth = 1f;
	private boolean drawCircles = true;
	private int circleColor = Color.rgb(140, 234, 255);
	private float circleRadius = 4f;
	private boolean drawValues = true;
	private int valueTextColor = Color.BLACK;
	private float valueTextSize = 9f;

	public LineDataSet(List<Entry> values, String label) {
		this.values = values == null ? new ArrayList<Entry>() : values;
		this.label = label;
	}

	public List<Entry> getValues() {
		return values;
	}

	public int getEntryCount() {
		return values.size();
	}

	public Entry getEntryForIndex(int index) {
		return values.get(index);
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	/** Line width in dp. */
	public void setLineWidth(float width) {
		this.lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setDrawCircles(boolean enabled) {
		this.drawCircles = enabled;
	}

	public boolean isDrawCirclesEnabled() {
		return drawCircles;
	}

	public void setCircleColor(int color) {
		this.circleColor = color;
	}

	public int getCircleColor() {
		return circleColor;
	}

	/** Circle radius in dp. */
	public void setCircleRadius(float radius) {
		this.circleRadius = radius;
	}

	public float getCircleRadius() {
		return circleRadius;
	}

	/** Whether each point's value is written above it. */
	public void setDrawValues(boolean enabled) {
		this.drawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public void setValueTextColor(int color) {
		this.valueTextColor = color;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}

	/** Value text size in sp. */
	public void setValueTextSize(float size) {
		this.valueTextSize = size;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}
}
