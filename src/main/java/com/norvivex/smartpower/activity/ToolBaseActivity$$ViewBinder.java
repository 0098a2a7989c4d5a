package com.norvivex.smartpower.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.privovel.xb.R;

public class ToolBaseActivity$$ViewBinder<T extends ToolBaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
