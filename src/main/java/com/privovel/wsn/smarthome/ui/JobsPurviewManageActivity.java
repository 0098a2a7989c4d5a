/*
 * Menu screen whose three buttons each open PurviewSettingActivity with the matching RoleLevelEnum
 * value under the "role" extra.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.privovel.wsn.smarthome.enums.RoleLevelEnum;
import com.privovel.xb.R;

public class JobsPurviewManageActivity extends ToolBarBaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar.setTitle("角色权限管理");
		findViewById(R.id.bt_admin_purview_set).setOnClickListener(this);
		findViewById(R.id.bt_security_purview_set).setOnClickListener(this);
		findViewById(R.id.bt_cleaners_purview_set).setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_jobs_purview_manage;
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every branch; a click from any other view id falls through the switch
		// and starts nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.bt_admin_purview_set:
			intent.setClass(this, PurviewSettingActivity.class);
			// Enum values are Serializable, so this uses the Serializable form of putExtra.
			intent.putExtra("role", RoleLevelEnum.ROLE_ADMIN);
			this.startActivity(intent);
			break;
		case R.id.bt_security_purview_set:
			intent.setClass(this, PurviewSettingActivity.class);
			intent.putExtra("role", RoleLevelEnum.ROLE_SECURITY);
			this.startActivity(intent);
			break;
		case R.id.bt_cleaners_purview_set:
			intent.setClass(this, PurviewSettingActivity.class);
			intent.putExtra("role", RoleLevelEnum.ROLE_CLEANERS);
			this.startActivity(intent);
			break;
		}
	}
}
