/*
 * Binds the channel grid and the open and close buttons of the one-key layout to
 * BoxOneKeyActivity, after the parent binder. Both buttons send their clicks to onClick through
 * debouncing listeners. unbind clears all three fields.
 */
package com.norvivex.smartpower.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

public class BoxOneKeyActivity$$ViewBinder<T extends com.norvivex.smartpower.activity.BoxOneKeyActivity> extends com.norvivex.smartpower.activity.ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The grid gets no listener here; the adapter sets tap handling on each cell.
    view = finder.findRequiredView(source, R.id.oneKey_grid, "field 'oneKey_grid'");
    target.oneKey_grid = finder.castView(view, R.id.oneKey_grid, "field 'oneKey_grid'");
    view = finder.findRequiredView(source, R.id.open, "field 'open' and method 'onClick'");
    target.open = finder.castView(view, R.id.open, "field 'open'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulled after the parent's unbind, so the activity no longer holds these views.
    target.oneKey_grid = null;
    target.open = null;
    target.close = null;
  }
}
