// Stand-in for MPAndroidChart's LineData: the lines a LineChart draws, with their common value range.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {

	private final List<LineDataSet> dataSets;

	public LineData(LineDataSet... dataSets) {
		this.dataSets = new ArrayList<LineDataSet>(Arrays.asList(dataSets));
	}

	public LineData(List<LineDataSet> dataSets) {
		this.dataSets = new ArrayList<LineDataSet>(dataSets);
	}

	public List<LineDataSet> getDataSets() {
		return dataSets;
	}

	public int getDataSetCount() {
		return dataSets.size();
	}

	/**
	 * An index out of range throws IndexOutOfBoundsException in this stub, unlike MPAndroidChart,
	 * which returns null.
	 */
	public LineDataSet getDataSetByIndex(int index) {
		return dataSets.get(index);
	}

	public int getEntryCount() {
		int n = 0;
		for (LineDataSet s : dataSets) {
			n += s.getEntryCount();
		}
		return n;
	}

	public float getXMin() {
		return bound(true, true);
	}

	public float getXMax() {
		return bound(true, false);
	}

	public float getYMin() {
		return bound(false, true);
	}

	public float getYMax() {
		return bound(false, false);
	}

	/** Smallest/largest x or y of all points; 0 without points. */
	private float bound(boolean x, boolean min) {
		boolean any = false;
		float best = 0;
		for (LineDataSet s : dataSets) {
			for (Entry e : s.getValues()) {
				float v = x ? e.getX() : e.getY();
				if (!any || (min ? v < best : v > best)) {
					best = v;
					any = true;
				}
			}
		}
		return best;
	}
}
