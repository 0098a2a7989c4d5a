/*
 * Connects the water-heater layout code_fragment_hw to FragmentHW. bind runs when
 * FragmentHW.onCreateView calls ButterKnife.bind, and unbind runs when onDestroyView calls
 * ButterKnife.unbind. For each of the ten button ids, bind finds the view under source, stores it
 * in the matching field and attaches a listener that calls FragmentHW.onClick. That switch turns
 * the id into the code passed to startClick.
 */
package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

/**
 * ButterKnife binder for FragmentHW, in the form ButterKnife generates. It writes the fragment's
 * package-private fields directly, so it must stay in this package. Every button goes to the
 * fragment's onClick.
 */
public class FragmentHW$$ViewBinder<T extends FragmentHW> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for every lookup, and each listener is handed the tapped view as v
		// rather than this local, so reassigning the local does not affect earlier listeners.
		View view;
		// findRequiredView throws with this description if code_fragment_hw has no such id, so a
		// renamed or removed id fails when the view is created, not when a button is tapped.
		view = (View) finder.findRequiredView(source, R.id.text_hw_power, "field 'textHwPower' and method 'onClick'");
		// castView casts to the field's type, TextView, and likewise fails with the description if
		// the layout holds another kind of view under this id.
		target.textHwPower = finder.castView(view, R.id.text_hw_power, "field 'textHwPower'");
		// The debouncing listener drops a tap that arrives before the reset posted for the
		// previous accepted tap has run. That gate is shared by all such listeners, so a fast
		// second tap on any pad button is ignored.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// v is the clicked view, so onClick's switch on v.getId() picks the code, here
				// 0x2F01 for power.
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_hw_set, "field 'textHwSet' and method 'onClick'");
		target.textHwSet = finder.castView(view, R.id.text_hw_set, "field 'textHwSet'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_hw_tempadd, "field 'textHwTempadd' and method 'onClick'");
		target.textHwTempadd = finder.castView(view, R.id.text_hw_tempadd, "field 'textHwTempadd'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_hw_tempsub, "field 'textHwTempsub' and method 'onClick'");
		target.textHwTempsub = finder.castView(view, R.id.text_hw_tempsub, "field 'textHwTempsub'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_hw_mode, "field 'textHwMode' and method 'onClick'");
		target.textHwMode = finder.castView(view, R.id.text_hw_mode, "field 'textHwMode'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_hw_ok, "field 'textHwOk' and method 'onClick'");
		target.textHwOk = finder.castView(view, R.id.text_hw_ok, "field 'textHwOk'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_hw_timer, "field 'textHwTimer' and method 'onClick'");
		target.textHwTimer = finder.castView(view, R.id.text_hw_timer, "field 'textHwTimer'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_hw_reserve, "field 'textHwReserve' and method 'onClick'");
		target.textHwReserve = finder.castView(view, R.id.text_hw_reserve, "field 'textHwReserve'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_hw_time, "field 'textHwTime' and method 'onClick'");
		target.textHwTime = finder.castView(view, R.id.text_hw_time, "field 'textHwTime'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_hw_keep, "field 'textHwKeep' and method 'onClick'");
		target.textHwKeep = finder.castView(view, R.id.text_hw_keep, "field 'textHwKeep'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind(T target) {
		// Clearing all ten fields leaves each one null after onDestroyView; any field added to
		// FragmentHW and bound above needs a matching line here.
		target.textHwPower = null;
		target.textHwSet = null;
		target.textHwTempadd = null;
		target.textHwTempsub = null;
		target.textHwMode = null;
		target.textHwOk = null;
		target.textHwTimer = null;
		target.textHwReserve = null;
		target.textHwTime = null;
		target.textHwKeep = null;
	}
}
