/*
 * Dialog tied to an Activity whose button and message getters look up ids inside the view given to
 * setView, so setView must be called before any getter. show() displays the dialog only while the
 * activity exists and is not finishing, and prints any exception instead of throwing it.
 */
package com.privovel.app.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privovel.app.R;

/**
 * 自定义样式Dialog
 *
 */
public class CustomDialog extends Dialog {
	Activity act;
	private View view;

	public CustomDialog(Activity context) {
		super(context);
		this.act = context;
	}

	public CustomDialog(Activity context, int theme) {
		super(context, theme);
		this.act = context;
	}

	public Button getBtnCancel() {
		return (Button) view.findViewById(R.id.cancelBtn);
	}

	public Button getBtnConfirm() {
		return (Button) view.findViewById(R.id.confirmBtn);
	}

	public TextView getTvMessage() {
		return (TextView) view.findViewById(R.id.confirm_context);
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	@Override
	public void show() {
		try {
			// In the other branch the activity is finished rather than the dialog shown.
			if((act != null) && !act.isFinishing()){
				super.show();
			}else{
				act.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
