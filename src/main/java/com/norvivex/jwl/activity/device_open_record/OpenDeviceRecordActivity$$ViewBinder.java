/*
 * Binds and releases the two views of the open-record screen for ButterKnife. bind runs the parent
 * binder first, then finds the swipe layout and the record list by id and stores them on the
 * target. unbind clears both fields after the parent's unbind.
 */
package com.norvivex.jwl.activity.device_open_record;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class OpenDeviceRecordActivity$$ViewBinder<T extends OpenDeviceRecordActivity> extends ToolBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // findRequiredView throws, naming the quoted field, when the layout lacks this id, so the
        // layout must contain both ids.
        view = finder.findRequiredView(source, R.id.record_swiplayout, "field 'record_swiplayout'");
        target.record_swiplayout = finder.castView(view, R.id.record_swiplayout, "field 'record_swiplayout'");
        view = finder.findRequiredView(source, R.id.recode_recycler, "field 'recode_recycler'");
        target.recode_recycler = finder.castView(view, R.id.recode_recycler, "field 'recode_recycler'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.record_swiplayout = null;
        target.recode_recycler = null;
    }
}
