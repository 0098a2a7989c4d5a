/*
 * Opens the device list and closes this screen as soon as a box access token exists, either
 * already at view setup or once the token fetch finishes; if the fetch ends without a token, the
 * screen simply closes.
 */
package com.norvivex.smartpower.activity;

import android.content.Intent;
import android.os.Bundle;

import com.privovel.xb.R;

public class BoxLoginActivity extends BoxBaseActivity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
	public void intiView() {
		if (access_token!=null) {
			startActivity();
		}
	}
	
	@Override
	public void onBoxAccessTokenFinish() {
		super.onBoxAccessTokenFinish();
		if (access_token!=null) {
			startActivity();
		}else{
			finish();
		}
	}
	
	private void startActivity(){
		Intent intent=new Intent(context,BoxDeviceListActivity.class);
		startActivity(intent);
		// Finishing removes this screen, so Back from the device list does not land here again.
		finish();
	}

	@Override
	public int getLayout() {
		return R.layout.box_activity_login;
	}

	@Override
	public String getToolBarTitleText() {
		return "小吧智电登录";
	}

}
