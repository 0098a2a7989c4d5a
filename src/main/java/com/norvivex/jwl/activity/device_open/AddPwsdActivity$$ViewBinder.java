/*
 * Binds AddPwsdActivity's three text inputs (new password, confirmation and name) to the layout
 * after the superclass binder runs. No click listeners are attached, because the activity submits
 * from its toolbar menu. unbind nulls all three fields.
 */
package com.norvivex.jwl.activity.device_open;

import android.widget.EditText;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class AddPwsdActivity$$ViewBinder<T extends AddPwsdActivity> extends ToolBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        // Each lookup fails with an error naming the field if its id is absent from the layout, so
        // binding needs all three inputs present.
        target.new_pwsd_edit = finder.castView(finder.findRequiredView(source, R.id.new_pwsd_edit, "field 'new_pwsd_edit'"), R.id.new_pwsd_edit, "field 'new_pwsd_edit'");
        target.next_pwsd_edit = finder.castView(finder.findRequiredView(source, R.id.next_pwsd_edit, "field 'next_pwsd_edit'"), R.id.next_pwsd_edit, "field 'next_pwsd_edit'");
        target.pwsd_set_name_edit = finder.castView(finder.findRequiredView(source, R.id.pwsd_set_name_edit, "field 'pwsd_set_name_edit'"), R.id.pwsd_set_name_edit, "field 'pwsd_set_name_edit'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.new_pwsd_edit = null;
        target.next_pwsd_edit = null;
        target.pwsd_set_name_edit = null;
    }
}
