/*
 * Binds the network-update screen's views to its fields after the parent binder has bound its own,
 * and sends taps on two views to the activity's onClick. unbind clears the three fields that bind
 * set.
 */
package com.norvivex.smartpower.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

public class BoxUpdateNetActivity$$ViewBinder<T extends com.norvivex.smartpower.activity.BoxUpdateNetActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so the fields it binds are set before this class binds its
    // own.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description when the id is not in the inflated
    // layout, so a layout that drops a view fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.device_current_wifi, "field 'deviceCurrentWifi'");
    target.deviceCurrentWifi = (Button) finder.castView(view, R.id.device_current_wifi, "field 'deviceCurrentWifi'");
    view = finder.findRequiredView(source, R.id.box_wifi_list, "field 'boxWifiListView'");
    target.boxWifiListView = (ListView) finder.castView(view, R.id.box_wifi_list, "field 'boxWifiListView'");
    view = finder.findRequiredView(source, R.id.sendUdp, "field 'sendUdp' and method 'onClick'");
    target.sendUdp = (Button) finder.castView(view, R.id.sendUdp, "field 'sendUdp'");
    // DebouncingOnClickListener ignores a tap that arrives right after another one, so a quick
    // double tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0
          );
      }
    });
    // Only a listener is attached here; no field holds this view, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.other_wifi_set, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0
          );
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // These are the fields set in bind; the listeners stay on the views themselves.
    target.deviceCurrentWifi = null;
    target.boxWifiListView = null;
    target.sendUdp = null;
  }
}
