/*
 * Binds AddAlarmActivity's name input, phone input and confirm button to the inflated layout after
 * the superclass binder runs. The confirm button fills its field and also forwards clicks to the
 * activity's onClick, while the two inputs are fields only. unbind clears all three fields.
 */
package com.norvivex.jwl.activity.device_open;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class AddAlarmActivity$$ViewBinder<T extends AddAlarmActivity> extends ToolBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        target.alarm_name = finder.castView(finder.findRequiredView(source, R.id.alarm_name, "field 'alarm_name'"), R.id.alarm_name, "field 'alarm_name'");
        target.alarm_phone = finder.castView(finder.findRequiredView(source, R.id.alarm_phone, "field 'alarm_phone'"), R.id.alarm_phone, "field 'alarm_phone'");
        // findRequiredView fails with an error naming this field if the id is absent from the
        // layout, so the layout must contain all three ids.
        view = finder.findRequiredView(source, R.id.alarm_ok, "field 'alarm_ok' and method 'onClick'");
        target.alarm_ok = finder.castView(view, R.id.alarm_ok, "field 'alarm_ok'");
        // Clicks pass through ButterKnife's debouncing listener, so a rapid second tap is dropped
        // before it reaches onClick, which routes by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Nulling the references stops the activity from holding its views once it is unbound.
        target.alarm_name = null;
        target.alarm_phone = null;
        target.alarm_ok = null;
    }
}
