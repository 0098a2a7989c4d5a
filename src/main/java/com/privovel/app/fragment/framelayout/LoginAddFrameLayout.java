/*
 * Builds the account login panel: the constructor inflates the login layout into this frame and
 * wires the keyboard Done key and the WeChat icon, and setData then attaches one click listener
 * that reports login, register and find-password requests to a caller-supplied Handler. A login
 * with both fields filled first slides the form and the register area away and fades in the logo.
 * Only when that fade ends does it post the typed name and an MD5 string of the password.
 */
package com.privovel.app.fragment.framelayout;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.util.KeyBoardUtil;
import com.privovel.app.util.MD5Util;
import com.privovel.app.util.StringUtil;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

/**
 * 用户登录界面界面容器
 */
public class LoginAddFrameLayout extends FrameLayout implements OnClickListener
{
	Button button_login,button_register,btnFindPassWord;
	EditText EditText_username,EditText_userPw;;
	
	/**
	 * Host activity, used for toasts and keyboard closing, and finished once the WeChat request
	 * has been sent.
	 */
	Activity act;
	int width;
	View convertView;
	ImageView th_wx;
	LinearLayout login_registerLay;

	/**
	 * 只能通过这种方式构造对象，
	 * @param act
	 */
	public LoginAddFrameLayout(Activity act)
	{
		super(act);
		WindowManager wm=(WindowManager)act.getSystemService(Context.WINDOW_SERVICE); 
		width=wm.getDefaultDisplay().getWidth();
		this.act =act;
		// Inflates and binds every view field; later methods assume these fields are set, so this
		// has to run inside the constructor.
		setupViews();
	}
	
	/**
	 * Sends an authorization request with the snsapi_userinfo scope through the app-wide IWXAPI;
	 * if sendReq returns false a toast is shown and the activity stays open, and if it returns
	 * true the given activity is finished.
	 */
	public static void loginWX(Activity activity){
		IWXAPI api = PrivovelApp.getInstance().getWxApi();
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		boolean testResult=api.sendReq(req);
		if(!testResult){
			DialogView.toastShow(activity, "启动微信失败了...");
		}else{
			activity.finish();
		}
		
	}

	@Override
	public void onClick(View v) {
		// Only the WeChat icon uses this listener; the login, register and find-password buttons
		// use the listener built in setData.
		switch (v.getId()) {
		case R.id.th_wx:
			loginWX(act);
			break;
		}
		
	}

	/**
	 * Must be called after construction or the three buttons do nothing; map is not read. Each
	 * call replaces the buttons' listener. The captured handler gets code 3545 with a JSON object
	 * for login, empty message 34 for register, and code 334 carrying the current username text
	 * for find-password.
	 */
	public void setData( Map<String, Object> map,
			final Handler handler) {
		OnClickListener butAdapter=new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_login:
					
					// Both fields must be non-empty by StringUtil.isEmpty; otherwise a toast is
					// shown and no animation or message follows.
					if (StringUtil.isEmpty(EditText_userPw.getText().toString())
							|| StringUtil.isEmpty(EditText_username.getText().toString())) {
						DialogView.toastShow(act, "用户名或密码不能为空");
						return;
					}
					
					KeyBoardUtil.closeKeyBoard(act, EditText_userPw);
					
					//关闭登录提交界面
					final LinearLayout loginArea=(LinearLayout) convertView.findViewById(R.id.loginArea);
					
					final LinearLayout loginLogo=(LinearLayout) convertView.findViewById(R.id.loginLogo);
					
					// Moves the login form 300 px upward over 300 ms; the form is hidden only when
					// this ends, and then the logo fades in.
					TranslateAnimation trans=new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -300);
					trans.setDuration(300);
					
					trans.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							loginArea.setVisibility(View.GONE);
							loginArea.setAnimationCacheEnabled(true);
							
							
							AlphaAnimation alphaAnimation=new AlphaAnimation(0.0f, 1.0f);
							alphaAnimation.setAnimationListener(new AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									// Runs after the slide and then the fade, about 900 ms after
									// the tap (300 ms plus 600 ms), so name and password are read
									// from the fields at this moment rather than at the tap.
									Message msg=new Message();
									msg.what=3545;
									
									JSONObject json=new JSONObject();
									json.put("name", EditText_username.getText().toString());
									// pw holds the MD5 string produced by MD5Util for the typed
									// password, not the plain text.
									json.put("pw", MD5Util.getMD5Str(EditText_userPw.getText().toString()));
									
									InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(convertView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
									
									msg.obj=json;
									handler.sendMessage(msg);
								}
							});
							alphaAnimation.setDuration(600);
							loginLogo.setVisibility(View.VISIBLE);
							loginLogo.startAnimation(alphaAnimation);
						}
					});
					
					loginArea.startAnimation(trans);
					
					//登陆注册区消失
					TranslateAnimation transReg=new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 300);
					transReg.setDuration(300);
					
					transReg.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							login_registerLay.setVisibility(View.GONE);
						}
					});
					
					login_registerLay.startAnimation(transReg);
					
					
					break;
				case R.id.button_register:
					handler.sendEmptyMessage(34);
					break;
				case R.id.btnFindPassWord:
					
					// obtainMessage binds the message to this handler, so sendToTarget delivers it
					// there.
					Message m = handler.obtainMessage();
					m.what = 334;
					m.obj=EditText_username.getText().toString();
					m.sendToTarget();
					break;
				default:
					break;
				}

			}
		};
		button_login.setOnClickListener(butAdapter);
		button_register.setOnClickListener(butAdapter);
		btnFindPassWord.setOnClickListener(butAdapter);
	}
	
	/**
	 * The keyboard's Done action in the password field clicks button_login, so it takes the same
	 * empty-field check and animation path; before setData the button has no listener and the
	 * click does nothing.
	 */
	private void setSoftListener() {//设置软键盘监听
		// 点击完成后触发登录
		EditText_userPw.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId ==  EditorInfo.IME_ACTION_DONE) {
					button_login.performClick();
					return true;
				}
				return false;
			}
		});
		
	}
	
	private void setupViews() {
		// 载入View
		convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_user_login, null);
		//初始化
		
		login_registerLay=(LinearLayout) convertView.findViewById(R.id.login_registerLay);
		EditText_username = (EditText) convertView.findViewById(R.id.EditText_username);
		EditText_userPw = (EditText) convertView.findViewById(R.id.EditText_userPw);
		button_login = (Button) convertView.findViewById(R.id.button_login);
		button_register = (Button) convertView.findViewById(R.id.button_register);
		btnFindPassWord = (Button) convertView.findViewById(R.id.btnFindPassWord);
		th_wx = (ImageView) convertView.findViewById(R.id.th_wx);
		th_wx.setOnClickListener(this);
		
		// When SmartHomeApp's isHanZai() is true the WeChat icon is hidden, though its click
		// listener stays set.
		if(SmartHomeApp.getInstanceHelper().isHanZai()){
			convertView.findViewById(R.id.th_wx).setVisibility(View.GONE);
		}
		addView(convertView);
		setSoftListener();
	}

}
