/*
 * Wires the activity's views to its fields and its click handling. bind looks up each required
 * view in the source by id and casts it into the matching field. Six views get a debouncing
 * listener that forwards the click to target.onClick, whose switch on the view id chooses the
 * action. unbind clears the six view fields.
 */
package com.privovel.wsn.smarthome.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

/**
 * 成员变量 注入
 */
public class HVACMainActivity$$ViewBinder<T extends HVACMainActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView throws when the id is missing from the layout, and the description string
     * names the field or method in that error. So every id used here must exist in the layout the
     * activity inflates.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // view is reused for each lookup, so each listener below is attached to the view found
        // just before it.
        View view;
        view = finder.findRequiredView(source, R.id.code_more_bt, "field 'more_bt' and method 'onClick'");
        target.more_bt = finder.castView(view, R.id.code_more_bt, "field 'more_bt'");
        // DebouncingOnClickListener drops further clicks that arrive in quick succession, so a
        // fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.code_title_back, "field 'title_back' and method 'onClick'");
        target.title_back = finder.castView(view, R.id.code_title_back, "field 'title_back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.code_title_view, "field 'title_view' and method 'onClick'");
        target.title_view = finder.castView(view, R.id.code_title_view, "field 'title_view'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These three views are stored as fields only and get no click listener.
        target.dataReceiveLog = finder.castView((View) finder.findRequiredView(source, R.id.data_receive_tv, "field 'dataReceiveLog'"), R.id.data_receive_tv, "field 'dataReceiveLog'");
        target.dataSendLog = finder.castView((View) finder.findRequiredView(source, R.id.data_sent_tv, "field 'dataSendLog'"), R.id.data_sent_tv, "field 'dataSendLog'");
        target.hvacTestRoot = finder.castView((View) finder.findRequiredView(source, R.id.hvac_test_root, "field 'hvacTestRoot'"), R.id.hvac_test_root, "field 'hvacTestRoot'");

        // The two close icons and the send button have no field; they are looked up only to attach
        // click forwarding. The activity's onClick must therefore handle their ids.
        view = finder.findRequiredView(source, R.id.close_data_receive_img, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.close_data_sent_img, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_send, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the field references are cleared; the listeners attached in bind stay on the views.
     */
    @Override
    public void unbind(T target) {
        target.more_bt = null;
        target.title_back = null;
        target.title_view = null;
        target.dataReceiveLog = null;
        target.dataSendLog = null;
        target.hvacTestRoot = null;
    }
}
