/*
 * A generic single-choice list dialog with a radio button on each row. chooesitem holds the
 * selected index and is shared by three parts: row taps set it, the adapter's convert checks the
 * matching radio button, and OK reports it. The caller's SingleChoiceListener fills in each row's
 * content and receives the chosen item on OK.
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

import java.util.List;

public class SingleDialog<T> extends Dialog {
    private Button button_cancle;
    private Button button_sure;
    private TextView titleView;
    /**
     * Initial value comes from the constructor and may be out of range, for example -1 to start
     * with no row checked.
     */
    private int chooesitem;
    private List<T> datas;
    private DevicvesAdapter adapter;
    private SingleChoiceListener<T> handleSelectitem;
    /**
     * Row layout; convert expects it to contain a RadioButton with id rb_light.
     */
    private  int itemLayoutId=R.layout.singlelist;
    private Context context;
    private String title;

    public SingleDialog(Context context, String title, int chooesitem, List<T> datas, SingleChoiceListener<T> handleSelectitem) {
        super(context);
        this.context=context;
        this.title=title;
        this.datas=datas;
        this.chooesitem=chooesitem;
        this.handleSelectitem=handleSelectitem;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.model_look);
        titleView=(TextView)findViewById(R.id.tv_dev_name);
        titleView.setText(title);
        adapter= new DevicvesAdapter(context,datas,itemLayoutId);
        ListView listView=(ListView)findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All rows are redrawn, so the previously checked radio button is unchecked as the
                // new one is checked.
                chooesitem=position;
                adapter.refresh();
            }
        });
        button_sure=(Button)findViewById(R.id.button_sure);
        button_cancle=(Button)findViewById(R.id.button_cancle);
        button_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener only fires for an index inside the data; for example, with
                // chooesitem -1 or an empty list, OK just dismisses. datas must not be null, as
                // size is called here.
                if(handleSelectitem!=null && chooesitem>=0 && chooesitem<datas.size())
                handleSelectitem.onSelectItem(chooesitem,datas.get(chooesitem));
                dismiss();
            }
        });
        button_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * convertListItem runs on every row bind after the radio state is set; onSelectItem runs once,
     * on OK.
     */
    public interface SingleChoiceListener<T>{
        void convertListItem(CommonViewHolder vh, T t,int position);
        void onSelectItem(int position,T t);
    }


    /**
     * A non-static inner class, so convert reads the dialog's current chooesitem and listener on
     * every bind.
     */
    private class DevicvesAdapter extends CommonAdapter<T> {

        /**
         * 需要初始化父类属性
         */
        public DevicvesAdapter(Context context, List<T> lists, int itemLayoutId) {
            super(context, lists, itemLayoutId);
        }

        @Override
        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public void convert(CommonViewHolder vh,T element,int position) {
            RadioButton radioButton=(RadioButton)vh.getView(R.id.rb_light);
            // Both branches set the state explicitly, so a row never keeps a checked state left
            // over from an earlier selection.
            if(position==chooesitem)
            radioButton.setChecked(true);
            else radioButton.setChecked(false);
            if(handleSelectitem!=null)
                handleSelectitem.convertListItem(vh,element,position);

        }
    }
}
