/*
 * Binds PwsdManagerActivity's single RecyclerView field by id after the parent binder runs, and
 * clears it on unbind after the parent's own cleanup. The lookup fails if the layout has no such
 * id.
 */
package com.norvivex.jwl.activity.device_open;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class PwsdManagerActivity$$ViewBinder<T extends PwsdManagerActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.pwsd_manager_recycler, "field 'pwsd_manager_recycler'");
    target.pwsd_manager_recycler = finder.castView(view, R.id.pwsd_manager_recycler, "field 'pwsd_manager_recycler'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.pwsd_manager_recycler = null;
  }
}
