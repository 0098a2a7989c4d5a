/*
 * Connects the set-top box remote layout to a FragmentSTB. bind looks up twenty-three required
 * views by resource id in the source, stores each one in the matching TextView field of the
 * target, and gives each a debounced click listener that forwards to target.onClick. unbind nulls
 * those same fields. ButterKnife.bind and ButterKnife.unbind in FragmentSTB drive it, so bind runs
 * once per created view and unbind runs when that view is destroyed. Every field set in bind is
 * cleared in unbind, so adding a key means editing both methods, the fragment's fields and its
 * onClick switch.
 */
package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

/**
 * Generic over T so one binder serves FragmentSTB and any subclass; it writes their fields and
 * calls onClick directly, which works only because those members are package-visible and this
 * class is in the same package.
 */
public class FragmentSTB$$ViewBinder<T extends FragmentSTB> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated root view handed over from onCreateView, and finder resolves ids
   * against it; target is final so the anonymous listeners can capture it, meaning each listener
   * calls onClick on the fragment that was bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every key: each block looks up the view, assigns the cast field,
    // then attaches the listener to that same view before the next lookup overwrites the local.
    View view;
    // findRequiredView fails with an error that includes the description string if the layout has
    // no view with this id, so a renamed or deleted id in the layout shows up here at bind time
    // rather than as a null field later.
    view = finder.findRequiredView(source, R.id.text_stb_await, "field 'textStbAwait' and method 'onClick'");
    // castView checks that the found view can be used as the field's type, TextView, and names the
    // field in its error if it cannot.
    target.textStbAwait = finder.castView(view, R.id.text_stb_await, "field 'textStbAwait'");
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending, so a rapid double tap, even across two keys, yields one onClick call instead
    // of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All keys share one handler; FragmentSTB.onClick tells them apart by v.getId(), so the id
        // bound here must also appear as a case there.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_stb_menu, "field 'textStbMenu' and method 'onClick'");
    target.textStbMenu = finder.castView(view, R.id.text_stb_menu, "field 'textStbMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_stb_back, "field 'textStbBack' and method 'onClick'");
    target.textStbBack = finder.castView(view, R.id.text_stb_back, "field 'textStbBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_stb_guide, "field 'textStbGuide' and method 'onClick'");
    target.textStbGuide = finder.castView(view, R.id.text_stb_guide, "field 'textStbGuide'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_stb_1, "field 'textStb1' and method 'onClick'");
    target.textStb1 = finder.castView(view, R.id.text_stb_1, "field 'textStb1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_stb_2, "field 'textStb2' and method 'onClick'");
    target.textStb2 = finder.castView(view, R.id.text_stb_2, "field 'textStb2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_stb_3, "field 'textStb3' and method 'onClick'");
    target.textStb3 = finder.castView(view, R.id.text_stb_3, "field 'textStb3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_stb_4, "field 'textStb4' and method 'onClick'");
    target.textStb4 = finder.castView(view, R.id.text_stb_4, "field 'textStb4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_stb_5, "field 'textStb5' and method 'onClick'");
    target.textStb5 = finder.castView(view, R.id.text_stb_5, "field 'textStb5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_stb_6, "field 'textStb6' and method 'onClick'");
    target.textStb6 = finder.castView(view, R.id.text_stb_6, "field 'textStb6'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_stb_7, "field 'textStb7' and method 'onClick'");
    target.textStb7 = finder.castView(view, R.id.text_stb_7, "field 'textStb7'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_stb_8, "field 'textStb8' and method 'onClick'");
    target.textStb8 = finder.castView(view, R.id.text_stb_8, "field 'textStb8'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_stb_9, "field 'textStb9' and method 'onClick'");
    target.textStb9 = finder.castView(view, R.id.text_stb_9, "field 'textStb9'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The 0 key is bound after 9 but, like every block, is independent of the others, so the
    // lookup order has no effect on behavior.
    view = finder.findRequiredView(source, R.id.text_stb_0, "field 'textStb0' and method 'onClick'");
    target.textStb0 = finder.castView(view, R.id.text_stb_0, "field 'textStb0'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_stb_vol_add, "field 'textStbVolAdd' and method 'onClick'");
    target.textStbVolAdd = finder.castView(view, R.id.text_stb_vol_add, "field 'textStbVolAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_stb_vol_sub, "field 'textStbVolSub' and method 'onClick'");
    target.textStbVolSub = finder.castView(view, R.id.text_stb_vol_sub, "field 'textStbVolSub'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The directional and OK keys follow the same pattern; if an id here has no matching case in
    // FragmentSTB.onClick, a tap on it sends key code 0.
    view = finder.findRequiredView(source, R.id.text_stb_up, "field 'textStbUp' and method 'onClick'");
    target.textStbUp = finder.castView(view, R.id.text_stb_up, "field 'textStbUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_stb_left, "field 'textStbLeft' and method 'onClick'");
    target.textStbLeft = finder.castView(view, R.id.text_stb_left, "field 'textStbLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_stb_ok, "field 'textStbOk' and method 'onClick'");
    target.textStbOk = finder.castView(view, R.id.text_stb_ok, "field 'textStbOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_stb_right, "field 'textStbRight' and method 'onClick'");
    target.textStbRight = finder.castView(view, R.id.text_stb_right, "field 'textStbRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_stb_down, "field 'textStbDown' and method 'onClick'");
    target.textStbDown = finder.castView(view, R.id.text_stb_down, "field 'textStbDown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_stb_ch_sub, "field 'textStbChSub' and method 'onClick'");
    target.textStbChSub = finder.castView(view, R.id.text_stb_ch_sub, "field 'textStbChSub'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text_stb_ch_add, "field 'textStbChAdd' and method 'onClick'");
    target.textStbChAdd = finder.castView(view, R.id.text_stb_ch_add, "field 'textStbChAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears each field bound above so the fragment keeps no reference to views of a destroyed
   * layout; the click listeners are not removed here and stay on those views, and the fields read
   * null until the next bind.
   */
  @Override public void unbind(T target) {
    target.textStbAwait = null;
    target.textStbMenu = null;
    target.textStbBack = null;
    target.textStbGuide = null;
    target.textStb1 = null;
    target.textStb2 = null;
    target.textStb3 = null;
    target.textStb4 = null;
    target.textStb5 = null;
    target.textStb6 = null;
    target.textStb7 = null;
    target.textStb8 = null;
    target.textStb9 = null;
    target.textStb0 = null;
    target.textStbVolAdd = null;
    target.textStbVolSub = null;
    target.textStbUp = null;
    target.textStbLeft = null;
    target.textStbOk = null;
    target.textStbRight = null;
    target.textStbDown = null;
    target.textStbChSub = null;
    target.textStbChAdd = null;
  }
}
