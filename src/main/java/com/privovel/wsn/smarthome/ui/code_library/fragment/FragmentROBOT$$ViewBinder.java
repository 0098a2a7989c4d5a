/*
 * Connects the 21 robot buttons of FragmentROBOT's inflated layout to its fields and click
 * handler, and clears the fields again. ButterKnife.bind in the fragment's onCreateView leads to
 * bind, and ButterKnife.unbind in onDestroyView leads to unbind, so the fields hold views only
 * between those calls. bind repeats three steps for each id: find the view, cast and store it,
 * then attach a debouncing listener. That listener hands the view to onClick, where its id picks
 * the command code sent to startClick.
 */
package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

/**
 * ButterKnife binder for FragmentROBOT, in the form ButterKnife generates. It writes the fragment's
 * package-private fields directly, so it must stay in this package. Every button goes to the
 * fragment's onClick.
 */
public class FragmentROBOT$$ViewBinder<T extends FragmentROBOT> implements ButterKnife.ViewBinder<T> {
	/**
	 * source is the root view the fragment passed to ButterKnife.bind, and finder looks up each id
	 * inside it. If an id is absent, findRequiredView fails with an error naming the quoted field
	 * and method, so all 21 ids must exist in code_fragment_robot.
	 */
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for every button. Each listener reads the clicked view from its own
		// argument, not from this variable, so later reassignments don't change which view an
		// earlier listener reports.
		View view;
		// The quoted text is used only in error messages, where it names the field and method that
		// need this view.
		view = (View) finder.findRequiredView(source, R.id.text_robot_power_on, "field 'textRobotPowerOn' and method 'onClick'");
		// castView converts to the field's type, TextView here, and fails during bind if the
		// layout has another kind of view under this id.
		target.textRobotPowerOn = finder.castView(view, R.id.text_robot_power_on, "field 'textRobotPowerOn'");
		// The debouncing listener drops a click that arrives before the main thread has re-enabled
		// clicks after the previous one, so a fast double tap sends one code, not two.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// onClick switches on v.getId(), so the id found in this block selects the
				// command. onClick must stay visible to this package for this call to compile.
				target.onClick(v);
			}
		});
		// Blocks follow the order of the cases in FragmentROBOT.onClick, whose codes rise by 2 per
		// button: power on 0x3101, power off 0x3103, up 0x3105, and so on to set at 0x3129.
		view = (View) finder.findRequiredView(source, R.id.text_robot_power_off, "field 'textRobotPowerOff' and method 'onClick'");
		target.textRobotPowerOff = finder.castView(view, R.id.text_robot_power_off, "field 'textRobotPowerOff'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_robot_up, "field 'textRobotUp' and method 'onClick'");
		target.textRobotUp = finder.castView(view, R.id.text_robot_up, "field 'textRobotUp'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_robot_down, "field 'textRobotDown' and method 'onClick'");
		target.textRobotDown = finder.castView(view, R.id.text_robot_down, "field 'textRobotDown'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_robot_left, "field 'textRobotLeft' and method 'onClick'");
		target.textRobotLeft = finder.castView(view, R.id.text_robot_left, "field 'textRobotLeft'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_robot_right, "field 'textRobotRight' and method 'onClick'");
		target.textRobotRight = finder.castView(view, R.id.text_robot_right, "field 'textRobotRight'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_robot_ok, "field 'textRobotOk' and method 'onClick'");
		target.textRobotOk = finder.castView(view, R.id.text_robot_ok, "field 'textRobotOk'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_robot_charge, "field 'textRobotCharge' and method 'onClick'");
		target.textRobotCharge = finder.castView(view, R.id.text_robot_charge, "field 'textRobotCharge'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_robot_mode, "field 'textRobotMode' and method 'onClick'");
		target.textRobotMode = finder.castView(view, R.id.text_robot_mode, "field 'textRobotMode'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_robot_home, "field 'textRobotHome' and method 'onClick'");
		target.textRobotHome = finder.castView(view, R.id.text_robot_home, "field 'textRobotHome'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_robot_time, "field 'textRobotTime' and method 'onClick'");
		target.textRobotTime = finder.castView(view, R.id.text_robot_time, "field 'textRobotTime'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_robot_area, "field 'textRobotArea' and method 'onClick'");
		target.textRobotArea = finder.castView(view, R.id.text_robot_area, "field 'textRobotArea'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_robot_edge, "field 'textRobotEdge' and method 'onClick'");
		target.textRobotEdge = finder.castView(view, R.id.text_robot_edge, "field 'textRobotEdge'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_robot_local, "field 'textRobotLocal' and method 'onClick'");
		target.textRobotLocal = finder.castView(view, R.id.text_robot_local, "field 'textRobotLocal'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_robot_auto, "field 'textRobotAuto' and method 'onClick'");
		target.textRobotAuto = finder.castView(view, R.id.text_robot_auto, "field 'textRobotAuto'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_robot_fixed, "field 'textRobotFixed' and method 'onClick'");
		target.textRobotFixed = finder.castView(view, R.id.text_robot_fixed, "field 'textRobotFixed'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_robot_bow, "field 'textRobotBow' and method 'onClick'");
		target.textRobotBow = finder.castView(view, R.id.text_robot_bow, "field 'textRobotBow'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_robot_sterilize, "field 'textRobotSterilize' and method 'onClick'");
		target.textRobotSterilize = finder.castView(view, R.id.text_robot_sterilize, "field 'textRobotSterilize'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_robot_reserve, "field 'textRobotReserve' and method 'onClick'");
		target.textRobotReserve = finder.castView(view, R.id.text_robot_reserve, "field 'textRobotReserve'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_robot_speed, "field 'textRobotSpeed' and method 'onClick'");
		target.textRobotSpeed = finder.castView(view, R.id.text_robot_speed, "field 'textRobotSpeed'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// Adding a button takes four matching edits: a block like this one, a TextView field in
		// FragmentROBOT, a case in its onClick, and a null assignment in unbind.
		view = (View) finder.findRequiredView(source, R.id.text_robot_set, "field 'textRobotSet' and method 'onClick'");
		target.textRobotSet = finder.castView(view, R.id.text_robot_set, "field 'textRobotSet'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	/**
	 * Only the fields are cleared here. The click listeners stay on the views, which the fragment
	 * no longer references after onDestroyView has run this.
	 */
	@Override
	public void unbind(T target) {
		target.textRobotPowerOn = null;
		target.textRobotPowerOff = null;
		target.textRobotUp = null;
		target.textRobotDown = null;
		target.textRobotLeft = null;
		target.textRobotRight = null;
		target.textRobotOk = null;
		target.textRobotCharge = null;
		target.textRobotMode = null;
		target.textRobotHome = null;
		target.textRobotTime = null;
		target.textRobotArea = null;
		target.textRobotEdge = null;
		target.textRobotLocal = null;
		target.textRobotAuto = null;
		target.textRobotFixed = null;
		target.textRobotBow = null;
		target.textRobotSterilize = null;
		target.textRobotReserve = null;
		target.textRobotSpeed = null;
		// Each field written in bind has its own null line here, 21 in all, in the same order.
		target.textRobotSet = null;
	}
}
