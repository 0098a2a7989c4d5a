/*
 * Edits one device's alarm linkage: which devices are switched on or off, and up to three daily
 * time windows. The device arrives as the "deviceObj" intent extra, and the screen closes at once
 * without it. On start, loadDeviceLinkage fills the on list, the off list and the time-window
 * adapter from the server. The selection dialogs and the time-window dialogs then change those
 * lists in place. Save checks the windows with alarmTimerVerify and posts everything, delete sends
 * a signed GET, and the screen closes when either call succeeds.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.ListViewForScrollView;
import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.adapter.RecyclerModelListAdapter;
import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.bean.DeviceLinkageBean;
import com.privovel.wsn.smarthome.bean.DeviceLinkageTime;
import com.privovel.wsn.smarthome.dialog.AlarmTimerDialog;
import com.privovel.wsn.smarthome.dialog.ListDialog;
import com.privovel.wsn.smarthome.dialog.MultipleChoiceDialog;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.SceneDevice;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.helper.OnStartDragListener;
import com.privovel.wsn.smarthome.view.helper.SimpleItemTouchHelperCallback;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The toolbar and requestQueue used below are inherited, since this class does not declare them;
 * every request shares that one queue.
 */
public class DeviceAlarmLinkageEditActivity extends HttpBaseActivity implements View.OnClickListener {

	/**
	 * Each request kind has one tag, passed both to its CustomListener and to setTag on the
	 * request, so all three calls can be told apart in the shared queue.
	 */
	private static final String REQUESTS_LOAD_DEVICE_LINKAGE_TAG = "requestsLoadDeviceLinkage";
	private static final String REQUESTS_SAVE_DEVICE_LINKAGE_TAG = "requestsSaveDeviceLinkage";
	private static final String REQUESTS_DELETE_DEVICE_LINKAGE_TAG = "requestsDeleteDeviceLinkage";
	
	private RecyclerView openListView;
	private RecyclerModelListAdapter openListAdapter ;
	private ItemTouchHelper openLinkageItemTouchHelper;
	private RecyclerView closeListView;
	private RecyclerModelListAdapter closeListAdapter;
	private ItemTouchHelper closeLinkageItemTouchHelper;
	
	private ListViewForScrollView linkageTimeListView;
	
	/**
	 * Both lists are handed to their adapters in initView and after that are only cleared and
	 * refilled, never reassigned. Each one is turned into JSON by getJsonString on save.
	 */
	private List<DeviceObj> openLinkageDatas = new  ArrayList<>();
	private List<DeviceObj> closeLinkageDatas = new ArrayList<>();	
	
	/**
	 * Supplies the username and home id sent with every request, and the candidate devices for the
	 * selection dialogs.
	 */
	MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
	
	private DeviceObj deviceObj;
	private LinkageTimeListAdapter linkageTimeListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Without the device, initView and the requests have nothing to key on, so the activity
		// finishes and returns before any of them run.
		Serializable serializable = this.getIntent().getSerializableExtra("deviceObj");
		if(null == serializable){
			finish();
			return;
		}
		this.deviceObj = (DeviceObj)serializable;
		
		// The views and adapters must exist before loading, because the load callback calls
		// notifyDataSetChanged on all three adapters.
		initView();
		
		loadDeviceLinkage();
	}

	private void initView() {
		this.toolbar.setTitle("【"+deviceObj.getDeviceName()+"】报警联动");
		
		linkageTimeListView = (ListViewForScrollView) this.findViewById(R.id.linkage_time_list);
		// The adapter starts with no list; addLinkageTime copes with getDatas returning null until
		// a load or an add supplies one.
		linkageTimeListAdapter = new LinkageTimeListAdapter(this, null, R.layout.device_linkage_time_item);
		linkageTimeListView.setAdapter(linkageTimeListAdapter);
		linkageTimeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				List<String> sourceList = new ArrayList<>();
				sourceList.add("重置通知时间段");
				sourceList.add("删除通知时间段");
				ListDialog<String> tip = new ListDialog<String>(DeviceAlarmLinkageEditActivity.this, "操作选择",
						sourceList, R.layout.item_uuid_list, new ListDialog.HandleSelectitem<String>() {

							@Override
							public void convertListItem(CommonViewHolder holder, String item, int pos) {
								holder.setText(R.id.uuid_text, item);
							}

							@Override
							public void getOnclickItem(int pos, String uuid) {
								// The positions follow the order of sourceList: 0 resets the
								// clicked window and 1 deletes it.
								if(pos==0){
									// The dialog's confirm callback writes the new times into this
									// same object, so refresh only needs to redraw the list.
									final DeviceLinkageTime deviceLinkageTime = linkageTimeListAdapter.getItem(position);
									AlarmTimerDialog alarmTimerDialog = new AlarmTimerDialog(DeviceAlarmLinkageEditActivity.this, new AlarmTimerDialog.AlarmTimerListener() {
										
										@Override
										public void confirmListener(Time startTime, Time endTime) {
											deviceLinkageTime.setStartTime(startTime);
											deviceLinkageTime.setEndTime(endTime);
											
											linkageTimeListAdapter.refresh();
										}
										
										@Override
										public void cancelListener() {
										}
									});
									alarmTimerDialog.setCancelable(true);
									alarmTimerDialog.show();
									// Pre-fills the dialog with the window's current start and end
									// times.
									alarmTimerDialog.setDate(deviceLinkageTime.getStartTime(), deviceLinkageTime.getEndTime());
								}else if(pos==1){
									List<DeviceLinkageTime> datas = linkageTimeListAdapter.getDatas();
									// At least one window is always kept, which also keeps
									// saveDeviceLinkage from failing on an empty list.
									if(datas.size()==1){
										ToastUtils.show("至少得保留一个时间段");
									}else{
										// The item is removed by the clicked row's position from
										// the list that getDatas returns.
										datas.remove(position);
										linkageTimeListAdapter.refresh();
									}
								}
							}

							@Override
							public void onDialogDismiss() {
							}
						});
				
				tip.setCanceledOnTouchOutside(true);
				tip.show();
			}
		});
		
		openListView = (RecyclerView) this.findViewById(R.id.linkage_open_list);
		// The drag listener does nothing; reordering and swiping are left to
		// SimpleItemTouchHelperCallback, which is attached below.
		openListAdapter = new RecyclerModelListAdapter(this, openLinkageDatas, requestQueue, new OnStartDragListener() {
			
			@Override
			public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
			}
		});
		openListView.setHasFixedSize(true);
		openListView.setAdapter(openListAdapter);
		openListView.setLayoutManager(new LinearLayoutManager(this));
		openLinkageItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(openListAdapter));
		openLinkageItemTouchHelper.attachToRecyclerView(openListView);
		
		closeListView = (RecyclerView) this.findViewById(R.id.linkage_close_list);
		closeListAdapter = new RecyclerModelListAdapter(this, closeLinkageDatas, requestQueue, new OnStartDragListener() {
					
			@Override
			public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
			}
		});
		closeListView.setHasFixedSize(true);
		closeListView.setAdapter(closeListAdapter);
		closeListView.setLayoutManager(new LinearLayoutManager(this));
		closeLinkageItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(closeListAdapter));
		closeLinkageItemTouchHelper.attachToRecyclerView(closeListView);
		
		// For these three sensor types the "off" section is hidden. closeLinkageDatas is still
		// sent on save, holding whatever the load put in it.
		if(deviceObj.getDeviceType() == DeviceEnum.IR_MOTION_SENSOR.getTypeId()
				|| deviceObj.getDeviceType() == DeviceEnum.SMOKE_ALARM.getTypeId()
				|| deviceObj.getDeviceType() == DeviceEnum.GAS_ALARM.getTypeId() ){
			this.findViewById(R.id.iv_close_linkage_ly).setVisibility(View.GONE);
			closeListView.setVisibility(View.GONE);
		}
		
		this.findViewById(R.id.iv_open_linkage_select).setOnClickListener(this);
		this.findViewById(R.id.iv_close_linkage_select).setOnClickListener(this);
		this.findViewById(R.id.bt_save_linkage).setOnClickListener(this);
		this.findViewById(R.id.bt_delete_linkage).setOnClickListener(this);
		this.findViewById(R.id.iv_linkage_timer_add).setOnClickListener(this);
	}
	
	/**
	 * Builds the candidate list, minus this device, and preselects the entries already chosen for
	 * the given side. Matching uses DeviceObj equality. For example, with candidates [A, B, C] and
	 * openLinkageDatas [C], the map becomes {2: true}, and C's opValue and sceneRCKeys are copied
	 * onto candidate 2 so the dialog shows the current settings.
	 */
	private void linkageSelectDialog(boolean isOpen) {
		List<DeviceObj> deviceObjs = HELPER.getDevicesForScene();
		if (deviceObjs.contains(deviceObj)) {
			deviceObjs.remove(deviceObj);
		}
		// The check runs after removing this device, so a home whose only device is this one also
		// gets the toast.
		if (deviceObjs.isEmpty()) {
			ToastUtils.show("当前设备为空，无法编辑");
			return;
		}
		
		HashMap<Integer, Boolean> map = new HashMap<>();
		List<DeviceObj> showList = null ;
		String title = null;
		if (isOpen) {
			title = "联动开设备选择";
			showList = openLinkageDatas;
		} else {
			title = "联动关设备选择";
			showList = closeLinkageDatas;
		}
		
		if (showList != null && !showList.isEmpty()) {
			for (DeviceObj d : showList) {
				if (deviceObjs.contains(d)) {
					int i = deviceObjs.indexOf(d);
					map.put(i, true);
					DeviceObj selectDeviceObj = deviceObjs.get(i);
					selectDeviceObj.setOpValue(d.getOpValue());
					selectDeviceObj.setSceneRCKeys(d.getSceneRCKeys());
				}
			}
		}

		showMulSelectDialog(title, deviceObjs, map, isOpen);
	}	
	
	/**
	 * On confirm, the chosen side's list is replaced entirely by the selection, so anything left
	 * unticked is dropped.
	 */
	private void showMulSelectDialog(String title, List<DeviceObj> deviceObjs, HashMap<Integer, Boolean> map, final boolean isOpen) {
		MultipleChoiceDialog<DeviceObj>multipleChoiceDialog = new MultipleChoiceDialog<DeviceObj>(
				this, title, map, deviceObjs, new MultipleChoiceDialog.MultipleChoiceListener<DeviceObj>() {
					@Override
					public void convertListItem(
							CommonViewHolder commonViewHolder, DeviceObj device, int pos) {
						commonViewHolder.setText(R.id.tv_device_name,
								device.getDeviceName());
					}

					@Override
					public void sure(List<DeviceObj> selectList) {
						 if (isOpen) {
							openLinkageDatas.clear();
							openLinkageDatas.addAll(selectList);
							openListAdapter.notifyDataSetChanged();
						 } else {
							closeLinkageDatas.clear();
							closeLinkageDatas.addAll(selectList);
							closeListAdapter.notifyDataSetChanged();
						 }
					}
					
					@Override
					public void cancel() {
					}
				});
		multipleChoiceDialog.show();
	}	
	
	private void loadDeviceLinkage(){
		// Query strings are signed with the user's sign key and number. POST calls sign with no
		// parameters and carry the form fields in the body.
		User user = AccountUtil.getUser(getActivity());
		String postUri = SmartHomeConstant.getDeviceLinkageItemUrl()+"?"
				+SignKeyHelp.createSign(null, user.getSignKeySH(), user.getNumber());
		
		final Map<String, String> map = new HashMap<String, String>();
		map.put("username", HELPER.getUsername());
		map.put("homeId", String.valueOf(HELPER.getHomeId()));
		map.put("deviceId", String.valueOf(deviceObj.getDeviceId()));
		// 1 = POST
		CustomStringRequest customStringRequest = new CustomStringRequest(Request.Method.POST, postUri, map,
				new CustomListener<String>(DeviceAlarmLinkageEditActivity.this, requestQueue, REQUESTS_LOAD_DEVICE_LINKAGE_TAG, true) {

					@Override
					public void onSuccess(String response) {		
						DeviceLinkageBean deviceLinkageBean = JSON.parseObject(response, DeviceLinkageBean.class);
						if (null==deviceLinkageBean) {
							ToastUtils.show("数据为空");
						} else {// 处理数据
							// When the result is false, the toast shows the cause, then the note
							// if the cause is empty, then a fixed message.
							if (deviceLinkageBean.getResult()) {
								
								//联动开
								openLinkageDatas.clear();
								List<DeviceObj> openDevices = deviceLinkageBean.getOpenDevices();
								if (null != openDevices && !openDevices.isEmpty()) {
									openLinkageDatas.addAll(openDevices);
								}
								openListAdapter.notifyDataSetChanged();
								
								//联动关
								closeLinkageDatas.clear();
								List<DeviceObj> closeDevices = deviceLinkageBean.getCloseDevices();
								if (null != closeDevices && !closeDevices.isEmpty()) {
									closeLinkageDatas.addAll(closeDevices);
								}
								closeListAdapter.notifyDataSetChanged();
								
								//报警时间段
								List<DeviceLinkageTime> deviceLinkageTimes = deviceLinkageBean.getDeviceLinkageTimes();
								// Whatever list the server returns becomes the adapter's data,
								// including null, which addLinkageTime later replaces with a new
								// list.
								linkageTimeListAdapter.setDatas(deviceLinkageTimes);
								linkageTimeListAdapter.notifyDataSetChanged();
							} else {
								String resultMsg = deviceLinkageBean.getCause();
								if (StringUtils.isEmpty(resultMsg)) {
									resultMsg = deviceLinkageBean.getNote();
								}
								if (StringUtils.isEmpty(resultMsg)) {
									resultMsg = "请求数据处理失败";
								}
								ToastUtils.show(resultMsg);
							}
						}
					}
		});
		// Uses the same tag that was passed to the listener above.
		customStringRequest.setTag(REQUESTS_LOAD_DEVICE_LINKAGE_TAG);
		
		requestQueue.add(customStringRequest);
	}
	
	/**
	 * 保存联动数据
	 */
	private void saveDeviceLinkage(){
		// Validation runs before anything is built or sent, so a failed check sends no request and
		// keeps the screen open.
		List<DeviceLinkageTime> deviceLinkageTimes = linkageTimeListAdapter.getDatas();
		if (null == deviceLinkageTimes || deviceLinkageTimes.isEmpty()) {
			ToastUtils.show("联动时间参数不能为空");
			return;
		}
		boolean verify = alarmTimerVerify(deviceLinkageTimes);
		if (!verify) {
			return;
		}
		User user = AccountUtil.getUser(getActivity());
		String postUri = SmartHomeConstant.getDeviceLinkageItemSaveUrl()+"?"
				+SignKeyHelp.createSign(null, user.getSignKeySH(), user.getNumber());
		
		final Map<String, String> map = new HashMap<String, String>();
		map.put("username", HELPER.getUsername());
		map.put("homeId", String.valueOf(HELPER.getHomeId()));
		map.put("deviceId", String.valueOf(deviceObj.getDeviceId()));
		// The device lists are sent as trimmed JSON built by getJsonString, while the time windows
		// are serialized whole.
		map.put("openValue", getJsonString(openLinkageDatas));
		map.put("closeValue", getJsonString(closeLinkageDatas));
		map.put("deviceLinkageTimes", JSON.toJSONString(deviceLinkageTimes));
		//固定写死为1
		map.put("version", "1");
		// 1 = POST
		CustomStringRequest customStringRequest = new CustomStringRequest(Request.Method.POST, postUri, map,
				new CustomListener<String>(DeviceAlarmLinkageEditActivity.this, requestQueue, REQUESTS_SAVE_DEVICE_LINKAGE_TAG, true) {

					@Override
					public void onSuccess(String response) {		
						BaseBean deviceLinkageBean = JSON.parseObject(response, BaseBean.class);
						if (null==deviceLinkageBean) {
							ToastUtils.show("数据为空");
						} else {// 处理数据
							if (deviceLinkageBean.getResult()) {
								ToastUtils.show("报警联动保存成功");
								// The screen closes only on a true result; on failure it stays
								// open with the user's edits intact.
								DeviceAlarmLinkageEditActivity.this.finish();
							} else {
								String resultMsg = deviceLinkageBean.getCause();
								if (StringUtils.isEmpty(resultMsg)) {
									resultMsg = deviceLinkageBean.getNote();
								}
								if (StringUtils.isEmpty(resultMsg)) {
									resultMsg = "请求数据处理失败";
								}
								ToastUtils.show(resultMsg);
							}
						}
					}
		});
		customStringRequest.setTag(REQUESTS_SAVE_DEVICE_LINKAGE_TAG);
		
		requestQueue.add(customStringRequest);
	}

	/**
	 * 校验重复时间段等信息
	 * @param deviceLinkageTimes
	 * @return false表示未通过校验
	 */
	private boolean alarmTimerVerify(List<DeviceLinkageTime> deviceLinkageTimes) {
		
		// Makes one pass over the windows. Each window must end strictly after it starts, so
		// 08:00:00–08:00:00 is rejected. Each pair is then tested for overlap. The first problem
		// found raises a toast and returns false.
		if (null != deviceLinkageTimes && !deviceLinkageTimes.isEmpty()) {
			for (int i = 0; i < deviceLinkageTimes.size(); i++) {
				DeviceLinkageTime t1 = deviceLinkageTimes.get(i);
				// Window numbers in the messages are 1-based, matching the labels drawn by
				// LinkageTimeListAdapter.
				if (t1.getEndTime().getTime() <= t1.getStartTime().getTime()) {
					ToastUtils.show("时间段"+(i+1)+"选择错误，时间段的终点时间不能小于起点时间");
					return false;
				}					
				
				// Only j > i is used, so each unordered pair is compared once. Window j's own
				// order is checked here as well, so it is reported as soon as it is paired.
				for (int j = 0; j < deviceLinkageTimes.size(); j++) {
					if (j>i) {
						DeviceLinkageTime t2 = deviceLinkageTimes.get(j);
						if (t2.getEndTime().getTime() <= t2.getStartTime().getTime()) {
							ToastUtils.show("时间段"+(j+1)+"选择错误，时间段的终点时间不能小于起点时间");
							return false;
						}					

						// java.sql.Time.toString gives hh:mm:ss in 24-hour form, which matches the
						// pattern passed for parsing.
						boolean overLaps = DateUtils.isOverLaps(t1.getStartTime()
								.toString(), t1.getEndTime().toString(), t2
								.getStartTime().toString(), t2.getEndTime()
								.toString(), "HH:mm:ss");
						if (overLaps) {
							ToastUtils.show("时间段设置存在重叠，请重新设置");
							return false;
						}
					}
				}
			}
		}
		
		return true;
	}	
	
	/**
	 * 删除设备联动
	 */
	private void deleteDeviceLinkage(){
		// Unlike the POST calls, these parameters go into the signature and into the GET query,
		// and the request has no body.
		List<String> params = new ArrayList<String>();
		params.add("username="+HELPER.getUsername());
		params.add("homeId="+String.valueOf(HELPER.getHomeId()));
		params.add("deviceId="+String.valueOf(deviceObj.getDeviceId()));

		User user = AccountUtil.getUser(getActivity());
		String getUri = SmartHomeConstant.getDeviceLinkageItemDeleteUrl()+"?"
				+SignKeyHelp.createSign(params, user.getSignKeySH(), user.getNumber());
		// 0 = GET
		CustomStringRequest customStringRequest = new CustomStringRequest(Request.Method.GET, getUri, null,
				new CustomListener<String>(DeviceAlarmLinkageEditActivity.this, requestQueue, REQUESTS_DELETE_DEVICE_LINKAGE_TAG,true) {

					@Override
					public void onSuccess(String result) {
						BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
						if (null == baseBean) {
							ToastUtils.show("数据为空");
						} else {
							if (baseBean.getResult()) {
								ToastUtils.show("报警联动删除成功");
								DeviceAlarmLinkageEditActivity.this.finish();
							} else {
								String resultMsg = baseBean.getCause();
								if (StringUtils.isEmpty(resultMsg)) {
									resultMsg = baseBean.getNote();
								}
								if (StringUtils.isEmpty(resultMsg)) {
									resultMsg = "请求数据处理失败";
								}
								ToastUtils.show(resultMsg);
							}
						}
					}
				});
		customStringRequest.setTag(REQUESTS_DELETE_DEVICE_LINKAGE_TAG);
		requestQueue.add(customStringRequest);
	}	
	
	/**
	 * Copies only the id, opCode and opValue of each device into a SceneDevice. An empty list
	 * yields a JSON empty array, so clearing one side still sends a valid value.
	 */
	private String getJsonString(List<DeviceObj> list) {
		List<SceneDevice> returnList = new ArrayList<>();
		for (DeviceObj d : list) {
			SceneDevice device = new SceneDevice();
			device.setDeviceId(d.getDeviceId());
			device.setOpCode(d.getOpCode());
			device.setOpValue(d.getOpValue());
			int deviceType = d.getDeviceType();
			// 遥控类设备需要带上按键数据
			if (deviceType == 64 || deviceType == 81) {
				device.setSceneRCKeys(d.getSceneRCKeys());
			}
			returnList.add(device);
		}
		return JSON.toJSONString(returnList);
	}

	@Override
	public void onClick(View v) {
		// Routes the five clickable views registered at the end of initView.
		switch (v.getId()) {
		case R.id.iv_open_linkage_select:
			linkageSelectDialog(true);
			break;
		case R.id.iv_close_linkage_select:
			linkageSelectDialog(false);
			break;
		case R.id.bt_save_linkage:
			saveDeviceLinkage();
			break;
		case R.id.bt_delete_linkage:
			deleteDeviceLinkage();
			break;
		case R.id.iv_linkage_timer_add:
			addLinkageTime();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Caps the list at three windows. A new window starts where the last one ends, or at midnight
	 * when there are none, and runs to 23:59:59. For example, after 00:00:00–08:00:00 the new
	 * window is 08:00:00–23:59:59.
	 */
	private void addLinkageTime() {
		List<DeviceLinkageTime> deviceLinkageTimes = linkageTimeListAdapter.getDatas();
		if (null == deviceLinkageTimes) {
			deviceLinkageTimes = new ArrayList<>();
		}
		if (deviceLinkageTimes.size() >=3) {
			ToastUtils.show("一个红外报警设备最多只允许设置3个报警时间段");
			return;
		} else {
			DeviceLinkageTime deviceLinkageTime = new DeviceLinkageTime();
			if (deviceLinkageTimes.isEmpty()) {//开始时间段为0点0时0分
				// Time(hour, minute, second) is the deprecated java.sql.Time constructor, so this
				// is 00:00:00.
				deviceLinkageTime.setStartTime(new Time(0,0,0));
			} else {
				// Reuses the previous window's end as the start, so consecutive windows touch but
				// do not overlap in time.
				deviceLinkageTime.setStartTime(deviceLinkageTimes.get(deviceLinkageTimes.size()-1).getEndTime());
			}
			deviceLinkageTime.setEndTime(new Time(23,59,59));
			deviceLinkageTimes.add(deviceLinkageTime);
			// The adapter gets back its list (a new one if it had none), now with the new window appended.
			linkageTimeListAdapter.setDatas(deviceLinkageTimes);
			linkageTimeListAdapter.refresh();
		}
	}
	
/**
 * Draws each window as "时间段N：start-end", with N counted from 1 to match the numbers in the
 * validation messages.
 */
private class LinkageTimeListAdapter extends CommonAdapter<DeviceLinkageTime>{
		
		public LinkageTimeListAdapter(Context context, List<DeviceLinkageTime> datas,
				int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(CommonViewHolder holder, DeviceLinkageTime t, int position) {
			// Times are shown through Time.toString, so they appear as hh:mm:ss.
			holder.setText(R.id.timer_item_text, "时间段"+(position+1)+"："+t.getStartTime().toString()+"-"+t.getEndTime().toString());
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_device_alarm_linkage_edit;
	}
	
}
