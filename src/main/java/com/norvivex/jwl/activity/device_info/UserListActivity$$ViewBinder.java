/*
 * Connects UserListActivity's view fields to the views in its layout and clears them again. bind
 * first lets the ToolBaseActivity binder set its own fields, then looks up each id as a required
 * view and casts it to the field's type. unbind releases the same five fields after the parent's
 * unbind.
 */
package com.norvivex.jwl.activity.device_info;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class UserListActivity$$ViewBinder<T extends UserListActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field name when the id is missing from the layout,
    // rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.search_edit, "field 'search_edit'");
    target.search_edit = (EditText) finder.castView(view, R.id.search_edit, "field 'search_edit'");
    view = finder.findRequiredView(source, R.id.admin_user, "field 'admin_user'");
    target.admin_user = (TextView) finder.castView(view, R.id.admin_user, "field 'admin_user'");
    view = finder.findRequiredView(source, R.id.admin_toggle, "field 'admin_toggle'");
    target.admin_toggle = (ToggleButton) finder.castView(view, R.id.admin_toggle, "field 'admin_toggle'");
    view = finder.findRequiredView(source, R.id.letter_list, "field 'letter_list'");
    target.letter_list = (ListView) finder.castView(view, R.id.letter_list, "field 'letter_list'");
    view = finder.findRequiredView(source, R.id.user_recycler, "field 'user_recycler'");
    target.user_recycler = (RecyclerView) finder.castView(view, R.id.user_recycler, "field 'user_recycler'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling these references means the unbound activity no longer holds on to its views.
    target.search_edit = null;
    target.admin_user = null;
    target.admin_toggle = null;
    target.letter_list = null;
    target.user_recycler = null;
  }
}
