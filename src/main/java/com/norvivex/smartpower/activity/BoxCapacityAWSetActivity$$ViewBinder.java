/*
 * Connects the views of BoxCapacityAWSetActivity's layout to its fields and to its click handling.
 * bind lets the parent binder handle its own views first. It then looks up each id with
 * findRequiredView, casts the view to the field's type and stores it on the target. unbind runs
 * the parent's unbind and clears every field that bind set.
 */
package com.norvivex.smartpower.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

public class BoxCapacityAWSetActivity$$ViewBinder<T extends BoxCapacityAWSetActivity> extends ToolBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent binder runs first, so inherited fields are ready before this class's own
        // fields are bound.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.line_title, "field 'line_title'");
        target.line_title = finder.castView(view, R.id.line_title, "field 'line_title'");
        // Five views share one target.onClick, which tells them apart by view id: both limit
        // fields, save, cancle and limit_set_channel. DebouncingOnClickListener ignores a click
        // that follows another too closely, so a quick double tap on save reaches onClick once.
        view = finder.findRequiredView(source, R.id.line_mxgg, "field 'line_mxgg' and method 'onClick'");
        target.line_mxgg = finder.castView(view, R.id.line_mxgg, "field 'line_mxgg'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.line_mxgl, "field 'line_mxgl' and method 'onClick'");
        target.line_mxgl = finder.castView(view, R.id.line_mxgl, "field 'line_mxgl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.limit_set_channel, "field 'limit_set_channel' and method 'onClick'");
        target.limit_set_channel = finder.castView(view, R.id.limit_set_channel, "field 'limit_set_channel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.save, "field 'save' and method 'onClick'");
        target.save = finder.castView(view, R.id.save, "field 'save'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.cancle, "field 'cancle' and method 'onClick'");
        target.cancle = finder.castView(view, R.id.cancle, "field 'cancle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // line_grid and relative_bottom get no listener here; taps on the grid's rows are handled
        // by listeners the activity's adapter sets on each row.
        view = finder.findRequiredView(source, R.id.line_grid, "field 'line_grid'");
        target.line_grid = finder.castView(view, R.id.line_grid, "field 'line_grid'");
        view = finder.findRequiredView(source, R.id.relative_bottom, "field 'relative_bottom'");
        target.relative_bottom = finder.castView(view, R.id.relative_bottom, "field 'relative_bottom'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Clearing the fields after unbind drops the activity's references to the views, so they
        // are not used once the layout is gone.
        target.line_title = null;
        target.line_mxgg = null;
        target.line_mxgl = null;
        target.limit_set_channel = null;
        target.save = null;
        target.cancle = null;
        target.line_grid = null;
        target.relative_bottom = null;
    }
}
