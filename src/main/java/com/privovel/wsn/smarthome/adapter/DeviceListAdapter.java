/*
 * Binds each device to a row with one text field. A row is inflated only when the list view has
 * none to recycle; otherwise the ViewHolder stored in the row's tag is reused. getCount treats a
 * null list as empty.
 */
package com.privovel.wsn.smarthome.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.xb.R;

import java.util.List;

/**
 * 空间里的设备列表，每行显示设备名称。
 * The list is kept by reference, so the caller edits it in place and calls notifyDataSetChanged.
 */
public class DeviceListAdapter extends BaseAdapter {
    private Activity context;
    private List<DeviceObj> datas;
    private LayoutInflater inflater;

    public DeviceListAdapter(Activity context, List<DeviceObj> datas) {
        this.context = context;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A space without devices may come back as null.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public DeviceObj getItem(int position) {
        // Unlike getCount, this has no null guard, so a null list or an out-of-range position
        // throws.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_uuid_list, parent, false);
            holder = new ViewHolder();
            holder.deviceName = (TextView) convertView.findViewById(R.id.uuid_text);
            convertView.setTag(holder);
        } else {
            // Assumes every recycled row came from this adapter, so its tag is this ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, because a recycled row still shows the previous device's name.
        holder.deviceName.setText(getItem(position).getDeviceName());
        return convertView;
    }

    /**
     * Inner, not static, class that keeps the found TextView, so findViewById runs once per
     * inflated row.
     */
    class ViewHolder {
        TextView deviceName;
    }
}
