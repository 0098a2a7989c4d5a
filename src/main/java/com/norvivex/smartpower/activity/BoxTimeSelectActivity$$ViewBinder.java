/*
 * Connects the week selection screen's list to its activity: bind looks up the required view with
 * id time_list and stores it in time_list, and unbind clears it, each after the parent binder's
 * step.
 */
package com.norvivex.smartpower.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.privovel.xb.R;

public class BoxTimeSelectActivity$$ViewBinder<T extends com.norvivex.smartpower.activity.BoxTimeSelectActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.time_list, "field 'time_list'");
    target.time_list = (ListView) finder.castView(view, R.id.time_list, "field 'time_list'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.time_list = null;
  }
}
