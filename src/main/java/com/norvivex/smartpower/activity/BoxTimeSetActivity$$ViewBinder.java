/*
 * Binds the time-setting screen's views into its fields through ButterKnife. bind lets the parent
 * binder handle its own views first, then finds four required views by id and casts them into the
 * target's fields. Clicks on the bottom bar and on the select text go to the target's one onClick
 * method. unbind clears the same four fields after the parent has cleared its own.
 */
package com.norvivex.smartpower.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

public class BoxTimeSetActivity$$ViewBinder<T extends BoxTimeSetActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.timer_bottom, "field 'timer_bottom' and method 'onClick'");
    target.timer_bottom = finder.castView(view, R.id.timer_bottom, "field 'timer_bottom'");
    // Both clickable views share this debounced listener shape, so the activity's onClick must
    // tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.timer_select_text, "field 'timer_select_text' and method 'onClick'");
    target.timer_select_text = finder.castView(view, R.id.timer_select_text, "field 'timer_select_text'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The count text and the grid get no listener here; taps on grid cells are handled per cell by
    // the activity's adapter.
    view = finder.findRequiredView(source, R.id.timer_select_count, "field 'timer_select_count'");
    target.timer_select_count = finder.castView(view, R.id.timer_select_count, "field 'timer_select_count'");
    view = finder.findRequiredView(source, R.id.timer_grid, "field 'timer_grid'");
    target.timer_grid = finder.castView(view, R.id.timer_grid, "field 'timer_grid'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.timer_bottom = null;
    target.timer_select_text = null;
    target.timer_select_count = null;
    target.timer_grid = null;
  }
}
