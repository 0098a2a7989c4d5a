/*
 * Shows and controls one central air conditioner, passed in as a serialized DeviceObj extra. Its
 * op value is a hex string that decodes to seven status bytes: power, mode, indoor temperature,
 * target temperature, wind speed, timer type and timer hours. Those bytes fill the labels. Button
 * taps read the same bytes, work out the next setting, and send a "set" command that carries a key
 * id and a hex key value. Updates arrive through cmdReceived, which replaces the stored op value
 * and posts to the handler so initStatus redraws. The openStatus flag, set while redrawing, gates
 * most controls.
 */
package com.privovel.wsn.smarthome.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.PanelKeyEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.SeekBarIndicatedDialog;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.ICmdListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseAppCommand;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.KeyObj;
import com.privovel.wsn.smarthome.obj.StateObj;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.SmartHomeNotifier;
import com.privovel.wsn.smarthome.util.StringUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 中央空调远程控制界面
 */
public class CentralAirConditioningActivity extends ToolBarBaseActivity implements ICmdListener, View.OnClickListener{
	/**
	 * Message code posted by cmdReceived to tell the handler that the device's op value has
	 * changed.
	 */
	private static final int BASE_RECEIVE_CMD = 1000;
	
	private TextView powerSwitchTV;
	private TextView standardTV;
	private TextView temperatureTV;
	private TextView timerTV;
	private TextView windSpeedTV;
	private TextView indoorTemperatureTV;
	private Button standardBt;
	
	private DeviceObj deviceObj;
	private RelativeLayout layoutAirInfo;
	
	/**
	 * Same helper that sendDeviceCmd fetches again from SmartHomeApp; here it is used to read the
	 * home id and clear the current scene.
	 */
	MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
	/**
	 * Filled lazily by getSysDevice and reused for every command after the first non-empty result.
	 */
	private String sysDevice = null;
	
	private SmartHomeNotifier smartHomeNotifier;
	/**
	 * Starts false, so temperature, wind and mode stay blocked until a status with power byte 0x01
	 * has been rendered.
	 */
	private boolean openStatus;
	
	
	/**
	 * Created on the activity's thread, so initStatus runs there even when cmdReceived is called
	 * from elsewhere.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==BASE_RECEIVE_CMD){
				initStatus();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a DeviceObj the activity finishes and returns before building views or
		// registering as a command listener.
		Serializable obj = getIntent().getSerializableExtra("deviceObj");
		if(obj!=null){
			deviceObj = (DeviceObj)obj;
		}
		if(deviceObj==null){
			ToastUtils.show("中央空调参数错误");
			finish();
			return;
		}
		initView();
		// Registered after initView, so the views exist before any received update triggers
		// initStatus.
		MessageHelper.addCmdListener(this);
	}
	
	
	private void initView(){
		String title = "【"+deviceObj.getDeviceName()+"】操作";
		toolbar.setTitle(title);
		layoutAirInfo = (RelativeLayout) findViewById(R.id.layout_air_info);
		temperatureTV = (TextView) findViewById(R.id.remote_air_temperature);
		powerSwitchTV = (TextView) findViewById(R.id.remote_air_power_switch);
		standardTV = (TextView) findViewById(R.id.remote_air_standard);
		timerTV = (TextView) findViewById(R.id.top_remote_timer);
		windSpeedTV = (TextView) findViewById(R.id.remote_air_wind_speed);
		indoorTemperatureTV = (TextView) findViewById(R.id.remote_air_temperature_indoor);
		standardBt = (Button) findViewById(R.id.bt_remote_mode);
		
		
		
		findViewById(R.id.bt_remote_switch_open).setOnClickListener(this);
		findViewById(R.id.bt_remote_mode).setOnClickListener(this);
		findViewById(R.id.bt_remote_switch_close).setOnClickListener(this);
		findViewById(R.id.remote_air_up_temperature).setOnClickListener(this);
		findViewById(R.id.remote_air_down_temperature).setOnClickListener(this);
		findViewById(R.id.bt_remote_timer).setOnClickListener(this);
		findViewById(R.id.remote_air_up_wind_speed).setOnClickListener(this);
		findViewById(R.id.remote_air_down_wind_speed).setOnClickListener(this);
		
		// First render uses the op value that came with the intent.
		initStatus();
	}
	
	/**
	 * 根据设备当前状态初始化界面
	 */
	private void initStatus(){
		// Bytes are read by fixed position 0 to 6, so fewer than seven decoded bytes aborts with a
		// toast and leaves the views unchanged.
		String currentValue = deviceObj.getOpValue();
		if(StringUtils.isEmpty(currentValue)){
			ToastUtils.show("当前设备状态为空，无法初始化");
			return;
		}
		byte[] bytes = StringUtil.string2byte(currentValue);
		if(bytes.length<7){
			ToastUtils.show("当前设备状态异常，无法初始化");
			return;
		}
		//开关状态
		byte power = bytes[0];
		// A power value other than 0x00 or 0x01 shows "unknown" and keeps the previous openStatus.
		if(power==(byte)0x00){
			powerSwitchTV.setText("开关：关");
			layoutAirInfo.setBackgroundColor(Color.parseColor("#00934d"));
			setOpenStatus(false);
		}else if(power==(byte)0x01){
			powerSwitchTV.setText("开关：开");
			layoutAirInfo.setBackgroundColor(Color.parseColor("#00cc6b"));
			setOpenStatus(true);
		}else{
			powerSwitchTV.setText("开关：未知");
			layoutAirInfo.setBackgroundColor(Color.parseColor("#00cc6b"));
		}
		//工作状态
		byte standard = bytes[1];
		// Mode codes are 0 to 3; an unknown code changes only the label and keeps the previous
		// button icon.
		if(standard==(byte)0x00){
			standardTV.setText("模式：制冷");
			Drawable leftDrawable =getResources().getDrawable(R.drawable.remote_air_model_cool_selector);  
			// setCompoundDrawables draws using the drawable's bounds, so the bounds must be set
			// first or the icon is not drawn; the icon is placed in the top slot.
			leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());  
			standardBt.setCompoundDrawables(null, leftDrawable, null, null);  
		}else if(standard==(byte)0x01){
			standardTV.setText("模式：制热");
			Drawable leftDrawable =getResources().getDrawable(R.drawable.remote_air_model_heat_selector);  
			leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());  
			standardBt.setCompoundDrawables(null, leftDrawable, null, null);  
		}else if(standard==(byte)0x02){
			standardTV.setText("模式：送风");
			Drawable leftDrawable =getResources().getDrawable(R.drawable.remote_air_model_sendwind_selector);  
			leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());  
			standardBt.setCompoundDrawables(null, leftDrawable, null, null);  
		}else if(standard==(byte)0x03){
			standardTV.setText("模式：地暖");
			Drawable leftDrawable =getResources().getDrawable(R.drawable.remote_air_model_dehumidification_selector);  
			leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());  
			standardBt.setCompoundDrawables(null, leftDrawable, null, null);  
		}else{
			standardTV.setText("模式：未知");
		}
	
		//室内温度
		byte indoorTemperature = bytes[2];
		// Indoor and target temperatures are single bytes shown directly in °C.
		int indoorTemperatureInt = StringUtil.byte2int(indoorTemperature);
		indoorTemperatureTV.setText(indoorTemperatureInt+"°C");
		//目标温度
		byte targetTemperature = bytes[3];
		int targetTemperatureInt = StringUtil.byte2int(targetTemperature);
		temperatureTV.setText(targetTemperatureInt+"°C");
		//风速
		byte wind = bytes[4];
		// Wind speed codes are 0 low, 1 medium, 2 high and 3 auto.
		if(wind==(byte)0x00){
			windSpeedTV.setText("低");
		}else if(wind==(byte)0x01){
			windSpeedTV.setText("中");
		}else if(wind==(byte)0x02){
			windSpeedTV.setText("高"); 
		}else if(wind==(byte)0x03){
			windSpeedTV.setText("自动");
		}else{
			windSpeedTV.setText("未知");
		}
		
		//定时开关
		byte timer = bytes[5];
		// Byte 5 selects timed off (0), timed on (1) or no timer (2); byte 6 holds the hour count
		// shown for the first two.
		byte timerValue = bytes[6];
		int timerValueInt = StringUtil.byte2int(timerValue);
		if(timer==(byte)0x00){
			timerTV.setText("定时关："+timerValueInt+"H");
		}else if(timer==(byte)0x01){
			timerTV.setText("定时开："+timerValueInt+"H");
		}else if(timer==(byte)0x02){
			timerTV.setText("无定时");
		}else{
			timerTV.setText("未知："+timerValueInt+"H");
		}
	}
	
	/**
	 * 定时相关操作处理,先选择指令类型(开关)，再选择具体时间
	 */
	private void timerHandle(){
		// Array order must match the case positions in onItemOnclick.
		final String[] typeArr = new String[]{"定时关","定时开","关闭定时"};
		CustomSingleSelectionDialog<String> dialog = new CustomSingleSelectionDialog<String>(getActivity(),
				Arrays.asList(typeArr), "定时操作",R.layout.item_uuid_list, 
				new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
					@Override
					public void onItemOnclick(int position, String item) {
						switch(position){
						case 0:
							// Timed off is only offered while the device is on, and timed on only
							// while it is off, based on the last rendered power byte.
							if(isOpenStatus()){
								timerHandle(false);
							}else{
								ToastUtils.show("设备已经处于【关状态】，无需再定时关");
							}
							break;
						case 1:
							if(!isOpenStatus()){
								timerHandle(true);
							}else{
								ToastUtils.show("设备已经处于【开状态】，无需再定时开");
							}
							break;
						case 2:
							// Cancelling sends the third TIMING key value with a " 00" hour field.
							sendDeviceCmd(PanelKeyEnum.TIMING.getKeyId(), PanelKeyEnum.TIMING.getKeyValues()[2]+" 00");
							break;
						}
					}
					
			@Override
			public void convertListItem(CommonViewHolder holder, String item,
					int index) {
				holder.setText(R.id.uuid_text, item.toString());
			}
		});
		dialog.show();
	}
	
	
	
	/**
	 * 定时弹框，逻辑处理
	 * @param isControlOpen 是否为定时开，true为定时开，false为定时关
	 */
	private void timerHandle(final boolean isControlOpen){
		// Confirm builds "<type> <hours in hex>". For example, timed on for 9 hours gives
		// keyValues[1] + " 9"; the 1 to 9 range keeps the hours to one hex digit.
		SeekBarIndicatedDialog temperDialog = 
				new SeekBarIndicatedDialog(getActivity(),deviceObj.getDeviceId()) {
					
					@Override
					protected void handleConfirm(int temper) {
						StringBuffer sb = new StringBuffer();
						//定时开/关
						sb.append(isControlOpen?PanelKeyEnum.TIMING.getKeyValues()[1]:PanelKeyEnum.TIMING.getKeyValues()[0]);
						sb.append(" ");
						//定时时间转换成16进制
						sb.append(Integer.toHexString(temper).toUpperCase());
						sendDeviceCmd(PanelKeyEnum.TIMING.getKeyId(), sb.toString());
					}
				};
				temperDialog.setDeviceId(deviceObj.getDeviceId());
				temperDialog.setMin(1);
				temperDialog.setMax(9);
				temperDialog.show();
				StringBuffer sb = new StringBuffer();
				sb.append("定时");
				sb.append(isControlOpen?"【开】":"【关】");
				sb.append("时间设置");
				// Title is set after show() and depends on the timer direction chosen.
				temperDialog.setTitle(sb.toString());
	}
	
	
	
	/**
	 * 按下工作状态键处理，获取当前状态，切换到下一个模式
	 */
	private void modeKeyHandle(){
		// Reads the mode byte and cycles 0 to 1 to 2 to 3 and back to 0; for example, a current
		// value of 3 sends "0".
		String currentValue = getCurrentKeyValue(1);
		if(StringUtils.isEmpty(currentValue)) return;
		int targetValue = 0;
		int current = StringUtil.byteString2Int(currentValue);
		if(current>=3){
			targetValue = 0;
		}else{
			targetValue =current+1;
		}
		// Only matters if the parsed value is negative, since current+1 would then be at most 0.
		if(targetValue<0)    	targetValue = 0;
		sendDeviceCmd(PanelKeyEnum.MODE.getKeyId(),Integer.toHexString(targetValue).toUpperCase());
	}
	
	/**
	 * 增加/减少温度处理，提升/降低温度
	 * @param isUp true为提升;false为降低
	 */
	private void temperatureHandle(boolean isUp){
		// Target temperature is kept within 10 to 35 °C. For example, 26 stepped up sends 27 as
		// "1B", while 35 stepped up only shows a toast and sends nothing.
		String currentValue = getCurrentKeyValue(3);
		if(StringUtils.isEmpty(currentValue)) return;
		int currentValueInt = StringUtil.byteString2Int(currentValue);
		if(isUp){
			if(currentValueInt>=35){
				ToastUtils.show("已调到最高温度35°C");
				return;
			}
			currentValueInt++;
		}else{
			if(currentValueInt<=10){
				ToastUtils.show("已调到最低温度10°C");
				return;
			}
			currentValueInt--;
		}
		sendDeviceCmd(PanelKeyEnum.SET_TEMPERATURE.getKeyId(),Integer.toHexString(currentValueInt).toUpperCase());
		
	}
	
	/**
	 * 调整风速处理 提升/降低
	 * @param isUp true为提升;false为降低
	 */
	private void windSpeedHandle(boolean isUp){
		// Wind speed wraps in both directions, except that auto (3) is skipped in mode 2. Stepping
		// up from 2 gives 3, which becomes 0 in that mode; stepping down from 0 gives 3, which
		// becomes 2.
		String currentValue = getCurrentKeyValue(4);
		if(StringUtils.isEmpty(currentValue)) return;
		int currentMode = getCurrentMode();
		int nextValue = 0;
		int currentValueInt = StringUtil.byteString2Int(currentValue);
		if(isUp){
			//当前为3（自动），点击提升调整为0(低风)，其他情况+1
			if(currentValueInt>=3){
				nextValue = 0;
			}else{
				nextValue = currentValueInt+1;
			}
			//若当前工作模式处于送风模式，风速不可用自动调整
			if(currentMode==2&&nextValue==3){
				nextValue = 0;
			}
		}else{
			//当前为0（低风），点击降低调整为3(自动)，其他情况-1
			if(currentValueInt<=0){
				nextValue = 3;
			}else{
				nextValue = currentValueInt-1;
			}
			//若当前工作模式处于送风模式，风速不可用自动调整
			if(currentMode==2&&nextValue==3){
				nextValue = 2;
			}
		}
		sendDeviceCmd(PanelKeyEnum.WIND_SPEED.getKeyId(),Integer.toHexString(nextValue).toUpperCase());
	}
	
	/**
	 * 发送指令
	 * @param keyId 面板ID
	 * @param keyValue 面板值
	 */
	private void sendDeviceCmd(int keyId,String keyValue){
		// Every key command uses opcode 0x45 and the device's gateway IEEE; only the key id and
		// value change between calls.
		StateObj obj = new StateObj();
		obj.setGatewayIEEE(deviceObj.getGatewayIEEE());
		obj.setOpCode((byte)0x45);
		KeyObj keyObj = new KeyObj();
		keyObj.setKeyId(keyId);
		keyObj.setKeyValue(keyValue);
		obj.setKeyObj(keyObj);
		sendDeviceCmd(obj);
		// Vibration runs after each send, whatever the outcome of the send.
		getSmartHomeNotifier().viberate();
	}
	
	/**
	 * 控制命令发送
	 * @param obj 要发送的设备状态
	 */
	private void sendDeviceCmd(StateObj obj){
		// The command map holds a single entry keyed by this device's id as a string.
		BaseAppCommand appCommand = new BaseAppCommand();
		appCommand.setCmdCode("set");
		appCommand.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
		appCommand.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
		appCommand.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
		appCommand.setSysDevice(getSysDevice());
		
		Map<String, StateObj> sendMapObjs = new HashMap<String, StateObj>();
		sendMapObjs.put(deviceObj.getDeviceId()+"", obj);
		appCommand.setCmdMap(sendMapObjs);
		SmartHomeApp.getInstanceHelper().sendHomeCmd(appCommand);
		// Each manual command clears the home's current scene through the helper.
		HELPER.removeCurrentScene(HELPER.getHomeId());
	}
	
	
	/**
	 * 根据要获取的按键keyId位置，返回当前状态值如果keyId位置值为空，提示并返回空
	 * @return
	 */
	private String getCurrentKeyValue(int keyIndex){
		// keyIndex must be 0 to 6. Null is returned after a toast when the state is missing or
		// short, and each caller stops on an empty result.
		String statusOp = deviceObj.getOpValue();
		if(StringUtils.isEmpty(statusOp)){
			ToastUtils.show("当前设备状态为空，无法操作");
			return null;
		}
		byte[] opValueByte = StringUtil.string2byte(statusOp);
		if(opValueByte.length<7){  //空调面板7位
			ToastUtils.show("当前设备状态异常，无法操作");
			return null;
		}
		return StringUtil.byte2String(opValueByte[keyIndex]);
	}
	
	public String getSysDevice() {
		// Device info is fetched once and cached, and fetched again only while the cached value is
		// empty.
		if(StringUtils.isEmpty(sysDevice)){
			sysDevice = MobileUtil.getSysDeviceInfo(getActivity());
		}
		return sysDevice;
	}

	public SmartHomeNotifier getSmartHomeNotifier() {
		// Notifier is created and initialised on first use, then reused for every vibration.
		if(smartHomeNotifier==null){
			smartHomeNotifier = new SmartHomeNotifier();
			smartHomeNotifier.init(getActivity());
		}
		return smartHomeNotifier;
	}
	
	
	public boolean isOpenStatus() {
		return openStatus;
	}

	public void setOpenStatus(boolean openStatus) {
		this.openStatus = openStatus;
	}

	/**
	 * 获取当前系统空调工作状态
	 * @return 若不存在则返回0（制冷）
	 */
	private int getCurrentMode(){
		// Returns the raw mode byte, or 0 (cooling) when the state is missing or shorter than
		// seven bytes; only windSpeedHandle uses it.
		String currentValue = deviceObj.getOpValue();
		if(StringUtils.isEmpty(currentValue)){
			return 0;
		}
		byte[] bytes = StringUtil.string2byte(currentValue);
		if(bytes.length<7){
			return 0;
		}
		return bytes[1];
	}
	
	/**
	 * 提示当前不可控制
	 */
	private void showUnableControlInfo(){
		ToastUtils.show("设备当前处于关闭状态，无法控制该操作");
	}
	
	
	@Override
	public void onClick(View view) {
		// The power buttons and the timer button are not gated by openStatus; the timer checks it
		// inside its dialog instead.
		int vid = view.getId();
		switch (vid) {
		case R.id.remote_air_up_temperature: //+温度
			if(isOpenStatus()){
				temperatureHandle(true);
			}else{
				showUnableControlInfo();
			}
			break;
		case R.id.remote_air_down_temperature: //-温度
			if(isOpenStatus()){
				temperatureHandle(false);
			}else{
				showUnableControlInfo();
			}
			break;
		case R.id.remote_air_up_wind_speed: //+风速
			if(isOpenStatus()){
				windSpeedHandle(true);
			}else{
				showUnableControlInfo();
			}
			break;
		case R.id.remote_air_down_wind_speed: //-风速
			if(isOpenStatus()){
				windSpeedHandle(false);
			}else{
				showUnableControlInfo();
			}
			break;
		case R.id.bt_remote_timer: //定时
			timerHandle();
			break;
		case R.id.bt_remote_switch_close: //关
			// SWITCH key values are indexed 0 for off and 1 for on.
			sendDeviceCmd(PanelKeyEnum.SWITCH.getKeyId(), PanelKeyEnum.SWITCH.getKeyValues()[0]);
			break;
		case R.id.bt_remote_switch_open:  //开
			sendDeviceCmd(PanelKeyEnum.SWITCH.getKeyId(), PanelKeyEnum.SWITCH.getKeyValues()[1]);
			break;
		case R.id.bt_remote_mode: //模式
			if(isOpenStatus()){
				modeKeyHandle();
			}else{
				showUnableControlInfo();
			}
			break;

		}
		
	}

	@Override
	public void cmdReceived(String cmd, StateObj stateObj) {
		// Ignores updates for other devices; the new op value is stored before posting, so
		// initStatus reads it.
		if(stateObj==null) return;
		if(deviceObj==null) return;
		if(stateObj.getDeviceId()==(deviceObj.getDeviceId())){
			deviceObj.setOpValue(stateObj.getOpValue());
			Message msg = new Message();
			msg.what = BASE_RECEIVE_CMD;
			handler.sendMessage(msg);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		try {
			// Unregisters so the destroyed activity stops receiving device updates.
			MessageHelper.removeCmdListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public int getLayoutId() {
		// Layout inflated by the base activity for this screen.
		return R.layout.activity_central_air_conditioning;
	}
	
}
