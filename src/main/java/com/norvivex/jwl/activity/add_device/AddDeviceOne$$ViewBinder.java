/*
 * Adds the required one_image lookup to the superclass binder's toolbar binding and clears that
 * field on unbind.
 */
package com.norvivex.jwl.activity.add_device;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class AddDeviceOne$$ViewBinder<T extends AddDeviceOne> extends ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // A layout without one_image makes bind fail before the activity's initView runs.
    view = (View) finder.findRequiredView(source, R.id.one_image, "field 'one_image'");
    target.one_image = finder.castView(view, R.id.one_image, "field 'one_image'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.one_image = null;
  }
}
