/*
 * Connects the eighteen button TextViews of the audio remote layout to FragmentAUDIO's fields and
 * routes every tap to the fragment's single onClick. bind runs once ButterKnife.bind is called
 * from onCreateView with the freshly inflated root as source. For each id it finds the view, casts
 * it, stores it in the matching field and attaches a debounced click listener. unbind is reached
 * through ButterKnife.unbind in onDestroyView and clears the same eighteen fields, so this class,
 * FragmentAUDIO's field list and the layout ids must all change together.
 */
package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

/**
 * T is bounded by FragmentAUDIO so that a subclass can reuse these bindings. Fields are written
 * directly, which only works because the fragment's fields are package-private and this class sits
 * in the same package.
 */
public class FragmentAUDIO$$ViewBinder<T extends FragmentAUDIO> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for every lookup. Each id is resolved independently, so the order of
		// the blocks only decides which missing id is reported first.
		View view;
		view = (View) finder.findRequiredView(source, R.id.text_audio_back, "field 'textAudioBack' and method 'onClick'");
		// castView fails when the found view is not a TextView, so changing a button's widget type
		// in the layout also requires changing the field type.
		target.textAudioBack = finder.castView(view, R.id.text_audio_back, "field 'textAudioBack'");
		// ButterKnife's debounce flag is shared by every DebouncingOnClickListener. A second tap
		// on any bound button, arriving before the main thread re-enables the flag, is dropped, so
		// rapid taps send one code rather than several.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// Every button calls the same method, and onClick tells them apart solely by
				// v.getId(). A new button therefore also needs a case there, or it sends code 0.
				target.onClick(v);
			}
		});
		// Pause, mute, play and menu follow the same find, cast, store, listen pattern. Only the
		// id and the target field differ.
		view = (View) finder.findRequiredView(source, R.id.text_audio_pause, "field 'textAudioPause' and method 'onClick'");
		target.textAudioPause = finder.castView(view, R.id.text_audio_pause, "field 'textAudioPause'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_audio_mute, "field 'textAudioMute' and method 'onClick'");
		target.textAudioMute = finder.castView(view, R.id.text_audio_mute, "field 'textAudioMute'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_audio_play, "field 'textAudioPlay' and method 'onClick'");
		target.textAudioPlay = finder.castView(view, R.id.text_audio_play, "field 'textAudioPlay'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_audio_menu, "field 'textAudioMenu' and method 'onClick'");
		target.textAudioMenu = finder.castView(view, R.id.text_audio_menu, "field 'textAudioMenu'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// The previous and next song buttons bind the same way. Their field names keep the
		// layout's up/down wording.
		view = (View) finder.findRequiredView(source, R.id.text_audio_up_song, "field 'textAudioUpSong' and method 'onClick'");
		target.textAudioUpSong = finder.castView(view, R.id.text_audio_up_song, "field 'textAudioUpSong'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_audio_down_song, "field 'textAudioDownSong' and method 'onClick'");
		target.textAudioDownSong = finder.castView(view, R.id.text_audio_down_song, "field 'textAudioDownSong'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_audio_stop, "field 'textAudioStop' and method 'onClick'");
		target.textAudioStop = finder.castView(view, R.id.text_audio_stop, "field 'textAudioStop'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_audio_fast_forward, "field 'textAudioFastForward' and method 'onClick'");
		target.textAudioFastForward = finder.castView(view, R.id.text_audio_fast_forward, "field 'textAudioFastForward'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_audio_fast_back, "field 'textAudioFastBack' and method 'onClick'");
		target.textAudioFastBack = finder.castView(view, R.id.text_audio_fast_back, "field 'textAudioFastBack'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// The power button has no special handling here. Any confirmation or guard would have to
		// live in onClick or startClick.
		view = (View) finder.findRequiredView(source, R.id.text_audio_power, "field 'textAudioPower' and method 'onClick'");
		target.textAudioPower = finder.castView(view, R.id.text_audio_power, "field 'textAudioPower'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// The volume up and down buttons each get their own listener. Holding one down still
		// produces only the click events Android delivers, not repeats.
		view = (View) finder.findRequiredView(source, R.id.text_audio_vol_add, "field 'textAudioVolAdd' and method 'onClick'");
		target.textAudioVolAdd = finder.castView(view, R.id.text_audio_vol_add, "field 'textAudioVolAdd'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_audio_vol_sub, "field 'textAudioVolSub' and method 'onClick'");
		target.textAudioVolSub = finder.castView(view, R.id.text_audio_vol_sub, "field 'textAudioVolSub'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// The last five bindings cover the directional pad and its OK button.
		view = (View) finder.findRequiredView(source, R.id.text_audio_up, "field 'textAudioUp' and method 'onClick'");
		target.textAudioUp = finder.castView(view, R.id.text_audio_up, "field 'textAudioUp'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_audio_left, "field 'textAudioLeft' and method 'onClick'");
		target.textAudioLeft = finder.castView(view, R.id.text_audio_left, "field 'textAudioLeft'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_audio_ok, "field 'textAudioOk' and method 'onClick'");
		target.textAudioOk = finder.castView(view, R.id.text_audio_ok, "field 'textAudioOk'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.text_audio_right, "field 'textAudioRight' and method 'onClick'");
		target.textAudioRight = finder.castView(view, R.id.text_audio_right, "field 'textAudioRight'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// This is the final lookup. Adding a button means appending a block like this and a
		// matching null assignment in unbind.
		view = (View) finder.findRequiredView(source, R.id.text_audio_down, "field 'textAudioDown' and method 'onClick'");
		target.textAudioDown = finder.castView(view, R.id.text_audio_down, "field 'textAudioDown'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.textAudioBack = null;
		target.textAudioPause = null;
		target.textAudioMute = null;
		target.textAudioPlay = null;
		target.textAudioMenu = null;
		target.textAudioUpSong = null;
		target.textAudioDownSong = null;
		target.textAudioStop = null;
		target.textAudioFastForward = null;
		target.textAudioFastBack = null;
		target.textAudioPower = null;
		target.textAudioVolAdd = null;
		target.textAudioVolSub = null;
		target.textAudioUp = null;
		target.textAudioLeft = null;
		target.textAudioOk = null;
		target.textAudioRight = null;
		// This list must name the same eighteen fields as bind. A field left out keeps pointing at
		// its old view after the fragment's view is destroyed.
		target.textAudioDown = null;
	}
}
