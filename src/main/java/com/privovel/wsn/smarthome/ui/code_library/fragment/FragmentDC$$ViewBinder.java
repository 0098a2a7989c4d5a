package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.xb.R;

/**
 * ButterKnife binder for FragmentDC, in the form ButterKnife generates. It writes the fragment's
 * package-private fields directly, so it must stay in this package. Every button goes to the
 * fragment's onClick.
 */
public class FragmentDC$$ViewBinder<T extends FragmentDC> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.text_dc_photo, "field 'textDcPhoto' and method 'onClick'");
		target.textDcPhoto = finder.castView(view, R.id.text_dc_photo, "field 'textDcPhoto'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.textDcPhoto = null;
	}
}
