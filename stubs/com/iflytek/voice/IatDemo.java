// Stand-in for the iFlytek voice demo's IatDemo screen: dictation needs the iFlytek speech service, which is not here; the screen says so.
package com.iflytek.voice;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class IatDemo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("语音听写服务不可用");
		setContentView(text);
	}
}
