/*
 * Binds the lock_recycler list of a LockListActivity after the parent binder's views, and sets it
 * back to null on unbind so the activity no longer holds the view.
 */
package com.norvivex.jwl.activity.add_device;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class LockListActivity$$ViewBinder<T extends LockListActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the layout lacks lock_recycler, so initView can use it without a
    // null check.
    view = finder.findRequiredView(source, R.id.lock_recycler, "field 'lock_recycler'");
    target.lock_recycler = (RecyclerView) finder.castView(view, R.id.lock_recycler, "field 'lock_recycler'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.lock_recycler = null;
  }
}
