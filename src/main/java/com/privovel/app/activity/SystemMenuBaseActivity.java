/*
 * Base activity for the menu screens that carries out the ISystemMenu actions: opening the
 * materials manager, contacts and a QR scanner, sharing the app, and signing out. The QR scanner
 * is started with request code 1001, and onActivityResult shows the scanned text as a toast. On
 * every resume it reads the "updataMenu" flag from LocalStorageDBHelp and closes itself when that
 * flag is missing or equals "true".
 */
package com.privovel.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.activity.contact.FriendListActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.activity.matter.MatterManagerActivity;
import com.privovel.app.interfaces.ISystemMenu;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.JSBridgeUtil;
import com.privovel.app.util.SystemUtil;
import com.privovel.app.view.dialog.DialogView;
import com.google.zxing.client.android.CaptureActivity;

public abstract class SystemMenuBaseActivity extends BasicFinalActivity implements ISystemMenu {

	
	@Override
	public void openMaterial() {
		Intent intent = new Intent(this, MatterManagerActivity.class);
		intent.putExtra("choose", false);
		intent.putExtra("type", "all");
		startActivity(intent);

	}

	@Override
	public void openContact() {
		startActivity(new Intent(this, FriendListActivity.class));
	}

	@Override
	public void openQrSearch() {
		Intent openCameraIntent = new Intent(this, CaptureActivity.class);
		// 1001 must match the check in onActivityResult, or the scan result is never shown.
		startActivityForResult(openCameraIntent, 1001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for this request code is handled, and the scanned text is read
		// from the "result" extra.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			DialogView.toastShow(getApplicationContext(), data.getExtras().getString("result"));
		}
	}

	@Override
	public void shareApp() {
		// Builds a WEB_SHARE command string for JSBridgeUtil with the share logo, the download
		// URL, an empty title, and the localized share text filled in with the app name.
		String option = "WEB_SHARE{img:'"+Constant.SHARE_LOGO+"',url:'"+Constant.DOWNLOAD_URL+"',title:'',content:'"+getString(R.string.shareAppStr,getString(R.string.app_name))+"'}";
		JSBridgeUtil.share(option, this);
	}

	@Override
	public void openCsActivity() {
	}

	@Override
	public void Quit() {
		// Guests leave at once. A signed-in user gets a confirm dialog, and only its confirm
		// button switches the account.
		if(AccountUtil.isGuest(this)){
		  SystemUtil.exit_account_app(this);
		}else{
	      try {
	    	  
			DialogView.confirm(this, null, "确定退出当前帐号?", "退出", "取消", new OnDialogClickListener() {
				
				@Override
				public void onConfirmClick(Dialog dialog, View v, String msg) {
					super.onConfirmClick(dialog, v, msg);
					AccountUtil.change_account(SystemMenuBaseActivity.this);
				}
			}).show();
			
	      } catch (Exception ex) {
			// A failure while building or showing the dialog is only logged, and the user stays
			// signed in.
			ex.printStackTrace();
		   }
	  }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String temp = LocalStorageDBHelp.getInstance().getItem("updataMenu");
		// a missing flag also closes the menu
		boolean b = temp == null ? true : "true".equals(temp);
		if(b){
			finish();
		}
	}
}
