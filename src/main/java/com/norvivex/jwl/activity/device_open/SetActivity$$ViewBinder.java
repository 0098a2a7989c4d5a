package com.norvivex.jwl.activity.device_open;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

/**
 * Binds SetActivity's three settings rows by id after the parent binder runs, and gives each a
 * debounced click handler that forwards to the activity's onClick. unbind clears the three fields
 * after the parent's cleanup.
 */
public class SetActivity$$ViewBinder<T extends SetActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // All three rows share one onClick, which chooses the screen by the clicked view's id; each id
    // must exist in the layout or the lookup fails.
    view = finder.findRequiredView(source, R.id.manager_zhiwen, "field 'manager_zhiwen' and method 'onClick'");
    target.manager_zhiwen = finder.castView(view, R.id.manager_zhiwen, "field 'manager_zhiwen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.manager_pwsd, "field 'manager_pwsd' and method 'onClick'");
    target.manager_pwsd = finder.castView(view, R.id.manager_pwsd, "field 'manager_pwsd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.manager_soft, "field 'manager_soft' and method 'onClick'");
    target.manager_soft = finder.castView(view, R.id.manager_soft, "field 'manager_soft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the fields assigned in bind are cleared here; the parent's unbind has already handled
    // its own.
    target.manager_zhiwen = null;
    target.manager_pwsd = null;
    target.manager_soft = null;
  }
}
