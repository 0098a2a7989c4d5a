/*
 * Connects the box-password screen's layout to BoxUpdatePassActivity. After the parent binder
 * runs, bind stores the MAC and name labels and the three password boxes in the activity's fields,
 * and routes clicks from save and cancel to its onClick. unbind clears those five fields after the
 * parent's.
 */
package com.norvivex.smartpower.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

public class BoxUpdatePassActivity$$ViewBinder<T extends BoxUpdatePassActivity> extends ToolBaseActivity$$ViewBinder<T> {
    /**
     * findRequiredView throws with the quoted description for any missing id, so the layout must
     * contain all seven ids looked up here.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.box_mac, "field 'box_mac'");
        target.box_mac = finder.castView(view, R.id.box_mac, "field 'box_mac'");
        view = finder.findRequiredView(source, R.id.box_name, "field 'box_name'");
        target.box_name = finder.castView(view, R.id.box_name, "field 'box_name'");
        view = finder.findRequiredView(source, R.id.box_old_pass, "field 'box_old_pass'");
        target.box_old_pass = finder.castView(view, R.id.box_old_pass, "field 'box_old_pass'");
        view = finder.findRequiredView(source, R.id.box_new_pass, "field 'box_new_pass'");
        target.box_new_pass = finder.castView(view, R.id.box_new_pass, "field 'box_new_pass'");
        view = finder.findRequiredView(source, R.id.box_confir_pass, "field 'box_confir_pass'");
        target.box_confir_pass = finder.castView(view, R.id.box_confir_pass, "field 'box_confir_pass'");
        // Save and cancel get no field. DebouncingOnClickListener drops rapid repeat clicks before
        // they reach onClick.
        view = finder.findRequiredView(source, R.id.box_save, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.box_cancel, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only field references are dropped, and the click listeners remain attached.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.box_mac = null;
        target.box_name = null;
        target.box_old_pass = null;
        target.box_new_pass = null;
        target.box_confir_pass = null;
    }
}
