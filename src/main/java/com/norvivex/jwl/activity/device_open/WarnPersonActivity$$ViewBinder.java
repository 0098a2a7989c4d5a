/*
 * Binds the alarm-contact grid into WarnPersonActivity, and unbind clears it after the base
 * binder's fields; no click listener is attached here.
 */
package com.norvivex.jwl.activity.device_open;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class WarnPersonActivity$$ViewBinder<T extends com.norvivex.jwl.activity.device_open.WarnPersonActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.alarm_list_grid, "field 'alarm_list_grid'");
    target.alarm_list_grid = (GridView) finder.castView(view, R.id.alarm_list_grid, "field 'alarm_list_grid'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.alarm_list_grid = null;
  }
}
