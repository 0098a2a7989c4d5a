/*
 * Generated ButterKnife binder that runs the parent binder first, then assigns CodeAddActivity's
 * main_grid from the layout and clears it on unbind. findRequiredView fails when R.id.main_grid is
 * absent, so the layout must contain it.
 */
package com.privovel.wsn.smarthome.ui.code_library;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class CodeAddActivity$$ViewBinder<T extends CodeAddActivity> extends ToolBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.main_grid, "field 'main_grid'");
        target.main_grid = finder.castView(view, R.id.main_grid, "field 'main_grid'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.main_grid = null;
    }
}
