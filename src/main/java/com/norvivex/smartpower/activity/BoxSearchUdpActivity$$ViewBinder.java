/*
 * Connects the device search screen's views to its activity: bind stores the send button and the
 * device list, and routes button clicks to the activity's onClick through a listener that ignores
 * rapid repeat clicks; unbind clears both fields after the parent's unbind.
 */
package com.norvivex.smartpower.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

public class BoxSearchUdpActivity$$ViewBinder<T extends com.norvivex.smartpower.activity.BoxSearchUdpActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.sendUdp, "field 'sendUdp' and method 'onClick'");
    target.sendUdp = (Button) finder.castView(view, R.id.sendUdp, "field 'sendUdp'");
    // The listener goes on the same view stored as sendUdp, so onClick receives that button and
    // matches it by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.box_mac_list, "field 'boxListView'");
    target.boxListView = (ListView) finder.castView(view, R.id.box_mac_list, "field 'boxListView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.sendUdp = null;
    target.boxListView = null;
  }
}
