/*
 * Binds the contact screen's views for ButterKnife. bind first lets the parent binder attach its
 * views. It then finds the search box and the contact list by id, failing if either is absent, and
 * casts each into the target's field. unbind nulls the same two fields after the parent's unbind.
 */
package com.norvivex.jwl.activity.device_info;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class ContactsActivity$$ViewBinder<T extends ContactsActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.search_edit, "field 'search_edit'");
    target.search_edit = (EditText) finder.castView(view, R.id.search_edit, "field 'search_edit'");
    view = finder.findRequiredView(source, R.id.contact_recycler, "field 'contact_recycler'");
    target.contact_recycler = (RecyclerView) finder.castView(view, R.id.contact_recycler, "field 'contact_recycler'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.search_edit = null;
    target.contact_recycler = null;
  }
}
