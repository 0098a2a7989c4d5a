/*
 * Connects the match screen's text_test label and list view to the activity's fields after the
 * base binder has bound its own views, and sets both fields back to null on unbind. Each lookup is
 * required, so a layout missing either id fails when bind runs instead of leaving a null field.
 */
package com.privovel.wsn.smarthome.ui.code_library;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class CodeMatchActivity$$ViewBinder<T extends com.privovel.wsn.smarthome.ui.code_library.CodeMatchActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.text_test, "field 'text_test'");
    target.text_test = (TextView) finder.castView(view, R.id.text_test, "field 'text_test'");
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.list, "field 'listView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.text_test = null;
    target.listView = null;
  }
}
