/*
 * Displays a quit message given as HTML in the "txt" extra. The message survives recreation
 * through the saved state. Back and every key press finish this screen and restart the app at
 * AppFirstActivity in a freshly cleared task.
 */
package com.privovel.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.activity.login.AppFirstActivity;

import net.tsz.afinal.FinalActivity;

public class QuitInfoActivity extends FinalActivity {

	String stringExtra;
	TextView findViewById;
	Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_quit);
		findViewById = (TextView) findViewById(R.id.quitInfo_txt);
		// Saved state takes priority over the launch intent. onSaveInstanceState stores the text
		// under the same "txt" key.
		if (savedInstanceState != null) {//保存
			extras = savedInstanceState;
		} else {
			extras = getIntent().getExtras();
		}

		if (extras != null) {
			// 得到传过来的bundle
			stringExtra = extras.getString("txt");
			// Without a "txt" value, the view keeps its layout text.
			if(stringExtra != null) {
				findViewById.setText(Html.fromHtml(stringExtra));
			}
		}

	}

	@Override
	public void onBackPressed() {
		quitApp(null);
		super.onBackPressed();
	}

	public void quitApp(View v) {
		try {
			this.finish();
			Intent intent = new Intent(this, AppFirstActivity.class);
			// NEW_TASK together with CLEAR_TASK discards the existing back stack, so
			// AppFirstActivity becomes the only activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		quitApp(null);
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("txt",stringExtra);
		super.onSaveInstanceState(outState);
	}
}
