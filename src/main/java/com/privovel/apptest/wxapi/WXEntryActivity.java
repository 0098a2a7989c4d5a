/*
 * Activity the WeChat SDK calls back into for this package. It hands every incoming intent to the
 * IWXAPI held by PrivovelApp, which dispatches to onReq or onResp. Login-auth responses go on to
 * ThridLoginActivity as extras, with the auth code only when errCode is ERR_OK. Other responses
 * become a toast message. finish runs at the end of onResp in both branches.
 */
package com.privovel.apptest.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.privovel.app.PrivovelApp;
import com.privovel.app.activity.login.ThridLoginActivity;
import com.privovel.app.view.dialog.DialogView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PrivovelApp.getInstance().getWxApi().handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would still return the intent that first created the
		// activity.
		setIntent(intent);
		PrivovelApp.getInstance().getWxApi().handleIntent(intent, this);
	}



	@Override
	public void onReq(BaseReq req) {
		// Requests are only read for their type and otherwise ignored; finish is called only from
		// onResp, so the activity stays open after a request.
		@SuppressWarnings("unused")
		int type = req.getType();
	}

	@Override
	public void onResp(BaseResp resp) {
		if(resp instanceof SendAuth.Resp){
			Intent i=new Intent(this, ThridLoginActivity.class);
			i.putExtra("errCode", resp.errCode);
			if(resp.errCode == BaseResp.ErrCode.ERR_OK){
				i.putExtra("code",((SendAuth.Resp) resp).code);
			}
			startActivity(i);
		}else{
			String result = "";
			// The toast text is picked from three known codes, with a generic message for the
			// rest.
			switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                	result = "发送成功";
                	break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                	result = "发送取消";
                	break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                	result = "发送被拒绝";
                	break;
                default:
                	result = "发送返回";
                	break;
			}
			DialogView.toastShow(getApplicationContext(), result);
		}
		finish();
	}

}
