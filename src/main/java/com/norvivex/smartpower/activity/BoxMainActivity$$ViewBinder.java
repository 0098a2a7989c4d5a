/*
 * Binds the six feature buttons of the box main layout to the matching BoxMainActivity fields, and
 * sends every click on them to the activity's single onClick. Each button uses its own
 * DebouncingOnClickListener, so clicks that follow too closely on one another are dropped. The
 * parent binder runs first, so toolbar and other base views are in place before these are looked
 * up. unbind reverses the work by clearing the same six fields after the parent clears its own.
 */
package com.norvivex.smartpower.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

public class BoxMainActivity$$ViewBinder<T extends com.norvivex.smartpower.activity.BoxMainActivity> extends com.norvivex.smartpower.activity.ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws when the id is absent from the inflated layout, and the quoted text
    // names the field and method in that error, so a layout edit that drops this id fails at bind
    // time rather than later.
    view = finder.findRequiredView(source, R.id.capacity_oc, "field 'capacity_oc' and method 'onClick'");
    target.capacity_oc = finder.castView(view, R.id.capacity_oc, "field 'capacity_oc'");
    // The debouncing listener ignores further clicks until its re-enable, posted to the view,
    // runs; a quick double tap therefore calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.timing_set, "field 'timing_set' and method 'onClick'");
    target.timing_set = finder.castView(view, R.id.timing_set, "field 'timing_set'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.electric_quantity, "field 'electric_quantity' and method 'onClick'");
    target.electric_quantity = finder.castView(view, R.id.electric_quantity, "field 'electric_quantity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.onekey_oc, "field 'onekey_oc' and method 'onClick'");
    target.onekey_oc = finder.castView(view, R.id.onekey_oc, "field 'onekey_oc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.leakage_check, "field 'leakage_check' and method 'onClick'");
    target.leakage_check = finder.castView(view, R.id.leakage_check, "field 'leakage_check'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.safety_info, "field 'safety_info' and method 'onClick'");
    target.safety_info = finder.castView(view, R.id.safety_info, "field 'safety_info'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing the fields lets the views be released with the activity; any use of these buttons
    // after unbind sees null.
    target.capacity_oc = null;
    target.timing_set = null;
    target.electric_quantity = null;
    target.onekey_oc = null;
    target.leakage_check = null;
    target.safety_info = null;
  }
}
