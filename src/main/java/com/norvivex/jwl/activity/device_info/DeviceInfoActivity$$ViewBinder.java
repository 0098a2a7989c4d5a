/*
 * Connects the views of DeviceInfoActivity's layout to its fields through ButterKnife and later
 * disconnects them. bind first lets the ToolBaseActivity binder fill the inherited fields. It then
 * looks up each id with findRequiredView, casts the view with castView to the field's type and
 * stores it on the target. Seven of these views also get a debouncing click listener that forwards
 * to the activity's single onClick(View), which tells them apart by id. unbind runs the parent's
 * unbind and then nulls the same seventeen fields, so the fields are usable only between bind and
 * unbind.
 */
package com.norvivex.jwl.activity.device_info;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class DeviceInfoActivity$$ViewBinder<T extends DeviceInfoActivity> extends ToolBaseActivity$$ViewBinder<T> {
  /**
   * The parent binder runs first so the inherited views exist before these are added.
   * findRequiredView fails when the layout lacks the id, and the description string passed with it
   * names the field, plus the method for clickable views, so that failure says which binding
   * broke.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.device_open_toggle, "field 'device_open_toggle'");
    target.device_open_toggle = finder.castView(view, R.id.device_open_toggle, "field 'device_open_toggle'");
    view = finder.findRequiredView(source, R.id.device_name, "field 'device_name'");
    target.device_name = finder.castView(view, R.id.device_name, "field 'device_name'");
    view = finder.findRequiredView(source, R.id.device_name_layout, "field 'device_name_layout' and method 'onClick'");
    target.device_name_layout = finder.castView(view, R.id.device_name_layout, "field 'device_name_layout'");
    // Each clickable view gets its own listener, but all of them call the same target.onClick,
    // which chooses a branch by the clicked view's id. The debouncing base class drops a further
    // click that arrives before the current one has been processed, so a double tap does not open
    // a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.device_wifi, "field 'device_wifi'");
    target.device_wifi = finder.castView(view, R.id.device_wifi, "field 'device_wifi'");
    view = finder.findRequiredView(source, R.id.device_xulie, "field 'device_xulie'");
    target.device_xulie = finder.castView(view, R.id.device_xulie, "field 'device_xulie'");
    view = finder.findRequiredView(source, R.id.device_update, "field 'device_update'");
    target.device_update = finder.castView(view, R.id.device_update, "field 'device_update'");
    view = finder.findRequiredView(source, R.id.text_new, "field 'text_new'");
    target.text_new = finder.castView(view, R.id.text_new, "field 'text_new'");
    view = finder.findRequiredView(source, R.id.device_update_layout, "field 'device_update_layout' and method 'onClick'");
    target.device_update_layout = finder.castView(view, R.id.device_update_layout, "field 'device_update_layout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.device_manager, "field 'device_manager'");
    target.device_manager = finder.castView(view, R.id.device_manager, "field 'device_manager'");
    view = finder.findRequiredView(source, R.id.device_zhiwen_layout, "field 'device_zhiwen_layout' and method 'onClick'");
    target.device_zhiwen_layout = finder.castView(view, R.id.device_zhiwen_layout, "field 'device_zhiwen_layout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.device_user_layout, "field 'device_user_layout' and method 'onClick'");
    target.device_user_layout = finder.castView(view, R.id.device_user_layout, "field 'device_user_layout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // user_name_layout and user_layout are bound without a listener, so tapping them does not
    // reach onClick.
    view = finder.findRequiredView(source, R.id.user_name_layout, "field 'user_name_layout'");
    target.user_name_layout = finder.castView(view, R.id.user_name_layout, "field 'user_name_layout'");
    view = finder.findRequiredView(source, R.id.device_delete, "field 'device_delete' and method 'onClick'");
    target.device_delete = finder.castView(view, R.id.device_delete, "field 'device_delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.user_layout, "field 'user_layout'");
    target.user_layout = finder.castView(view, R.id.user_layout, "field 'user_layout'");
    view = finder.findRequiredView(source, R.id.bell_name_layout, "field 'bell_name_layout' and method 'onClick'");
    target.bell_name_layout = finder.castView(view, R.id.bell_name_layout, "field 'bell_name_layout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.bell_name, "field 'bell_name'");
    target.bell_name = finder.castView(view, R.id.bell_name, "field 'bell_name'");
    view = finder.findRequiredView(source, R.id.open_device_set, "field 'open_device_set' and method 'onClick'");
    target.open_device_set = finder.castView(view, R.id.open_device_set, "field 'open_device_set'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * The parent's fields are cleared first, then the seventeen bound here, so the activity stops
   * holding its views. Listeners set in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.device_open_toggle = null;
    target.device_name = null;
    target.device_name_layout = null;
    target.device_wifi = null;
    target.device_xulie = null;
    target.device_update = null;
    target.text_new = null;
    target.device_update_layout = null;
    target.device_manager = null;
    target.device_zhiwen_layout = null;
    target.device_user_layout = null;
    target.user_name_layout = null;
    target.device_delete = null;
    target.user_layout = null;
    target.bell_name_layout = null;
    target.bell_name = null;
    target.open_device_set = null;
  }
}
