/*
 * Common base for the app's screens. On create it toasts a warning when AccountUtil reports a
 * guest account. On resume and pause it reports window focus to SystemUtil, true or false, with
 * the same long close time. It hides the soft keyboard before the superclass destroys the
 * activity, and offers finish handlers plus a one-button alert helper.
 */
package com.privovel.wsn.smarthome.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SystemUtil;
import com.hjq.toast.ToastUtils;

public class BaseActivity extends FragmentActivity{


	/**
	 * Defaults to true; this class only stores it and exposes it through the accessors below.
	 */
	private boolean sortSlide = true;

	public void BackTo(View v) {
		finish();
	}

	public void ReturnOnClick(View v) {
		finish();
	}

	protected void hideSoftKeyboard() {
		try {
			// Only the soft input mode is changed; any exception is printed and swallowed, so
			// onDestroy still reaches super.onDestroy.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isSortSlide() {
		return sortSlide;
	}

	public void setSortSlide(boolean sortSlide) {
		this.sortSlide = sortSlide;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (AccountUtil.isGuest(BaseActivity.this)) {
			ToastUtils.show("当前账号登录异常，请重新登录");
		}
	}

	@Override
	protected void onDestroy() {
		hideSoftKeyboard();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		SystemUtil.onWindowFocusChanged(BaseActivity.this, false, SystemUtil.APP_close_time_long);
		super.onPause();
	}

	@Override
	protected void onResume() {
		SystemUtil.onWindowFocusChanged(BaseActivity.this, true, SystemUtil.APP_close_time_long);
		super.onResume();
	}

	public void showSimpleMyDialog(String title, String msg) {
		// The context is this activity via getActivity(); the positive button has a null listener,
		// so pressing it only dismisses the dialog.
		new AlertDialog.Builder(getActivity()) //
		.setTitle(title) //
		.setMessage(msg) //
		.setPositiveButton("确定", null) //
		.create().show();
	}

	public Activity getActivity(){
		return BaseActivity.this;
	}

}
