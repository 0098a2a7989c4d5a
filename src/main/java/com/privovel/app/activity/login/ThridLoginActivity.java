/*
 * Finishes a WeChat sign-in that returns here with an auth result code, then logs the user into
 * the app's own account service. A successful result starts a chain: exchange the code for an
 * access token and openid, ask the server whether that openid is already bound, then either log in
 * at once or show a panel to register a new account or bind an existing phone account. The openID
 * and access_token fields, set in the first step, feed every later request. Each successful login
 * saves the account, records the login type as wx and opens AppFirstActivity.
 */
package com.privovel.app.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.FinalHttpTool;
import com.privovel.app.util.MD5Util;
import com.privovel.app.view.Dashboard_close;
import com.privovel.app.view.dialog.DialogView;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ThridLoginActivity extends BasicFinalActivity implements OnClickListener {
	/**
	 * chooseTypeLL holds the register-or-bind choice and regLL holds the phone and password form;
	 * onClick switches between them.
	 */
	Button regBtn, bindBtn;
	LinearLayout chooseTypeLL, regLL;
	Button cancelBtn, btnSave;
	EditText etPhoneNum, etPassWord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_thridloginactivity);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		regBtn = (Button) findViewById(R.id.regBtn);
		bindBtn = (Button) findViewById(R.id.bindBtn);
		chooseTypeLL = (LinearLayout) findViewById(R.id.chooseTypeLL);
		regLL = (LinearLayout) findViewById(R.id.regLL);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		btnSave = (Button) findViewById(R.id.btnSave);
		etPhoneNum = (EditText) findViewById(R.id.etPhoneNum);
		etPassWord = (EditText) findViewById(R.id.etPassWord);

		regBtn.setOnClickListener(this);
		bindBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		btnSave.setOnClickListener(this);

		// The extras carry errCode and, on success, the code from the WeChat auth response.
		Bundle extras = getIntent().getExtras();
		// The loading dialog stays up while the token exchange and the bind check run;
		// c_askRegedittype and d_regedit's callbacks hide it.
		DialogView.loadingShow(this);

		new Dashboard_close(this);

		// WeChat auth result: -4 denied, 0 ok, -2 cancelled by user
		switch (extras.getInt("errCode")) {
		case -4:
			DialogView.toastShow(this, "微信拒绝登请求", true);
			finish();
			break;
		case 0:
			a_getOpenAndToken(extras.getString("code"));
			break;
		case -2:
			finish();
			break;
		}
	}

	public void _alertInfo(String msg) {
		_alertInfo(msg, true);
	}

	/**
	 * With close set to true, confirming, cancelling or tapping outside the dialog all finish the
	 * activity, so the sign-in ends after any error. Nothing is shown once the activity is
	 * finishing, and any exception while building or showing the dialog is swallowed.
	 */
	private void _alertInfo(String info, final boolean close) {
		if (isFinishing()) {
			return;
		}
		try {
			DialogView.alert(ThridLoginActivity.this, "提醒", info, "确定并返回",
					new OnDialogClickListener() {
						@Override
						public void onCancelClick(Dialog dialog, View view, String Tag) {
							if (close) {
								ThridLoginActivity.this.finish();
							}
							super.onCancelClick(dialog, view, Tag);
						}

						@Override
						public void onClickOutSide(Dialog dialog) {
							if (close) {
								ThridLoginActivity.this.finish();
							}
							super.onClickOutSide(dialog);
						}

						@Override
						public void onConfirmClick(Dialog dialog, View view, String Tag) {
							if (close) {
								ThridLoginActivity.this.finish();
							}
							super.onConfirmClick(dialog, view, Tag);
						}
					}).show();
		} catch (Exception ex) {
		}
	}

	private void a_getOpenAndToken(String code) {
		FinalHttpTool http = new FinalHttpTool();
		// The request is retried up to three times before onFailure reports the error and closes
		// the screen.
		http.configRequestExecutionRetryCount(3);
		String weiXinURL = "https://api.weixin.qq.com/sns/oauth2/access_token?" + "appid="
				+ getString(R.string.WX_APP_ID) + "&secret=" + getString(R.string.WX_secret) + "&code=" + code
				+ "&grant_type=authorization_code";
		http.get(weiXinURL, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				_alertInfo("获取微信用户信息失败");
			}

			@Override
			public void onSuccess(final String response) {
				// The response is parsed on a separate thread, which stores the token and openid
				// in the fields before starting the bind check.
				new Thread(new Runnable() {
					@Override
					public void run() {
						JSONObject json = JSONObject.parseObject(response);
						access_token = json.getString("access_token");
						openID = json.getString("openid");

						b_checkIsRegedit(openID);
					}
				}).start();
			}
		});
	}

	/**
	 * The server answers with a boolean result: true means this openid already has an account, so
	 * c_login runs directly; false or a missing key shows the register-or-bind choice.
	 */
	private void b_checkIsRegedit(String openid) {
		FinalHttpTool http = new FinalHttpTool();
		http.configRequestExecutionRetryCount(3);
		String weiXinURL = Constant.server_UC_PC + "/api/user/exists_bind?openid=" + openid;
		http.get(weiXinURL, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				_alertInfo("检测微信账号是否注册失败");
			}

			@Override
			public void onSuccess(final String response) {
				JSONObject json = JSONObject.parseObject(response);
				boolean result = json.getBooleanValue("result");
				if (result) {
					c_login();
				} else {
					c_askRegedittype();
				}
			}
		});
	}

	void c_askRegedittype() {
		DialogView.loadingHide();

		chooseTypeLL.setVisibility(View.VISIBLE);
	}

	/**
	 * The login, register and bind requests go to the same endpoint and differ only in state, un
	 * and pw.
	 */
	private void c_login() {
		FinalHttpTool http = new FinalHttpTool();
		http.configRequestExecutionRetryCount(3);
		http.configTimeout(10000);
		String weiXinURL = Constant.server_gd + "/api/user/thirdLogin/wx.json";

		AjaxParams para = new AjaxParams();
		para.put("openID", openID);
		para.put("access_token", access_token);
		para.put("sysID", PrivovelApp.getAndroid_id(null));
		para.put("pw", "");
		para.put("un", "");
		para.put("state", "login");
		// The sign is the MD5 of a fixed prefix, openID, access_token, the state word and the
		// device id, concatenated in that order. For example, openID "o1", token "t1" and device
		// id "d1" hash the prefix followed by "o1t1logind1".
		para.put("sign",
				MD5Util.getMD5Str("SIGN_SALT_PLACEHOLDER" + openID + access_token + "login" + PrivovelApp.getAndroid_id(null)));

		http.get(weiXinURL, para, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				_alertInfo("登录异常,原因:" + strMsg);
			}

			@Override
			public void onSuccess(final String response) {
				JSONObject json = JSONObject.parseObject(response);
				if (json.getBooleanValue("success")) {
					// The raw response is saved before getUser is read on the next line, so the
					// user id used in the loginType key comes from the account just stored.
					AccountUtil.saveAccount(ThridLoginActivity.this, response);
					LocalStorageDBHelp.getInstance().setGItem("loginType_" + AccountUtil.getUser(getActivity()).getUserId(), "wx");
					Intent intent = new Intent(ThridLoginActivity.this, AppFirstActivity.class);
					startActivity(intent);
					ThridLoginActivity.this.finish();
				} else {
					_alertInfo("登录异常,原因:" + json.getString("msg"));
				}
			}
		});
	}

	/**
	 * Runs after the user taps register. The choice panel is hidden by then, so both callbacks
	 * close the loading dialog before showing the result.
	 */
	private void d_regedit() {
		FinalHttpTool http = new FinalHttpTool();
		http.configTimeout(10000);
		String weiXinURL = Constant.server_gd + "/api/user/thirdLogin/wx.json";

		AjaxParams para = new AjaxParams();
		para.put("openID", openID);
		para.put("access_token", access_token);
		para.put("sysID", PrivovelApp.getAndroid_id(null));
		para.put("pw", "");
		para.put("un", "");
		para.put("state", "regedit");
		// Same signing scheme as login, with "regedit" as the state word.
		para.put("sign",MD5Util.getMD5Str("SIGN_SALT_PLACEHOLDER" + openID + access_token + "regedit" + PrivovelApp.getAndroid_id(null)));

		http.get(weiXinURL, para, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				DialogView.loadingHide();
				_alertInfo("登录异常,原因:" + strMsg);
			}

			@Override
			public void onSuccess(final String response) {
				DialogView.loadingHide();
				JSONObject json = JSONObject.parseObject(response);
				if (json.getBooleanValue("success")) {
					AccountUtil.saveAccount(ThridLoginActivity.this, response);
					LocalStorageDBHelp.getInstance().setGItem("loginType_" + AccountUtil.getUser(getActivity()).getUserId(), "wx");
					Intent intent = new Intent(ThridLoginActivity.this, AppFirstActivity.class);
					startActivity(intent);
					ThridLoginActivity.this.finish();
				} else {
					_alertInfo("登录异常,原因:" + json.getString("msg"));
				}
			}
		});
	}

	/**
	 * Written once the token exchange succeeds; empty until then, so the later requests depend on
	 * a_getOpenAndToken having finished.
	 */
	String openID;
	String access_token;

	private void d_showbind() {
		regLL.setVisibility(View.VISIBLE);
		chooseTypeLL.setVisibility(View.GONE);
	}

	/**
	 * Returns without any message when the trimmed phone number is shorter than two characters or
	 * the password is empty. The password is not trimmed and is sent only as its MD5 hash.
	 */
	private void e_bind() {
		String phoneNum = etPhoneNum.getText().toString().trim();
		if (phoneNum.length() <= 1) {
			return;
		}
		String passWord = etPassWord.getText().toString();
		if (passWord.length() < 1) {
			return;
		}
		String enPassWord = MD5Util.getMD5Str(passWord);

		FinalHttpTool http = new FinalHttpTool();
		http.configTimeout(10000);
		String weiXinURL = Constant.server_gd + "/api/user/thirdLogin/wx.json";

		AjaxParams para = new AjaxParams();
		para.put("openID", openID);
		para.put("access_token", access_token);
		para.put("sysID", PrivovelApp.getAndroid_id(null));
		para.put("un", phoneNum);
		para.put("pw", enPassWord);
		para.put("state", "bind");
		para.put("sign", MD5Util.getMD5Str(
				"SIGN_SALT_PLACEHOLDER" + openID + access_token + enPassWord + phoneNum + "bind" + PrivovelApp.getAndroid_id(null)));

		http.get(weiXinURL, para, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				_alertInfo("登录异常,原因:" + strMsg);
			}

			@Override
			public void onSuccess(final String response) {
				JSONObject json = JSONObject.parseObject(response);
				if (json.getBooleanValue("success")) {
					AccountUtil.saveAccount(ThridLoginActivity.this, response);
					LocalStorageDBHelp.getInstance().setGItem("loginType_" + AccountUtil.getUser(getActivity()).getUserId(), "wx");
					Intent intent = new Intent(ThridLoginActivity.this, AppFirstActivity.class);
					startActivity(intent);
					ThridLoginActivity.this.finish();
				} else {
					// A rejected bind keeps the screen open so the user can correct the phone
					// number or password and submit again.
					_alertInfo("登录异常,原因:" + json.getString("msg"), false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regBtn:
			// The choice panel is hidden while registration runs, so a second tap cannot send
			// another register request.
			DialogView.loadingShow(this, "正在登录,请稍等");
			chooseTypeLL.setVisibility(View.GONE);
			d_regedit();
			break;
		case R.id.bindBtn:
			d_showbind();
			break;
		case R.id.cancelBtn:
			// Cancel returns from the bind form to the register-or-bind choice without sending
			// anything.
			chooseTypeLL.setVisibility(View.VISIBLE);
			regLL.setVisibility(View.GONE);
			break;
		case R.id.btnSave:
			e_bind();
			break;
		}
	}

}
