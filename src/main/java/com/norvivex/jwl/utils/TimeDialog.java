/*
 * Dialog built entirely in code that lets the user pick a date and a time of day and returns the
 * choice as epoch milliseconds. onCreate starts both pickers at the current moment. Cancel only
 * dismisses the dialog. OK reads both pickers, dismisses the dialog, then passes the result to the
 * TimeOnSelect given to the constructor. Seconds and milliseconds are always zero, so the value is
 * always a whole minute.
 */
package com.norvivex.jwl.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 选择日期和时间(到分钟)，确定后把选中的时间(毫秒)交给 TimeOnSelect
 */
public class TimeDialog extends Dialog {

    private final TimeOnSelect timeOnSelect;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public TimeDialog(Context context, TimeOnSelect timeOnSelect) {
        super(context);
        this.timeOnSelect = timeOnSelect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which this method calls last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        Calendar now = Calendar.getInstance();

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        datePicker = new DatePicker(context);
        // The month is zero-based, as Calendar gives it; the null listener means picker changes
        // are read only when OK is pressed.
        datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), null);
        layout.addView(datePicker);

        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        // TimePicker.setHour and setMinute, and the getHour and getMinute calls below, are
        // available only from API 23.
        timePicker.setHour(now.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(now.get(Calendar.MINUTE));
        layout.addView(timePicker);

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
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // Uses a fresh Calendar in the default time zone, so picking 2 and 30 in the
                // 24-hour view gives local 02:30 on the chosen day as epoch milliseconds.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getHour(), timePicker.getMinute(), 0);
                // The six-field set leaves the milliseconds from the current time, so they are
                // cleared here to get an exact minute.
                calendar.set(Calendar.MILLISECOND, 0);
                dismiss();
                if (timeOnSelect != null) {
                    timeOnSelect.getTime(calendar.getTimeInMillis());
                }
            }
        });
        // Zero width with weight 1 on both buttons splits the row into two equal halves.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, lp);
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);

        // The scroll view keeps the buttons reachable when both pickers do not fit on a short
        // screen.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);
        setContentView(scrollView);
    }

    public interface TimeOnSelect {
        /** 选中的时间，毫秒(秒为0) */
        void getTime(long time);
    }
}
