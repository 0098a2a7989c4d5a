/*
 * Binds the study activity's fragment container view. bind runs the parent binder first, then
 * finds the required fragment_study view and casts it into the target field; unbind lets the
 * parent clear its fields and then nulls this one.
 */
package com.privovel.wsn.smarthome.ui.code_library;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class CodeSmartStudyActivity$$ViewBinder<T extends CodeSmartStudyActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.fragment_study, "field 'fragment_study'");
    target.fragment_study = finder.castView(view, R.id.fragment_study, "field 'fragment_study'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.fragment_study = null;
  }
}
