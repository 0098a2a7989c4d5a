/*
 * Shows and edits a camera's clock settings: time zone, whether NTP is on, and which NTP server to
 * use. onCreate shows a loading indicator and asks the device for its clock parameters through
 * NativeCaller on a worker thread. The reply arrives through the SettingsListener callbacks
 * registered with BridgeService, is parsed into dateBean, and is handed to mHandler to fill the
 * views. The dialogs and the NTP toggle change dateBean in place; nothing reaches the device until
 * the user confirms from the toolbar menu or taps the check-out button. A set reply then either
 * closes the screen or shows a failure toast.
 */
package com.velribex.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.PrivovelApp;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.ui.ToolBarBaseActivity;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.bean.DateBean;
import com.velribex.bean.WsnCameraBean;
import com.velribex.interfaces.SettingsListener;
import com.velribex.service.BridgeService;

import hsl.p2pipcam.nativecaller.NativeCaller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * 设备时钟设置
 */
public class SettingDateActivity extends ToolBarBaseActivity implements
		View.OnClickListener, SettingsListener {
	/**
	 * Command codes passed to NativeCaller; the callbacks compare the returned `which` against
	 * them to tell a get reply from a set reply.
	 */
	private static final int CMD_GET_DATA = 8214;
	private static final int CMD_SET_DATA = 8213;

	/**
	 * Taken from the launching intent; its user id addresses every native call and is used to
	 * filter set replies.
	 */
	private WsnCameraBean device;
	private CustomSingleSelectionDialog<String> timeZoneDialog;
	private CustomSingleSelectionDialog<String> ntpDialog;

	/**
	 * FAIL, SUCCESS and PARAMS are message codes for mHandler, and TIMEOUT is the delay in
	 * milliseconds before the loading indicator is hidden.
	 */
	private final int FAIL = 0;
	private final int SUCCESS = 1;
	private final int PARAMS = 3;
	private final int TIMEOUT = 3000;
	/**
	 * Set to true only when the get reply has been handled, so the timeout runnable knows whether
	 * to hide the loading indicator.
	 */
	private boolean successFlag;

	private Button tvDeviceTime = null;
	private EditText editTimeZone = null;
	private EditText editNtpServer = null;
	private RadioButton cbxCheck = null;
	private ImageButton imgTimeZoneDown = null;
	private ImageButton imgNtpServerDown = null;
	private View ntpView = null;

	/**
	 * Holds the working copy of the clock settings; a get reply replaces it wholesale, the pickers
	 * and NTP toggle edit it, and setDate sends it.
	 */
	private DateBean dateBean = null;

	/**
	 * Created without an explicit looper, so it is bound to the thread that builds the activity
	 * and runs the view updates there.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch (msg.what) {
            case PARAMS: //设备参数读取完成后刷新界面
                successFlag = true;
                Dialog dialog = PrivovelApp.getInstance().getProgressDialog();
                // The progress dialog is closed if it is still showing, and the view is filled
                // with the reply either way.
                if (null != dialog && dialog.isShowing()) {
                    dialog.cancel();
                }
                    // An ntp_enable value of 1 turns the toggle on and reveals the server row; any
                    // other value hides it.
                    if (dateBean.getNtp_enable() == 1) {
                        cbxCheck.setSelected(true);
                        cbxCheck.setChecked(true);
                        ntpView.setVisibility(View.VISIBLE);
                    } else {
                        cbxCheck.setSelected(false);
                        cbxCheck.setChecked(false);
                        ntpView.setVisibility(View.GONE);
                    }
                    editNtpServer.setText(dateBean.getNtp_svr());
                    // This raw text stays visible only when the time zone matches none of the
                    // cases in setTimeZone, because each matched case overwrites it.
                    tvDeviceTime.setText("longtime:" + dateBean.getNow());
                    setTimeZone();
                break;
			case SUCCESS:
				ToastUtils.show("设备时钟时间设置成功");
				finish();
				break;
			case FAIL:
				ToastUtils.show("设备时钟时间设置失败");
				break;
			}

		}

		// Maps the device offset, in seconds, to a formatted local time and a zone name. The
		// device counts offsets west of GMT as positive, so the sign is flipped: -28800 becomes
		// "GMT+08:00" (Beijing) and 18000 becomes "GMT-05:00".
		private void setTimeZone() {
			int tz = dateBean.getTimezone();
			int nowTime = dateBean.getNow();
			// The device reports "now" in seconds, so each case multiplies by 1000 to give the
			// milliseconds that Calendar expects.
			long longtimezone = new Long(nowTime);

			switch (tz) {
			case -43200:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT+12:00"));
				editTimeZone.setText(R.string.date_auckland);
				break;
			case -39600:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT+11:00"));
				editTimeZone.setText(R.string.date_suolumen);
				break;
			case -36000:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT+10:00"));
				editTimeZone.setText(R.string.date_guam);
				break;
			case -34200:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT+09:30"));
				editTimeZone.setText(R.string.date_darwin);
				break;
			case -32400:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT+09:00"));
				editTimeZone.setText(R.string.date_seoul);
				break;
			case -28800:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT+08:00"));
				editTimeZone.setText(R.string.date_beijing);
				break;
			case -25200:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT+07:00"));
				editTimeZone.setText(R.string.date_bangkok);
				break;
			case -21600:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT+06:00"));
				editTimeZone.setText(R.string.date_alamotu);
				break;
			case -19800:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT+05:30"));
				editTimeZone.setText(R.string.date_calcutta);
				break;
			case -18000:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT+05:00"));
				editTimeZone.setText(R.string.date_islamabad);
				break;
			case -16200:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT+04:30"));
				editTimeZone.setText(R.string.date_kebuer);
				break;
			case -14400:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT+04:00"));
				editTimeZone.setText(R.string.date_baku);
				break;
			case -12600:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT+03:30"));
				editTimeZone.setText(R.string.date_teheran);
				break;
			case -10800:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT+03:00"));
				editTimeZone.setText(R.string.date_nairobi);
				break;
			case -7200:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT+02:00"));
				editTimeZone.setText(R.string.date_athens);
				break;
			case -3600:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT+01:00"));
				editTimeZone.setText(R.string.date_brussels);
				break;
			case 0:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT"));
				editTimeZone.setText(R.string.date_greenwich);
				break;
			case 3600:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT-01:00"));
				editTimeZone.setText(R.string.date_cape_verde_island);
				break;
			case 7200:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT-02:00"));
				editTimeZone.setText(R.string.date_center_ocean);
				break;
			case 10800:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT-03:00"));
				editTimeZone.setText(R.string.date_brasilia);
				break;
			case 12600:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT-03:30"));
				editTimeZone.setText(R.string.date_newfoundland);
				break;
			case 14400:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT-04:00"));
				editTimeZone.setText(R.string.date_ocean_time);
				break;
			case 18000:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT-05:00"));
				editTimeZone.setText(R.string.date_eastern_time);
				break;
			case 21600:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT-06:00"));
				editTimeZone.setText(R.string.date_middle_part_time);
				break;
			case 25200:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT-07:00"));
				editTimeZone.setText(R.string.date_mountain_time);
				break;
			case 28800:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT-08:00"));
				editTimeZone.setText(R.string.date_pacific_time);
				break;
			case 32400:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT-09:00"));
				editTimeZone.setText(R.string.date_alaska);
				break;
			case 36000:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT-10:00"));
				editTimeZone.setText(R.string.date_hawaii);
				break;
			case 39600:
				tvDeviceTime.setText(setDeviceTime(longtimezone * 1000, "GMT-11:00"));
				editTimeZone.setText(R.string.date_middle_island);
				break;
			// For an offset not in the table, both the time text and the zone field keep their
			// current contents.
			default:
				break;
			}
		}
	};
	private Button btnCheckOut = null;

	/**
	 * Formats an epoch time in milliseconds for the zone given by the GMT id. For example, time 0
	 * with "GMT" gives "Thur,1 Jan1970 00:00:00    GMT".
	 */
	private String setDeviceTime(long time, String gmt) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(gmt));// 获取时区时间
		cal.setTimeInMillis(time);
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so one is added to make the month switch run from 1 to
		// 12.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// Calendar.DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, which matches the switch
		// below.
		int week = cal.get(Calendar.DAY_OF_WEEK);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		String weekString = "";
		String monthString = "";
		switch (week) {
		case 1:
			weekString = "Sun";
			break;
		case 2:
			weekString = "Mon";
			break;
		case 3:
			weekString = "Tues";
			break;
		case 4:
			weekString = "Wed";
			break;
		case 5:
			weekString = "Thur";
			break;
		case 6:
			weekString = "Fri";
			break;
		case 7:
			weekString = "Sat";
			break;
		default:
			break;
		}
		switch (month) {
		case 1:
			monthString = "Jan";
			break;
		case 2:
			monthString = "Feb";
			break;
		case 3:
			monthString = "Mar";
			break;
		case 4:
			monthString = "Apr";
			break;
		case 5:
			monthString = "May";
			break;
		case 6:
			monthString = "Jun";
			break;
		case 7:
			monthString = "Jul";
			break;
		case 8:
			monthString = "Aug";
			break;
		case 9:
			monthString = "Sept";
			break;
		case 10:
			monthString = "Oct";
			break;
		case 11:
			monthString = "Nov";
			break;
		case 12:
			monthString = "Dec";
			break;
		default:
			break;
		}
		// Hours, minutes and seconds are padded to two digits (9 becomes "09"). The month name is
		// joined directly to the year, and the zone id is added after four spaces.
		String timeString = weekString + "," + day + " " + monthString + year
				+ " "
				+ ((hour < 10) ? "0" + hour : String.valueOf(hour)) + ":"
				+ ((minute < 10) ? "0" + minute : String.valueOf(minute)) + ":"
				+ ((second < 10) ? "0" + second : String.valueOf(second))
				+ "    " + gmt;
		return timeString;
	}

	/**
	 * Posted with TIMEOUT in onCreate: after 3000 ms it hides the loading indicator unless a get
	 * reply has already set successFlag.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (!successFlag) {
				DialogView.loadingHide();
			}
		}
	};
	/**
	 * NTP server names offered by the server picker, filled once by initNtpData.
	 */
	private List<String> mNtpServers = new ArrayList<String>();
	/**
	 * Keys are display names and values are offsets in seconds, stored as strings. Insertion order
	 * is kept, so the picker lists zones from GMT-11 to GMT+12.
	 */
	private LinkedHashMap<String, String> mTimezone = new LinkedHashMap<String, String>();
	private List<String> mTimezoneKeys = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing or null "device" extra closes the screen at once, because every later call
		// needs the device's user id.
		Serializable serializable = getIntent().getSerializableExtra("device");
		if(serializable != null){
			device = (WsnCameraBean) serializable;
		}
		if (device == null) {
			finish();
			return;
		}
		toolbar.setTitle("设备时钟设置");
		// Only the date_ok menu item is handled, and it opens the confirmation dialog.
		toolbar.inflateMenu(R.menu.set_date_menu);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.date_ok) {
					date_ok();
				}
				return false;
			}
		});

		// The loading indicator and its timeout are started before the request is sent, so a
		// device that never replies still frees the screen after TIMEOUT.
		DialogView.loadingShow(SettingDateActivity.this,
				getString(R.string.date_get_params));
		mHandler.postDelayed(runnable, TIMEOUT);
		findView();
		setListener();

		dateBean = new DateBean();
		// The listener is registered before the request thread starts, so the get reply cannot
		// arrive before anyone is listening.
		BridgeService.addSettingsListener(this);
		//向设备查询时钟参数
		new Thread() {
			public void run() {
				NativeCaller.GetParam(device.getUserId(), CMD_GET_DATA);
			}
		}.start();
	}

	private void setListener() {
		imgTimeZoneDown.setOnClickListener(this);
		imgNtpServerDown.setOnClickListener(this);
		editTimeZone.setOnClickListener(this);
		editNtpServer.setOnClickListener(this);
		cbxCheck.setOnClickListener(this);
		btnCheckOut.setOnClickListener(this);
		// While the shared progress dialog is showing, the back key is consumed (returns true) so
		// it cannot be dismissed that way; other keys pass through.
		PrivovelApp.getInstance().getProgressDialog()
				.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						} else {
							return false;
						}
					}
				});
	}

	private void findView() {
		btnCheckOut = (Button) findViewById(R.id.date_btn_checkout);
		tvDeviceTime = (Button) findViewById(R.id.date_tv_device_time);
		editTimeZone = (EditText) findViewById(R.id.date_edit_timezone);
		editNtpServer = (EditText) findViewById(R.id.date_edit_ntp_server);
		cbxCheck = (RadioButton) findViewById(R.id.date_cbx_check);
		imgTimeZoneDown = (ImageButton) findViewById(R.id.date_img_timezone_down);
		imgNtpServerDown = (ImageButton) findViewById(R.id.date_img_ntp_server_down);
		ntpView = findViewById(R.id.date_ntp_view);

		Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.top_bg);
		BitmapDrawable bd = new BitmapDrawable(bg);
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bd.setDither(true);

		initNtpData();
		initZoneData();
	}

	private void initNtpData() {

		// Four fixed choices, shown in this order in the server picker.
		mNtpServers.add(getResources().getString(R.string.date_ntp_server_time_nist_gov));
		mNtpServers.add(getResources().getString(R.string.date_ntp_server_time_nuri_net));
		mNtpServers.add(getResources().getString(R.string.date_ntp_server_time_kriss_re_kr));
		mNtpServers.add(getResources().getString(R.string.date_ntp_server_time_windows_com));
	}

	private void initZoneData() {

		// Offsets use the device's sign convention (west positive), so they match the cases in the
		// handler's setTimeZone.
		mTimezone.put(getResources().getString(R.string.date_middle_island), "39600");
		mTimezone.put(getResources().getString(R.string.date_hawaii), "36000");
		mTimezone.put(getResources().getString(R.string.date_alaska), "32400");
		mTimezone.put(getResources().getString(R.string.date_pacific_time), "28800");
		mTimezone.put(getResources().getString(R.string.date_mountain_time), "25200");
		mTimezone.put(getResources().getString(R.string.date_middle_part_time), "21600");
		mTimezone.put(getResources().getString(R.string.date_eastern_time), "18000");
		mTimezone.put(getResources().getString(R.string.date_ocean_time), "14400");
		mTimezone.put(getResources().getString(R.string.date_newfoundland), "12600");
		mTimezone.put(getResources().getString(R.string.date_brasilia), "10800");
		mTimezone.put(getResources().getString(R.string.date_center_ocean), "7200");
		mTimezone.put(getResources().getString(R.string.date_cape_verde_island), "3600");
		mTimezone.put(getResources().getString(R.string.date_greenwich), "0");
		mTimezone.put(getResources().getString(R.string.date_brussels), "-3600");
		mTimezone.put(getResources().getString(R.string.date_athens), "-7200");
		mTimezone.put(getResources().getString(R.string.date_nairobi), "-10800");
		mTimezone.put(getResources().getString(R.string.date_teheran), "-12600");
		mTimezone.put(getResources().getString(R.string.date_baku), "-14400");
		mTimezone.put(getResources().getString(R.string.date_kebuer), "-16200");
		mTimezone.put(getResources().getString(R.string.date_islamabad), "-18000");
		mTimezone.put(getResources().getString(R.string.date_calcutta), "-19800");
		mTimezone.put(getResources().getString(R.string.date_alamotu), "-21600");
		mTimezone.put(getResources().getString(R.string.date_bangkok), "-25200");
		mTimezone.put(getResources().getString(R.string.date_beijing), "-28800");
		mTimezone.put(getResources().getString(R.string.date_seoul), "-32400");
		mTimezone.put(getResources().getString(R.string.date_darwin), "-34200");
		mTimezone.put(getResources().getString(R.string.date_guam), "-36000");
		mTimezone.put(getResources().getString(R.string.date_suolumen), "-39600");
		mTimezone.put(getResources().getString(R.string.date_auckland), "-43200");
	}

	/**
	 * Copies the zone names in insertion order into the list behind the picker. It is called only
	 * while timeZoneDialog is null, so the list is filled once.
	 */
	private void getZoneKeys(){
		Iterator<String> iterator = mTimezone.keySet().iterator();
		while(iterator.hasNext()){
			mTimezoneKeys.add(iterator.next());
		}
	}
	/**
	 * 显示时区选择
	 */
	public void showTimezone() {
		// Both the picker and its key list are built lazily on the first call and then reused.
		if(timeZoneDialog == null){
			getZoneKeys();
			timeZoneDialog = new CustomSingleSelectionDialog<String>(SettingDateActivity.this, mTimezoneKeys, "设置时间时区", R.layout.item_uuid_list,new CustomSingleSelectionDialog.SelectItemOnclick<String>(){

				@Override
				public void onItemOnclick(int position, String str) {
					editTimeZone.setText(str);
					// Looks up the offset string for the chosen name and parses it, e.g. Beijing
					// gives -28800. Only dateBean changes here; the device is updated after
					// confirmation.
					dateBean.setTimezone(Integer.valueOf(mTimezone.get(str)));
				}

				@Override
				public void convertListItem(CommonViewHolder helper, String item, int position) {
					helper.setText(R.id.uuid_text, item);
				}
			});
		}
		timeZoneDialog.show();
	}
	/**
	 * 显示NTP服务器选择
	 */
	public void showNtpSer() {
		if(ntpDialog == null){
			ntpDialog = new CustomSingleSelectionDialog<String>(SettingDateActivity.this, mNtpServers, "设置NTP服务器", R.layout.item_uuid_centrelist,new CustomSingleSelectionDialog.SelectItemOnclick<String>(){

				@Override
				public void onItemOnclick(int position, String str) {
					// Stores the chosen server in dateBean and shows it in the field; nothing is
					// sent yet.
					dateBean.setNtp_svr(str);
					editNtpServer.setText(str);
				}

				@Override
				public void convertListItem(CommonViewHolder helper, String item, int position) {
					helper.setText(R.id.uuid_text, item);
				}});
		}
		ntpDialog.show();
	}

	/**
	 * 设置系统时钟
	 */
	public void date_ok() {
		// Only the button labelled 确定 calls setDate; the one labelled 取消 has no listener and just
		// closes the prompt.
		PromptMessageDialog.Builder builder = new PromptMessageDialog.Builder(this);
		builder.setTitle("设备时钟设置")
				.setMessage("是否设置设备时钟")
				.setPositiveButton("取消", null)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						setDate();
					}
				}).create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sends the phone's current time and zone to the device instead of the values edited on
		// screen.
		case R.id.date_btn_checkout://点击检查手机时间校验设备参数
			checkDeviceAsPhoneTime();
			break;
		case R.id.date_cbx_check://切换是否使用NTP
			// The new state is taken from isSelected rather than isChecked. Both are set together
			// below so that they stay the same.
			boolean selected = !(cbxCheck.isSelected());
			if (selected) {
				dateBean.setNtp_enable(1);
				ntpView.setVisibility(View.VISIBLE);
			} else {
				dateBean.setNtp_enable(0);
				ntpView.setVisibility(View.GONE);
			}
			cbxCheck.setSelected(selected);
			cbxCheck.setChecked(selected);
			break;
		case R.id.date_edit_timezone://设置时区
		case R.id.date_img_timezone_down:
			showTimezone();
			break;
		case R.id.date_edit_ntp_server://设置NTP 服务器
		case R.id.date_img_ntp_server_down:
			showNtpSer();
			break;
		default:
			break;
		}
	}

	/**
	 * 把时区和NTP设置发送给设备
	 */
	private void setDate() {
		// Sends the time zone, NTP flag and server from dateBean but no "now" field, so the device
		// time itself is not set here. A JSONException is only printed.
		try {
			JSONObject js = new JSONObject();
			js.put("timezone", dateBean.getTimezone());
			js.put("ntp_enable", dateBean.getNtp_enable());
			js.put("ntp_svr", dateBean.getNtp_svr());
			NativeCaller.SetParam(device.getUserId(), CMD_SET_DATA, js.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void checkDeviceAsPhoneTime() {
		new Thread() {

			public void run() {
				// getRawOffset is in milliseconds east of GMT, so it is negated and divided by
				// 1000 to get the device's convention. For example, a phone at GMT+08:00 gives
				// 28800000 ms, which becomes -28800.
				int timezone = -TimeZone.getDefault().getRawOffset() / 1000;
				Calendar calendar = Calendar.getInstance();
				// The current epoch time in whole seconds, truncated to int for the "now" field.
				int NTPnow = (int) (calendar.getTimeInMillis() / 1000);
				try {
					JSONObject js = new JSONObject();
					js.put("timezone", timezone);
					js.put("ntp_enable", dateBean.getNtp_enable());
					js.put("ntp_svr", dateBean.getNtp_svr());
					js.put("now", NTPnow);
					NativeCaller.SetParam(device.getUserId(), CMD_SET_DATA, js.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void callBack_getParam(long userId, long which, String result) {
		// Only the command code and a positive user id are checked. The parsed bean replaces the
		// working copy before the view update is queued.
		if (userId > 0 && CMD_GET_DATA == which) {
			dateBean = JSONObject.parseObject(result, DateBean.class);
			//交给主线程更新界面
			mHandler.sendEmptyMessage(PARAMS);
		}
	}

	@Override
	public void callBack_setParam(long userId, long which, int result) {
		// A set reply counts only if it is for this device and for the set command.
		if (userId == device.getUserId() && CMD_SET_DATA == which) {
			// Any other result reports a failure and leaves the screen open.
			if (1 == result) { //result为1即为设置成功
				mHandler.sendEmptyMessage(SUCCESS);
			} else {
				mHandler.sendEmptyMessage(FAIL);
			}
		}
	}

	@Override
	public void finish() {
		// The listener is removed here and again in onDestroy, so no callbacks reach this screen
		// after it closes.
		BridgeService.removeSettingsListener(this);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		BridgeService.removeSettingsListener(this);
		super.onDestroy();
	}

	@Override
	public int getLayoutId() {
		return R.layout.settingdate;
	}

	/**
	 * Record-file callbacks are part of SettingsListener but do nothing on this screen.
	 */
	@Override
	public void recordFileList(long userId, int count, String fileName, String fileSize,
			int index) {

	}

	@Override
	public void recordFileList2(long userId, String result) {

	}
}
