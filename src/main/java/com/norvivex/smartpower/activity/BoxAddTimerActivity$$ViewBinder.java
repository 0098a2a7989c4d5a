/*
 * Binds the add-timer screen's views to BoxAddTimerActivity fields and routes its clickable rows
 * and buttons to one handler. bind first lets the base binder attach the inherited views, then
 * looks up each required view by id, casts it into the matching field and, for clickable views,
 * attaches a listener that forwards to target.onClick. unbind reverses this, clearing the same
 * twelve fields after the base class has cleared its own.
 */
package com.norvivex.smartpower.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

public class BoxAddTimerActivity$$ViewBinder<T extends BoxAddTimerActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so the toolbar views inherited from ToolBaseActivity are bound
    // before any screen-specific view.
    super.bind(finder, target, source);

    target.timer_grid = finder.castView((GridView) finder.findRequiredView(
            source, R.id.timer_grid, "field 'timer_grid'"), R.id.timer_grid, "field 'timer_grid'");
    // Holds each clickable view so one lookup can fill both the field and the listener target.
    View view;
    // findRequiredView throws if the id is missing from the inflated layout, and the description
    // string names the field and method in that error.
    view = finder.findRequiredView(source, R.id.timer_relative_type, "field 'timer_relative_type' and method 'onClick'");
    target.timer_relative_type = finder.castView(view, R.id.timer_relative_type, "field 'timer_relative_type'");
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // been handled, so a double tap on a row opens only one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
    target.timer_type_text = finder.castView((TextView) finder.findRequiredView(
            source, R.id.timer_type_text, "field 'timer_type_text'"), R.id.timer_type_text, "field 'timer_type_text'");
    view = finder.findRequiredView(source, R.id.timer_relative_time, "field 'timer_relative_time' and method 'onClick'");
    target.timer_relative_time = finder.castView(view, R.id.timer_relative_time, "field 'timer_relative_time'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
    target.timer_time_text = finder.castView((TextView) finder.findRequiredView(
            source, R.id.timer_time_text, "field 'timer_time_text'"), R.id.timer_time_text, "field 'timer_time_text'");
    view = finder.findRequiredView(source, R.id.timer_relative_repet, "field 'timer_relative_repet' and method 'onClick'");
    target.timer_relative_repet = finder.castView(view, R.id.timer_relative_repet, "field 'timer_relative_repet'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
    target.timer_repet_text = finder.castView((TextView) finder.findRequiredView(
            source, R.id.timer_repet_text, "field 'timer_repet_text'"), R.id.timer_repet_text, "field 'timer_repet_text'");
    // Bound as a plain View with no cast, because the activity only toggles its visibility.
    target.timer_view = finder.findRequiredView(source, R.id.timer_view, "field 'timer_view'");
    view = finder.findRequiredView(source, R.id.timer_relative_switch, "field 'timer_relative_switch' and method 'onClick'");
    target.timer_relative_switch = finder.castView(view, R.id.timer_relative_switch, "field 'timer_relative_switch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
    target.timer_switch_text = finder.castView((TextView) finder.findRequiredView(
            source, R.id.timer_switch_text, "field 'timer_switch_text'"), R.id.timer_switch_text, "field 'timer_switch_text'");
    // Save and cancel go through the same onClick as the rows, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.save, "field 'save' and method 'onClick'");
    target.save = finder.castView(view, R.id.save, "field 'save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cancle, "field 'cancle' and method 'onClick'");
    target.cancle = finder.castView(view, R.id.cancle, "field 'cancle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The base class clears its own fields before this binder clears the screen's fields.
    super.unbind(target);

    // Dropping these references after unbinding keeps the destroyed layout from being held by the
    // activity.
    target.timer_grid = null;
    target.timer_relative_type = null;
    target.timer_type_text = null;
    target.timer_relative_time = null;
    target.timer_time_text = null;
    target.timer_relative_repet = null;
    target.timer_repet_text = null;
    target.timer_view = null;
    target.timer_relative_switch = null;
    target.timer_switch_text = null;
    target.save = null;
    target.cancle = null;
  }
}
