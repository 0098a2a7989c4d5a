/*
 * Shows a titled list of items and lets the user tick any number of them. The selection lives in a
 * map from list position to a checked flag. A row click flips the flag for that position and
 * redraws the list, and the adapter sets each row's radio button from the map. The confirm button
 * turns the true flags back into items for the listener. The map passed to the constructor is
 * changed in place, so the caller sees the toggles even after a cancel.
 */
package com.privovel.wsn.smarthome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.xb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipleChoiceDialog<T> extends Dialog {

    private Context context; //上下文
    private String title; //标题
    private List<T> datas; //Dialog显示的数据列表
    private int itemLayoutId = R.layout.singlelist;
    private MultipleChoiceAdapter adapter;
    private TextView titleView;
    private MultipleChoiceListener<T> multipleChoiceListener;
    /**
     * Maps position to checked state; a missing key counts as unchecked. A null argument is
     * replaced with an empty map.
     */
    private HashMap<Integer, Boolean> isSelected;

    public MultipleChoiceDialog(Context context,String title,HashMap<Integer, Boolean> isSelected, List<T> datas,MultipleChoiceListener<T> multipleChoiceListener) {
        super(context);
        this.context = context;
        this.title = title;
        this.datas = datas;
        this.isSelected = isSelected;
        this.multipleChoiceListener = multipleChoiceListener;
        if (isSelected == null)
            this.isSelected = new HashMap<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.model_look);
        titleView = (TextView) findViewById(R.id.tv_dev_name);
        titleView.setText(title);
        adapter = new MultipleChoiceAdapter(context, datas, itemLayoutId);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first click on a position stores true; later clicks invert the stored flag,
                // so true becomes false.
                if (isSelected.containsKey(position)) {
                    isSelected.put(position,!isSelected.get(position));
                }else {
                    isSelected.put(position,true);
                }
                // Redraws the visible rows so each radio button reflects the new map state.
                adapter.refresh();
            }
        });
        Button sure = (Button) findViewById(R.id.button_sure);
        Button cancle = (Button) findViewById(R.id.button_cancle);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener nothing is collected, but the dialog still closes.
                if (multipleChoiceListener != null) {
                    List<T> datas = new ArrayList<>();
                    // Items are gathered in the map's iteration order, which for a HashMap need
                    // not follow list position.
                    for (Map.Entry<Integer,Boolean> entry : isSelected.entrySet()) {
                        int i = entry.getKey();
                        boolean b = entry.getValue();
                        // Skips positions that are unchecked or at or beyond the adapter's item
                        // count, such as keys left over from a longer list; with 3 items, a true
                        // entry for position 5 is ignored.
                        if (b && i < adapter.getCount()) {
                            datas.add(adapter.getItem(i));
                        }
                    }
                    multipleChoiceListener.sure(datas);
                }
                dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multipleChoiceListener != null) {
                    multipleChoiceListener.cancel();
                }
                dismiss();
            }
        });
    }

    private class MultipleChoiceAdapter extends CommonAdapter<T> {

        public MultipleChoiceAdapter(Context context,List<T> list,int layoutResId) {
            super(context,list,layoutResId);
        }

        @Override
        public void refresh() {
            notifyDataSetChanged();
        }

        /**
         * Sets the radio button from the shared map first, then hands the row to the listener to
         * fill in the item's own content.
         */
        @Override
        public void convert(CommonViewHolder holder,T t,int position) {
            RadioButton rb = (RadioButton)holder.getView(R.id.rb_light);
            if (isSelected.containsKey(position)) {
                rb.setChecked(isSelected.get(position));
            }else {
                rb.setChecked(false);
            }
            if (multipleChoiceListener != null) {
                multipleChoiceListener.convertListItem(holder,t,position);
            }
        }

    }

    /**
     * Callbacks from the dialog: convertListItem runs for each row drawn, sure gets the checked
     * items on confirm, and cancel runs on the cancel button; the dialog dismisses itself after
     * sure or cancel.
     */
    public interface MultipleChoiceListener<T> {
        void convertListItem(CommonViewHolder holder, T t, int position);
        void sure(List<T> datas);
        void cancel();
    }
}
