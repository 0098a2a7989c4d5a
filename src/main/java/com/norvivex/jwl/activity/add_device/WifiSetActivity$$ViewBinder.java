/*
 * Binds the Wi-Fi setup screen's network spinner, password field and image into the activity's
 * fields once the base binder has bound its own views. unbind clears the same three fields after
 * the base unbind.
 */
package com.norvivex.jwl.activity.add_device;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class WifiSetActivity$$ViewBinder<T extends WifiSetActivity> extends ToolBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The base binder runs first, so the shared toolbar views are in place before this
        // screen's views are looked up.
        super.bind(finder, target, source);
        View view;
        // findRequiredView fails with the given description when an id is absent, so all three
        // views must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.wifi_list, "field 'wifi_list'");
        target.wifi_list = (Spinner) finder.castView(view, R.id.wifi_list, "field 'wifi_list'");
        view = finder.findRequiredView(source, R.id.wifi_pwsd_edit, "field 'wifi_pwsd_edit'");
        target.wifi_pwsd_edit = (EditText) finder.castView(view, R.id.wifi_pwsd_edit, "field 'wifi_pwsd_edit'");
        view = finder.findRequiredView(source, R.id.wifi_pswd_image, "field 'wifi_pswd_image'");
        target.wifi_pswd_image = (ImageView) finder.castView(view, R.id.wifi_pswd_image, "field 'wifi_pswd_image'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        // These references are cleared after the base unbind, so the activity no longer holds
        // these views.
        target.wifi_list = null;
        target.wifi_pwsd_edit = null;
        target.wifi_pswd_image = null;
    }
}
