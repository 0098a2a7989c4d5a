/*
 * Drives an infrared TV remote screen: each on-screen key sends a remote-control command for the
 * current device through the shared MinaHelper. onCreateView inflates the layout and
 * onActivityCreated reads the device and key group from the arguments before calling initView.
 * initView wires the keys and runs checkKeyEnable, which turns a key on only when the group holds
 * an entry for it with a positive code id. A click or long-press repeat builds a command with
 * findCommand and sends it with sendHomeCmd. The number keys sit in a dialog built by
 * showTvNumberDialog, whose buttons are enabled the same way by initTVNumber.
 */
package com.privovel.wsn.smarthome.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.interfaces.OnLongClickRepeatListener;
import com.privovel.wsn.smarthome.obj.BaseRCCommand;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.wsn.smarthome.obj.RCKeyObj;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.SmartHomeNotifier;
import com.privovel.wsn.smarthome.view.LongClickButton;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Key ids 1 to 17 belong to the main panel and 18 to 29 to the number dialog; checkKeyEnable,
 * initTVNumber, findCommand and the two click handlers must use the same id for a button.
 */
public class TremoteTvFragment extends BaseInfraredRemoteFragment implements
		View.OnClickListener,OnLongClickRepeatListener {
	
	private View rootView;
	/**
	 * Taken from the app when the fragment object is created and used for every send; findCommand
	 * reads the home id, user name and creator through the same app accessor.
	 */
	MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
	private Button remoteTVNumControl;
	private Button remoteTvCut;
	private Button remoteTvSwitch;
	private Button remoteTvBack;
	private LongClickButton remoteTvIncress;
	private LongClickButton remoteTvAdd;
	private Button remoteTvDown;
	
	private Button remoteTvUp;
	private Button remoteTvTop;
	private Button remoteTvBottom;
	private Button remoteTvLeft;
	private Button remoteTvRight;
	private Button remoteTvCenter;
	private Button remoteTvVolume;
	private Button remoteTvMenu;
	private Button remoteTvAv;
	private Button remoteTvQuit;
	private Button remoteHomePage;
	
	/**
	 * Holds only the most recently shown number dialog, so the cancel button dismisses that one.
	 */
	private AlertDialog  dialog ;
	/**
	 * Created lazily by getSmartHomeNotifier.
	 */
	private SmartHomeNotifier smartHomeNotifier;

	/**
	 * The reset runs before the null check, so a null group leaves all seventeen main keys
	 * disabled; the number key, remoteTVNumControl, is never touched. Each list in the group's map
	 * is scanned with no regard to its map key, so a key id is found in whichever list holds it.
	 * Lists are visited in the map's insertion order, so for a key id that appears in several
	 * lists, the list visited last sets the button unless an earlier list already enabled it and a
	 * later one holds a zero code for it. For example, if list "a" holds {id 2, code 5} and list
	 * "b" holds {id 2, code 0}, the Up key ends disabled.
	 */
	@Override
	public void checkKeyEnable(RCKeyGroupItem keyGroupItem) {
		// 加载遥控键
		currentKeyGroupItem =keyGroupItem;
		
		//遥控键初始化 默认不可用 
		this.remoteTvCut.setEnabled(false);
		this.remoteTvSwitch.setEnabled(false);
		this.remoteTvBack.setEnabled(false);
		this.remoteTvAdd.setEnabled(false);
		this.remoteTvIncress.setEnabled(false);
		this.remoteTvUp.setEnabled(false);
		
		this.remoteTvDown.setEnabled(false);
		this.remoteTvTop.setEnabled(false);
		this.remoteTvBottom.setEnabled(false);		
		this.remoteTvLeft.setEnabled(false);		
		this.remoteTvRight.setEnabled(false);
		
		this.remoteTvCenter.setEnabled(false);
		this.remoteTvVolume.setEnabled(false);
		this.remoteTvMenu.setEnabled(false);		
		this.remoteTvAv.setEnabled(false);		
		this.remoteTvQuit.setEnabled(false);
		this.remoteHomePage.setEnabled(false);
		
		// This call also comes from refreshRemoteKey with null, which only disables the keys.
		if(null == currentKeyGroupItem){
			return;
		}
		LinkedHashMap<String, List<RCKeyObj>> keyObjMap =currentKeyGroupItem.getRcKeyObjMap();
		 // The raw Iterator needs the cast to String; the keys are the map's key strings.
		 Iterator iter =keyObjMap.keySet().iterator();
		while(iter.hasNext()){
			String key=(String)iter.next();
			List<RCKeyObj> value =  keyObjMap.get(key);
			
			// an enabled key stops the scan of the current list
			for(RCKeyObj obj:value){
				// Key id 1 maps to remoteTvSwitch, the same id onClick sends for that button; each
				// block that follows maps one id to one button.
				if(1==obj.getKeyId()){
					if(obj.getCodeId()>0){
						this.remoteTvSwitch.setEnabled(true);
						break;
					}else
						this.remoteTvSwitch.setEnabled(false);
					
					// A zero or negative code only disables this button and goes on to the next
					// entry of the same list, so a later positive entry for the same id in that
					// list can still enable it.
					continue;
				}
				if(2==obj.getKeyId()){
					if(obj.getCodeId()>0){
						this.remoteTvUp.setEnabled(true);
						break;
					}else
						this.remoteTvUp.setEnabled(false);
					
					continue;
				}
				if(3==obj.getKeyId()){
					if(obj.getCodeId()>0){
						this.remoteTvDown.setEnabled(true);
						break;
					}else
						this.remoteTvDown.setEnabled(false);
					
					continue;
				}
				if(4==obj.getKeyId()){
					if(obj.getCodeId()>0){
						this.remoteTvAdd.setEnabled(true);
						break;
					}else
						this.remoteTvAdd.setEnabled(false);
					
					continue;
				}
				if(5==obj.getKeyId()){
					if(obj.getCodeId()>0){
						this.remoteTvIncress.setEnabled(true);
						break;
					}else
						this.remoteTvIncress.setEnabled(false);
					
					continue;
				}
				if(6==obj.getKeyId()){
					if(obj.getCodeId()>0){
						this.remoteTvTop.setEnabled(true);
						break;
					}else
						this.remoteTvTop.setEnabled(false);
					
					continue;
				}
				if(7==obj.getKeyId()){
					if(obj.getCodeId()>0){
						this.remoteTvBottom.setEnabled(true);
						break;
					}else
						this.remoteTvBottom.setEnabled(false);
					
					continue;
				}
				if(8==obj.getKeyId()){
					if(obj.getCodeId()>0){
						this.remoteTvLeft.setEnabled(true);
						break;
					}else
						this.remoteTvLeft.setEnabled(false);
					
					continue;
				}
				if(9==obj.getKeyId()){
					if(obj.getCodeId()>0){
						this.remoteTvRight.setEnabled(true);
						break;
					}else
						this.remoteTvRight.setEnabled(false);
					
					continue;
				}
				if(10==obj.getKeyId()){
					if(obj.getCodeId()>0){
						this.remoteTvCenter.setEnabled(true);
						break;
					}else
						this.remoteTvCenter.setEnabled(false);
					
					continue;
				}
				if(11==obj.getKeyId()){
					if(obj.getCodeId()>0){
						this.remoteTvMenu.setEnabled(true);
						break;
					}else
						this.remoteTvMenu.setEnabled(false);
					
					continue;
				}
				if(12==obj.getKeyId()){
					if(obj.getCodeId()>0){
						this.remoteTvBack.setEnabled(true);
						break;
					}else
						this.remoteTvBack.setEnabled(false);
					
					continue;
				}
				if(13==obj.getKeyId()){
					if(obj.getCodeId()>0){
						this.remoteTvQuit.setEnabled(true);
						break;
					}else
						this.remoteTvQuit.setEnabled(false);
					
					continue;
				}
				if(14==obj.getKeyId()){
					if(obj.getCodeId()>0){
						this.remoteTvVolume.setEnabled(true);
						break;
					}else
						this.remoteTvVolume.setEnabled(false);
				
					continue;
				}
				if(15==obj.getKeyId()){
					if(obj.getCodeId()>0){
						this.remoteTvAv.setEnabled(true);
						break;
					}else
						this.remoteTvAv.setEnabled(false);
					continue;
				}
				if(16==obj.getKeyId()){
					if(obj.getCodeId()>0){
						this.remoteTvCut.setEnabled(true);
						break;
					}else
						this.remoteTvCut.setEnabled(false);
					
					continue;
				}
				if(17==obj.getKeyId()){
					if(obj.getCodeId()>0){
						this.remoteHomePage.setEnabled(true);
						break;
					}else
						this.remoteHomePage.setEnabled(false);
					
					continue;
				}
			}
		}
		
	}

	/**
	 * Needs deviceObj and currentKeyGroupItem to be non-null, since both are dereferenced, so it
	 * works only after onActivityCreated or refreshRemoteKey has set them. The command always
	 * carries the execute code and the home, user, creator, device, group and template ids, plus
	 * the system device info for the current activity. At most one key object goes into the set.
	 */
	public BaseRCCommand findCommand(int keyId){
		BaseRCCommand rcCommand =new BaseRCCommand();
		Set<RCKeyObj> set =new HashSet<RCKeyObj>();
		rcCommand.setRcCode("OP_RC_CODE_EXEC");
		rcCommand.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
		rcCommand.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
		rcCommand.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
		rcCommand.setDeviceId(deviceObj.getDeviceId());
		LinkedHashMap<String, List<RCKeyObj>> keyObjMap =currentKeyGroupItem.getRcKeyObjMap();
		// Unlike checkKeyEnable, the lookup uses only the list stored under the decimal text of
		// the id. For example, findCommand(4) reads the list under "4" and ignores an id-4 entry
		// kept under any other map key.
		if(keyObjMap.containsKey(String.valueOf(keyId))){
			List<RCKeyObj> objList = keyObjMap.get(String.valueOf(keyId));
			for(RCKeyObj keyobj:objList){
				// Takes the first entry in that list with a matching id; entries for other ids in
				// the same list are skipped.
				if(keyId==keyobj.getKeyId()){
					set.add(keyobj);
					break;
				}
			}
		}
		// When the key is absent, or its list has no matching id, the command is still built and
		// sent with an empty key set.
		rcCommand.setGroupId(currentKeyGroupItem.getGroupId());
		rcCommand.setTemplateId(currentKeyGroupItem.getTempId());
		rcCommand.setRcKeys(set);
		rcCommand.setSysDevice(MobileUtil.getSysDeviceInfo(getActivity()));
		return rcCommand;
	}

	@Override
	public RCKeyGroupItem getRCKeyGroupItem() {
		return currentKeyGroupItem;
	}
	
	/**
	 * Builds the notifier on first use with the current activity and reuses it afterwards, so it
	 * relies on getActivity() being non-null on that first call.
	 */
	public SmartHomeNotifier getSmartHomeNotifier() {
		if (smartHomeNotifier == null) {
			smartHomeNotifier = new SmartHomeNotifier();
			smartHomeNotifier.init(getActivity());
		}
		return smartHomeNotifier;
	}

	/**
	 * Runs on each new dialog view, so the twelve buttons are looked up afresh every time the
	 * dialog opens.
	 */
	private void initTVNumber(View view) {
		Button TVItem1 = (Button) view.findViewById(R.id.btn_item_1);
		Button TVItem2 = (Button) view.findViewById(R.id.btn_item_2);
		Button TVItem3 = (Button) view.findViewById(R.id.btn_item_3);
		Button TVItem4 = (Button) view.findViewById(R.id.btn_item_4);
		Button TVItem5 = (Button) view.findViewById(R.id.btn_item_5);
		Button TVItem6 = (Button) view.findViewById(R.id.btn_item_6);
		Button TVItem7 = (Button) view.findViewById(R.id.btn_item_7);
		Button TVItem8 = (Button) view.findViewById(R.id.btn_item_8);
		Button TVItem9 = (Button) view.findViewById(R.id.btn_item_9);
		Button TVItem0 = (Button) view.findViewById(R.id.btn_item_0);
		Button TVItem10 = (Button) view.findViewById(R.id.btn_item_10);
		Button TVItem11 = (Button) view.findViewById(R.id.btn_item_11);
		
		// All number buttons start disabled; only entries with a positive code id turn them on
		// below.
		TVItem1.setEnabled(false);
		TVItem2.setEnabled(false);
		TVItem3.setEnabled(false);
		TVItem4.setEnabled(false);
		TVItem5.setEnabled(false);
		TVItem6.setEnabled(false);
		TVItem7.setEnabled(false);
		TVItem8.setEnabled(false);
		TVItem9.setEnabled(false);
		TVItem0.setEnabled(false);
		TVItem10.setEnabled(false);
		TVItem11.setEnabled(false);
		
		
		// Clicks go to onClick, which maps each button id back to its key id; the number keys send
		// without vibrating.
		TVItem1.setOnClickListener(this);
		TVItem2.setOnClickListener(this);
		TVItem3.setOnClickListener(this);
		TVItem4.setOnClickListener(this);
		TVItem5.setOnClickListener(this);
		TVItem6.setOnClickListener(this);
		TVItem7.setOnClickListener(this);
		TVItem8.setOnClickListener(this);
		TVItem9.setOnClickListener(this);
		TVItem0.setOnClickListener(this);
		TVItem10.setOnClickListener(this);
		TVItem11.setOnClickListener(this);
		
		
		
		// With no key group, the dialog opens with every number button disabled.
		if(null == currentKeyGroupItem){
			return;
		}
		LinkedHashMap<String, List<RCKeyObj>> keyObjMap =currentKeyGroupItem.getRcKeyObjMap();
		 Iterator iter =keyObjMap.keySet().iterator();
		while(iter.hasNext()){
			String key=(String)iter.next();
			List<RCKeyObj> value =  keyObjMap.get(key);
			
			// Ids 18 to 26 map to digits 1 to 9, 27 to digit 0, and 28 and 29 to items 10 and 11.
			// The break and continue work as in checkKeyEnable.
			for(RCKeyObj obj:value){//获得 keyObj
				if(18==obj.getKeyId()){
					if(obj.getCodeId()>0){
						TVItem1.setEnabled(true);
						break;
					}else
						TVItem1.setEnabled(false);
					
					continue;
				}
				if(19==obj.getKeyId()){
					if(obj.getCodeId()>0){
						TVItem2.setEnabled(true);
						break;
					}else
						TVItem2.setEnabled(false);
					
					continue;
				}
				if(20==obj.getKeyId()){
					if(obj.getCodeId()>0){
						TVItem3.setEnabled(true);
						break;
					}else
						TVItem3.setEnabled(false);
					
					continue;
				}
				if(21==obj.getKeyId()){
					if(obj.getCodeId()>0){
						TVItem4.setEnabled(true);
						break;
					}else
						TVItem4.setEnabled(false);
					
					continue;
				}
				if(22==obj.getKeyId()){
					if(obj.getCodeId()>0){
						TVItem5.setEnabled(true);
						break;
					}else
						TVItem5.setEnabled(false);
					
					continue;
				}
				if(23==obj.getKeyId()){
					if(obj.getCodeId()>0){
						TVItem6.setEnabled(true);
						break;
					}else
						TVItem6.setEnabled(false);
					
					continue;
				}
				if(24==obj.getKeyId()){
					if(obj.getCodeId()>0){
						TVItem7.setEnabled(true);
						break;
					}else
						TVItem7.setEnabled(false);
					
					continue;
				}
				if(25==obj.getKeyId()){
					if(obj.getCodeId()>0){
						TVItem8.setEnabled(true);
						break;
					}else
						TVItem8.setEnabled(false);
					
					continue;
				}
				if(26==obj.getKeyId()){
					if(obj.getCodeId()>0){
						TVItem9.setEnabled(true);
						break;
					}else
						TVItem9.setEnabled(false);
					
					continue;
				}
				if(27==obj.getKeyId()){
					if(obj.getCodeId()>0){
						TVItem0.setEnabled(true);
						break;
					}else
						TVItem0.setEnabled(false);
					
					continue;
				}
				if(28==obj.getKeyId()){
					if(obj.getCodeId()>0){
						TVItem10.setEnabled(true);
						break;
					}else
						TVItem10.setEnabled(false);
					
					continue;
				}
				if(29==obj.getKeyId()){
					if(obj.getCodeId()>0){
						TVItem11.setEnabled(true);
						break;
					}else
						TVItem11.setEnabled(false);
					
					continue;
				}
			}
		}
	}
	
	/**
	 * Requires rootView from onCreateView and is called from onActivityCreated once the key group
	 * is assigned, so checkKeyEnable sees the real group.
	 */
	private void initView() {
		
		// The number key is the one main-panel button left enabled, so the dialog can always be
		// opened.
		remoteTVNumControl = (Button) rootView.findViewById(R.id.remote_tv_num);
		remoteTvCut = (Button) rootView.findViewById(R.id.remote_tv_cut);
		remoteTvSwitch=(Button) rootView.findViewById(R.id.remote_tv_switch);
		remoteTvBack=(Button) rootView.findViewById(R.id.remote_tv_back);
		
		remoteTvAdd=(LongClickButton) rootView.findViewById(R.id.remote_tv_add);
		remoteTvIncress = (LongClickButton) rootView.findViewById(R.id.remote_tv_incress);
		remoteTvDown = (Button) rootView.findViewById(R.id.remote_tv_down);
		remoteTvUp = (Button) rootView.findViewById(R.id.remote_tv_up);
		remoteTvTop = (Button) rootView.findViewById(R.id.remote_tv_top);
		remoteTvBottom = (Button) rootView.findViewById(R.id.remote_tv_bottom);
		remoteTvLeft = (Button) rootView.findViewById(R.id.remote_tv_left);
		remoteTvRight = (Button) rootView.findViewById(R.id.remote_tv_right);
		remoteTvCenter = (Button) rootView.findViewById(R.id.remote_tv_center);
		remoteTvVolume = (Button) rootView.findViewById(R.id.remote_tv_volume);
		remoteTvMenu = (Button) rootView.findViewById(R.id.remote_tv_menu);
		
		remoteTvAv=(Button)rootView.findViewById(R.id.remote_tv_av);
		remoteTvQuit=(Button)rootView.findViewById(R.id.remote_tv_quit);
		remoteHomePage = (Button) rootView.findViewById(R.id.remote_tv_homepage);
		
		//遥控键初始化 默认不可用 
		this.remoteTvCut.setEnabled(false);
		this.remoteTvSwitch.setEnabled(false);
		this.remoteTvBack.setEnabled(false);
		this.remoteTvAdd.setEnabled(false);
		this.remoteTvIncress.setEnabled(false);
		this.remoteTvUp.setEnabled(false);
		
		this.remoteTvDown.setEnabled(false);
		this.remoteTvTop.setEnabled(false);
		this.remoteTvBottom.setEnabled(false);		
		this.remoteTvLeft.setEnabled(false);		
		this.remoteTvRight.setEnabled(false);
		
		this.remoteTvCenter.setEnabled(false);
		this.remoteTvVolume.setEnabled(false);
		this.remoteTvMenu.setEnabled(false);		
		this.remoteTvAv.setEnabled(false);		
		this.remoteTvQuit.setEnabled(false);
		this.remoteHomePage.setEnabled(false);
		
				
		remoteTvCut.setOnClickListener(this);
		remoteTvSwitch.setOnClickListener(this);
		remoteTvBack.setOnClickListener(this);
		
		remoteTvAdd.setOnClickListener(this);
		remoteTvIncress.setOnClickListener(this);
		remoteTvUp.setOnClickListener(this);
		remoteTvDown.setOnClickListener(this);
		remoteTvTop.setOnClickListener(this);
		remoteTvBottom.setOnClickListener(this);
		remoteTvLeft.setOnClickListener(this);
		remoteTvRight.setOnClickListener(this);
		remoteTvCenter.setOnClickListener(this);
		remoteTvVolume.setOnClickListener(this);
		remoteTvMenu.setOnClickListener(this);
		remoteTvAv.setOnClickListener(this);
		remoteTvQuit.setOnClickListener(this);
		remoteHomePage.setOnClickListener(this);
		remoteTVNumControl.setOnClickListener(this);
		// Applies the key group's codes right after the reset, so the keys show the group's state.
		checkKeyEnable(currentKeyGroupItem);
		
		// The two LongClickButtons resend the volume-style keys 4 and 5 at this repeat interval
		// while held; a plain tap still goes through onClick.
		remoteTvAdd.setOnLongClickRepeatListener(this,300L);
		remoteTvIncress.setOnLongClickRepeatListener(this,300L);

	}

	/**
	 * Both argument values are needed. When arguments exist but either one is missing, a toast is
	 * shown, the activity finishes, and initView is skipped.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Object deviceObj = null;
		Object rcKeyGroupItem = null;
		// When there are no arguments at all, both values stay null, initView still runs with a
		// null group, and onResume then finishes the activity because deviceObj is null.
		if (getArguments() != null) {
			deviceObj = getArguments().getSerializable(
					"deviceObj");
			rcKeyGroupItem =getArguments().getSerializable(
					"rcKeyGroupItem");
			if(null == deviceObj){		
				ToastUtils.show("遥控模板参数错误");
				getActivity().finish();
				return;
			}
			
			if(null == rcKeyGroupItem){		
				ToastUtils.show("遥控模板参数错误");
				getActivity().finish();
				return;
			}
			
		}
		// These casts fail at runtime if the serialized values are of other types.
		this.deviceObj =(DeviceObj ) deviceObj;
		currentKeyGroupItem = (RCKeyGroupItem) rcKeyGroupItem ;
		initView();
	}

	/**
	 * Number-pad ids send a command without feedback; main-panel ids send and then vibrate through
	 * the lazily built notifier.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Digit 0 is key id 27, not 0; see the mapping in initTVNumber.
		case R.id.btn_item_0:
		{
			BaseRCCommand rcCommand =findCommand(27);
			HELPER.sendHomeCmd(rcCommand);
		}
			break;
		case R.id.btn_item_1:
		{
			BaseRCCommand rcCommand =findCommand(18);
			HELPER.sendHomeCmd(rcCommand);
		}
			break;
		case R.id.btn_item_2:
		{
			BaseRCCommand rcCommand =findCommand(19);
			HELPER.sendHomeCmd(rcCommand);
		}
			break;
		case R.id.btn_item_3:
		{
			BaseRCCommand rcCommand =findCommand(20);
			HELPER.sendHomeCmd(rcCommand);		
		}
			break;
		case R.id.btn_item_4:
		{
			BaseRCCommand rcCommand =findCommand(21);
			HELPER.sendHomeCmd(rcCommand);
		}
			break;
		case R.id.btn_item_5:
		{
			BaseRCCommand rcCommand =findCommand(22);
			HELPER.sendHomeCmd(rcCommand);
		}
			break;
		case R.id.btn_item_6:
		{
			BaseRCCommand rcCommand =findCommand(23);
			HELPER.sendHomeCmd(rcCommand);
		}
			break;
		case R.id.btn_item_7:
		{
			BaseRCCommand rcCommand =findCommand(24);
			HELPER.sendHomeCmd(rcCommand);
		}
			break;
		case R.id.btn_item_8:
		{
			BaseRCCommand rcCommand =findCommand(25);
			HELPER.sendHomeCmd(rcCommand);
		}
			break;
		case R.id.btn_item_9:
		{
			BaseRCCommand rcCommand =findCommand(26);
			HELPER.sendHomeCmd(rcCommand);
		}
			break;
		case R.id.btn_item_10:
		{
			BaseRCCommand rcCommand =findCommand(28);
			HELPER.sendHomeCmd(rcCommand);
		}
			break;
		case R.id.btn_item_11:
		{
			BaseRCCommand rcCommand =findCommand(29);
			HELPER.sendHomeCmd(rcCommand);
		}
			break;
		// The dialog's cancel button shares this listener; dialog is non-null here because the
		// button only exists in a dialog made by showTvNumberDialog.
		case R.id.button_cancle:
			dialog.dismiss();
			break;
		// Opens the number dialog rather than sending a command.
		case R.id.remote_tv_num:
		{
			showTvNumberDialog();
		}
			break;
		// Each main key's id here must match the id checkKeyEnable uses to enable the same button,
		// or an enabled button will send a key that is absent from the group.
		case R.id.remote_tv_cut:
		{
			BaseRCCommand rcCommand =findCommand(16);
			HELPER.sendHomeCmd(rcCommand);
			getSmartHomeNotifier().viberate();
		}
			break;
		case R.id.remote_tv_switch:	
		{
			BaseRCCommand rcCommand =findCommand(1);
			HELPER.sendHomeCmd(rcCommand);
			getSmartHomeNotifier().viberate();
		}
			break;
		case R.id.remote_tv_back:
		{
			BaseRCCommand rcCommand =findCommand(12);
			HELPER.sendHomeCmd(rcCommand);
			getSmartHomeNotifier().viberate();
		}
			break;
		case R.id.remote_tv_add:
		{
			BaseRCCommand rcCommand =findCommand(4);
			HELPER.sendHomeCmd(rcCommand);
			getSmartHomeNotifier().viberate();
		}
			break;
		case R.id.remote_tv_incress:
		{
			BaseRCCommand rcCommand =findCommand(5);
			HELPER.sendHomeCmd(rcCommand);
			getSmartHomeNotifier().viberate();
		}
			break;
		case R.id.remote_tv_up:
		{
			BaseRCCommand rcCommand =findCommand(2);
			HELPER.sendHomeCmd(rcCommand);
			getSmartHomeNotifier().viberate();
		}
			break;
		case R.id.remote_tv_down:
		{
			BaseRCCommand rcCommand =findCommand(3);
			HELPER.sendHomeCmd(rcCommand);
			getSmartHomeNotifier().viberate();
		}
			break;
		case R.id.remote_tv_top:
		{
			BaseRCCommand rcCommand =findCommand(6);
			HELPER.sendHomeCmd(rcCommand);
			getSmartHomeNotifier().viberate();
		}
			break;
		case R.id.remote_tv_bottom:
		{
			BaseRCCommand rcCommand =findCommand(7);
			HELPER.sendHomeCmd(rcCommand);
			getSmartHomeNotifier().viberate();
		}
			break;
		case R.id.remote_tv_left:
		{
			BaseRCCommand rcCommand =findCommand(8);
			HELPER.sendHomeCmd(rcCommand);	
			getSmartHomeNotifier().viberate();
		}
			break;
		case R.id.remote_tv_right:
		{
			BaseRCCommand rcCommand =findCommand(9);
			HELPER.sendHomeCmd(rcCommand);	
			getSmartHomeNotifier().viberate();
		}
			break;
		case R.id.remote_tv_center:
		{
			BaseRCCommand rcCommand =findCommand(10);
			HELPER.sendHomeCmd(rcCommand);	
			getSmartHomeNotifier().viberate();
		}
			break;
		case R.id.remote_tv_volume:
		{
			BaseRCCommand rcCommand =findCommand(14);
			HELPER.sendHomeCmd(rcCommand);	
			getSmartHomeNotifier().viberate();
		}
			break;
		case R.id.remote_tv_menu:
		{
			BaseRCCommand rcCommand =findCommand(11);
			HELPER.sendHomeCmd(rcCommand);	
			getSmartHomeNotifier().viberate();
		}
			break;
		case R.id.remote_tv_av:
		{
			BaseRCCommand rcCommand =findCommand(15);
			HELPER.sendHomeCmd(rcCommand);	
			getSmartHomeNotifier().viberate();
		}
			break;
		case R.id.remote_tv_quit:
		{
			BaseRCCommand rcCommand =findCommand(13);
			HELPER.sendHomeCmd(rcCommand);	
			getSmartHomeNotifier().viberate();
		}
			break;
		case R.id.remote_tv_homepage:
		{
			BaseRCCommand rcCommand =findCommand(17);
			HELPER.sendHomeCmd(rcCommand);	
			getSmartHomeNotifier().viberate();
		}
			break;
		default:
			break;
		}

	}

	/**
	 * With no container there is no view, so rootView stays null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null container gives back no view.
		if (container == null) {
			return null;
		}
		rootView = inflater.inflate(R.layout.activity_remote_tv_fragment,
				container, false);
		return rootView;
	}

	/**
	 * Called repeatedly while Add or Incress is held; each repeat sends one command and vibrates,
	 * like a single tap.
	 */
	@Override
	public void onLongClickRepeatAction(View view) {
		switch (view.getId()) {
		case R.id.remote_tv_add:{
			BaseRCCommand rcCommand =findCommand(4);
			HELPER.sendHomeCmd(rcCommand);
			getSmartHomeNotifier().viberate();
			break;
			}
		case R.id.remote_tv_incress:{
			BaseRCCommand rcCommand =findCommand(5);
			HELPER.sendHomeCmd(rcCommand);
			getSmartHomeNotifier().viberate();
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Checks on every resume, catching the no-arguments case that onActivityCreated lets through.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Only the device is checked here; a null key group does not end the screen.
		if(null == deviceObj){		
			ToastUtils.show("遥控参数错误");
			getActivity().finish();
			return;
		}
	}
	
	/**
	 * A null group clears the field, disables the main keys once the view is set up, and
	 * returns.
	 */
	@Override
	public void refreshRemoteKey(Context mContext, DeviceObj deviceObj,
			RCKeyGroupItem currentKeyGroupItem) {
		// 加载遥控键
		this.currentKeyGroupItem =currentKeyGroupItem;
		// The remoteTvCut check stands for all buttons: before initView has run they are null and
		// checkKeyEnable would throw.
		if(null == this.currentKeyGroupItem){
			if(null != remoteTvCut){
				checkKeyEnable(null);
			}
			return;
		}
		// The deviceObj parameter is passed on but never stored in the field, so findCommand keeps
		// using the device from the arguments.
		handleRemoteListKey( mContext, deviceObj, currentKeyGroupItem );
		
	}
	
	/**
	 * Each call makes a new dialog and replaces the field, so repeated opens do not reuse an old
	 * view.
	 */
	public void showTvNumberDialog() {
		dialog = new AlertDialog.Builder(getActivity()).create();
		View view = View.inflate(getActivity(), R.layout.tvnum_dialog, null);
		// Cancel goes to onClick, which dismisses the dialog held in the field.
		view.findViewById(R.id.button_cancle).setOnClickListener(this);
		initTVNumber(view);
		// Zero spacing places the inflated layout flush with the dialog edges.
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}

}
