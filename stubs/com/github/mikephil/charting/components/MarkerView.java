// Stand-in for MPAndroidChart's MarkerView: a marker made from a layout, drawn by the chart at the touched value.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Subclasses fill their views in refreshContent (calling super last, which measures the marker)
 * and may move it with getOffset. The marker is kept inside the chart it is drawn on.
 */
public class MarkerView extends RelativeLayout implements IMarker {

	private LineChart chart;

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this, true);
	}

	public void setChartView(LineChart chart) {
		this.chart = chart;
	}

	public LineChart getChartView() {
		return chart;
	}

	@Override
	public MPPointF getOffset() {
		return new MPPointF(0, 0);
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	@Override
	public void draw(Canvas canvas, float posX, float posY) {
		MPPointF offset = getOffset();
		float x = posX + offset.x;
		float y = posY + offset.y;
		int w = getWidth();
		int h = getHeight();
		if (chart != null) {
			x = Math.max(0, Math.min(x, chart.getWidth() - w));
			y = Math.max(0, Math.min(y, chart.getHeight() - h));
		}
		int save = canvas.save();
		canvas.translate(x, y);
		draw(canvas);
		canvas.restoreToCount(save);
	}
}
