/*
 * Binds the contact-edit screen's two text fields and its confirm button into UpdateAlarmActivity.
 * Confirm clicks go through a debounced listener to target.onClick. unbind clears the three fields
 * after the base binder clears its own.
 */
package com.norvivex.jwl.activity.device_open;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class UpdateAlarmActivity$$ViewBinder<T extends com.norvivex.jwl.activity.device_open.UpdateAlarmActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Each id must exist in the layout, or findRequiredView fails with the given description.
    view = finder.findRequiredView(source, R.id.alarm_name, "field 'alarm_name'");
    target.alarm_name = (EditText) finder.castView(view, R.id.alarm_name, "field 'alarm_name'");
    view = finder.findRequiredView(source, R.id.alarm_phone, "field 'alarm_phone'");
    target.alarm_phone = (EditText) finder.castView(view, R.id.alarm_phone, "field 'alarm_phone'");
    view = finder.findRequiredView(source, R.id.alarm_ok, "field 'alarm_ok' and method 'onClick'");
    target.alarm_ok = (Button) finder.castView(view, R.id.alarm_ok, "field 'alarm_ok'");
    // Only the confirm button gets a listener; the text fields are read when it is clicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.alarm_name = null;
    target.alarm_phone = null;
    target.alarm_ok = null;
  }
}
