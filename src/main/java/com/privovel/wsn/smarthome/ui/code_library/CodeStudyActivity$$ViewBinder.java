/*
 * ButterKnife binder for CodeStudyActivity: bind lets the parent binder wire its views first, then
 * looks up the required code_fragment view and assigns it, and unbind clears it after the parent's
 * unbind.
 */
package com.privovel.wsn.smarthome.ui.code_library;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class CodeStudyActivity$$ViewBinder<T extends com.privovel.wsn.smarthome.ui.code_library.CodeStudyActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails instead of returning null when the layout lacks this id.
    view = finder.findRequiredView(source, R.id.code_fragment, "field 'code_fragment'");
    target.code_fragment = finder.castView(view, R.id.code_fragment, "field 'code_fragment'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.code_fragment = null;
  }
}
