/*
 * Connects CodeSelectActivity's view fields to the views in its layout, routes the clicks of three
 * buttons to its onClick, and clears those fields again on unbind. bind first lets the parent
 * binder handle the base activity's views. It then resolves each id through the finder, which
 * fails with the given description text if a view is missing or has the wrong type. unbind only
 * drops the field references, and it pairs with an earlier bind on the same target.
 */
package com.privovel.wsn.smarthome.ui.code_library;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.wsn.smarthome.view.SideBar;
import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class CodeSelectActivity$$ViewBinder<T extends CodeSelectActivity> extends ToolBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent binder runs first so the base class's fields are bound before this class's
        // fields.
        super.bind(finder, target, source);
        View view;
        view = (View) finder.findRequiredView(source, R.id.button_brand, "field 'button_brand' and method 'onClick'");
        target.button_brand = (Button) finder.castView(view, R.id.button_brand, "field 'button_brand'");
        // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the
        // next main-thread pass, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.button_fastex, "field 'button_fastex' and method 'onClick'");
        target.button_fastex = (Button) finder.castView(view, R.id.button_fastex, "field 'button_fastex'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views without a click handler are looked up and cast in one expression, with the same
        // description text reused for both error cases.
        target.device_list = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.device_list, "field 'device_list'"), R.id.device_list, "field 'device_list'");
        target.sideBar = (SideBar) finder.castView((View) finder.findRequiredView(source, R.id.sideBar, "field 'sideBar'"), R.id.sideBar, "field 'sideBar'");
        target.text_az = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_az, "field 'text_az'"), R.id.text_az, "field 'text_az'");
        target.linear = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.linear, "field 'linear'"), R.id.linear, "field 'linear'");
        target.title_text = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_text, "field 'title_text'"), R.id.title_text, "field 'title_text'");
        target.search_edit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.search_edit, "field 'search_edit'"), R.id.search_edit, "field 'search_edit'");
        view = (View) finder.findRequiredView(source, R.id.select_search, "field 'select_search' and method 'onClick'");
        target.select_search = (Button) finder.castView(view, R.id.select_search, "field 'select_search'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the references are dropped here; the click listeners set in bind stay attached to
        // the views.
        super.unbind(target);
        target.button_brand = null;
        target.button_fastex = null;
        target.device_list = null;
        target.sideBar = null;
        target.text_az = null;
        target.linear = null;
        target.title_text = null;
        target.search_edit = null;
        target.select_search = null;
    }
}
