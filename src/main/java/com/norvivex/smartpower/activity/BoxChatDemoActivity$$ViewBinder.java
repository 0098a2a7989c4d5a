/*
 * Looks up the screen's two required line charts by id and stores them in the activity's fields;
 * unbind clears them again.
 */
package com.norvivex.smartpower.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.privovel.xb.R;

public class BoxChatDemoActivity$$ViewBinder<T extends BoxChatDemoActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.day_line_chart, "field 'day_line_chart'");
    target.day_line_chart = finder.castView(view, R.id.day_line_chart, "field 'day_line_chart'");
    view = finder.findRequiredView(source, R.id.month_line_chart, "field 'month_line_chart'");
    target.month_line_chart = finder.castView(view, R.id.month_line_chart, "field 'month_line_chart'");
  }

  /**
   * This calls the parent unbind first and then nulls both chart fields.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.day_line_chart = null;
    target.month_line_chart = null;
  }
}
