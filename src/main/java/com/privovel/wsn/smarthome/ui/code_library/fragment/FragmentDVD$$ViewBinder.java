/*
 * Connects the nineteen button TextViews of the DVD remote layout to FragmentDVD's fields and
 * sends every tap to the fragment's shared onClick. ButterKnife.bind, called from onCreateView
 * with the inflated root, runs bind. bind resolves each id, casts it, stores it and attaches a
 * debounced listener. ButterKnife.unbind in onDestroyView runs unbind, which clears all nineteen
 * fields, so this class, FragmentDVD's fields and the layout ids must be kept in step.
 */
package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

/**
 * The bound on T lets subclasses of FragmentDVD reuse these bindings. The direct field writes
 * depend on FragmentDVD's fields being package-private and on this class sharing its package.
 */
public class FragmentDVD$$ViewBinder<T extends FragmentDVD> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		// The same local holds each looked-up view in turn. Lookups don't depend on one another,
		// so the block order only affects which missing id is reported first.
		View view;
		view = (View) finder.findRequiredView(source, R.id.text_dvd_power, "field 'textDvdPower' and method 'onClick'");
		// castView fails if the view isn't a TextView, so the layout's widget type and the field
		// type must match.
		target.textDvdPower = finder.castView(view, R.id.text_dvd_power, "field 'textDvdPower'");
		// All DebouncingOnClickListener instances share one enabled flag in ButterKnife. After a
		// tap, further taps on any of these buttons are ignored until the main thread re-enables
		// it, which collapses accidental double taps into one code.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// Every listener forwards to the same onClick, which distinguishes buttons only
				// through v.getId(). A button added here without a case there sends code 0.
				target.onClick(v);
			}
		});
		// The oc button binds like the others. Its name is used here exactly as in the layout.
		view = (View) finder.findRequiredView(source, R.id.text_dvd_oc, "field 'textDvdOc' and method 'onClick'");
		target.textDvdOc = finder.castView(view, R.id.text_dvd_oc, "field 'textDvdOc'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_dvd_stop, "field 'textDvdStop' and method 'onClick'");
		target.textDvdStop = finder.castView(view, R.id.text_dvd_stop, "field 'textDvdStop'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_dvd_mute, "field 'textDvdMute' and method 'onClick'");
		target.textDvdMute = finder.castView(view, R.id.text_dvd_mute, "field 'textDvdMute'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// The title, standard and menu buttons use the identical find, cast, store and listen
		// sequence.
		view = (View) finder.findRequiredView(source, R.id.text_dvd_title, "field 'textDvdTitle' and method 'onClick'");
		target.textDvdTitle = finder.castView(view, R.id.text_dvd_title, "field 'textDvdTitle'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_dvd_standard, "field 'textDvdStandard' and method 'onClick'");
		target.textDvdStandard = finder.castView(view, R.id.text_dvd_standard, "field 'textDvdStandard'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_dvd_menu, "field 'textDvdMenu' and method 'onClick'");
		target.textDvdMenu = finder.castView(view, R.id.text_dvd_menu, "field 'textDvdMenu'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_dvd_back, "field 'textDvdBack' and method 'onClick'");
		target.textDvdBack = finder.castView(view, R.id.text_dvd_back, "field 'textDvdBack'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_dvd_up_song, "field 'textDvdUpSong' and method 'onClick'");
		target.textDvdUpSong = finder.castView(view, R.id.text_dvd_up_song, "field 'textDvdUpSong'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_dvd_down_song, "field 'textDvdDownSong' and method 'onClick'");
		target.textDvdDownSong = finder.castView(view, R.id.text_dvd_down_song, "field 'textDvdDownSong'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// The play, fast-forward, fast-back and pause bindings differ only in id and field.
		view = (View) finder.findRequiredView(source, R.id.text_dvd_play, "field 'textDvdPlay' and method 'onClick'");
		target.textDvdPlay = finder.castView(view, R.id.text_dvd_play, "field 'textDvdPlay'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_dvd_fast_forward, "field 'textDvdFastForward' and method 'onClick'");
		target.textDvdFastForward = finder.castView(view, R.id.text_dvd_fast_forward, "field 'textDvdFastForward'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_dvd_fast_back, "field 'textDvdFastBack' and method 'onClick'");
		target.textDvdFastBack = finder.castView(view, R.id.text_dvd_fast_back, "field 'textDvdFastBack'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_dvd_pause, "field 'textDvdPause' and method 'onClick'");
		target.textDvdPause = finder.castView(view, R.id.text_dvd_pause, "field 'textDvdPause'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// The directional pad and OK button make up the remaining five bindings.
		view = (View) finder.findRequiredView(source, R.id.text_dvd_up, "field 'textDvdUp' and method 'onClick'");
		target.textDvdUp = finder.castView(view, R.id.text_dvd_up, "field 'textDvdUp'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_dvd_left, "field 'textDvdLeft' and method 'onClick'");
		target.textDvdLeft = finder.castView(view, R.id.text_dvd_left, "field 'textDvdLeft'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_dvd_ok, "field 'textDvdOk' and method 'onClick'");
		target.textDvdOk = finder.castView(view, R.id.text_dvd_ok, "field 'textDvdOk'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_dvd_right, "field 'textDvdRight' and method 'onClick'");
		target.textDvdRight = finder.castView(view, R.id.text_dvd_right, "field 'textDvdRight'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// This is the last lookup. A new button needs a block like this plus a null assignment in
		// unbind.
		view = (View) finder.findRequiredView(source, R.id.text_dvd_down, "field 'textDvdDown' and method 'onClick'");
		target.textDvdDown = finder.castView(view, R.id.text_dvd_down, "field 'textDvdDown'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.textDvdPower = null;
		target.textDvdOc = null;
		target.textDvdStop = null;
		target.textDvdMute = null;
		target.textDvdTitle = null;
		target.textDvdStandard = null;
		target.textDvdMenu = null;
		target.textDvdBack = null;
		target.textDvdUpSong = null;
		target.textDvdDownSong = null;
		target.textDvdPlay = null;
		target.textDvdFastForward = null;
		target.textDvdFastBack = null;
		target.textDvdPause = null;
		target.textDvdUp = null;
		target.textDvdLeft = null;
		target.textDvdOk = null;
		target.textDvdRight = null;
		// This list must name the same nineteen fields as bind. A field missing here would keep
		// its old view after the view is destroyed.
		target.textDvdDown = null;
	}
}
