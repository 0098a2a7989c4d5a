/*
 * Binds MainActivity's lock list and hint text on top of the toolbar binding done by the
 * superclass binder, and clears both fields again on unbind.
 */
package com.norvivex.jwl.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privovel.xb.R;

public class MainActivity$$ViewBinder<T extends MainActivity> extends com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The superclass call binds toolbar before these lookups run.
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails the whole bind if the layout lacks this id, so jwl_activity_main
        // must contain both views.
        view = (View) finder.findRequiredView(source, R.id.main_recycler, "field 'main_recycler'");
        target.main_recycler = finder.castView(view, R.id.main_recycler, "field 'main_recycler'");
        view = (View) finder.findRequiredView(source, R.id.content_text, "field 'content_text'");
        target.content_text = finder.castView(view, R.id.content_text, "field 'content_text'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.main_recycler = null;
        target.content_text = null;
    }
}
