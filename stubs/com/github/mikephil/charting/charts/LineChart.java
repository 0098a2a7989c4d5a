// Stand-in for MPAndroidChart's LineChart: draws its data sets as plain lines over labelled axes; a touch marks the nearest value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * The x axis spans its range (or the data's) across the chart, the left axis the y range; the
 * right axis only repeats the left labels when enabled. Each data set is a line (steps for
 * STEPPED) with optional circles and values. Without data the no-data text is shown.
 */
public class LineChart extends View {

	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final Legend legend = new Legend();
	private final Description description = new Description();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF content = new RectF();

	private LineData data;
	private IMarker marker;
	private Highlight highlight;
	private Entry highlighted;
	private boolean touchEnabled = true;
	private String noDataText = "No chart data available.";

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public Legend getLegend() {
		return legend;
	}

	public Description getDescription() {
		return description;
	}

	public void setData(LineData data) {
		this.data = data;
		clearHighlight();
		invalidate();
	}

	public LineData getData() {
		return data;
	}

	/** Removes the data; the no-data text shows. */
	public void clear() {
		data = null;
		clearHighlight();
		invalidate();
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	/** Drawn at the touched value. */
	public void setMarker(IMarker marker) {
		this.marker = marker;
	}

	public IMarker getMarker() {
		return marker;
	}

	public void setTouchEnabled(boolean enabled) {
		this.touchEnabled = enabled;
	}

	public void setNoDataText(String text) {
		this.noDataText = text;
		invalidate();
	}

	private void clearHighlight() {
		highlight = null;
		highlighted = null;
	}

	// ------------------------------------------------------------------ drawing

	private float dp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private float sp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
	}

	private boolean hasData() {
		return data != null && data.getEntryCount() > 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!hasData()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(247, 189, 51));
			paint.setTextSize(sp(12));
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
			return;
		}
		xAxis.calculate(data.getXMin(), data.getXMax());
		// The y axes span exactly the data's range here. MPAndroidChart's YAxis by default adds 10
		// percent of the range as space above and below, unless that end is set by hand.
		axisLeft.calculate(data.getYMin(), data.getYMax());
		// The right axis gets the whole data range, and py scales every set by the left axis.
		// MPAndroidChart ranges and scales a set bound to the right axis by that axis.
		axisRight.calculate(data.getYMin(), data.getYMax());
		layoutContent();
		drawYAxis(canvas, axisLeft, true);
		drawYAxis(canvas, axisRight, false);
		drawXAxis(canvas);
		List<LineDataSet> sets = data.getDataSets();
		for (LineDataSet set : sets) {
			drawSet(canvas, set);
		}
		drawDescription(canvas);
		drawLegend(canvas);
		if (marker != null && highlighted != null) {
			marker.refreshContent(highlighted, highlight);
			marker.draw(canvas, px(highlighted.getX()), py(highlighted.getY()));
		}
	}

	private float textHeight(float textSizeSp) {
		paint.setTextSize(sp(textSizeSp));
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	private float labelWidth(AxisBase axis) {
		paint.setTextSize(sp(axis.getTextSize()));
		float w = 0;
		for (float v : axis.getLabelValues()) {
			w = Math.max(w, paint.measureText(axis.getValueFormatter().getFormattedValue(v, axis)));
		}
		return w;
	}

	private void layoutContent() {
		float pad = dp(8);
		float left = pad;
		float right = getWidth() - pad;
		float top = pad;
		float bottom = getHeight() - pad;
		if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
			left += labelWidth(axisLeft) + dp(4);
		}
		if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) {
			right -= labelWidth(axisRight) + dp(4);
		}
		if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
			float h = textHeight(xAxis.getTextSize()) + dp(4);
			XAxis.XAxisPosition p = xAxis.getPosition();
			if (p == XAxis.XAxisPosition.TOP || p == XAxis.XAxisPosition.BOTH_SIDED) {
				top += h;
			}
			if (p == XAxis.XAxisPosition.BOTTOM || p == XAxis.XAxisPosition.BOTH_SIDED) {
				bottom -= h;
			}
		}
		if (legend.isEnabled()) {
			bottom -= textHeight(legend.getTextSize()) + dp(6);
		}
		content.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
	}

	private float px(float x) {
		float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
		return content.left + (x - xAxis.getAxisMinimum()) / range * content.width();
	}

	private float py(float y) {
		float range = axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum();
		return content.bottom - (y - axisLeft.getAxisMinimum()) / range * content.height();
	}

	private void drawYAxis(Canvas canvas, YAxis axis, boolean leftSide) {
		if (!axis.isEnabled()) {
			return;
		}
		// Labels are evenly spread from end to end. Unless the count is forced, MPAndroidChart
		// instead rounds the step to a plain number and places labels on its multiples.
		float[] values = axis.getLabelValues();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp(0.5f));
		if (axis.isDrawGridLinesEnabled()) {
			paint.setColor(axis.getGridColor());
			for (float v : values) {
				float y = content.bottom - (v - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum())
						* content.height();
				canvas.drawLine(content.left, y, content.right, y, paint);
			}
		}
		if (axis.isDrawAxisLineEnabled()) {
			paint.setColor(axis.getAxisLineColor());
			float x = leftSide ? content.left : content.right;
			canvas.drawLine(x, content.top, x, content.bottom, paint);
		}
		if (axis.isDrawLabelsEnabled()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(axis.getTextColor());
			paint.setTextSize(sp(axis.getTextSize()));
			paint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
			float x = leftSide ? content.left - dp(4) : content.right + dp(4);
			for (float v : values) {
				float y = content.bottom - (v - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum())
						* content.height();
				canvas.drawText(axis.getValueFormatter().getFormattedValue(v, axis), x, y + paint.getTextSize() / 3, paint);
			}
		}
	}

	private void drawXAxis(Canvas canvas) {
		if (!xAxis.isEnabled()) {
			return;
		}
		float[] values = xAxis.getLabelValues();
		XAxis.XAxisPosition p = xAxis.getPosition();
		boolean top = p == XAxis.XAxisPosition.TOP || p == XAxis.XAxisPosition.TOP_INSIDE
				|| p == XAxis.XAxisPosition.BOTH_SIDED;
		boolean bottom = !top || p == XAxis.XAxisPosition.BOTH_SIDED;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp(0.5f));
		if (xAxis.isDrawGridLinesEnabled()) {
			paint.setColor(xAxis.getGridColor());
			for (float v : values) {
				canvas.drawLine(px(v), content.top, px(v), content.bottom, paint);
			}
		}
		if (xAxis.isDrawAxisLineEnabled()) {
			paint.setColor(xAxis.getAxisLineColor());
			if (top) {
				canvas.drawLine(content.left, content.top, content.right, content.top, paint);
			}
			if (bottom) {
				canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
			}
		}
		if (xAxis.isDrawLabelsEnabled()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(xAxis.getTextColor());
			paint.setTextSize(sp(xAxis.getTextSize()));
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = paint.getFontMetrics();
			for (float v : values) {
				String label = xAxis.getValueFormatter().getFormattedValue(v, xAxis);
				if (top) {
					float y = p == XAxis.XAxisPosition.TOP_INSIDE ? content.top - fm.ascent + dp(2) : content.top - fm.descent - dp(2);
					canvas.drawText(label, px(v), y, paint);
				}
				if (bottom) {
					float y = p == XAxis.XAxisPosition.BOTTOM_INSIDE ? content.bottom - fm.descent - dp(2)
							: content.bottom - fm.ascent + dp(2);
					canvas.drawText(label, px(v), y, paint);
				}
			}
		}
	}

	private void drawSet(Canvas canvas, LineDataSet set) {
		List<Entry> values = set.getValues();
		if (values.isEmpty()) {
			return;
		}
		Path path = new Path();
		for (int i = 0; i < values.size(); i++) {
			Entry e = values.get(i);
			float x = px(e.getX());
			float y = py(e.getY());
			if (i == 0) {
				path.moveTo(x, y);
			} else if (set.getMode() == LineDataSet.Mode.STEPPED) {
				path.lineTo(x, py(values.get(i - 1).getY()));
				path.lineTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(set.getColor());
		paint.setStrokeWidth(dp(set.getLineWidth()));
		canvas.save();
		canvas.clipRect(content.left - dp(set.getCircleRadius()), content.top - dp(set.getCircleRadius()),
				content.right + dp(set.getCircleRadius()), content.bottom + dp(set.getCircleRadius()));
		canvas.drawPath(path, paint);
		// Circles are drawn solid in one colour; MPAndroidChart by default leaves a hole in each
		// circle in the hole colour.
		if (set.isDrawCirclesEnabled()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(set.getCircleColor());
			for (Entry e : values) {
				canvas.drawCircle(px(e.getX()), py(e.getY()), dp(set.getCircleRadius()), paint);
			}
		}
		canvas.restore();
		if (set.isDrawValuesEnabled()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(set.getValueTextColor());
			paint.setTextSize(sp(set.getValueTextSize()));
			paint.setTextAlign(Paint.Align.CENTER);
			for (Entry e : values) {
				float v = e.getY();
				// Values get at most one decimal and no formatter of the set, where MPAndroidChart
				// passes each through the data set's value formatter.
				String text = v == Math.round(v) ? String.valueOf(Math.round(v)) : String.valueOf(Math.round(v * 10) / 10f);
				canvas.drawText(text, px(e.getX()), py(v) - dp(set.getCircleRadius()) - dp(2), paint);
			}
		}
		// Only a vertical line in a fixed colour marks the value here; MPAndroidChart draws a
		// vertical and a horizontal line in the set's highlight colour, whose default is this one.
		if (highlighted != null && values.contains(highlighted)) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(dp(0.5f));
			paint.setColor(Color.rgb(255, 187, 115));
			float hx = px(highlighted.getX());
			canvas.drawLine(hx, content.top, hx, content.bottom, paint);
		}
	}

	private void drawDescription(Canvas canvas) {
		String text = description.getText();
		if (!description.isEnabled() || text == null || text.length() == 0) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(description.getTextColor());
		paint.setTextSize(sp(description.getTextSize()));
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(text, getWidth() - dp(8), getHeight() - dp(8), paint);
	}

	private void drawLegend(Canvas canvas) {
		if (!legend.isEnabled()) {
			return;
		}
		paint.setTextSize(sp(legend.getTextSize()));
		paint.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float baseline = getHeight() - dp(8) - fm.descent;
		float box = paint.getTextSize() * 0.8f;
		float x = dp(8);
		for (LineDataSet set : data.getDataSets()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(set.getColor());
			canvas.drawRect(x, baseline - box, x + box, baseline, paint);
			x += box + dp(4);
			String label = set.getLabel() == null ? "" : set.getLabel();
			paint.setColor(legend.getTextColor());
			canvas.drawText(label, x, baseline, paint);
			x += paint.measureText(label) + dp(12);
		}
	}

	// ------------------------------------------------------------------ touch

	/** A touch marks the value nearest in x (over all lines) and shows the marker there. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down and move both pick a value, and nothing clears it. MPAndroidChart highlights on a
		// tap, clears it on a second tap of the same value, and by default drags and zooms the
		// chart.
		if (!touchEnabled || !hasData()) {
			return super.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			pick(event.getX(), event.getY());
			invalidate();
		}
		return true;
	}

	private void pick(float touchX, float touchY) {
		Entry best = null;
		int bestSet = -1;
		float bestDistance = Float.MAX_VALUE;
		List<LineDataSet> sets = data.getDataSets();
		for (int s = 0; s < sets.size(); s++) {
			for (Entry e : sets.get(s).getValues()) {
				float dx = Math.abs(px(e.getX()) - touchX);
				float dy = Math.abs(py(e.getY()) - touchY);
				// Any touch picks a value however far away; MPAndroidChart highlights nothing
				// beyond its maximum highlight distance, 500dp by default.
				float d = dx * 10000 + dy; // nearest in x first, then in y
				if (d < bestDistance) {
					bestDistance = d;
					best = e;
					bestSet = s;
				}
			}
		}
		highlighted = best;
		highlight = best == null ? null : new Highlight(best.getX(), best.getY(), bestSet);
	}
}
