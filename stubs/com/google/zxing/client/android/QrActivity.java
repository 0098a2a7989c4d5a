// Stand-in for the ZXing scanner app's QrActivity: the scanning screen opened from web pages, titled from the "title" extra; no camera here.
package com.google.zxing.client.android;

import android.os.Bundle;

public class QrActivity extends CaptureActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			setTitle(title);
		}
	}
}
