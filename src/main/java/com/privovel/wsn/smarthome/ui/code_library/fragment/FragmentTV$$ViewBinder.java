/*
 * Connects the views of an inflated layout to the 26 TextView fields of FragmentTV and sends a
 * click on any of them to that fragment's single onClick. bind runs one identical three-step block
 * per button: find the view by id, cast it into the matching field, and attach a debounced
 * listener that forwards the clicked view. unbind clears the same 26 fields but leaves the
 * listeners on the views. The fragment calls bind from onCreateView after inflating and unbind
 * from onDestroyView, so the fields are non-null only between those two calls.
 */
package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

/**
 * The type parameter lets one binder serve FragmentTV or a subclass of it. ButterKnife finds this
 * binder from the target's class name plus the $$ViewBinder suffix, so renaming this class or
 * FragmentTV without the other breaks binding at runtime.
 */
public class FragmentTV$$ViewBinder<T extends FragmentTV> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each block sets its listener on the view before the
    // next lookup overwrites the variable, so the blocks must not be interleaved.
    View view;
    // findRequiredView throws if the layout has no view with this id, and the string only feeds
    // that error message, naming the field and the method that needed it. A layout missing any of
    // the 26 ids therefore fails the whole bind, while fields assigned by earlier blocks stay set.
    view = finder.findRequiredView(source, R.id.text_tv_home, "field 'textTvHome' and method 'onClick'");
    // castView converts the found View to the field's declared TextView type and fails with the
    // field named in the message if the layout uses an incompatible widget. The field is written
    // directly, which is why FragmentTV's fields cannot be private.
    target.textTvHome = finder.castView(view, R.id.text_tv_home, "field 'textTvHome'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled on the main thread. A fast double tap therefore sends one key, not two, and because
    // the debounce flag is shared by all these listeners, near-simultaneous taps on two different
    // buttons also yield only one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures target rather than the view and passes the clicked view along, so
        // FragmentTV.onClick tells buttons apart by the view's id.
        target.onClick(v);
      }
    });
    // Same pattern as the home button. Every later block differs only in the id, the field and the
    // texts used in error messages.
    view = finder.findRequiredView(source, R.id.text_tv_mute, "field 'textTvMute' and method 'onClick'");
    target.textTvMute = finder.castView(view, R.id.text_tv_mute, "field 'textTvMute'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_tv_back, "field 'textTvBack' and method 'onClick'");
    target.textTvBack = finder.castView(view, R.id.text_tv_back, "field 'textTvBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_tv_menu, "field 'textTvMenu' and method 'onClick'");
    target.textTvMenu = finder.castView(view, R.id.text_tv_menu, "field 'textTvMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_tv_power, "field 'textTvPower' and method 'onClick'");
    target.textTvPower = finder.castView(view, R.id.text_tv_power, "field 'textTvPower'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Digits 1 through 9 are bound here in order, and 0 comes later, after select. The order
    // matters only for which fields are already set if a later lookup throws.
    view = finder.findRequiredView(source, R.id.text_tv_1, "field 'textTv1' and method 'onClick'");
    target.textTv1 = finder.castView(view, R.id.text_tv_1, "field 'textTv1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_tv_2, "field 'textTv2' and method 'onClick'");
    target.textTv2 = finder.castView(view, R.id.text_tv_2, "field 'textTv2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_tv_3, "field 'textTv3' and method 'onClick'");
    target.textTv3 = finder.castView(view, R.id.text_tv_3, "field 'textTv3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_tv_4, "field 'textTv4' and method 'onClick'");
    target.textTv4 = finder.castView(view, R.id.text_tv_4, "field 'textTv4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_tv_5, "field 'textTv5' and method 'onClick'");
    target.textTv5 = finder.castView(view, R.id.text_tv_5, "field 'textTv5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_tv_6, "field 'textTv6' and method 'onClick'");
    target.textTv6 = finder.castView(view, R.id.text_tv_6, "field 'textTv6'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_tv_7, "field 'textTv7' and method 'onClick'");
    target.textTv7 = finder.castView(view, R.id.text_tv_7, "field 'textTv7'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_tv_8, "field 'textTv8' and method 'onClick'");
    target.textTv8 = finder.castView(view, R.id.text_tv_8, "field 'textTv8'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_tv_9, "field 'textTv9' and method 'onClick'");
    target.textTv9 = finder.castView(view, R.id.text_tv_9, "field 'textTv9'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_tv_select, "field 'textTvSelect' and method 'onClick'");
    target.textTvSelect = finder.castView(view, R.id.text_tv_select, "field 'textTvSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_tv_0, "field 'textTv0' and method 'onClick'");
    target.textTv0 = finder.castView(view, R.id.text_tv_0, "field 'textTv0'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_tv_av, "field 'textTvAv' and method 'onClick'");
    target.textTvAv = finder.castView(view, R.id.text_tv_av, "field 'textTvAv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Volume up and down are bound as two separate buttons, each with its own field and its own
    // listener forwarding to the same onClick.
    view = finder.findRequiredView(source, R.id.text_tv_vol_add, "field 'textTvVolAdd' and method 'onClick'");
    target.textTvVolAdd = finder.castView(view, R.id.text_tv_vol_add, "field 'textTvVolAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_tv_vol_sub, "field 'textTvVolSub' and method 'onClick'");
    target.textTvVolSub = finder.castView(view, R.id.text_tv_vol_sub, "field 'textTvVolSub'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The four arrows and ok are bound here. Left, ok and right follow the order of the layout
    // ids, not of the codes FragmentTV assigns to them.
    view = finder.findRequiredView(source, R.id.text_tv_up, "field 'textTvUp' and method 'onClick'");
    target.textTvUp = finder.castView(view, R.id.text_tv_up, "field 'textTvUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_tv_left, "field 'textTvLeft' and method 'onClick'");
    target.textTvLeft = finder.castView(view, R.id.text_tv_left, "field 'textTvLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_tv_ok, "field 'textTvOk' and method 'onClick'");
    target.textTvOk = finder.castView(view, R.id.text_tv_ok, "field 'textTvOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_tv_right, "field 'textTvRight' and method 'onClick'");
    target.textTvRight = finder.castView(view, R.id.text_tv_right, "field 'textTvRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_tv_down, "field 'textTvDown' and method 'onClick'");
    target.textTvDown = finder.castView(view, R.id.text_tv_down, "field 'textTvDown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The channel buttons are the last two blocks, and ch_add is the final view that bind
    // requires.
    view = finder.findRequiredView(source, R.id.text_tv_ch_sub, "field 'textTvChSub' and method 'onClick'");
    target.textTvChSub = finder.castView(view, R.id.text_tv_ch_sub, "field 'textTvChSub'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_tv_ch_add, "field 'textTvChAdd' and method 'onClick'");
    target.textTvChAdd = finder.castView(view, R.id.text_tv_ch_add, "field 'textTvChAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears every field set in bind, so the fragment keeps no reference to views of a destroyed
   * layout. The views' click listeners are not removed, and they still reference target through
   * the captured variable.
   */
  @Override
  public void unbind(T target) {
    target.textTvHome = null;
    target.textTvMute = null;
    target.textTvBack = null;
    target.textTvMenu = null;
    target.textTvPower = null;
    target.textTv1 = null;
    target.textTv2 = null;
    target.textTv3 = null;
    target.textTv4 = null;
    target.textTv5 = null;
    target.textTv6 = null;
    target.textTv7 = null;
    target.textTv8 = null;
    target.textTv9 = null;
    target.textTvSelect = null;
    target.textTv0 = null;
    target.textTvAv = null;
    target.textTvVolAdd = null;
    target.textTvVolSub = null;
    target.textTvUp = null;
    target.textTvLeft = null;
    target.textTvOk = null;
    target.textTvRight = null;
    target.textTvDown = null;
    target.textTvChSub = null;
    target.textTvChAdd = null;
  }
}
