/*
 * Wires the twenty-two buttons of FragmentFANS. For each view id, bind finds the view in the given
 * source, stores it in the matching fragment field, and sets a click listener that forwards to the
 * fragment's single onClick. unbind clears the same twenty-two fields. ButterKnife.bind locates
 * this class by name, the fragment's class name followed by $$ViewBinder, so renaming either class
 * breaks that lookup.
 */
package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

/**
 * ButterKnife binder for FragmentFANS, in the form ButterKnife generates. It writes the fragment's
 * package-private fields directly, so it must stay in this package. Every button goes to the
 * fragment's onClick.
 */
public class FragmentFANS$$ViewBinder<T extends FragmentFANS> implements ButterKnife.ViewBinder<T> {
	/**
	 * source is the root given to ButterKnife.bind, and finder does the lookups in it. Each block
	 * stands alone, so blocks can be added or reordered freely.
	 */
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for every button; each block overwrites it before use.
		View view;
		// findRequiredView throws if the id is missing from the layout, and the quoted text names
		// the field and the method in that error. castView fails if the view is not of the field's
		// declared type.
		view = (View) finder.findRequiredView(source, R.id.text_fans_power, "field 'textFansPower' and method 'onClick'");
		target.textFansPower = finder.castView(view, R.id.text_fans_power, "field 'textFansPower'");
		// DebouncingOnClickListener shares one enabled flag across all its instances. A click that
		// arrives before the flag is reset on the main thread is dropped, so a quick double tap,
		// or two buttons tapped together, calls onClick only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// target is final so the anonymous listener can use it, and each listener holds a
				// reference to the fragment for as long as its view keeps the listener.
				target.onClick(v);
			}
		});
		// Each of the following blocks repeats the same three steps for one more button: find,
		// assign, forward the click.
		view = (View) finder.findRequiredView(source, R.id.text_fans_speed, "field 'textFansSpeed' and method 'onClick'");
		target.textFansSpeed = finder.castView(view, R.id.text_fans_speed, "field 'textFansSpeed'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_fans_shake, "field 'textFansShake' and method 'onClick'");
		target.textFansShake = finder.castView(view, R.id.text_fans_shake, "field 'textFansShake'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_fans_mode, "field 'textFansMode' and method 'onClick'");
		target.textFansMode = finder.castView(view, R.id.text_fans_mode, "field 'textFansMode'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_fans_timer, "field 'textFansTimer' and method 'onClick'");
		target.textFansTimer = finder.castView(view, R.id.text_fans_timer, "field 'textFansTimer'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_fans_light, "field 'textFansLight' and method 'onClick'");
		target.textFansLight = finder.castView(view, R.id.text_fans_light, "field 'textFansLight'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_fans_anion, "field 'textFansAnion' and method 'onClick'");
		target.textFansAnion = finder.castView(view, R.id.text_fans_anion, "field 'textFansAnion'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// The number keys 1 to 9 follow, one block each: ids text_fans_1 to text_fans_9 are bound
		// to textFans1 to textFans9, in order.
		view = (View) finder.findRequiredView(source, R.id.text_fans_1, "field 'textFans1' and method 'onClick'");
		target.textFans1 = finder.castView(view, R.id.text_fans_1, "field 'textFans1'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_fans_2, "field 'textFans2' and method 'onClick'");
		target.textFans2 = finder.castView(view, R.id.text_fans_2, "field 'textFans2'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_fans_3, "field 'textFans3' and method 'onClick'");
		target.textFans3 = finder.castView(view, R.id.text_fans_3, "field 'textFans3'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_fans_4, "field 'textFans4' and method 'onClick'");
		target.textFans4 = finder.castView(view, R.id.text_fans_4, "field 'textFans4'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_fans_5, "field 'textFans5' and method 'onClick'");
		target.textFans5 = finder.castView(view, R.id.text_fans_5, "field 'textFans5'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_fans_6, "field 'textFans6' and method 'onClick'");
		target.textFans6 = finder.castView(view, R.id.text_fans_6, "field 'textFans6'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_fans_7, "field 'textFans7' and method 'onClick'");
		target.textFans7 = finder.castView(view, R.id.text_fans_7, "field 'textFans7'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_fans_8, "field 'textFans8' and method 'onClick'");
		target.textFans8 = finder.castView(view, R.id.text_fans_8, "field 'textFans8'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_fans_9, "field 'textFans9' and method 'onClick'");
		target.textFans9 = finder.castView(view, R.id.text_fans_9, "field 'textFans9'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// The last six buttons, from sleep to high, use the same pattern.
		view = (View) finder.findRequiredView(source, R.id.text_fans_sleep, "field 'textFansSleep' and method 'onClick'");
		target.textFansSleep = finder.castView(view, R.id.text_fans_sleep, "field 'textFansSleep'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_fans_cool, "field 'textFansCool' and method 'onClick'");
		target.textFansCool = finder.castView(view, R.id.text_fans_cool, "field 'textFansCool'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_fans_wind, "field 'textFansWind' and method 'onClick'");
		target.textFansWind = finder.castView(view, R.id.text_fans_wind, "field 'textFansWind'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_fans_low, "field 'textFansLow' and method 'onClick'");
		target.textFansLow = finder.castView(view, R.id.text_fans_low, "field 'textFansLow'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_fans_middle, "field 'textFansMiddle' and method 'onClick'");
		target.textFansMiddle = finder.castView(view, R.id.text_fans_middle, "field 'textFansMiddle'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_fans_high, "field 'textFansHigh' and method 'onClick'");
		target.textFansHigh = finder.castView(view, R.id.text_fans_high, "field 'textFansHigh'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	/**
	 * Clears every field set in bind, so the fragment holds no views after its view is destroyed.
	 * A field added to bind must also be cleared here.
	 */
	@Override
	public void unbind(T target) {
		target.textFansPower = null;
		target.textFansSpeed = null;
		target.textFansShake = null;
		target.textFansMode = null;
		target.textFansTimer = null;
		target.textFansLight = null;
		target.textFansAnion = null;
		target.textFans1 = null;
		target.textFans2 = null;
		target.textFans3 = null;
		target.textFans4 = null;
		target.textFans5 = null;
		target.textFans6 = null;
		target.textFans7 = null;
		target.textFans8 = null;
		target.textFans9 = null;
		target.textFansSleep = null;
		target.textFansCool = null;
		target.textFansWind = null;
		target.textFansLow = null;
		target.textFansMiddle = null;
		target.textFansHigh = null;
	}
}
