/*
 * Connects the safety screen's list to its activity: bind looks up the required view with id list,
 * casts it and stores it in listView after the parent binder's step, and unbind clears that field
 * after the parent's unbind.
 */
package com.norvivex.smartpower.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.privovel.wsn.smarthome.stickylistheaders.ExpandableStickyListHeadersListView;
import com.privovel.xb.R;

public class BoxSafetyActivity$$ViewBinder<T extends com.norvivex.smartpower.activity.BoxSafetyActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = (ExpandableStickyListHeadersListView) finder.castView(view, R.id.list, "field 'listView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.listView = null;
  }
}
