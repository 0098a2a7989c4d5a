/*
 * Builds a screen for creating a scene: a name, a list of devices picked through a multi-choice
 * dialog, and an optional timer with a mode, weekdays and a trigger time. Saving checks the name,
 * derives a time type and schedule string from the timer switch and the mode label, hands
 * everything to SceneHelper.addScene and shows a loading dialog. Results come back as op codes
 * through a MessageHelper listener, registered in onCreate and removed in onDestroy, and are
 * relayed through a Handler that hides the loading dialog and may close the screen. The
 * isTimeSwitchOn flag and the mode label text together decide which timer rows are visible and
 * what gets saved.
 */
package com.privovel.wsn.smarthome.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privovel.app.util.DateUtil;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.adapter.RecyclerModelListAdapter;
import com.privovel.wsn.smarthome.adapter.WeekAdapter;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.dialog.ListDialog;
import com.privovel.wsn.smarthome.dialog.MultipleChoiceDialog;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.SceneHelper;
import com.privovel.wsn.smarthome.listener.IOpCodeMessageListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseOpResult;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.SceneWeekItem;
import com.privovel.wsn.smarthome.tagcloud.TagCloudLayout;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.helper.OnStartDragListener;
import com.privovel.wsn.smarthome.view.helper.SimpleItemTouchHelperCallback;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SceneRegisteActivity extends HttpBaseActivity implements IOpCodeMessageListener,
		TimePickerDialog.OnTimeSetListener{

    /**
     * Shared helper from the application; ResetDeviceOnClick reads the devices that can be chosen
     * for a scene from it.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
	private EditText tvSceneName;
	private ImageView ivTimeSwitch;
	private TagCloudLayout weekView;
	private WeekAdapter weekAdapter;
	private TextView tvTimeModel;// 时间模式
	private TextView tvTriggerTime;// 触发时间
	private RecyclerView listView;
	private RecyclerModelListAdapter modelListAdapter;
	private ItemTouchHelper mItemTouchHelper;
	private View weekRootView;// 星期模型
	private View timeModelRootView;// 时间模式
	private View triggerTimeRootView;// 触发时间模式

	/**
	 * Every message first hides the loading dialog. Code 200 closes the screen silently, 203 shows
	 * the note and closes, 213 shows the note and stays open, and any other code only hides the
	 * loading dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogView.loadingHide();
			int what = msg.what;
			switch (what) {
			case 200:
				SceneRegisteActivity.this.finish();
				break;
			case 203:
				ToastUtils.show((String) msg.obj);
				finish();
				break;
			case 213:
				ToastUtils.show((String) msg.obj);
				break;
			}
		}
	};

	/**
	 * Starts false, so timeSwitchInit hides all timer rows when the screen first opens; only
	 * timeSwitchOnClickHandle changes it.
	 */
	private boolean isTimeSwitchOn = false;// 定时开关

	/**
	 * Devices shown in the list and sent on save; it is the same list object the adapter is built
	 * with in initView.
	 */
	private List<DeviceObj> sceneDatas = new ArrayList<>();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
		// Paired with the removal in onDestroy, so op results stop reaching this activity once it
		// is destroyed.
		MessageHelper.addOpCodeMsgListener(this);
    }

	@Override
	protected void onDestroy() {
		MessageHelper.removeOpCodeMsgListener(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideSoftKeyboard();
	}

	// 模式按钮选择触发时间
	@Override
	public void onTimeSet(
			RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
		// The text must stay in hour:minute form, because saveSceneDevice appends ":00" to it to
		// build the schedule string.
		String scheduleTime = DateUtil.addzero(hourOfDay, 2) + ":"
				+ DateUtil.addzero(minute, 2);
		tvTriggerTime.setText(scheduleTime);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// Each time the window regains focus, the form scrolls back to the top so the name
			// field is in view.
			ScrollView edit_root = (ScrollView) this.findViewById(R.id.sl_scene_content);
			edit_root.scrollTo(0, 0);
		}
	}

	@Override
	public void opCodeMessageReceived(BaseOpResult opResult) {
		// Each known code is copied into a Message with the same what value and the note as obj,
		// so the toast and finish calls run in the handler. Codes 202 and 212 match no case there
		// and only hide the loading dialog; any other code is dropped here.
		if (203 == opResult.getOpCode()) {
            Message msg = new Message();
            msg.what = 203;
            msg.obj = opResult.getNote();
            handler.sendMessage(msg);
        }
        else if (213 == opResult.getOpCode()) {
            Message msg = new Message();
            msg.what = 213;
            msg.obj = opResult.getNote();
            handler.sendMessage(msg);
        }
        else if (202 == opResult.getOpCode()) {
            Message msg = new Message();
            msg.what = 202;
            msg.obj = opResult.getNote();
            handler.sendMessage(msg);
        }
        else if (212 == opResult.getOpCode()) {
            Message msg = new Message();
            msg.what = 212;
            msg.obj = opResult.getNote();
            handler.sendMessage(msg);
        }else if(200 == opResult.getOpCode()){
            Message msg = new Message();
            msg.what = 200;
            msg.obj = opResult.getNote();
            handler.sendMessage(msg);
        }
	}
	
	//-----------------选中设备-------------------
	private void showMulSelectDialog(String title, List<DeviceObj> finalDataObj, HashMap<Integer, Boolean> map2) {
		MultipleChoiceDialog dialog
				= new MultipleChoiceDialog<>(this, title, map2, finalDataObj, new MultipleChoiceDialog.MultipleChoiceListener<DeviceObj>() {
			@Override
			public void convertListItem(CommonViewHolder commonViewHolder, DeviceObj o, int position) {
				commonViewHolder.setText(R.id.tv_device_name, o.getDeviceName());
			}

			@Override
			public void sure(List<DeviceObj> list) {
				// The confirmed selection replaces the current list in place, keeping the
				// adapter's reference valid; cancel leaves the selection unchanged.
				sceneDatas.clear();
				sceneDatas.addAll(list);
				modelListAdapter.notifyDataSetChanged();
			}

			@Override
			public void cancel() {
			}
		});
		dialog.show();
	}
	class ResetDeviceOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			List<DeviceObj> deviceTmps = HELPER.getDevicesForScene();
			// With no candidate devices the dialog is not opened and a toast is shown instead.
			if (deviceTmps.isEmpty()) {
                ToastUtils.show("当前设备为空，无法编辑");
				return;
			}
			HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
			// Each device already selected that equals a candidate marks that candidate's index as
			// checked and copies its op value and remote-control keys onto it, so confirming again
			// keeps those settings. Example: a selected device equal to candidate 4 gives the map
			// {4=true}.
			if (sceneDatas != null && !sceneDatas.isEmpty()) {
				for (DeviceObj it: sceneDatas){
					if(deviceTmps.contains(it)){
						int index = deviceTmps.indexOf(it);
						map.put(index, true);
						DeviceObj candidate = deviceTmps.get(index);
						candidate.setOpValue(it.getOpValue());
						candidate.setSceneRCKeys(it.getSceneRCKeys());
					}
				}
			}
			showMulSelectDialog("选择设备", deviceTmps, map);
		}
	}
	// -----------------------------------

	@Override
	public int getLayoutId() {
		return R.layout.activity_info_sceneadd;
	}

    public void initView() {
        // Choosing the save menu item runs saveSceneDevice; the listener returns false for every
        // item.
        toolbar.setTitle("添加模式");
        toolbar.inflateMenu(R.menu.scene_info_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.save) {
                    saveSceneDevice();
                }
                return false;
            }
        });
		//---------------------init-----------------------------
		// 情景模式名称
		tvSceneName = (EditText) findViewById(R.id.sceneName);
		// 定时开关
		ivTimeSwitch = (ImageView) findViewById(R.id.iv_time_switch);
		tvTimeModel = (TextView) findViewById(R.id.tv_time_model);
		tvTriggerTime = (TextView) findViewById(R.id.tv_trigger_time);

		listView = (RecyclerView) findViewById(R.id.scene_list_device);
		// 时间模式
		timeModelRootView = findViewById(R.id.ly_time_model);
		// 星期
		weekRootView = findViewById(R.id.ly_week);
		// 触发时间
		triggerTimeRootView = findViewById(R.id.ly_trigger_time);

		// Created before the adapter so both share this list; the dialog's sure callback refills
		// it in place rather than replacing it.
		sceneDatas=new ArrayList<>();
		modelListAdapter = new RecyclerModelListAdapter(SceneRegisteActivity.this,sceneDatas,requestQueue,new OnStartDragListener() {
			@Override
			public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
			}
		});

		listView.setAdapter(modelListAdapter);
		listView.setHasFixedSize(true);
		listView.setAdapter(modelListAdapter);
		LinearLayoutManager layoutManager;
		layoutManager=new LinearLayoutManager(this);
		listView.setLayoutManager(layoutManager);
		// Drag and swipe on list rows are handled by SimpleItemTouchHelperCallback acting on the
		// adapter.
		ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(modelListAdapter);
		mItemTouchHelper = new ItemTouchHelper(callback);
		mItemTouchHelper.attachToRecyclerView(listView);
        // 星期模型
		weekView = (TagCloudLayout) findViewById(R.id.week_container);
		// Weekday items start from SceneHelper's defaults; their status flags are toggled by taps
		// and the whole list is passed to addScene on save.
		weekAdapter = new WeekAdapter(this, SceneHelper.getDefaultSceneWeeks(),R.layout.scene_week_item);
		weekView.setAdapter(weekAdapter);
		weekView.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
			@Override
			public void itemClick(int position) { //点击事件
				// Each tap flips the tapped day's status, then refresh redraws the tags.
				if(weekAdapter.getItem(position).isStatus()){
					weekAdapter.getItem(position).setStatus(false);
				}else{
					weekAdapter.getItem(position).setStatus(true);
				}
				weekAdapter.refresh();
			}
		});
		ivTimeSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timeSwitchOnClickHandle();

			}
		});
		tvTimeModel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimeModel();

			}
		});
		tvTriggerTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimePickerDialog();

			}
		});
        findViewById(R.id.scene_edit).setOnClickListener(new ResetDeviceOnClick());
		// 初始化定时器自定义事件
		timeSwitchInit();
	}

	public void saveSceneDevice() {
		// 情景模式名称
		String sceneName = tvSceneName.getText().toString();
		// An empty name stops here, before any request is sent or the loading dialog is shown.
		if(StringUtils.isEmpty(sceneName)){
			Toast.makeText(SceneRegisteActivity.this, "情景模式名称不能为空",
					Toast.LENGTH_SHORT).show();
			return ;
		}
		String timeType = null;
		// 时间模式字符串
		String timeModelStr = tvTimeModel.getText().toString();
		// 定时器时间
		String scheduleTime = tvTriggerTime.getText().toString();

		String scheduleData = null; // "2037-01-01 06:30:00"
		// The mode is chosen by the exact label text. Example: switch on, label "每天", time "06:30"
		// gives "2037-01-01 06:30:00" and EVERYDAY. Weekly uses the same fixed date, with the
		// weekdays passed separately. Switch off, or a label matching none of the three, gives
		// null and DISABLE.
		if (isTimeSwitchOn && timeModelStr.equals("每天")) {
			scheduleData = "2037-01-01 " + scheduleTime + ":00";
			timeType = "EVERYDAY";
		} else if (isTimeSwitchOn && timeModelStr.equals("当天")) {
			// Uses today's date from DateUtils.format followed by the chosen time.
			scheduleData = DateUtils.format(new Date()) + " " + scheduleTime
					+ ":00";
			timeType = "THATDAY";
		} else if (isTimeSwitchOn && timeModelStr.equals("星期")) {
			scheduleData = "2037-01-01 " + scheduleTime + ":00";
			timeType = "WEEKLY";
		}else{
			scheduleData = null;
			timeType = "DISABLE";
		}

		// Weekday data is sent whatever the time type. The loading dialog shown next is hidden
		// when the handler receives any op result.
		SceneHelper.addScene(sceneName, sceneDatas,  timeType, scheduleData, weekAdapter.getDatas());
		DialogView.loadingShow(this, "数据提交中,请稍等...");
	}

	private void showTimeModel() {
		// These three labels must match the strings compared in saveSceneDevice, timeSwitchInit
		// and timeSwitchOnClickHandle.
		final List<String> timeData = new ArrayList<>();
		timeData.add("每天");
		timeData.add("当天");
		timeData.add("星期");

		ListDialog dialog = new ListDialog<>(this, "请选择定时类型",
				timeData, R.layout.item_uuid_list, new ListDialog.HandleSelectitem<String>() {

            @Override
            public void onDialogDismiss() {

            }

            @Override
            public void convertListItem(CommonViewHolder holder, String o, int position) {
                holder.setText(R.id.uuid_text, o.toString());
            }

            @Override
            public void getOnclickItem(int obj, String o) {
                // The chosen label becomes the stored mode; the weekday row is shown only for
                // "星期".
                tvTimeModel.setText(o);
                if (o.equals("星期")) {
                    weekRootView.setVisibility(View.VISIBLE);
                } else {
                    weekRootView.setVisibility(View.GONE);
                }
            }
        });
		dialog.show();

	}

	// Display TimePickerDialog
	public void showTimePickerDialog() {
		// Opens the picker at the current hour and minute; the chosen time comes back through
		// onTimeSet.
		final Calendar calendar = Calendar.getInstance();
		TimePickerDialog tpd = TimePickerDialog.newInstance(this,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true, true);
		// Picking a minute does not close the dialog by itself.
		tpd.setCloseOnSingleTapMinute(false);
		tpd.show(getSupportFragmentManager(), "timepicker");
	}

	private void timeSwitchInit() {
		// Applies the rows and icon for the current flag without changing it, using the same rules
		// as the two branches of timeSwitchOnClickHandle.
		if (isTimeSwitchOn) {
			timeModelRootView.setVisibility(View.VISIBLE);
			// 判断星期模式是否显示
			String timeModelStr = tvTimeModel.getText().toString();
			if (timeModelStr.equals("星期"))
				weekRootView.setVisibility(View.VISIBLE);
			else
				weekRootView.setVisibility(View.GONE);
			triggerTimeRootView.setVisibility(View.VISIBLE);
			ivTimeSwitch.setImageResource(R.drawable.device_on);
		} else {
			timeModelRootView.setVisibility(View.GONE);
			weekRootView.setVisibility(View.GONE);
			triggerTimeRootView.setVisibility(View.GONE);
			ivTimeSwitch.setImageResource(R.drawable.device_off);
		}
	}

	/**
	 * 定时开关的点击事件
	 */
	private void timeSwitchOnClickHandle() {
		// Flips the flag and updates the rows and icon together. When turned on, the weekday row
		// appears only if the mode label is "星期", the same rule getOnclickItem uses.
		if (isTimeSwitchOn) {
			timeModelRootView.setVisibility(View.GONE);
			weekRootView.setVisibility(View.GONE);;
			triggerTimeRootView.setVisibility(View.GONE);
			isTimeSwitchOn = false;
			ivTimeSwitch.setImageResource(R.drawable.device_off);
		} else {
			isTimeSwitchOn = true;
			timeModelRootView.setVisibility(View.VISIBLE);
			// 判断星期模式是否显示
			String timeModelStr = tvTimeModel.getText().toString();
			if (timeModelStr.equals("星期"))
				weekRootView.setVisibility(View.VISIBLE);
			else
				weekRootView.setVisibility(View.GONE);
			triggerTimeRootView.setVisibility(View.VISIBLE);
			ivTimeSwitch.setImageResource(R.drawable.device_on);
		}
	}

}
