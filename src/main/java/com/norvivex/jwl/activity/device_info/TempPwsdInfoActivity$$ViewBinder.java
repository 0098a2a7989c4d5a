/*
 * Binds the four text views and the share button of the temporary-password detail screen onto the
 * activity, after the base binder has bound the inherited views. Only the share button gets a
 * click listener, which forwards to the activity's onClick through a debouncing wrapper that drops
 * rapid repeat taps. unbind nulls each of the five fields after the base unbind, so the activity
 * holds no views once it is unbound.
 */
package com.norvivex.jwl.activity.device_info;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class TempPwsdInfoActivity$$ViewBinder<T extends TempPwsdInfoActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.temp_pwsd_name, "field 'temp_pwsd_name'");
    target.temp_pwsd_name = finder.castView(view, R.id.temp_pwsd_name, "field 'temp_pwsd_name'");
    view = finder.findRequiredView(source, R.id.temp_pwsd_content, "field 'temp_pwsd_content'");
    target.temp_pwsd_content = finder.castView(view, R.id.temp_pwsd_content, "field 'temp_pwsd_content'");
    view = finder.findRequiredView(source, R.id.temp_pwsd_start, "field 'temp_pwsd_start'");
    target.temp_pwsd_start = finder.castView(view, R.id.temp_pwsd_start, "field 'temp_pwsd_start'");
    view = finder.findRequiredView(source, R.id.temp_pwsd_end, "field 'temp_pwsd_end'");
    target.temp_pwsd_end = finder.castView(view, R.id.temp_pwsd_end, "field 'temp_pwsd_end'");
    // The field and the click listener share one lookup. A layout without send_frents fails here,
    // and the error message names both the field and the method.
    view = finder.findRequiredView(source, R.id.send_frents, "field 'send_frents' and method 'onClick'");
    target.send_frents = finder.castView(view, R.id.send_frents, "field 'send_frents'");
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

    target.temp_pwsd_name = null;
    target.temp_pwsd_content = null;
    target.temp_pwsd_start = null;
    target.temp_pwsd_end = null;
    target.send_frents = null;
  }
}
