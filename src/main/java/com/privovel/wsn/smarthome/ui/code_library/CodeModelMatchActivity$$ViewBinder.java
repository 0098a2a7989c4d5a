/*
 * Generated ButterKnife binder for CodeModelMatchActivity. After the parent binder runs, it
 * assigns edit_name and button_save from the layout. It routes clicks on the save button to
 * target.onClick through a DebouncingOnClickListener, which ignores rapid repeated taps. unbind
 * clears both fields. Both ids are required views, so the layout must contain them.
 */
package com.privovel.wsn.smarthome.ui.code_library;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class CodeModelMatchActivity$$ViewBinder<T extends CodeModelMatchActivity> extends ToolBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.edit_name, "field 'edit_name'");
        target.edit_name = finder.castView(view, R.id.edit_name, "field 'edit_name'");
        view = finder.findRequiredView(source, R.id.button_save, "field 'button_save' and method 'onClick'");
        target.button_save = finder.castView(view, R.id.button_save, "field 'button_save'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.edit_name = null;
        target.button_save = null;
    }
}
