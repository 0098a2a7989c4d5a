/*
 * Wires the security-settings screen's views into a SoftManagerActivity instance. bind looks up
 * each required view by id, casts it into the matching target field, and gives the five toggles
 * and the alarm-duration row a debounced click listener that forwards to the one target.onClick.
 * unbind lets the base binder clear its fields first, then nulls every field bound here. bind must
 * run before the target reads any of these fields.
 */
package com.norvivex.jwl.activity.device_open;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class SoftManagerActivity$$ViewBinder<T extends com.norvivex.jwl.activity.device_open.SoftManagerActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Fields that ToolBaseActivity's binder knows about are bound first, and the ones below are
    // added on top of them.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with this description string if the layout lacks the id, so every id
    // bound here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.double_verify_toggle, "field 'double_verify_toggle' and method 'onClick'");
    target.double_verify_toggle = (ToggleButton) finder.castView(view, R.id.double_verify_toggle, "field 'double_verify_toggle'");
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // dispatched, so a burst of taps reaches onClick once. Every listener in this method calls the
    // same onClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pwsd_open_toggle, "field 'pwsd_open_toggle' and method 'onClick'");
    target.pwsd_open_toggle = (ToggleButton) finder.castView(view, R.id.pwsd_open_toggle, "field 'pwsd_open_toggle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.open_record_toggle, "field 'open_record_toggle' and method 'onClick'");
    target.open_record_toggle = (ToggleButton) finder.castView(view, R.id.open_record_toggle, "field 'open_record_toggle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ray_check_toggle, "field 'ray_check_toggle' and method 'onClick'");
    target.ray_check_toggle = (ToggleButton) finder.castView(view, R.id.ray_check_toggle, "field 'ray_check_toggle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.open_warn_toggle, "field 'open_warn_toggle' and method 'onClick'");
    target.open_warn_toggle = (ToggleButton) finder.castView(view, R.id.open_warn_toggle, "field 'open_warn_toggle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The row itself is clickable, which opens the duration picker, while its toggle siblings send
    // settings.
    view = finder.findRequiredView(source, R.id.ray_check_relative, "field 'ray_check_relative' and method 'onClick'");
    target.ray_check_relative = (RelativeLayout) finder.castView(view, R.id.ray_check_relative, "field 'ray_check_relative'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display only: no listener is attached, and the activity writes the alarm duration text into
    // it.
    view = finder.findRequiredView(source, R.id.ray_warn_time, "field 'ray_warn_time'");
    target.ray_warn_time = (TextView) finder.castView(view, R.id.ray_warn_time, "field 'ray_warn_time'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // Nulling the references stops the finished target from holding its view hierarchy through
    // these fields.
    target.double_verify_toggle = null;
    target.pwsd_open_toggle = null;
    target.open_record_toggle = null;
    target.ray_check_toggle = null;
    target.open_warn_toggle = null;
    target.ray_check_relative = null;
    target.ray_warn_time = null;
  }
}
