/*
 * Loading dialog whose layout and message view are created only in onCreate, which sets the
 * message from the constructor. Before that, setMessage does nothing because the view is still
 * null. cancel() replaces the superclass cancel path: it only dismisses the dialog, and only while
 * it is showing.
 */
package com.privovel.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.privovel.app.R;

/**
 * 通用加载 Dialog
 */
public class LoadingDialog extends Dialog {
	private TextView textMsgView;
	private Context context;
	private String message;

	public LoadingDialog(Context context, String message) {
		super(context, R.style.loadingDialog);
		this.context = context;
		this.message = message;
		// An outside tap does not close the dialog.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		textMsgView = (TextView) findViewById(R.id.text_msg);
		setMessage(message);
	}

	public void setMessage(int id) {
		if (textMsgView != null) {
			textMsgView.setText(id);
		}
	}

	public void setMessage(CharSequence message) {
		if (textMsgView != null) {
			textMsgView.setText(message);
		}
	}

	@Override
	public void cancel() {
		// The superclass cancel is not called, so only a dismiss happens.
		if (isShowing()) {
			dismiss();
		}
	}

}
