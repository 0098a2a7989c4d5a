/*
 * Binds the two views of the name-entry screen onto an activity and routes clicks on the clear
 * button to the activity's onClick. bind fills the fields and unbind nulls them, each after the
 * base binder does the same for the inherited views.
 */
package com.norvivex.jwl.activity.device_info;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class SetDeviceNameActivity$$ViewBinder<T extends SetDeviceNameActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.device_name_edit, "field 'device_name_edit'");
    target.device_name_edit = finder.castView(view, R.id.device_name_edit, "field 'device_name_edit'");
    // The set_clear view is required, so a layout without it fails here. The debouncing listener
    // drops rapid repeat taps before calling target.onClick.
    view = finder.findRequiredView(source, R.id.set_clear, "field 'clear' and method 'onClick'");
    target.clear = finder.castView(view, R.id.set_clear, "field 'clear'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.device_name_edit = null;
    target.clear = null;
  }
}
