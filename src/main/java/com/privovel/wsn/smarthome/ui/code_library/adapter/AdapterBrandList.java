/*
 * Adapter for a pinyin-sorted list of AdapterPYinItem. The section of an item is the upper-case
 * first letter of its pinyin, or '#' for anything else. getView shows the letter header only on
 * the first item of its section, as found by getPositionForSection, so the headers come out right
 * only if items sharing a letter sit next to each other.
 */
package com.privovel.wsn.smarthome.ui.code_library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.privovel.wsn.smarthome.ui.code_library.bean.AdapterPYinItem;
import com.privovel.xb.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 按拼音排好序的品牌/型号列表：每个首字母的第一项上方显示该字母，
 * 实现SectionIndexer供SideBar按字母跳转(section为大写字母的字符值，非字母开头的归到'#')。
 */
public class AdapterBrandList extends BaseAdapter implements SectionIndexer {
    private LayoutInflater mInflater;
    /**
     * The list is kept by reference, not copied, so changes the owner makes appear after
     * notifyDataSetChanged.
     */
    private ArrayList<AdapterPYinItem> items;

    public AdapterBrandList(Context context, ArrayList<AdapterPYinItem> items) {
        this.mInflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new row is inflated only when there is no view to reuse, and a
        // reused row gets its holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.code_brand_item, parent, false);
            holder = new ViewHolder();
            holder.catalog = (TextView) convertView.findViewById(R.id.text_catalog);
            holder.name = (TextView) convertView.findViewById(R.id.text_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AdapterPYinItem item = items.get(position);
        // Example: with sections A, A, B at positions 0 to 2, position 0 and position 2 show "A"
        // and "B", and position 1 hides its header.
        int section = getSectionForPosition(position);
        // 该字母的第一项显示字母标题
        if (position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            // The section is a char code, so casting it back gives the letter; for example, 66
            // becomes 'B'.
            holder.catalog.setText(String.valueOf((char) section));
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        holder.name.setText(item.getName());
        return convertView;
    }

    /**
     * position项的首字母(大写)，非字母为'#'
     */
    @Override
    public int getSectionForPosition(int position) {
        String pyin = items.get(position).getPyin();
        if (pyin == null || pyin.length() == 0) {
            return '#';
        }
        // Example: pinyin "hua" gives 'H'. A pinyin starting with a digit, such as "3d", gives
        // '#', and so does a null or empty pinyin.
        char first = pyin.toUpperCase(Locale.getDefault()).charAt(0);
        if (first >= 'A' && first <= 'Z') {
            return first;
        }
        return '#';
    }

    /**
     * 首字母为section的第一项的位置，没有时返回-1
     */
    @Override
    public int getPositionForSection(int section) {
        // A linear scan that returns the first match. Example: for sections A, A, B it returns 0
        // for 'A', 2 for 'B' and -1 for 'C'.
        for (int i = 0; i < getCount(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    static class ViewHolder {
        TextView catalog;
        TextView name;
    }
}
