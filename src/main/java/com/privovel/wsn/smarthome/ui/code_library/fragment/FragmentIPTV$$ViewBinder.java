/*
 * Connects the IPTV remote-control layout to the fragment's fields and click handling. bind looks
 * up each of 24 required views in the inflated layout and stores it in the matching field of the
 * target fragment. It also attaches a debounced click listener to each view, and every listener
 * passes the tap to the target's single onClick method. unbind clears those 24 fields so the
 * fragment no longer holds views from a destroyed layout. The fragment reaches bind through
 * ButterKnife.bind after it inflates its layout, and reaches unbind through ButterKnife.unbind in
 * onDestroyView, so the layout passed to bind must contain every id listed here.
 */
package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

/**
 * T is bounded to FragmentIPTV so that bind and unbind can assign the fragment's package-private
 * TextView fields directly and call its onClick method.
 */
public class FragmentIPTV$$ViewBinder<T extends com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentIPTV> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view that onCreateView inflated, and finder resolves ids against it. Each
   * of the 24 blocks repeats the same three steps: find the view, cast it and store it in its
   * field, then attach a listener.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each block finishes with its view before the
    // next lookup replaces it.
    View view;
    // The lookup is required, so if the layout lacks this id ButterKnife throws, and the
    // description string is used in that exception's message. The fragment then fails to build its
    // view instead of getting a null field.
    view = finder.findRequiredView(source, R.id.text_iptv_power, "field 'textIptvPower' and method 'onClick'");
    // castView casts the found view to the field's declared type, TextView. If the layout uses an
    // incompatible widget for this id, the cast fails and the description is used in the error.
    target.textIptvPower = finder.castView(view, R.id.text_iptv_power, "field 'textIptvPower'");
    // DebouncingOnClickListener ignores a click that arrives while an earlier click from any such
    // listener is still being handled. This keeps a quick double tap from sending the same key
    // twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          // The clicked view is passed on unchanged, and onClick uses its id to choose the key
          // code, so all buttons can share one handler.
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.text_iptv_home, "field 'textIptvHome' and method 'onClick'");
    target.textIptvHome = finder.castView(view, R.id.text_iptv_home, "field 'textIptvHome'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.text_iptv_play_pause, "field 'textIptvPlayPause' and method 'onClick'");
    target.textIptvPlayPause = finder.castView(view, R.id.text_iptv_play_pause, "field 'textIptvPlayPause'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    // Digit keys 1 to 9 are bound in order. Key 0 comes after back, following the order of the
    // layout's keypad rows.
    view = finder.findRequiredView(source, R.id.text_iptv_1, "field 'textIptv1' and method 'onClick'");
    target.textIptv1 = finder.castView(view, R.id.text_iptv_1, "field 'textIptv1'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.text_iptv_2, "field 'textIptv2' and method 'onClick'");
    target.textIptv2 = finder.castView(view, R.id.text_iptv_2, "field 'textIptv2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.text_iptv_3, "field 'textIptv3' and method 'onClick'");
    target.textIptv3 = finder.castView(view, R.id.text_iptv_3, "field 'textIptv3'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.text_iptv_4, "field 'textIptv4' and method 'onClick'");
    target.textIptv4 = finder.castView(view, R.id.text_iptv_4, "field 'textIptv4'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.text_iptv_5, "field 'textIptv5' and method 'onClick'");
    target.textIptv5 = finder.castView(view, R.id.text_iptv_5, "field 'textIptv5'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.text_iptv_6, "field 'textIptv6' and method 'onClick'");
    target.textIptv6 = finder.castView(view, R.id.text_iptv_6, "field 'textIptv6'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.text_iptv_7, "field 'textIptv7' and method 'onClick'");
    target.textIptv7 = finder.castView(view, R.id.text_iptv_7, "field 'textIptv7'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.text_iptv_8, "field 'textIptv8' and method 'onClick'");
    target.textIptv8 = finder.castView(view, R.id.text_iptv_8, "field 'textIptv8'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.text_iptv_9, "field 'textIptv9' and method 'onClick'");
    target.textIptv9 = finder.castView(view, R.id.text_iptv_9, "field 'textIptv9'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    // Back is bound between 9 and 0. The order only affects which missing id is reported first,
    // because each block is independent.
    view = finder.findRequiredView(source, R.id.text_iptv_back, "field 'textIptvBack' and method 'onClick'");
    target.textIptvBack = finder.castView(view, R.id.text_iptv_back, "field 'textIptvBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.text_iptv_0, "field 'textIptv0' and method 'onClick'");
    target.textIptv0 = finder.castView(view, R.id.text_iptv_0, "field 'textIptv0'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    // The mute and volume keys follow.
    view = finder.findRequiredView(source, R.id.text_iptv_mute, "field 'textIptvMute' and method 'onClick'");
    target.textIptvMute = finder.castView(view, R.id.text_iptv_mute, "field 'textIptvMute'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.text_iptv_vol_sub, "field 'textIptvVolSub' and method 'onClick'");
    target.textIptvVolSub = finder.castView(view, R.id.text_iptv_vol_sub, "field 'textIptvVolSub'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    // The id text_iptv_vol_add is bound to the field named textTvVolAdd. A rename of either the
    // field or the id must be made here as well as in the fragment.
    view = finder.findRequiredView(source, R.id.text_iptv_vol_add, "field 'textTvVolAdd' and method 'onClick'");
    target.textTvVolAdd = finder.castView(view, R.id.text_iptv_vol_add, "field 'textTvVolAdd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    // The five direction-pad keys (up, left, ok, right, down) are next. Each one reaches onClick
    // like the others.
    view = finder.findRequiredView(source, R.id.text_iptv_up, "field 'textIptvUp' and method 'onClick'");
    target.textIptvUp = finder.castView(view, R.id.text_iptv_up, "field 'textIptvUp'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.text_iptv_left, "field 'textIptvLeft' and method 'onClick'");
    target.textIptvLeft = finder.castView(view, R.id.text_iptv_left, "field 'textIptvLeft'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.text_iptv_ok, "field 'textIptvOk' and method 'onClick'");
    target.textIptvOk = finder.castView(view, R.id.text_iptv_ok, "field 'textIptvOk'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.text_iptv_right, "field 'textIptvRight' and method 'onClick'");
    target.textIptvRight = finder.castView(view, R.id.text_iptv_right, "field 'textIptvRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.text_iptv_down, "field 'textIptvDown' and method 'onClick'");
    target.textIptvDown = finder.castView(view, R.id.text_iptv_down, "field 'textIptvDown'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    // The channel down and channel up keys are the last two views. Adding a key to the layout
    // requires a new block here, a field in the fragment, a case in onClick and a line in unbind.
    view = finder.findRequiredView(source, R.id.text_iptv_ch_sub, "field 'textIptvChSub' and method 'onClick'");
    target.textIptvChSub = finder.castView(view, R.id.text_iptv_ch_sub, "field 'textIptvChSub'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.text_iptv_ch_add, "field 'textIptvChAdd' and method 'onClick'");
    target.textIptvChAdd = finder.castView(view, R.id.text_iptv_ch_add, "field 'textIptvChAdd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
  }

  /**
   * Called through ButterKnife.unbind in onDestroyView. It only clears fields. The listeners stay
   * on the views, but those views are discarded with the layout, so the fragment stops referencing
   * them.
   */
  @Override public void unbind(T target) {
    // Each field set by bind is nulled, in the same order. This lets the garbage collector reclaim
    // the layout while the fragment instance itself stays alive.
    target.textIptvPower = null;
    target.textIptvHome = null;
    target.textIptvPlayPause = null;
    target.textIptv1 = null;
    target.textIptv2 = null;
    target.textIptv3 = null;
    target.textIptv4 = null;
    target.textIptv5 = null;
    target.textIptv6 = null;
    target.textIptv7 = null;
    target.textIptv8 = null;
    target.textIptv9 = null;
    target.textIptvBack = null;
    target.textIptv0 = null;
    target.textIptvMute = null;
    target.textIptvVolSub = null;
    target.textTvVolAdd = null;
    target.textIptvUp = null;
    target.textIptvLeft = null;
    target.textIptvOk = null;
    target.textIptvRight = null;
    target.textIptvDown = null;
    target.textIptvChSub = null;
    // Any field added to bind needs a matching null assignment here, or the fragment keeps the old
    // view after its layout is destroyed.
    target.textIptvChAdd = null;
  }
}
