/*
 * Binds a list of DeviceObj entries to rows that show each device's name and state, and lets the
 * user change that state from the row. getView picks the row's control from the device type: a
 * switch image for the switch-style types, or a text button labelled from the op value for types
 * 82, 84 and 112. A tap on either control calls changeDeviceStatus. It writes a new op value into
 * the same DeviceObj, directly or after a choice in a CustomSingleSelectionDialog, and then calls
 * notifyDataSetChanged so that getView redraws from the changed value. getDatas hands out the list
 * itself, so callers see every change.
 */
package com.privovel.wsn.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.StateObj;
import com.privovel.wsn.smarthome.util.StringUtil;
import com.privovel.xb.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModelListAdapter extends BaseAdapter {
	/**
	 * Never null after construction; every count, item and id lookup reads this list by position.
	 */
	private List<DeviceObj> datas;
	private Context context;
	public ModelListAdapter(Context context, List<DeviceObj> data){
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if(data == null){
			data = new ArrayList<DeviceObj>();
		}
		this.datas = data;
	}
	@Override
	public int getCount() {
		return this.datas.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.datas.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The row id is the device id rather than the position.
		return datas.get(pos).getDeviceId();
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ModelListAdapter.viewHolder holder = null;
		// Rows are recycled: a new row is inflated and its three child views looked up once, then
		// kept in the tag and reused for whatever position the row later shows.
		if (view == null) {
			holder = new ModelListAdapter.viewHolder();
			LayoutInflater inflater = LayoutInflater.from(this.context);
			view = inflater.inflate(R.layout.item_models_list, null);
			holder.tvDeviceName = (TextView) view
					.findViewById(R.id.tv_device_name);
			holder.ivSwitch = (ImageView)view.findViewById(R.id.switch_device_status);
			holder.btDeviceStatus = (Button)view.findViewById(R.id.change_device_status);
			view.setTag(holder);
		} else {
			holder = (ModelListAdapter.viewHolder) view.getTag();
		}
		// Both click listeners are set again on every call, so a recycled row acts on the device
		// now at this position, not the one it showed before.
		final DeviceObj obj = this.datas.get(pos);
		holder.tvDeviceName.setText(obj.getDeviceName());
		int deviceType = obj.getDeviceType();
		// plain on/off devices are shown with a switch image
		if(deviceType==1 || deviceType==2 ||
				deviceType==16 ||deviceType==73 ||
				deviceType==80 ||deviceType==83||deviceType==85){
			holder.ivSwitch.setVisibility(View.VISIBLE);
			holder.btDeviceStatus.setVisibility(View.GONE);
			byte[] byteValue = StringUtil.string2byte(obj.getOpValue());
			// Only an op value that decodes to exactly the single byte 0x01 shows the on image; a
			// null, empty or longer decoded value shows off.
			if(Arrays.equals(new byte[]{(byte) 0x01}, byteValue)){
				holder.ivSwitch.setBackgroundResource(R.drawable.device_on);
			}else{
				holder.ivSwitch.setBackgroundResource(R.drawable.device_off);
			}
			holder.ivSwitch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ModelListAdapter.this.changeDeviceStatus(obj);
				}
			});
		}else{
			holder.ivSwitch.setVisibility(View.GONE);
			holder.btDeviceStatus.setVisibility(View.VISIBLE);
			// The label is cleared first because types other than 82, 84 and 112 set no text, and
			// a recycled row would otherwise keep another device's label.
			holder.btDeviceStatus.setText("");
			if(deviceType==82){//窗帘
				byte[] byteValue = StringUtil.string2byte(obj.getOpValue());
				if(Arrays.equals(new byte[]{(byte) 0x00}, byteValue)){
					holder.btDeviceStatus.setText("关");
				}else if(Arrays.equals(new byte[]{(byte) 0x01}, byteValue)){
					holder.btDeviceStatus.setText("开");
				}else if(Arrays.equals(new byte[]{(byte) 0x02}, byteValue)){
					holder.btDeviceStatus.setText("停");
				}else{
					holder.btDeviceStatus.setText("关");
				}
			}else if(deviceType==84){//遥控智能锁
				byte[] byteValue = StringUtil.string2byte(obj.getOpValue());
				if(Arrays.equals(new byte[]{(byte) 0x00}, byteValue)){
					holder.btDeviceStatus.setText("上锁");
				}else if(Arrays.equals(new byte[]{(byte) 0x01}, byteValue)){
					holder.btDeviceStatus.setText("常开");
				}else if(Arrays.equals(new byte[]{(byte) 0x02}, byteValue)){
					holder.btDeviceStatus.setText("内开");
				}else if(Arrays.equals(new byte[]{(byte) 0x03}, byteValue)){
					holder.btDeviceStatus.setText("解锁");
				}else{
					holder.btDeviceStatus.setText("上锁");
				}
			}else if(deviceType==112){// a positive direction swaps open and close
				byte[] byteValue = StringUtil.string2byte(obj.getOpValue());
				boolean isInverse = obj.getDirection() > 0 ? true:false;
				// With direction 0, value 0x00 shows the first label of the type-112 dialog and
				// 0x01 the second; with direction 1 they swap, which matches how
				// changeDeviceStatus writes them.
				if(Arrays.equals(new byte[]{(byte) 0x00}, byteValue)){
					if(isInverse){
						holder.btDeviceStatus.setText("关");
					}else{
						holder.btDeviceStatus.setText("开");
					}
				}else if(Arrays.equals(new byte[]{(byte) 0x01}, byteValue)){
					if(isInverse){
						holder.btDeviceStatus.setText("开");
					}else{
						holder.btDeviceStatus.setText("关");
					}
				}else if(Arrays.equals(new byte[]{(byte) 0x02}, byteValue)){
					holder.btDeviceStatus.setText("停");
				}else{
					holder.btDeviceStatus.setText("关");
				}
			}
			holder.btDeviceStatus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ModelListAdapter.this.changeDeviceStatus(obj);
				}
			});
		}
		return view;
	}
	/**
	 * Works out the device's next op value, updates obj in place and redraws the list.
	 * Switch-style types and op code 32 toggle at once; types 82, 84 and 112 open a dialog, and
	 * the value is written only when an item is chosen there.
	 */
	private void changeDeviceStatus(final DeviceObj obj){
		int deviceType = obj.getDeviceType();
		String opValue = obj.getOpValue();
		if(deviceType==1 || deviceType==2 ||
		   deviceType==16 || deviceType==73 ||
		   deviceType==80 || deviceType==83 || deviceType==85){
			byte[] byteValue = StringUtil.string2byte(opValue);
			// 0x01 turns into 0x00, and any other value, including one that cannot be decoded,
			// turns into 0x01.
			if(Arrays.equals(new byte[]{(byte) 0x01}, byteValue)){
				obj.setOpValue(StringUtil.byteArray2String(new byte[]{0x00}));
				ModelListAdapter.this.notifyDataSetChanged();
			}else{
				obj.setOpValue(StringUtil.byteArray2String(new byte[]{0x01}));
				ModelListAdapter.this.notifyDataSetChanged();
			}
			
		}else if(deviceType==82){//窗帘
			String[] uuid_items={"开","关","停"};
			CustomSingleSelectionDialog<String> singleSelectionDialog = new CustomSingleSelectionDialog<String>(context, 
					Arrays.asList(uuid_items),"按键选择", R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {

				@Override
				public void onItemOnclick(int position, String item) {
					// Dialog positions map to values as 0→0x01, 1→0x00 and 2→0x02, which are the
					// values getView shows with the same labels.
					switch (position) {
					case 0:
						obj.setOpValue(StringUtil.byteArray2String(new byte[]{0x01}));
						ModelListAdapter.this.notifyDataSetChanged();
						break;
					case 1:
						obj.setOpValue(StringUtil.byteArray2String(new byte[]{0x00}));
						ModelListAdapter.this.notifyDataSetChanged();
						break;
					case 2:
						obj.setOpValue(StringUtil.byteArray2String(new byte[]{0x02}));
						ModelListAdapter.this.notifyDataSetChanged();
						break;
					default:
						break;
					}
				}

				@Override
				public void convertListItem(CommonViewHolder holder, String item, int position) {
					// Each dialog row shows its item text in the uuid_text view.
					holder.setText(R.id.uuid_text, item.toString());
				}
			});
			singleSelectionDialog.show();
		}else if(deviceType==84){//遥控智能锁
			String[] uuid_items={"上锁","常开","内开","解锁"};
			CustomSingleSelectionDialog<String> singleSelectionDialog = new CustomSingleSelectionDialog<String>(context, 
					Arrays.asList(uuid_items),"按键选择", R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {

				@Override
				public void onItemOnclick(int position, String item) {
					final StateObj so = new StateObj();
					so.setGatewayIEEE(obj.getGatewayIEEE());
					so.setOpCode(35);
					// Positions 0 to 3 write 0x00 to 0x03 in order, the same order getView uses
					// for its labels.
					switch (position) {
					case 0:
						obj.setOpValue(StringUtil.byteArray2String(new byte[]{0x00}));
						ModelListAdapter.this.notifyDataSetChanged();
						break;
					case 1:
						obj.setOpValue(StringUtil.byteArray2String(new byte[]{0x01}));
						ModelListAdapter.this.notifyDataSetChanged();
						break;
					case 2:
						obj.setOpValue(StringUtil.byteArray2String(new byte[]{0x02}));
						ModelListAdapter.this.notifyDataSetChanged();
						break;
					case 3:
						obj.setOpValue(StringUtil.byteArray2String(new byte[]{0x03}));
						ModelListAdapter.this.notifyDataSetChanged();
						break;
					default:
						break;
					}
				}

				@Override
				public void convertListItem(CommonViewHolder holder, String item, int position) {
					holder.setText(R.id.uuid_text, item.toString());
				}
			});
			singleSelectionDialog.show();
		}else if(deviceType==112){// a positive direction swaps open and close
			String[] uuid_items={"开","关","停"};
			CustomSingleSelectionDialog<String> singleSelectionDialog = new CustomSingleSelectionDialog<String>(context, 
					Arrays.asList(uuid_items),"按键选择", R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {

				@Override
				public void onItemOnclick(int position, String item) {
					// Direction is read when the choice is made, not when the dialog opens.
					boolean isInverse = obj.getDirection()>0 ? true:false;
					final StateObj so = new StateObj();
					so.setGatewayIEEE(obj.getGatewayIEEE());
					so.setOpCode(33);
					// Example: with direction 0, position 0 writes 0x00, which getView labels as
					// position 0's text; with direction 2 it writes 0x01, which getView with the
					// inverse flag set labels the same way. Position 2 writes 0x02 whatever the
					// direction.
					switch (position) {
					case 0:
						if(isInverse){
							obj.setOpValue(StringUtil.byteArray2String(new byte[]{0x01}));
							ModelListAdapter.this.notifyDataSetChanged();
						}else{
							obj.setOpValue(StringUtil.byteArray2String(new byte[]{0x00}));
							ModelListAdapter.this.notifyDataSetChanged();
						}
						break;
					case 1:
						if(isInverse){
							obj.setOpValue(StringUtil.byteArray2String(new byte[]{0x00}));
							ModelListAdapter.this.notifyDataSetChanged();
						}else{
							obj.setOpValue(StringUtil.byteArray2String(new byte[]{0x01}));
							ModelListAdapter.this.notifyDataSetChanged();
						}
						break;
					case 2:
						obj.setOpValue(StringUtil.byteArray2String(new byte[]{0x02}));
						ModelListAdapter.this.notifyDataSetChanged();
						break;
					default:
						break;
					}
				}

				@Override
				public void convertListItem(CommonViewHolder holder, String item, int position) {
					holder.setText(R.id.uuid_text, item.toString());
				}
			});
			singleSelectionDialog.show();
		}else{
			// For the remaining types a tap toggles between 0x00 and 0x01 only when the op code is
			// 32, and does nothing otherwise. The button text stays empty, because getView sets no
			// label for these types.
			if(obj.getOpCode()==32){
				byte[] value = StringUtil.string2byte(obj.getOpValue());
				if(Arrays.equals(new byte[]{(byte) 0x01}, value)){
                    obj.setOpValue(StringUtil.byteArray2String(new byte[]{0x00}));
				}else{
					obj.setOpValue(StringUtil.byteArray2String(new byte[]{0x01}));
				}
				ModelListAdapter.this.notifyDataSetChanged();
			}
		}
		
	}
	/**
	 * Holds one row's name text, switch image and status button so that getView can skip the
	 * findViewById lookups.
	 */
	public class viewHolder {
		TextView tvDeviceName;
		ImageView ivSwitch;
		Button btDeviceStatus;
	}
	/**
	 * Returns the adapter's own list, so any changes to it show up on the next redraw.
	 */
	public List<DeviceObj> getDatas() {
		return datas;
	}
	/**
	 * The new list is read on the next getCount or getView call; this method starts no redraw.
	 */
	public void setDatas(List<DeviceObj> datas) {
		this.datas = datas;
	}
}
