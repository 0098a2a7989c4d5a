/*
 * Shows a log of ProduceActionLog entries as single text rows, each showing the entry's message.
 * add keeps the newest entry first and replaces an older entry with the same sn, so a repeated sn
 * moves to the top instead of appearing twice.
 */
package com.privovel.app.adapter.product;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.model.product.ProduceActionLog;

import java.util.Iterator;
import java.util.List;

public class ProduceScanAdapter extends BaseAdapter {
    Activity act;
    List<ProduceActionLog> list;

    public ProduceScanAdapter(Activity act, List<ProduceActionLog> list) {
        this.act = act;
        this.list = list;
    }

    /**
     * Removes at most the first entry whose sn matches, then inserts the new log at index 0. For
     * example, adding B' to [A, B] gives [B', A]. The list view is not notified here, so the
     * change shows once the adapter is told its data changed.
     */
    public void add(ProduceActionLog log){
        Iterator<ProduceActionLog> iterator = list.iterator();
        while (iterator.hasNext()){
            if (iterator.next().getSn().equals(log.getSn())){
                iterator.remove();
                break;
            }
        }
        list.add(0,log);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ProduceActionLog getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodder hodder;
        if (convertView == null) {
            // Inflates from the activity's own LayoutInflater; the new row is not attached to a
            // parent.
            convertView = act.getLayoutInflater().inflate(R.layout.adapter_simple_string,null);
            hodder = new Hodder();
            hodder.textStr = (TextView) convertView.findViewById(R.id.textStr);
            convertView.setTag(hodder);
        } else {
            hodder =(Hodder) convertView.getTag();
        }
        ProduceActionLog log = list.get(position);
        hodder.textStr.setText(log.getMsg());
        return convertView;
    }
    /**
     * Caches the row's text view in the tag, so recycled rows skip the lookup.
     */
    class Hodder {
        TextView textStr;
    }
}
