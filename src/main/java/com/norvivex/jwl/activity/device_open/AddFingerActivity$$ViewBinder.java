/*
 * Binds AddFingerActivity's status text, cancel text view and fingerprint image to the layout
 * after the superclass binder runs. The cancel view fills its field and also sends clicks,
 * debounced by ButterKnife, to the activity's onClick. The other two views are fields only. unbind
 * clears all three.
 */
package com.norvivex.jwl.activity.device_open;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class AddFingerActivity$$ViewBinder<T extends AddFingerActivity> extends ToolBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        target.add_finger_text = finder.castView(finder.findRequiredView(source, R.id.add_finger_text, "field 'add_finger_text'"), R.id.add_finger_text, "field 'add_finger_text'");
        // findRequiredView fails with an error naming the field if the id is missing from the
        // layout. The same lookup result is used both for the cast and for attaching the listener.
        view = finder.findRequiredView(source, R.id.add_finger_cancle, "field 'add_finger_cancle' and method 'onClick'");
        target.add_finger_cancle = finder.castView(view, R.id.add_finger_cancle, "field 'add_finger_cancle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.add_finger_image = finder.castView(finder.findRequiredView(source, R.id.add_finger_image, "field 'add_finger_image'"), R.id.add_finger_image, "field 'add_finger_image'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Clearing these references lets the activity drop its views after unbinding.
        target.add_finger_text = null;
        target.add_finger_cancle = null;
        target.add_finger_image = null;
    }
}
