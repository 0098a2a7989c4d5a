/*
 * Connects OpenDeviceWaitActivity's view fields to its layout through ButterKnife. bind first lets
 * the parent binder wire its own views, then looks up six views by id, casts each to the field's
 * type and assigns it, and attaches click handlers to the reject and receive buttons. unbind
 * clears the same six fields after the parent has cleared its own.
 */
package com.norvivex.jwl.activity.device_open;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class OpenDeviceWaitActivity$$ViewBinder<T extends OpenDeviceWaitActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so every id
    // listed here must exist in the layout.
    view = finder.findRequiredView(source, R.id.device_name, "field 'device_name'");
    target.device_name = finder.castView(view, R.id.device_name, "field 'device_name'");
    // Both call buttons go to the one onClick, which tells them apart by view id; the debouncing
    // listener suppresses rapid repeated taps.
    view = finder.findRequiredView(source, R.id.reject_call, "field 'reject_call' and method 'onClick'");
    target.reject_call = finder.castView(view, R.id.reject_call, "field 'reject_call'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.receive_call, "field 'receive_call' and method 'onClick'");
    target.receive_call = finder.castView(view, R.id.receive_call, "field 'receive_call'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.wait, "field 'wait'");
    target.wait = finder.castView(view, R.id.wait, "field 'wait'");
    view = finder.findRequiredView(source, R.id.alarm, "field 'alarm'");
    target.alarm = finder.castView(view, R.id.alarm, "field 'alarm'");
    view = finder.findRequiredView(source, R.id.background, "field 'background'");
    target.background = finder.castView(view, R.id.background, "field 'background'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.device_name = null;
    target.reject_call = null;
    target.receive_call = null;
    target.wait = null;
    target.alarm = null;
    target.background = null;
  }
}
