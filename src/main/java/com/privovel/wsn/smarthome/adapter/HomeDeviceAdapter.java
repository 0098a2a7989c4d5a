/*
 * A list adapter that shows the smart-home devices for one page, with each row giving a device
 * name and a status icon chosen from the device's type, op code and op value. getObjects gets the
 * device list from the shared MinaHelper. It first checks the helper's cache map, keyed by sort
 * mode, id and username. Otherwise it reads the type-grouped or area-grouped map, caches the
 * result, and throws when there is no list. getCount, getItemViewType and getView each call
 * getObjects and fall back to zero rows, type 0 or a blank row when it throws. Rows of type 1, for
 * push windows and curtain motors, show a CircleProgressImage that steps in tens of percent; all
 * other rows go through one large switch. Curtain frame animations play only when this adapter's
 * fragmentIndex equals SmartHomeMainView.tabIndex, and a posted Runnable clears the device's anim
 * flag after the total frame time.
 */
package com.privovel.wsn.smarthome.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.canting.util.StringUtils;
import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.enums.DevicecCassified;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.smarthomeswitchview.SmartHomeMainView;
import com.privovel.wsn.smarthome.util.StringUtil;
import com.privovel.wsn.smarthome.view.CircleProgressImage;
import com.privovel.xb.R;

import java.util.Arrays;
import java.util.List;

/**
 * Has no list field of its own: every count, type and view call reads the device list again
 * through getObjects, so data held in the helper's cache decides what is shown.
 */
public class HomeDeviceAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
    /**
     * The shared helper from the app holds both the grouped device maps and the cacheObjects map,
     * so cache entries written here can be seen by any other adapter using the same helper and
     * key.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    private String sortBy;//分类方式：按类型或按区域
    /**
     * With the first constructor, sortBy stays null and this stays -1. In that case getObjects can
     * only return a list that the helper's cache already holds for that key, and otherwise it
     * throws.
     */
    private int deptIdOrDeviceTypeId = -1;//按类型分类时代表设备类型id, 按区域分类时代表区域id
    /**
     * 当前页面的索引
     */
    private int fragmentIndex;


	/**
	 * Leaves sortBy unset and the id at -1, so the grouping must come from the setters or from an
	 * existing cache entry before rows appear.
	 */
	public HomeDeviceAdapter(Context c,int fragmentIndex) {
		context = c;
		this.fragmentIndex = fragmentIndex;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * sortBy is expected to match the classified type of DevicecCassified.DEVICE_TYPE or
	 * DEVICE_SPACE. The id is then a device type id or an area id, and it must be 0 or greater to
	 * be used.
	 */
	public HomeDeviceAdapter(Context c,String sortBy,int deptIdOrDeviceTypeId,int fragmentIndex){
		context = c;
		this.sortBy = sortBy;
		this.deptIdOrDeviceTypeId = deptIdOrDeviceTypeId;
		this.fragmentIndex = fragmentIndex;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Any exception from getObjects, including the "no data" one, is reported as an empty list
		// of 0 rows rather than passed on to the ListView.
		try{
		return getObjects().size();
		}catch(Exception ex){
		}
		return 0;
	}

	public int getDeptIdOrDeviceTypeId() {
		return deptIdOrDeviceTypeId;
	}

	/**
	 * The new id only takes effect on the next getObjects call, where it becomes part of the cache
	 * key. Setting it does not refresh the adapter by itself.
	 */
	public void setDeptIdOrDeviceTypeId(int deptIdOrDeviceTypeId) {
		this.deptIdOrDeviceTypeId = deptIdOrDeviceTypeId;
	}

	/**
	 * Returns the position boxed as an Integer, not the DeviceObj. Callers that need the device
	 * must index getObjects themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		List<DeviceObj> list = null;
		// If the list cannot be loaded, the row is treated as a general row of type 0.
		try {
			list = getObjects();
		} catch (Exception e) {
			return 0;
		}
		// position must lie within the list, because only the lookup failure above is caught.
		// getView checks the range before it calls this.
		int typeId = list.get(position).getDeviceType();
		// Exactly these four DeviceEnum types use the progress-ring layout of type 1, and every
		// other type id gets type 0.
		if( DeviceEnum.PUSH_WINDOW_OEM.getTypeId() == typeId
				|| DeviceEnum.PUSH_WINDOW.getTypeId() == typeId
				|| DeviceEnum.WIND_AND_RAIN_PUSH_WINDOW.getTypeId() == typeId
				|| DeviceEnum.CURTAIN_MOTOR_OEM.getTypeId() == typeId){
			return 1;
		}
		return 0;
	}

	/**
	 * Returns the cached list when there is one; otherwise it picks the grouped map named by
	 * sortBy, reads the entry for the id, caches it and returns it. Throws whenever no list can be
	 * found, so callers must catch.
	 */
	public List<DeviceObj> getObjects() throws Exception{
		String userName = HELPER.getUsername();
		// The username is part of the key, so lists cached for one logged-in account are not
		// returned for another with the same sort and id.
		String cacheKey = HELPER.getHomeMainCacheKey(sortBy, deptIdOrDeviceTypeId, userName);
		if(HELPER.cacheObjects.containsKey(cacheKey)){
			// A cache hit returns the stored list itself, so later changes to that list show up
			// here without a new lookup.
			return HELPER.cacheObjects.get(cacheKey);
		}
		List<DeviceObj> list = null;
		// Both checks are needed. An empty sortBy or a negative id skips the lookup entirely and
		// leads straight to the exception below.
		if(!StringUtils.isEmpty(sortBy) && deptIdOrDeviceTypeId >= 0){
			if(DevicecCassified.DEVICE_TYPE.getCassifiedType().equals(sortBy)){
				// Reads the devices grouped under the device type id. A type with no entry leaves
				// list null.
				list = HELPER.getDevicesSortByTypeId().get(deptIdOrDeviceTypeId);
			}else if(DevicecCassified.DEVICE_SPACE.getCassifiedType().equals(sortBy)){
				// Reads the devices grouped under the area id. If sortBy matches neither
				// classified type, list stays null.
				list = HELPER.getDevicesSortByDepartment().get(deptIdOrDeviceTypeId);
			}
		}
		// A null list covers three cases: no grouping was set, sortBy was unknown, or the id had
		// no entry. The message means the list has no data.
		if(list == null){
			throw new Exception("列表没有数据");
		}else{
			// Only lists that were found are cached. A failed lookup is tried again on every call.
			HELPER.cacheObjects.put(cacheKey, list);
			return list;
		}
	}

	
	/**
	 * Like the id setter, this only changes which cache key and map the next getObjects call uses.
	 */
	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}



	/**
	 * Holds the views of a general row. It also keeps a Handler and Runnable per recycled view, so
	 * a curtain animation's reset timer belongs to the row view that is playing it.
	 */
	public  class GeneralDeviceViewHolder{
		TextView deviceName;
		ImageView statusIcon;
		Handler handler;
		Runnable runnable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<DeviceObj> list = null;
		try {
			list = getObjects();
		} catch (Exception e) {
			// When there is no data, a fresh, unbound general row is returned so the ListView
			// still gets a non-null view.
			return inflater.inflate(R.layout.adp_device_item, null);
		}
		// Guards against a position past the end, for example when the list has shrunk between
		// getCount and getView. Such a position gets a blank general row instead of an exception.
		if(position > list.size()-1){
			return inflater.inflate(R.layout.adp_device_item, null);
		}
		GeneralDeviceViewHolder generalHolder = null;
		PushWindowDeviceViewHolder pushWindowHolder = null;
		// Chooses which layout and holder to use. Type 0 takes the general layout and type 1 takes
		// the push-window layout with its progress ring.
		int itemType = getItemViewType(position);
		View currentView = convertView;
		if(itemType == 0){
				// The instanceof test stops a recycled view of the other layout from being reused
				// with the wrong holder. If the tag does not match, a new view is inflated.
				if(currentView != null && currentView.getTag() instanceof GeneralDeviceViewHolder ){
					generalHolder = (GeneralDeviceViewHolder)currentView.getTag();
				}else{
					generalHolder = new GeneralDeviceViewHolder();
                    // Inflated without a parent, so the row keeps the size its own layout
                    // declares.
                    currentView = inflater.inflate(R.layout.adp_device_item, null);
                    generalHolder.deviceName = (TextView)currentView.findViewById(R.id.deviceName);
                    generalHolder.statusIcon = (ImageView)currentView.findViewById(R.id.statcodeimage);
					currentView.setTag(generalHolder);
				}
		}else if(itemType == 1){
			// Same reuse rule as above, this time for push-window rows.
			if(currentView != null && currentView.getTag() instanceof PushWindowDeviceViewHolder ){
				pushWindowHolder = (PushWindowDeviceViewHolder)currentView.getTag();
			}else{
				pushWindowHolder = new PushWindowDeviceViewHolder();
				currentView = inflater.inflate(R.layout.adp_device_push_window_item, null);
				pushWindowHolder.deviceName = (TextView)currentView.findViewById(R.id.deviceName);
				pushWindowHolder.statusIcon = (CircleProgressImage)currentView.findViewById(R.id.statcodeimage);
				pushWindowHolder.windRainTag = (ImageView)currentView.findViewById(R.id.iv_wind_rain_tag);
				currentView.setTag(pushWindowHolder);
			}
		}
		
		// Binding comes after the holder is ready, so a reused view and a new view are filled the
		// same way.
		DeviceObj deviceObj = list.get(position);
		if(itemType == 0){
			this.initGeneralDeviceView(generalHolder, deviceObj);
		}else if(itemType == 1){
			this.initPushWindowDeviceView(pushWindowHolder, deviceObj);
		}
		return currentView;
	}
	

	/**
	 * 根据设备类型、操作码和操作值设置图标和设备名称的字体颜色
	 */
	private void initGeneralDeviceView(GeneralDeviceViewHolder holder,DeviceObj device){
		// The name color is reset first because row views are recycled. Branches that set no color
		// then show this default rather than a color left from the previous device.
		holder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
		// For a null device only the color is reset, and the name and icon are left untouched.
		if(device ==null) return;
		int typeId = device.getDeviceType();
		int opCode = device.getOpCode();
		String opValue = device.getOpValue();
		// The icon and name color depend on the type id and, for most types, on the op code and on
		// opValue after StringUtil.string2byte turns it into bytes. Each byte result is compared
		// with a one-byte array.
		switch (typeId) {
		// Type ids 65530 to 65535 always get a fixed icon and color, whatever their op code or
		// value.
		case 65530:
			holder.statusIcon.setBackgroundResource(R.drawable.norvivex_electric_box);
			holder.deviceName.setTextColor(context.getResources().getColor(R.color.norvivex_smart_lock));
			break;
		case 65531:			
			holder.statusIcon.setBackgroundResource(R.drawable.xiaopang_robot);
			holder.deviceName.setTextColor(context.getResources().getColor(R.color.norvivex_smart_lock));
			break;
		case 65532:			
			holder.statusIcon.setBackgroundResource(R.drawable.norvivex_smart_lock);
			holder.deviceName.setTextColor(context.getResources().getColor(R.color.norvivex_smart_lock));
			break;
		case 65533:
			holder.statusIcon.setBackgroundResource(R.drawable.bg_music);
			holder.deviceName.setTextColor(context.getResources().getColor(R.color.speech_recognition));
			break;
		case 65534:
			holder.statusIcon.setBackgroundResource(R.drawable.rob);
			holder.deviceName.setTextColor(context.getResources().getColor(R.color.robot));
			break;
		case 65535:
			holder.statusIcon.setBackgroundResource(R.drawable.speech_recognittion);
			holder.deviceName.setTextColor(context.getResources().getColor(R.color.voice_color));
			break;
		// Lamps: a value that converts to {1} shows the on icon and color, {0x0F} shows the fault
		// icon, and any other value shows the off icon with the default color.
		case 1:
		case 4:
			if(Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))){
				//回传了设备当前状态，开启
				holder.statusIcon.setBackgroundResource(R.drawable.deng_on);
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.color_lamp_on));
			}else{
				if(Arrays.equals(new byte[]{0x0F}, StringUtil.string2byte(opValue))){
					//回传了设备当前状态，故障
					holder.statusIcon.setBackgroundResource(R.drawable.deng_error);
					holder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error2));
				}else{
					//回传了设备当前状态，关闭
					holder.statusIcon.setBackgroundResource(R.drawable.deng);
				}
			}
			break;
		// Type 2 always shows the same off icon.
		case 2:
			holder.statusIcon.setBackgroundResource(R.drawable.linkage_off);
			break;
		case 5:
			// Sensor rows change only when opCode is 32. With any other op code, no icon is set in
			// this call.
			if(opCode==32){	
				if(Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))){
					holder.statusIcon.setBackgroundResource(R.drawable.sensor_on);
					holder.deviceName.setTextColor(context.getResources().getColor(R.color.sensor_on));
				}else{
					holder.statusIcon.setBackgroundResource(R.drawable.sensor_off);
				}
			}		
			break;
		case 32:
			// With opCode 0x30, a value of {1} shows the armed icon and any other value shows the
			// disarmed icon.
			if(opCode==0x30){	
				if(Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))){
					holder.statusIcon.setBackgroundResource(R.drawable.infrared_alarm_fortification_on);
					holder.deviceName.setTextColor(context.getResources().getColor(R.color.infrared_alarm_fortification_on));
				}else{
					holder.statusIcon.setBackgroundResource(R.drawable.infrared_alarm_fortification_off);
				}
			}
			break;
		case 53:
			// Magnetic window sensor: {1} is on and {0} is off. Any other value, including one
			// that fails to convert, counts as a device fault.
			if(opCode==0x30){	
				if(Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))){
					holder.statusIcon.setBackgroundResource(R.drawable.magnetic_alarm_window_on);
					holder.deviceName.setTextColor(context.getResources().getColor(R.color.magnetic_alarm_window_on));
				}else if(Arrays.equals(new byte[]{0}, StringUtil.string2byte(opValue))){
					holder.statusIcon.setBackgroundResource(R.drawable.magnetic_alarm_window_off);
				}else{
					//设备异常
					holder.statusIcon.setBackgroundResource(R.drawable.magnetic_alarm_window_error);
					holder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error2));
				}
			}		
			break;
		case 97:
			holder.statusIcon.setBackgroundResource(R.drawable.curtain_rc_normal);
			break;
		case 112://电动窗帘
            // The curtain icon changes only for opCode 0x21. A direction above 0 swaps the meaning
            // of 0 and 1. For example, value {0} opens the curtain with direction 0 but closes it
            // with direction 1.
            if(opCode == 0x21){
                boolean isReverse = device.getDirection() > 0;
                if(Arrays.equals(new byte[]{0}, StringUtil.string2byte(opValue))){
                    if(isReverse) {
                        windowCurtainClose(holder, device);
                    } else {
                        windowCurtainOpen(holder, device);
                    }
                }else if(Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))) {
                    if (isReverse) {
                        windowCurtainOpen(holder, device);
                    } else {
                        windowCurtainClose(holder, device);
                    }
                } else if (Arrays.equals(new byte[]{2}, StringUtil.string2byte(opValue))) {
                    // The stop, fault and fallback states all clear the anim flag, so a later open
                    // or close shows the static icon until the flag is set again.
                    holder.statusIcon.setBackgroundResource(R.drawable.window_curtains_stop);
                    holder.deviceName.setTextColor(context.getResources().getColor(R.color.telescopic_door_stop));
                    device.setAnim(false);
                } else if (Arrays.equals(new byte[]{0x0F}, StringUtil.string2byte(opValue))) {
                    //回传了设备当前状态，故障
                    holder.statusIcon.setBackgroundResource(R.drawable.window_curtains_error);
                    holder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error2));
                    device.setAnim(false);
                } else {
                    //回传了设备当前状态，关闭
                    holder.statusIcon.setBackgroundResource(R.drawable.telescopic_door_off);
                    holder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
                    device.setAnim(false);
                }
            }
            break;
		case 48://烟雾传感器
			// The smoke sensor changes only for opCode 0x30. {1} shows the alarm icon, and
			// anything else shows the idle icon.
			if(opCode==0x30){	
				if(Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))){
					holder.statusIcon.setBackgroundResource(R.drawable.smoke_alarm_on);
					holder.deviceName.setTextColor(context.getResources().getColor(R.color.voice_color));
				}else{
					holder.statusIcon.setBackgroundResource(R.drawable.smoke_alarm_off);

				}
			}		
			break;
		case 49:
			// The gas sensor reads two op codes. 0x20 is a normal status report, and 0x30, an
			// urgent data upload, uses the call icon when the value is {1}. Both fall back to the
			// idle icon.
			if(opCode==0x20){	
				if(Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))){
					holder.statusIcon.setBackgroundResource(R.drawable.gas_alarm_on);
					holder.deviceName.setTextColor(context.getResources().getColor(R.color.gas_alarm_on));
				}else{
					holder.statusIcon.setBackgroundResource(R.drawable.gas_alarm_off);
				}
			}else if(opCode==0x30){	
				//紧急数据上传
				if(Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))){
					holder.statusIcon.setBackgroundResource(R.drawable.gas_alarm_call);
					holder.deviceName.setTextColor(context.getResources().getColor(R.color.gas_alarm_call));
				}else{
					holder.statusIcon.setBackgroundResource(R.drawable.gas_alarm_off);
					
				}
			}
			break;
		case 64:
			// Under opCode 0x40 this type does not look at opValue. A tempId above 0 is enough to
			// show it as on.
			if(opCode==0x40){	
				if(device.getTempId()>0){			
					holder.statusIcon.setBackgroundResource(R.drawable.infrared_companion_on);
					holder.deviceName.setTextColor(context.getResources().getColor(R.color.infrared_companion_on));
				}else{
					holder.statusIcon.setBackgroundResource(R.drawable.infrared_companion_off);
				}
			}			
			break;
		case 65:
			holder.statusIcon.setBackgroundResource(R.drawable.infrared_companion_on);		
			holder.deviceName.setTextColor(context.getResources().getColor(R.color.infrared_companion_on));
			break;
		// Types 99 and 100 always show the air-conditioning icon and color.
		case 99:
		case 100:
			holder.statusIcon.setBackgroundResource(R.drawable.central_air_conditioning);
			holder.deviceName.setTextColor(context.getResources().getColor(R.color.central_air_conditioning));
			break;
		case 16:
		case 17:
			// Smart plugs change only for opCode 32, using the same {1} on, {0x0F} fault and
			// otherwise off pattern as the lamps.
			if(opCode==32){			
				if(Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))){
					//回传了设备当前状态，开启
					holder.statusIcon.setBackgroundResource(R.drawable.smart_plug_on);
					holder.deviceName.setTextColor(context.getResources().getColor(R.color.smart_plug_on));
				}else{
					if(Arrays.equals(new byte[]{0x0F}, StringUtil.string2byte(opValue))){
						//回传了设备当前状态，故障
						holder.statusIcon.setBackgroundResource(R.drawable.smart_plug_error);
						holder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error));
					}else{
						//回传了设备当前状态，关闭
						holder.statusIcon.setBackgroundResource(R.drawable.smart_plug_off);
					}
				}
			}
			break;
		case 18:
			if(opCode==32){
				// Type 18 has two ports. Port 0 uses the plug icons and port 1 uses the lamp
				// icons. For any other port index, the on and off branches set no icon, and only
				// the fault branch applies.
				int devicePortId = device.getDeviceIndex();	
				if(Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))){
					if(devicePortId==0){
						//回传了设备当前状态，开启
						holder.statusIcon.setBackgroundResource(R.drawable.smart_plug_on);
						holder.deviceName.setTextColor(context.getResources().getColor(R.color.smart_plug_on));
					}else	if(devicePortId==1){						
						//回传了设备当前状态，开启
						holder.statusIcon.setBackgroundResource(R.drawable.deng_on);
						holder.deviceName.setTextColor(context.getResources().getColor(R.color.color_lamp_on));
					}
				}else{
					if(Arrays.equals(new byte[]{0x0F}, StringUtil.string2byte(opValue))){
						//回传了设备当前状态，故障
						holder.statusIcon.setBackgroundResource(R.drawable.smart_plug_error);
						holder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error));
					}else{
						if(devicePortId==0){
							//回传了设备当前状态，关闭
							holder.statusIcon.setBackgroundResource(R.drawable.smart_plug_off);
						}else	if(devicePortId==1){
							holder.statusIcon.setBackgroundResource(R.drawable.deng);
						}
					}
				}
			}
			break;
		case 73:
		case 80:
		case 83: // 门锁
			// Lock types 73, 80 and 83 change only under opCode 0x20. {1} is on, {0x0F} is a
			// fault, and every other value is off.
			if(opCode==0x20){	
				if(Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))){
					holder.statusIcon.setBackgroundResource(R.drawable.door_lock_on);
					holder.deviceName.setTextColor(context.getResources().getColor(R.color.door_lock_on));
				}else if(Arrays.equals(new byte[]{0x0F}, StringUtil.string2byte(opValue))){
					holder.statusIcon.setBackgroundResource(R.drawable.door_lock_error);
					holder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error2));
				}else{
					holder.statusIcon.setBackgroundResource(R.drawable.door_lock_off);
					
				}
			}
			break;
		case 74: // 门锁
			if(opCode==0x20){	
				if(Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))){
					holder.statusIcon.setBackgroundResource(R.drawable.door_lock_on);
					holder.deviceName.setTextColor(context.getResources().getColor(R.color.door_lock_on));
				}else if(Arrays.equals(new byte[]{-6}, StringUtil.string2byte(opValue))){
					holder.statusIcon.setBackgroundResource(R.drawable.door_lock_slide_open);
					holder.deviceName.setTextColor(context.getResources().getColor(R.color.door_lock_slide_open));
				}else if(Arrays.equals(new byte[]{0x0F}, StringUtil.string2byte(opValue))){
					holder.statusIcon.setBackgroundResource(R.drawable.door_lock_error);
					holder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error2));
				}else{
					holder.statusIcon.setBackgroundResource(R.drawable.door_lock_off);
				}
			}
			break;
		case 75:
		case 76:
			// For these lock types, under opCode 0x51, {2} is the on state, while {1} and every
			// other value show the off icon.
			if(opCode==0x51){	
				if(Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))){
					holder.statusIcon.setBackgroundResource(R.drawable.door_lock_off);
				}else if(Arrays.equals(new byte[]{2}, StringUtil.string2byte(opValue))){
					holder.statusIcon.setBackgroundResource(R.drawable.door_lock_on);
					holder.deviceName.setTextColor(context.getResources().getColor(R.color.door_lock_on));
				}else{
					holder.statusIcon.setBackgroundResource(R.drawable.door_lock_off);
					
				}
			}
			break;
		case 81://滚动门
			// The rolling door changes only under opCode 0x22. {1} is open, and everything else is
			// closed.
			if(opCode==0x22){
				if(Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))){
					//回传了设备当前状态，开启
					holder.statusIcon.setBackgroundResource(R.drawable.rolling_shutter_door_on);
					holder.deviceName.setTextColor(context.getResources().getColor(R.color.rolling_shutter_door_on));
				}else{
					//回传了设备当前状态，关闭
					holder.statusIcon.setBackgroundResource(R.drawable.rolling_shutter_door_off);
				}
			}
			break;
		case 82:
		case 87://伸缩门
			// Types 82 and 87 have no op code check, so every report's value is used. 0 is off, 1
			// is on, 2 is stopped and 0x0F is a fault, with anything else shown as off.
			if(Arrays.equals(new byte[]{0}, StringUtil.string2byte(opValue))){
				holder.statusIcon.setBackgroundResource(R.drawable.telescopic_door_off);
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
			}else if(Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))){
				holder.statusIcon.setBackgroundResource(R.drawable.telescopic_door_on);
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.telescopic_door_on));
			}else if(Arrays.equals(new byte[]{2}, StringUtil.string2byte(opValue))){
				holder.statusIcon.setBackgroundResource(R.drawable.telescopic_door_stop);
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.telescopic_door_stop));
			}else if(Arrays.equals(new byte[]{0x0F}, StringUtil.string2byte(opValue))){
				//回传了设备当前状态，故障
				holder.statusIcon.setBackgroundResource(R.drawable.telescopic_door_error);
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error));
			}else{
				//回传了设备当前状态，关闭
				holder.statusIcon.setBackgroundResource(R.drawable.telescopic_door_off);
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
			}
			break;
		case 84://可视门铃
			// The door-intercom states map 0 to idle, 1 to out-open, 2 to in-open and 3 to
			// unlocked. {0x0F} is a fault, and any other value falls back to the idle icon and the
			// default color.
			if(Arrays.equals(new byte[]{0}, StringUtil.string2byte(opValue))){
				holder.statusIcon.setBackgroundResource(R.drawable.glass_door_iv_off);
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
			}else if(Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))){
				holder.statusIcon.setBackgroundResource(R.drawable.glass_door_iv_out_open);
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.glass_door_iv_out_open));
			}else if(Arrays.equals(new byte[]{2}, StringUtil.string2byte(opValue))){
				holder.statusIcon.setBackgroundResource(R.drawable.glass_door_iv_in_open);
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.glass_door_iv_in_open));
			}else if(Arrays.equals(new byte[]{3}, StringUtil.string2byte(opValue))){
				holder.statusIcon.setBackgroundResource(R.drawable.glass_door_iv_unlock);
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.glass_door_iv_unlock));
			}else{
				if(Arrays.equals(new byte[]{0x0F}, StringUtil.string2byte(opValue))){
					//回传了设备当前状态，故障
					holder.statusIcon.setBackgroundResource(R.drawable.glass_door_iv_error);
					holder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error));
				}else{
					//回传了设备当前状态，关闭
					holder.statusIcon.setBackgroundResource(R.drawable.glass_door_iv_off);
					holder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
				}
			}			
			break;
		case 85:
			// Type 85 shows the off lock icon only when opCode is 0x21. Otherwise no icon is set
			// in this call.
			if(opCode==0x21){
				holder.statusIcon.setBackgroundResource(R.drawable.door_lock_off);
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
			}
			break;
		case 86://无线控制卷闸门
			// The wireless roll gate maps values 0 to 3 to off, on, stop and lock. {0x0F} is a
			// fault, and anything else shows as off.
			if(Arrays.equals(new byte[]{0}, StringUtil.string2byte(opValue))){
				holder.statusIcon.setBackgroundResource(R.drawable.wireless_controller_roll_gate_off);
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
			}else if(Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))){
				holder.statusIcon.setBackgroundResource(R.drawable.wireless_controller_roll_gate_on);
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.wireless_controller_roll_gate_on));
			}else if(Arrays.equals(new byte[]{2}, StringUtil.string2byte(opValue))){
				holder.statusIcon.setBackgroundResource(R.drawable.wireless_controller_roll_gate_stop);
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.wireless_controller_roll_gate_stop));
			}else if(Arrays.equals(new byte[]{3}, StringUtil.string2byte(opValue))){
				holder.statusIcon.setBackgroundResource(R.drawable.wireless_controller_roll_gate_lock);
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.wireless_controller_roll_gate_lock));
			}else if(Arrays.equals(new byte[]{0x0F}, StringUtil.string2byte(opValue))){
				//回传了设备当前状态，故障
				holder.statusIcon.setBackgroundResource(R.drawable.wireless_controller_roll_gate_error);
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.device_error2));
			}else{
				//回传了设备当前状态，关闭
				holder.statusIcon.setBackgroundResource(R.drawable.wireless_controller_roll_gate_off);
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
			}
			break;
		default:
			// Unknown types show the off icon unless opCode is 32. The early break skips the value
			// check.
			if(opCode!=32){
				holder.statusIcon.setBackgroundResource(R.drawable.default_device_off);
				break;
			}
			// For unknown types with opCode 32, only {1} counts as on, and any other value shows
			// the off icon.
			if(Arrays.equals(new byte[]{1}, StringUtil.string2byte(opValue))){
				//回传了设备当前状态，开启
				holder.statusIcon.setBackgroundResource(R.drawable.default_device_on);
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.default_device_on));
			}else{
				//回传了设备当前状态，关闭
				holder.statusIcon.setBackgroundResource(R.drawable.default_device_off);
			}
			break;
		}

		//设备名称			
		holder.deviceName.setText(device.getDeviceName());

	}

    /**
     * Holds the views of a push-window or curtain-motor row. It has a progress-ring icon and a
     * wind/rain marker that only type 98 shows.
     */
    public class PushWindowDeviceViewHolder{
		TextView deviceName;
		CircleProgressImage statusIcon;
		ImageView windRainTag;
	}
	
	private void initPushWindowDeviceView(PushWindowDeviceViewHolder holder,DeviceObj deviceObj){
		// The name is always set. The ring, the marker and the color are changed only by the two
		// branches below.
		holder.deviceName.setText(deviceObj.getDeviceName());
		CircleProgressImage tp = holder.statusIcon;
		// Turns off the ring's shadow and progress when the value is zero. Its exact look comes
		// from CircleProgressImage.
		tp.setShowShadowAndProgressForZero(false);
		int deviceType = deviceObj.getDeviceType();
		// Types 89, 96 and 98 with opCode 0x21 use the window images. Type 114 uses the curtain
		// images. Any other type or op code changes only the name.
		if(
			(deviceType == 89 || deviceType == 96 || deviceType == 98)
					&& deviceObj.getOpCode() == 0x21
			){
			// 风雨推窗显示风雨标记
			if(deviceType == 98){
				holder.windRainTag.setVisibility(View.VISIBLE);
				// The marker shows wind_cloud_on when getWindRainEnable() is 1 and wind_cloud_off
				// for any other value.
				holder.windRainTag.setImageResource(deviceObj.getWindRainEnable() == 1 ? R.drawable.wind_cloud_on : R.drawable.wind_cloud_off);
			}else{
				holder.windRainTag.setVisibility(View.GONE);
			}
			// 0x21 电机方式
			boolean isReverse = deviceObj.getDirection() > 0;
			int progress = deviceObj.getPgPct();
			// pgPct is taken as a 0 to 100 position and flipped unless the direction is reversed.
			// For example, pgPct 30 gives 70 with direction 0 and 30 with direction 1.
			progress = isReverse ? progress:100-progress;
			// 如果当前值大于0, 则标为开启状态, 显示蓝色
			if(progress > 0){
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.telescopic_door_on));
			}else{
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
			}
			
			// Progress is grouped in steps of ten, with each upper bound included. For example, 70
			// shows process7, 71 shows process8, and 0 or less shows the closed image.
			if (progress <= 0)
				tp.setImageResource(R.drawable.telescopic_windows_close);
			else if (progress > 0 && progress <= 10)
				tp.setImageResource(R.drawable.telescopic_windows_process1);
			else if (progress > 10 && progress <= 20)
				tp.setImageResource(R.drawable.telescopic_windows_process2);
			else if (progress > 20 && progress <= 30)
				tp.setImageResource(R.drawable.telescopic_windows_process3);
			else if (progress > 30 && progress <= 40)
				tp.setImageResource(R.drawable.telescopic_windows_process4);
			else if (progress > 40 && progress <= 50)
				tp.setImageResource(R.drawable.telescopic_windows_process5);
			else if (progress > 50 && progress <= 60)
				tp.setImageResource(R.drawable.telescopic_windows_process6);
			else if (progress > 60 && progress <= 70)
				tp.setImageResource(R.drawable.telescopic_windows_process7);
			else if (progress > 70 && progress <= 80)
				tp.setImageResource(R.drawable.telescopic_windows_process8);
			else if (progress > 80 && progress <= 90)
				tp.setImageResource(R.drawable.telescopic_windows_process9);
			else if (progress > 90)
				tp.setImageResource(R.drawable.telescopic_windows_process10);
			
			// The ring receives the same adjusted value that picked the image, so both always
			// agree.
			tp.setProgress(progress);
		}else if((deviceType == 114) && deviceObj.getOpCode() == 0x21){
			// Curtains never show the wind/rain marker. This also hides it on a recycled window
			// row.
			holder.windRainTag.setVisibility(View.GONE);
			// 0x21 电机窗帘
			boolean isReverse = deviceObj.getDirection() > 0;
			int progress = deviceObj.getPgPct();
			// Same flip as for windows. With direction 0, pgPct 100 gives 0, which shows the
			// curtain as closed with the default name color.
			progress = isReverse ? progress:100-progress;
			// 如果当前值大于0, 则设为开启状态, 显示蓝色
			if(progress > 0){
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.telescopic_door_on));
			}else{
				holder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
			}
			
			if (progress <= 0)
				tp.setImageResource(R.drawable.curtains_windows_close);
			else if (progress > 0 && progress <= 10)
				tp.setImageResource(R.drawable.curtains_windows_process1);
			else if (progress > 10 && progress <= 20)
				tp.setImageResource(R.drawable.curtains_windows_process2);
			else if (progress > 20 && progress <= 30)
				tp.setImageResource(R.drawable.curtains_windows_process3);
			else if (progress > 30 && progress <= 40)
				tp.setImageResource(R.drawable.curtains_windows_process4);
			else if (progress > 40 && progress <= 50)
				tp.setImageResource(R.drawable.curtains_windows_process5);
			else if (progress > 50 && progress <= 60)
				tp.setImageResource(R.drawable.curtains_windows_process6);
			else if (progress > 60 && progress <= 70)
				tp.setImageResource(R.drawable.curtains_windows_process7);
			else if (progress > 70 && progress <= 80)
				tp.setImageResource(R.drawable.curtains_windows_process8);
			else if (progress > 80 && progress <= 90)
				tp.setImageResource(R.drawable.curtains_windows_process9);
			else if (progress > 90)
				tp.setImageResource(R.drawable.curtains_windows_process10);
			
			// The curtain row's ring also receives the adjusted progress.
			tp.setProgress(progress);
		}
	}
	// 窗帘关闭
	private void windowCurtainClose(final GeneralDeviceViewHolder holder,final DeviceObj deviceObj){
        // Shows a closed curtain in the default name color. It plays the closing animation only
        // while the device's anim flag is set and this adapter's page is the current tab, so pages
        // that are not showing get the static icon.
        holder.deviceName.setTextColor(context.getResources().getColor(R.color.textscenen));
        try{
            if(deviceObj.isAnim() && fragmentIndex == SmartHomeMainView.tabIndex){
                holder.statusIcon.setBackgroundResource(R.drawable.window_curtains_off_anim);
                // Reads back the drawable just set as the background, so this branch expects
                // window_curtains_off_anim to be a frame animation.
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.statusIcon.getBackground();
                //判断是否正在播放帧动画
                if (!animationDrawable.isRunning()) {
                    //需要计算每一帧持续播放的时间
                    int duration = 0;
                    // Adds up the frame durations to get the total play time. For example, 8
                    // frames of 125 ms give a 1000 ms delay before the reset runs.
                    for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                        duration += animationDrawable.getDuration(i);
                    }
                    if(holder.handler == null) holder.handler = new Handler();
                    // Any reset still pending for this recycled row is cancelled before a new one
                    // is posted, so only the latest animation clears a flag.
                    holder.handler.removeCallbacks(holder.runnable);
                    holder.runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the flag means the next bind of this device shows the
                            // static closed icon and does not replay the animation. This does not
                            // redraw the row by itself.
                            deviceObj.setAnim(false);
                        }
                    };
                    // The reset is posted before the animation starts, and both are timed from
                    // this moment.
                    holder.handler.postDelayed(holder.runnable,duration);
                    animationDrawable.start();
                }
            }else{
                // Shown when the flag is off or the page is not the current tab.
                holder.statusIcon.setBackgroundResource(R.drawable.window_curtains_off);
            }
        }catch(Resources.NotFoundException ex){
            // If the animation resource cannot be found, the row falls back to the static closed
            // icon.
            holder.statusIcon.setBackgroundResource(R.drawable.window_curtains_off);
            ex.printStackTrace();
        }
	}
	// 窗帘打开
	private void windowCurtainOpen(final GeneralDeviceViewHolder holder,final DeviceObj deviceObj){
		// The opening counterpart of windowCurtainClose, with the same flag, tab and timer logic,
		// and the on color for the name.
		holder.deviceName.setTextColor(context.getResources().getColor(R.color.telescopic_door_on));
        try {
            if(deviceObj.isAnim() && fragmentIndex == SmartHomeMainView.tabIndex) {
                holder.statusIcon.setBackgroundResource(R.drawable.window_curtains_on_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.statusIcon.getBackground();
                //判断是否正在播放帧动画
                if (!animationDrawable.isRunning()) {
                    //需要计算每一帧持续播放的时间
                    int duration = 0;
                    // The delay is the sum of all frame durations, as in the closing method.
                    for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                        duration += animationDrawable.getDuration(i);
                    }
                    if(holder.handler == null) holder.handler = new Handler();
                    // Cancels this row's earlier reset, so two animations on one recycled view
                    // cannot clear each other's device flags.
                    holder.handler.removeCallbacks(holder.runnable);
                    holder.runnable = new Runnable() {
                        @Override
                        public void run() {
                            deviceObj.setAnim(false);
                        }
                    };
                    holder.handler.postDelayed(holder.runnable,duration);
                    animationDrawable.start();
                }
            }else{
                holder.statusIcon.setBackgroundResource(R.drawable.window_curtains_on);
            }
        }catch (Exception ex){
            // The catch here takes any Exception, not only a missing resource, so any failure in
            // the animation setup falls back to the static open icon.
            holder.statusIcon.setBackgroundResource(R.drawable.window_curtains_on);
            ex.printStackTrace();
        }
	}

	@Override
	public long getItemId(int position) {
		
		// Ids are just positions, so they change whenever the list order changes.
		return position;
	}

}
