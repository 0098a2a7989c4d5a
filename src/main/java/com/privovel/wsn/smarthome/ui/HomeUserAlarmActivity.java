/*
 * Shows and edits the per-alarm-type notification settings of the current home. onCreate builds
 * eight rows in alarmNoticeItems, taking each from the helper's cache or from a default with both
 * switches off. It also starts a worker that gathers notification ringtone titles, and sends a
 * signed GET whose flags overwrite each row's notice switch. The adapter's switches and ringtone
 * button write straight into that shared list, and the picker's result goes to the row recorded in
 * alarmListLastPosition. Saving sends all eight flags in one signed GET and, on success, caches
 * every item and closes the screen.
 */
package com.privovel.wsn.smarthome.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.activity.RingSelectActivity;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.ListViewForScrollView;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.AlarmNoticeItem;
import com.privovel.wsn.smarthome.bean.HomeAlarmRetBean;
import com.privovel.wsn.smarthome.bean.UserAlarmNotice;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.util.SettingsCompat;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeUserAlarmActivity extends HomeHttpBaseActivity implements
		View.OnClickListener{
	
	/**
	 * Each tag is given both to its request's listener and to the request itself through setTag.
	 */
	private static final String REQUESTS_LOAD_HOME_USER_ALARM_TAG = "requests_load_home_user_alarm";
	private static final String REQUESTS_SET_HOME_USER_ALARM_TAG = "requests_set_home_user_alarm";
	/**
	 * Request code that onActivityResult matches to recognise the ringtone picker's reply.
	 */
	private static final int requestRing = 1000;
	
	/**
	 * App-wide helper that supplies the username, home id, home name and the alarm item cache.
	 */
	MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
	private ListViewForScrollView alarmListView;
	private AlarmListAdapter alarmListAdapter;
	/**
	 * Index into alarmNoticeItems of the row whose ringtone button was tapped last;
	 * onActivityResult writes the picked ringtone to that row.
	 */
	private int alarmListLastPosition = 0;
	
	/**
	 * The adapter is given this same list object, so edits to its items show after a refresh;
	 * initData fixes the order of its entries.
	 */
	private List<AlarmNoticeItem> alarmNoticeItems = new ArrayList<AlarmNoticeItem>();
	/**
	 * Index 0 is the fixed first entry, then the ringtone titles in cursor order, then the
	 * anti-theft alarm string last; the picker's nowPosition indexes this list.
	 */
	private ArrayList<String> ringList = new ArrayList<String>();
	/**
	 * The worker that fills ringList. Readers take the list through ringList(), which waits for it.
	 */
	private Thread ringLoader;
	
	
	/**
	 * Must run before any call to ringList(), because ringList() joins ringLoader, which is null
	 * until this method assigns it; onCreate calls it first.
	 */
	private void loadNoticeSoundData(){
		ringLoader = new Thread(){
			@Override
			public void run() {
				// Clearing first keeps the entries from doubling if this runs again.
				ringList.clear();
				ringList.add("跟随系统");
				//截取通知铃声列表
				RingtoneManager ringmanage = new RingtoneManager(HomeUserAlarmActivity.this);
				ringmanage.setType(RingtoneManager.TYPE_NOTIFICATION);
				// The code reads column 1 as the title; in RingtoneManager's cursor that is
				// TITLE_COLUMN_INDEX.
				Cursor cur = ringmanage.getCursor();
				//将内置铃声的标题加入LIST中
			    if(cur.moveToFirst()){
			    	do{
			    		ringList.add(cur.getString(1));
			    	}while (cur.moveToNext()); 
			    }
			    ringList.add(getResources().getString(R.string.anti_theft_alarm));
			}
		};
		ringLoader.start();
	}
	
	/**
	 * ringList once the worker of loadNoticeSoundData has filled it, so the picker and its result
	 * never see it half filled.
	 */
	private ArrayList<String> ringList(){
		try {
			// Blocks the caller until the loader ends; on interrupt the flag is restored and the
			// list is returned as it stands.
			ringLoader.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return ringList;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or unrelated results leave every row unchanged.
		if( requestCode == requestRing && resultCode == RESULT_OK ){
			int nowPosition = data.getIntExtra("nowPosition", 0);
			// Example: the ringtone button on the third row sets alarmListLastPosition to 2; if
			// the picker returns nowPosition 3, that item gets index 3 and the name of the third
			// cursor title.
			AlarmNoticeItem item = alarmNoticeItems.get(alarmListLastPosition);
			item.setAlarmVoiceIndex(nowPosition);
			item.setAlarmVoiceName(ringList().get(nowPosition));
			alarmListAdapter.refresh();
		}
	}
	
	/**
	 * Returns false and shows the tip dialog when overlay drawing is off, and true otherwise.
	 */
	private boolean floatWindowPermissions(){
        boolean isAuthed = true;
        if (!SettingsCompat.canDrawOverlays(this)){
        	isAuthed = false; //当前悬浮窗口权限被关闭了
             floatWindowSwitchTipDialog();
        }
        return isAuthed;
    }
	
    /**
     * Only the confirm button opens the system overlay setting; cancel and an outside tap just run
     * the default handling. Any exception while building or showing the dialog is caught and
     * dropped.
     */
    private void floatWindowSwitchTipDialog(){
        try {
        	DialogView.confirm(HomeUserAlarmActivity.this, "悬浮窗权限", "当前悬浮窗权限已关闭，要开启APP悬浮窗权限才能正常接收通知，是否确定开启？", "去开启", "取消", new OnDialogClickListener(){
        		@Override
                public void onCancelClick(Dialog dialog,View view,String result){
        			super.onCancelClick(dialog, view, result);
                }
                @Override
                public void onClickOutSide(Dialog dialog){
                	super.onClickOutSide(dialog);
                }
                @Override
                public void onConfirmClick(Dialog dialog,View view,String result) {
                	super.onConfirmClick(dialog,view,result);
                	SettingsCompat.manageDrawOverlays(HomeUserAlarmActivity.this);
                }
            }).show();
        } catch (Exception e) {
        }
    }
	
	/**
	 * Default used when the cache holds no item for a type: both switches start off and no
	 * ringtone name is set here.
	 */
	private AlarmNoticeItem initAlarmNoticeItem(String alarmName, int alarmType){
		AlarmNoticeItem item = new AlarmNoticeItem();
		item.setAlarmName(alarmName);
		item.setAlarmType(alarmType);
		//默认关闭左右两个开关
		item.setTurnOnAlarmNotice(false);
		item.setTurnOnNoticeBounced(false);
		return item;
	}
	
	/**
	 * Scans every item and returns the flag of the last one with this type, or false when none
	 * matches.
	 */
	private boolean isTurnOnAlarmNotice(int alarmType){
		boolean turnOnAlarmNotice = false;
		for (AlarmNoticeItem item : alarmNoticeItems) {
			if( item.getAlarmType() == alarmType ){
				turnOnAlarmNotice = item.isTurnOnAlarmNotice();
			}
		}
		return turnOnAlarmNotice;
	}
	
	/**
	 * The order of these eight additions is the row order on screen and gives
	 * alarmListLastPosition its meaning; each row comes from the cache when present, otherwise
	 * from a default.
	 */
	private void initData(){
		alarmNoticeItems.clear();
		//门磁/窗磁
		AlarmNoticeItem alarmNoticeItem = HELPER.getCacheAlarmNoticeItem(107);
		if( alarmNoticeItem == null ){
			alarmNoticeItem = initAlarmNoticeItem("门磁/窗磁报警通知", 107);
		}
		alarmNoticeItems.add(alarmNoticeItem);
		
		//红外报警
		alarmNoticeItem = HELPER.getCacheAlarmNoticeItem(106);
		if( alarmNoticeItem == null ){
			alarmNoticeItem = initAlarmNoticeItem("红外报警通知", 106);
		}
		alarmNoticeItems.add(alarmNoticeItem);
		
		//门锁报警
		alarmNoticeItem = HELPER.getCacheAlarmNoticeItem(108);
		if( alarmNoticeItem == null ){
			alarmNoticeItem = initAlarmNoticeItem("门锁报警通知", 108);
		}
		alarmNoticeItems.add(alarmNoticeItem);
		
		//电量报警
		alarmNoticeItem = HELPER.getCacheAlarmNoticeItem(104);
		if( alarmNoticeItem == null ){
			alarmNoticeItem = initAlarmNoticeItem("电量报警通知", 104);
		}
		alarmNoticeItems.add(alarmNoticeItem);
		
		//SOS报警
		alarmNoticeItem = HELPER.getCacheAlarmNoticeItem(109);
		if( alarmNoticeItem == null ){
			alarmNoticeItem = initAlarmNoticeItem("SOS报警通知", 109);
		}
		alarmNoticeItems.add(alarmNoticeItem);
		
		//烟雾报警
		alarmNoticeItem = HELPER.getCacheAlarmNoticeItem(103);
		if( alarmNoticeItem == null ){
			alarmNoticeItem = initAlarmNoticeItem("烟雾报警通知", 103);
		}
		alarmNoticeItems.add(alarmNoticeItem);
		
		//毒气报警
		alarmNoticeItem = HELPER.getCacheAlarmNoticeItem(102);
		if( alarmNoticeItem == null ){
			alarmNoticeItem = initAlarmNoticeItem("毒气报警通知", 102);
		}
		alarmNoticeItems.add(alarmNoticeItem);
		
		//风雨感
		alarmNoticeItem = HELPER.getCacheAlarmNoticeItem(110);
		if( alarmNoticeItem == null ){
			alarmNoticeItem = initAlarmNoticeItem("风雨感通知", 110);
		}
		alarmNoticeItems.add(alarmNoticeItem);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar.setTitle("家居用户报警通知设置");
		TextView tv_current_home_name = (TextView) this
				.findViewById(R.id.tv_current_home_name);
		tv_current_home_name.setText("当前家居：" + HELPER.getHomeName());
		
		// Starts the ringtone loader before any row exists, so a tap on a ringtone button always
		// finds ringLoader set.
		loadNoticeSoundData();
		initData();
		alarmListView = (ListViewForScrollView) this.findViewById(R.id.alarm_set_list);
		alarmListAdapter = new AlarmListAdapter(this, alarmNoticeItems, R.layout.smarthome_alarm_notice_item);
		alarmListView.setAdapter(alarmListAdapter);
		
		// The reply arrives later and overwrites the notice switches that initData set from the
		// cache.
		this.loadHomeUserAlarm();
		
		findViewById(R.id.home_user_save_button).setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checks the permission again on return, for example from the overlay settings screen, and
		// redraws every row.
		this.floatWindowPermissions();
		alarmListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 刷新报警通知信息
	 */
	private void refreshAlarmNotification(UserAlarmNotice userAlarmNotice){
		// A null notice leaves all rows as they are; otherwise each row of a known type takes its
		// flag from the server.
		if( userAlarmNotice != null ){
			for (AlarmNoticeItem item : alarmNoticeItems) {
				if( item.getAlarmType() == 107 ){
					item.setTurnOnAlarmNotice(userAlarmNotice.isMagneticEnable());
				}else if( item.getAlarmType() == 106 ){
					item.setTurnOnAlarmNotice(userAlarmNotice.isIrEnable());
				}else if( item.getAlarmType() == 108 ){
					item.setTurnOnAlarmNotice(userAlarmNotice.isLockEnable());
				}else if( item.getAlarmType() == 104 ){
					item.setTurnOnAlarmNotice(userAlarmNotice.isPowerEnable());
				}else if( item.getAlarmType() == 109 ){
					item.setTurnOnAlarmNotice(userAlarmNotice.isSosEnable());
				}else if( item.getAlarmType() == 103 ){
					item.setTurnOnAlarmNotice(userAlarmNotice.isSmokeEnable());
				}else if( item.getAlarmType() == 102 ){
					item.setTurnOnAlarmNotice(userAlarmNotice.isGasEnable());
				}else if( item.getAlarmType() == 110 ){
					item.setTurnOnAlarmNotice(userAlarmNotice.isWrsEnable());
				}
			}
			alarmListAdapter.refresh();
		}
	}
	
	/**
	 * 取得家居用户报警状态
	 */
	private void loadHomeUserAlarm() {
		// The username and home id are signed by SignKeyHelp with the user's key and number, and
		// the result is appended as the query string.
		List<String> paramList = new ArrayList<String>();
		paramList.add("username=" + HELPER.getUsername());
		paramList.add("homeId=" + String.valueOf(HELPER.getHomeId()));
		
		User user = AccountUtil.getUser(getActivity());
		String signedUrl = SignKeyHelp.createSign(paramList, user.getSignKeySH(), user.getNumber());
		String url = SmartHomeConstant.getUserHomeAlarmInfoUrl()+"?"+signedUrl;
		// 0: GET
		CustomStringRequest jsonObjectRequest = new CustomStringRequest(Request.Method.GET, url, null,
				new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_HOME_USER_ALARM_TAG,
                        true) {

					@Override
					public void onSuccess(String jsonStr) {
						// When result is false the toast shows the cause, else the note, else a
						// fixed fallback text.
						HomeAlarmRetBean bean = JSON.parseObject(jsonStr, HomeAlarmRetBean.class);
						if( bean.getResult() == true ){
							refreshAlarmNotification(bean.getUserAlarmNotice());
						}else{
							String LogMsg = bean.getCause();
							if( StringUtils.isEmpty(LogMsg) ){
								LogMsg = bean.getNote();
							}
							LogMsg = StringUtils.isEmpty(LogMsg) ?  "请求数据处理失败" : LogMsg;
							ToastUtils.show(LogMsg);
						}
					}
				});
		jsonObjectRequest.setTag(REQUESTS_LOAD_HOME_USER_ALARM_TAG);
		requestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * 保存家居用户家居报警状态
	 */
	private void saveHomeUserAlarm() {
		List<String> paramList = new ArrayList<String>();
		paramList.add("username=" + HELPER.getUsername());
		paramList.add("homeId=" + String.valueOf(HELPER.getHomeId()));
		//添加8种报警设置
		
		//门磁窗磁
		paramList.add("magneticEnable=" + isTurnOnAlarmNotice(107));
		paramList.add("irEnable=" + isTurnOnAlarmNotice(106));
		paramList.add("lockEnable=" + isTurnOnAlarmNotice(108));
		paramList.add("powerEnable=" + isTurnOnAlarmNotice(104));
		paramList.add("sosEnable=" + isTurnOnAlarmNotice(109));
		paramList.add("smokeEnable=" + isTurnOnAlarmNotice(103));
		paramList.add("gasEnable=" + isTurnOnAlarmNotice(102));
		paramList.add("wrsEnable=" + isTurnOnAlarmNotice(110));
		
		User user = AccountUtil.getUser(getActivity());
		String signedUrl = SignKeyHelp.createSign(paramList, user.getSignKeySH(), user.getNumber());
		String url = SmartHomeConstant.getUserHomeAlarmSaveUrl()+"?"+signedUrl;
		// 0: GET
		CustomStringRequest jsonObjectRequest = new CustomStringRequest(Request.Method.GET, url, null,
				new CustomListener<String>(this, requestQueue, REQUESTS_SET_HOME_USER_ALARM_TAG,
                        true) {

					@Override
					public void onSuccess(String jsonStr) {
						HomeAlarmRetBean bean = JSON.parseObject(jsonStr, HomeAlarmRetBean.class);
						if( bean.getResult() == true ){
							ToastUtils.show("家居报警状态保存成功");
							// Items reach the cache only after the server confirms, and the screen
							// then closes.
							for (AlarmNoticeItem item : alarmNoticeItems) {
								HELPER.updateCacheAlarmNoticeItem(item, true);
							}
							finish();
						}else{
							String LogMsg = bean.getCause();
							if( StringUtils.isEmpty(LogMsg) ){
								LogMsg = bean.getNote();
							}
							LogMsg = StringUtils.isEmpty(LogMsg) ?  "家居报警状态保存失败" : LogMsg;
							ToastUtils.show(LogMsg);
						}
					}
				});
		jsonObjectRequest.setTag(REQUESTS_SET_HOME_USER_ALARM_TAG);
		requestQueue.add(jsonObjectRequest);
	}
	
	
	
	/**
	 * Binds one row per AlarmNoticeItem; the listeners capture that row's item and position, so
	 * taps write to the model directly.
	 */
	private class AlarmListAdapter extends CommonAdapter<AlarmNoticeItem>{

		public AlarmListAdapter(Context context, List<AlarmNoticeItem> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(CommonViewHolder holder, AlarmNoticeItem item, int position) {
			String alarmName = item.getAlarmName();
			// A null name shows as empty text, and the voice label always carries its prefix.
			holder.setText(R.id.tv_alarm_name, alarmName == null ? "" : alarmName);
			alarmName = item.getAlarmVoiceName();
			alarmName = "报警声音：" + ( alarmName == null ? "" : alarmName );
			holder.setText(R.id.tv_voice_name, alarmName);
			
			final int position2 = position;
			final AlarmNoticeItem item2 = item;
			final LinearLayout secSetPanel = (LinearLayout) holder.getView(R.id.secSetpanel);
			final ToggleButton alarmNoticeToggleButton = (ToggleButton) holder.getView(R.id.tb_alarm_notice_switch);
			// setChecked does not fire the click listener, so binding a reused row writes nothing
			// into its item.
			alarmNoticeToggleButton.setChecked(item.isTurnOnAlarmNotice());
			alarmNoticeToggleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// By the time onClick runs the button has already toggled, so isChecked gives
					// the new state.
					boolean on = alarmNoticeToggleButton.isChecked();
					item2.setTurnOnAlarmNotice(on);
					//当前APP的悬浮窗权限是否打开
					if( on ){
						HomeUserAlarmActivity.this.floatWindowPermissions();
					}
					// The second settings panel is visible only while the notice switch is on.
					if( on ){
						secSetPanel.setVisibility(View.VISIBLE);
					}else{
						secSetPanel.setVisibility(View.GONE);
					}
				}
			});
			final ToggleButton alarmBouncedToggleButton = (ToggleButton) holder.getView(R.id.tb_alarm_bounced_switch);
			alarmBouncedToggleButton.setChecked(item.isTurnOnNoticeBounced());
			alarmBouncedToggleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The permission is checked on every tap of this switch, whether it turns on
					// or off.
					HomeUserAlarmActivity.this.floatWindowPermissions();
					item2.setTurnOnNoticeBounced(alarmBouncedToggleButton.isChecked());
				}
			});
			final AlarmNoticeItem item3 = item;
			holder.getView(R.id.bt_voice_set).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records the row before launching the picker so onActivityResult knows which
					// item to update.
					alarmListLastPosition = position2;
					// 跳转到铃声选择界面
					Intent intent = new Intent(HomeUserAlarmActivity.this, RingSelectActivity.class);
					// ringList() may wait here until the loader thread ends.
					intent.putStringArrayListExtra("list", ringList());
					intent.putExtra("nowPosition", item3.getAlarmVoiceIndex());
					startActivityForResult(intent, requestRing);
				}
			});
			// Views are reused, so every bind sets the panel to match the item.
			if( item.isTurnOnAlarmNotice() ){
				secSetPanel.setVisibility(View.VISIBLE);
			}else{
				secSetPanel.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_home_user_alarm_setting;
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view are ignored.
		switch (v.getId()) {
			case R.id.home_user_save_button:
				this.saveHomeUserAlarm();
				break;
		}
	}
}
