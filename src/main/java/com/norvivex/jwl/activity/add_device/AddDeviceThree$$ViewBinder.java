/*
 * Binds the connect icon, clear button, name field, SSID label and hint text on top of the toolbar
 * binding. Clicks on the connect icon, clear button and hint text are routed to the activity's
 * onClick. Unbind clears the five fields after the superclass clears toolbar.
 */
package com.norvivex.jwl.activity.add_device;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class AddDeviceThree$$ViewBinder<T extends AddDeviceThree> extends ToolBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.add_connect, "field 'add_connect' and method 'onClick'");
    target.add_connect = finder.castView(view, R.id.add_connect, "field 'add_connect'");
    // DebouncingOnClickListener drops further clicks until the re-enable step it posts has run, so
    // a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.clear, "field 'clear' and method 'onClick'");
    target.clear = finder.castView(view, R.id.clear, "field 'clear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // set_device_name and wif_ssid get no listener; the activity reads the first and writes the
    // second.
    view = (View) finder.findRequiredView(source, R.id.set_device_name, "field 'set_device_name'");
    target.set_device_name = finder.castView(view, R.id.set_device_name, "field 'set_device_name'");
    view = (View) finder.findRequiredView(source, R.id.wif_ssid, "field 'wif_ssid'");
    target.wif_ssid = finder.castView(view, R.id.wif_ssid, "field 'wif_ssid'");
    view = (View) finder.findRequiredView(source, R.id.hint_text, "field 'hint_text' and method 'onClick'");
    target.hint_text = finder.castView(view, R.id.hint_text, "field 'hint_text'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the fields are cleared; listeners set in bind stay on the views.
    target.add_connect = null;
    target.clear = null;
    target.set_device_name = null;
    target.wif_ssid = null;
    target.hint_text = null;
  }
}
