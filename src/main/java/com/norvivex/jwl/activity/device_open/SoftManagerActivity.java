/*
 * Shows one device's security switches (two-factor, password key, keypad door record, infrared
 * detection and infrared alarm) and the infrared alarm duration, and sends each change to the
 * server. initView reads deviceId and incallId from the intent and loads the current settings.
 * Clicks on bound views reach onClick, which sends a "Tag:value" command through
 * JWLHttpUtil.setting. Most setters reload the settings on success so the toggles follow the
 * server state, while the door-record and duration setters update their own view directly.
 */
package com.norvivex.jwl.activity.device_open;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseSettingBean.Data.ResponseSetting;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.popu.JWLPopuwindow;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.MyToast;
import com.norvivex.jwl.utils.WindowUtil;

public class SoftManagerActivity extends OpenBaseActivity {

	ToggleButton double_verify_toggle;//双因子认证开启
	ToggleButton pwsd_open_toggle;//密码钥匙开启
	ToggleButton open_record_toggle;//键盘开门记录开启
	ToggleButton ray_check_toggle;//红外探测开启
	ToggleButton open_warn_toggle;//红外报警开启
	RelativeLayout ray_check_relative;//报警时长
	/**
	 * Shows the infrared alarm duration in seconds; it is written on the first settings load and
	 * after a duration change.
	 */
	TextView ray_warn_time;
	@Override public int getLayout() {
		return R.layout.jwl_activity_soft_manager;
	}
	private String deviceId, incallId;
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override public void initView() {
		// The screen must be started with extras holding both ids; if either is missing or empty,
		// a toast is shown and the screen finishes before any request.
		incallId = getIntent().getExtras().getString("incallId");
		deviceId = getIntent().getExtras().getString("deviceId");
		if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(incallId)) {
			MyToast.setToast(context, "参数列表不能为空!");
			finish();
		} else {
			getDeviceSetting();
		}
	}
 /**
  * Counts successful getDeviceSetting responses. The first is the initial load, and later ones
  * are refreshes after a setting change.
  */
 private	int index = 0;
	private void getDeviceSetting() {
		// Both branches apply the toggles, but only the first success also writes the duration
		// label, so later refreshes never overwrite what setRayWarnTime displayed. Example: the
		// initial load makes index 1 and shows the server value, such as 30秒; a refresh after
		// toggling infrared detection makes index 2 and touches the toggles only.
		JWLHttpUtil.getDeviceSetting(context, this, "getDeviceSetting", new CallBack<ResponseSetting>() {
			@Override public void callSuccess(ResponseSetting responseSetting) {
				index+=1;
				if(index >1){
					setCheck(responseSetting);
				}else{
					setCheck(responseSetting);
					ray_warn_time.setText(responseSetting.getIrWarningTime()+"秒");
				}
			}
		}, userId, token, deviceId);
	}

	/**
	 * Each server flag maps to its toggle: exactly 1 checks it, and 0 or any other value unchecks
	 * it.
	 */
	private void setCheck(ResponseSetting responseSetting) {
		if (responseSetting.getOpenDoorRecord()==1) {
			open_record_toggle.setChecked(true);
		} else {
			open_record_toggle.setChecked(false);
		}
		if (responseSetting.getPasswordModeVal()==1) {
			pwsd_open_toggle.setChecked(true);
		} else {
			pwsd_open_toggle.setChecked(false);
		}
		if (responseSetting.getSafeModeVal()==1) {
			double_verify_toggle.setChecked(true);
		} else {
			double_verify_toggle.setChecked(false);
		}
		if (responseSetting.getIrMonitor()==1) {
			ray_check_toggle.setChecked(true);
		} else {
			ray_check_toggle.setChecked(false);
		}
		if (responseSetting.getIrWarning()==1) {
			open_warn_toggle.setChecked(true);
		} else {
			open_warn_toggle.setChecked(false);
		}
	}

	private void setDouble(String val) {
		JWLHttpUtil.setting(context, this, "setDouble", new CallBack<String>() {
			@Override public void callSuccess(String s) {
				getDeviceSetting();
			}
		}, userId, token, incallId, deviceId, val);
	}

	private void setPwsd(String val) {
		JWLHttpUtil.setting(context, this, "setPwsd", new CallBack<String>() {
			@Override public void callSuccess(String s) {
				getDeviceSetting();
			}
		}, userId, token, incallId, deviceId, val);
	}

	/**
	 * model records which way the user flipped the switch, 0 for on and 1 for off; on success the
	 * toggle is set to that state directly instead of reloading all settings.
	 */
	private void setOpenDoor(String val, final int model) {
		JWLHttpUtil.setting(context, this, "setOpenDoor", new CallBack<String>() {
			@Override public void callSuccess(String s) {
				if (model ==0) {
					open_record_toggle.setChecked(true);
				} else if(model==1) {
					open_record_toggle.setChecked(false);
				}
			}
		}, userId, token, incallId, deviceId, val);
	}

	private void setRayCheck(String val) {
		JWLHttpUtil.setting(context, this, "setRayCheck", new CallBack<String>() {
			@Override public void callSuccess(String s) {
				getDeviceSetting();
			}
		}, userId, token, incallId, deviceId, val);
	}

	private void setRayWarn(String val) {
		JWLHttpUtil.setting(context, this, "setRayWarn", new CallBack<String>() {
			@Override public void callSuccess(String s) {
				getDeviceSetting();
			}
		}, userId, token, incallId, deviceId, val);
	}
	/**
	 * The duration picked in the popup, as seconds in text form; it is set by the popup handlers
	 * and read in the success callback of setRayWarnTime.
	 */
	private String  time;
	/**
	 * On success the label shows the value held in time, for example "120" gives 120秒, without
	 * reloading the settings.
	 */
	private void setRayWarnTime(String val) {
		JWLHttpUtil.setting(context, this, "setRayWarnTime", new CallBack<String>() {
			@Override public void callSuccess(String s) {
				ray_warn_time.setText(time+"秒");
			}
		}, userId, token, incallId, deviceId, val);
	}

	public void onClick(View view) {
		// A ToggleButton flips its checked state before its click listener runs, so isChecked here
		// is the state the user asked for, and it is sent as 1 for on or 0 for off.
		switch (view.getId()) {
			case R.id.double_verify_toggle://双因子认证
				if(double_verify_toggle.isChecked()){
					setDouble("SetSafeModeTag:1");
				}else{
					setDouble("SetSafeModeTag:0");
				}
				break;
			case R.id.pwsd_open_toggle://密码开关
				if(pwsd_open_toggle.isChecked()){
					setPwsd("SetPasswordModeTag:1");
				}else{
					setPwsd("SetPasswordModeTag:0");
				}
				break;
			case R.id.open_record_toggle://键盘开门记录
				if(open_record_toggle.isChecked()){
					setOpenDoor("SetOpenDoorRecordTag:1",0);
				}else{
					setOpenDoor("SetOpenDoorRecordTag:0",1);
				}
				break;
			case R.id.ray_check_toggle://红外探测
				if(ray_check_toggle.isChecked()){
					setRayCheck("SetIrMonitorTag:1");
				}else{
					setRayCheck("SetIrMonitorTag:0");
				}
				break;
			case R.id.open_warn_toggle://红外报警
				if(open_warn_toggle.isChecked()){
					setRayWarn("SetIrWarningTag:1");
				}else{
					setRayWarn("SetIrWarningTag:0");
				}
				break;
			case R.id.ray_check_relative:
				// The popup spans the full window width and half of the height left after
				// subtracting the navigation bar. For example, a 1920 px height with a 120 px bar
				// gives (1920 - 120) / 2 = 900 px.
				RayWarnTimePopu rayWarnTimePopu = new RayWarnTimePopu(context, WindowUtil.getWidth(context),
					(WindowUtil.getHeight(context)  -WindowUtil.getNavigationBar(context))/ 2);
				rayWarnTimePopu.showPopuwindow(
					view,
					R.style.jwl_popu_animator);
				break;
		}

	}
	/**
	 * Bottom popup offering 30, 60, 120 or 180 second alarm durations. Each choice sends its tag
	 * command, stores the value in the outer time field for the success label, and closes the
	 * popup; cancel only closes it.
	 */
	class RayWarnTimePopu extends JWLPopuwindow{
		public RayWarnTimePopu(Context context, int width, int height) {
			super(context, width, height);
		}
		@Override public void showLoaction(View view) {
			// The popup is shown at the bottom of the window that holds the clicked row, with no
			// offset.
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
		@Override public void setOnClick(View view) {
			RelativeLayout set_time_30 = (RelativeLayout)view.findViewById(R.id.set_time_30);
			RelativeLayout set_time_60 = (RelativeLayout)view.findViewById(R.id.set_time_60);
			RelativeLayout set_time_120 = (RelativeLayout)view.findViewById(R.id.set_time_120);
			RelativeLayout set_time_180 = (RelativeLayout)view.findViewById(R.id.set_time_180);
			RelativeLayout set_time_cancle = (RelativeLayout)view.findViewById(R.id.set_time_cancle);
			set_time_30.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					setRayWarnTime("SetIrWarningTimeTag:30");
					time = "30";
					closePopowindow();
				}
			});
			set_time_60.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					setRayWarnTime("SetIrWarningTimeTag:60");
					time = "60";
					closePopowindow();
				}
			});
			set_time_120.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					setRayWarnTime("SetIrWarningTimeTag:120");
					time = "120";
					closePopowindow();
				}
			});
			set_time_180.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					setRayWarnTime("SetIrWarningTimeTag:180");
					time = "180";
					closePopowindow();
				}
			});
			set_time_cancle.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					closePopowindow();
				}
			});
		}

		@Override public int getLayout() {
			return R.layout.jwl_select_ray_time_popu;
		}
	}
	@Override public String getToolBarTitleText() {
		return "安全设置";
	}

	/**
	 * A failed request from any of this screen's calls is shown as a toast with its message; the
	 * method name is not used.
	 */
	@Override public void error(String msg, String method) {
		MyToast.setToast(context, msg);
	}

	@Override public void exception(ExceptionHandle.ResponeThrowable responeThrowable) {

	}

	@Override public void complete(String oncomplete) {

	}

	@Override public void successNotData(String oncomplete) {

	}

}
