/*
 * Backs a grid of radio buttons, one per device map, showing each device's name and whether it is
 * selected.
 */
package com.privovel.wsn.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.privovel.xb.R;

import java.util.List;
import java.util.Map;

public class GridAdminAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Each map must hold a String under deviceName and a Boolean under isSelect; a missing
     * isSelect fails on unboxing in getView.
     */
    private List<Map<String, Object>> deviceList;

    public GridAdminAdapter(Context context, List<Map<String, Object>> deviceList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.deviceList = deviceList;
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    /**
     * Returns the backing list itself, not a copy, so callers can change selections in place.
     */
    public List<Map<String, Object>> getItems() {
        return deviceList;
    }


    @Override
    public Map<String, Object> getItem(int position) {
        return deviceList.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row is inflated only when none is recycled; the holder stored as its tag spares
        // later findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.admin_device_item, null);
            holder.rbDevice = (RadioButton) convertView.findViewById(R.id.rb_device);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.rbDevice.setText((String) deviceList.get(position).get("deviceName"));
        holder.rbDevice.setChecked((Boolean) deviceList.get(position).get("isSelect"));
        return convertView;
    }

    public class ViewHolder {
        RadioButton rbDevice;

    }
}
