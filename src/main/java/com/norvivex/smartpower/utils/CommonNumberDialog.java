/*
 * Dialog that lets the user pick a non-negative number digit by digit and reports it through
 * NumberOnSelect. The constructor only stores arguments; onCreate builds the layout in code: a
 * title, one 0–9 NumberPicker per shown digit, and cancel and confirm buttons. The pickers array
 * filled in onCreate is read by getSelectNumber when confirm is pressed. Cancel only dismisses and
 * never calls back.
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
 * 逐位选数：万、千、百、十、个共5个数字轮（0~9），从第 start 个开始显示，
 * 如 start 为 0 可选 0~99999（功率，瓦），为 3 只显示十位和个位，可选 0~99（电流，安）。
 * 确定后回调各位组成的数，是否超过额定值由调用方判断
 */
public class CommonNumberDialog extends Dialog {

    private static final int DIGITS = 5;

    private String title;
    private int start;
    private int number;
    private NumberOnSelect numberOnSelect;
    /**
     * Wheels ordered from most to least significant digit; null until onCreate runs.
     */
    private NumberPicker[] pickers;

    /**
     * @param start  第一个显示的数字轮（0~4）
     * @param number 初始值，按位放到各数字轮上（放不下的高位舍去）
     */
    public CommonNumberDialog(Context context, String title, int start, int number, NumberOnSelect numberOnSelect) {
        super(context);
        this.title = title;
        this.start = start;
        this.number = number;
        this.numberOnSelect = numberOnSelect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView further down, which this method calls last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER_HORIZONTAL);
        // Wheel count is DIGITS - start, so start should stay in 0..4; start 5 gives no wheels and
        // a result of 0, and anything above 5 makes a negative array size and throws.
        pickers = new NumberPicker[DIGITS - start];
        // The sign is dropped, so an initial -42 shows as 42.
        int value = Math.abs(number);
        // Fills from the last index backwards, peeling one decimal digit per pass; e.g. 1234 with
        // start 3 gives two wheels, 3 then 4, and the higher digits 12 are discarded.
        for (int i = pickers.length - 1; i >= 0; i--) {
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(0);
            picker.setMaxValue(9);
            picker.setValue(value % 10);
            // Blocks descendant focus so the inner text field of the wheel cannot be typed into;
            // values change only by scrolling.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            value = value / 10;
            pickers[i] = picker;
        }
        for (NumberPicker picker : pickers) {
            wheels.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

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
                    // Wheels are read before dismissing; a null listener means the dialog just
                    // closes.
                    numberOnSelect.getNumber(getSelectNumber());
                }
                dismiss();
            }
        });
        // Zero width with weight 1 on both buttons splits the row evenly.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    /** 各数字轮从高位到低位组成的数 */
    private int getSelectNumber() {
        // Accumulates in array order: wheels 0, 4, 2 give (0*10+4)*10+2 = 42; five wheels reach at
        // most 99999, well inside int.
        int result = 0;
        for (NumberPicker picker : pickers) {
            result = result * 10 + picker.getValue();
        }
        return result;
    }

    public interface NumberOnSelect {
        void getNumber(int number);
    }
}
