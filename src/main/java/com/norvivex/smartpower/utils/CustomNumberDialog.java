/*
 * Dialog with a single NumberPicker bounded by min and max that reports the chosen integer through
 * NumberOnSelect when confirmed. The constructor only stores its arguments; onCreate builds the
 * title, picker and two buttons in code, and the confirm listener reads the picker directly, so no
 * other state is kept between calls. Cancel dismisses without calling back.
 */
package com.norvivex.smartpower.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * 在 min~max 之间选一个整数（如每月的几号），确定后回调所选的数
 */
public class CustomNumberDialog extends Dialog {

    private String title;
    private int number;
    private int min;
    private int max;
    private NumberOnSelect numberOnSelect;

    /**
     * @param number 初始选中的数
     */
    public CustomNumberDialog(Context context, String title, int number, int min, int max, NumberOnSelect numberOnSelect) {
        super(context);
        this.title = title;
        this.number = number;
        this.min = min;
        this.max = max;
        this.numberOnSelect = numberOnSelect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 只有一列数字时也要放得下标题和两个按钮的字
        root.setMinimumWidth((int) (240 * context.getResources().getDisplayMetrics().density));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Final so the confirm listener below can capture it.
        final NumberPicker picker = new NumberPicker(context);
        // Callers must pass min <= max; the range is applied before the initial value is set.
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(number);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centres the picker at its natural width inside a root that may be wider because of the
        // minimum width above.
        pickerParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(picker, pickerParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numberOnSelect != null) {
                    // Reports the picker's current value, which lies within its range; a null
                    // listener means the dialog just closes.
                    numberOnSelect.getNumber(picker.getValue());
                }
                dismiss();
            }
        });
        // Equal weights with zero width split the row evenly between the two buttons.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    public interface NumberOnSelect {
        void getNumber(int number);
    }
}
