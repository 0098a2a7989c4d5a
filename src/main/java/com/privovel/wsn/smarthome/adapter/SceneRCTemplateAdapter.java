/*
 * Lists group names in single-text rows and highlights the row at selectItem through both the
 * selected state and a background colour. Recycled rows keep their TextView in the tag.
 * setSelectItem stores an index only, and the change appears when the list redraws.
 */
package com.privovel.wsn.smarthome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.xb.R;

import java.util.List;

/**
 * 情景遥控键选择窗口中的遥控器模板(组)列表，选中的组高亮显示。
 */
public class SceneRCTemplateAdapter extends BaseAdapter {
    private Context context;
    private List<RCKeyGroupItem> rcKeyGroupItems;
    /**
     * 选中的位置，默认选中第一组，与窗口打开时显示的按键一致
     */
    private int selectItem = 0;

    public SceneRCTemplateAdapter(Context context, List<RCKeyGroupItem> rcKeyGroupItems) {
        this.context = context;
        this.rcKeyGroupItems = rcKeyGroupItems;
    }

    @Override
    public int getCount() {
        return rcKeyGroupItems != null ? rcKeyGroupItems.size() : 0;
    }

    @Override
    public RCKeyGroupItem getItem(int position) {
        // There is no null or range check here, unlike getCount, so a null list or a bad position
        // throws.
        return rcKeyGroupItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView groupNameView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_uuid_list, parent, false);
            groupNameView = (TextView) convertView.findViewById(R.id.uuid_text);
            convertView.setTag(groupNameView);
        } else {
            groupNameView = (TextView) convertView.getTag();
        }
        groupNameView.setText(getItem(position).getGroupName());
        boolean selected = position == selectItem;
        convertView.setSelected(selected);
        // Both branches are applied on every bind, so a recycled row drops its previous highlight.
        // With selectItem 0 and three groups, only row 0 gets the grey background.
        convertView.setBackgroundColor(selected ? Color.parseColor("#F0F0F0") : Color.TRANSPARENT);
        return convertView;
    }

    /**
     * 设置选中的组；调用者随后刷新列表
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
