/*
 * Binds the nine views of BoxLeakageCheckActivity after the parent binder has bound its own
 * fields. relative_auto_time, relative_auto_hour, save and leakage_start also get a click listener
 * that passes the view to the activity's onClick, where the view id decides the action. Every
 * lookup uses findRequiredView, so the layout must hold all nine ids or binding fails. unbind sets
 * the same nine fields back to null, after the parent binder has cleared its own.
 */
package com.norvivex.smartpower.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

public class BoxLeakageCheckActivity$$ViewBinder<T extends BoxLeakageCheckActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.auto_toggle, "field 'auto_toggle'");
    target.auto_toggle = finder.castView(view, R.id.auto_toggle, "field 'auto_toggle'");
    // The description names both the field and the onClick method, so a missing view is reported
    // with both roles.
    view = finder.findRequiredView(source, R.id.relative_auto_time, "field 'relative_auto_time' and method 'onClick'");
    target.relative_auto_time = finder.castView(view, R.id.relative_auto_time, "field 'relative_auto_time'");
    // DebouncingOnClickListener from ButterKnife drops rapid repeated clicks across bound views,
    // so a quick double tap opens one dialog and not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.time_day, "field 'time_day'");
    target.time_day = finder.castView(view, R.id.time_day, "field 'time_day'");
    view = finder.findRequiredView(source, R.id.relative_auto_hour, "field 'relative_auto_hour' and method 'onClick'");
    target.relative_auto_hour = finder.castView(view, R.id.relative_auto_hour, "field 'relative_auto_hour'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.time_hour, "field 'time_hour'");
    target.time_hour = finder.castView(view, R.id.time_hour, "field 'time_hour'");
    // The save button uses the same debounced forwarding, so a fast double tap sends one save
    // request and not two.
    view = finder.findRequiredView(source, R.id.save, "field 'save' and method 'onClick'");
    target.save = finder.castView(view, R.id.save, "field 'save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.oper_toggle, "field 'oper_toggle'");
    target.oper_toggle = finder.castView(view, R.id.oper_toggle, "field 'oper_toggle'");
    // leakage_start is wired to onClick like the others. Its visibility is set by the oper_toggle
    // listener in the activity.
    view = finder.findRequiredView(source, R.id.leakage_start, "field 'leakage_start' and method 'onClick'");
    target.leakage_start = finder.castView(view, R.id.leakage_start, "field 'leakage_start'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.last_leakage_time, "field 'last_leakage_time'");
    target.last_leakage_time = finder.castView(view, R.id.last_leakage_time, "field 'last_leakage_time'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // Only the fields are cleared; the click listeners set in bind stay attached to the views.
    target.auto_toggle = null;
    target.relative_auto_time = null;
    target.time_day = null;
    target.relative_auto_hour = null;
    target.time_hour = null;
    target.save = null;
    target.oper_toggle = null;
    target.leakage_start = null;
    target.last_leakage_time = null;
  }
}
