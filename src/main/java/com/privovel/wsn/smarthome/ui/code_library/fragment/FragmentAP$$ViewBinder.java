/*
 * Links a FragmentAP to the views of its inflated layout, and later undoes that link. bind finds
 * each view by resource id, casts it to the field's type and stores it in the matching field of
 * the target. For the eighteen button TextViews, bind also installs a click listener that forwards
 * to the target's single onClick method. unbind clears all twenty-four fields. FragmentAP calls
 * bind after inflating and unbind when its view is destroyed, so the fields hold views only
 * between those two calls.
 */
package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.wsn.smarthome.ui.code_library.view.SeekArc;
import com.privovel.xb.R;

/**
 * The binder keeps no state of its own; everything it sets lives in the target's fields.
 */
public class FragmentAP$$ViewBinder<T extends FragmentAP> implements ButterKnife.ViewBinder<T> {

  /**
   * Views are bound in declaration order with no rollback, so if a lookup or cast fails part-way,
   * the fields assigned before it stay set on the target.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; it holds the latest found view long enough to attach a listener
    // before the next lookup overwrites it.
    View view;
    // findRequiredView throws instead of returning null when the id is absent, and the quoted text
    // names the field in the error, so a layout missing any of these ids fails at bind time.
    view = finder.findRequiredView(source, R.id.seekArcTempShow, "field 'seekArcTempShow'");
    // castView turns a wrong view type into an error naming this field; a plain View under this id
    // would fail here rather than at first use.
    target.seekArcTempShow = finder.<SeekArc>castView(view, R.id.seekArcTempShow, "field 'seekArcTempShow'");
    view = finder.findRequiredView(source, R.id.text_ap_temp, "field 'textApTemp'");
    target.textApTemp = finder.<TextView>castView(view, R.id.text_ap_temp, "field 'textApTemp'");
    // The first six views, seekArcTempShow through textApTempadd, get only a field; no listener is
    // attached to them here.
    view = finder.findRequiredView(source, R.id.seekArcContainer, "field 'seekArcContainer'");
    target.seekArcContainer = finder.<FrameLayout>castView(view, R.id.seekArcContainer, "field 'seekArcContainer'");
    view = finder.findRequiredView(source, R.id.text_ap_tempsub, "field 'textApTempsub'");
    target.textApTempsub = finder.<TextView>castView(view, R.id.text_ap_tempsub, "field 'textApTempsub'");
    view = finder.findRequiredView(source, R.id.seekBarTemp, "field 'seekBarTemp'");
    target.seekBarTemp = finder.<SeekBar>castView(view, R.id.seekBarTemp, "field 'seekBarTemp'");
    view = finder.findRequiredView(source, R.id.text_ap_tempadd, "field 'textApTempadd'");
    target.textApTempadd = finder.<TextView>castView(view, R.id.text_ap_tempadd, "field 'textApTempadd'");
    // From here on, each view is both stored and wired to onClick, and the description names both
    // so a missing id reports the method that needed it too.
    view = finder.findRequiredView(source, R.id.text_ap_auto, "field 'textApAuto' and method 'onClick'");
    target.textApAuto = finder.<TextView>castView(view, R.id.text_ap_auto, "field 'textApAuto'");
    // DebouncingOnClickListener ignores a click that follows another before the main thread
    // re-enables clicks, and that flag is shared across all such listeners, so rapid taps on
    // different buttons are also collapsed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Passing the clicked view lets onClick tell the buttons apart by getId().
        target.onClick(clicked);
      }
    });
    // Every listener calls the same target method, so a new button bound here also needs a case in
    // FragmentAP.onClick or it sends code 0.
    view = finder.findRequiredView(source, R.id.text_ap_close_light, "field 'textApCloseLight' and method 'onClick'");
    target.textApCloseLight = finder.<TextView>castView(view, R.id.text_ap_close_light, "field 'textApCloseLight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text_ap_close, "field 'textApClose' and method 'onClick'");
    target.textApClose = finder.<TextView>castView(view, R.id.text_ap_close, "field 'textApClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text_ap_light1, "field 'textApLight1' and method 'onClick'");
    target.textApLight1 = finder.<TextView>castView(view, R.id.text_ap_light1, "field 'textApLight1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text_ap_light2, "field 'textApLight2' and method 'onClick'");
    target.textApLight2 = finder.<TextView>castView(view, R.id.text_ap_light2, "field 'textApLight2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text_ap_light3, "field 'textApLight3' and method 'onClick'");
    target.textApLight3 = finder.<TextView>castView(view, R.id.text_ap_light3, "field 'textApLight3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text_ap_uv, "field 'textApUv' and method 'onClick'");
    target.textApUv = finder.<TextView>castView(view, R.id.text_ap_uv, "field 'textApUv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text_ap_feel, "field 'textApFeel' and method 'onClick'");
    target.textApFeel = finder.<TextView>castView(view, R.id.text_ap_feel, "field 'textApFeel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text_ap_mute, "field 'textApMute' and method 'onClick'");
    target.textApMute = finder.<TextView>castView(view, R.id.text_ap_mute, "field 'textApMute'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text_ap_strong, "field 'textApStrong' and method 'onClick'");
    target.textApStrong = finder.<TextView>castView(view, R.id.text_ap_strong, "field 'textApStrong'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text_ap_native, "field 'textApNative' and method 'onClick'");
    target.textApNative = finder.<TextView>castView(view, R.id.text_ap_native, "field 'textApNative'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text_ap_sleep, "field 'textApSleep' and method 'onClick'");
    target.textApSleep = finder.<TextView>castView(view, R.id.text_ap_sleep, "field 'textApSleep'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text_ap_smart, "field 'textApSmart' and method 'onClick'");
    target.textApSmart = finder.<TextView>castView(view, R.id.text_ap_smart, "field 'textApSmart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text_ap_mode, "field 'textApMode' and method 'onClick'");
    target.textApMode = finder.<TextView>castView(view, R.id.text_ap_mode, "field 'textApMode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text_ap_timer, "field 'textApTimer' and method 'onClick'");
    target.textApTimer = finder.<TextView>castView(view, R.id.text_ap_timer, "field 'textApTimer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text_ap_power, "field 'textApPower' and method 'onClick'");
    target.textApPower = finder.<TextView>castView(view, R.id.text_ap_power, "field 'textApPower'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text_ap_speed, "field 'textApSpeed' and method 'onClick'");
    target.textApSpeed = finder.<TextView>castView(view, R.id.text_ap_speed, "field 'textApSpeed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // A new binding added after this one also needs its field nulled in unbind.
    view = finder.findRequiredView(source, R.id.text_ap_li, "field 'textApLi' and method 'onClick'");
    target.textApLi = finder.<TextView>castView(view, R.id.text_ap_li, "field 'textApLi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Only clears the fields; the listeners set in bind are not removed here.
   */
  @Override
  public void unbind(T target) {
    // The shown onClick reads only the id of the view it is given, not these fields, so a late
    // click does not touch the nulls.
    target.seekArcTempShow = null;
    target.textApTemp = null;
    target.seekArcContainer = null;
    target.textApTempsub = null;
    target.seekBarTemp = null;
    target.textApTempadd = null;
    target.textApAuto = null;
    target.textApCloseLight = null;
    target.textApClose = null;
    target.textApLight1 = null;
    target.textApLight2 = null;
    target.textApLight3 = null;
    target.textApUv = null;
    target.textApFeel = null;
    target.textApMute = null;
    target.textApStrong = null;
    target.textApNative = null;
    target.textApSleep = null;
    target.textApSmart = null;
    target.textApMode = null;
    target.textApTimer = null;
    target.textApPower = null;
    target.textApSpeed = null;
    // Must cover every field that bind assigns, or that view stays referenced after onDestroyView.
    target.textApLi = null;
  }
}
