/*
 * Binds the TextViews text_name, text_count and text_match of CodeSmartMatchActivity from their
 * layout ids after the superclass binder runs, and clears them again on unbind.
 */
package com.privovel.wsn.smarthome.ui.code_library;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class CodeSmartMatchActivity$$ViewBinder<T extends CodeSmartMatchActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView reports the quoted field name when the id is missing from the layout, so
    // all three ids must be present; castView narrows each result to TextView.
    view = (View) finder.findRequiredView(source, R.id.text_name, "field 'text_name'");
    target.text_name = (TextView) finder.castView(view, R.id.text_name, "field 'text_name'");
    view = (View) finder.findRequiredView(source, R.id.text_count, "field 'text_count'");
    target.text_count = (TextView) finder.castView(view, R.id.text_count, "field 'text_count'");
    view = (View) finder.findRequiredView(source, R.id.text_match, "field 'text_match'");
    target.text_match = (TextView) finder.castView(view, R.id.text_match, "field 'text_match'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.text_name = null;
    target.text_count = null;
    target.text_match = null;
  }
}
