/*
 * Lets the user pick one integer from a range through a scrolling picker. onCreate turns every
 * value from minValue to maxValue inclusive into a string, drops any value found in the optional
 * filter list, and starts the picker at the default value. The confirm button parses the selected
 * string back to an int for the listener.
 */
package com.privovel.wsn.smarthome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.privovel.wsn.smarthome.view.PickerView;
import com.privovel.xb.R;

import java.util.ArrayList;
import java.util.List;

public class NumberPickerDialog extends Dialog {

    private PickerView numberPicker;
    private int minValue;//最小值
    private int maxValue;//最大值
    private int defaultValue;//默认值
    private NumberPickerListener listener;
    /**
     * Values to leave out of the picker; null or empty means no value is removed.
     */
    private List<Integer> filter; //过滤的选项

    public NumberPickerDialog(Context context, NumberPickerListener listener, int minValue, int maxValue, int defaultValue) {
        super(context);
        this.listener = listener;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultValue = defaultValue;
    }

    /**
     * Same as the first constructor, plus a list of values to exclude.
     */
    public NumberPickerDialog(Context context, NumberPickerListener listener, int minValue, int maxValue, int defaultValue,List<Integer> filter) {
        super(context);
        this.listener = listener;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultValue = defaultValue;
        this.filter = filter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.number_picker_dialog);
        numberPicker = (PickerView) findViewById(R.id.number_picker);
        List<String> datas = new ArrayList<>();
        // For example, min 1, max 5 and filter [3] give the entries "1", "2", "4", "5"; if min is
        // greater than max the list stays empty.
        for(int i = minValue; i <= maxValue; i++) {
            String str = String.valueOf(i);
            if(filter != null && !filter.isEmpty()) {
                if (!filter.contains(i)) {
                    datas.add(str);
                }
            }else{
                datas.add(str);
            }
        }
        numberPicker.setData(datas);
        // Starts at the default; a default that is filtered out or out of range leaves the first value.
        numberPicker.setSelected(datas.indexOf(String.valueOf(defaultValue)));
        findViewById(R.id.bt_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; confirm always closes the dialog, with or without it.
                if (listener != null)
                    listener.changed(Integer.valueOf(numberPicker.getSelectData()));
                NumberPickerDialog.this.dismiss();
            }
        });
        findViewById(R.id.bt_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberPickerDialog.this.dismiss();
            }
        });
    }

    public interface NumberPickerListener {

        void changed(int value);
    }
}
