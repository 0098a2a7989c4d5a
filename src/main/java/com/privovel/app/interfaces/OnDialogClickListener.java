/*
 * Dialog callback base class whose every handler just dismisses the dialog; subclasses override
 * what they need.
 */
package com.privovel.app.interfaces;

import android.app.Dialog;
import android.view.View;

public class OnDialogClickListener {
	public void onClickOutSide(Dialog dialog){dialog.dismiss();}
	public void onCancelClick(Dialog dialog,View view, String ip) {dialog.dismiss();}
	public void onConfirmClick(Dialog dialog,View view, String ip) {dialog.dismiss();}
}
