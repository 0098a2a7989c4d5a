/*
 * Runs a two-step password reset for a phone-number account: the first panel (layFind) sends an
 * SMS code and checks it, and the second (layReset) takes the new password twice and submits it.
 * Typing an 11-digit number enables the send button. Send asks the server for a code, stores the
 * value returned in its msg field as checkNum, and starts a Timer whose ticks reach the Handler to
 * count down before a resend is offered. Text watchers compare the salted MD5 of the typed code
 * with checkNum to enable Next, and compare the two password fields to enable Save. Save submits
 * the number and new password in a signed request and, on success, returns the number to the
 * caller as user_id.
 */
package com.privovel.app.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.FinalHttpTool;
import com.privovel.app.util.MD5Util;
import com.privovel.app.util.StringUtil;
import com.privovel.app.util.SystemUtil;
import com.privovel.app.view.Dashboard_close;
import com.privovel.app.view.dialog.DialogView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class FindPassWordActivity extends BasicFinalActivity {
	/**
	 * UI states passed to ChangeUI; each one selects which of the check-code widgets are visible.
	 */
	private static final int SHOW_SEND = 1001;
	private static final int SHOW_CHECK_NUM_TIME = 1002;
	private static final int SHOW_SEND_AGAIN = 1003;
	private static final int SHOW_CHECK_SUCCESS = 1004;

	@ViewInject(click = "Send", id = R.id.btnCheck)
	Button btnCheck;
	@ViewInject(id = R.id.btnCheckTime)
	Button btnCheckTime;
	@ViewInject(click = "Send", id = R.id.btnCheckAgain)
	Button btnCheckAgain;
	@ViewInject(click = "Next", id = R.id.btnNext)
	Button btnNext;
	@ViewInject(click = "Save", id = R.id.btnSave)
	Button btnSave;
	@ViewInject(id = R.id.etCheckNum)
	EditText etCheckNum;
	@ViewInject(id = R.id.etPhoneNum)
	EditText etPhoneNum;
	@ViewInject(id = R.id.etPassWord)
	EditText etPassWord;
	@ViewInject(id = R.id.etPassWordConfirm)
	EditText etPassWordConfirm;
	@ViewInject(click = "ImmCancel", id = R.id.imgCancel)
	ImageView imgCancel;
	@ViewInject(id = R.id.imgCheckSuccess)
	ImageView imgCheckSuccess;
	@ViewInject(id = R.id.tvCheckTip)
	TextView tvCheckTip;
	@ViewInject(id = R.id.layFind)
	LinearLayout layFind;
	@ViewInject(id = R.id.layReset)
	LinearLayout layReset;
	private InputMethodManager imm;
	Timer timer;
	/**
	 * Message code the timer task posts to handler; onDestroy removes pending ticks by this code.
	 */
	final int TIMER_TASK = 10324;
	TimerTask task;
	/**
	 * Format strings for the send button label (%s gets the phone number) and the countdown label
	 * (%d gets the seconds left).
	 */
	String formSendForm = "发送至%s";
	String formTimeForm = "%d秒";
	/**
	 * Value from the server's msg field after a successful send; it is null until then and is
	 * reset to null when a send fails, so no typed code can pass before a code has been sent.
	 */
	String checkNum;
	/**
	 * Used with matches(), so the whole text must be exactly 11 digits; 10 or 12 digits both fail.
	 */
	Pattern pattern = Pattern.compile("\\d{11}$");
	/**
	 * Last text of the phone field, kept by its watcher and sent by Send.
	 */
	String strPhoneNum;
	/**
	 * Seconds left before a resend is offered; the handler decrements it and puts it back to 60
	 * when it reaches zero, as does a failed send.
	 */
	int time = 60;

	/**
	 * Shows one of the three check buttons or the success icon for each state; the code input is
	 * hidden only in SHOW_SEND, so a code can be typed during the countdown, after it and after
	 * success.
	 */
	private void ChangeUI(int showStatus) {
		switch (showStatus) {
		case SHOW_SEND:
			imgCheckSuccess.setVisibility(View.GONE);
			btnCheck.setVisibility(View.VISIBLE);
			btnCheckAgain.setVisibility(View.GONE);
			btnCheckTime.setVisibility(View.GONE);
			etCheckNum.setVisibility(View.GONE);
			break;
		case SHOW_CHECK_NUM_TIME:
			imgCheckSuccess.setVisibility(View.GONE);
			btnCheckTime.setVisibility(View.VISIBLE);
			etCheckNum.setVisibility(View.VISIBLE);
			btnCheckAgain.setVisibility(View.GONE);
			btnCheck.setVisibility(View.GONE);
			break;
		case SHOW_SEND_AGAIN:
			imgCheckSuccess.setVisibility(View.GONE);
			btnCheck.setVisibility(View.GONE);
			btnCheckAgain.setVisibility(View.VISIBLE);
			btnCheckTime.setVisibility(View.GONE);
			etCheckNum.setVisibility(View.VISIBLE);
			break;
		case SHOW_CHECK_SUCCESS:
			imgCheckSuccess.setVisibility(View.VISIBLE);
			btnCheck.setVisibility(View.GONE);
			btnCheckAgain.setVisibility(View.GONE);
			btnCheckTime.setVisibility(View.GONE);
			etCheckNum.setVisibility(View.VISIBLE);
			break;
		}
	}

	// Counts down the resend timer once per second
	Handler handler = new Handler() {
		// TimerTask.run executes on the timer's thread, so it only posts TIMER_TASK, and the view
		// changes happen here on the thread that built the handler.
		public void handleMessage(Message msg) {
			if (msg.what == TIMER_TASK) {
				time--;
				// After the last tick the timer is dropped and the resend button is shown; time is
				// restored so the next send counts from 60 again.
				if (time == 0) {
					timer.cancel();
					timer = null;
					ChangeUI(SHOW_SEND_AGAIN);
					time = 60;
				} else {
					String timeStr = String.format(formTimeForm, time);
					// For time 59 the text starts with "59", indexOf gives 0, and the span covers
					// characters 0 to 2, so only the digits are red.
					int start = timeStr.indexOf(String.valueOf(time));
					SpannableStringBuilder ssb = new SpannableStringBuilder(
							timeStr);
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(
							Color.RED);
					ssb.setSpan(colorSpan, start,
							start + String.valueOf(time).length(),
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					btnCheckTime.setText(ssb);

				}

			}
		}
	};

	/**
	 * Click target of imgCancel; hides the soft keyboard using the code field's window token.
	 */
	public void ImmCancel(View v) {
		imm.hideSoftInputFromWindow(etCheckNum.getWindowToken(), 0);
	}

	/**
	 * Repeats the watcher's check before switching panels: it moves on only when the salted MD5 of
	 * the typed code equals checkNum, ignoring letter case, and otherwise shows a toast.
	 */
	public void Next(View v) {
		if (checkNum != null
				&& checkNum.equalsIgnoreCase(MD5Util.getMD5Str(etCheckNum
						.getText().toString() + "CHECK_CODE_SALT_PLACEHOLDER"))) {
			layFind.setVisibility(View.GONE);
			layReset.setVisibility(View.VISIBLE);

		} else {
			DialogView.toastShow(getApplicationContext(), "验证码错误,请检查");
		}
	}

	public void Save(View v) {
		// This local holds the phone field's text and is sent as mobile.
		final String checkNum = etPhoneNum.getText().toString();
		final String password = etPassWord.getText().toString();
		FinalHttpTool win9Http = new FinalHttpTool();
		win9Http.configRequestExecutionRetryCount(3);
		// The same millisecond timestamp goes into t and into the signed string, so both must come
		// from this one value.
		final long serverTime = System.currentTimeMillis();
		DialogView.loadingShow(this, "正在提交数据");
		btnSave.setEnabled(false);
		win9Http.configTimeout(20000);
		// The sign is the MD5 of number, raw password, timestamp and a salt, while the pw
		// parameter carries the URL-encoded password; the random _ value makes each URL differ.
		win9Http.get(
				Constant.server_gd + "api/user/postNewPw.json?mobile="
						+ checkNum + "&pw=" + urlEncode(password) + "&t=" + serverTime
						+ "&sign="
						+ MD5Util.getMD5Str(checkNum + password + serverTime + "RESET_PW_SIGN_SALT_PLACEHOLDER")
						+ "&_=" + Math.random(), new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						DialogView.loadingHide();
						// Only a transport failure re-enables Save here; a server refusal restarts
						// the activity through the dialog below.
						btnSave.setEnabled(true);
						postFaile("请求失败了,请检查网络");
					}

					@Override
					public void onSuccess(String arg0) {
						DialogView.loadingHide();
						JSONObject jsonObj = JSONObject.parseObject(arg0);
						boolean isSuccess = jsonObj.getBoolean("success");
						// On success the caller receives the phone number as user_id with
						// RESULT_OK.
						if (isSuccess) {
							Intent i = new Intent();
							i.putExtra("user_id",
									etPhoneNum.getText().toString());
							setResult(RESULT_OK, i);
							finish();
						} else {
							// Any exception raised while building or showing the alert is
							// swallowed, and the loading dialog is already hidden.
							try {
								DialogView
										.alert(FindPassWordActivity.this, "密码修改失败",
												"原因:" + jsonObj.getString("msg"),
												"确定", new OnDialogClickListener() {

													@Override
													public void onConfirmClick(
															Dialog dialog,
															View v, String inputText) {
														restart(dialog);
													}

													@Override
													public void onClickOutSide(
															Dialog dialog) {
														restart(dialog);
													}

													@Override
													public void onCancelClick(
															Dialog dialog,
															View v, String inputText) {
														restart(dialog);
													}

													// Each way of closing the alert dismisses it and
													// restarts this activity, so the flow starts over.
													private void restart(
															Dialog dialog) {
														dialog.dismiss();
														SystemUtil
																.restartActivity(FindPassWordActivity.this);
													}
												}).show();
							} catch (Exception e) {
							}
						}

					}

					private void postFaile(String msg) {
						DialogView.toastShow(FindPassWordActivity.this, msg,
								true);
					}
				});
	}

	/**
	 * Shared click target of btnCheck and btnCheckAgain; it disables the button and shows a
	 * loading dialog until the request answers.
	 */
	public void Send(View v) {

		btnCheck.setText("正在发送...");
		btnCheck.setEnabled(false);
		DialogView.loadingShow(this, "正在发送短信验证码");
		// Clearing the code field fires its watcher, which re-evaluates Next against the current
		// checkNum.
		etCheckNum.setText("");
		FinalHttpTool win9Http = new FinalHttpTool();
		win9Http.configRequestExecutionRetryCount(3);
		final long serverTime = System.currentTimeMillis();
		win9Http.configTimeout(20000);
		win9Http.get(
				Constant.server_gd + "api/user/getResetPwSms.json?mobile="
						+ strPhoneNum + "&t=" + serverTime + "&sign="
						+ MD5Util.getMD5Str(strPhoneNum + serverTime + "SMS_SIGN_SALT_PLACEHOLDER")
						+ "&_=" + Math.random(), new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						DialogView.loadingHide();
						// Forgets any earlier code and stops a running countdown, so the UI
						// returns to the send state.
						checkNum = null;
						time = 60;
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						btnCheck.setEnabled(true);
						btnCheck.setText("发送失败,请重新发送");
						tvCheckTip.setText("获取短信验证码");
						ChangeUI(SHOW_SEND);

					}

					@Override
					public void onSuccess(String arg0) {
						DialogView.loadingHide();
						JSONObject jsonObj = JSONObject.parseObject(arg0);
						boolean isSuccess = jsonObj.getBoolean("success");
						if (isSuccess) {
							tvCheckTip.setText("请输入短信验证码");
							// Kept for the code watcher and Next, which hash the typed code and
							// compare the result with this value.
							checkNum = jsonObj.getString("msg");
							ChangeUI(SHOW_CHECK_NUM_TIME);
							// Shows the starting count at once; the first timer run has zero
							// delay, so it lowers the count by one almost immediately.
							String timeStr = String.format(formTimeForm, time);
							int start = timeStr.indexOf(String.valueOf(time));
							SpannableStringBuilder ssb = new SpannableStringBuilder(
									timeStr);
							ForegroundColorSpan colorSpan = new ForegroundColorSpan(
									Color.RED);
							ssb.setSpan(colorSpan, start,
									start + String.valueOf(time).length(),
									Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
							btnCheckTime.setText(ssb);

							timer = new Timer();
							// Cancels an earlier task before replacing it, since task is shared
							// across sends.
							if (task != null) {
								task.cancel();
							}
							task = new TimerTask() {

								@Override
								public void run() {
									handler.sendEmptyMessage(TIMER_TASK);

								}
							};

							timer.schedule(task, 0, 1000l);
							// Debug builds put the server's code field into the tip text.
							if (Constant.isDEBUG()) {
								tvCheckTip.setText(jsonObj.getString("code"));
							}
						} else {
							btnCheck.setEnabled(true);
							btnCheck.setText("发送失败,请重新发送");
							tvCheckTip.setText("获取短信验证码");
							ChangeUI(SHOW_SEND);
							DialogView.toastShow(FindPassWordActivity.this,
									jsonObj.getString("msg"), true);
						}

					}
				});

	}

	/**
	 * Registers the four watchers; in each, only afterTextChanged does any work.
	 */
	private void addListener() {
		etPhoneNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				strPhoneNum = s.toString();

				// Send becomes available only for an exactly 11-digit number, and its label then
				// shows that number.
				if (pattern.matcher(strPhoneNum).matches()) {
					btnCheck.setEnabled(true);
					btnCheck.setText(String.format(formSendForm, strPhoneNum));
				} else {
					btnCheck.setText("发送短信验证码");
					btnCheck.setEnabled(false);
				}
			}
		});
		etCheckNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A match locks the code field, shows the success icon, enables Next and hides the
				// keyboard; any other text leaves Next disabled.
				if (checkNum != null
						&& checkNum.equalsIgnoreCase(MD5Util.getMD5Str(etCheckNum.getText().toString()
										+ "CHECK_CODE_SALT_PLACEHOLDER"))) {
					ChangeUI(SHOW_CHECK_SUCCESS);
					etCheckNum.setEnabled(false);
					btnNext.setEnabled(true);
					imm.hideSoftInputFromWindow(etCheckNum.getWindowToken(), 0);
				} else {
					btnNext.setEnabled(false);
				}
			}
		});

		etPassWord.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both password watchers apply the same rule: Save is enabled only when the two
				// fields are equal and not empty, whichever field changed last.
				String temp = etPassWordConfirm.getText().toString();
				if (!StringUtil.isEmpty(temp) && temp.equals(s.toString())) {
					btnSave.setEnabled(true);
				} else {
					btnSave.setEnabled(false);
				}
			}
		});

		etPassWordConfirm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = etPassWord.getText().toString();
				if (!StringUtil.isEmpty(temp) && temp.equals(s.toString())) {
					btnSave.setEnabled(true);
				} else {
					btnSave.setEnabled(false);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Listeners are added before the prefill, so setting the number below fires the phone
		// watcher and enables the send button.
		addListener();
		String user_id = getIntent().getStringExtra("user_id");
		// The user_id extra is used only when it is an 11-digit number.
		if (user_id != null && user_id.length() > 2) {
			if (pattern.matcher(user_id).matches()) {
				etPhoneNum.setText(user_id);
			}
		}
		new Dashboard_close(this);
		StringBuffer customBar = new StringBuffer();
		// Describes a custom top bar with a single left-aligned back button for CustomMenuUtil to
		// build.
		customBar = customBar
				.append("CUSTOMTOPBAR{")
				.append("buttons:[")
				.append("{id:'1','img':'glyphicons_224_chevron_left',title:'返回',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true}")

				.append("]}");
		CustomMenuUtil.initCustomMenuBar(this.getActivity(), null,
				customBar.toString());

	}

	@Override
	protected void onDestroy() {
		// Stops the timer and drops queued ticks, so the handler does not update views after the
		// activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeMessages(TIMER_TASK);
		super.onDestroy();
	}

	/**
	 * Falls back to the unencoded value if UTF-8 is reported as unsupported.
	 */
	private static String urlEncode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
