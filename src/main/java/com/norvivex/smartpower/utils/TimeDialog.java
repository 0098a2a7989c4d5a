/*
 * Dialog for choosing a one-off date and time, reported through TimeOnSelect as epoch
 * milliseconds. onCreate builds a date picker with its calendar view hidden and a 24-hour time
 * picker, both preset to now, plus cancel and confirm buttons, all inside a ScrollView. The two
 * picker fields are created there and read later by getSelectTime when confirm is pressed. The
 * callback fires only on confirm and may be null.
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
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 单次定时的日期+时间选择框，确定后回调所选时刻（毫秒，秒为0）
 */
public class TimeDialog extends Dialog {

    private TimeOnSelect timeOnSelect;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public TimeDialog(Context context, TimeOnSelect timeOnSelect) {
        super(context);
        this.timeOnSelect = timeOnSelect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        // One Calendar snapshot gives both pickers the same current moment.
        Calendar c = Calendar.getInstance();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(context);
        title.setText("选择时间");
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        datePicker = new DatePicker(context);
        datePicker.setCalendarViewShown(false);
        // Month is zero-based as in Calendar; no change listener is passed because values are read
        // only on confirm.
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        root.addView(datePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        timePicker = new TimePicker(context);
        // 24-hour mode gives hours 0..23 with no AM/PM column, matching the HH:mm text of timers.
        timePicker.setIs24HourView(true);
        timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(c.get(Calendar.MINUTE));
        root.addView(timePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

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
                if (timeOnSelect != null) {
                    timeOnSelect.getTime(getSelectTime());
                }
                dismiss();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 小屏上日期和时间放不下时可滚到确定按钮
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(root);
        setContentView(scrollView);
    }

    /** 所选日期和时间对应的毫秒数 */
    private long getSelectTime() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field first, so seconds and milliseconds end up 0 instead of those
        // of the current instant; a pick of 08:30 gives 08:30:00.000 in the default time zone.
        c.clear();
        // Month passes through unchanged because DatePicker and Calendar both count months from 0.
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute(), 0);
        return c.getTimeInMillis();
    }

    public interface TimeOnSelect {
        void getTime(long time);
    }
}
