/*
 * Wires the add-temporary-password screen's views into its fields after the base toolbar binder
 * has run, and routes taps on the two time rows to the activity's onClick. bind looks up each
 * required view by id, casts it to the field's type and assigns it. unbind clears the same seven
 * fields after the superclass has cleared its own.
 */
package com.norvivex.jwl.activity.device_info;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class AddTempPwsdActivity$$ViewBinder<T extends AddTempPwsdActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binds first, so fields declared by the base toolbar activity are set before
    // this screen's own views.
    super.bind(finder, target, source);
    View view;
    // findRequiredView throws when the id is absent from the inflated layout, and the quoted
    // description names the field in that error.
    view = finder.findRequiredView(source, R.id.new_pwsd_edit, "field 'new_pwsd_edit'");
    target.new_pwsd_edit = finder.castView(view, R.id.new_pwsd_edit, "field 'new_pwsd_edit'");
    view = finder.findRequiredView(source, R.id.ok_new_pwsd_edit, "field 'ok_new_pwsd_edit'");
    target.ok_new_pwsd_edit = finder.castView(view, R.id.ok_new_pwsd_edit, "field 'ok_new_pwsd_edit'");
    view = finder.findRequiredView(source, R.id.ok_new_pwsd_name_edit, "field 'ok_new_pwsd_name_edit'");
    target.ok_new_pwsd_name_edit = finder.castView(view, R.id.ok_new_pwsd_name_edit, "field 'ok_new_pwsd_name_edit'");
    view = finder.findRequiredView(source, R.id.start_time, "field 'start_time'");
    target.start_time = finder.castView(view, R.id.start_time, "field 'start_time'");
    view = finder.findRequiredView(source, R.id.end_time, "field 'end_time'");
    target.end_time = finder.castView(view, R.id.end_time, "field 'end_time'");
    view = finder.findRequiredView(source, R.id.start_time_relative, "field 'start_time_relative' and method 'onClick'");
    target.start_time_relative = finder.castView(view, R.id.start_time_relative, "field 'start_time_relative'");
    // Only the two time rows get click listeners. The debouncing listener drops taps that land
    // while an earlier tap is still being handled, so a double tap opens a single time picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.end_time_relative, "field 'end_time_relative' and method 'onClick'");
    target.end_time_relative = finder.castView(view, R.id.end_time_relative, "field 'end_time_relative'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    // Clearing the references means the activity no longer holds its views once it has been
    // unbound.
    target.new_pwsd_edit = null;
    target.ok_new_pwsd_edit = null;
    target.ok_new_pwsd_name_edit = null;
    target.start_time = null;
    target.end_time = null;
    target.start_time_relative = null;
    target.end_time_relative = null;
  }
}
