/*
 * Launch screen that decides whether the user goes to the login screen or the main tabs. onCreate
 * and onNewIntent call start, which reads the saved account. A guest is marked loaded at once,
 * while a saved account goes through loadUserInfo, which either accepts cached user info or
 * re-checks the password with the server. A successful check reaches the UI thread through
 * MyHandler, which saves the account and routes on. userStatus gates getNextAvtivity, which
 * navigates only at USER_STATUS_LOADED. showMainPanel sets web cookies, then opens a pending
 * target (inner web page, chat or message center) or the tab activity.
 */
package com.privovel.app.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.activity.ChatActivity;
import com.privovel.app.activity.MessageCenterActivity;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.model.User;
import com.privovel.app.model.help.UserDBHelp;
import com.privovel.app.service.CheckFunctionIntentService;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.BaiduMapLocationUtil;
import com.privovel.app.util.FinalHttpTool;
import com.privovel.app.util.MD5Util;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.SystemUtil;
import com.privovel.app.view.dialog.DialogView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 程序起动第一个页面
 *
 */
public class AppFirstActivity extends FinalActivity {

	/**
	 * Holds the dialog now on screen, so a new error dialog can dismiss the previous one first.
	 */
	Dialog dg;

	/**
	 * MyHandler keeps only a weak reference, so a queued message does not keep a destroyed
	 * activity reachable; handleMessage drops the message once the activity is gone.
	 */
	Handler myHandler = new MyHandler(this);

	protected static final int LOGIN_SUCCESS = 1;
	protected static final int LOGIN_FAILE = 2;
	/**
	 * Posting this message re-runs start().
	 */
	protected static final int Event_loadIPLocation_callback = 0;

	static class MyHandler extends Handler {
		WeakReference<AppFirstActivity> activity;

		public MyHandler(AppFirstActivity activity) {
			this.activity = new WeakReference<AppFirstActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AppFirstActivity act = activity.get();
			if (act == null)
				return;

			switch (msg.what) {
			case Event_loadIPLocation_callback:
				act.start();
				break;
			case LOGIN_SUCCESS:
				// str is filled by getUserInfo before LOGIN_SUCCESS is sent; if it is null the
				// message does nothing.
				if (act.getStr() != null) {
					act.setUserStatus(AppFirstActivity.USER_STATUS_LOADED);
					// 保存帐号信息
					AccountUtil.saveAccount(act, act.getStr());
					// Routing uses the account just saved: a guest goes to login, anyone else to
					// the main screen.
					if (AccountUtil.isGuest(act))
						act.showLoginPanel();
					else
						act.showMainPanel();
				}
				break;
			case LOGIN_FAILE:

				break;
			default:
				break;
			}
		}
	}

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

	/**
	 * 单纯是用户登录不要做其他操作，可能带返回值
	 * 
	 * @param jo
	 */
	public void getUserInfo(JSONObject jo) {

		// 清除COOKIE
		CookieSyncManager.createInstance(getApplicationContext());
		// Clears old cookies before the new login is recorded; initUserCookie sets fresh ones when
		// the main screen opens.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		// str must be set before the message is sent, because the handler reads it back through
		// getStr().
		str = jo.toJSONString();

		myHandler.sendEmptyMessage(LOGIN_SUCCESS);
	}

	String str = null;
	/**
	 * userStatus values: 0 at start, 7 while a server check is pending, 10 once routing may
	 * happen.
	 */
	final static int USER_STATUS_PROCESS = 7;
	final static int USER_STATUS_LOADED = 10;

	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	private int userStatus = 0;

	/**
	 * Passed to TableMainActivity by intoTabM; updateLastCheckLocationPositionTime clears it.
	 */
	boolean tableMainGetLocation = true;

	public void getNextAvtivity() {
		// While status is 7 this does nothing; the server callback does the routing instead.
		if (getUserStatus() == USER_STATUS_LOADED) {
			// start() calls this again after loadUserInfo may already have routed and called
			// finish(); this check stops a second activity launch.
			if (isFinishing())
				return;
			else {
				if (AccountUtil.isGuest(AppFirstActivity.this))
					showLoginPanel();
				else
					showMainPanel();
			}
		}
	}

	protected void loadUserInfo() {
		final User user = AccountUtil.getUser(this, true);
		User u1 = AccountUtil.getUser(getActivity());
		final String ui = u1.getUserinfo();
		// Cached info counts as valid only when it is longer than 10 characters and starts with
		// "_"; otherwise the password is checked with the server.
		if (ui == null || ui.length() <= 10 || !ui.startsWith("_")) {// 用户信息不存在是要重登
			setUserStatus(USER_STATUS_PROCESS);
			// A non-guest with an empty password cannot be re-verified, so the saved account is
			// deleted and the login screen shown.
			if (!user.isGuest() && user.getPassWord().isEmpty()) {
				UserDBHelp.delUser(user);
				showLoginPanel();
				return;
			}
			// 使用实例化的方式指定configRequestExecutionRetryCount
			FinalHttpTool fh = new FinalHttpTool();
			// The request is retried up to 3 times before onFailure runs.
			fh.configRequestExecutionRetryCount(3);
			// 发送第一次请求
			List<String> dparams = new ArrayList<String>();
			dparams.add("usernumber=" + user.getNumber());
			dparams.add("pasw=" + user.getPassWord());
			// Number and password are signed with the saved user's key and number; the signed
			// query is appended to the check-user path.
			String u = SignKeyHelp.createSign(dparams, AccountUtil.getUser(getActivity()).getSignKeyGD(), (AccountUtil.getUser(getActivity()).getNumber()));
			fh.get(Constant.PATH_ACC_CHECK_USER_PW + u, new AjaxCallBack<String>() {

				public void onSuccess(String t) {
					JSONObject jo = null;
					boolean isExc = true;
					try {
						jo = JSONObject.parseObject(t);
					} catch (Exception e1) {
						// 解析失败时按登录异常处理
					}

					// =============登陆流程==============
					if (jo != null && jo.getBoolean("success")) {
						getUserInfo(jo);
						isExc = false;
					}

					if (isExc) {
						if (dg != null)
							dg.dismiss();
						try {
							dg = DialogView.CreateDialog(AppFirstActivity.this, "登录异常", jo != null ? jo.getString("msg") : "服务器返回数据异常", "确定", null, false, null, false, new OnDialogClickListener() {

								@Override
								public void onConfirmClick(Dialog dialog, View v, String editstr) {
									// Confirm drops the saved account and goes to login; cancel or
									// tapping outside goes through the app exit path.
									UserDBHelp.delUser(user);
									showLoginPanel();
									dialog.dismiss();
								}

								@Override
								public void onCancelClick(Dialog dialog, View v, String editstr) {
									SystemUtil.exit_account_app(AppFirstActivity.this);
									dialog.dismiss();
								}

								@Override
								public void onClickOutSide(Dialog dialog) {// 点击外部后
									SystemUtil.exit_account_app(AppFirstActivity.this);
									dialog.dismiss();
								}
							});
							dg.show();
						} catch (Exception e) {
						}
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {

					if (dg != null)
						dg.dismiss();
					try {
						dg = DialogView.CreateDialog(AppFirstActivity.this, "网络连接失败", "请检查网络连接,并尝试重新加载", "重试", "取消", false, null, false, new OnDialogClickListener() {

							@Override
							public void onConfirmClick(Dialog dialog, View v, String editstr) {
								// Retry runs the whole check again, including the validity test
								// and a new request.
								loadUserInfo();
								dialog.dismiss();
							}

							@Override
							public void onCancelClick(Dialog dialog, View v, String editstr) {
								SystemUtil.exit_account_app(AppFirstActivity.this);
								dialog.dismiss();
							}

							@Override
							public void onClickOutSide(Dialog dialog) {// 点击外部后
								SystemUtil.exit_account_app(AppFirstActivity.this);
								dialog.dismiss();
							}
						});
						dg.show();
					} catch (Exception e) {
					}
				}

			}.progress(false, 0));
		} else {
			// Cached info is valid, so no request is made and routing happens at once.
			setUserStatus(USER_STATUS_LOADED);
			getNextAvtivity();
		}

	}

	void showLoginPanel() {
		startActivity(new Intent(this, LoginActivity.class));
		// Finishing removes the launch screen, so Back does not return to it.
		finish();
	}

	void showMainPanel() {
		initUserCookie();
		goToTabActivity();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Records this process id before anything else runs.
		SharedPreferencesHelp.setMyPid(this, android.os.Process.myPid());
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			txt = extras.getString("txt");
		}
		setContentView(R.layout.activity_loginhelp);
		TextView tv = (TextView) findViewById(R.id.appFirstTxt);
		tv.setText(getString(R.string.appfirst_txt, getString(R.string.app_name)));
		imgFrame_img = (ImageView) findViewById(R.id.imgFrame_img);
		TextView appTv = ((TextView) findViewById(R.id.appTv));
		appTv.setText(getString(R.string.app_name));

		// First run adds a launcher shortcut and clears the flag. Later runs show the splash
		// drawable looked up by name and store index 2.
		if (SharedPreferencesHelp.getIsNew(this)) {
			addShortcut();
			SharedPreferencesHelp.setIsNew(this, false);// 之前已经建过图标
		} else {// 闪频
			int i = getResources().getIdentifier(getPackageName() + ":drawable/w1", null, null);
			imgFrame_img.setVisibility(View.VISIBLE);
			imgFrame_img.setBackgroundResource(i);
			SharedPreferencesHelp.setWIndex(this, 2);
		}
		start();

		BaiduMapLocationUtil.getInstant();// 更新经纬度
		BaiduMapLocationUtil.startLocation(this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A new intent delivered to the running instance repeats the account check and routing.
		start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1515 is the request code used by goToTabActivity, so closing the opened page continues
		// to the tabs.
		if (requestCode == 1515)
			intoTabM();
	}

	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// Back is consumed and sent to the app exit path instead of just closing this screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			SystemUtil.exit_account_app(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private Context getActivity() {
		return this;
	}

	private void start() {
		AccountUtil.getUser(this, true);
		if (!AccountUtil.isGuest(this)) {// 帐号被保存过
			loadUserInfo();
		} else {// 首次使用需要登录，或者为访客状态
			setUserStatus(USER_STATUS_LOADED);
		}
		getNextAvtivity();
	}

	private void addShortcut() {
		// 创建快捷方式的Intent
		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutintent.putExtra("duplicate", false);

		// 需要现实的名称
		if (Constant.isDEBUG())
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		else
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

		// 快捷图片
		Parcelable ico = Intent.ShortcutIconResource.fromContext(this, R.drawable.appic);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, ico);

		// 快捷方式的动作
		String t = this.getClass().getName();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// The shortcut relaunches this activity class with ACTION_MAIN.
		intent.setClassName(this, t);

		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		// Sent as a broadcast with the launcher install-shortcut action.
		sendBroadcast(shortcutintent);
	}

	String txt;
	ImageView imgFrame_img;

	public void updateLastCheckLocationPositionTime() {
		// Clearing the flag changes the tableMainGetLocation extra that intoTabM passes on.
		tableMainGetLocation = false;
		SharedPreferencesHelp.setLastCheckLocationPositionTime(this, System.currentTimeMillis());
	}

	public void goToTabActivity() {

		CheckFunctionIntentService.startAction(this, false);

		Bundle e = getIntent().getExtras();
		// Extras are checked in order: openInnerWeb, openChat, then openSYS_MC, and the first
		// present wins. Its extra is removed, so a later start() does not open it again.
		if (e != null) {
			String url = e.getString("openInnerWeb");// 需要打开的内部网页地址
			if (url != null) {
				Intent it = new Intent(this, WebViewActivity.class);
				it.putExtra("url", url);
				it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(it, 1515);
				getIntent().removeExtra("openInnerWeb");
				return;
			} else {
				String number = e.getString("openChat");
				if (number != null) {
					Intent it = new Intent(this, ChatActivity.class);
					it.putExtra("Number", number);
					it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivityForResult(it, 1515);
					getIntent().removeExtra("openChat");
					return;
				} else {
					// getBoolean returns false when the extra is missing, so the tabs open.
					boolean msg = e.getBoolean("openSYS_MC");
					if (msg) {
						Intent it = new Intent(this, MessageCenterActivity.class);
						it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivityForResult(it, 1515);
						getIntent().removeExtra("openSYS_MC");
						return;
					}
				}
			}
		}
		intoTabM();
	}

	private void intoTabM() {
		Intent it = new Intent(this, TableMainActivity.class);
		it.putExtra("tableMainGetLocation", tableMainGetLocation);
		// These flags reuse an existing TableMainActivity and clear the activities above it
		// instead of stacking a new copy.
		it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
		finish();
	}

	/**
	 * 初始化cookie参数，用于wap应用的单点登录
	 */
	private void initUserCookie() {
		final User userb = AccountUtil.getUser(getActivity());
		String acc = userb.getNumber();
		CookieSyncManager.createInstance(PrivovelApp.getInstance().getApplicationContext());
		CookieManager cm = CookieManager.getInstance();
		// The value is the MD5 of signKey3G + "_" + account, followed by "_" and the account. For
		// account "1001" the cookie is "uJimtime=<md5>_1001".
		String uJimtimeVal = MD5Util.getMD5Str(userb.getSignKey3G() + "_" + acc);
		String cookieStr = "uJimtime=" + uJimtimeVal + "_" + acc;
		cm.setCookie(".appmaker.example", cookieStr + "; domain=.appmaker.example");

		// This second cookie hashes a fixed prefix plus the account instead of the sign key; the
		// same string is set on three hosts below.
		String znJimtimeVal = MD5Util.getMD5Str("ZN_COOKIE_SALT_PLACEHOLDER_" + acc);
		String zncookieStr = "znJimtime=" + znJimtimeVal + "_" + acc;
		cm.setCookie("zn.appmaker.example", zncookieStr + "; domain=zn.appmaker.example");

		cm.setCookie("203.0.113.10", zncookieStr + "; domain=203.0.113.10");

		cm.setCookie("203.0.113.20", zncookieStr + "; domain=203.0.113.20");
		// Syncs so the cookies just set are written to the store.
		CookieSyncManager.getInstance().sync();
	}

}
