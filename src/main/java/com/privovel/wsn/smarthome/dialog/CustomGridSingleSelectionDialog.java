/*
 * Shows a titled grid of caller-supplied items in a dialog and returns the one tapped. The caller
 * passes the list, a cell layout and a SelectItemOnclick. The adapter asks convertListItem to fill
 * each cell, and a tap passes the position and its item to onItemOnclick before the dialog closes.
 */
package com.privovel.wsn.smarthome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.xb.R;

import java.util.List;

/**
 * 自己封装列表
 * */

public class CustomGridSingleSelectionDialog<T> extends Dialog {
    private TextView titleView;
    private GridView listView;
    /**
     * Held by reference and shared with the adapter, so a click position indexes the same list
     * that the grid displays.
     */
    private List<T> datas;
    private String title;
    private Context context;
    private CustomGridSingleSelectionDialog<T>.SingleSelectionAdapter adapter;
    private SelectItemOnclick<T> itemOnclick;
    private int itemLayoutId;

    /**
     * Only stores its arguments; the views are built in onCreate when the dialog is first shown.
     */
    public CustomGridSingleSelectionDialog(Context context, List<T> datas, String title, int itemLayoutId,SelectItemOnclick<T> itemOnclick) {
        super(context, R.style.dialog);

        this.context = context;
        this.datas = datas;
        this.title = title;
        this.itemLayoutId = itemLayoutId;
        this.itemOnclick = itemOnclick;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gridlist_uuid);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);

        listView = (GridView) findViewById(R.id.list_uuid);

        adapter = new SingleSelectionAdapter(context, datas, itemLayoutId);
        listView.setAdapter(adapter);

        // Requires a non-null itemOnclick. The choice is delivered first and the dialog is
        // dismissed afterwards, so every tap ends the dialog.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemOnclick.onItemOnclick(position, datas.get(position));
                CustomGridSingleSelectionDialog.this.dismiss();
            }
        });
        try {
            int orien = context.getResources().getConfiguration().orientation;
            if (orien == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                WindowManager.LayoutParams lairParams = getWindow().getAttributes();
                getWindow().setAttributes(lairParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves all cell rendering to the caller; with no itemOnclick, convert does nothing to the
     * cell.
     */
    class SingleSelectionAdapter extends CommonAdapter<T>{

        public SingleSelectionAdapter(Context context, List<T> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, T item, int position) {
            if (itemOnclick != null) {
                itemOnclick.convertListItem(holder, item, position);
            }
        }
    }

    /**
     * Caller hooks: convertListItem fills one cell from its item, and onItemOnclick receives the
     * tapped position and item.
     */
    public interface SelectItemOnclick<T>{
        void onItemOnclick(int position, T item);
        void convertListItem(CommonViewHolder holder, T item, int position);
    }
}
