/*
 * Binds the ele_recycler field of BoxElectricQuantityActivity after the parent binder runs, and
 * clears it on unbind.
 */
package com.norvivex.smartpower.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.privovel.xb.R;

public class BoxElectricQuantityActivity$$ViewBinder<T extends BoxElectricQuantityActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the layout has no ele_recycler id.
    view = finder.findRequiredView(source, R.id.ele_recycler, "field 'ele_recycler'");
    target.ele_recycler = finder.castView(view, R.id.ele_recycler, "field 'ele_recycler'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.ele_recycler = null;
  }
}
