/*
 * Lets the user edit one start/end duty-time pair in the config's work-time list, using two
 * 24-hour TimePickers, a checkbox and confirm/cancel buttons. The entry edited is the one at
 * timeIndex, or a new entry when timeIndex is at or past the end of the list. On confirm with the
 * box checked, the picker values are written into that entry's Time objects in place, and a new
 * entry is appended. With the box unchecked, an existing entry is removed. The picked values are
 * then copied into timeholder, the listener is told and the dialog closes. onCreate must run
 * before setCurrenttime, because the pickers are looked up there.
 */
package com.privovel.wsn.smarthome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.privovel.wsn.smarthome.bean.WsnAlarmWorktime;
import com.privovel.wsn.smarthome.bean.WsnAlarmWorktimeConfig;
import com.privovel.wsn.smarthome.listener.DoorAlarmDataChangeListener;
import com.privovel.xb.R;

import java.sql.Time;

public class DoorAlarmSetDutyTimeDialog extends Dialog {

    /**
     * time1 holds the start time and time2 the end time; both stay null until onCreate binds them.
     */
    private TimePicker time1, time2;
    private WsnAlarmWorktimeConfig worktimeConfig;

    //是第几个数据
    private int timeIndex;
    /**
     * When timeIndex names an existing slot, this is the list element itself, so edits change the
     * config directly; otherwise onCreate builds a fresh entry that is only added on confirm.
     */
    private WsnAlarmWorktime wsnAlarmWorktime;
    private DoorAlarmDataChangeListener listener;
    /**
     * Filled on every confirm, whether the checkbox is checked or not, and also handed out by
     * getTimeHolder.
     */
    public TimeHolder timeholder;

    public DoorAlarmSetDutyTimeDialog(Context context, WsnAlarmWorktimeConfig worktimeConfig, int timeIndex,
                                      DoorAlarmDataChangeListener listener) {
        super(context);
        this.worktimeConfig = worktimeConfig;
        this.timeIndex = timeIndex;
        this.listener = listener;
        timeholder = new TimeHolder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean mIs24HourView = true;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.door_alarm_setting_dutytime);
        time1 = (TimePicker) findViewById(R.id.set_duty_time1);
        time2 = (TimePicker) findViewById(R.id.set_duty_time2);
        final CheckBox isUsed = (CheckBox) findViewById(R.id.set_duty_used);
        time1.setIs24HourView(mIs24HourView);
        time2.setIs24HourView(mIs24HourView);

        // An index at or past the end marks a new slot: with a list of size 2, timeIndex 2 leaves
        // wsnAlarmWorktime null, and the null branch below builds the entry.
        if (timeIndex >= worktimeConfig.getWsnAlarmWorktimes().size()) {
            isUsed.setChecked(true);
        } else {
            wsnAlarmWorktime = worktimeConfig.getWsnAlarmWorktimes()
                    .get(timeIndex);
            isUsed.setChecked(true);
        }
        // Keeps the pickers' inner fields from taking focus.
        time1.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        time2.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        if (wsnAlarmWorktime != null) {
            time1.setCurrentHour(wsnAlarmWorktime.getStartTime().getHours());
            time1.setCurrentMinute(wsnAlarmWorktime.getStartTime()
                    .getMinutes());
            time2.setCurrentHour(wsnAlarmWorktime.getEndTime().getHours());
            time2.setCurrentMinute(wsnAlarmWorktime.getEndTime().getMinutes());
        } else {
            // Time(0) is the epoch instant, so both pickers show its hour and minute as
            // getHours/getMinutes read them in the default time zone.
            Time t = new Time(0);
            time1.setCurrentHour(t.getHours());
            time1.setCurrentMinute(t.getMinutes());
            time2.setCurrentHour(t.getHours());
            time2.setCurrentMinute(t.getMinutes());
            // The new entry gets Time objects of its own, because the confirm handler changes
            // their fields rather than replacing them.
            wsnAlarmWorktime = new WsnAlarmWorktime();
            long now = System.currentTimeMillis();
            wsnAlarmWorktime.setStartTime(new Time(now));
            wsnAlarmWorktime.setEndTime(new Time(now));
        }

        findViewById(R.id.bt_positive).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isUsed.isChecked()) {
                    // Resetting to the epoch first clears the date and seconds, so after
                    // setHours/setMinutes each Time holds only the picked hour and minute.
                    wsnAlarmWorktime.getStartTime().setTime(0);
                    wsnAlarmWorktime.getEndTime().setTime(0);
                    wsnAlarmWorktime.getStartTime()
                            .setHours(time1.getCurrentHour());
                    wsnAlarmWorktime.getStartTime().setMinutes(
                            time1.getCurrentMinute());
                    wsnAlarmWorktime.getEndTime().setHours(time2.getCurrentHour());
                    wsnAlarmWorktime.getEndTime().setMinutes(
                            time2.getCurrentMinute());
                    // Only a new slot is appended; an existing slot was already updated through
                    // the shared reference.
                    if (timeIndex >= worktimeConfig.getWsnAlarmWorktimes()
                            .size()) {
                        worktimeConfig.getWsnAlarmWorktimes().add(wsnAlarmWorktime);
                    }
                } else {
                    // For a new slot nothing was added, so nothing is removed; removing an
                    // existing slot shifts every later entry down by one index.
                    if (timeIndex < worktimeConfig.getWsnAlarmWorktimes()
                            .size()) {
                        worktimeConfig.getWsnAlarmWorktimes().remove(timeIndex);
                    }
                }
                timeholder.startHour = time1.getCurrentHour();
                timeholder.startMinute = time1.getCurrentMinute();
                timeholder.endHour = time2.getCurrentHour();
                timeholder.endMinute = time2.getCurrentMinute();

                // Called after the list has been updated, so the listener sees the new state.
                if (listener != null) {
                    listener.changed();
                }
                dismiss();
            }
        });

        findViewById(R.id.bt_negative).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置显示的时间
     *
     */
    public void setCurrenttime(int starthour, int startminute, int endhoue, int endminute) {
        // Changes only what the pickers show; the entry is written from them on confirm.
        time1.setCurrentHour(starthour);
        time1.setCurrentMinute(startminute);
        time2.setCurrentHour(endhoue);
        time2.setCurrentMinute(endminute);

    }

    public TimeHolder getTimeHolder() {
        return timeholder;
    }


    /**
     * A plain holder for the four confirmed values.
     */
    public class TimeHolder {

        public int startHour;
        public int startMinute;
        public int endHour;
        public int endMinute;
    }

}
