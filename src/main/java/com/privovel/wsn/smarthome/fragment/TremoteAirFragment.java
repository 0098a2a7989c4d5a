/*
 * Runs an air-conditioner remote-control screen in a fragment that shows the last known state of
 * one key group and sends learned infrared keys to a device. The fragment arguments supply the
 * device and key group, and then initview binds the views, disables every button and routes all
 * clicks to onClick. checkKeyEnable enables only the buttons whose keys have a learned code, and
 * it draws the stored status through changeRCGroupStatus. Each click builds a BaseRCCommand with
 * findCommand from currentKeyGroupItem and deviceObj, sends it through MinaHelper and vibrates.
 * The power state read from the status is kept in isSwitch, and every button except the two power
 * buttons checks it before sending.
 */
package com.privovel.wsn.smarthome.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.RcTemplatebean;
import com.privovel.wsn.smarthome.bean.WsnDeviceRCStatusBean;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.obj.BaseRCCommand;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.wsn.smarthome.obj.RCKeyObj;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.SmartHomeNotifier;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Serves as the click listener for all fifteen buttons wired in initview, so every button press
 * goes through onClick.
 */
public class TremoteAirFragment extends BaseInfraredRemoteFragment implements
		View.OnClickListener {
	private ImageButton btnAddTemperature;//加温度
	private ImageButton btnReduceTemperature;//减温度
	private ImageButton btnAddWindSpeed;//加风速
	private ImageButton btnReduceWindSpeed;//减风速
	private Button btnWindStrong;//强劲风
	private Button btnEconomical;//节能
	private Button btnDigitalDisplay;//数字显示
	/**
	 * Its background switches between two colours according to the power state in
	 * changeRCGroupStatus.
	 */
	private RelativeLayout layoutAirInfo;
	// 用来显示当前运行的模式
	private TextView topStandard;
	/**
	 * Shows the fan speed either as a left-hand speed icon or, for the automatic speed, as text
	 * with no icon.
	 */
	private Button ivspeed;
	/**
	 * This view and txtempeindoor always receive the same text, which falls back to "25°C" when no
	 * usable status is present.
	 */
	private TextView txtemperature;
	private TextView txtempeindoor;
	/**
	 * Shows "开关：" followed by the power key's value.
	 */
	private TextView topOowerSwitch;
	private View rootView;
	private Button btRemoteTimer,
			btRemoteSwitchOpen, 
			btRemoteSwitchClose, 
			btRemoteMode, 
			btRemoteSwingWind,
			btRemoteFixedx, 
			btnSleep, 
			btRemoteClean;
	/**
	 * Shows the timer key value from the status and is left unchanged when the status has no
	 * timer.
	 */
	private TextView topRemoteTimer;

	/**
	 * Draws a status onto the screen: temperature first, then power, fan speed, mode and timer.
	 * Each section is skipped when its RcTemplatebean is null, so the views keep what they showed
	 * before.
	 */
	public void changeRCGroupStatus(WsnDeviceRCStatusBean st) {
		// 此处一定要检查 组ID[groupId]
		if (st == null || currentKeyGroupItem == null) {
			txtempeindoor.setText("25°C");
			txtemperature.setText("25°C");	
			return;
		}
		// A status from another group resets only the temperature text and is not stored, so the
		// item keeps its previous status.
		if (st.getGroupId() != currentKeyGroupItem.getGroupId()) {			
			txtempeindoor.setText("25°C");
			txtemperature.setText("25°C");
			return;
		}
		// Stores the status on the item so that getTemperatureModeKeyId can later choose the
		// temperature key from its mode.
		currentKeyGroupItem.setDeviceRCStatusBean(st);
		// 温度
		RcTemplatebean temperature = st.getTemperature();
		if (temperature != null) {			
			txtempeindoor.setText(temperature.getKeyValue());
			txtemperature.setText(temperature.getKeyValue());
		}else{
			txtempeindoor.setText("25°C");
			txtemperature.setText("25°C");
		}	
		// 电源开关
		RcTemplatebean powerSwitch = st.getPowerSwitch();
		
		// The code below needs resources for drawables and colours, so it is skipped when
		// getResources() yields null, after the temperature has already been written.
		if (getResources() == null)
			return;
		if (powerSwitch != null) {
			// Power index 1 sets isSwitch true and index 2 sets it false. Any other index leaves
			// both the flag and the background as they were.
			if (powerSwitch.getKeyIndex() == 1) {// 打开
				topOowerSwitch.setText("开关：" + powerSwitch.getKeyValue());
				layoutAirInfo.setBackgroundColor(Color.parseColor("#00cc6b"));
				isSwitch=true;
			} else if (powerSwitch.getKeyIndex() == 2) { // 关闭
				topOowerSwitch.setText("开关：" + powerSwitch.getKeyValue());
				layoutAirInfo.setBackgroundColor(Color.parseColor("#00934d"));
				isSwitch=false;
			}
		}
		// 风速
		RcTemplatebean windSpeed = st.getWindSpeed();
		if (windSpeed != null) {
			int windResId;
			int keyIndex = windSpeed.getKeyIndex();
			// Speed index 5 is treated as the automatic speed: the icon is cleared and text is
			// shown. For example, index 3 instead loads remote_air_speed3 and clears the text.
			if(keyIndex==5){
				ivspeed.setCompoundDrawables(null, null, null, null);
				ivspeed.setText("自动风");
			}else{
				windResId =getWindSpeedResourceId(keyIndex);
				// setCompoundDrawables uses the drawable's own bounds, so they are set to the
				// intrinsic size first; without bounds the icon would not be drawn.
				Drawable winddraw = getResources().getDrawable(windResId);
				winddraw.setBounds(0, 0, winddraw.getIntrinsicWidth(),
						winddraw.getIntrinsicHeight());
				ivspeed.setCompoundDrawables(winddraw, null, null, null);
				ivspeed.setText("");
			}
		}

		// Mode
		RcTemplatebean mode = st.getMode();
		if (mode != null) {
			topStandard.setText("模式：" + mode.getKeyValue());
			// Mode indexes 1 to 5 each put a different selector icon above the mode button. Any
			// other index only updates the mode text and leaves the old icon.
			if (mode.getKeyIndex() == 1) {
				Drawable remote_air_model_auto = getResources().getDrawable(
						R.drawable.remote_air_model_auto_selector);
				remote_air_model_auto.setBounds(0, 0,
						remote_air_model_auto.getIntrinsicWidth(),
						remote_air_model_auto.getIntrinsicHeight());

				btRemoteMode.setCompoundDrawables(null,
						remote_air_model_auto, null, null);
			} else if (mode.getKeyIndex() == 2) {
				Drawable cool = getResources().getDrawable(
						R.drawable.remote_air_model_cool_selector);
				cool.setBounds(0, 0, cool.getIntrinsicWidth(),
						cool.getIntrinsicHeight());
				btRemoteMode.setCompoundDrawables(null, cool,
						null, null);
			} else if (mode.getKeyIndex() == 3) {
				Drawable remote_air_model_dehumidification = getResources()
						.getDrawable(
								R.drawable.remote_air_model_dehumidification_selector);
				remote_air_model_dehumidification.setBounds(0, 0,
						remote_air_model_dehumidification
								.getIntrinsicWidth(),
						remote_air_model_dehumidification
								.getIntrinsicHeight());

				btRemoteMode.setCompoundDrawables(null,
						remote_air_model_dehumidification, null, null);
			} else if (mode.getKeyIndex() == 4) {
				Drawable remote_air_model_heat = getResources()
						.getDrawable(
								R.drawable.remote_air_model_heat_selector);
				remote_air_model_heat.setBounds(0, 0,
						remote_air_model_heat.getIntrinsicWidth(),
						remote_air_model_heat.getIntrinsicHeight());

				btRemoteMode.setCompoundDrawables(null,
						remote_air_model_heat, null, null);
			} else if (mode.getKeyIndex() == 5) {
				Drawable remote_air_model_sendwind = getResources()
						.getDrawable(
								R.drawable.remote_air_model_sendwind_selector);
				remote_air_model_sendwind.setBounds(0, 0,
						remote_air_model_sendwind.getIntrinsicWidth(),
						remote_air_model_sendwind.getIntrinsicHeight());

				btRemoteMode.setCompoundDrawables(null,
						remote_air_model_sendwind, null, null);
			}
		}
		// 定时器
		RcTemplatebean timer = st.getTimer();
		// The timer value is copied as text, with no icon.
		if (timer != null) {
			topRemoteTimer.setText(timer.getKeyValue());
		}	
	}

	/**
	 * Resets every button to disabled and then enables each one whose key has a learned code. It
	 * also stores the item and draws its saved status.
	 */
	@Override
	public void checkKeyEnable(RCKeyGroupItem currentKeyGroupItem) {
		this.currentKeyGroupItem = currentKeyGroupItem;
		// Before initview has bound the views, only the item is stored; initview calls this method
		// again once the buttons exist.
		if (btnAddTemperature == null)
			return;
		// 先把所有操作控件置为Disable
		btnAddTemperature.setEnabled(false);
		btnReduceTemperature.setEnabled(false);
		btRemoteTimer.setEnabled(false);
		btRemoteSwitchOpen.setEnabled(false);
		btRemoteSwitchClose.setEnabled(false);
		btRemoteMode.setEnabled(false);
		btRemoteSwingWind.setEnabled(false);
		btnAddWindSpeed.setEnabled(false);
		btnReduceWindSpeed.setEnabled(false);
		btRemoteFixedx.setEnabled(false);
		btnSleep.setEnabled(false);
		btnWindStrong.setEnabled(false);
		btRemoteClean.setEnabled(false);
		btnDigitalDisplay.setEnabled(false);
		btnEconomical.setEnabled(false);
		
		// With no item, all buttons stay disabled and no status is drawn.
		if (this.currentKeyGroupItem == null)
			return;
		
		// Draws the saved status, which also sets isSwitch, so the power gate follows the status
		// saved with this group.
		changeRCGroupStatus(this.currentKeyGroupItem.getDeviceRCStatusBean());
		
		LinkedHashMap<String, List<RCKeyObj>> map = currentKeyGroupItem.getRcKeyObjMap();
		// Walks every key list in map order. Each break leaves only the inner list after the first
		// entry with a code, and the outer loop still goes on to the other lists.
		for (String key : map.keySet()) {
			List<RCKeyObj> objList = map.get(key);
			for (RCKeyObj obj : objList) {
				int keyId = obj.getKeyId();
				int keyIndex = obj.getKeyIndex();
				int codeId = obj.getCodeId();
				// Key 1 covers power, with index 1 for open and index 2 for close. Every matching
				// entry overwrites the button state, so the last entry in the list decides it.
				if(1 == keyId && keyIndex==1){//开  
					if (codeId > 0) {
						btRemoteSwitchOpen.setEnabled(true);
					}else{
						btRemoteSwitchOpen.setEnabled(false);
					}
				}else if(1 == keyId && keyIndex==2){//关  
					if (codeId > 0) {
						btRemoteSwitchClose.setEnabled(true);
					}else{
						btRemoteSwitchClose.setEnabled(false);
					}
				}else if(2 == keyId || 13 == keyId){//加减温度   
					if (codeId > 0) {
						btnAddTemperature.setEnabled(true);
						btnReduceTemperature.setEnabled(true);
						break;
					}
				}else if(3 == keyId){//加风速
					if (codeId > 0) {
						btnAddWindSpeed.setEnabled(true);
						btnReduceWindSpeed.setEnabled(true);
						break;
					}else{
						btnAddWindSpeed.setEnabled(false);
						btnReduceWindSpeed.setEnabled(false);
					}
				}else if(4 == keyId){//模式    
					if (codeId > 0) {
						btRemoteMode.setEnabled(true);
						break;
					}else{
						btRemoteMode.setEnabled(false);
					}
				}else if(5 == keyId){//定时    
					if (codeId > 0) {
						btRemoteTimer.setEnabled(true);
						break;
					}else{
						btRemoteTimer.setEnabled(false);
					}
				}else if(6 == keyId){//摇摇   
					if (codeId > 0) {
						btRemoteSwingWind.setEnabled(true);
						break;
					}else{
						btRemoteSwingWind.setEnabled(false);
					}
				}else if(7 == keyId){//定向
					if (codeId > 0) {
						btRemoteFixedx.setEnabled(true);
						break;
					}else{
						btRemoteFixedx.setEnabled(false);
					}
				}else if(8 == keyId){//睡眠
					if (codeId > 0) {
						btnSleep.setEnabled(true);
						break;
					}else{
						btnSleep.setEnabled(false);
					}
				}else if(9 == keyId){//强劲风
					if (codeId > 0) {
						btnWindStrong.setEnabled(true);
						break;
					}else{
						btnWindStrong.setEnabled(false);
					}
				}else if(10 == keyId){//清洁
					if (codeId > 0) {
						btRemoteClean.setEnabled(true);
						break;
					}else{
						btRemoteClean.setEnabled(false);
					}
				}else if(11 == keyId){//数字显示
					if (codeId > 0) {
						btnDigitalDisplay.setEnabled(true);
						break;
					}else{
						btnDigitalDisplay.setEnabled(false);
					}
				}else if(12 == keyId){//节能
					if (codeId > 0) {
						btnEconomical.setEnabled(true);
						break;
					}else{
						btnEconomical.setEnabled(false);
					}
				}
			}
		}
	}
	/**
	 * Builds an exec command for one exact key index. It is used for power, where index 1 and
	 * index 2 are separate keys under key 1.
	 */
	public BaseRCCommand findCommand(int keyId, int keyIndex) {
		BaseRCCommand command = new BaseRCCommand();
		Set<RCKeyObj> codeSet = new HashSet<RCKeyObj>();

		command.setRcCode("OP_RC_CODE_EXEC");
		command.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
		command.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
		command.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
		command.setDeviceId(deviceObj.getDeviceId());
		command.setTemplateId(currentKeyGroupItem.getTempId());
		
		LinkedHashMap<String, List<RCKeyObj>> map = currentKeyGroupItem
				.getRcKeyObjMap();
		// Key lists are stored under the key id as a string; for example, key 1 is looked up as
		// "1". A missing list yields a command whose rcKeys set is empty.
		if (!map.containsKey(String.valueOf(keyId))) {
			command.setGroupId(currentKeyGroupItem.getGroupId());
			command.setRcKeys(codeSet);
			command.setSysDevice(MobileUtil.getSysDeviceInfo(getActivity()));
			return command;
		}
		List<RCKeyObj> objList = map.get(String.valueOf(keyId));
		// Takes the first entry matching both id and index, whatever its codeId is.
		for (RCKeyObj obj : objList) {
			if (keyId == obj.getKeyId() && keyIndex == obj.getKeyIndex()) {
				codeSet.add(obj);
				break;
			}
		}

		command.setGroupId(currentKeyGroupItem.getGroupId());		
		command.setRcKeys(codeSet);
		command.setSysDevice(MobileUtil.getSysDeviceInfo(getActivity()));
		return command;
	}
	/**
	 * Builds an exec command holding the first entry for the key id that has a learned code
	 * (codeId above 0). If no such entry exists, the command carries an empty rcKeys set.
	 */
	public BaseRCCommand findCommand(int keyId) {
		BaseRCCommand command = new BaseRCCommand();
		Set<RCKeyObj> codeSet = new HashSet<RCKeyObj>();

		command.setRcCode("OP_RC_CODE_EXEC");
		command.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
		command.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
		command.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
		command.setDeviceId(deviceObj.getDeviceId());
		
		LinkedHashMap<String, List<RCKeyObj>> map = currentKeyGroupItem
				.getRcKeyObjMap();
		if (!map.containsKey(String.valueOf(keyId))) {
			command.setGroupId(currentKeyGroupItem.getGroupId());
			command.setTemplateId(currentKeyGroupItem.getTempId());
			command.setRcKeys(codeSet);
			command.setSysDevice(MobileUtil.getSysDeviceInfo(getActivity()));
			return command;
		}
		List<RCKeyObj> objList = map.get(String.valueOf(keyId));
		for (RCKeyObj obj : objList) {
			// Unlike the two-argument form, keyIndex is ignored here and codeId decides. The set
			// holds the map's own object, so later changes to it affect the item's entry.
			if (keyId == obj.getKeyId() && obj.getCodeId() > 0) {
				codeSet.add(obj);
				break;
			}
		}

		command.setGroupId(currentKeyGroupItem.getGroupId());
		command.setTemplateId(currentKeyGroupItem.getTempId());
		command.setRcKeys(codeSet);
		command.setSysDevice(MobileUtil.getSysDeviceInfo(getActivity()));
		return command;
	}
	/**
	 * @return the rCKeyGroupItem
	 */
	@Override
	public RCKeyGroupItem getRCKeyGroupItem() {
		return currentKeyGroupItem;
	}
	/**
	 * Taken once when the fragment is created. This is the same helper that findCommand reads the
	 * home id, username and creator from.
	 */
	MinaHelper HELPER=SmartHomeApp.getInstanceHelper();
	
	private SmartHomeNotifier smartHomeNotifier;
	/**
	 * Created and initialised with the current activity on first use, then reused for every later
	 * vibration.
	 */
	public SmartHomeNotifier getSmartHomeNotifier() {
		if (smartHomeNotifier == null) { 
			smartHomeNotifier = new SmartHomeNotifier();
	        smartHomeNotifier.init(getActivity());
		}
		return this.smartHomeNotifier;
	}
	/**
	 * Must run after onCreateView has set rootView. It looks up the views, disables all fifteen
	 * buttons, registers this fragment as their listener and then applies the current key group.
	 */
	private void initview() {
		layoutAirInfo=(RelativeLayout) rootView.findViewById(R.id.layout_air_info);
		btnAddTemperature=(ImageButton)rootView.findViewById(R.id.remote_air_ivadd);//加温度
		btnReduceTemperature=(ImageButton)rootView.findViewById(R.id.remote_air_ivdown);//减温度
		btRemoteTimer=(Button)rootView.findViewById(R.id.bt_remote_timer);//定时
		btRemoteSwitchOpen=(Button)rootView.findViewById(R.id.bt_remote_switch_open);//开
		btRemoteSwitchClose=(Button)rootView.findViewById(R.id.bt_remote_switch_colse);//关
		btRemoteMode=(Button)rootView.findViewById(R.id.bt_remote_mode);//模式
		btRemoteSwingWind=(Button)rootView.findViewById(R.id.bt_swing_wind);//摇摇
		btnAddWindSpeed=(ImageButton)rootView.findViewById(R.id.remote_air_btup);//加风速
		btnReduceWindSpeed=(ImageButton)rootView.findViewById(R.id.remote_air_btdown);//减风速
		btRemoteFixedx=(Button)rootView.findViewById(R.id.wind_direct);//固定
		btnSleep=(Button)rootView.findViewById(R.id.bt_remote_sleep);//睡眠
		btnWindStrong=(Button)rootView.findViewById(R.id.bt_remote_strong);//强劲风
		btRemoteClean=(Button)rootView.findViewById(R.id.bt_remote_clean);//清洁
		btnDigitalDisplay=(Button)rootView.findViewById(R.id.bt_remote_digital_display);//数字显示
		btnEconomical=(Button)rootView.findViewById(R.id.bt_remote_economical);//节能
		
		// All buttons start disabled, and checkKeyEnable below enables only the ones with learned
		// keys.
		btnAddTemperature.setEnabled(false);
		btnReduceTemperature.setEnabled(false);
		btRemoteTimer.setEnabled(false);
		btRemoteSwitchOpen.setEnabled(false);
		btRemoteSwitchClose.setEnabled(false);
		btRemoteMode.setEnabled(false);
		btRemoteSwingWind.setEnabled(false);
		btnAddWindSpeed.setEnabled(false);
		btnReduceWindSpeed.setEnabled(false);
		btRemoteFixedx.setEnabled(false);
		btnSleep.setEnabled(false);
		btnWindStrong.setEnabled(false);
		btRemoteClean.setEnabled(false);
		btnDigitalDisplay.setEnabled(false);
		btnEconomical.setEnabled(false);
		
		
		btnAddTemperature.setOnClickListener(this);
		btnReduceTemperature.setOnClickListener(this);
		btRemoteTimer.setOnClickListener(this);
		btRemoteSwitchOpen.setOnClickListener(this);
		btRemoteSwitchClose.setOnClickListener(this);
		btRemoteMode.setOnClickListener(this);
		btRemoteSwingWind.setOnClickListener(this);
		btnAddWindSpeed.setOnClickListener(this);
		btnReduceWindSpeed.setOnClickListener(this);
		btRemoteFixedx.setOnClickListener(this);
		btnSleep.setOnClickListener(this);
		btnWindStrong.setOnClickListener(this);
		btRemoteClean.setOnClickListener(this);
		btnDigitalDisplay.setOnClickListener(this);
		btnEconomical.setOnClickListener(this);
		
		ivspeed = (Button) rootView.findViewById(R.id.remote_air_speed);
		topStandard = (TextView) rootView.findViewById(R.id.remote_air_standard);
		topRemoteTimer=(TextView) rootView.findViewById(R.id.top_remote_timer);//定时
		txtemperature = (TextView) rootView.findViewById(R.id.remote_air_temperature);
		txtempeindoor = (TextView) rootView.findViewById(R.id.remote_air_temperature_indoor);
		topOowerSwitch = (TextView) rootView.findViewById(R.id.remote_air_power_switch);
		
		// Applies the key group from the arguments now that the views exist, enabling buttons and
		// drawing the saved status.
		checkKeyEnable(currentKeyGroupItem);
	}
	
	/**
	 * Gate for every button except power: while the last status said off, or none has set it yet,
	 * it shows a toast and returns false.
	 */
	private boolean isSwitch(){
		if(!isSwitch){
			ToastUtils.show("当前遥控开关已关闭，请先开启开关");
		}
		return isSwitch;
	}
	/**
	 * Dispatches on view id. Temperature and fan-speed buttons send the same key with sort 1 for
	 * up and 0 for down, and the other buttons send a fixed key id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remote_air_ivadd:// 加温度
			if(isSwitch()){
				// The key id depends on the mode saved in the current status: 13 for mode index 4
				// and 2 otherwise.
				BaseRCCommand command=findCommand(getTemperatureModeKeyId());
				command.setSort(1);
				// An empty key set means no learned code for this mode's temperature, so nothing
				// is sent and a toast explains why.
				if(command.getRcKeys().isEmpty()){
					ToastUtils.show("当前模式状态下的温度还未学习，无法操作该指令");
					return;
				}
				HELPER.sendHomeCmd(command);
				getSmartHomeNotifier().viberate();
				// After sending, the chosen entry, which is the object held by the key group, is
				// renamed with the "[数字]度" pattern.
				RCKeyObj key=command.getRcKeys().iterator().next();
				key.setKeyName("[数字]度");
			}
			break;
		case R.id.remote_air_ivdown:// 减温度
			if(isSwitch()){
				BaseRCCommand command=findCommand(getTemperatureModeKeyId());
				command.setSort(0);
				if(command.getRcKeys().isEmpty()){
					ToastUtils.show("当前模式状态下的温度还未学习，无法操作该指令");
					return;
				}
				HELPER.sendHomeCmd(command);
				getSmartHomeNotifier().viberate();
				RCKeyObj key=command.getRcKeys().iterator().next();
				key.setKeyName("[数字]度");
			}
			break;
		case R.id.bt_remote_timer:// 定时
			if(isSwitch()){
				HELPER.sendHomeCmd(findCommand(5));
				getSmartHomeNotifier().viberate();
			}
			break;
		case R.id.bt_remote_switch_open:// 开关
			// Power open and close skip the isSwitch gate so the device can always be switched.
			// They use the exact-index lookup and set the single-test and main-page flags.
			BaseRCCommand command1=findCommand(1,1);
			command1.setSingleTest(true);
			command1.setMainPage(true);
			HELPER.sendHomeCmd(command1);
			getSmartHomeNotifier().viberate();
			break;
		case R.id.bt_remote_switch_colse:// 开关
			BaseRCCommand command2=findCommand(1,2);
			command2.setSingleTest(true);
			command2.setMainPage(true);
			HELPER.sendHomeCmd(command2);
			getSmartHomeNotifier().viberate();
			break;
		case R.id.bt_remote_mode:// 模式
			if(isSwitch()){
				HELPER.sendHomeCmd(findCommand(4));
				getSmartHomeNotifier().viberate();
			}
			break;
		case R.id.bt_swing_wind:// 摇摇
			if(isSwitch()){
				HELPER.sendHomeCmd(findCommand(6));
				getSmartHomeNotifier().viberate();
			}
			break;
		case R.id.remote_air_btup:// 加风速
			if(isSwitch()){
				// Fan speed sends key 3 with a direction in sort and then renames the sent entry
				// with the "[数字]档" pattern.
				BaseRCCommand command3=findCommand(3);
				command3.setSort(1);
				HELPER.sendHomeCmd(command3);
				getSmartHomeNotifier().viberate();
				RCKeyObj key=command3.getRcKeys().iterator().next();
				key.setKeyName("[数字]档");
			}
			break;
		case R.id.remote_air_btdown:// 减风速
			if(isSwitch()){
				BaseRCCommand command3=findCommand(3);
				command3.setSort(0);
				HELPER.sendHomeCmd(command3);
				getSmartHomeNotifier().viberate();
				RCKeyObj key=command3.getRcKeys().iterator().next();
				key.setKeyName("[数字]档");
			}
			break;
		case R.id.wind_direct:// 定向调节
			if(isSwitch()){
				HELPER.sendHomeCmd(findCommand(7));
				getSmartHomeNotifier().viberate();
			}
			break;
		case R.id.bt_remote_sleep:// 睡眠
			if(isSwitch()){
				HELPER.sendHomeCmd(findCommand(8));
				getSmartHomeNotifier().viberate();
			}
			break;
		case R.id.bt_remote_strong:// 强劲风
			if(isSwitch()){
				HELPER.sendHomeCmd(findCommand(9));
				getSmartHomeNotifier().viberate();
			}
			break;
		case R.id.bt_remote_clean:// 清洁
			if(isSwitch()){
				HELPER.sendHomeCmd(findCommand(10));
				getSmartHomeNotifier().viberate();
			}
			break;
		case R.id.bt_remote_digital_display:// 数字显示
			if(isSwitch()){
				HELPER.sendHomeCmd(findCommand(11));
				getSmartHomeNotifier().viberate();
			}
			break;
		case R.id.bt_remote_economical:// 节能
			if(isSwitch()){
				HELPER.sendHomeCmd(findCommand(12));
				getSmartHomeNotifier().viberate();
			}
			break;
		default:
			break;
		}

	}
	/**
	 * Power state from the latest drawn status. It starts false, so gated buttons refuse to send
	 * until a status with power index 1 has been drawn.
	 */
	private boolean isSwitch=false;
	/**
	 * 控制减温度和加温度的键
	 * @return 模式 KeyIndex 为 4 时返回 13，其余情况返回 2
	 */
	private int getTemperatureModeKeyId(){
		// Without an item, status or mode, the normal temperature key 2 is used. For example,
		// before any status has arrived, the up button looks for key 2.
		if(currentKeyGroupItem==null){
			return 2;
		}
		WsnDeviceRCStatusBean status=currentKeyGroupItem.getDeviceRCStatusBean();
		if(status==null){
			return 2;
		}
		RcTemplatebean mode=status.getMode();
		if(mode==null){
			return 2;
		}
		if(mode.getKeyIndex() == 4){
			return 13;
		}else{
			return 2;
		}
	}
	
	/**
	 * Replaces the current key group and passes it on to handleRemoteListKey. A null group is
	 * stored but not passed on.
	 */
	@Override
	public void refreshRemoteKey(Context context, DeviceObj deviceObj,
			RCKeyGroupItem rcKeyGroupItem) {
		currentKeyGroupItem=rcKeyGroupItem;
		if (currentKeyGroupItem == null)
		{
			return;
		}
		handleRemoteListKey(context, deviceObj,rcKeyGroupItem);
	}
	/**
	 * Reads the device and key group from the arguments and then binds the views.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		 
		Bundle bundle = this.getArguments();
		Serializable obj =null;
		Serializable item =null;
		// If arguments exist but either value is missing, a toast is shown and the activity
		// finishes before any view is bound. With no arguments at all, both fields become null and
		// onResume handles it.
		if(bundle!=null){
			obj=getArguments().getSerializable("deviceObj");
			item=getArguments().getSerializable("rcKeyGroupItem");
			if(obj==null || item==null){
				ToastUtils.show("遥控模板参数错误");
				getActivity().finish();
				return;
			}
		}
		// Both casts expect the types stored under "deviceObj" and "rcKeyGroupItem".
		deviceObj =(DeviceObj) obj;
		currentKeyGroupItem =(RCKeyGroupItem) item; 
		initview();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates without attaching (false) so the fragment manager can add the view to the
		// container. With no container, no view is built and rootView stays unset.
		if(container==null)
			return null;
		rootView=inflater.inflate(R.layout.activity_remote_air_fragment, container,false);
		return rootView;
	}
	 

	/**
	 * Maps speed index 1 to 5 to its matching speed icon. Any other index, such as 0 or 6, falls
	 * back to remote_air_speed1.
	 */
	private int getWindSpeedResourceId(int index){
		int windResId=R.drawable.remote_air_speed1;
		switch(index){
		case 1:
			windResId=R.drawable.remote_air_speed1;
			break;
		case 2:
			windResId=R.drawable.remote_air_speed2;
			break;
		case 3:
			windResId=R.drawable.remote_air_speed3;
			break;
		case 4:
			windResId=R.drawable.remote_air_speed4;
			break;
		case 5:
			windResId=R.drawable.remote_air_speed5;
			break;
		}
		return windResId;
	}
	
	/**
	 * Catches the case where no device was passed in, showing an error toast and finishing the
	 * activity on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(deviceObj==null){
			ToastUtils.show("遥控参数错误");
			getActivity().finish();
		}
	}
}
