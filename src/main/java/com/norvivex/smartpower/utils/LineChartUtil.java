/*
 * Static helpers that configure an MPAndroidChart LineChart piece by piece: axes, legend,
 * description, marker and data. They only set properties, so callers choose the order, and none of
 * them redraws the chart, so a chart already on screen needs invalidate() after changes.
 */
package com.norvivex.smartpower.utils;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.norvivex.smartpower.view.EleMarkerView;

import java.util.List;

/**
 * 用电曲线（LineChart）的坐标轴、图例、描述、提示框和数据设置
 */
public class LineChartUtil {

    /** 曲线颜色 */
    private static final int LINE_COLOR = Color.parseColor("#7bbf58");

    /**
     * X轴在底部，范围 min~max，每格为1（格式化器按整数下标取文字）
     */
    public static void initXAxis(LineChart lineChart, float min, float max, IAxisValueFormatter formatter) {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(min);
        xAxis.setAxisMaximum(max);
        // Granularity 1 keeps labels on whole indices, so a formatter that maps an index to text
        // never receives values like 2.5.
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(formatter);
    }

    /**
     * 左侧Y轴范围 min~max，最多 labelCount 个刻度、刻度间隔不小于 granularity；不显示右侧Y轴
     */
    public static void initYAxis(LineChart lineChart, float min, float max, int labelCount, int granularity,
                                 IAxisValueFormatter formatter) {
        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setAxisMinimum(min);
        yAxis.setAxisMaximum(max);
        // force is false, so the library may place fewer labels than labelCount to keep even
        // spacing.
        yAxis.setLabelCount(labelCount, false);
        yAxis.setGranularity(granularity);
        yAxis.setValueFormatter(formatter);
        // Only the left axis shows labels.
        lineChart.getAxisRight().setEnabled(false);
    }

    public static void initLegend(LineChart lineChart, boolean enabled) {
        lineChart.getLegend().setEnabled(enabled);
    }

    public static void initDescription(LineChart lineChart, boolean enabled, String text, int textColor) {
        Description description = lineChart.getDescription();
        description.setEnabled(enabled);
        description.setText(text);
        description.setTextColor(textColor);
    }

    /**
     * 点中曲线上的值时显示 markerView
     */
    public static void initMarkerView(LineChart lineChart, EleMarkerView markerView) {
        // The marker gets the chart first so it can use the chart's size when it is drawn.
        markerView.setChartView(lineChart);
        lineChart.setMarker(markerView);
    }

    /**
     * 用 entryList 画一条名为 label 的曲线，mode 为连线方式（如 LINEAR）
     */
    public static void initData(LineChart lineChart, List<Entry> entryList, String label, LineDataSet.Mode mode) {
        LineDataSet dataSet = new LineDataSet(entryList, label);
        dataSet.setMode(mode);
        dataSet.setColor(LINE_COLOR);
        dataSet.setLineWidth(2f);
        dataSet.setDrawCircles(true);
        dataSet.setCircleColor(LINE_COLOR);
        dataSet.setCircleRadius(3f);
        // Point values are not drawn; readings appear through the marker when a point is tapped.
        dataSet.setDrawValues(false);
        // Replaces any previous data with this single data set.
        lineChart.setData(new LineData(dataSet));
    }
}
