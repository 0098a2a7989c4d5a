/*
 * Shows key names in single-text rows and marks at most one row, the one whose position equals
 * selectItem, with both the selected state and a light background. The tag holds the TextView
 * itself rather than a holder object, so reused rows need no further lookup. setSelectItem only
 * stores the index; the highlight changes once the list is redrawn.
 */
package com.privovel.wsn.smarthome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privovel.wsn.smarthome.obj.RCKeyObj;
import com.privovel.xb.R;

import java.util.List;

/**
 * 情景遥控键选择窗口中某一组遥控器的按键列表，选中的按键高亮显示。
 */
public class SceneRCKeysAdapter extends BaseAdapter {
    private Context context;
    private List<RCKeyObj> rcKeyObjs;
    /**
     * 选中的位置，-1为没有选中
     */
    private int selectItem = -1;

    public SceneRCKeysAdapter(Context context, List<RCKeyObj> rcKeyObjs) {
        this.context = context;
        this.rcKeyObjs = rcKeyObjs;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return rcKeyObjs != null ? rcKeyObjs.size() : 0;
    }

    /**
     * A position outside the list gives null, which the dialog skips.
     */
    @Override
    public RCKeyObj getItem(int position) {
        if (rcKeyObjs == null || position < 0 || position >= rcKeyObjs.size()) {
            return null;
        }
        return rcKeyObjs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView keyNameView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_uuid_list, parent, false);
            keyNameView = (TextView) convertView.findViewById(R.id.uuid_text);
            convertView.setTag(keyNameView);
        } else {
            keyNameView = (TextView) convertView.getTag();
        }
        RCKeyObj rcKeyObj = getItem(position);
        // A null item shows as an empty label instead of throwing, so a stale position leaves the
        // row blank.
        keyNameView.setText(rcKeyObj != null ? rcKeyObj.getKeyName() : "");
        // Set both ways on every bind, because a recycled row keeps its old highlight.
        boolean selected = position == selectItem;
        convertView.setSelected(selected);
        // Any index outside the list, such as -1, matches no position, so no row gets the grey
        // background.
        convertView.setBackgroundColor(selected ? Color.parseColor("#F0F0F0") : Color.TRANSPARENT);
        return convertView;
    }

    /**
     * 设置选中的按键，-1清除选中；调用者随后刷新列表
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
