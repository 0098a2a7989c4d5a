/*
 * Note-editing dialog built on OaDialog, with a title and a single text field. The setters
 * configure the field before use. Confirm reads the field's text and passes it to setItemRemark,
 * which is empty here, so only an overriding subclass acts on it. Cancel does nothing extra, and
 * the layout comes from getDialogLayout.
 */
package com.privovel.wsn.smarthome.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.privovel.xb.R;

public class ModifyItemNoteDialog extends OaDialog {
	
	
	
	/**
	 * Looked up once during field setup, which runs after the OaDialog constructor returns.
	 */
	public TextView titleTextView = (TextView)this.findViewById(R.id.title);
	public EditText contentEditText = (EditText)this.findViewById(R.id.remark);
	
	public ModifyItemNoteDialog(Context context) {
		super(context);
	}
	
	
	public void setTitle(String title){
		titleTextView.setText(title);
	}

	public void setContentHint(String hint){
		contentEditText.setHint(hint);
	}

    public void setInputType(int type){
        contentEditText.setInputType(type);
    }
	
	public void setContent(String content){
		contentEditText.setText(content);
	}
	
	public void setContentLength(int maxLength){
		// Replaces any existing filters with a single length cap: 20 stops input at 20 characters.
		contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
	}
	
	@Override
	protected void handleDialogConfirmEvent() {
		// Looks the field up again by id instead of using contentEditText.
		EditText editText = (EditText)this.findViewById(R.id.remark);
		setItemRemark(editText.getText().toString());
	}
	@Override
	protected void handleDialogCancelEvent() {
	}
	@Override
	protected int getDialogLayout() {
		return R.layout.modity_item_note_dialog;
	}

	/**
	 * Empty here; a subclass overrides it to receive the confirmed text.
	 */
	protected void setItemRemark(String note) {
	}
	
}
