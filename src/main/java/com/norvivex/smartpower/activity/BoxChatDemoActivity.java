/*
 * A demo screen that fills two line charts with random usage data. The first chart has 24 hourly
 * points and the second has 31 daily points. intiView sets up each chart's axes, legend,
 * description, marker and data through LineChartUtil. The four formatters turn axis values into
 * labels: an x value becomes an index into the list from getDay or getMonth, and a y value becomes
 * an integer followed by "度".
 */
package com.norvivex.smartpower.activity;

import android.os.Bundle;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.privovel.xb.R;
import com.norvivex.smartpower.utils.LineChartUtil;
import com.norvivex.smartpower.view.EleMarkerView;

import java.util.ArrayList;
import java.util.List;

public class BoxChatDemoActivity
        extends BoxBaseActivity {

    LineChart day_line_chart;
    LineChart month_line_chart;

    //region 坐标轴格式化
    IAxisValueFormatter dayXFormatter = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return getDay().get((int) value);
        }
    };

    /**
     * The y labels drop the fraction, so 2.8 shows as "2度".
     */
    IAxisValueFormatter dayYFormatter = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return (int) value + "度";
        }
    };

    IAxisValueFormatter monthXFormatter = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return getMonth().get((int) value);
        }
    };

    IAxisValueFormatter monthYFormatter = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return (int) value + "度";
        }
    };
    //endregion 坐标轴格式化

    //region 覆写方法

    //region Activity的生命周期方法

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    //endregion Activity的生命周期方法

    //region ToolBar的操作

    @Override
    public String getToolBarTitleText() {
        return "曲线图例子";
    }


    //endregion ToolBar的操作


    //region 初始化视图和数据的操作


    @Override
    public int getLayout() {
        return R.layout.activity_char_demo;
    }

    @Override
    public void intiView() {
        // The last argument tells each marker whether it belongs to the "day" chart or the "month"
        // chart.
        EleMarkerView day_tv = new EleMarkerView(context, R.layout.box_ele_marker, "day");
        EleMarkerView month_tv = new EleMarkerView(context, R.layout.box_ele_marker, "month");

        List<Entry> entryList = new ArrayList<>();
        // Each hour gets a random value from 0 up to but not including 6, which fits inside the y
        // range set below.
        for (int i = 0; i < 24; i++) {
            entryList.add(new Entry(i, (float) Math.random() * 6));
        }
        // The x range 0 to 23 matches the 24 labels from getDay, so each formatted tick has a
        // label.
        LineChartUtil.initXAxis(day_line_chart, 0f, 23f, dayXFormatter);
        LineChartUtil.initYAxis(day_line_chart, 0f, 6f, 17, 5, dayYFormatter);
        LineChartUtil.initLegend(day_line_chart, false);
        LineChartUtil.initDescription(day_line_chart, false, "", 0);
        LineChartUtil.initMarkerView(day_line_chart, day_tv);
        LineChartUtil.initData(day_line_chart, entryList, "用电情况", LineDataSet.Mode.LINEAR);

        List<Entry> month = new ArrayList<>();
        // The month chart has 31 random points below 60, and its x range 0 to 30 matches the
        // labels "1" to "31".
        for (int i = 0; i < 31; i++) {
            month.add(new Entry(i, (float) Math.random() * 60));
        }
        LineChartUtil.initXAxis(month_line_chart, 0f, 30f, monthXFormatter);
        LineChartUtil.initYAxis(month_line_chart, 0f, 60f, 17, 50, monthYFormatter);
        LineChartUtil.initLegend(month_line_chart, false);
        LineChartUtil.initDescription(month_line_chart, false, "", 0);
        LineChartUtil.initMarkerView(month_line_chart, month_tv);
        LineChartUtil.initData(month_line_chart, month, "用电情况", LineDataSet.Mode.LINEAR);
    }

    /**
     * The list is rebuilt every time a label is formatted. Index i maps to "i:00".
     */
    private List<String> getDay() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            list.add(i + ":00");
        }
        return list;
    }

    /**
     * The label is offset by one, so index 0 reads "1" and index 30 reads "31".
     */
    private List<String> getMonth() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            list.add((i + 1) + "");
        }
        return list;
    }
    //endregion 初始化视图和数据的操作


    //region 点击事件和触摸事件的操作

    public void dayClick(View view) {
        // The chart's clear removes its data, so the day chart stays empty until data is set
        // again.
        day_line_chart.clear();
    }

    public void monthClick(View view) {
        month_line_chart.clear();
    }
    //endregion 点击事件和触摸事件的操作
    //endregion 覆写方法

}
