/*
 * Connects the network-change screen's layout to BoxUpdateOtherNetActivity. After the parent
 * binder has bound its own views, bind looks up each required view by id and stores the two SSID
 * boxes, the two password boxes and the two eye icons in the activity's fields. It also sends
 * clicks from six views to the activity's single onClick. unbind clears just those six fields,
 * after the parent has cleared its own.
 */
package com.norvivex.smartpower.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

public class BoxUpdateOtherNetActivity$$ViewBinder<T extends BoxUpdateOtherNetActivity> extends ToolBaseActivity$$ViewBinder<T> {
    /**
     * findRequiredView throws with the quoted description when an id is absent from the layout, so
     * every id used here must exist in that layout. castView then converts the found view to the
     * field's declared type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.from_wifi_ssid_edit, "field 'fromWifiSSIDEdit'");
        target.fromWifiSSIDEdit = finder.castView(view, R.id.from_wifi_ssid_edit, "field 'fromWifiSSIDEdit'");
        view = finder.findRequiredView(source, R.id.from_wifi_pwd_edit, "field 'fromWifiPwdEdit'");
        target.fromWifiPwdEdit = finder.castView(view, R.id.from_wifi_pwd_edit, "field 'fromWifiPwdEdit'");
        // The eye icon is both stored and made clickable, because the activity's onClick reads and
        // flips its selected state to toggle password visibility.
        view = finder.findRequiredView(source, R.id.from_wifi_pwd_image, "field 'fromWifiPwdImage' and method 'onClick'");
        target.fromWifiPwdImage = finder.castView(view, R.id.from_wifi_pwd_image, "field 'fromWifiPwdImage'");
        // DebouncingOnClickListener drops a click that follows another too closely, which cuts
        // duplicate actions from a rapid double tap. Every listener forwards the view, so onClick
        // can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.to_wifi_ssid_edit, "field 'toWifiSSIDEdit'");
        target.toWifiSSIDEdit = finder.castView(view, R.id.to_wifi_ssid_edit, "field 'toWifiSSIDEdit'");
        view = finder.findRequiredView(source, R.id.to_wifi_pwd_edit, "field 'toWifiPwdEdit'");
        target.toWifiPwdEdit = finder.castView(view, R.id.to_wifi_pwd_edit, "field 'toWifiPwdEdit'");
        view = finder.findRequiredView(source, R.id.to_wifi_pwd_image, "field 'toWifiPwdImage' and method 'onClick'");
        target.toWifiPwdImage = finder.castView(view, R.id.to_wifi_pwd_image, "field 'toWifiPwdImage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        // The two SSID picker icons, save and cancel get no field. They are looked up only so a
        // listener can be attached.
        view = finder.findRequiredView(source, R.id.from_wifi_ssid_image, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.to_wifi_ssid_image, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.other_wifi_save, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.other_wifi_cancel, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only field references are dropped. The click listeners stay on the views and still hold
     * target.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.fromWifiSSIDEdit = null;
        target.fromWifiPwdEdit = null;
        target.fromWifiPwdImage = null;
        target.toWifiSSIDEdit = null;
        target.toWifiPwdEdit = null;
        target.toWifiPwdImage = null;
    }
}
