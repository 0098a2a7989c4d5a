/*
 * Login screen that shows each saved non-guest account as a page of a pager, followed by one empty
 * last page that holds the login form. The adapter reports taps to loginHandler as numbered
 * messages. The handler then switches pages, deletes a saved user, prefills the username, or opens
 * the register or find-password screens. A password login goes from loadUserInfo through
 * AccountUtil to a callback: on success saveUnAndPw stores the account and opens AppFirstActivity,
 * and on failure the form animates back with a toast. The data field is shared by the adapter and
 * the handler, and its last index is always the login panel.
 */
package com.privovel.app.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.R;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.adapter.LoginuiUserListAdapter;
import com.privovel.app.fragment.framelayout.LoginAddFrameLayout;
import com.privovel.app.handler.BaseHandler;
import com.privovel.app.model.User;
import com.privovel.app.model.help.UserDBHelp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.KeyBoardUtil;
import com.privovel.app.util.LogerUtil;
import com.privovel.app.util.SystemUtil;
import com.privovel.app.view.CustomViewPager;
import com.privovel.app.view.dialog.DialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class LoginActivity extends FinalActivity {
	 /**
	  * Request code for FindPassWordActivity, matched again in onActivityResult.
	  */
	 private final int requestForResetPsw = 324;

	 CustomViewPager listView;
	List<Map<String, Object>> data;

	@ViewInject(id = R.id.reloginBtn, click = "onClick")
	private int returnCode = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the find-password screen refills the username field.
		if (requestCode == requestForResetPsw && resultCode == Activity.RESULT_OK) {
			// 修改密码成功，显示用户名
			String account = data.getStringExtra("user_id");
			// Looks up the login panel by the tag equal to the last index; for example, two saved
			// users give three items, so the tag is 2.
			EditText usernameT = (EditText) listView.findViewWithTag(this.data.size() - 1).findViewById(R.id.EditText_username);
			usernameT.setText(account);
		}
	}
	/**
	 * 返回true，捕获事件；返回false，本控件不处理，向下分发处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: it calls SystemUtil.exit_account_app and closes this screen
		// instead of passing the key on.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			SystemUtil.exit_account_app(this);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	LoginuiUserListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android rejects the window
		// feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		listView = (CustomViewPager) this.findViewById(R.id.user_list_userListView);

		showLogin();

	}

	private void showLogin() {
		// 数据
		data = getData();
		// 适配器
		adapter = new LoginuiUserListAdapter(this, data, loginHandler);
		// 设置适配器
		listView.setAdapter(adapter);
		// Rebuilds the list right after the adapter is created and pushes it to the adapter with a
		// change notification.
		updateUserList();
	}

	private void updateUserList() {

		// Reassigns the field so that the handler's data.size() stays in step with what the
		// adapter shows.
		data = getData();
		adapter.setData(data);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Skips null and guest users and adds "img" only when a photo exists. The trailing empty map
	 * means the result is never empty: with no saved users it has size 1, and the login panel is
	 * index 0.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		List<User> userList = UserDBHelp.getUserList();
		if (userList != null) {
			for (User user : userList) {
				if (user != null && !user.isGuest()) {
					map = new HashMap<String, Object>();
					map.put("title", user.getNickName());
					map.put("info", user.getNumber());
					if (user.getUser_photo() != null) {
						map.put("img", user.getUser_photo());
					}
					data.add(map);
				}

			}
		}

		// 最后一项为空,作为登录面板
		map = new HashMap<String, Object>();
		data.add(map);

		return data;
	}

	private BaseHandler loginHandler = new BaseHandler(this) {

		private void showLoginPanel() {
			listView.setCurrentItem(data.size() - 1);
		}

		@Override
		public void handleMessage(Message msg) {
			final LoginActivity activity = (LoginActivity) _activity.get();

			switch (msg.what) {
			case 653:
				showLoginPanel();
				break;
			// 从密码条目点击,直接转到登录
			case 3545:
				doLoginActivity_CHANGE_UP_login(msg);
				break;

			// msg.obj is a user name; after deleting it and rebuilding the list, the pager jumps
			// to the login panel because the deleted page no longer exists.
			case 62219:
				UserDBHelp.delUser(UserDBHelp.getUser((String) msg.obj));
				activity.updateUserList();
				showLoginPanel();
				break;
			// 需要密码
			case 62220:
				returnCode = 1734;
				AccountUtil.clearAccount(LoginActivity.this);
				activity.updateUserList();

				break;
			// 输入密码
			case 62222:

				returnCode = 1734;
				String loginName = (String) msg.obj;
				AccountUtil.clearAccount(LoginActivity.this);
				// loadUserInfo stores "pw" under this key. A stored "wx" sends the user to
				// LoginAddFrameLayout.loginWX instead of the password form.
				String loginType = LocalStorageDBHelp.getInstance().getGItem("loginType_" + loginName);
				if (loginType != null && loginType.equals("wx")) {
					LoginAddFrameLayout.loginWX(LoginActivity.this);
				} else {

					showLoginPanel();
					// The activity-wide lookup returns the first view with this id, which is
					// expected to be the username field on the login panel.
					TextView usernameT = (TextView) findViewById(R.id.EditText_username);
					usernameT.setText(loginName);
					EditText pwT = (EditText) findViewById(R.id.EditText_userPw);
					pwT.requestFocus();
					KeyBoardUtil.openKeyBoard(LoginActivity.this);

				}
				break;

			case 34:
				// 跳转到注册页
				Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
				startActivity(intent);
				break;

			case 334:
				// 跳转到找回密码页
				String userId = (String) msg.obj;
				intent = new Intent(LoginActivity.this, FindPassWordActivity.class);
				intent.putExtra("user_id", userId);
				// Started for a result so that onActivityResult receives the reset account in
				// "user_id".
				startActivityForResult(intent, requestForResetPsw);
				break;
			
			}
		}

		// msg.obj must be a JSONObject carrying "name" and "pw". The current account is cleared
		// before the new credentials are checked.
		public void doLoginActivity_CHANGE_UP_login(Message msg) {
			JSONObject registJo = (JSONObject) msg.obj;
			// 注册项转登录项
			AccountUtil.clearAccount(LoginActivity.this);
			String user_id = registJo.getString("name");
			String pw = registJo.getString("pw");
			loadUserInfo(user_id, pw, true, new AjaxCallBack<String>() {
				// Fades the logo out over 600 ms, then hides it and slides loginArea down from
				// -300 px over 300 ms. When the slide ends, it clears the password, toasts info's
				// "msg" and shows the register row. Any exception while doing this falls back to
				// SystemUtil.exit_account_app.
				private void chewPwError(final JSONObject info) {
					try {
						final EditText EditText_userPw = (EditText) findViewById(R.id.EditText_userPw);
						final LinearLayout loginArea = (LinearLayout) findViewById(R.id.loginArea);
						final LinearLayout loginLogo = (LinearLayout) findViewById(R.id.loginLogo);
						final LinearLayout login_registerLay = (LinearLayout) findViewById(R.id.login_registerLay);

						AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
						anim.setAnimationListener(new Animation.AnimationListener() {

							public void onAnimationStart(Animation anim) {
							}

							public void onAnimationRepeat(Animation anim) {
							}

							public void onAnimationEnd(Animation anim) {

								loginLogo.setVisibility(LinearLayout.GONE);
								// 从上方向下方移动
								TranslateAnimation ta = new TranslateAnimation(0f, 0f, -300f, 0f);
								ta.setDuration(300);
								ta.setAnimationListener(new Animation.AnimationListener() {

									public void onAnimationStart(Animation anim) {
									}

									public void onAnimationRepeat(Animation anim) {
									}

									public void onAnimationEnd(Animation anim) {
										EditText_userPw.setText("");
										DialogView.toastShow(LoginActivity.this, info.getString("msg"));
										login_registerLay.setVisibility(LinearLayout.VISIBLE);
									}

								});
								loginArea.startAnimation(ta);
								loginArea.setVisibility(LinearLayout.VISIBLE);

							}

						});
						anim.setDuration(600);// 设置动画持续时间
						loginLogo.startAnimation(anim);
					} catch (Exception e) {
						SystemUtil.exit_account_app(LoginActivity.this);
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					JSONObject info = new JSONObject();
					// Wraps the network error number in the same "msg" shape as a server reply, so
					// both failure kinds share chewPwError.
					info.put("msg", "请检查网络连接,并尝试重新加载[" + errorNo + "]");
					chewPwError(info);
				}

				@Override
				public void onSuccess(String t) {
					try {
						JSONObject info = JSONObject.parseObject(t);
						// A parse error, or a reply with no usable "success", lands in the catch
						// below and is logged together with the raw response.
						if (info.getBoolean("success")) {
							// Stores the name returned by the server together with the password
							// the user typed.
							saveUnAndPw(info.getString("name"), pw, true, info);
						} else {
							AccountUtil.clearAccount(LoginActivity.this);
							chewPwError(info);

						}
					} catch (Exception e) {
						LogerUtil.post(e, "验证用户身份时异常,返回结果:" + t, LoginActivity.this);
					}
				}
			});
		}

	};
	private void loadUserInfo(String user_name, String pw, boolean onLoadUserInfo, final AjaxCallBack<String> abStringCallback) {
		returnCode = 1734;
		// The blank check applies only when onLoadUserInfo is true. In that case the method toasts
		// and returns before any request, and the callback is never called.
		if (onLoadUserInfo && (user_name == null || user_name.length() == 0 || pw == null || pw.length() == 0)) {
			DialogView.toastShow(this, "用户名或密码不能为空");
			return;
		}
		// 记录当前用户的登陆方式
		LocalStorageDBHelp.getInstance().setGItem("loginType_" + user_name, "pw");
		AccountUtil.loadUserInfo(getApplicationContext(), user_name, pw, abStringCallback, onLoadUserInfo);
	}

	private void saveUnAndPw(String user_name, String pw, boolean onLoadUserInfo, JSONObject jo) {
		User user = UserDBHelp.getUser(user_name);
		// The password is stored only for a credential login and only when one was given.
		if (pw != null && onLoadUserInfo) {
			user.setPw(pw);
		}
		UserDBHelp.saveUser(user);
		AccountUtil.setUser(user);

		// Creates the CookieSyncManager instance before cookies are cleared, then removes all
		// WebView cookies so no earlier session carries over.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager.getInstance().removeAllCookie();

		AccountUtil.saveAccount(this, jo.toJSONString());
		// Finishing after starting AppFirstActivity keeps Back from returning to the login screen.
		startActivity(new Intent(this, AppFirstActivity.class));
		finish();
	}

}
