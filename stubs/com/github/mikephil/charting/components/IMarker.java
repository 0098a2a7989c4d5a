// Stand-in for MPAndroidChart's IMarker: what the chart draws at a touched value.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {

	/** Moves the marker's top left corner by this much from the value's point. */
	MPPointF getOffset();

	/** Called with the touched value before each draw. */
	void refreshContent(Entry e, Highlight highlight);

	/** Draws the marker for the value at (posX, posY) in chart pixels. */
	void draw(Canvas canvas, float posX, float posY);
}
