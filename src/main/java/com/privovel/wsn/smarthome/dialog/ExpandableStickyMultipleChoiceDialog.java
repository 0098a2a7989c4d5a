/*
 * Shows a list of T items grouped under sticky headers and lets the user toggle any number of
 * rows. Selection lives in a map from list position to Boolean. The map passed in is used
 * directly, so the caller's map also sees every toggle. The listener binds rows and headers,
 * supplies header ids, and receives either the selected items (sure) or a cancel call. Flow: a row
 * click flips that position in the map, the adapter refresh redraws each row's radio button from
 * the map, and sure collects the true positions that still fall within the list.
 */
package com.privovel.wsn.smarthome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.stickylistheaders.ExpandableStickyListHeadersListView;
import com.privovel.wsn.smarthome.stickylistheaders.StickyListHeadersAdapter;
import com.privovel.xb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择设备数据
 */
public class ExpandableStickyMultipleChoiceDialog<T> extends Dialog implements  View.OnClickListener {

    private int itemLayoutId = R.layout.singlelist;
    private int itemStickyLayoutId = R.layout.dialog_expandable_sticky;
    private ExpandableStickyMultipleChoiceAdapter adapter;
    private ExpandableStickyMultipleChoiceListener<T> multipleChoiceListener;
    //标题
    private String title;
    private Context context;
    private ExpandableStickyListHeadersListView listView;
    private TextView titleView;
    /**
     * Keyed by row position, not by item; an absent key counts as unselected.
     */
    private HashMap<Integer, Boolean> isSelected;
    private List<T> dataList;
    /**
     * getHeadId's value for a position is what the adapter reports as that row's header id; sure
     * receives the chosen items and cancel is called by the cancel button.
     */
    public interface ExpandableStickyMultipleChoiceListener<T>{
        void convertListItem(CommonViewHolder viewHolder, T item, int position);
        void convertHeadItem(CommonViewHolder viewHolder, T item, int position);
        long getHeadId(T item, int position);
        void sure(List<T> selectDataList);
        void cancel();
    }


    /**
     *
     * @param context
     * @param title
     * @param isSelected 是否被选中
     * @param dataList
     * @param multipleChoiceListener
     */
    public ExpandableStickyMultipleChoiceDialog(Context context, String title, HashMap<Integer, Boolean> isSelected, List<T> dataList, ExpandableStickyMultipleChoiceListener<T> multipleChoiceListener) {
        super(context);
        this.context = context;
        this.title = title;
        this.dataList = dataList;
        this.isSelected = isSelected;
        this.multipleChoiceListener = multipleChoiceListener;
        // Replacing null with an empty map lets the click, bind and collect code use the map
        // without null checks.
        if (isSelected == null){
            this.isSelected = new HashMap<>();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_expandable_sticky_multiple_choice);
        titleView = (TextView) findViewById(R.id.tv_dev_name);
        titleView.setText(title);
        // The adapter shares the same list reference as the dialog.
        adapter = new ExpandableStickyMultipleChoiceAdapter(context, dataList);
        listView = (ExpandableStickyListHeadersListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A first click on position 3 stores true; a second click flips it to false and
                // keeps the key.
                if (isSelected.containsKey(position)){
                    isSelected.put(position, !isSelected.get(position));
                }else {
                    isSelected.put(position, true);
                }
                // Redraws the rows so getView re-reads the map and updates each radio button.
                adapter.refresh();
            }
        });
        findViewById(R.id.button_sure).setOnClickListener(this);
        findViewById(R.id.button_cancel).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Only the sure and cancel buttons are registered with this handler.
        switch (v.getId()) {
            case R.id.button_cancel:// 取消
                if (multipleChoiceListener != null){
                    multipleChoiceListener.cancel();
                }
                dismiss();
                break;
            case R.id.button_sure:
                sureOnclickHandle();
                break;
        }
    }

    /**
     * Items are added in the map's iteration order, which HashMap does not tie to list position.
     * Positions at or past the row count are skipped: with 5 rows, a true entry for 7 is ignored.
     * The dialog closes even without a listener.
     */
    private void sureOnclickHandle(){
        if (multipleChoiceListener != null){
            List<T> selectList = new ArrayList<>();
            for (Map.Entry<Integer, Boolean> entry : isSelected.entrySet()) {
                int position = entry.getKey();
                if (entry.getValue() && position < adapter.getCount()){
                    selectList.add(adapter.getItem(position));
                }
            }
            multipleChoiceListener.sure(selectList);
        }
        dismiss();
    }



     /**
      * Inner class: it reads the dialog's listener, selection map and layout ids directly.
      */
     private class ExpandableStickyMultipleChoiceAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        private Context context;
        private List<T> dataList;
        public ExpandableStickyMultipleChoiceAdapter(Context context, List<T> dataList){
            this.context = context;
            this.dataList = dataList;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // Header views use the sticky layout and are filled by convertHeadItem.
            CommonViewHolder viewHolder =  getViewHolder(position, convertView, parent, itemStickyLayoutId);
            if (multipleChoiceListener != null){
                multipleChoiceListener.convertHeadItem(viewHolder, getItem(position), position);
            }
            return viewHolder.getConvertView();
        }

        @Override
        public long getHeaderId(int position) {
            // With no listener every row reports header id 0.
            if (multipleChoiceListener != null){
                return multipleChoiceListener.getHeadId(getItem(position), position);
            }
            return 0;
        }

        @Override
        public int getCount() {
            // A null list shows zero rows.
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public T getItem(int position) {
            // Positions past the end give null rather than throwing.
            if (position >= dataList.size()){
                return null;
            }else {
                return dataList.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row layout must contain a RadioButton with id rb_light, which is cast below.
            CommonViewHolder viewHolder = getViewHolder(position, convertView, parent, itemLayoutId);
            if (multipleChoiceListener != null){
                multipleChoiceListener.convertListItem(viewHolder, getItem(position), position);
            }
            // The check state is set on every bind, so a recycled row never keeps the previous
            // row's state.
            RadioButton radioButton = (RadioButton) viewHolder.getView(R.id.rb_light);
            if (isSelected.containsKey(position)){
                radioButton.setChecked(isSelected.get(position));
            }else {
                radioButton.setChecked(false);
            }
            return viewHolder.getConvertView();
        }

        private CommonViewHolder getViewHolder(int position, View convertView, ViewGroup parent, int layoutId) {
            return CommonViewHolder.get(context, convertView, parent, layoutId, position);
        }

         public void refresh(){
            notifyDataSetChanged();
         }
    }
}
