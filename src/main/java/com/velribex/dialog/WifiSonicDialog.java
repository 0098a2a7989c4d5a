/*
 * Dialog for entering a Wi-Fi name and password, built on OaDialog with the wifisonic layout. The
 * constructor looks up the title, both edit fields and the show-password check box, and the
 * getters return these views to callers.
 */
package com.velribex.dialog;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.privovel.wsn.smarthome.dialog.OaDialog;
import com.privovel.xb.R;

public  class WifiSonicDialog extends OaDialog {

		private TextView titleTextView;// 标题控件

		public EditText getWifiNameEdit() {
			return wifiNameEdit;
		}

		private EditText wifiNameEdit;// WiFi名称

		public EditText getWifiPassEdit() {
			return wifiPassEdit;
		}

		private EditText wifiPassEdit;// WiFi密码

		public CheckBox getCheckShowPS() {
			return checkShowPS;
		}

		private CheckBox checkShowPS;// 显示密码选项

		public WifiSonicDialog(Context context) {
			super(context);
			titleTextView = (TextView) findViewById(R.id.title);
			wifiNameEdit = (EditText) findViewById(R.id.editwifiName);
			wifiPassEdit = (EditText) findViewById(R.id.editwifiPd);
			checkShowPS= (CheckBox) findViewById(R.id.checkShowps);

		}

		public void setTitle(String title){
			titleTextView.setText(title);
		}

		@Override
		protected void handleDialogConfirmEvent() {
			// On confirm, the password text goes to setItemRemark, which does nothing here unless
			// a subclass overrides it.
			setItemRemark(wifiPassEdit.getText().toString());// 设置备注

		}

		@Override
		protected void handleDialogCancelEvent() {

		}

		protected void setItemRemark(String remark) {

		}



		@Override
		protected int getDialogLayout() {
			return R.layout.wifisonic;
		}


	

}
