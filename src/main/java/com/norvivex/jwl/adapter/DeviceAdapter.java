/*
 * Lists the user's devices in a RecyclerView and opens DeviceInfoActivity when a row is tapped.
 * Each bind reads one DeviceList entry to fill the name, battery text, a role label with its
 * colour and icon, and a lock image picked from the product name. A tap copies the entry into a
 * DeviceInfo through setDevice, with null strings turned into empty ones, and passes it under the
 * key "deviceInfo" along with "type" set to "1". The adapter keeps the list it is given, so
 * setmDevices and clear both act on the caller's list object.
 */
package com.norvivex.jwl.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseDeviceListBean;
import com.norvivex.jwl.activity.device_info.DeviceInfoActivity;
import com.norvivex.jwl.bean.DeviceInfo;
import com.norvivex.jwl.utils.ActivityIntent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceHolder> {
    private Context mContext;
    private List<ResponseDeviceListBean.Data.DeviceList> mDevices;

    public DeviceAdapter(Context mContext, List<ResponseDeviceListBean.Data.DeviceList> mDevices) {
        this.mContext = mContext;
        this.mDevices = mDevices;
    }

    /**
     * Stores the reference, not a copy; later changes to that list show up only after another
     * notify call.
     */
    public void setmDevices(List<ResponseDeviceListBean.Data.DeviceList> mDevices) {
        this.mDevices = mDevices;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, so the list the caller passed in is emptied as well.
     */
    public void clear(){
        mDevices.clear();
        notifyDataSetChanged();
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.jwl_device_list_item,parent,false);

        return new DeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        // Declared final so the click listener can use this same entry when the row is tapped.
        final ResponseDeviceListBean.Data.DeviceList deviceList=mDevices.get(position);
        String name=deviceList.getDevice().getDeviceName()==null?"":deviceList.getDevice().getDeviceName();
        holder.device_name.setText(name);

        // The battery value is shown exactly as received, with no unit or formatting added.
        String batter=deviceList.getDevice().getBatteryPower()!=null?deviceList.getDevice().getBatteryPower():"";
        holder.device_battery.setText(batter);

        String manager=deviceList.getDeviceUserType();

        // Only the value "1" gets the red label and the manager icon; an empty value and every
        // other value share the black label and the non-manager icon.
        if (TextUtils.isEmpty(manager)){
            holder.device_manager.setText("普通用户");
            holder.device_manager.setTextColor(mContext.getResources().getColor(android.R.color.black));
            holder.device_manager_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.not_manager));
        }else if (manager.equals("1")){
            holder.device_manager.setText("管理员");
            holder.device_manager.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.device_manager_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.manager_list));
        }else {
            holder.device_manager.setText("普通用户");
            holder.device_manager.setTextColor(mContext.getResources().getColor(android.R.color.black));
            holder.device_manager_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.not_manager));
        }

        // The substring checks run in this order, so a name that contains both "W500" and "W100"
        // gets the W500 image; a name that matches none of them, or an empty name, falls back to
        // the W300 image.
        String productName=deviceList.getDevice().getProductName();
        if (!TextUtils.isEmpty(productName)){
            if (productName.contains("W500")){
                holder.device_list_circleImage.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.lock_w500));
            }else if (productName.contains("W100")){
                holder.device_list_circleImage.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.lock_w100));
            }else if (productName.contains("W300")){
                holder.device_list_circleImage.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.lock_w300));
            }else if (productName.contains("C900")){
                holder.device_list_circleImage.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.lock_c900));
            }else if (productName.contains("J900")){
                holder.device_list_circleImage.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.lock_j900));
            }else {
                holder.device_list_circleImage.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.lock_w300));
            }
        }else {
            holder.device_list_circleImage.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.lock_w300));
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The DeviceInfo is built when the tap happens, from the entry captured at bind
                // time, not when the row is bound.
                ActivityIntent.intentSeriaString1(mContext,DeviceInfoActivity.class,"deviceInfo",setDevice(deviceList),"type","1");

            }
        });

    }

    /**
     * Copies one list entry into a DeviceInfo, turning each null string into "" so the receiving
     * activity never gets null for these fields; status and isLastVersion are copied unchanged.
     */
    private DeviceInfo setDevice(ResponseDeviceListBean.Data.DeviceList deviceList){
        DeviceInfo deviceInfo=new DeviceInfo();
        String deviceId=deviceList.getDevice().getDeviceId()==null?"":deviceList.getDevice().getDeviceId();
        deviceInfo.setDeviceId(deviceId);
        String deviceName=deviceList.getDevice().getDeviceName()==null?"":deviceList.getDevice().getDeviceName();
        deviceInfo.setDeviceName(deviceName);
        String number=deviceList.getDevice().getSerialNumber()==null?"":deviceList.getDevice().getSerialNumber();
        deviceInfo.setDeciceNumber(number);
        String wifiSSID=deviceList.getDevice().getWifiSSID()==null?"":deviceList.getDevice().getWifiSSID();
        deviceInfo.setDeviceSSID(wifiSSID);
        // The manager name from the list entry is what gets stored as the DeviceInfo user name.
        String manager=deviceList.getDeviceUserManager()==null?"":deviceList.getDeviceUserManager();
        deviceInfo.setUserName(manager);
        String version=deviceList.getDevice().getVersion()==null?"":deviceList.getDevice().getVersion();
        deviceInfo.setVersion(version);
        deviceInfo.setDeviceStatues(deviceList.getDevice().getStatus());
        String deviceUserType=deviceList.getDeviceUserType()!=null?deviceList.getDeviceUserType():"";
        deviceInfo.setDeviceUserType(deviceUserType);
        deviceInfo.setLastVersion(deviceList.isLastVersion());
        return deviceInfo;
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    /**
     * Looks up the row's views once when the holder is made; mView is the whole row and receives
     * the click listener.
     */
    class DeviceHolder extends RecyclerView.ViewHolder{
        private CircleImageView device_list_circleImage;
        private TextView device_name;
        private TextView device_battery;
        private TextView device_manager;
        private ImageView device_manager_image;
        private View mView;
        public DeviceHolder(View itemView) {
            super(itemView);

            device_list_circleImage=(CircleImageView)itemView.findViewById(R.id.device_list_circleImage);
            device_name=(TextView)itemView.findViewById(R.id.device_name);
            device_battery=(TextView)itemView.findViewById(R.id.device_battery);
            device_manager=(TextView)itemView.findViewById(R.id.device_manager);
            device_manager_image= (ImageView) itemView.findViewById(R.id.device_manager_image);
            mView=itemView;
        }
    }
}
