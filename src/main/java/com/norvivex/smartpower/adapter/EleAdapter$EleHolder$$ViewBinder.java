/*
 * Binds each field of an EleAdapter.EleHolder to a view in the holder's item view, and clears the
 * fields on unbind. Every lookup uses findRequiredView, so an item layout lacking any of the seven
 * ids fails during binding rather than leaving a field null.
 */
package com.norvivex.smartpower.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.privovel.xb.R;

public class EleAdapter$EleHolder$$ViewBinder<T extends EleAdapter.EleHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Finds each view by id in source and casts it to the field's declared type; the quoted field
   * name only feeds the error message when a view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.ele_num_text, "field 'ele_num_text'");
    target.ele_num_text = finder.castView(view, R.id.ele_num_text, "field 'ele_num_text'");
    view = finder.findRequiredView(source, R.id.ele_num_month, "field 'ele_num_month'");
    target.ele_num_month = finder.castView(view, R.id.ele_num_month, "field 'ele_num_month'");
    view = finder.findRequiredView(source, R.id.ele_num_last_month, "field 'ele_num_last_month'");
    target.ele_num_last_month = finder.castView(view, R.id.ele_num_last_month, "field 'ele_num_last_month'");
    view = finder.findRequiredView(source, R.id.ele_num_year, "field 'ele_num_year'");
    target.ele_num_year = finder.castView(view, R.id.ele_num_year, "field 'ele_num_year'");
    view = finder.findRequiredView(source, R.id.ele_image, "field 'ele_image'");
    target.ele_image = finder.castView(view, R.id.ele_image, "field 'ele_image'");
    // The divider is kept as a plain View, so no cast is made, and its id differs from the field
    // name.
    view = finder.findRequiredView(source, R.id.eleitem_line, "field 'ele_line'");
    target.ele_line = view;
  }

  /**
   * Drops every reference set in bind, so the holder no longer keeps the views.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.ele_num_text = null;
    target.ele_num_month = null;
    target.ele_num_last_month = null;
    target.ele_num_year = null;
    target.ele_image = null;
    target.ele_line = null;
  }
}
