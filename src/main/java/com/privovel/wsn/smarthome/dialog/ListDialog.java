/*
 * Titled list dialog for any item type: the caller gives the row layout and a handler that binds
 * each row. A tap passes the position and item to the handler, then dismisses, so getOnclickItem
 * always comes before onDialogDismiss. resetDatas swaps the list after creation and needs onCreate
 * to have built the adapter.
 */
package com.privovel.wsn.smarthome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.xb.R;

import java.util.List;

public class ListDialog<T> extends Dialog {
    private Context context;
    private ListView listView;
    private List<T> datas;
    private int itemLayoutId;
    private ListAdapter adapter;
    private TextView titleView;
    //标题
    private String title;
    private HandleSelectitem<T> handleSelectitem;
    /**
     * getOnclickItem gets the tapped row, and onDialogDismiss runs after every dismiss, including
     * the one after a tap.
     */
    public interface HandleSelectitem<T>{
        void convertListItem(CommonViewHolder viewHolder, T item, int position);
        void getOnclickItem(int postion,T item);
        void onDialogDismiss();
    }
    public ListDialog(Context context, String title, List<T> datas, int itemLayoutId, HandleSelectitem<T> handleSelectitem){
        // Always uses the R.style.dialog theme.
        super(context, R.style.dialog);
        this.context = context;
        this.title = title;
        this.datas = datas;
        this.itemLayoutId = itemLayoutId;
        this.handleSelectitem = handleSelectitem;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list_uuid);
        listView = (ListView) findViewById(R.id.list_uuid);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        adapter = new ListAdapter(context, datas, itemLayoutId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the list given to the constructor, or to the latest resetDatas call.
                // resetDatas keeps this field in step with the adapter's data.
                handleSelectitem.getOnclickItem(position, datas.get(position));
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The callback follows super.dismiss, and it also runs when the dialog is cancelled, since
        // Dialog.cancel dismisses it.
        super.dismiss();
        handleSelectitem.onDialogDismiss();
    }

    private class  ListAdapter extends CommonAdapter<T>{
        public ListAdapter(Context context, List<T> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
        }

        @Override
        public void convert(CommonViewHolder viewHolder, T item, int position) {
            // With no handler, rows stay as inflated from the layout.
            if (handleSelectitem != null){
                handleSelectitem.convertListItem(viewHolder, item, position);
            }
        }
    }
    /**
     * 重新设置adapter 数据
     * @param datas
     */
    public void resetDatas(List<T> datas){
        // Must come after onCreate, because the adapter is created there.
        this.datas = datas;
        adapter.setDatas(datas);
        adapter.refresh();
    }
}
