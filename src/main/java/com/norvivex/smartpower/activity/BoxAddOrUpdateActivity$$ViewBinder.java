/*
 * Binds this activity's views. bind first calls the superclass bind, then looks up each required
 * view by id in the source, casts it and stores it in the matching field on the target. For the
 * five buttons it also installs a debouncing click listener that forwards to the target's single
 * onClick. unbind calls the superclass unbind and then nulls all nine fields set here, so the
 * activity stops holding the views. bind must run before the activity reads any of these fields.
 */
package com.norvivex.smartpower.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

public class BoxAddOrUpdateActivity$$ViewBinder<T extends BoxAddOrUpdateActivity> extends ToolBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        // findRequiredView fails with the quoted field description if the layout has no view with
        // this id. castView fails the same way if the view found is not an EditText.
        target.add_box_mac_edit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.add_box_mac_edit, "field 'add_box_mac_edit'"), R.id.add_box_mac_edit, "field 'add_box_mac_edit'");
        target.add_box_pass_edit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.add_box_pass_edit, "field 'add_box_pass_edit'"), R.id.add_box_pass_edit, "field 'add_box_pass_edit'");
        target.add_box_name_edit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.add_box_name_edit, "field 'add_box_name_edit'"), R.id.add_box_name_edit, "field 'add_box_name_edit'");
        // The found view is kept in a local because it is used twice: it is cast into the field
        // and it gets the click listener.
        view = (View) finder.findRequiredView(source, R.id.add_box_city_edit, "field 'add_box_city_edit' and method 'onClick'");
        target.add_box_city_edit = (Button) finder.castView(view, R.id.add_box_city_edit, "field 'add_box_city_edit'");
        // DebouncingOnClickListener drops a click that arrives while a previous one is still
        // pending, so a quick double tap does not call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener goes to the same onClick, which tells the buttons apart by view
                // id.
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.box_save, "field 'box_save' and method 'onClick'");
        target.box_save = (Button) finder.castView(view, R.id.box_save, "field 'box_save'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.box_scan, "field 'box_scan' and method 'onClick'");
        target.box_scan = (Button) finder.castView(view, R.id.box_scan, "field 'box_scan'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.box_search, "field 'box_search' and method 'onClick'");
        target.box_search = (Button) finder.castView(view, R.id.box_search, "field 'box_search'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // box_mac_text is only a display field and gets no listener.
        target.box_mac_text = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.box_mac_text, "field 'box_mac_text'"), R.id.box_mac_text, "field 'box_mac_text'");
        view = (View) finder.findRequiredView(source, R.id.box_delete, "field 'box_delete' and method 'onClick'");
        target.box_delete = (Button) finder.castView(view, R.id.box_delete, "field 'box_delete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T origin) {
        super.unbind(origin);
        // Clearing these references after super.unbind leaves no view reachable from the activity
        // once unbinding is done.
        origin.add_box_mac_edit = null;
        origin.add_box_pass_edit = null;
        origin.add_box_name_edit = null;
        origin.add_box_city_edit = null;
        origin.box_save = null;
        origin.box_scan = null;
        origin.box_search = null;
        origin.box_mac_text = null;
        origin.box_delete = null;
    }
}
