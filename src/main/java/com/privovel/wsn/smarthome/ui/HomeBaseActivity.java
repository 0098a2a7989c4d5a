/*
 * Base activity that adds nothing beyond its parent's onCreate.
 */
package com.privovel.wsn.smarthome.ui;

import android.os.Bundle;

public abstract class HomeBaseActivity extends ToolBarBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
