/*
 * Wires the projector layout code_fragment_pjt to FragmentPJT, in the same call order as the other
 * pads. FragmentPJT.onCreateView inflates the layout and calls ButterKnife.bind, which reaches
 * bind here, and onDestroyView calls ButterKnife.unbind, which reaches unbind. bind handles
 * twenty-two button ids one after another, storing each in its matching field and giving it a
 * listener that calls FragmentPJT.onClick. The views carry no code; the code for a tap comes from
 * onClick's switch on the tapped view's id.
 */
package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

/**
 * ButterKnife binder for FragmentPJT, in the form ButterKnife generates. It writes the fragment's
 * package-private fields directly, so it must stay in this package. Every button goes to the
 * fragment's onClick.
 */
public class FragmentPJT$$ViewBinder<T extends FragmentPJT> implements ButterKnife.ViewBinder<T> {
	/**
	 * source is the inflated root passed to ButterKnife.bind, and each id is looked up beneath it.
	 */
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		// Reused for all twenty-two lookups; each listener gets the tapped view as its own
		// argument, so reassigning this local does not change earlier listeners.
		View view;
		// Throws if code_fragment_pjt has no view with this id, and the description names the
		// field and method so the error shows which binding failed. Because the lookups run in one
		// pass, the exception leaves this field and every later one unset.
		view = (View) finder.findRequiredView(source, R.id.text_pjt_power_on, "field 'textPjtPowerOn' and method 'onClick'");
		// Casts to TextView, the field's declared type; a view of another class under this id
		// fails here with the field description.
		target.textPjtPowerOn = finder.castView(view, R.id.text_pjt_power_on, "field 'textPjtPowerOn'");
		// The debouncing listener ignores a tap that arrives before the reset posted for the
		// previous accepted tap has run. That gate is shared by all such listeners, so two pad
		// buttons tapped within one frame send only the first code.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// Example: tapping text_pjt_power_on calls onClick with that view, whose switch
				// sets 0xA001 (40961) and calls startClick(0xA001, 0).
				target.onClick(v);
			}
		});
		// Power off has its own id and its own code, 0xA003, separate from power on's 0xA001, so
		// on and off are sent as two different codes.
		view = (View) finder.findRequiredView(source, R.id.text_pjt_power_off, "field 'textPjtPowerOff' and method 'onClick'");
		target.textPjtPowerOff = finder.castView(view, R.id.text_pjt_power_off, "field 'textPjtPowerOff'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_pjt_computer, "field 'textPjtComputer' and method 'onClick'");
		target.textPjtComputer = finder.castView(view, R.id.text_pjt_computer, "field 'textPjtComputer'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_pjt_video, "field 'textPjtVideo' and method 'onClick'");
		target.textPjtVideo = finder.castView(view, R.id.text_pjt_video, "field 'textPjtVideo'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_pjt_signal, "field 'textPjtSignal' and method 'onClick'");
		target.textPjtSignal = finder.castView(view, R.id.text_pjt_signal, "field 'textPjtSignal'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// Zoom and picture each come as a plus and minus pair of separate ids: zoomadd maps to
		// 0xA00B and zoomsub to 0xA00D in onClick, and the picture pair to 0xA00F and 0xA011.
		view = (View) finder.findRequiredView(source, R.id.text_pjt_zoomadd, "field 'textPjtZoomadd' and method 'onClick'");
		target.textPjtZoomadd = finder.castView(view, R.id.text_pjt_zoomadd, "field 'textPjtZoomadd'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_pjt_zoomsub, "field 'textPjtZoomsub' and method 'onClick'");
		target.textPjtZoomsub = finder.castView(view, R.id.text_pjt_zoomsub, "field 'textPjtZoomsub'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_pjt_pictureadd, "field 'textPjtPictureadd' and method 'onClick'");
		target.textPjtPictureadd = finder.castView(view, R.id.text_pjt_pictureadd, "field 'textPjtPictureadd'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_pjt_picturesub, "field 'textPjtPicturesub' and method 'onClick'");
		target.textPjtPicturesub = finder.castView(view, R.id.text_pjt_picturesub, "field 'textPjtPicturesub'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_pjt_menu, "field 'textPjtMenu' and method 'onClick'");
		target.textPjtMenu = finder.castView(view, R.id.text_pjt_menu, "field 'textPjtMenu'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_pjt_ok, "field 'textPjtOk' and method 'onClick'");
		target.textPjtOk = finder.castView(view, R.id.text_pjt_ok, "field 'textPjtOk'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// The four direction buttons up, left, right and down map to 0xA017, 0xA019, 0xA01B and
		// 0xA01D. Their order here only sets binding order and has no effect on the codes.
		view = (View) finder.findRequiredView(source, R.id.text_pjt_up, "field 'textPjtUp' and method 'onClick'");
		target.textPjtUp = finder.castView(view, R.id.text_pjt_up, "field 'textPjtUp'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_pjt_left, "field 'textPjtLeft' and method 'onClick'");
		target.textPjtLeft = finder.castView(view, R.id.text_pjt_left, "field 'textPjtLeft'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_pjt_right, "field 'textPjtRight' and method 'onClick'");
		target.textPjtRight = finder.castView(view, R.id.text_pjt_right, "field 'textPjtRight'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_pjt_down, "field 'textPjtDown' and method 'onClick'");
		target.textPjtDown = finder.castView(view, R.id.text_pjt_down, "field 'textPjtDown'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_pjt_exit, "field 'textPjtExit' and method 'onClick'");
		target.textPjtExit = finder.castView(view, R.id.text_pjt_exit, "field 'textPjtExit'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// Volume plus and minus map to 0xA021 and 0xA023, and mute, bound next, maps to 0xA025.
		view = (View) finder.findRequiredView(source, R.id.text_pjt_voladd, "field 'textPjtVoladd' and method 'onClick'");
		target.textPjtVoladd = finder.castView(view, R.id.text_pjt_voladd, "field 'textPjtVoladd'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_pjt_volsub, "field 'textPjtVolsub' and method 'onClick'");
		target.textPjtVolsub = finder.castView(view, R.id.text_pjt_volsub, "field 'textPjtVolsub'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_pjt_mute, "field 'textPjtMute' and method 'onClick'");
		target.textPjtMute = finder.castView(view, R.id.text_pjt_mute, "field 'textPjtMute'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_pjt_auto, "field 'textPjtAuto' and method 'onClick'");
		target.textPjtAuto = finder.castView(view, R.id.text_pjt_auto, "field 'textPjtAuto'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_pjt_pause, "field 'textPjtPause' and method 'onClick'");
		target.textPjtPause = finder.castView(view, R.id.text_pjt_pause, "field 'textPjtPause'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// Brightness is the last binding and carries the highest code, 0xA02B (41003). An id bound
		// after it also needs a case in onClick, or its taps send code 0.
		view = (View) finder.findRequiredView(source, R.id.text_pjt_brightness, "field 'textPjtBrightness' and method 'onClick'");
		target.textPjtBrightness = finder.castView(view, R.id.text_pjt_brightness, "field 'textPjtBrightness'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	/**
	 * Runs from ButterKnife.unbind in onDestroyView and drops the fragment's references to the
	 * destroyed view tree by setting all twenty-two fields to null.
	 */
	@Override
	public void unbind(T target) {
		// Every field assigned in bind must be cleared here; a field left out would keep its view
		// reachable from the fragment after that view is destroyed.
		target.textPjtPowerOn = null;
		target.textPjtPowerOff = null;
		target.textPjtComputer = null;
		target.textPjtVideo = null;
		target.textPjtSignal = null;
		target.textPjtZoomadd = null;
		target.textPjtZoomsub = null;
		target.textPjtPictureadd = null;
		target.textPjtPicturesub = null;
		target.textPjtMenu = null;
		target.textPjtOk = null;
		target.textPjtUp = null;
		target.textPjtLeft = null;
		target.textPjtRight = null;
		target.textPjtDown = null;
		target.textPjtExit = null;
		target.textPjtVoladd = null;
		target.textPjtVolsub = null;
		target.textPjtMute = null;
		target.textPjtAuto = null;
		target.textPjtPause = null;
		target.textPjtBrightness = null;
	}
}
