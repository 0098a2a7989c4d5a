/*
 * Binds the two_image view of an AddDeviceTwo screen after the parent binder has bound its own
 * views, and clears that field again on unbind.
 */
package com.norvivex.jwl.activity.add_device;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class AddDeviceTwo$$ViewBinder<T extends AddDeviceTwo> extends ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws when the layout has no two_image view, so the field is never left
    // null after a successful bind.
    view = finder.findRequiredView(source, R.id.two_image, "field 'two_image'");
    target.two_image = (ImageView) finder.castView(view, R.id.two_image, "field 'two_image'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.two_image = null;
  }
}
