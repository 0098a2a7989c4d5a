/*
 * Settings menu screen: onCreate finds each entry button, sends every click to onClick, and shows
 * the norvivex_ly group only when the app helper's isNorviVex() check passes. onClick blocks every
 * entry except the camera until the helper reports a positive home id, then opens the matching
 * screen, or a log-type picker for the log entry. onPrivilegeCheck runs on every resume and is
 * registered with MessageHelper for the activity's lifetime. It decides which management entries
 * and divider lines are visible, based on either a role's admin privilege string or whether the
 * current user created the home.
 */
package com.privovel.wsn.smarthome.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import com.privovel.app.view.Dashboard_close;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.SmartHomeUserBean;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.UserPowerHelper;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.UserPurviewBean;
import com.privovel.wsn.smarthome.ui.AccountManageActivity;
import com.privovel.wsn.smarthome.ui.AddHardwareDevice;
import com.privovel.wsn.smarthome.ui.BatteryInfoActivity;
import com.privovel.wsn.smarthome.ui.BlueDeviceListActivity;
import com.privovel.wsn.smarthome.ui.DeviceFaultDetectionActivity;
import com.privovel.wsn.smarthome.ui.DeviceListActivity;
import com.privovel.wsn.smarthome.ui.HomeBaseActivity;
import com.privovel.wsn.smarthome.ui.HomeContactsActivity;
import com.privovel.wsn.smarthome.ui.HomeNoticeActivity;
import com.privovel.wsn.smarthome.ui.JobsPurviewManageActivity;
import com.privovel.wsn.smarthome.ui.LogInfoActivity;
import com.privovel.wsn.smarthome.ui.LogInfoMainActivity;
import com.privovel.wsn.smarthome.ui.PersonalSpaceDeviceManageActivity;
import com.privovel.wsn.smarthome.ui.SceneListActivity;
import com.privovel.wsn.smarthome.ui.SecuritySettingActivity;
import com.privovel.wsn.smarthome.ui.SmarthomeManageActivity;
import com.privovel.wsn.smarthome.ui.SpaceListActivity;
import com.privovel.wsn.smarthome.ui.UsercenterActivity;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.velribex.activity.CameraMainActivity;
import com.norvivex.smartpower.activity.BoxLoginActivity;

import java.util.Arrays;

public class HomeSettingsActivity extends HomeBaseActivity implements IPrivilegeCheck,View.OnClickListener {

	/**
	 * Read once when the activity is constructed and used only by onPrivilegeCheck; the other
	 * methods call SmartHomeApp.getInstanceHelper() again each time.
	 */
	MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

	private Button setAccount, smartHomeManage, cameraHomeManage,setSpace, setScene,
			setDevice, setLog, setBattery, setSecurity, setFault,setCenter,setHomeContacts;
	private Button setBlueDevice, setAdminPurview;
	/**
	 * Divider views paired with the account, space, scene, device and admin-purview buttons;
	 * onPrivilegeCheck always gives each line the same visibility as its button, so a hidden entry
	 * leaves no separator behind.
	 */
	private View accountLine, spaceLine, sceneLine, deviceLine, adminPurviewLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar.setTitle("家居设置");

		//设置overScrollMode为never即可隐藏边际阴影
		if (Build.VERSION.SDK_INT >= 9) {
			ScrollView scrollView = (ScrollView) findViewById(R.id.setting_scroll_view);
			scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		setAccount =(Button) findViewById(R.id.set_account);
		smartHomeManage = (Button) findViewById(R.id.smarthome_manage);
		cameraHomeManage = (Button) findViewById(R.id.camera_home);
		setSpace = (Button) findViewById(R.id.set_space);
		setScene = (Button) findViewById(R.id.set_scene);
		setDevice = (Button) findViewById(R.id.set_device);
		setLog = (Button) findViewById(R.id.set_log);
		setBattery = (Button) findViewById(R.id.set_battery);
		setFault = (Button) findViewById(R.id.set_fault);
		setSecurity = (Button) findViewById(R.id.set_security);
		setCenter = (Button) findViewById(R.id.set_center);
		setHomeContacts = (Button) findViewById(R.id.set_home_contacts);
		setAdminPurview = (Button) findViewById(R.id.set_admin_purview);
		setBlueDevice = (Button) findViewById(R.id.set_blue_device);

		accountLine = findViewById(R.id.set_account_line);
		spaceLine = findViewById(R.id.set_space_line);
		sceneLine = findViewById(R.id.set_scene_line);
		deviceLine = findViewById(R.id.set_device_line);
		adminPurviewLine = findViewById(R.id.set_admin_purview_line);

		setAccount.setOnClickListener(this);
		smartHomeManage.setOnClickListener(this);
		cameraHomeManage.setOnClickListener(this);
		setSpace.setOnClickListener(this);
		setScene.setOnClickListener(this);
		setDevice.setOnClickListener(this);
		setLog.setOnClickListener(this);
		setBattery.setOnClickListener(this);
		setFault.setOnClickListener(this);
		setSecurity.setOnClickListener(this);
		setCenter.setOnClickListener(this);
		setHomeContacts.setOnClickListener(this);
		setAdminPurview.setOnClickListener(this);
		setBlueDevice.setOnClickListener(this);
		// These two entries are looked up without being stored, since nothing else in the class
		// touches them.
		findViewById(R.id.personal_space_device_sort_bt).setOnClickListener(this);
		findViewById(R.id.set_home_notice).setOnClickListener(this);

		// The three NorviVex entries get click listeners only inside this branch, so their cases in
		// onClick can only fire when isNorviVex() is true.
		if (SmartHomeApp.getInstanceHelper().isNorviVex()){
			findViewById(R.id.norvivex_ly).setVisibility(View.VISIBLE);
			findViewById(R.id.norvivex_smart_lock).setOnClickListener(this);
			findViewById(R.id.norvivex_distribution_box).setOnClickListener(this);
			findViewById(R.id.norvivex_fabo).setOnClickListener(this);
		}else {
			findViewById(R.id.norvivex_ly).setVisibility(View.GONE);
		}
		// Paired with removePrivilegeListener in onDestroy; the first visibility pass still comes
		// from onResume, which runs after onCreate.
		MessageHelper.addPrivilegeListener(this);
		new Dashboard_close(this);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_set;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-evaluated on every return to the screen, so visibility follows any change to the
		// username, creator or purview bean made while another screen was open.
		onPrivilegeCheck();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration from onCreate before the activity is torn down.
		MessageHelper.removePrivilegeListener(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// A homeId of zero or less means no home yet. For example, homeId 0 with a tap on
		// set_space shows the toast and opens nothing, while camera_home passes regardless.
		int homeId = SmartHomeApp.getInstanceHelper().getHomeId();
		// 没有家居时，除摄像头外均不可操作
		if(v.getId()!=R.id.camera_home&&homeId<=0){
			Toast.makeText(getActivity(), "您还未创建家居哦，无权限操作", Toast.LENGTH_LONG).show();
			return;
		}
		// One Intent shared by the branches that set a target class; branches that navigate
		// another way leave it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.camera_home: //摄像头设置
			String username = SmartHomeApp.getInstanceHelper().getUsername();
			// With an empty username the camera entry does nothing and shows no message.
			if(!StringUtils.isEmpty(username)){
				Intent mIntents = new Intent(getActivity(),CameraMainActivity.class);
				mIntents.putExtra("userNumber",username);
				startActivity(mIntents);
			}
			break;
		case R.id.personal_space_device_sort_bt:
			intent.setClass(getActivity(), PersonalSpaceDeviceManageActivity.class);
			startActivity(intent);
			break;
		case R.id.set_account: // 账号管理
			intent.setClass(getActivity(), AccountManageActivity.class);
			startActivity(intent);
			break;
		case R.id.set_add: // 添加硬件设备
			intent.setClass(getActivity(), AddHardwareDevice.class);
			startActivity(intent);
			break;
		case R.id.set_home_contacts: // 家居联系人
			intent.setClass(getActivity(), HomeContactsActivity.class);
			startActivity(intent);
			break;
		case R.id.set_home_notice: // 家居公告
			intent.setClass(getActivity(), HomeNoticeActivity.class);
			startActivity(intent);
			break;
		case R.id.smarthome_manage:  //家居管理
			intent.setClass(getActivity(), SmarthomeManageActivity.class);
			// The username goes in as the mUsername extra; the personal-center branch instead
			// wraps it in a SmartHomeUserBean under userInfoBean.
			String mUsername = SmartHomeApp.getInstanceHelper().getUsername();
			intent.putExtra("mUsername", mUsername);
			startActivity(intent);//SmarthomeManageActivity
			break;
		case R.id.set_space: // 空间管理
			intent.setClass(getActivity(), SpaceListActivity.class);
			startActivity(intent);//SpaceListActivity
			break;
		case R.id.set_scene: // 场景管理
			intent.setClass(getActivity(), SceneListActivity.class);
			startActivity(intent);//SceneListActivity
			break;
		case R.id.set_device: // 设备管理
			intent.setClass(getActivity(), DeviceListActivity.class);
			startActivity(intent);
			break;
		case R.id.set_admin_purview: // 子帐号权限管理
			intent.setClass(getActivity(), JobsPurviewManageActivity.class);
			startActivity(intent);
			break;
		case R.id.set_log: // 日志管理
			// Opens a picker rather than a screen; the chosen item decides the target.
			selectLogType();
			break;
		case R.id.set_battery: // 电池信息
			intent.setClass(getActivity(), BatteryInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.set_fault: // 故障检测
			intent.setClass(getActivity(), DeviceFaultDetectionActivity.class);
			startActivity(intent);
			break;
		case R.id.set_security: // 安全设置
			intent.setClass(getActivity(), SecuritySettingActivity.class);
			startActivity(intent);
			break;
		case R.id.set_center: // 个人中心
			intent.setClass(getActivity(), UsercenterActivity.class);
			SmartHomeUserBean sb=new SmartHomeUserBean();
			sb.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
			intent.putExtra("userInfoBean", sb);
			startActivity(intent);
			break;
		case R.id.set_blue_device:
			intent.setClass(getActivity(), BlueDeviceListActivity.class);
			startActivity(intent);
			break;
			// Two of these entries delegate navigation to the helper, while the distribution-box
			// entry opens BoxLoginActivity directly.
			case R.id.norvivex_smart_lock:
				SmartHomeApp.getInstanceHelper().jumpNorviVexSmartLock(getActivity());
				break;
			case R.id.norvivex_distribution_box:
				intent.setClass(getActivity(), BoxLoginActivity.class);
				startActivity(intent);
				break;
			case R.id.norvivex_fabo:
				SmartHomeApp.getInstanceHelper().jumpToNorvivexFaBo(getActivity());
				break;
		}
	}

	/**
	 * 选择日志类型
	 */
	public void selectLogType() {
		// Array order must match the switch in onItemOnclick: position 0 is alarm logs, 1 is
		// operation logs, 2 is the global log screen.
		final String logTypes[] = { "报警日志记录 ", "操作日志记录","全局日志记录" };
		new CustomSingleSelectionDialog<String>(getActivity(), Arrays.asList(logTypes),
				"选择日志类型", R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
					@Override
					public void onItemOnclick(int position, String item) {
						Intent intent;
						switch(position){
						// Positions 0 and 1 share LogInfoActivity and differ only in the mLogCode
						// extra; position 2 opens LogInfoMainActivity with no code.
						case 0:
							intent = new Intent();
							intent.setClass(getActivity(), LogInfoActivity.class);
							intent.putExtra("mLogCode", "LOG_ALARM");
							startActivity(intent);
							break;
						case 1:
							intent = new Intent();
							intent.setClass(getActivity(), LogInfoActivity.class);
							intent.putExtra("mLogCode", "LOG_OP");
							startActivity(intent);
							break;
						case 2:
							intent = new Intent();
							intent.setClass(getActivity(), LogInfoMainActivity.class);
							startActivity(intent);
							break;
						}
					}

					@Override
					public void convertListItem(CommonViewHolder holder, String item, int index) {
						// Each row uses item_uuid_list, with the log-type label placed in
						// uuid_text.
						holder.setText(R.id.uuid_text, item);
					}
				}).show();
	}

	@Override
	public void onPrivilegeCheck() {
		String username = SmartHomeApp.getInstanceHelper().getUsername();
		String creator = SmartHomeApp.getInstanceHelper().getCreator();
		boolean isCreator;
		// Either value being empty counts as not the creator; only when both are present are they
		// compared exactly, e.g. username "u1" and creator "u1" gives true.
		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(creator)) {
			isCreator = false;
		} else {
			isCreator = creator.equals(username);
		}
		UserPurviewBean purviewBean = HELPER.getUserPurviewBean();
		// Role mode needs all three conditions: a purview bean, a role id for which
		// isNeedRoleVerify is true, and a non-empty admin privilege string. Failing any one falls
		// back to the creator rule below.
		boolean hasRole = purviewBean != null//
				&& UserPowerHelper.isNeedRoleVerify(purviewBean.getRoleId())//
				&& !StringUtils.isEmpty(purviewBean.getAdminPrivilege());

		if (hasRole) {
			// Under a role, the sub-account permission entry is always hidden, and each of the
			// other four entries shows only if its own power check on the privilege string passes.
			setAdminPurview.setVisibility(View.GONE);
			adminPurviewLine.setVisibility(View.GONE);

			String jobPurviewStr = purviewBean.getAdminPrivilege();
			boolean isAccountPurview = UserPowerHelper.hasAccountPower(jobPurviewStr);
			setAccount.setVisibility(isAccountPurview ? View.VISIBLE
					: View.GONE);
			accountLine.setVisibility(isAccountPurview ? View.VISIBLE
					: View.GONE);
			boolean isScenePurview = UserPowerHelper.hasScenePower(jobPurviewStr);
			setScene.setVisibility(isScenePurview ? View.VISIBLE : View.GONE);
			sceneLine.setVisibility(isScenePurview ? View.VISIBLE : View.GONE);
			boolean isSpacePurview = UserPowerHelper.hasSpacePower(jobPurviewStr);
			setSpace.setVisibility(isSpacePurview ? View.VISIBLE : View.GONE);
			spaceLine.setVisibility(isSpacePurview ? View.VISIBLE : View.GONE);
			boolean isDevicePurview = UserPowerHelper.hasDevicePower(jobPurviewStr);
			setDevice.setVisibility(isDevicePurview ? View.VISIBLE : View.GONE);
			deviceLine
					.setVisibility(isDevicePurview ? View.VISIBLE : View.GONE);
		} else {
			// Without a role, all five entries and their lines follow isCreator together: the
			// creator sees every one, anyone else sees none.
			setAccount.setVisibility(isCreator ? View.VISIBLE : View.GONE);
			setSpace.setVisibility(isCreator ? View.VISIBLE : View.GONE);
			setScene.setVisibility(isCreator ? View.VISIBLE : View.GONE);
			setDevice.setVisibility(isCreator ? View.VISIBLE : View.GONE);
			setAdminPurview.setVisibility(isCreator ? View.VISIBLE : View.GONE);

			accountLine.setVisibility(isCreator ? View.VISIBLE : View.GONE);
			spaceLine.setVisibility(isCreator ? View.VISIBLE : View.GONE);
			sceneLine.setVisibility(isCreator ? View.VISIBLE : View.GONE);
			deviceLine.setVisibility(isCreator ? View.VISIBLE : View.GONE);
			adminPurviewLine.setVisibility(isCreator ? View.VISIBLE : View.GONE);
		}
	}
}
