/*
 * Shows a title-less dialog with four choices and reports the chosen one as an integer code to the
 * handler given at construction, then closes itself. Each click maps a view id to a code from 0 to
 * 3. The code is passed to the handler when there is one, and the dialog is then dismissed. After
 * the base class has shown the window, show makes it 80% of the screen width and lets the back key
 * close it, but not a touch outside.
 */
package com.privovel.wsn.smarthome.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.privovel.xb.R;

/**
 *
 * 
 *         轨迹请求时间选择对话框
 */
@SuppressWarnings("all")
public class TrackSelectTimeDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Receives the chosen code; onClick decides which view gives which number.
	 */
	public interface TimeTypeSelectHandle {
		void timeTypeOnItemclick(int type);
	}

	private FragmentActivity fragmentActivity;
	private TimeTypeSelectHandle timeSelectHandle;

	public TrackSelectTimeDialog(FragmentActivity fragmentActivity, TimeTypeSelectHandle timeSelectHandle) {
		super(fragmentActivity, R.style.dialog);
		this.fragmentActivity = fragmentActivity;
		this.timeSelectHandle = timeSelectHandle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.track_select_time);

		findViewById(R.id.today_history).setOnClickListener(this);
		findViewById(R.id.yesterday_history).setOnClickListener(this);
		findViewById(R.id.before_history).setOnClickListener(this);
		findViewById(R.id.yoi_history).setOnClickListener(this);

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The cast truncates the width; for example, a 1080 px wide screen gives 864 px.
		lp.width = (int) (fragmentActivity.getResources().getDisplayMetrics().widthPixels * 0.8);
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		// today_history gives 0, yesterday_history 1, before_history 2 and yoi_history 3; any
		// other id does nothing.
		switch (v.getId()) {
		case R.id.before_history:
			timeOnItemclickHandle(2);
			break;
		case R.id.today_history:
			timeOnItemclickHandle(0);
			break;
		case R.id.yesterday_history:
			timeOnItemclickHandle(1);
			break;
		case R.id.yoi_history:
			timeOnItemclickHandle(3);
			break;
		}
	}

	private void timeOnItemclickHandle(int i) {
		// Without a handler the click only closes the dialog.
		if (timeSelectHandle != null)
			timeSelectHandle.timeTypeOnItemclick(i);
		dismiss();
	}

}
