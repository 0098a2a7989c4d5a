/*
 * Binds CodeMainActivity's views and click handling to its layout. bind looks up the four required
 * views by resource id and casts them into the target's fields. It attaches a
 * DebouncingOnClickListener to the more button, the back button and the title text, and each of
 * these forwards to target.onClick(View). unbind nulls the same four fields.
 */
package com.privovel.wsn.smarthome.ui.code_library;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

public class CodeMainActivity$$ViewBinder<T extends com.privovel.wsn.smarthome.ui.code_library.CodeMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and the method, and is what appears in the error if
    // the required view is missing from the layout.
    view = finder.findRequiredView(source, R.id.code_more_bt, "field 'more_bt' and method 'onClick'");
    target.more_bt = finder.castView(view, R.id.code_more_bt, "field 'more_bt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.code_title_back, "field 'title_back' and method 'onClick'");
    target.title_back = finder.castView(view, R.id.code_title_back, "field 'title_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.code_title_view, "field 'title_view' and method 'onClick'");
    target.title_view = finder.castView(view, R.id.code_title_view, "field 'title_view'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The fragment container is bound as a field only and gets no click listener.
    target.code_fragment = finder.castView(finder.findRequiredView(source, R.id.code_fragment, "field 'code_fragment'"), R.id.code_fragment, "field 'code_fragment'");
  }

  /**
   * Releases the view references so the activity no longer holds views after ButterKnife.unbind.
   */
  @Override public void unbind(T target) {
    target.more_bt = null;
    target.title_back = null;
    target.title_view = null;
    target.code_fragment = null;
  }
}
