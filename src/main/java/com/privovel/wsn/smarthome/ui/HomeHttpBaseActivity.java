/*
 * Base for home screens: after the parent's onCreate it constructs a Dashboard_close for the
 * activity.
 */
package com.privovel.wsn.smarthome.ui;

import android.os.Bundle;

import com.privovel.app.view.Dashboard_close;

public abstract class HomeHttpBaseActivity extends HttpBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 new Dashboard_close(this); 
	}

}
