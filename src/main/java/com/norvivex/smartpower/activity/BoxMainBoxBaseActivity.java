/*
 * Base for the box feature screens: it reads the "boxChannel" extra into a shared field, and
 * closes the screen when the extra or its channel list is missing.
 */
package com.norvivex.smartpower.activity;

import com.norvivex.smartpower.bean.BoxChannel;

public abstract class BoxMainBoxBaseActivity extends BoxBaseActivity {
	
	protected BoxChannel boxChannel;
	
	@Override
	public void intiView() {
		boxChannel=(BoxChannel) getIntent().getSerializableExtra("boxChannel");
		if (boxChannel==null || (boxChannel!=null && boxChannel.getData()==null)) {
			finish();
		}
	}
	
}
