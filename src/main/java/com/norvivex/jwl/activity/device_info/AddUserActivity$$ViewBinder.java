/*
 * Binds the add-user screen's account field and two tap targets after the base toolbar bindings.
 * Both taps go to the activity's onClick, which switches on the view id. unbind clears the three
 * fields after the superclass has run.
 */
package com.norvivex.jwl.activity.device_info;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class AddUserActivity$$ViewBinder<T extends AddUserActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.user_edit, "field 'user_edit'");
    target.user_edit = finder.castView(view, R.id.user_edit, "field 'user_edit'");
    // user_add and user_image share one onClick and are told apart by their ids. Debouncing
    // suppresses a rapid second tap that could otherwise fire a duplicate request.
    view = finder.findRequiredView(source, R.id.user_add, "field 'user_add' and method 'onClick'");
    target.user_add = finder.castView(view, R.id.user_add, "field 'user_add'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.user_image, "field 'user_image' and method 'onClick'");
    target.user_image = finder.castView(view, R.id.user_image, "field 'user_image'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.user_edit = null;
    target.user_add = null;
    target.user_image = null;
  }
}
