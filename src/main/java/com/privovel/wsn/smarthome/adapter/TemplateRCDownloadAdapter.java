/*
 * Turns a list of RCKeyObj entries into rows for a sticky-header list, each showing the key name
 * and a download status read from whether the key's code id is positive. When templateId is 4,
 * rows are grouped under one header per key id, labelled through getKeyGroupName. For any other
 * templateId every row shares header id -1, so the list shows one fixed header. The list can be
 * swapped with setRcKeyObjs; like any BaseAdapter, the view only redraws after
 * notifyDataSetChanged is called.
 */
package com.privovel.wsn.smarthome.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privovel.wsn.smarthome.obj.RCKeyObj;
import com.privovel.wsn.smarthome.stickylistheaders.StickyListHeadersAdapter;
import com.privovel.xb.R;

import java.util.List;

public class TemplateRCDownloadAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Used only to look up the status text colours.
     */
    private Activity context;
    private LayoutInflater layoutInflater;
    /**
     * May be null; getCount then reports zero rows, so the list asks for no items.
     */
    private List<RCKeyObj> rcKeyObjs;
    /**
     * Chooses the header mode: 4 groups rows by key id, any other value uses one shared header.
     */
    private int templateId;

    /**
     * Caches the row's child views so a recycled row skips repeated findViewById lookups.
     */
    class ViewHolder
    {
        TextView keyName;
        TextView keyStatus;
        RadioButton keySelected;
    }

    class HeaderViewHolder
    {
        TextView headName;
    }

    public TemplateRCDownloadAdapter(Activity context, int templateId, List<RCKeyObj> rcKeyObjs) {
        this.context = context;
        this.templateId = templateId;
        this.layoutInflater = LayoutInflater.from(context);
        this.rcKeyObjs = rcKeyObjs;
    }

    @Override
    public int getCount() {
        return this.rcKeyObjs != null ? this.rcKeyObjs.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they change whenever the list is replaced or reordered.
        return i;
    }

    @Override
    public Object getItem(int i) {
        return this.rcKeyObjs.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means no recycled row is available, so a new one is inflated and its holder
        // stored in the tag.
        if (view == null)
        {
            holder = new ViewHolder();
            // attachToRoot is false because the list attaches the row itself.
            view = layoutInflater.inflate(R.layout.template_rc_download_item, viewGroup, false);
            holder.keyName = (TextView) view.findViewById(R.id.tremote_key_name);
            holder.keyStatus = (TextView) view.findViewById(R.id.tremote_key_status);
            holder.keySelected = (RadioButton) view.findViewById(R.id.tremote_key_selected);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        final RCKeyObj rcKeyObj = rcKeyObjs.get(i);
        holder.keyName.setText(rcKeyObj.getKeyName());
        // A positive code id counts as downloaded; zero or negative counts as not downloaded. Both
        // branches set colour, text and check state, because a recycled row keeps whatever the
        // previous item left.
        if (rcKeyObj.getCodeId() > 0)
        {
            holder.keyStatus.setTextColor(context.getResources().getColor(R.color.door_lock_on));
            holder.keyStatus.setText("下载状态：已下载");
            holder.keySelected.setChecked(true);
        }
        else
        {
            holder.keyStatus.setTextColor(context.getResources().getColor(R.color.door_lock_off));
            holder.keyStatus.setText("下载状态：未下载");
            holder.keySelected.setChecked(false);
        }

        return view;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        HeaderViewHolder holder = null;
        if (view == null)
        {
            holder = new HeaderViewHolder();
            view = layoutInflater.inflate(R.layout.tremote_keys_test_group, viewGroup, false);
            holder.headName = (TextView) view.findViewById(R.id.tremote_head_name);
            view.setTag(holder);
        }
        else
        {
            holder = (HeaderViewHolder) view.getTag();
        }
        // For example, with templateId 4 and a key id of 3 the header gets the label for case 3;
        // otherwise -1 picks the fixed detail label.
        if (templateId == 4)
        {
            holder.headName.setText(getKeyGroupName(rcKeyObjs.get(i).getKeyId()));
        }
        else
        {
            holder.headName.setText(getKeyGroupName(-1));
        }
        return view;
    }

    @Override
    public long getHeaderId(int i) {
        // The sticky list gives adjacent rows with equal header ids a single header, so key-id
        // grouping only reads cleanly when the list is ordered by key id.
        if (templateId == 4) {
            return rcKeyObjs.get(i).getKeyId();
        } else {
            return -1;
        }
    }

    public List<RCKeyObj> getRcKeyObjs() {
        return rcKeyObjs;
    }

    public void setRcKeyObjs(List<RCKeyObj> rcKeyObjs) {
        // Only swaps the reference; the caller must notify the adapter for the list to redraw.
        this.rcKeyObjs = rcKeyObjs;
    }

    /**
     * Maps key ids 1 to 12 and -1 to labels; any other id, such as 13, keeps the default label.
     */
    private String getKeyGroupName(int keyId)
    {
        String keyName = "未知键";
        switch (keyId)
        {
            case 1:
                keyName = "开/关";
                break;
            case 2:
                keyName = "温度";
                break;
            case 3:
                keyName = "风速";
                break;
            case 4:
                keyName = "功能选择/模式";
                break;
            case 5:
                keyName = "定时";
                break;
            case 6:
                keyName = "摆风/停摆";
                break;
            case 7:
                keyName = "风向";
                break;
            case 8:
                keyName = "睡眠";
                break;
            case 9:
                keyName = "强劲";
                break;
            case 10:
                keyName = "清洁";
                break;
            case 11:
                keyName = "数显";
                break;
            case 12:
                keyName = "经济";
                break;
            case -1:
                keyName = "按键下载详情";
                break;
        }
        return keyName;
    }
}
