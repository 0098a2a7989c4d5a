/*
 * Binds the recycler and the content text that BoxDeviceListActivity uses, after the parent binder
 * has bound its own fields, and clears both again on unbind.
 */
package com.norvivex.smartpower.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.privovel.xb.R;

public class BoxDeviceListActivity$$ViewBinder<T extends BoxDeviceListActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is not in the inflated layout, so the layout must hold
    // both ids; castView then gives the field's type.
    view = finder.findRequiredView(source, R.id.device_recycler, "field 'device_recycler'");
    target.device_recycler = finder.castView(view, R.id.device_recycler, "field 'device_recycler'");
    view = finder.findRequiredView(source, R.id.content_text, "field 'content_text'");
    target.content_text = finder.castView(view, R.id.content_text, "field 'content_text'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.device_recycler = null;
    target.content_text = null;
  }
}
