/*
 * Binds the views of BoxCapacityActivity by id and wires the switch image's clicks to the
 * activity. bind looks up each required view, casts it to its field type, and stores it straight
 * into the activity's package-visible fields. unbind nulls those same fields. Both methods first
 * run the parent binder's work, so the toolbar-level views are handled before this screen's views.
 */
package com.norvivex.smartpower.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

public class BoxCapacityActivity$$ViewBinder<T extends BoxCapacityActivity> extends ToolBaseActivity$$ViewBinder<T> {
  /**
   * Each findRequiredView call fails with an exception carrying the quoted description if the
   * layout lacks that id, so a missing view stops binding here rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.line_grid, "field 'line_grid'");
    target.line_grid = finder.castView(view, R.id.line_grid, "field 'line_grid'");
    view = finder.findRequiredView(source, R.id.line_status, "field 'line_status'");
    target.line_status = finder.castView(view, R.id.line_status, "field 'line_status'");
    // This is the only view here that gets a listener; its description names both the field and
    // onClick because both depend on the view being found.
    view = finder.findRequiredView(source, R.id.line_image, "field 'line_image' and method 'onClick'");
    target.line_image = finder.castView(view, R.id.line_image, "field 'line_image'");
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession, so a
    // double tap on the switch image reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.line_aLd, "field 'line_aLd'");
    target.line_aLd = finder.castView(view, R.id.line_aLd, "field 'line_aLd'");
    view = finder.findRequiredView(source, R.id.line_aT, "field 'line_aT'");
    target.line_aT = finder.castView(view, R.id.line_aT, "field 'line_aT'");
    view = finder.findRequiredView(source, R.id.line_aA, "field 'line_aA'");
    target.line_aA = finder.castView(view, R.id.line_aA, "field 'line_aA'");
    view = finder.findRequiredView(source, R.id.line_aV, "field 'line_aV'");
    target.line_aV = finder.castView(view, R.id.line_aV, "field 'line_aV'");
    view = finder.findRequiredView(source, R.id.line_aW, "field 'line_aW'");
    target.line_aW = finder.castView(view, R.id.line_aW, "field 'line_aW'");
    view = finder.findRequiredView(source, R.id.relative_bottom, "field 'relative_bottom'");
    target.relative_bottom = finder.castView(view, R.id.relative_bottom, "field 'relative_bottom'");
  }

  /**
   * This runs after super.unbind and clears exactly the fields that bind set, so the activity
   * stops holding its views once unbinding is done.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.line_grid = null;
    target.line_status = null;
    target.line_image = null;
    target.line_aLd = null;
    target.line_aT = null;
    target.line_aA = null;
    target.line_aV = null;
    target.line_aW = null;
    target.relative_bottom = null;
  }
}
