/*
 * Marker shown when a usage chart point is selected: it writes the point's time and value into two
 * text views from the layout and places itself centred above the point.
 */
package com.norvivex.smartpower.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.privovel.xb.R;

/**
 * 用电曲线上点中的值的提示：type 为 "day" 时横坐标是小时（0~23），为 "month" 时是当月第几天（0 为1号）
 */
public class EleMarkerView extends MarkerView {

    private TextView timeText;
    private TextView valueText;
    private String type;

    /**
     * The layout must contain the two ids looked up below, otherwise the text fields are null.
     */
    public EleMarkerView(Context context, int layoutResource, String type) {
        super(context, layoutResource);
        this.type = type;
        timeText = (TextView) findViewById(R.id.ele_marker_time);
        valueText = (TextView) findViewById(R.id.ele_marker_value);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int x = (int) e.getX();
        // Any type other than "month" is read as hour of day; e.g. x 4 shows "5日" for month and
        // "4:00" otherwise.
        if ("month".equals(type)) {
            timeText.setText((x + 1) + "日");
        } else {
            timeText.setText(x + ":00");
        }
        // Two decimals in the default locale, e.g. 3.456 shows as 3.46 followed by the unit.
        valueText.setText(String.format("%.2f度", e.getY()));
        // Called after the texts change so the marker is measured and laid out with the new
        // content.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // 提示框水平居中、位于点的上方
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
